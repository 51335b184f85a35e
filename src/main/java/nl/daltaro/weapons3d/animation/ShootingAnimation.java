/*
 * Recoil kick: over tickDuration ticks, pos.z runs one full sine period and rot.x runs half a
 * period. With the default of 4 ticks, pos.z goes 0.3, 0, -0.3, 0 while rot.x rises to 0.3 and
 * returns to 0.
 */
package nl.daltaro.weapons3d.animation;

public class ShootingAnimation extends Animation {
    public float movement;
    public float rotation;

    public ShootingAnimation() {
        this(0.3f, 0.3f, 4);
    }

    public ShootingAnimation(float movement, float rotation, int tickDuration) {
        this.movement = movement;
        this.rotation = rotation;
        setTickDuration(tickDuration);
    }

    @Override
    protected void apply() {
        pos.z = (float) (Math.sin((double) tick * 2 * Math.PI / tickDuration) * movement);
        rot.x = (float) (Math.sin((double) tick * Math.PI / tickDuration) * rotation);
    }

}
