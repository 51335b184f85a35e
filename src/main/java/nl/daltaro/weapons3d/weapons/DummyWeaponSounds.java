/*
 * WeaponSounds whose getters all return -1; it serves as the default and as a base weapons
 * subclass to set chosen sounds.
 */
package nl.daltaro.weapons3d.weapons;

public class DummyWeaponSounds implements WeaponSounds {
	public static final WeaponSounds INSTANCE = new DummyWeaponSounds();
	
	DummyWeaponSounds() { }
	
	@Override
	public int getPreShoot() {
		return -1;
	}

	@Override
	public int getPreShootMillis() {
		// -1 makes Abstract3DWeapon start firing with no delay.
		return -1;
	}
	
	@Override
	public int getPostShoot() {
		return -1;
	}
	
	@Override
	public int getReloadIn() {
		return -1;
	}
	
	@Override
	public int getReloadOut() {
		return -1;
	}
	
	@Override
	public int getShoot() {
		return -1;
	}

	
	@Override
	public int getMagazinEmptyShoot() {
		return -1;
	}
}
