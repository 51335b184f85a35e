/*
 * Describes an automatic rifle with a count of 45. Its sound set is DummyWeaponSounds with nothing
 * overridden, and its pose also sets the bullet exit point.
 */
package nl.daltaro.weapons3d.weapons;

public class SIG552 extends Abstract3DWeapon {
	private WeaponSounds sounds = new DummyWeaponSounds() {};

	public SIG552() {
		super();
	}

	@Override
	public String getObjResourceName() {
		return "sig552_obj";
	}

	@Override
	public boolean isAutomatic() {
		return true;
	}
	
	@Override
	public void initObjectModel() {
		rot.y = 90;
		rot.x = 10;
		objModel.scale().multiply(3.2f);
	
		bulletExitPoint.y = 0.3f;
		bulletExitPoint.x = 7f;
	}
	
	public int getAmmoCount() {
		return 45;
	}
	
	public WeaponSounds getSounds() {
		return sounds;
	}
}
