/* Stand-in for the min3d renderer (not served by any registry): only the members this program calls. */
package min3d.core;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws nothing: its GL callbacks only drive the scene. A created surface runs the controller's
 * initScene, each frame its updateScene; the GL10 of the last callback is kept for gl().
 */
public class Renderer implements GLSurfaceView.Renderer {
	private final Scene scene;
	private volatile GL10 gl;

	public Renderer(Scene scene) {
		this.scene = scene;
	}

	/** The GL of the current surface, null until the surface is created. */
	public GL10 gl() {
		return gl;
	}

	/** No textures are uploaded or kept here, so there is nothing to reset. */
	public void resetTextureManager() {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.gl = gl;
		scene.init();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.gl = gl;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		this.gl = gl;
		scene.update();
	}
}
