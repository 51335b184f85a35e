/*
 * Shadows FaceDetector's native calls so each detection records the bitmap it got and its corner
 * gray level, returns a chosen face count, and can be held on a latch. startCamera fires the
 * preview's surface callbacks itself, frames go in through invokePreviewCallback, and detect waits
 * for the overlay's invalidation. Together these let the tests check frame scaling, brightness,
 * the face box drawn, and which frames are skipped or dropped.
 */
package nl.daltaro.weapons3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceDetectionActivityTest.FaceDetectorDevice.class)
public class FaceDetectionActivityTest {

	/** Plays the device's detector: {@code faces} faces at (40, 30), eyes 10 apart; holds at {@code gate}. */
	@Implements(FaceDetector.class)
	public static class FaceDetectorDevice {
		/**
		 * Volatile and copy-on-write because the tests only pass when detection runs off the
		 * thread that delivers frames.
		 */
		static volatile int faces;
		static volatile CountDownLatch gate;
		static volatile Bitmap seen;
		static final List<Integer> grayLevels = new CopyOnWriteArrayList<>();

		@Implementation
		protected int fft_detect(Bitmap bitmap) throws InterruptedException {
			seen = bitmap;
			// Keeping the top two bits of red makes 0x40, 0x80 and 0xc0 read as 1, 2 and 3, and
			// any red value in the same 64-wide band reads alike.
			grayLevels.add(Color.red(bitmap.getPixel(0, 0)) >> 6);
			// A zero latch lets this return at once; a latch of one keeps detection busy until the
			// test counts down, for at most five seconds.
			gate.await(5, TimeUnit.SECONDS);
			return faces;
		}

		@Implementation
		protected void fft_get_face(FaceDetector.Face face, int i) {
			ReflectionHelpers.setField(face, "mMidPointX", 40f);
			ReflectionHelpers.setField(face, "mMidPointY", 30f);
			ReflectionHelpers.setField(face, "mEyesDist", 10f);
		}
	}

	private FaceDetectionActivity activity;
	private View overlay;

	@Before
	public void setUp() {
		FaceDetectorDevice.faces = 1;
		FaceDetectorDevice.gate = new CountDownLatch(0);
		FaceDetectorDevice.grayLevels.clear();
	}

	private Camera startCamera(int width, int height) {
		activity = Robolectric.setupActivity(FaceDetectionActivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof CameraPreview) {
				CameraPreview preview = (CameraPreview) content.getChildAt(i);
				SurfaceHolder holder = preview.getHolder();
				// Calling the callbacks directly opens the camera, and surfaceChanged registers
				// the activity as preview callback and starts the preview at the given size.
				preview.surfaceCreated(holder);
				preview.surfaceChanged(holder, PixelFormat.OPAQUE, width, height);
			}
		}
		overlay = activity.view;
		// Cleared so that only an invalidation caused by a later detection counts.
		shadowOf(overlay).clearWasInvalidated();
		return activity.getCamera();
	}

	private static byte[] frame(int length, int luminance) {
		byte[] data = new byte[length];
		Arrays.fill(data, (byte) luminance);
		return data;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls for about five seconds at most, idling the main looper each round so work posted
		// back from detection runs.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	private void detect(Camera camera, byte[] frame) throws InterruptedException {
		shadowOf(overlay).clearWasInvalidated();
		shadowOf(camera).invokePreviewCallback(frame);
		waitFor(() -> shadowOf(overlay).wasInvalidated());
	}

	/** Draws the window's content as the framework does (each child through the parent). */
	private ShadowCanvas drawScreen() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
		ReflectionHelpers.callInstanceMethod(activity.findViewById(android.R.id.content), "dispatchDraw",
				ClassParameter.from(Canvas.class, canvas));
		return shadowOf(canvas);
	}

	@Test
	public void previewFrameIsSearchedAndFaceBoxed() throws Exception {
		Camera camera = startCamera(640, 480);
		// 640*480*3/2 bytes is a YUV 4:2:0 frame of that size; the detector is expected to get a
		// quarter-size 160x120 bitmap of it.
		detect(camera, frame(640 * 480 * 3 / 2, 0x80));
		assertEquals(160, FaceDetectorDevice.seen.getWidth());
		assertEquals(120, FaceDetectorDevice.seen.getHeight());
		assertEquals(Arrays.asList(2), FaceDetectorDevice.grayLevels);
		ShadowCanvas screen = drawScreen();
		assertEquals(1, screen.getRectPaintHistoryCount());
		// The face at (40, 30) with eyes 10 apart, scaled by 4 to the 640x480 screen, gives a box
		// centred at (160, 120) with half-width 40.
		assertEquals(new RectF(120, 80, 200, 160), screen.getDrawnRect(0).rect);
		assertEquals(0xff33ff33, screen.getDrawnRect(0).paint.getColor());

		FaceDetectorDevice.faces = 0;
		// With no faces found, the next drawing has no box, so the old box is not kept.
		detect(camera, frame(640 * 480 * 3 / 2, 0x80));
		assertEquals(0, drawScreen().getRectPaintHistoryCount());
	}

	@Test
	public void shortFramesSkippedAndFramesDroppedWhileDetecting() throws Exception {
		Camera camera = startCamera(320, 240);
		FaceDetectorDevice.gate = new CountDownLatch(1);
		// One byte short of a 320x240 luma plane; the test expects the activity to skip this
		// frame.
		shadowOf(camera).invokePreviewCallback(frame(320 * 240 - 1, 0x40));
		shadowOf(camera).invokePreviewCallback(frame(320 * 240, 0x40));
		waitFor(() -> FaceDetectorDevice.grayLevels.size() == 1);
		// Arrives while the detector is held on the gate and is dropped; its level 2 never appears
		// in grayLevels.
		shadowOf(camera).invokePreviewCallback(frame(320 * 240, 0x80));
		FaceDetectorDevice.gate.countDown();
		waitFor(() -> shadowOf(overlay).wasInvalidated());
		assertEquals(80, FaceDetectorDevice.seen.getWidth());

		detect(camera, frame(320 * 240, 0xc0));
		assertEquals(Arrays.asList(1, 3), FaceDetectorDevice.grayLevels);
	}
}
