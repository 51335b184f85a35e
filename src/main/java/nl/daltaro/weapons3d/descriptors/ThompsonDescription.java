package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.Thompson;
import nl.daltaro.weapons3d.weapons.Weapon;

/**
 * Fixed name, links and icon for the Thompson entry. Description and icon are resource ids.
 */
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
        return new Thompson();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        // Dual wield returns the same Thompson class as getWeapon, as a new instance.
        return new Thompson();
    }

    @Override
    public int getIcon() {
        return R.drawable.ak47;
    }
}
