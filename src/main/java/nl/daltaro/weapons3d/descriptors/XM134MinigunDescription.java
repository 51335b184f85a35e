/*
 * Describes the minigun for the weapon list and detail screens: names, pages and images come from
 * fixed strings and resources, and each request for a weapon builds a fresh single or dual-wield
 * weapon object.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.weapons.Weapon;
import nl.daltaro.weapons3d.weapons.XM134Minigun;
import nl.daltaro.weapons3d.weapons.XM134MinigunDualWield;

public class XM134MinigunDescription implements WeaponDescription {
	@Override
	public String getSimpleName() {
		return "Minigun";
	}

	@Override
	public String getName() {
		return "XM134 Minigun";
	}

	@Override
	public int getDescription() {
		return R.string.minigun_descr;
	}

	@Override
	public String getWikipediaUrl() {
		return "http://en.wikipedia.org/wiki/Minigun";
	}

	@Override
	public String getYouTubeUrl() {
		return "http://www.youtube.com/watch?v=8RbL4PwTDsQ";
	}

	/**
	 * Returns a new object on every call, so each caller gets its own weapon instance.
	 */
	@Override
	public Weapon getWeapon() {
		return new XM134Minigun();
	}

	/**
	 * A non-null result here is what makes WeaponDescriptionFragment offer the single or
	 * dual-wield choice dialog.
	 */
	@Override
	public Weapon getDualWieldWeapon() {
		return new XM134MinigunDualWield();
	}

	@Override
	public int getIcon() {
		return R.drawable.minigun;
	}
}
