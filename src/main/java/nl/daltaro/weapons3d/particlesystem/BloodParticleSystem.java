/*
 * Spawns a cloud of textured blood sprites around the origin that fall, drift sideways, fade out
 * and slowly grow. initParticle sets the spawn state, emitParticle adds a random lifetime, and
 * updateParticle adds fading and growth on top of the inherited movement.
 */
package nl.daltaro.weapons3d.particlesystem;

import nl.daltaro.weapons3d.R;

public class BloodParticleSystem extends TexturedParticleSystem<Particle> {
    private static final float SIZE_X = 0.70f;
    private static final float SIZE_Y = 0.70f;
    private static final float SIZE_Z = 0.5f;

    private static final float DX_MOVEMENT = 13f;

    private static final float Z_OFFSET = -4.5f;

    public BloodParticleSystem(int count, float particlesPerSecond) {
        super(count, particlesPerSecond, 0.35f);
    }

    @Override
    protected int getTextureResourceId() {
        return R.drawable.blood_sprite;
    }

    protected void initParticle(Particle p, int index) {
        p.x = ((RANDOM.nextFloat() * SIZE_X) + (-SIZE_X / 2));
        p.y = ((RANDOM.nextFloat() * SIZE_Y) + (-SIZE_Y / 2));
        // Depth depends on the slot index. Index 0 gives Z_OFFSET - 0.25 - 0.5 = -5.25, and the
        // last slot approaches -4.75, so the slots spread over half a unit of depth.
        p.z = Z_OFFSET - SIZE_Z / 2 + (-(count - index) / (float) count) * SIZE_Z;

        p.dy = -4 - RANDOM.nextFloat() * 10;
        p.dx = -DX_MOVEMENT / 2 + (DX_MOVEMENT * RANDOM.nextFloat());

        p.blue = 1;
        p.red = 1;
        p.green = 1;
        p.alpha = 1;

        p.scale = 1.0f;

        p.timeToLive = -1;
    }

    protected void emitParticle(Particle p, int i) {
        initParticle(p, i);

        p.timeToLive = (int) (RANDOM.nextFloat() * 1400 + 1000);
        p.initTimeToLive = p.timeToLive;
    }

    @Override
    protected void updateParticle(Particle p, long timeFrame) {
        super.updateParticle(p, timeFrame);

        // Alpha falls linearly with the remaining life: 600 of 1200 ms left gives 0.5.
        p.alpha = (p.timeToLive) / (float) p.initTimeToLive;
        p.red = 1;
        p.green = 1;
        p.blue = 1;

        p.scale *= 1.012f;
    }

    @Override
    protected Particle newParticle() {
        return new Particle();
    }

}
