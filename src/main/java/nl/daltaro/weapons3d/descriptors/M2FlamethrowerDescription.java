/*
 * Fixed catalogue entry: one display name, a text resource id, Wikipedia and YouTube links, an
 * icon id, and factories for the single and dual-wield models.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.M2Flamethrower;
import nl.daltaro.weapons3d.weapons.M2FlamethrowerDualWield;
import nl.daltaro.weapons3d.weapons.Weapon;

public class M2FlamethrowerDescription implements WeaponDescription {
    @Override
    public String getSimpleName() {
        return "M2 Flamethrower";
    }

    @Override
    public String getName() {
        // Delegates to getSimpleName, so both names are always the same string and changing one
        // changes both.
        return getSimpleName();
    }

    @Override
    public int getDescription() {
        return R.string.m2flamethrower_descr;
    }

    @Override
    public String getWikipediaUrl() {
        return "http://www.wikipedia.org/wiki/M2_flamethrower";
    }

    @Override
    public String getYouTubeUrl() {
        return "http://www.youtube.com/watch?v=7dmE-emrrAs";
    }

    @Override
    public Weapon getWeapon() {
        return new M2Flamethrower();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        return new M2FlamethrowerDualWield();
    }

    @Override
    public int getIcon() {
        return R.drawable.m2flamethrower;
    }
}
