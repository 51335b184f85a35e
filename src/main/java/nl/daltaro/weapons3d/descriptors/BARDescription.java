/*
 * Fixed catalogue entry: display names, a text resource id, Wikipedia and YouTube links, an icon
 * id, and factories that build the single and dual-wield models.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.BAR;
import nl.daltaro.weapons3d.weapons.BARDualWield;
import nl.daltaro.weapons3d.weapons.Weapon;

public class BARDescription implements WeaponDescription {
    @Override
    public String getSimpleName() {
        return "B.A.R.";
    }

    @Override
    public String getName() {
        return "M1918 Browing Automatic Rifle";
    }

    @Override
    public int getDescription() {
        // A resource id, not text; callers resolve it through the app resources before showing it.
        return R.string.bar_descr;
    }

    @Override
    public String getWikipediaUrl() {
        return "http://www.wikipedia.org/wiki/M1918_Browning_Automatic_Rifle";
    }

    @Override
    public String getYouTubeUrl() {
        return "http://www.youtube.com/watch?v=O0r5aWLJC0Q";
    }

    @Override
    public Weapon getWeapon() {
        return new BAR();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        return new BARDualWield();
    }

    @Override
    public int getIcon() {
        return R.drawable.bar;
    }
}
