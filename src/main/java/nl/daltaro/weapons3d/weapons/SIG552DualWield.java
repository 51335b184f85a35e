/*
 * Combines two separate SIG552 rifles through the dual-weapon base, overriding nothing.
 */
package nl.daltaro.weapons3d.weapons;

public class SIG552DualWield extends AbstractDual3DWeapon {
	public SIG552DualWield() {
		super(new SIG552(), new SIG552());
	}
}
