/*
 * Two BARs wielded together, with 48 rounds replacing the left BAR's 45.
 */
package nl.daltaro.weapons3d.weapons;

public class BARDualWield extends AbstractDual3DWeapon {
	public BARDualWield() {
		super(new BAR(), new BAR());
	}

	@Override
	public int getAmmoCount() {
		return 48;
	}
}
