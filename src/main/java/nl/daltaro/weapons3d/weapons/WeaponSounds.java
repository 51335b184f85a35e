/*
 * Resource ids for each sound phase of a weapon, plus a millisecond count for the pre-shoot phase.
 */
package nl.daltaro.weapons3d.weapons;

public interface WeaponSounds {
	public int getPreShoot();
	public int getPreShootMillis();
	
	public int getShoot();
	public int getPostShoot();

	public int getReloadOut();
	public int getReloadIn();
	
	public int getMagazinEmptyShoot();
}
