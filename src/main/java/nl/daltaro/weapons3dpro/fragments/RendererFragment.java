package nl.daltaro.weapons3dpro.fragments;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import min3d.a_2;

/**
 * Base fragment that builds a GLSurfaceView rendering a min3d scene. Subclasses override
 * configureSurface and the scene callbacks.
 */
public class RendererFragment extends Fragment implements min3d.b.c {

	public min3d.core.k scene;
	protected min3d.core.h renderer;
	protected GLSurfaceView surfaceView;
	protected Handler handler;
	protected Handler renderHandler;
	final Runnable attachRunnable = new AttachRunnable(this);
	final Runnable detachRunnable = new DetachRunnable(this);
	
	/**
	 * Hook that runs after the surface view exists and before setRenderer. GLSurfaceView only
	 * accepts EGL configuration before setRenderer.
	 */
	protected void configureSurface()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both handlers are created in onCreateView, so they post to the UI thread.
		handler = new Handler();
		renderHandler = new Handler();
		a_2.a(getActivity());
		scene = new min3d.core.k(this);
		
		renderer = new min3d.core.h(scene);
		a_2.a(renderer);
		surfaceView = new GLSurfaceView(getActivity());
		configureSurface();
		surfaceView.setRenderer(renderer);
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		return surfaceView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// GLSurfaceView needs the host's pause and resume forwarded to stop and restart its render
		// thread.
		surfaceView.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		surfaceView.onResume();
	}

	@Override
	public void d() {
		
	}

	@Override
	public final Handler f() {
		return handler;
	}

	@Override
	public final Handler g() {
		return renderHandler;
	}

	@Override
	public final Runnable h() {
		return attachRunnable;
	}

	@Override
	public final Runnable i() {
		return detachRunnable;
	}

	@Override
	public void e() {
		
	}
}
