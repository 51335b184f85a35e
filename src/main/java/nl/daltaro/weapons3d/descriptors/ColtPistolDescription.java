/*
 * Fixed catalogue entry: short and full names, a description resource id, Wikipedia and YouTube
 * links, an icon drawable id, and factories for the single and dual-wield models.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.ColtPistol;
import nl.daltaro.weapons3d.weapons.ColtPistolDualWield;
import nl.daltaro.weapons3d.weapons.Weapon;

public class ColtPistolDescription implements WeaponDescription{
    @Override
    public String getSimpleName() {
        // Short label; getName returns the longer form.
        return "Colt Pistol";
    }

    @Override
    public String getName() {
        return "Colt Pistol M1911";
    }

    @Override
    public int getDescription() {
        return R.string.colt_descr;
    }

    @Override
    public String getWikipediaUrl() {
        return "http://en.wikipedia.org/wiki/Colt_M1911";
    }

    @Override
    public String getYouTubeUrl() {
        return "http://www.youtube.com/watch?v=JxvGKjnYEL4";
    }

    @Override
    public Weapon getWeapon() {
        return new ColtPistol();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        return new ColtPistolDualWield();
    }

    @Override
    public int getIcon() {
        return R.drawable.colt_icon;
    }
}
