/*
 * Automatic BAR with its model scaled by 1.9, a count of 45, and BAR firing sounds that reuse the
 * AK47 reload sounds.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.R;

public class BAR extends Abstract3DWeapon {

	@Override
	public boolean isAutomatic() {
		return true;
	}

	@Override
	public String getObjResourceName() {
		return "bar_obj";
	}
	
	@Override
	public void initObjectModel() {
		rot.y = 90;
		rot.x = 10;
		pos.y = -0.54f;
		// objModel already exists here because loadModel loads it first; the bullet exit point
		// stays at the default (6, 0, 0).
		objModel.scale().multiply(1.9f);
	}
	
	@Override
	public int getAmmoCount() {
		return 45;
	}

	private WeaponSounds sounds = new DummyWeaponSounds() {
		@Override
		public int getPostShoot() {
			return R.raw.bar;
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
			return R.raw.bar_loop;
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
