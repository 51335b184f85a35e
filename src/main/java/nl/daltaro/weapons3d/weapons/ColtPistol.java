/*
 * Semi-automatic pistol (isAutomatic stays false) with 7 rounds, scaled to 0.19 and posed lower,
 * right and nearer.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.animation.ShootingAnimation;

public class ColtPistol extends Abstract3DWeapon {
	@Override
	public void initObjectModel() {
		rot.y = 90;
		rot.x = 4;
		pos.y = -1.4f;
		pos.x = 1.12f;
		pos.z = -0.35f;

		// Replacing the animation here works because loadModel calls setCycle after
		// initObjectModel.
		shootingAnimation = new ShootingAnimation(0.14f, 24, 9);
		objModel.scale().multiply(.19f);

		objModel.position().y -= 1.1f;
		
		bulletExitPoint.y = 1.3f;
		bulletExitPoint.x = 3f; // wichtig!
	}

	@Override
	public String getObjResourceName() {
		return "colt_obj";
	}
	
	@Override
	public int getAmmoCount() {
		return 7;
	}

	/**
	 * Only shot, dry-fire and reload sounds are set; post-shoot and pre-shoot stay -1, so each
	 * shot plays just the single sound.
	 */
	private WeaponSounds sounds = new DummyWeaponSounds() {
		@Override
		public int getShoot() {
			return R.raw.colt45;
		}
		
		@Override
		public int getMagazinEmptyShoot() {
			return R.raw.dry_fire;
		}
		
		@Override
		public int getReloadOut() {
			return R.raw.ak47_reload_out;
		}
		
		@Override
		public int getReloadIn() {
			return R.raw.ak47_reload_in;
		}
	};
	
	@Override
	public WeaponSounds getSounds() {
		return sounds;
	}
}
