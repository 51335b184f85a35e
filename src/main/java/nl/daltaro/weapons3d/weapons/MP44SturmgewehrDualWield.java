/*
 * Pairs two MP44Sturmgewehr rifles as one dual weapon with a count of 50. It has its own sound set
 * with the same clips as the single rifle, and getSounds answers from that set instead of from
 * either inner rifle.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.R;

public class MP44SturmgewehrDualWield extends AbstractDual3DWeapon {
    private WeaponSounds sounds = new DummyWeaponSounds() {
        @Override
        public int getPostShoot() {
            return R.raw.mp44_sturmgewehr;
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
            return R.raw.mp44_sturmgewehr_loop;
        }

        @Override
        public int getMagazinEmptyShoot() {
            return R.raw.dry_fire;
        }
    };

    public MP44SturmgewehrDualWield() {
        super(new MP44Sturmgewehr(), new MP44Sturmgewehr());
    }

    @Override
    public int getAmmoCount() {
        return 50;
    }

    public WeaponSounds getSounds() {
        return sounds;
    }
}
