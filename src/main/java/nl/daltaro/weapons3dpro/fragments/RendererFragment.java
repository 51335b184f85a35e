/*
 * Base fragment that hosts a min3d scene in a GLSurfaceView. onCreateView builds a Scene with this
 * fragment as its controller and wraps it in a Renderer registered in Shared. Subclasses adjust
 * the surface through configureSurface before the renderer is attached, and rendering is
 * continuous. The surface is paused and resumed with the fragment. The controller methods give
 * min3d two Handlers and two Runnables, while initScene and updateScene are empty hooks for
 * subclasses.
 */
package nl.daltaro.weapons3dpro.fragments;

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

	public Scene scene;
	protected Renderer renderer;
	protected GLSurfaceView surfaceView;
	protected Handler handler;
	protected Handler renderHandler;
	/**
	 * Both runnables are built when the fragment is constructed and each holds this fragment.
	 */
	final Runnable attachRunnable = new AttachRunnable(this);
	final Runnable detachRunnable = new DetachRunnable(this);
	
	protected void configureSurface()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The handlers are created on the thread that calls onCreateView, so runnables posted to
		// them run there.
		handler = new Handler();
		renderHandler = new Handler();
		// Shared gets the context before the Scene and Renderer are built.
		Shared.context(getActivity());
		scene = new Scene(this);
		
		renderer = new Renderer(scene);
		Shared.renderer(renderer);
		surfaceView = new GLSurfaceView(getActivity());
		// Called before setRenderer because GLSurfaceView needs its EGL config chooser set before
		// a renderer is attached.
		configureSurface();
		surfaceView.setRenderer(renderer);
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		return surfaceView;
	}

	@Override
	public void onPause() {
		super.onPause();
		surfaceView.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		surfaceView.onResume();
	}

	@Override
	public void initScene() {
		
	}

	@Override
	public final Handler getInitSceneHandler() {
		return handler;
	}

	@Override
	public final Handler getUpdateSceneHandler() {
		return renderHandler;
	}

	@Override
	public final Runnable getInitSceneRunnable() {
		return attachRunnable;
	}

	@Override
	public final Runnable getUpdateSceneRunnable() {
		return detachRunnable;
	}

	@Override
	public void updateScene() {
		
	}
}
