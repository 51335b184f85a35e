/*
 * A particle with one extra float r, which GunFireParticleSystem uses as a roll angle in degrees.
 */
package nl.daltaro.weapons3d.particlesystem;

class FireParticle extends Particle {
    public float r;
}
