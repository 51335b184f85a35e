/*
 * Fixed catalogue entry: short and full names, a description resource id, Wikipedia and YouTube
 * links, an icon id, and a factory for the single model only.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.Thompson;
import nl.daltaro.weapons3d.weapons.Weapon;

public class ThompsonDescription implements WeaponDescription {
    @Override
    public String getSimpleName() {
        return "Thompson";
    }

    @Override
    public String getName() {
        return "Tommy gun";
    }

    @Override
    public int getDescription() {
        return R.string.thompson_descr;
    }

    @Override
    public String getWikipediaUrl() {
        return "http://www.wikipedia.org/wiki/Thompson_submachine_gun";
    }

    @Override
    public String getYouTubeUrl() {
        // Points to a video search page rather than a single video.
        return "http://www.youtube.com/results?search_query=Thompson+submachine+gun";
    }

    @Override
    public Weapon getWeapon() {
        return new Thompson();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        // There is no dual-wield Thompson.
        return null;
    }

    @Override
    public int getIcon() {
        return R.drawable.thompson;
    }
}
