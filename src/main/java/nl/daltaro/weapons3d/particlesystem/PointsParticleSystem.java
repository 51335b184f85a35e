/*
 * A base for particle systems that draw each live particle as one small untextured triangle
 * coloured by that particle's RGBA. Subclasses still provide the particle logic; draw only reads
 * position, colour and timeToLive.
 */
package nl.daltaro.weapons3d.particlesystem;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class PointsParticleSystem extends ParticleSystem {
    protected float pointSize = 5;

    // Buffers to store vertex data
    protected FloatBuffer mVertexBuffer = makeFloatBuffer(new float[]{
            -1f, 0f, 0f,
            1f, 0f, 0f,
            0f, 1f, 0f,
    });

    protected ShortBuffer mIndexBuffer = makeShortBuffer(new short[]{
            0, 1, 2
    });

    public PointsParticleSystem(int count, float particlesPerSecond) {
        super(count, particlesPerSecond);
    }

    public void init(GL10 gl) {

    }

    public void draw(GL10 gl) {
        // With colour material on, the glColor4f call for each particle also sets the material
        // colour used under lighting.
        gl.glEnable(GL10.GL_COLOR_MATERIAL);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);

        gl.glPointSize(pointSize);

        for (int i = 0; i < count; i++) {
            if (particles[i].timeToLive > 0) {
                gl.glPushMatrix();
                gl.glColor4f(particles[i].red, particles[i].green, particles[i].blue, particles[i].alpha);
                gl.glTranslatef(particles[i].x, particles[i].y, particles[i].z);
                // Three indices draw the single triangle at the particle's translated position.
                gl.glDrawElements(GL10.GL_TRIANGLES, 3, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
                gl.glPopMatrix();
            }
        }

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glDisable(GL10.GL_COLOR_MATERIAL);
    }

}
