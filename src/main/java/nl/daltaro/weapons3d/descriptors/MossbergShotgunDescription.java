/*
 * Fixed catalogue entry: short and full names, a description resource id, Wikipedia and YouTube
 * links, an icon drawable id, and factories for the single and dual-wield 3D models.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.MossbergShotgun;
import nl.daltaro.weapons3d.weapons.MossbergShotgunDualWield;
import nl.daltaro.weapons3d.weapons.Weapon;

public class MossbergShotgunDescription implements WeaponDescription{
    @Override
    public String getSimpleName() {
        return "Shotgun";
    }

    @Override
    public String getName() {
        return "Mossberg Shotgun";
    }

    @Override
    public int getDescription() {
        return R.string.mossberg_descr;
    }

    @Override
    public String getWikipediaUrl() {
        return "http://en.wikipedia.org/wiki/Mossberg_500";
    }

    @Override
    public String getYouTubeUrl() {
        return "http://www.youtube.com/watch?v=Sq9gDeALDKI";
    }

    @Override
    public Weapon getWeapon() {
        return new MossbergShotgun();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        // Unlike some entries, this one always has a dual-wield model and builds a new one on each
        // call.
        return new MossbergShotgunDualWield();
    }

    @Override
    public int getIcon() {
        return R.drawable.mossberg;
    }
}
