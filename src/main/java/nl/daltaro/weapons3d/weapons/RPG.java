/*
 * Models a one-shot launcher whose model's first child is the grenade. When shooting starts, an
 * interpolated animation drives that child along x, and once the animation finishes the child
 * snaps back to its saved start position. onTick checks the shooting edge before delegating to the
 * base class and advances the grenade afterwards. getShoot returns -1 where the other sound sets
 * give a resource id.
 */
package nl.daltaro.weapons3d.weapons;

import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import min3d.core.Object3d;
import min3d.vos.Number3d;

import nl.daltaro.weapons3d.HardwareFacade;
import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.animation.HandMovement;
import nl.daltaro.weapons3d.animation.InterpolatedAnimation;

public class RPG extends Abstract3DWeapon {

    private RPGAnimation anim;
    private Object3d grenadeObjModel;
    private Number3d grenadeInitialPos;
    /**
     * Set on the first tick of a shot and cleared only when the grenade animation reports done, so
     * the flight continues after shooting stops.
     */
    private boolean launched;

    private WeaponSounds sounds = new DummyWeaponSounds() {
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
            return -1;
        }

        @Override
        public int getMagazinEmptyShoot() {
            return R.raw.dry_fire;
        }
    };

    @Override
    public String getObjResourceName() {
        return "rpg_obj";
    }

    @Override
    public int getAmmoCount() {
        return 1;
    }

    @Override
    public void initObjectModel() {
        rot.y += 90;
        objModel.scale().multiply(2.5f);

        // Takes the model's first child as the grenade; its position is cloned so it can be
        // restored after each launch.
        grenadeObjModel = objModel.getChildAt(0);
        grenadeInitialPos = grenadeObjModel.position().clone();

        anim = new RPGAnimation();
        pos.x += 1.6f;
        handMovement = new HandMovement(-0.2f, 0.15f);
    }

    @Override
    public void onTick(int tick, WeaponState state, HardwareFacade hardware) {
        // Rising edge, read before super.onTick runs. A new shot resets the animation even if a
        // grenade is still in flight.
        if (!wasShooting && state.isShooting) {
            Log.d("rpg", "reset");
            anim.reset();
            launched = true;
        }

        super.onTick(tick, state, hardware);

        if (launched) {
            anim.onTick(grenadeObjModel);
            if (anim.isDone()) {
                launched = false;
                anim.reset();
                // The saved start position is restored so the next launch begins where the first
                // one did.
                grenadeObjModel.position().setAllFrom(grenadeInitialPos);
            }
        }
    }


    @Override
    public WeaponSounds getSounds() {
        return sounds;
    }

    /**
     * Runs over 160 ticks on an accelerating curve: AccelerateInterpolator(1.2f) maps t to t^2.4.
     */
    private class RPGAnimation extends InterpolatedAnimation {
        public RPGAnimation() {
            setTickDuration(160);
            setInterpolator(new AccelerateInterpolator(1.2f));
        }

        @Override
        protected void apply(float interpolation) {
            // For an input of 0.5 the curve gives 0.5^2.4 ≈ 0.19, so pos.x ≈ 114; at the end it
            // reaches 600.
            pos.x = 600 * interpolation;

        }
    }

}
