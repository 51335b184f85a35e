/*
 * Drives a minigun whose barrel, the model's first child, spins up, keeps turning while firing,
 * then spins down. A three-stage sequence does this: stage 0 accelerates through 3 turns, stage 1
 * turns every tick, and stage 2 decelerates through 3 turns. onTick watches the edges of
 * state.isShooting, sets a hold while stage 1 runs, and jumps to stage 2 when firing stops. It
 * keeps ticking the sequence until the spin-down is done.
 */
package nl.daltaro.weapons3d.weapons;

import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import min3d.core.Object3d;

import nl.daltaro.weapons3d.HardwareFacade;
import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.animation.Animation;
import nl.daltaro.weapons3d.animation.HandMovement;
import nl.daltaro.weapons3d.animation.InterpolatedAnimation;
import nl.daltaro.weapons3d.animation.SequenceAnimation;

public class XM134Minigun extends Abstract3DWeapon {
    private Object3d barrelObjModel;
    private MinigunShootingAnimation anim;

    /**
     * Unlike the other sound sets here, this one implements WeaponSounds directly, so every
     * method, including the pre-shoot pair, is given.
     */
    private WeaponSounds sounds = new WeaponSounds() {
        @Override
        public int getPreShoot() {
            return R.raw.minigun_preshoot;
        }

        @Override
        public int getPreShootMillis() {
            return 350;
        }

        @Override
        public int getPostShoot() {
            return R.raw.minigun_postshoot;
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
            return R.raw.minigun_loop;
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
    public boolean hasReload() {
        return false;
    }

    @Override
    public String getObjResourceName() {
        return "xm134_minigun_obj";
    }

    @Override
    public void initObjectModel() {
        rot.y = 90;

        objModel.scale().multiply(1.3f);
        objModel.defaultColor().setAll((short) 40, (short) 40, (short) 40, (short) 255);


        // The generic shooting animation is dropped; the barrel spin below is the only motion tied
        // to firing.
        shootingAnimation = null;
        // Takes the model's first child as the barrel that the sequence turns.
        barrelObjModel = objModel.getChildAt(0);

        anim = new MinigunShootingAnimation();

        pos.x += 1.8f;

        handMovement = new HandMovement(-0.2f, 0.15f);
    }

    @Override
    public void onTick(int tick, WeaponState state, HardwareFacade hardware) {
        // Rising edge of shooting: the sequence is reset before this tick's spin.
        if (!wasShooting && state.isShooting) {
            Log.d("minigun", "reset");
            anim.reset();
        }
        // Falling edge: the hold is released and the index jumps straight to stage 2, so spin-down
        // starts even if spin-up was still running.
        if (wasShooting && !state.isShooting) {
            anim.setHold(false);
            anim.setCurrentIndex(2);
            Log.d("minigun", "stop shooting");
        }

        super.onTick(tick, state, hardware);

        // Without shooting, the barrel is ticked only while the index is above 1, that is during
        // spin-down; in stage 0 or 1 it stays still.
        if (state.isShooting || anim.getCurrentIndex() > 1) {
            anim.onTick(barrelObjModel);
            if (anim.isDone()) {
                anim.reset();
            }
        }
        
        // The hold is set only after a tick that leaves the sequence at stage 1, and only while
        // shooting continues.
        if (state.isShooting && anim.getCurrentIndex() == 1) {
        	Log.d("minigun", "setHold true");
            anim.setHold(true);
        }
    }

    private class MinigunShootingAnimation extends SequenceAnimation {

        public MinigunShootingAnimation() {
            // Stage 0 covers 3 turns over 72 ticks with AccelerateInterpolator(1.3f), which maps t
            // to t^2.6. At half the duration that is 0.5^2.6 ≈ 0.165, so rot.x ≈ 3 × 0.165 × 360 ≈
            // 178 degrees.
            InterpolatedAnimation anim = new InterpolatedRotationAnimation(3, 72);
            anim.setInterpolator(new AccelerateInterpolator(1.3f));

            anims = new Animation[3];
            anims[0] = anim;

            anims[1] = new Animation() {
                @Override
                protected void apply() {
                    // One full turn per 12 ticks, e.g. tick 6 gives 180 degrees. The value grows
                    // with tick and is never wrapped to 360.
                    rot.x = tick / 12f * 360;
                }
            };

            // Stage 2 covers 3 turns over 144 ticks with DecelerateInterpolator(4f), which maps t
            // to 1-(1-t)^8. Halfway that is already 1-0.5^8 ≈ 0.996, so almost all the turning
            // happens early.
            anim = new InterpolatedRotationAnimation(3, 72 * 2);
            anim.setInterpolator(new DecelerateInterpolator(4f));
            anims[2] = anim;

            current = anims[0];
        }
    }

    private class InterpolatedRotationAnimation extends InterpolatedAnimation {
        private float rotations;

        InterpolatedRotationAnimation(float rotations, int duration) {
            this.rotations = rotations;
            this.setTickDuration(duration);
        }

        @Override
        protected void apply(float interpolation) {
            // Interpolation from 0 to 1 becomes degrees, e.g. 3 rotations reach 3 × 1 × 360 = 1080
            // at the end.
            rot.x = rotations * interpolation * 360;
        }
    }

    public WeaponSounds getSounds() {
        return sounds;
    }
}
