/*
 * Fixed catalogue entry: names, a description resource id, Wikipedia and YouTube links, an icon
 * drawable id, and factories for the single and dual-wield 3D models.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.SIG552;
import nl.daltaro.weapons3d.weapons.SIG552DualWield;
import nl.daltaro.weapons3d.weapons.Weapon;

public class SIG552Description implements WeaponDescription {
    @Override
    public String getSimpleName() {
        return "SIG 552";
    }

    @Override
    public String getName() {
        // The same literal as getSimpleName.
        return "SIG 552";
    }

    @Override
    public int getDescription() {
        return R.string.sig552_descr;
    }

    @Override
    public String getWikipediaUrl() {
        return "http://www.wikipedia.org/wiki/SIG_SG_550";
    }

    @Override
    public String getYouTubeUrl() {
        // Points to a video search page rather than a single video.
        return "http://www.youtube.com/results?search_query=SIG+552";
    }

    @Override
    public Weapon getWeapon() {
        return new SIG552();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        return new SIG552DualWield();
    }

    @Override
    public int getIcon() {
        return R.drawable.sig552;
    }
}
