/*
 * Pairs two PPSh41 guns with a count of 50. Its own sound set differs from the single gun's only
 * in using the dual firing loop.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.R;

public class PPSh41DualWield extends AbstractDual3DWeapon {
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
			return R.raw.ppsh_dual_loop;
		}

		@Override
		public int getMagazinEmptyShoot() {
			return R.raw.dry_fire;
		}
	};
	
	public PPSh41DualWield() {
		super(new PPSh41(), new PPSh41());
	}

	@Override
	public int getAmmoCount() {
		return 50;
	}
	
	@Override
	public WeaponSounds getSounds() {
		return sounds;
	}
}
