/*
 * A base pool of a fixed number of particles that ramps emission up and down over time. update
 * measures the milliseconds since its last call and adjusts a target count of live particles. It
 * then ages and moves the live slots and refills dead ones through emitParticle. Subclasses supply
 * newParticle, initParticle, emitParticle and draw, and particles are reused in place after
 * construction.
 */
package nl.daltaro.weapons3d.particlesystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public abstract class ParticleSystem<P extends Particle> {
    private boolean emitting = false;
    protected int count;
    protected int activeParticles, activeCount;
    private float particlesPerSecond;
    protected Particle[] particles;
    private int deltaParticleCount;
    private long lastTime, currentTime, timeFrame;

    protected static final Random RANDOM = new Random(System.currentTimeMillis());

    public ParticleSystem(int count, float particlesPerSecond) {
        // count is set before the loop because initParticle runs here, before subclass field
        // initialisers, and may read it.
        this.count = count;
        this.particlesPerSecond = particlesPerSecond;

        particles = new Particle[count];

        for (int i = 0; i < count; i++) {
            particles[i] = newParticle();
            initParticle((P) particles[i], i);
        }

        lastTime = System.currentTimeMillis();
    }

    public void setEmitting(boolean state) {
        emitting = state;
    }

    protected FloatBuffer makeFloatBuffer(float[] arr) {
        // Direct, native-order buffers are what GL10 pointer calls read from; rewinding to
        // position 0 makes them start at the first element.
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }

    protected ShortBuffer makeShortBuffer(short[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer ib = bb.asShortBuffer();
        ib.put(arr);
        ib.position(0);
        return ib;
    }

    public void init(GL10 gl) {

    }

    public void deinit() {

    }

    protected abstract void initParticle(P p, int index);

    protected abstract void emitParticle(P p, int index);

    protected void updateParticle(P p, long timeFrame) {
        // Velocities are in units per 10 seconds: dx 600 over 16 ms moves x by 0.96.
        p.x += p.dx * timeFrame / 10000;
        p.y += p.dy * timeFrame / 10000;
        p.z += p.dz * timeFrame / 10000;
    }

    public abstract void draw(GL10 gl);

    protected abstract P newParticle();


    public void update() {
        currentTime = System.currentTimeMillis();
        timeFrame = currentTime - lastTime;
        lastTime = currentTime;

        if (activeParticles < count && emitting) {
            // The target grows with elapsed time, but by at least one per call; 100 per second
            // over 16 ms gives 1.6, truncated to 1.
            deltaParticleCount = (int) (particlesPerSecond * timeFrame / 1000);
            if (deltaParticleCount == 0)
                deltaParticleCount = 1;
            activeParticles += deltaParticleCount;
            if (activeParticles > count)
                activeParticles = count;
        }

        deltaParticleCount = 0;

        activeCount = 0;
        for (int i = 0; i < count; i++) {
            // A positive timeToLive marks a live slot; zero or less marks a slot free for reuse.
            if (particles[i].timeToLive > 0) {
                activeCount++;

                // The lifetime is reduced before updateParticle, so subclasses see the remaining
                // time when computing fades.
                particles[i].timeToLive -= timeFrame;

                updateParticle((P) particles[i], timeFrame);
            } else {
                if (emitting) {
                    // activeCount counts the live slots seen so far in index order, so dead slots
                    // are refilled until that running total reaches the target.
                    if (activeCount < activeParticles) {
                        emitParticle((P) particles[i], i);
                        activeCount++;
                    }
                } else
                    deltaParticleCount++;
            }
        }

        // When not emitting, each dead slot lowers the target by one, clamped at zero.
        activeParticles -= deltaParticleCount;
        if (activeParticles < 0)
            activeParticles = 0;
    }
}
