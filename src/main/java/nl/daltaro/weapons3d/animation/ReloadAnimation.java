/*
 * Reload motion built from two interpolated halves of 14 ticks each. In tilts the model to angle
 * and then lowers it by movement. Out raises it back and then untilts it.
 */
package nl.daltaro.weapons3d.animation;

public class ReloadAnimation extends InOutAnimation {
    private float movement = 1;
    private float angle;

    public ReloadAnimation(float angle) {
        this.angle = angle;
        in = new InterpolatedAnimation() {
            @Override
            protected void apply(float interp) {
                if (interp < 0.5f) {
                    // Example with angle 0.8: interp 0.25 gives rot.z 0.4. From 0.5 on, rot.z
                    // stays 0.8, and interp 0.75 puts pos.y at -0.5.
                    rot.z = ReloadAnimation.this.angle * interp / 0.5f;
                } else {
                    rot.z = ReloadAnimation.this.angle;
                    pos.y = -ReloadAnimation.this.movement * (((interp - 0.5f) / 0.5f));
                }
            }
        };
        in.setTickDuration(14);
        in.setCycle(false);
        out = new InterpolatedAnimation() {
            @Override
            protected void apply(float interp) {
                if (interp < 0.5f) {
                    rot.z = ReloadAnimation.this.angle;
                    // Mirrors in: interp 0.25 leaves pos.y at -0.5, it reaches 0 at 0.5, and then
                    // rot.z falls to 0 by interp 1.
                    pos.y = -ReloadAnimation.this.movement * (1 - ((interp) / 0.5f));
                } else {
                    rot.z = ReloadAnimation.this.angle * (1 - ((interp - 0.5f) / 0.5f));
                }
            }
        };
        out.setTickDuration(14);
        out.setCycle(false);
    }


}
