/*
 * Robolectric tests of picture capture on the weapon screen. A shadow camera either fails to open
 * or hands over a known JPEG, and the fake GL fills every pixel read with a fixed pattern, so the
 * saved PNG can be checked as the GL image blended over the photo. startWeapon sets up the preview
 * and GL surface by hand and waits for loading to end. waitFor then drives the GL thread and the
 * main looper in 20 ms steps until a condition holds. setUp builds the JPEG and mounts storage;
 * tearDown restores StrictMode and pauses every screen a test started.
 */
package nl.daltaro.weapons3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import min3d.Shared;
import nl.daltaro.weapons3d.FakeGL;
import nl.daltaro.weapons3d.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeaponCaptureTest.DeviceCamera.class)
public class WeaponCaptureTest {
	/** The surface that the camera's 320x240 preview and the GL view fill. */
	private static final int W = 400, H = 240;

	/** The device's camera: busy when asked, and a takePicture that stops the preview and hands over a JPEG. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * Static, because Robolectric creates the shadow objects itself. setUp resets both before
		 * each test.
		 */
		static boolean busy;
		static byte[] jpeg;

		@Implementation
		protected static Camera open() {
			// Simulates another app holding the camera: open fails, as on a device.
			if (busy) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open();
		}

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
			// The picture is delivered at once on the calling thread. The preview is stopped
			// first, as a real capture does.
			stopPreview();
			jpegCallback.onPictureTaken(jpeg, null);
		}
	}

	/**
	 * Every controller is kept so tearDown can pause each screen, including earlier ones from
	 * looping tests.
	 */
	private final List<ActivityController<WeaponActivity>> controllers = new ArrayList<>();
	private WeaponActivity activity;
	private GLSurfaceView glView;
	private Dialog loading;
	/**
	 * The colour the JPEG actually decodes to, used instead of the erase colour because JPEG is
	 * lossy.
	 */
	private int photo;
	/**
	 * How many times GL pixels were read since loading ended, and when the last read happened.
	 */
	private int reads;
	private long readAt;

	@Before
	public void setUp() {
		// A 64x48 single-colour JPEG at quality 100 stands in for the camera's photo.
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xffc81e3c);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		DeviceCamera.jpeg = jpeg.toByteArray();
		DeviceCamera.busy = false;
		photo = BitmapFactory.decodeByteArray(DeviceCamera.jpeg, 0, DeviceCamera.jpeg.length).getPixel(0, 0);
		// Storage is mounted unless a test changes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void tearDown() {
		// The view test turns on death on file-URI exposure, a VM-wide policy. Setting LAX here
		// keeps it from reaching later tests.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		for (ActivityController<WeaponActivity> c : controllers) {
			c.pause();
		}
	}

	/** GL pixels, bottom row first: the lower half of the screen is the weapon (left opaque, right half-transparent), the upper half is clear. */
	private static int[] gl(int x, int row) {
		// Rows from H/2 = 120 up are the upper half, since row 0 is the bottom, and are fully
		// transparent. Below that, x under 200 is opaque and the rest has alpha 128.
		if (row >= H / 2) {
			return new int[] {9, 99, 199, 0};
		}
		return x < W / 2 ? new int[] {20, 220, 60, 255} : new int[] {250, 250, 10, 128};
	}

	/**
	 * The read callback counts the read, notes its time and fills four RGBA bytes per pixel. Pixel
	 * i is at x = i % W and row i / W, so i = 400 is x 0 of row 1.
	 */
	private final GL10 gl = FakeGL.create(buf -> {
		reads++;
		readAt = System.nanoTime();
		for (int i = 0; i < buf.capacity() / 4; i++) {
			int[] p = gl(i % W, i / W);
			for (int c = 0; c < 4; c++) {
				buf.put(i * 4 + c, (byte) p[c]);
			}
		}
	});

	/** Starts the weapon screen, its camera preview and GL surface, and waits for the weapon. */
	private void startWeapon() {
		// Weapon index 0 is chosen with no dual extra.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("weaponIndex", 0);
		ActivityController<WeaponActivity> controller = Robolectric.buildActivity(WeaponActivity.class, intent).setup();
		controllers.add(controller);
		activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The children are matched by type rather than position.
		for (int i = 0; i < content.getChildCount(); i++) {
			View v = content.getChildAt(i);
			if (v instanceof CameraPreview) {
				CameraPreview preview = (CameraPreview) v;
				preview.surfaceCreated(preview.getHolder());
				preview.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, W, H);
				// The camera is null when opening failed, as with a busy camera.
				if (preview.camera != null) {
					// A 320-wide preview is chosen for the 400x240 surface.
					assertEquals(320, preview.camera.getParameters().getPreviewSize().width);
				}
			} else if (v instanceof GLSurfaceView) {
				glView = (GLSurfaceView) v;
			}
		}
		// The loading dialog is taken before the GL surface starts the load, so later checks can
		// tell whether another dialog appeared.
		loading = ShadowDialog.getLatestDialog();
		Shared.renderer().onSurfaceCreated(gl, null);
		waitFor(() -> !loading.isShowing());
		// Reads during loading are not counted, so tests see only capture reads.
		reads = 0;
	}

	/** Plays the GL thread (a frame every 20 ms while the view renders continuously) until done. */
	private void waitFor(BooleanSupplier done) {
		// At most 500 rounds of 20 ms (about 10 s); the final assertion fails if the condition
		// never came true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			// Frames are drawn only while rendering is continuous. After capture switches to
			// when-dirty no further reads happen, which is what keeps reads at one.
			if (glView.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
				Shared.renderer().onDrawFrame(gl);
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	private boolean toasted(int res) {
		return ShadowToast.showedToast(activity.getText(res));
	}

	private List<ShadowContentResolver.InsertStatement> inserts() {
		return shadowOf(activity.getContentResolver()).getInsertStatements();
	}

	@Test
	public void captureLaysTheSceneOverThePhotoSavesAPngAndOffersShareAndView() {
		startWeapon();
		long clicked = System.nanoTime();
		activity.findViewById(R.id.onCapturePictureClicked).performClick();
		assertEquals(activity.getText(R.string.capture_started).toString(), ShadowToast.getTextOfLatestToast());
		View menu = activity.findViewById(R.id.menu);
		waitFor(() -> menu.getVisibility() == View.VISIBLE);

		// The capture read the GL pixels exactly once.
		assertEquals(1, reads);
		// The read came at least 1300 ms after the click, so the capture waits before grabbing the
		// scene.
		assertTrue((readAt - clicked) / 1000000 >= 1300);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, glView.getRenderMode());
		// A rendering progress dialog was made with its message and has been dismissed.
		ProgressDialog rendering = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getText(R.string.rendering_picture), shadowOf(rendering).getMessage());
		assertFalse(rendering.isShowing());

		String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
		File png;
		// The inserted media row gives the file's path and its PNG MIME type.
		try (Cursor row = activity.getContentResolver().query(activity.mediaUri, columns, null, null, null)) {
			assertTrue(row.moveToFirst());
			png = new File(row.getString(0));
			assertEquals("image/png", row.getString(1));
		}
		// The file lies in the external Pictures folder and is named after the weapon's class, an
		// underscore and .png.
		assertEquals(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), png.getParentFile());
		assertTrue(png.getName().startsWith(activity.weapon.getClass().getSimpleName() + "_"));
		assertTrue(png.getName().endsWith(".png"));

		// The expected picture as RGBA bytes (screen rows top-down), made into a Bitmap as the
		// program makes its own, so the host's byte order of ARGB_8888 applies to both.
		ByteBuffer want = ByteBuffer.allocateDirect(W * H * 4).order(ByteOrder.nativeOrder());
		// The photo's red, green and blue channels.
		int[] cam = {photo >> 16 & 0xff, photo >> 8 & 0xff, photo & 0xff};
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				// Screen row y, counted from the top, is GL row H-1-y, because GL rows start at
				// the bottom.
				int[] p = gl(x, H - 1 - y);
				for (int c = 0; c < 3; c++) {
					// Alpha blend of GL over photo, with the result opaque. For red in the lower
					// right: (250*128 + cam*127)/255.
					want.put((byte) ((p[c] * p[3] + cam[c] * (255 - p[3])) / 255));
				}
				want.put((byte) 255);
			}
		}
		want.position(0);
		Bitmap expected = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		expected.copyPixelsFromBuffer(want);
		Bitmap saved = BitmapFactory.decodeFile(png.getPath());
		assertEquals(W, saved.getWidth());
		assertEquals(H, saved.getHeight());
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				int a = saved.getPixel(x, y), b = expected.getPixel(x, y);
				for (int shift = 0; shift < 32; shift += 8) {
					// Each of the four channels may differ by 2 at most, allowing for rounding in
					// the blend and the PNG round trip.
					assertTrue("pixel " + x + "," + y, Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) <= 2);
				}
			}
		}

		// Share opens a chooser wrapping a SEND intent for a PNG whose stream is the media URI.
		activity.findViewById(R.id.onSharePicture).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(activity.mediaUri, send.getParcelableExtra(Intent.EXTRA_STREAM));

		// What Android switches on for an app that targets Android 7 (SDK 24) or later.
		if (activity.getApplicationInfo().targetSdkVersion >= 24) {
			ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		}
		// Under that policy, starting a view intent with a file URI would throw, so reaching the
		// checks shows the intent carries the content URI.
		activity.findViewById(R.id.onViewPicture).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(activity.mediaUri, view.getData());
		// The viewer gets read permission on the URI.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		assertEquals("image/png", view.getType());
		assertTrue(toasted(R.string.toast_showing_picture));
	}

	@Test
	public void cameraKeyWithTheCameraInUseTellsItCannotConnectAndTheLiveViewResumes() {
		DeviceCamera.busy = true;
		startWeapon();
		// The camera key starts a capture just like the capture button.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		assertEquals(activity.getText(R.string.capture_started).toString(), ShadowToast.getTextOfLatestToast());
		// Waits for the cannot-connect toast and for continuous rendering to return.
		waitFor(() -> toasted(R.string.error_fail_connect_camera) && glView.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		// The GL pixels were read once before opening the camera failed, and nothing was saved.
		assertEquals(1, reads);
		assertTrue(inserts().isEmpty());
		// A second press captures again and reads reach two, so the screen keeps working after the
		// failure.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		waitFor(() -> reads == 2);
	}

	@Test
	public void leavingWithinTheCaptureDelayDropsTheCapture() throws InterruptedException {
		startWeapon();
		// Collects exceptions that escape any thread while the capture delay runs.
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			activity.findViewById(R.id.onCapturePictureClicked).performClick();
			// The screen is paused right after the click. Its controller is dropped from the list
			// so tearDown does not pause it again.
			controllers.remove(0).pause();
			// 1600 ms outlasts the delay of at least 1300 ms seen in the first test.
			Thread.sleep(1600);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(Collections.emptyList(), crashes);
	}

	@Test
	public void pictureWithoutDataSaysSoAndSavesNothing() {
		// A null picture reaches the JPEG callback as no data.
		DeviceCamera.jpeg = null;
		startWeapon();
		activity.findViewById(R.id.onCapturePictureClicked).performClick();
		waitFor(() -> toasted(R.string.toast_camera_data_null));
		// The loading dialog is still the latest dialog, so no rendering dialog was created.
		assertEquals(loading, ShadowDialog.getLatestDialog());
		assertTrue(inserts().isEmpty());
	}

	@Test
	public void storageReadOnlyOrNotMountedSavesNothingAndTheLiveViewResumes() {
		String[] states = {Environment.MEDIA_MOUNTED_READ_ONLY, Environment.MEDIA_REMOVED};
		int[] messages = {R.string.storage_read_only, R.string.storage_not_mounted};
		for (int i = 0; i < states.length; i++) {
			// Each unusable storage state has its own message.
			ShadowEnvironment.setExternalStorageState(states[i]);
			startWeapon();
			activity.findViewById(R.id.onCapturePictureClicked).performClick();
			// Copied to a local so the lambda can capture it.
			int message = messages[i];
			waitFor(() -> toasted(message) && glView.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			assertEquals(1, reads);
			assertTrue(inserts().isEmpty());
			// After the failure the menu stays hidden, the preview runs again and no media URI is
			// set.
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu).getVisibility());
			assertTrue(shadowOf(activity.getCamera()).isPreviewing());
			assertNull(activity.mediaUri);
		}
	}
}
