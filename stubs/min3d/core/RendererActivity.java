/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.core;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import min3d.Shared;
import min3d.interfaces.ISceneController;

/**
 * An activity showing a scene in a GLSurfaceView. Subclasses override the scene callbacks,
 * setGlSurfaceViewConfig (runs before the renderer is set) and onCreateSetContentView.
 */
public class RendererActivity extends Activity implements ISceneController {
	public Scene scene;
	protected Renderer renderer;
	protected GLSurfaceView _glSurfaceView;

	/** Made in onCreate on the main thread, so the runnables run there. */
	protected Handler _initSceneHander, _updateSceneHander;

	private final Runnable _initSceneRunnable = new Runnable() {
		public void run() {
			onInitScene();
		}
	};
	private final Runnable _updateSceneRunnable = new Runnable() {
		public void run() {
			onUpdateScene();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_initSceneHander = new Handler(Looper.getMainLooper());
		_updateSceneHander = new Handler(Looper.getMainLooper());

		Shared.context(this);
		scene = new Scene(this);
		renderer = new Renderer(scene);
		Shared.renderer(renderer);

		_glSurfaceView = new GLSurfaceView(this);
		setGlSurfaceViewConfig();
		_glSurfaceView.setRenderer(renderer);
		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		onCreateSetContentView();
	}

	protected void setGlSurfaceViewConfig() {
	}

	protected void onCreateSetContentView() {
		setContentView(_glSurfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		_glSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		_glSurfaceView.onPause();
	}

	/*
	 * ISceneController Implementation
	 */
	public void initScene() {
	}

	public void updateScene() {
	}

	public void onInitScene() {
	}

	public void onUpdateScene() {
	}

	public Handler getInitSceneHandler() {
		return _initSceneHander;
	}

	public Handler getUpdateSceneHandler() {
		return _updateSceneHander;
	}

	public Runnable getInitSceneRunnable() {
		return _initSceneRunnable;
	}

	public Runnable getUpdateSceneRunnable() {
		return _updateSceneRunnable;
	}
}
