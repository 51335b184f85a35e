/*
 * Wider cycling sway: sideways travel of 1.5 over a period of 260 ticks with a yaw that follows
 * the same sine, a forward bob with a period of 80, and a vertical bob and roll.
 */
package nl.daltaro.weapons3d.animation;

public class LeftRightHandMovement extends Animation {
    @Override
    protected void apply() {
        pos.z = (float) (Math.sin((double) tick * Math.PI / 40) * 0.2);
        pos.x = (float) (Math.sin((double) tick * Math.PI / 130) * 1.5);
        rot.y = (float) (Math.sin((double) tick * Math.PI / 130) * 0.2 * Math.PI);
        pos.y = (float) (Math.sin((double) tick * Math.PI / 50) * 0.23);
        rot.z = (float) (Math.sin((double) tick * Math.PI / 70) * 0.2 * Math.PI);
    }
}
