/*
 * Cycling idle sway: sideways sine with a period of 260 ticks, vertical sine with a period of 100,
 * and a roll around z of up to 0.2π with a period of 140.
 */
package nl.daltaro.weapons3d.animation;

public class HandMovement extends Animation {
    private float xDelta;
    private float yDelta;

    public HandMovement() {
        this(0.1f, 0.23f);
    }

    public HandMovement(float xDelta, float yDelta) {
        this.xDelta = xDelta;
        this.yDelta = yDelta;
    }

    @Override
    public void apply() {
        pos.x = (float) (Math.sin((double) tick * Math.PI / 130) * xDelta);
        pos.y = (float) (Math.sin((double) tick * Math.PI / 50) * yDelta);
        rot.z = (float) (Math.sin((double) tick * Math.PI / 70) * 0.2 * Math.PI);
    }
}
