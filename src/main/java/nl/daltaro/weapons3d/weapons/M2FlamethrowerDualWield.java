/*
 * Passes two separate M2Flamethrower instances to the dual-weapon base.
 */
package nl.daltaro.weapons3d.weapons;

public class M2FlamethrowerDualWield extends AbstractDual3DWeapon {
	public M2FlamethrowerDualWield() {
		super(new M2Flamethrower(), new M2Flamethrower());
	}
}
