package nl.daltaro.weapons3d;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;

import javax.microedition.khronos.opengles.GL10;

import min3d.Shared;
import min3d.core.Renderer;
import min3d.vos.Light;

import nl.daltaro.weapons3d.effects.ExtraEffects;
import nl.daltaro.weapons3d.render.GlRecorder;
import nl.daltaro.weapons3d.render.PictureRenderer;

/**
 * Displays:
 * <ul>
 * <li>Camera preview</li>
 * <li>Rendered 3D scene</li>
 * </ul>
 */
public class WeaponActivity extends CameraRendererActivity {
	ScenePostProcessor processor;
	LoadWeaponTask loadTask;
	Light light;
	PictureSaver pictureSaver;
	/** Settings, initialized in 'onResume' */
	SettingsLoader settings;
	ExtraEffects extraEffects = null;
	/** Picture renderer drawn by the recorder */
	PictureRenderer pictureRenderer = new PictureRenderer();
	/** Responsible for managing the camera */
	CameraController cameraController;
	/** Responsible for dealing with input */
	InputController inputController;
	/** Arguments passed to the {@link WeaponActivity} */
	IntentParams intentParams;
	/** The file containing the captured picture */
	File pictureFile;
	public Uri pictureUri;
	/** Flag that is set when the scene is ready to be drawn */
	boolean sceneReady = false;
	/** Loading dialog */
	ProgressDialog loadingDialog;
	/** Rendering dialog */
	ProgressDialog renderingDialog;
	/** Flag that may be set from anywhere to indicate that the capture facility should take a screenshot. */
	boolean captureRequested = false;
	/** Flag indicating whether rendering and input are enabled */
	boolean renderingEnabled = true;
	private boolean sceneInitialized;
	/** Recorder that draws the picture renderer each frame */
	GlRecorder glRecorder;
	/** Analytics tracker */
	GoogleAnalyticsTracker tracker;
	/** Receives a message when the scene is initialized */
	private Handler uiHandler = new UiHandler(this);
	private boolean captureStarted = false;;
	/** Runs the scheduled capture; cancelled when the activity pauses */
	private Timer captureTimer;
	/** Used for drawing the capture */
	byte[] pixelBuffer = null;
	/** Used for drawing the capture */
	ByteBuffer screenBuffer = null;
	/** References for animation */
	View menuView;
	Animation menuAnimation;
	/** Task that runs the preview */
	PreviewTask previewTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = AnalyticsHelper.startTracker(this);
		intentParams = IntentParams.fromIntent(getIntent(), savedInstanceState);
		inputController = new InputController(this);
	}

	@Override
	public void onResume() {
		// Initialize settings
		settings = SettingsLoader.load(this);
		// Settings are reloaded on every resume, so extra effects follow the current setting.
		if (settings.isExtraEffectsEnabled()) {
			extraEffects = new ExtraEffects();
		} else {
			extraEffects = null;
		}
		// Determine the orientation
		Display display = getWindowManager().getDefaultDisplay();
		boolean portrait = false;
		try {
			// ROTATION_0 and ROTATION_180 count as portrait. Where getRotation does not exist,
			// portrait stays false.
			portrait = display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_180;
		} catch (NoSuchMethodError e) {
			// Rotation unavailable, keep the default
		}
		cameraController = new CameraController(this, settings, portrait);
		// Show the loading dialog
		showDialog(1);
		previewTask = new PreviewTask(this);
		// settings, cameraController and previewTask are all set before super.onResume runs.
		super.onResume();
	}

	/**
	 * Invoked when the activity loses focus. Cancels running tasks and frees up memory.
	 */
	@Override
	public void onPause() {
		// Cancel running tasks
		previewTask.shutdown();
		if (captureTimer != null) {
			captureTimer.cancel();
		}
		super.onPause();
		// Undo anything that is reloaded in onResume
		settings = null;
		// onPause relies on onResume having set cameraController, which is cleared right after
		// closing.
		cameraController.close();
		if (loadTask != null) {
			if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				loadTask.cancel(true);
			}
		}
		cameraController = null;
		if (processor != null) {
			processor.stop();
		}
		if (glRecorder != null) {
			glRecorder.release();
		}
		if (extraEffects != null) {
			extraEffects.release();
		}
		ProHelper.check(this);
		// Can't return to this activity, so finish
		finish();
	}

	@Override
	public final void initScene() {
		Log.d("WeaponActivity", "initScene");
		// Notify the handler
		uiHandler.sendMessage(uiHandler.obtainMessage());
		// Initialize the scene
		scene.g();
		light = new Light();
		light.c.g();
		light.specular.r((short) 185);
		light.specular.g((short) 185);
		light.specular.b((short) 185);
		light.diffuse.r((short) 185);
		light.diffuse.g((short) 185);
		light.diffuse.b((short) 185);
		// Attach to the min3d scene
		scene.lights().add(light);
		// Apply settings
		SettingsLoader.load(this).applyTo(scene);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (renderingEnabled) {
			inputController.onKey(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent event) {
		// Views get the touch first. The input controller only receives touches that no view
		// consumed, and only while rendering is enabled.
		return super.dispatchTouchEvent(event) ? true : renderingEnabled ? inputController.onTouch(event) : false;
	};

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		if (renderingEnabled) {
			inputController.onTrackball(event);
		}
		return super.dispatchTrackballEvent(event);
	}

	@Override
	public final void updateScene() {
		// Nothing is drawn until sceneReady is set, or while a capture has rendering disabled.
		if (sceneReady && renderingEnabled) {
			Renderer renderHolder = Shared.renderer();
			if (renderHolder != null) {
				// The recorder and extra effects are set up once, on the first frame that has a
				// render holder. sceneInitialized is only ever set to true.
				if (!sceneInitialized) {
					glRecorder.init(renderHolder.gl(), settings.getRecorderMode(), settings.getRecorderQuality());
					// initialize custom material properties
					if (extraEffects != null) {
						extraEffects.init(renderHolder.gl());
					}
					sceneInitialized = true;
				}
				// Set material properties
				if (extraEffects != null) {
					extraEffects.apply(renderHolder.gl());
				}
				// Draw scene
				glRecorder.draw(pictureRenderer, renderHolder.gl());
			}
			if (captureRequested) {
				// Cleared first so that each request captures exactly once.
				captureRequested = false;
				disableCapture();
				int height = getPreviewHeight();
				int width = getPreviewWidth();
				int count = width * height;
				Renderer captureRenderHolder = Shared.renderer();
				if (captureRenderHolder != null) {
					GL10 g = captureRenderHolder.gl();
					// Uses 4 bytes per RGBA pixel of the preview size, so 640x480 needs 1228800
					// bytes.
					ByteBuffer buff = ByteBuffer.allocateDirect(count * 4);
					buff.order(ByteOrder.nativeOrder());
					// glReadPixels uses a bottom-left origin, so the rows come out bottom-up.
					g.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buff);
					screenBuffer = buff;
					disableCapture();
					// Save the picture
					this.runOnUiThread(new PictureSaveRunnable(this));
				}
			}
		}
	}

	@Override
	protected final View createOverlay() {
		View view = getLayoutInflater().inflate(R.layout.weapon_activity_overlay, null);
		menuAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_anim);
		menuView = view.findViewById(R.id.menu);
		menuView.setVisibility(View.INVISIBLE);
		view.findViewById(R.id.onCapturePictureClicked).setOnClickListener(new CapturePictureClickListener(this));
		view.findViewById(R.id.onSharePicture).setOnClickListener(new SharePictureClickListener(this));
		view.findViewById(R.id.onViewPicture).setOnClickListener(new ViewPictureClickListener(this));
		return view;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1:
				loadingDialog = new ProgressDialog(this);
				loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Unlike the main screen's loading dialog, this one cannot be cancelled.
				loadingDialog.setMessage("Loading Weapon");
				loadingDialog.setCancelable(false);
				dialog = loadingDialog;
				break;
			case 2:
				renderingDialog = new ProgressDialog(this);
				renderingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				renderingDialog.setMessage(getText(R.string.rendering_picture));
				renderingDialog.setCancelable(false);
				dialog = renderingDialog;
				break;
			default:
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return MenuHelper.createMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA:
				beginCapture();
				handled = true;
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHelper.handleItem(item, this);
	}

	/**
	 * Schedules the capture of the scene
	 */
	public final void beginCapture() {
		// captureStarted is cleared when the preview restarts, so one capture is scheduled at a
		// time.
		if (!captureStarted) {
			captureStarted = true;
			Log.i("WeaponActivity", "onCapturePictureClicked");
			// Notify the user that the capture has started
			CaptureTimerTask captureTask = new CaptureTimerTask(this);
			Toast.makeText(this, R.string.capture_started, Toast.LENGTH_SHORT).show();
			// The capture task runs 1300 ms later on the Timer's own background thread, not the UI
			// thread.
			captureTimer = new Timer();
			captureTimer.schedule(captureTask, 1300);
		}
	}

	/**
	 * Takes a picture with the camera
	 */
	void onCaptureCamera() {
		Log.i("WeaponActivity", "onCaptureCamera");
		tracker.trackEvent("WeaponActivity", "takePicture", "", 0);
		Camera camera = getCamera();
		if (camera == null) {
			Toast.makeText(this, R.string.error_fail_connect_camera, Toast.LENGTH_LONG).show();
		} else {
			camera.takePicture(null, null, new PictureTakenCallback(this));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		intentParams.save(outState);
	}

	/**
	 * Disables rendering and input
	 */
	private void disableCapture() {
		// Disable continuous rendering while the capture is recorded
		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		// Disable and cleanup preview task
		previewTask.shutdown();
		// Disable input
		inputController.disable();
		renderingEnabled = false;
		cameraController.stopPreview();
	}

	public final void restartPreview() {
		// Resume drawing
		if (getCamera() != null) {
			getCamera().startPreview();
		}
		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		// A new PreviewTask is created because disableCapture shut the old one down.
		previewTask = new PreviewTask(this);
		previewTask.start();
		renderingEnabled = true;
		captureStarted = false;
	}

	public final void sharePicture() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Opens the picture file with ACTION_VIEW as a PNG, and also attaches pictureUri as
		// EXTRA_STREAM.
		intent.setDataAndType(Uri.fromFile(pictureFile), "image/png");
		intent.putExtra(Intent.EXTRA_STREAM, pictureUri);
		startActivity(intent);
		Toast.makeText(this, R.string.toast_showing_picture, Toast.LENGTH_SHORT).show();
	}

}
