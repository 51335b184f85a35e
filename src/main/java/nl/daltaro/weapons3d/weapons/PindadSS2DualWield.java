/*
 * Pairs two PindadSS2 guns under a sound set of AK47 clips with a dual firing loop. Ammo count and
 * automatic fire are left to the dual-weapon base.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.R;

public class PindadSS2DualWield extends AbstractDual3DWeapon {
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

    public PindadSS2DualWield() {
        super(new PindadSS2(), new PindadSS2());
    }

    public WeaponSounds getSounds() {
        return sounds;
    }
}
