package nl.daltaro.weapons3d.particlesystem;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import min3d.Utils;

/**
 * Draws each live particle as one textured quad with additive blending. Subclasses supply the
 * texture resource.
 */
public abstract class TexturedParticleSystem<P extends Particle> extends ParticleSystem<P> {
	
	protected int glTextureId;

	protected FloatBuffer mVertexBuffer;
	protected FloatBuffer mTextureBuffer;
	protected ShortBuffer mIndexBuffer;
	protected FloatBuffer mColorBuffer;

	protected abstract int getTextureResourceId();
	
	/**
	 * Shared by all instances: resource id to GL texture name, so systems using the same resource
	 * upload the bitmap only once.
	 */
	private static Map<Integer, Integer> resToTex = new HashMap<Integer, Integer>();
	
	public TexturedParticleSystem(int countLimit, float emitRate, float size) {
		super(countLimit, emitRate);
		
		// Initial vertices for the particle. Will be scaled and translated
		// as needed.
		float vertices[] = new float[] {
				-size, size, 0.0f,    // top left
				-size, -size, 0.0f,   // bottom left     
				size, -size, 0.0f,    // bottom right  
				size, size, 0.0f      // top right       
		};
		
		// Quad of side 2*size centred on the origin; size 0.5 gives corners at (±0.5, ±0.5, 0).
		mVertexBuffer = makeFloatBuffer(vertices);

		// This describes our triangles for the particle.
		short[] indices = new short[] { 0, 1, 2, 2, 3, 0 };
		// Two triangles 0-1-2 and 2-3-0 share the diagonal from top left to bottom right.
		mIndexBuffer = makeShortBuffer(indices);

		// Texture v runs upward, so v = 1 lines up with the top vertices.
		float textureCoordinates[] = new float[] {
				0.0f, 1.0f, // top left
				0.0f, 0.0f,  // bottom left
				1.0f, 0.0f, // bottom right
				1.0f, 1.0f // top right
		};
		
		mTextureBuffer = makeFloatBuffer(textureCoordinates);

		// we'll be using the same color VFBO for all particles in this
		// particle system: one RGBA for each of the quad's four vertices.
		mColorBuffer = super.makeFloatBuffer(new float[16]);
	}

	/**
	 * Reuses the cached texture for this resource, or generates, uploads and caches a new one. The
	 * new texture is left bound on return.
	 */
	@Override
	public void init(GL10 gl) {
		int res = getTextureResourceId();
		
		if(resToTex.containsKey(res)) {
			// load from mapping [resToTex]
			glTextureId = resToTex.get(res);
		} else {
			// Load the texture for the square
			Log.d("TexturedParticleSystem", "init for gl loading texture "+res);
			Bitmap b = Utils.makeBitmapFromResourceId(res);

			int[] textures = new int[1];
			
			gl.glGenTextures(1, textures, 0);
			glTextureId = textures[0];
			
			Log.d("TexturedParticleSystem", "gen texture: "+glTextureId);
			resToTex.put(res, glTextureId);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, glTextureId);

			// Only level 0 is uploaded and the min filter is linear, so no mipmaps are needed.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_FALSE);

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		}
	}
	
	@Override
	public void deinit() {
		// Removes only the cache entry. The GL texture is not deleted here, and the next init for
		// this resource generates a new one.
		resToTex.remove(getTextureResourceId());
	}

	/**
	 * Additive blending with no depth writes, so overlapping particles brighten instead of hiding
	 * each other. Both settings are restored to alpha blending and depth writes at the end.
	 */
	@Override
	public void draw(GL10 gl) {
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
		gl.glDepthMask(false);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, glTextureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        // MODULATE multiplies each texel by the colour array, so the per-particle RGBA tints and
        // fades the quad.
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

		// Point to our vertex buffer
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);

		// Loop through our particles
		for (int i = 0; i < count; i++) {
			// Dead particles stay in the array below count and are skipped here.
			if(particles[i].timeToLive <= 0)
				continue;
			
			// Push/pop keeps one particle's translate and scale from adding onto the next.
			gl.glPushMatrix();
			gl.glTranslatef(particles[i].x, particles[i].y, particles[i].z);
			gl.glScalef(particles[i].scale, particles[i].scale, particles[i].scale);
			
			// load the color VFBO with particle data, the same RGBA for each vertex
			for (int v = 0; v < 4; v++) {
				mColorBuffer.put(particles[i].red);
				mColorBuffer.put(particles[i].green);
				mColorBuffer.put(particles[i].blue);
				mColorBuffer.put(particles[i].alpha);
			}
			
			// Rewind after the puts so GL reads from the start. The buffer holds four RGBA, so
			// without this the next particle's puts would overflow.
			mColorBuffer.position(0);
			
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);

			gl.glPopMatrix();
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		gl.glDepthMask(true);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
}
