/*
 * Plays the in animation, keeps ticking it at its end while hold is true, then plays out once
 * setHold(false) is called. It counts as done when out is done.
 */
package nl.daltaro.weapons3d.animation;

import min3d.core.Object3d;

public class InOutAnimation extends Animation {
    protected Animation in;
    protected Animation out;
    /**
     * Starts true, and reset sets it true again, so out only runs after an explicit
     * setHold(false).
     */
    private boolean hold = true;

    /**
     * Subclasses that use this constructor must assign in and out before onTick, reset or isDone
     * is called.
     */
    protected InOutAnimation() {
    }

    public InOutAnimation(Animation in, Animation out) {
        this.in = in;
        this.out = out;
    }

    public void setHold(boolean hold) {
        this.hold = hold;
    }

    @Override
    public void reset() {
        super.reset();
        hold = true;
        in.reset();
        out.reset();
    }

    @Override
    public void onTick(Object3d model) {
        // only the active sub-animation is applied, not this one
        tick++;
        if (in.isDone()) {
            if (!hold)
                out.onTick(model);
            else
                in.onTick(model);
        }
        else {
            in.onTick(model);
        }
    }

    @Override
    public boolean isDone() {
        return out.isDone();
    }

    @Override
    protected void apply() {
    }

    public Animation getIn() {
        return in;
    }
}
