/*
 * Pairs two Mossberg shotguns as a non-automatic dual weapon whose sounds are those of the left
 * shotgun.
 */
package nl.daltaro.weapons3d.weapons;

public class MossbergShotgunDualWield extends AbstractDual3DWeapon {
	public MossbergShotgunDualWield() {
		super(new MossbergShotgun(), new MossbergShotgun());
	}
	
	public boolean isAutomatic() { return false; }
	
	public WeaponSounds getSounds() {
		return leftWeapon.getSounds();
	}
}
