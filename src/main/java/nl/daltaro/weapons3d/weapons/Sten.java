/*
 * Describes an automatic weapon with its own firing loop and shot clip plus the shared reload and
 * dry-fire clips. The ammo count is left to the base class, and the model is only turned and
 * scaled.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.R;

public class Sten extends Abstract3DWeapon {
	private WeaponSounds sounds = new DummyWeaponSounds() {
		@Override
		public int getPostShoot() {
			return R.raw.sten;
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
			return R.raw.sten_loop;
		}

		@Override
		public int getMagazinEmptyShoot() {
			return R.raw.dry_fire;
		}
	};

	@Override
	public String getObjResourceName() {
		return "sten_mk22_obj";
	}

	@Override
	public boolean isAutomatic() {
		return true;
	}
	
	@Override
	public void initObjectModel() {
		rot.y = 90;
		rot.x = 10;
		objModel.scale().multiply(1.8f);
	}
	
	public WeaponSounds getSounds() {
		return sounds;
	}
}
