/*
 * Runs an array of animations one after another. On each tick it moves on once the current one is
 * done, unless hold is set, and ticks only the current one. It is done when the last one is done.
 */
package nl.daltaro.weapons3d.animation;

import android.util.Log;

import min3d.core.Object3d;

public class SequenceAnimation extends Animation {
    /**
     * Must not be empty, since the public constructor reads anims[0]. Subclasses that use the
     * no-argument constructor must set anims and current themselves.
     */
    protected Animation anims[];
    private int currentIndex = 0;
    protected Animation current = null;
    private boolean hold = false;

    protected SequenceAnimation() {
    }

    public SequenceAnimation(Animation[] anims) {
        this.anims = anims;
        this.current = anims[0];
    }

    public Animation getAnimation(int index) {
        return anims[index];
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        // Jumps without resetting the target, so an animation that already finished stays
        // finished.
        current = anims[index];
    }

    public void setHold(boolean hold) {
        this.hold = hold;
    }

    @Override
    public void reset() {
        super.reset();
        this.hold = false;
        this.currentIndex = 0;
        this.current = this.anims[0];
        for (Animation anim : anims)
            anim.reset();
    }

    @Override
    public void onTick(Object3d model) {
        // only the current sub-animation is applied, not this one
        tick++;
        if (current.isDone() && !hold) {
            // Example with a 4-tick A followed by B: ticks 1 to 4 run A, and the fifth tick
            // switches to B and ticks it in the same call.
            if (currentIndex < anims.length - 1) {
                currentIndex++;
                Log.d("SeqAnim", "Moving to next animation: " + currentIndex);
                current = anims[currentIndex];
            }
        }
        // A finished non-cycling animation is left alone, while a cycling one keeps ticking even
        // when it reports done.
        if (current.isCycle() || !current.isDone())
            current.onTick(model);
    }

    @Override
    public boolean isDone() {
        return currentIndex == anims.length - 1 && current.isDone();
    }

    @Override
    protected void apply() {
    }
}
