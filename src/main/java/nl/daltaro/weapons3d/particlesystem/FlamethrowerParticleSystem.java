/*
 * Streams flame sprites out of a weapon model. Each particle copies the model's position and
 * rotation when it is emitted, then moves away from the exit point along the model's local axes
 * while it fades. ParticleSystem.update drives emitParticle and updateParticle. draw replays each
 * live particle's copied pose, so flames already fired keep their path even if the model moves.
 */
package nl.daltaro.weapons3d.particlesystem;

import javax.microedition.khronos.opengles.GL10;

import nl.daltaro.weapons3d.R;

public class FlamethrowerParticleSystem extends WeaponTexturedParticleSystem<FlameParticle> {
    private static final float DX_MOVEMENT = 800;
    private static final float DY_MOVEMENT = 85;
    private static final float DZ_MOVEMENT = 85;

    // Em, kind of ugly since it's a member variable
    private FlameParticle p = null;


    public FlamethrowerParticleSystem(int count, float particlesPerSecond) {
        super(count, particlesPerSecond, 1.15f);
    }


    @Override
    protected int getTextureResourceId() {
        return R.drawable.flamethrower_sprite;
    }

    protected void initParticle(FlameParticle p, int i) {
        // Local velocities are in units per 10 s. dy spans -42.5 to 42.5, dx spans 600 to 800, and
        // dz spans 42.5 to 127.5, so flames always drift towards positive local z.
        p.dy = -DY_MOVEMENT / 2 + (DY_MOVEMENT * RANDOM.nextFloat());
        p.dx = 600 + (200 * RANDOM.nextFloat());
        p.dz = DZ_MOVEMENT / 2 + (DZ_MOVEMENT * RANDOM.nextFloat());

        p.alpha = 1.0f;
        p.blue = 1;
        p.green = 1;
        p.red = 1;

        // A non-positive lifetime keeps the particle dormant until emitParticle gives it one.
        p.timeToLive = -1;

        if (objModel != null) {
            p.scale = 1;
            p.mz = 0;
            p.my = 0;
            p.mx = 0;
            p.x = objModel.position().x;
            p.y = objModel.position().y;
            p.z = objModel.position().z;
            p.rx = objModel.rotation().x;
            p.ry = objModel.rotation().y;
            p.rz = objModel.rotation().z;

            // A random roll in degrees, applied last in draw so each sprite is turned differently.
            p.r = RANDOM.nextFloat() * 360;

            p.scale = 0.5f;
        }
    }

    protected void emitParticle(FlameParticle p, int i) {
        initParticle(p, i);

        // The lifetime is 1000 to just under 1400 ms.
        p.timeToLive = (int) (RANDOM.nextFloat() * 400 + 1000);
        p.initTimeToLive = p.timeToLive;

    }

    @Override
    protected void updateParticle(FlameParticle p, long timeFrame) {
        // The offsets grow relative to the exit point. For example, dx 700 over a 16 ms frame adds
        // 700 * 16 / 10000 = 1.12 to mx.
        p.mx += p.dx * timeFrame / 10000;
        p.my += p.dy * timeFrame / 10000;
        p.mz += p.dz * timeFrame / 10000;

        // A small extra push along local z, 0.0008 per 16 ms frame, on top of the random dz.
        p.mz += 0.5 * timeFrame / 10000;

        // ParticleSystem.update has already reduced timeToLive, so alpha falls from 1 towards 0 as
        // the flame ages.
        p.alpha = (p.timeToLive) / (float) p.initTimeToLive;
        p.red = 1;
        p.green = 1;
        p.blue = 1;
    }

    @Override
    protected FlameParticle newParticle() {
        return new FlameParticle();
    }

    public void draw(GL10 gl) {

        // Additive blending
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);

        // Depth writes are off so overlapping additive sprites don't hide each other; both this
        // and the blend function are restored at the end.
        gl.glDepthMask(false);

        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        // Set the active texture unit to texture unit 0.
        gl.glActiveTexture(GL10.GL_TEXTURE0);

        gl.glClientActiveTexture(GL10.GL_TEXTURE0);

        // Enable texture data.
        gl.glEnable(GL10.GL_TEXTURE_2D);

        // Set the current texture that will appear on the following
        // vertexes.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, glTextureId);

        // Set texture filtering and wrapping of that texture
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        // Set how textures get blended.
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV,
                GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        // Enable the vertex buffer state.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // Pointer to buffer which contains the vertexes.
        // First param is vertex size, 3 means x, y, z coordinates.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);

        // Enable the texture state.
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Pointer to buffer which contains the texture coordinates.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);


        for (int i = 0; i < count; i++) {
            if (particles[i].timeToLive > 0) {
                p = (FlameParticle) particles[i];

                gl.glPushMatrix(); {
                    // Transforms apply in reverse call order. The sprite is first rolled by r and
                    // turned to face along local x. It is then placed at the exit point plus its
                    // offsets in the model frame, and finally moved into the model's pose at
                    // emission.
                    gl.glTranslatef(p.x, p.y, p.z);
                    gl.glRotatef(p.rx, 1, 0, 0);
                    gl.glRotatef(p.ry, 0, 1, 0);
                    gl.glRotatef(p.rz, 0, 0, 1);

                    gl.glTranslatef(bulletExitPos.x + p.mx, bulletExitPos.y + p.my, bulletExitPos.z + p.mz);

                    gl.glRotatef(-90, 0, 1, 0);
                    gl.glRotatef(p.r, 0, 0, 1);

                    // clear() resets the position to 0 before the puts.
                    mColorBuffer.clear();
                    // One RGBA for each of the quad's four vertices.
                    for (int v = 0; v < 4; v++) {
                        mColorBuffer.put(p.red);
                        mColorBuffer.put(p.green);
                        mColorBuffer.put(p.blue);
                        mColorBuffer.put(p.alpha);
                    }
                    // Rewind after the sixteen puts so glColorPointer reads from the first value.
                    mColorBuffer.position(0);
                    gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);

                    // Six unsigned-short indices draw the quad as two triangles.
                    gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
                }
                gl.glPopMatrix();
            }
        }

        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        gl.glDepthMask(true);

        // Restores standard alpha blending for whatever draws next.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
}
