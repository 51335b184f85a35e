/*
 * Fixed catalogue entry: short and full names, a description resource id, Wikipedia and YouTube
 * links, an icon drawable id, and factories for the single and dual-wield 3D models.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.Sten;
import nl.daltaro.weapons3d.weapons.StenDualWield;
import nl.daltaro.weapons3d.weapons.Weapon;

public class StenDescription implements WeaponDescription {
    @Override
    public String getSimpleName() {
        return "Sten MII";
    }

    @Override
    public String getName() {
        return "Sten Mark II";
    }

    @Override
    public int getDescription() {
        return R.string.sten_descr;
    }

    @Override
    public String getWikipediaUrl() {
        return "http://www.wikipedia.org/wiki/Sten";
    }

    @Override
    public String getYouTubeUrl() {
        return "http://www.youtube.com/watch?v=NMqSsvqjJ2E";
    }

    @Override
    public Weapon getWeapon() {
        // A fresh model object is built on every call.
        return new Sten();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        return new StenDualWield();
    }

    @Override
    public int getIcon() {
        return R.drawable.sten;
    }
}
