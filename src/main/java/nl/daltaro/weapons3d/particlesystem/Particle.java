package nl.daltaro.weapons3d.particlesystem;

/**
 * One particle: position, speed in units per 10 s, colour, size, and the milliseconds it has left
 * to live (alive while above 0) out of its initial lifetime.
 */
public class Particle {
    public float x, y, z;
    public float dx, dy, dz;
    public float red, green, blue, alpha;
    public float scale = 1;
    public int timeToLive;
    public int initTimeToLive;
}
