/*
 * Hosts a min3d scene in a GL surface view inside a fragment. onCreateView builds the scene,
 * renderer and surface view and registers the activity and renderer with min3d's Shared holders.
 * Subclasses change the surface through setGlSurfaceViewConfig, which runs before the renderer is
 * attached. The scene controller hooks are empty here, and the two handlers and runnables are
 * exposed through the getter methods, while the surface view follows the fragment's pause and
 * resume.
 */
package nl.daltaro.weapons3d.fragments;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import min3d.Shared;
import min3d.core.Renderer;
import min3d.core.Scene;
import min3d.interfaces.ISceneController;

public class RendererFragment extends Fragment implements ISceneController {
	protected Renderer renderer;
	public Scene scene;
	protected GLSurfaceView _glSurfaceView;

	protected Handler _initSceneHander, _updateSceneHander;
	final Runnable _initSceneRunnable = new Runnable() {
		public void run(){onInitScene();}
	};
	final Runnable _updateSceneRunnable = new Runnable() {
		public void run(){onUpdateScene();}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initGlSurfaceView();
		return _glSurfaceView;
	}

	protected void initGlSurfaceView() {

		// Created without a looper argument on the thread running onCreateView, so both handlers
		// run posted work on that thread.
		_initSceneHander = new Handler();
		_updateSceneHander = new Handler();

		Shared.context(getActivity());

		scene = new Scene(this);
		renderer = new Renderer(scene);
		Shared.renderer(renderer);

		_glSurfaceView = new GLSurfaceView(getActivity());
		// Must come before setRenderer, because GLSurfaceView accepts EGL configuration only
		// before a renderer is set.
		setGlSurfaceViewConfig();

		_glSurfaceView.setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS);
		_glSurfaceView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR);
		_glSurfaceView.setRenderer(renderer);
		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	// Subclasses override this to adjust the GL surface configuration.
	protected void setGlSurfaceViewConfig()
	{
	}

	protected GLSurfaceView glSurfaceView() {
		return _glSurfaceView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// _glSurfaceView is set only in onCreateView, so pause and resume rely on the view having
		// been created first.
		_glSurfaceView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		_glSurfaceView.onResume();
	}


	/*
	 * ISceneController Implementation
	 */
	public void initScene() {}
	public void updateScene() {}
	
	public void onInitScene() {}
	public void onUpdateScene() {}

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
