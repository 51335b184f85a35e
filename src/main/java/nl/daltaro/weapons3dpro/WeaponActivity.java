/*
 * Weapon screen that renders a 3D scene over the camera preview and turns a frame into a saved
 * picture. onResume loads settings, an optional FaceTracker and an orientation tracker, and shows
 * the loading dialog. updateScene initializes the renderers once and draws each frame. A capture
 * runs in order: scheduleCapture sets a timer, the timed task sets captureRequested, and
 * updateScene stops input and reads the GL pixels. RenderCallback then takes them on the UI
 * thread, and resumePreview restarts everything. The activity finishes on every pause.
 */
package nl.daltaro.weapons3dpro;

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

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3dpro.render.SceneLoader;
import nl.daltaro.weapons3dpro.render.TextureBuffer;
import nl.daltaro.weapons3dpro.tracking.FaceTracker;

public class WeaponActivity extends CameraRendererActivity	{
	/**
	 * Non-null only when face tracking is enabled in settings at resume; when set, it is drawn
	 * before the weapon scene.
	 */
	FaceTracker overlay = null;
	TextureBuffer textureBuffer = new TextureBuffer();
	MotionSensor motionSensor;
 boolean sceneReady = false;
 AppSettings userSettings;
   ProgressDialog loadingDialog;
   ProgressDialog renderingDialog;
   SceneLoader faceRenderer;
   Light light;
   public Uri pictureUri;
   File pictureFile;
   OrientationTracker orientationTracker;
   PictureSaver pictureSaver;
   SaveTask saveTask;
   /**
    * Checked on the GL thread in updateScene, which clears it and performs the capture.
    */
   boolean captureRequested = false;
   /**
    * While false, key, touch and trackball input is ignored and updateScene stops drawing.
    */
   boolean inputEnabled = true;
   /**
    * Goes true after the first updateScene with a renderer and is never reset here.
    */
   private boolean initialized;
   LaunchConfig launchInfo;
   GoogleAnalyticsTracker tracker;
   InputHandler inputHandler;
CameraThread cameraThread;
	private Handler uiHandler = new UiHandler(this);
	byte[] pictureData = null;
	ByteBuffer capturedPixels = null;

	static void captureCamera(WeaponActivity activity)
	{
		// Static helper that takes the activity explicitly; it logs and tracks the request before
		// checking the camera.
		Log.i("WeaponActivity", "onCaptureCamera");
		activity.tracker.trackEvent("WeaponActivity", "takePicture", "", 0);
		Camera camera = activity.getCamera();
		if (camera == null)
		{
			Toast.makeText(activity, R.string.error_fail_connect_camera, Toast.LENGTH_LONG).show();
		}
		else
		{
			// Only the JPEG callback is given, so shutter and raw data are skipped and
			// PictureTakenCallback gets the compressed image.
			camera.takePicture(null, null, new PictureTakenCallback(activity));
		}
	}

	@Override
	public final void initScene()
	{
		Log.d("WeaponActivity", "initScene");
		// Posts an empty message to the UI handler first, then builds the scene on the renderer
		// side.
		uiHandler.sendMessage(uiHandler.obtainMessage());
		scene.g();
		light = new Light();
		light.c.g();
		// Specular and diffuse are both set to the same gray, 185 on each of red, green and blue.
		light.specular.r((short)185);
		light.specular.g((short)185);
		light.specular.b((short)185);
		light.diffuse.r((short)185);
		light.diffuse.g((short)185);
		light.diffuse.b((short)185);
		scene.lights().add(light);
		// Settings are applied after the light is added, so they act on the full scene.
		AppSettings.get(this).applyTo(scene);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The input handler sees key events before normal dispatch, and only while input is
		// enabled.
		if (this.inputEnabled)
			inputHandler.onKey(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Views get the touch first. inputHandler.onTouch decides the result only when no view
		// consumed it and input is enabled.
		return super.dispatchTouchEvent(event) ? true
				: this.inputEnabled ? inputHandler.onTouch(event) : false;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event)
	{
		if (this.inputEnabled)
			inputHandler.onTrackball(event);
		return super.dispatchTrackballEvent(event);
	}
	
	private boolean captureInProgress = false;
	private Timer captureTimer;
	public final void scheduleCapture()
	{
	    // captureInProgress blocks repeated requests until resumePreview. The capture task runs
	    // 1300 ms after the toast.
	    if(!captureInProgress)
	    {
	    	captureInProgress = true;
		    Log.i("WeaponActivity", "onCapturePictureClicked");
		    CaptureTask task = new CaptureTask(this);
	    	Toast.makeText(this, R.string.capture_started, Toast.LENGTH_SHORT).show();
		    // A new Timer is made for each accepted request; onPause cancels the latest one.
		    captureTimer = new Timer();
		    captureTimer.schedule(task, 1300L);
	    }
	    
	}
	private void stopCapture(){
		// Switches to on-demand rendering and pauses the camera thread, input and orientation.
		// Clearing inputEnabled also makes updateScene skip every later frame until resumePreview.
		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		cameraThread.stopRunning();
		inputHandler.pause();
		inputEnabled = false;
		orientationTracker.pause();
	}
	
	@Override
	public final void updateScene()
	{
		// Frames do nothing until the scene is ready and while input is disabled, which includes
		// the whole time between capture and resumePreview.
		if (this.sceneReady && this.inputEnabled)
		{
			Renderer r = Shared.renderer();
			if (r != null)
			{
				// Initialization needs the renderer's GL context, so it waits for the first frame
				// with a renderer and runs once.
				if (!this.initialized)
				{
					faceRenderer.init(r.gl(), userSettings.getSceneSetting(), userSettings.getRenderSetting());
					if (overlay != null)
						overlay.init(r.gl());
					this.initialized = true;
				}

				if (overlay != null)
				{
					overlay.draw(r.gl());
				}
				faceRenderer.render(textureBuffer, r.gl());
			}
			if (captureRequested)
			{
				captureRequested = false;
				stopCapture();
				// The read area uses the camera preview size, not the GL surface size.
				int width = getPreviewWidth(), height = getPreviewHeight();
				Renderer rr = Shared.renderer();
				if (rr != null)
				{
					GL10 gl = rr.gl();
					// Read the rendered frame back from the GL surface
					ByteBuffer buffer = ByteBuffer.allocateDirect(width * height
							* 4);

					buffer.order(ByteOrder.nativeOrder());
					// glReadPixels starts at the bottom-left corner, so rows arrive bottom row
					// first.
					gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA,
							GL10.GL_UNSIGNED_BYTE, buffer);
					capturedPixels = buffer;
					stopCapture();
					// The pixels are handed to the UI thread, because this method runs on the GL
					// thread.
					runOnUiThread(new RenderCallback(this));
				}
			}
		}
	}

