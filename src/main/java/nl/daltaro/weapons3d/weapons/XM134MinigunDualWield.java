/*
 * Dual-wield weapon built from two separate XM134Minigun instances.
 */
package nl.daltaro.weapons3d.weapons;

public class XM134MinigunDualWield extends AbstractDual3DWeapon {
	public XM134MinigunDualWield() {
		super(new XM134Minigun(), new XM134Minigun());
	}
}
