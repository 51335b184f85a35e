/*
 * Automatic weapon that supplies only a model name and pose; its sounds, ammo count and other
 * behaviour are inherited.
 */
package nl.daltaro.weapons3d.weapons;

public class Thompson extends Abstract3DWeapon {
	public Thompson() {
		super();
	}

	@Override
	public String getObjResourceName() {
		return "thompson_obj";
	}

	@Override
	public boolean isAutomatic() {
		return true;
	}
	
	@Override
	public void initObjectModel() {
		rot.y = 90;
		rot.x = 10;
		pos.y = -2.3f;
		objModel.scale().multiply(3.2f);
	}
}
