/*
 * Pairs two AK47 instances through the dual-weapon base, with a dual firing-loop sound and its own
 * count.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.R;

public class AK47DualWield extends AbstractDual3DWeapon {
	public AK47DualWield() {
		super(new AK47(), new AK47());
	}

	/**
	 * Overrides the base, which would return the left AK47's 45.
	 */
	@Override
	public int getAmmoCount() {
		return 50;
	}
	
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
			return R.raw.ak47_dual_loop;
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
