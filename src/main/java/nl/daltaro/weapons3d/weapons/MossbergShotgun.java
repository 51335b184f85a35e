/*
 * Describes a single-shot shotgun with a count of 1. It has shotgun firing, reload and dry-fire
 * clips, a pose for its low-poly model, and a shooting animation built in initObjectModel.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.animation.ShootingAnimation;

public class MossbergShotgun extends Abstract3DWeapon {
	private WeaponSounds sounds = new DummyWeaponSounds() {
		@Override
		public int getReloadIn() {
			return R.raw.shotgun_reload;
		}
		
		public int getShoot() {
			return R.raw.shotgun;
		}
		
		public int getMagazinEmptyShoot() {
			return R.raw.dry_fire;
		}
	};
	
	public void initObjectModel() {
		rot.y = 90;
		pos.y = -0.7f;
		pos.x = 1.2f;
		objModel.scale().multiply(0.7f);
		shootingAnimation = new ShootingAnimation(0.7f, 30f, 12);
	}
	
	public String getObjResourceName() { return "mossberg_lowpoly_obj"; }
	
	public WeaponSounds getSounds() { return sounds; };
	
	public int getAmmoCount() { return 1; }
}
