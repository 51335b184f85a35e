/*
 * A particle with travel offsets mx, my and mz, emission rotations rx, ry and rz, and a roll r.
 */
package nl.daltaro.weapons3d.particlesystem;

class FlameParticle extends Particle {
    public float mx, my, mz, rx, ry, rz, r;
}
