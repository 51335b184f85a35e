/*
 * Draws a muzzle flash at a weapon model's exit point. Each emitted particle lives 160 ms with a
 * random roll, and each live particle is drawn as an additive sprite at double size. draw reads
 * the model's current position and rotation on every call, so the flash stays attached to a moving
 * model. objModel must be non-null whenever draw runs, because draw dereferences it without a
 * check.
 */
package nl.daltaro.weapons3d.particlesystem;

import javax.microedition.khronos.opengles.GL10;

import nl.daltaro.weapons3d.R;

public class GunFireParticleSystem extends WeaponTexturedParticleSystem<FireParticle> {
    /**
     * The model pose, copied once per draw call and shared by every particle drawn in that call.
     */
    float x, y, z, rx, ry, rz;

    /**
     * Holds the particle currently being drawn inside the draw loop.
     */
    private FireParticle p = null;


    public GunFireParticleSystem(int count, float particlesPerSecond) {
        super(count, particlesPerSecond, 0.7f);
    }

    protected void initParticle(FireParticle p, int i) {
        // The particle stays dormant until emitParticle sets a positive lifetime.
        p.timeToLive = -1;

        if (objModel != null) {
            // A roll angle in degrees, chosen at emission and applied last in draw.
            p.r = RANDOM.nextFloat() * 360;

            p.alpha = 1.0f;
            p.blue = 1;
            p.green = 1;
            p.red = 1;
        }
    }

    protected void emitParticle(FireParticle p, int i) {
        initParticle(p, i);

        // A short fixed lifetime: at about 16 ms per update, a flash survives roughly ten frames.
        p.timeToLive = 160;
        p.initTimeToLive = p.timeToLive;

    }

    protected void updateFireParticle(FireParticle p, long timeFrame) {
        p.x += 3;
        p.r = RANDOM.nextFloat() * 360;
    }

    public void draw(GL10 gl) {

        // Additive blending
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);

        // No depth writes while the additive sprites draw; they are re-enabled before returning.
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

        // The pose is read now rather than at emission, so all flashes follow the model.
        x = objModel.position().x;
        y = objModel.position().y;
        z = objModel.position().z;
        rx = objModel.rotation().x;
        ry = objModel.rotation().y;
        rz = objModel.rotation().z;

        for (int i = 0; i < count; i++) {
            if (particles[i].timeToLive > 0) {
                p = (FireParticle) particles[i];

                gl.glPushMatrix(); {
                    // Reading bottom-up, the sprite is rolled by r, scaled by 2 and turned to face
                    // local x. It is then moved to the exit point, and finally the model's
                    // rotation and position are applied.
                    gl.glTranslatef(x, y, z);
                    gl.glRotatef(rx, 1, 0, 0);
                    gl.glRotatef(ry, 0, 1, 0);
                    gl.glRotatef(rz, 0, 0, 1);

                    gl.glTranslatef(bulletExitPos.x, bulletExitPos.y, bulletExitPos.z);

                    gl.glRotatef(-90, 0, 1, 0);
                    gl.glScalef(2, 2, 2);
                    gl.glRotatef(p.r, 0, 0, 1);

                    // One RGBA for each of the quad's four vertices.
                    for (int v = 0; v < 4; v++) {
                        mColorBuffer.put(p.red);
                        mColorBuffer.put(p.green);
                        mColorBuffer.put(p.blue);
                        mColorBuffer.put(p.alpha);
                    }
                    // Rewind so glColorPointer reads the four RGBA values just written.
                    mColorBuffer.position(0);
                    gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);

                    // Six indices draw the quad as two triangles.
                    gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
                }
                gl.glPopMatrix();
            }
        }

        // Unbind and disable everything enabled above so later draws start from a known state.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        gl.glDepthMask(true);

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }


    @Override
    protected int getTextureResourceId() {
        return R.drawable.gunfire_sprite;
    }

    @Override
    protected FireParticle newParticle() {
        return new FireParticle();
    }
}
