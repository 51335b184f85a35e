/*
 * Fixed catalogue entry: short and full names, a description resource id, Wikipedia and YouTube
 * links, an icon drawable id, and factories for the single and dual-wield 3D models.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.PPSh41;
import nl.daltaro.weapons3d.weapons.PPSh41DualWield;
import nl.daltaro.weapons3d.weapons.Weapon;

public class PPSh41Description implements WeaponDescription {

    @Override
    public String getSimpleName() {
        return "PPSh-41";
    }

    @Override
    public String getName() {
        return "PPSh-41 Pistolet-Pulemyot Shpagina";
    }

    @Override
    public int getDescription() {
        return R.string.ppsh41_descr;
    }

    @Override
    public String getWikipediaUrl() {
        return "http://en.wikipedia.org/wiki/PPSh-41";
    }

    @Override
    public String getYouTubeUrl() {
        return "http://www.youtube.com/watch?v=pnscYdnjXYk";
    }

    @Override
    public Weapon getWeapon() {
        return new PPSh41();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        return new PPSh41DualWield();
    }

    @Override
    public int getIcon() {
        // A drawable resource id, not an image; callers load it through the resources.
        return R.drawable.ppsh41;
    }
}
