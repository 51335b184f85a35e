/*
 * Fixed catalogue entry: names, a description resource id, Wikipedia and YouTube links, an icon
 * id, and a factory for the single model only.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.RPG;
import nl.daltaro.weapons3d.weapons.Weapon;

public class RPGDescription implements WeaponDescription {
    @Override
    public String getSimpleName() {
        return "RPG";
    }

    @Override
    public String getName() {
        return "Rocket Propelled Grenade";
    }

    @Override
    public int getDescription() {
        return R.string.rpg_descr;
    }

    @Override
    public String getWikipediaUrl() {
        return "http://en.wikipedia.org/wiki/Rocket-propelled_grenade";
    }

    @Override
    public String getYouTubeUrl() {
        return "http://www.youtube.com/watch?v=CfVTHE-DvoM";
    }

    @Override
    public Weapon getWeapon() {
        return new RPG();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        // There is no dual-wield model, so callers of getDualWieldWeapon must handle null here.
        return null;
    }

    @Override
    public int getIcon() {
        return R.drawable.rpg;
    }
}
