package nl.daltaro.weapons3d.weapons;

public class WeaponState {
	public int tick;
	
	// the time that the current shooting sequence started (preshoot, shooting, post shoot)
	public long shootingStartedTime;
	
	/**
	 * Weapons compare this with their wasShooting to detect a press or a release of the trigger.
	 */
	public boolean isShooting = false;
	
	public int ammo;
	public boolean reloading;
}
