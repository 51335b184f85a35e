/*
 * Pairs two Sten guns and overrides only the ammo count, giving 50.
 */
package nl.daltaro.weapons3d.weapons;

public class StenDualWield extends AbstractDual3DWeapon {
	public StenDualWield() {
		super(new Sten(), new Sten());
	}
	
	@Override
	public int getAmmoCount() {
		return 50;
	}
}
