/*
 * Automatic AK47 weapon with its own model resource, pose, forward bullet exit point, a count of
 * 45 and its own sound set.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.R;

public class AK47 extends Abstract3DWeapon {
	@Override
	public boolean isAutomatic() {
		return true;
	}

	@Override
	public String getObjResourceName() {
		return "ak47_lowpoly2_obj";
	}

	@Override
	public void initObjectModel() {
		rot.y = 90;
		rot.x = 10;

		pos.y = -0.54f;
		
		// Moves the exit point from the default (6, 0, 0) to (7, 0.3, 0).
		bulletExitPoint.y = 0.3f;
		bulletExitPoint.x = 7f; // wichtig!
	}

	@Override
	public int getAmmoCount() {
		return 45;
	}
	
	/**
	 * Pre-shoot sound and delay keep the -1 defaults, so firing starts on the first shooting tick.
	 */
	private WeaponSounds sounds = new DummyWeaponSounds() {
		@Override
		public int getPostShoot() {
			return R.raw.ak47;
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
			return R.raw.ak47_loop;
		}
		
		@Override
		public int getMagazinEmptyShoot() {
			return R.raw.dry_fire;
		}
	};
	
	@Override
	public WeaponSounds getSounds() {
		return sounds;
	}
}
