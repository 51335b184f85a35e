/*
 * Defines an automatic, non-bloody flamethrower that reports no reload step. It supplies a sound
 * set, a model name and a pose for the loaded model. When initGL is asked for gunfire, it builds a
 * flame particle system as this weapon's gunfire effect.
 */
package nl.daltaro.weapons3d.weapons;

import javax.microedition.khronos.opengles.GL10;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.particlesystem.FlamethrowerParticleSystem;

public class M2Flamethrower extends Abstract3DWeapon {
	/**
	 * Only five sound methods are overridden, so getPreShoot and getPreShootMillis keep whatever
	 * DummyWeaponSounds returns.
	 */
	private WeaponSounds sounds = new DummyWeaponSounds() {
		public int getPostShoot() {
			return R.raw.m2flamethrower;
		}

		public int getReloadOut() {
			return R.raw.ak47_reload_out;
		}

		public int getReloadIn() {
			return R.raw.ak47_reload_in;
		}

		public int getShoot() {
			return R.raw.m2flamethrower_loop;
		}

		public int getMagazinEmptyShoot() {
			return R.raw.dry_fire;
		}
	};

	
	@Override
	public boolean isAutomatic() {
		return true;
	}

	public boolean hasReload() {
		return false;
	}

	@Override
	public boolean isBloody() {
		return false;
	}

	@Override
	public String getObjResourceName() {
		return "m2flamethrower_obj";
	}

	@Override
	public void initObjectModel() {
		rot.y = 90;
		rot.x = 10;
		pos.x = 2;
		objModel.scale().multiply(8f);
	}

	@Override
	public void initGL(GL10 gl, boolean loadBullets, boolean loadGunFire) {
		if (loadGunFire) {
			// The particle system is initialised with gl first and then linked back to this
			// weapon; when loadGunFire is false nothing is built and gunfire keeps its earlier
			// value.
			gunfire = new FlamethrowerParticleSystem(100, 30f);
			gunfire.init(gl);
			gunfire.setWeapon(this);
		}
	}

	@Override
	public int getAmmoCount() {
		return 500;
	}
	
	public WeaponSounds getSounds() {
		return sounds;
	}
}
