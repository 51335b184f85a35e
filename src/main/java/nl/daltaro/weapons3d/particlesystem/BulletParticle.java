/*
 * A particle with a travel offset mx and the rotations rx, ry and rz it took from the model at
 * emission.
 */
package nl.daltaro.weapons3d.particlesystem;

class BulletParticle extends Particle {
    public float mx, rx, ry, rz;
}
