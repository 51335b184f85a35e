package nl.daltaro.weapons3d.activities;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import min3d.core.RendererActivity;

import nl.daltaro.weapons3d.ViewHelper;

/**
 * {@link RendererActivity} that provides a camera preview
 */
public class CameraRendererActivity extends RendererActivity {

	private CameraPreview preview;
	protected View view;
	protected boolean ready = false;

	@Override
	protected final void setGlSurfaceViewConfig() {
		// Configure the OpenGL surface
		_glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		_glSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// A translucent surface lets the camera preview behind it show through wherever nothing is
		// drawn.
		_glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	protected final void onCreateSetContentView() {
		// Add the camera preview
		preview = new CameraPreview(this);
		setContentView(_glSurfaceView);
		// The preview is added after the GL surface. The bringToFront calls below set the final
		// order: overlay on top, then the GL surface, then the preview.
		addContentView(preview, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		view = getOverlayView();
		if (view != null) {
			addContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
		ViewHelper.setupView(_glSurfaceView);
		// Make sure the OpenGL view is always at the top
		_glSurfaceView.bringToFront();
		if (view != null) {
			view.bringToFront();
		}
	}

	/**
	 * Override this method to provide a custom overlay view.
	 * 
	 * @return the overlay view, or null for no overlay
	 */
	protected View getOverlayView() {
		return null;
	}

	/**
	 * Returns the width used by the preview.
	 * 
	 * @return Width of the preview, or -1 when there is no preview
	 */
	protected final int getWidth() {
		// Returns -1 until onCreateSetContentView() has created the preview.
		return preview == null ? -1 : preview.previewWidth;
	}

	/**
	 * Returns the height used by the preview.
	 * 
	 * @return Height of the preview, or -1 when there is no preview
	 */
	protected final int getHeight() {
		return preview == null ? -1 : preview.previewHeight;
	}

	protected final Camera getCamera() {
		return preview != null ? preview.camera : null;
	};

	/**
	 * The {@link CameraRendererActivity} calls this method when the camera and preview are initialized.
	 */
	protected void onCameraStarted() {
		// Empty implementation
	}

	/**
	 * Called when the camera has been released.
	 */
	protected void onCameraStopped() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup window
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// A window feature must be requested before any content is set, and content is only set
		// later in onCreateSetContentView().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Initialize min3d
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// Pause min3d
		super.onPause();
		// The preview is null if onCreateSetContentView() has not run yet.
		if (preview != null) {
			preview.release();
		}
	}

	@Override
	protected void onResume() {
		// Resume min3d
		super.onResume();
	}
}
