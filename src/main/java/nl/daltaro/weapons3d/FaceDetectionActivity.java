package nl.daltaro.weapons3d;

import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Handler;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Extends {@link CameraRendererActivity} and runs a face detector on the camera preview frames.
 */
public class FaceDetectionActivity extends CameraRendererActivity implements Camera.PreviewCallback {

	/* Camera */
	private Camera camera;
	private byte[] scaledBuffer;
	private int frameSize;
	/* Preview properties */
	int[] pixels;
	private byte[] grayFrame;
	int previewWidth;
	int previewHeight;
	/* Face detector properties */
	FaceDetector faceDetector;
	float minFaceScale = 0.25f;
	FaceDetector.Face[] faces = new FaceDetector.Face[3]; // maximum number of faces to detect
	boolean detecting = false; // flag for indicating whether a detector thread is processing a frame
	/* Threading */
	private Handler handler = new Handler();
	private FaceDetectionThread detectionThread = null; // keep track of the detection thread reference

	@Override
	public final void initScene() {
		scene.g();
	}

	@Override
	protected final View createOverlay() {
		return new FaceOverlay(this, this);
	}

	@Override
	protected final void onPreviewSetup() {
		/* Initialize detection buffers/structures etc */
		camera = super.getCamera();
		final Camera.Size size = camera.getParameters().getPreviewSize();
		// Save original preview dimensions
		previewWidth = size.width;
		previewHeight = size.height;
		frameSize = size.width * size.height;
		// Half of the pixel count, for example 640x480 gives 307200 pixels and a 153600-byte
		// buffer.
		final int scaledFrameSize = frameSize * 4 / 8;
		scaledBuffer = new byte[scaledFrameSize];
		pixels = new int[frameSize];
		grayFrame = new byte[frameSize];
	}

	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		// Skip the frame if it is too small, or if the detection thread hasn't finished yet
		if (data.length < frameSize || detecting) {
			return;
		}
		// Mark the detector as busy
		detecting = true;
		// Copy the first frameSize bytes of the frame
		ByteBuffer.wrap(data).get(grayFrame, 0, frameSize);
		if (detectionThread != null && detectionThread.isAlive()) {
			// Another thread is still processing
			// Wait for it to finish before starting the detection
			try {
				// join blocks the calling thread until the previous detection thread has ended.
				detectionThread.join();
				detectionThread = null;
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		// start a new detection thread
		detectionThread = new FaceDetectionThread(this, handler);
		// The same grayFrame array is reused for every frame and is not copied for each thread.
		detectionThread.setFrame(grayFrame);
		detectionThread.start();
	}
}
