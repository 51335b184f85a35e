/*
 * Fixed catalogue entry: short and full names, a description resource id, Wikipedia and YouTube
 * links, an icon drawable id, and factories for the single and dual-wield 3D models.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.MP44Sturmgewehr;
import nl.daltaro.weapons3d.weapons.MP44SturmgewehrDualWield;
import nl.daltaro.weapons3d.weapons.Weapon;

public class MP44SturmgewehrDescription implements WeaponDescription {
    @Override
    public String getSimpleName() {
        return "MP44";
    }

    @Override
    public String getName() {
        return "Maschinenpistole 44";
    }

    @Override
    public int getDescription() {
        return R.string.mp44_descr;
    }

    @Override
    public String getWikipediaUrl() {
        return "http://en.wikipedia.org/wiki/Mp44";
    }

    @Override
    public String getYouTubeUrl() {
        return "http://www.youtube.com/watch?v=jFpsMcZYdAs";
    }

    @Override
    public Weapon getWeapon() {
        // Each call builds a new model instance.
        return new MP44Sturmgewehr();
    }

    @Override
    public Weapon getDualWieldWeapon() {
        return new MP44SturmgewehrDualWield();
    }

    @Override
    public int getIcon() {
        return R.drawable.mp44;
    }
}
