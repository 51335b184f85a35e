/*
 * Describes an automatic weapon with its own firing loop and shot clip plus the shared reload and
 * dry-fire clips. Its pose adds to the existing rotation and position instead of replacing them,
 * and it sets the bullet exit point.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.R;

public class PPSh41 extends Abstract3DWeapon {
	private WeaponSounds sounds = new DummyWeaponSounds() {
		@Override
		public int getPostShoot() {
			return R.raw.ppsh;
		}

		@Override
		public int getReloadOut() {
			return R.raw.ak47_reload_out;
		}

		@Override
		public int getReloadIn() {
			return R.raw.ak47_reload_in;
		}

		@Override
		public int getShoot() {
			return R.raw.ppsh_loop;
		}

		@Override
		public int getMagazinEmptyShoot() {
			return R.raw.dry_fire;
		}
	};

	@Override
	public boolean isAutomatic() {
		return true;
	}

	@Override
	public String getObjResourceName() {
		return "pdd_40_lowpoly_obj";
	}

	@Override
	public void initObjectModel() {
		rot.y = 90;
		rot.x += 1.2;
		pos.x += 1.67f;

		objModel.scale().multiply(1.4f);
		
		bulletExitPoint.y = 0.8f;
		bulletExitPoint.x = 4f;
	}

	@Override
	public WeaponSounds getSounds() {
		return sounds;
	}
}