	@Override
	protected final View createOverlayView()
	{
		View view = this.getLayoutInflater().inflate(R.layout.weapon_activity_overlay, null);
		 menuAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_anim);
		  menuView = view.findViewById(R.id.menu);
		  // The menu starts hidden; menuAnimation is loaded here for later use with it.
		  menuView.setVisibility(View.INVISIBLE);
		      view.findViewById(R.id.onCapturePictureClicked).setOnClickListener(new CapturePictureListener(this));
		    view.findViewById(R.id.onSharePicture).setOnClickListener(new SharePictureListener(this));
		    view.findViewById(R.id.onViewPicture).setOnClickListener(new ViewPictureListener(this));
			return view;
	}

	View menuView;
	Animation menuAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tracker = AnalyticsFactory.createTracker(this);
		// Launch data comes from the intent or the saved state and is saved back in
		// onSaveInstanceState.
		launchInfo = LaunchConfig.fromIntent(getIntent(), savedInstanceState);
		inputHandler = new InputHandler(this);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		ProgressDialog result;
		switch (id)
		{
		// Id 1 is the loading spinner and id 2 the picture-rendering spinner, and neither can be
		// cancelled by the user. Any other id returns null.
		case 1:
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("Loading Weapon");
			loadingDialog.setCancelable(false);
			result = loadingDialog;
			break;
		case 2:
			renderingDialog = new ProgressDialog(this);
			renderingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			renderingDialog.setMessage(getText(R.string.rendering_picture));
			renderingDialog.setCancelable(false);
			result = renderingDialog;
			break;
		default:
			result = null;
			break;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return OptionsMenuHelper.createMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_CAMERA)
		{
			// The hardware camera key starts a capture the same way as the on-screen button.
			scheduleCapture();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return OptionsMenuHelper.onItemSelected(item, this);
	}

	@Override
	public void onPause()
	{
		// The camera thread and any pending capture timer are stopped before super.onPause.
		cameraThread.stopRunning();
		if (captureTimer != null)
			captureTimer.cancel();
		super.onPause();
		userSettings = null;
		orientationTracker.stop();
		// A save still running is cancelled, since the activity finishes at the end of this
		// method.
		if (saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			saveTask.cancel(true);
		}
		orientationTracker = null;
		if (motionSensor != null)
			motionSensor.stop();
		if (faceRenderer != null)
			faceRenderer.release();
		if (overlay != null)
			overlay.release();
		ProHelper.onWeaponClosed(this);
		// Finishes on every pause, so leaving the screen ends it rather than keeping it in the
		// back stack.
		finish();
	}

	@Override
	public void onResume()
	{
		// Settings are read fresh on each resume, since onPause clears them.
		userSettings = AppSettings.get(this);
		if (userSettings.isFaceTrackingEnabled())
			overlay = new FaceTracker();
		else
			overlay = null;
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		// ROTATION_0 or ROTATION_180 counts as portrait.
		boolean portrait = defaultDisplay.getRotation() == Surface.ROTATION_0 || defaultDisplay.getRotation() == Surface.ROTATION_180;
		orientationTracker = new OrientationTracker(this, userSettings, portrait);
		// Shows the loading dialog (id 1) before the renderer resumes.
		showDialog(1);
		// The camera thread is only created here; this method does not start it.
		cameraThread = new CameraThread(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		launchInfo.saveTo(outState);
	}

	public final void resumePreview()
	{
		// Restarts the preview, which takePicture stops. Starting a new camera thread and clearing
		// captureInProgress lets the next capture be scheduled.
		if (getCamera() != null)
			getCamera().startPreview();
		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		cameraThread = new CameraThread(this);
		cameraThread.start();
		inputEnabled = true;
		captureInProgress = false;
	}

	public final void viewPicture()
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Opens the saved file as a PNG in a viewer and also passes pictureUri as the stream
		// extra.
		intent.setDataAndType(Uri.fromFile(pictureFile), "image/png");
		intent.putExtra(Intent.EXTRA_STREAM, pictureUri);
		startActivity(intent);
		Toast.makeText(this, R.string.toast_showing_picture, Toast.LENGTH_SHORT).show();
	}
}
