package nl.daltaro.weapons3d.activities;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Shows the camera picture: opens the camera when its surface exists, starts the preview at the
 * largest supported size that fits the surface, and hands preview frames to the activity when it
 * is a {@link Camera.PreviewCallback}.
 */
class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private final CameraRendererActivity activity;
	Camera camera;
	/** The size of the surface that the preview (and the GL surface over it) fills. */
	int previewWidth = -1;
	int previewHeight = -1;

	CameraPreview(CameraRendererActivity activity) {
		super(activity);
		this.activity = activity;
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			// The camera is missing or in use by another program: getCamera() stays null.
			Log.e("CameraPreview", "Cannot open the camera", e);
			release();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size s : sizes) {
				if (s.width <= width && s.height <= height
						&& (size.width > width || size.height > height || s.width * s.height > size.width * size.height)) {
					size = s;
				}
			}
		}
		parameters.setPreviewSize(size.width, size.height);
		camera.setParameters(parameters);
		previewWidth = width;
		previewHeight = height;
		if (activity instanceof Camera.PreviewCallback) {
			camera.setPreviewCallback((Camera.PreviewCallback) activity);
		}
		camera.startPreview();
		activity.onCameraStarted();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	/**
	 * Stops the preview and frees the camera for other programs.
	 */
	void release() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			activity.onCameraStopped();
		}
	}
}
