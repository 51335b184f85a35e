package nl.daltaro.weapons3d.particlesystem;

import javax.microedition.khronos.opengles.GL10;

import nl.daltaro.weapons3d.R;

/**
 * Bullets fly out of the exit point. Each one copies the model pose at emission, so it keeps its
 * line after the model turns.
 */
public class BulletsParticleSystem extends WeaponTexturedParticleSystem<BulletParticle> {

    // Em, kind of ugly since it's a member variable
    private BulletParticle p = null;


    public BulletsParticleSystem(int count, float particlesPerSecond) {
        super(count, particlesPerSecond, 0.22f);
    }


    /**
     * Without objModel, only the lifetime and speed are reset; position, rotation and colour keep
     * their old values.
     */
    protected void initParticle(BulletParticle p, int i) {
        p.timeToLive = -1;

        // A dx of 600 moves mx by 0.06 per ms, which is 30 units over the 500 ms lifetime.
        p.dx = 600;

        if (objModel != null) {
            p.mx = 0;
            p.x = objModel.position().x;
            p.y = objModel.position().y;
            p.z = objModel.position().z;
            p.rx = objModel.rotation().x;
            p.ry = objModel.rotation().y;
            p.rz = objModel.rotation().z;

            p.alpha = 1.0f;
            p.blue = 1;
            p.green = 1;
            p.red = 1;
        }
    }

    protected void emitParticle(BulletParticle p, int i) {
        initParticle(p, i);

        p.timeToLive = 500;
        p.initTimeToLive = p.timeToLive;

    }

    @Override
    protected void updateParticle(BulletParticle p, long timeFrame) {
        // Only mx advances. The base update is skipped, so x, y and z stay at the emission pose.
        p.mx += p.dx * timeFrame / 10000;
    }

    @Override
    protected int getTextureResourceId() {
        return R.drawable.bullet_sprite;
    }

    @Override
    protected BulletParticle newParticle() {
        return new BulletParticle();
    }

    public void draw(GL10 gl) {

        // Additive blending
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);

        // Depth writes are off so overlapping additive sprites don't hide each other; they are
        // turned back on at the end.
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
                p = (BulletParticle) particles[i];

                gl.glPushMatrix(); {
                    gl.glTranslatef(p.x, p.y, p.z);
                    gl.glRotatef(p.rx, 1, 0, 0);
                    gl.glRotatef(p.ry, 0, 1, 0);
                    gl.glRotatef(p.rz, 0, 0, 1);

                    // This translation comes after the rotations, so mx moves the bullet along the
                    // model's own x axis from the exit point.
                    gl.glTranslatef(bulletExitPos.x + p.mx, bulletExitPos.y, bulletExitPos.z);

                    // A quarter turn about y sets the quad's face across the line of travel.
                    gl.glRotatef(-90, 0, 1, 0);

                    // One RGBA for each of the quad's four vertices.
                    for (int v = 0; v < 4; v++) {
                        mColorBuffer.put(p.red);
                        mColorBuffer.put(p.green);
                        mColorBuffer.put(p.blue);
                        mColorBuffer.put(p.alpha);
                    }
                    // Rewind so the colour pointer reads the values just written.
                    mColorBuffer.position(0);
                    gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);

                    // Six indices give the two triangles of one quad.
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

        // Depth writes and the usual alpha blend are restored for whatever draws next.
        gl.glDepthMask(true);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
}
