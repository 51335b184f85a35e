package nl.daltaro.weapons3d.weapons;

public class ColtPistolDualWield extends AbstractDual3DWeapon {
	public ColtPistolDualWield() {
		super(new ColtPistol(), new ColtPistol());
	}
	
	/**
	 * Always false, whatever the left weapon reports.
	 */
	@Override
	public boolean isAutomatic() {
		// TODO: If WeaponStates will change depending on daisy-chained weapons, 
		// then this will return whether one or multiple pistols are wielded
		return false; 
	}
}
