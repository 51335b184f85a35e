/*
 * Holds a fixed list of ten weapon descriptions, where a weapon's index is its position in that
 * list. getNames returns the names from getSimpleName in the same order, getWeapon looks up by
 * index and getIndexOf maps a description back.
 */
package nl.daltaro.weapons3d;

import nl.daltaro.weapons3d.descriptors.AK47Description;
import nl.daltaro.weapons3d.descriptors.BARDescription;
import nl.daltaro.weapons3d.descriptors.ColtPistolDescription;
import nl.daltaro.weapons3d.descriptors.M2FlamethrowerDescription;
import nl.daltaro.weapons3d.descriptors.MP44SturmgewehrDescription;
import nl.daltaro.weapons3d.descriptors.MossbergShotgunDescription;
import nl.daltaro.weapons3d.descriptors.PPSh41Description;
import nl.daltaro.weapons3d.descriptors.RPGDescription;
import nl.daltaro.weapons3d.descriptors.StenDescription;
import nl.daltaro.weapons3d.descriptors.WeaponDescription;
import nl.daltaro.weapons3d.descriptors.XM134MinigunDescription;

public class WeaponsDatabase {
	private WeaponDescription[] weapons = new WeaponDescription[]{
		new BARDescription(), new AK47Description(), new MP44SturmgewehrDescription(), 
		new ColtPistolDescription(), new PPSh41Description(), new StenDescription(),
		new M2FlamethrowerDescription(), new XM134MinigunDescription(), new MossbergShotgunDescription(),
		new RPGDescription()};
	
	public String[] getNames() {
		String[] names = new String[weapons.length];
		for (int i = 0; i < weapons.length; i++) {
			names[i] = weapons[i].getSimpleName();
		}
		return names;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for any index outside 0 to 9.
	 */
	public WeaponDescription getWeapon(int index) {
		return weapons[index];
	}

	public int getIndexOf(WeaponDescription w) {
		int index = -1;
		for (int i = 0; i < weapons.length; i++) {
			// Compares identity, so only the instances held here match; any other object yields
			// -1.
			if(weapons[i] == w) {
				index = i;
				break;
			}
		}
		return index;
	}

	public WeaponDescription[] getWeaponsArray() {
		// Returns the internal array itself, so writes to it change this database.
		return weapons;
	}

}
