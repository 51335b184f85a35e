/*
 * Fixed catalogue entry for one weapon. It gives a short and a full display name, a string
 * resource id for its text, Wikipedia and YouTube links, a drawable icon id, and factories for the
 * single and dual-wield 3D models.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.AK47;
import nl.daltaro.weapons3d.weapons.AK47DualWield;
import nl.daltaro.weapons3d.weapons.Weapon;

public class AK47Description implements WeaponDescription {
    @Override
    public String getSimpleName() {
        return "AK47";
    }

    @Override
    public String getName() {
        return "AK47 Kalashnikov";
    }

    @Override
    public int getDescription() {
        return R.string.ak47_descr;
    }

    @Override
    public String getWikipediaUrl() {
        return "http://www.wikipedia.org/wiki/AK-47";
    }

    @Override
    public String getYouTubeUrl() {
        return "http://www.youtube.com/watch?v=fCpgj6z6h7I";
    }

    @Override
    public Weapon getWeapon() {
        // Returns a new model object on every call.
        return new AK47();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        return new AK47DualWield();
    }

    @Override
    public int getIcon() {
        return R.drawable.ak47;
    }
}
