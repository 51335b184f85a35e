/*
 * Non-cycling animation that feeds its progress, tick/tickDuration from 0 up to 1, through an
 * Interpolator (linear by default) and passes the result to the subclass.
 */
package nl.daltaro.weapons3d.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class InterpolatedAnimation extends Animation {
    private Interpolator interpolator = new LinearInterpolator();

    public InterpolatedAnimation() {
        setCycle(false);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected void apply() {
        // tickDuration must be set. Because onTick counts before it applies, the first value for a
        // duration of 14 is 1/14.
        apply(interpolator.getInterpolation((float) tick / tickDuration));
    }

    protected abstract void apply(float interpolation);
}
