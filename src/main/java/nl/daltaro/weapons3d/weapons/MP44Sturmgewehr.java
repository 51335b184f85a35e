/*
 * Describes an automatic rifle with a count of 30. Its sound set reuses the shared reload and
 * dry-fire clips, and initObjectModel turns, shifts and scales the model and sets where bullets
 * leave it.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.R;

public class MP44Sturmgewehr extends Abstract3DWeapon {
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

    @Override
    public boolean isAutomatic() {
        return true;
    }

    @Override
    public String getObjResourceName() {
        return "mp44_obj";
    }

    @Override
    public void initObjectModel() {
        rot.y = 90;
        rot.x = 10;
        // pos.x is shifted by 1.67 from its current value instead of being set, unlike rot, so any
        // offset already in pos is kept.
        pos.x += 1.67f;
        bulletExitPoint.y = 0.3f;
        bulletExitPoint.x = 5;

        objModel.scale().multiply(1.4f);
    }

    @Override
    public int getAmmoCount() {
        return 30;
    }

    @Override
    public WeaponSounds getSounds() {
        return sounds;
    }
}
