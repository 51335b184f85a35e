/*
 * Uses every Abstract3DWeapon default, only naming the 'camaro_obj' model.
 */
package nl.daltaro.weapons3d.weapons;

public class DemoWeapon extends Abstract3DWeapon {
	@Override
	public String getObjResourceName() {
		return "camaro_obj";
	}
}
