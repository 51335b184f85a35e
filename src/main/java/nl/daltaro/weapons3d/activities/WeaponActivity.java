/*
 * Overlays a 3D weapon drawn with min3d on the camera view, animates it and saves snapshots that
 * combine both. onResume builds the settings, optional blood particles, hardware facade and an
 * unstarted updater, and shows a loading spinner. When the GL thread calls initScene, a message
 * starts LoadTask, which loads the weapon in the background and then, on the UI thread, adds it to
 * the scene and starts the hardware and the updater. The updater thread advances the shared
 * WeaponState about every 33 ms while updateScene draws it on the GL thread, and both do nothing
 * until weaponLoaded and weaponActive are true. A capture runs from a timer, to a GL pixel read,
 * to a camera JPEG, to RenderAndSavePictureTask, which merges and saves the picture before the
 * menu is shown or the live view resumes.
 */
package nl.daltaro.weapons3d.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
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
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import min3d.Shared;
import min3d.core.Renderer;
import min3d.vos.Light;

import nl.daltaro.weapons3d.ActivityUtil;
import nl.daltaro.weapons3d.HardwareFacade;
import nl.daltaro.weapons3d.ImageStorage;
import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.Settings;
import nl.daltaro.weapons3d.WeaponChoice;
import nl.daltaro.weapons3d.WeaponSoundEffects;
import nl.daltaro.weapons3d.WeaponsDatabase;
import nl.daltaro.weapons3d.descriptors.WeaponDescription;
import nl.daltaro.weapons3d.particlesystem.BloodParticleSystem;
import nl.daltaro.weapons3d.weapons.Weapon;
import nl.daltaro.weapons3d.weapons.WeaponState;

public class WeaponActivity extends CameraRendererActivity {

	/**
	 * Dialog ids passed to showDialog and built in onCreateDialog.
	 */
	private static final int PROGRESS_DIALOG = 1;
	private static final int PROGRESS_PICTURE = 2;

	private Controller controller;
	private HardwareFacade hardware;

	WeaponSoundEffects sounds;
	
	private UpdaterThread updater;
	private LoadTask task;
	
	BloodParticleSystem blood = null;

	/**
	 * Shared without locking: the updater thread changes tick and ammo, and weapon.onDraw reads it
	 * on the GL thread.
	 */
	WeaponState state = new WeaponState();
	Weapon weapon;
	/**
	 * Set only at the end of LoadTask.onPostExecute, so neither the GL thread nor the updater uses
	 * weapon before it is loaded.
	 */
	private boolean weaponLoaded = false;
	
	Light _light;
		
    private ProgressDialog progressDialog;
    private RenderAndSavePictureTask renderTask;
    private ProgressDialog pictureProgressDialog;

	private Settings settings;

	/**
	 * Set by the capture timer's thread and read once on the GL thread in updateScene; false again
	 * after that frame.
	 */
	private boolean captureGlPixels = false;
	/**
	 * False while a capture is in progress, which blocks input forwarding, ticking and drawing.
	 */
	private boolean weaponActive = true;

	private WeaponChoice choice;

	private ProgressBar progressBar;
	
	/**
	 * initScene runs on the GL thread. The message moves the LoadTask start onto this handler's
	 * thread, the one that created the activity, so AsyncTask callbacks run on the UI thread.
	 */
	private Handler glAvailableHandler = new Handler() {
		public void handleMessage(Message msg) {
			task = new LoadTask();
			task.execute();
		};
	};

	/**
	 * Guards against overlapping captures. Cleared only in activate.
	 */
	private boolean capturePictureClicked = false;

	private Timer captureTimer;

	private File pngFile;

	public Uri mediaUri;

	private Animation menuAnim;

	private View menu;

	/**
	 * cameraPixels holds the camera JPEG and glPixels the RGBA frame read back from GL.
	 * RenderAndSavePictureTask consumes both.
	 */
	private byte[] cameraPixels = null;
	private ByteBuffer glPixels = null;

	/**
	 * GL-side set-up of the weapon and blood needs the live context, so it is done once, on the
	 * first frame drawn after loading.
	 */
	private boolean sceneInitialized;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
		// Read from the launching intent, or from the saved bundle when one exists.
		// onSaveInstanceState writes it back.
		choice = WeaponChoice.fromIntent(getIntent(), savedInstanceState);
		controller = new Controller(this);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	choice.toBundle(outState);
    }
    

	@Override
	public void onResume() {
		settings = Settings.getInstance(WeaponActivity.this);

		// Rebuilt on each resume. LoadTask may still set it to null later if the weapon isn't
		// bloody.
		if (settings.isBloodEnabled()){
			blood = new BloodParticleSystem(60, 33);
		} else {
			blood=null;
		}
		
		Display display = getWindowManager().getDefaultDisplay();
		
		boolean landScapeIsDefault = false;
		try {
			// ROTATION_0 and ROTATION_180 are the natural orientation and its upside-down form.
			// Devices without getRotation fall back to false.
			landScapeIsDefault = display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_180;
		} catch (NoSuchMethodError e){
			landScapeIsDefault = false;
		} 
		hardware = new HardwareFacade(this, settings, landScapeIsDefault);

		// The spinner stays up until LoadTask.onPostExecute hides it.
		showDialog(PROGRESS_DIALOG);
		
		// Created but not started here. LoadTask.onPostExecute starts it, so onPause may stop a
		// thread that never ran.
		updater = new UpdaterThread();
		
		super.onResume();
	}
	
	@Override
	protected View getOverlayView() {
		View layout = getLayoutInflater().inflate(R.layout.weapon_activity_overlay, null);
		
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);

		menuAnim = AnimationUtils.loadAnimation(this, R.anim.menu_anim);
		
		menu = layout.findViewById(R.id.menu);
		// Stays hidden until RenderAndSavePictureTask has saved a picture.
		menu.setVisibility(View.INVISIBLE);
		
		layout.findViewById(R.id.onCapturePictureClicked).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCapturePictureClicked(v);
			}
		});
		
		layout.findViewById(R.id.onSharePicture).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSharePicture(v);
			}
		});

		layout.findViewById(R.id.onViewPicture).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onViewPicture(v);
			}
		});
		return layout;
	}

	@Override
	public void onPause() {
		// Each pause finishes the activity, so the updater, hardware and GL resources are released
		// once, and a resume always builds them fresh. A capture still waiting is dropped.
		updater.stopThread();
		if (captureTimer != null){
			captureTimer.cancel();
		}
		super.onPause();
		settings = null;
		hardware.stopHardwareServices();
		// Cancelling prevents onPostExecute from starting the hardware and updater after they have
		// been torn down.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED){
			task.cancel(true);
		}
		hardware = null;
		if (sounds != null){
			sounds.release();
		}
		if (weapon != null){
			weapon.deinitGL();
		}
		if (blood != null){
			blood.deinit();
		}
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id){
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setMessage("Loading Weapon");
	        progressDialog.setCancelable(false);
	        return progressDialog;
		case PROGRESS_PICTURE:
	        pictureProgressDialog = new ProgressDialog(this);
	        pictureProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        pictureProgressDialog.setMessage(getText(R.string.rendering_picture));
	        pictureProgressDialog.setCancelable(false);
			return pictureProgressDialog;
		}
		return null;
	}

	public void onWeaponShown(){
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return ActivityUtil.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ActivityUtil.onOptionsItemSelected(item, this);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Key and trackball input reach the controller only while the weapon is live, not during a
		// capture.
		if (weaponActive){
			controller.onKeyEvent(e);
		}
		return super.dispatchKeyEvent(e);
	}
	
	
	@Override
	public boolean dispatchTrackballEvent(MotionEvent e) {
		if (weaponActive){
			controller.onTrackballEvent(e);
		}
		return super.dispatchTrackballEvent(e);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// The overlay views get the event first. The controller sees a touch only if nothing in
		// the view hierarchy consumed it and the weapon is live.
		return super.dispatchTouchEvent(e) || (weaponActive && controller.onTouchEvent(e));
	}
	
	@Override
	public void initScene() {
		Log.d("WeaponActivity", "initScene");
		// Loading cannot start from this GL thread, so it is handed off to the handler.
		glAvailableHandler.sendMessage(glAvailableHandler.obtainMessage());

        // A transparent background leaves untouched pixels at alpha 0, which the picture merge
        // treats as camera pixels.
        scene.backgroundTransparent(true);

        _light = new Light();
		_light.position.setZ(4);
		// The diffuse colour stays 185 per channel, but onUpdate overwrites the specular colour on
		// every tick.
		short mag = 185;
		_light.specular.r(mag);
		_light.specular.g(mag);
		_light.specular.b(mag);
		_light.diffuse.r(mag);
		_light.diffuse.g(mag);
		_light.diffuse.b(mag);
		scene.lights().add(_light);
	}
	
	@Override
	public void updateScene() {
		if (weaponLoaded && weaponActive){
			Renderer renderer = Shared.renderer();			
			if (renderer != null){
				// initGL needs the GL context, so it happens here rather than in LoadTask.
				if (!sceneInitialized){
					//init gl state
					weapon.initGL(renderer.gl(), settings.isBulletsEnabled(), settings.isGunfireEnabled());
					if (blood != null){
						blood.init(renderer.gl());
					}
					sceneInitialized = true;
				}
				if (blood != null){
					blood.draw(renderer.gl());
				}
				weapon.onDraw(state, renderer.gl());
			}
			// Checked after drawing, so the read-back includes this frame's weapon. The renderer
			// stops drawing continuously before the camera shot.
			if (captureGlPixels){
				captureGlPixels = false;
				deactivate();
				capturePictureFromOpenGL();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware camera key starts the same delayed capture as the on-screen button.
		if (keyCode == KeyEvent.KEYCODE_CAMERA){
			onCapturePictureClicked(null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onCapturePictureClicked(View target) {
		// The flag is cleared when the live view resumes, so one capture runs at a time.
		if (!capturePictureClicked ){
			capturePictureClicked = true;
			Log.i("WeaponActivity", "onCapturePictureClicked");
			// Runs on the Timer thread after 1300 ms. It freezes the animation and vibration and
			// leaves the pixel read to the GL thread.
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					updater.stopThread();
					hardware.stopVibrate();
					captureGlPixels = true;
				}
			};
			Toast.makeText(this, R.string.capture_started, Toast.LENGTH_SHORT).show();
			// The timer thread only sets flags. The actual read happens on the next GL frame in
			// updateScene. Leaving the screen cancels the timer.
			captureTimer = new Timer();
			captureTimer.schedule(task, 1300);
		}
	}
	
	/**
	 * Called on the UI thread after the GL frame has been read. Only the third, JPEG, callback of
	 * takePicture is supplied.
	 */
	private void onCaptureCamera(){
		Log.i("WeaponActivity", "onCaptureCamera");
		Camera camera = getCamera();
		if (camera == null){
			Toast.makeText(this, R.string.error_fail_connect_camera, Toast.LENGTH_LONG).show();
			activate();
		} else {
			camera.takePicture(null, null, new Camera.PictureCallback() {
				
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					Log.i("WeaponActivity", "JpegCallback: " + data);
					// Stored only when no earlier JPEG is waiting. RenderAndSavePictureTask sets
					// it back to null after decoding.
					if (cameraPixels == null){
						cameraPixels = data;
					}
					// Without image data no picture can be composed, so the live view resumes.
					if (data == null){
						Toast.makeText(WeaponActivity.this, R.string.toast_camera_data_null, Toast.LENGTH_LONG).show();
						activate();
					} else {
						showDialog(PROGRESS_PICTURE);
						renderTask = new RenderAndSavePictureTask();
						renderTask.execute();
					}
				}
			});
		}

}
	
	/**
	 * RENDERMODE_WHEN_DIRTY stops continuous redraws, so the scene holds still while the picture
	 * is taken and merged.
	 */
	public void deactivate(){
		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		updater.stopThread();
		controller.stopShooting();
		weaponActive = false;
		hardware.stopVibrate();
	}
	
	/**
	 * A new UpdaterThread is needed because a stopped Thread cannot be started again. The camera
	 * preview is restarted because takePicture stops it.
	 */
	public void activate(){
		if (getCamera() != null){
			getCamera().startPreview();
		}
		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		updater = new UpdaterThread();
		updater.start();
		weaponActive = true;
		capturePictureClicked = false;
		if (progressBar != null){
			progressBar.setVisibility(View.GONE);
		}
	}
	
	private void capturePictureFromOpenGL(){
		// For example, 800×480 gives 384,000 pixels, so the buffer below is 1,536,000 bytes.
		int width = getWidth(), height = getHeight();
		int size = width * height;
		
		Renderer renderer = Shared.renderer();			
		if (renderer != null){
		    GL10 gl = renderer.gl();
	        ByteBuffer buf = ByteBuffer.allocateDirect(size * 4); //4 bytes per RGBA pixel
	        buf.order(ByteOrder.nativeOrder());
	        // Must run on the GL thread with the context current, which is why updateScene calls
	        // this method. GL returns rows bottom-first.
	        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);             
			glPixels = buf;
			deactivate();
			// The camera call and toasts must run on the UI thread, not the GL thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					onCaptureCamera();
				}
			});
		}
	}

	/**
	 * Shares mediaUri, which saveBitmap set for the last stored picture.
	 */
	public void onSharePicture(View target){
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/png");
        String msg = "I shot somebody with #3DWeapons";
		intent.putExtra(Intent.EXTRA_SUBJECT, msg);
        intent.putExtra("sms_body", msg);
        intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        intent = Intent.createChooser(intent,  getText(R.string.share_picture));
		startActivity(intent);
	}
	
	/**
	 * Resets the progress bar to a determinate 0–100 display, shows it and shows a toast.
	 */
	public void onSharePictureUpload(View target){
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setIndeterminate(false);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		Toast.makeText(this, R.string.toast_upload_started, Toast.LENGTH_LONG).show();
	}
	
	public void onViewPicture(View target){
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // From Android 7 a file: link may not leave the app: the viewer gets the media store's entry.
        intent.setDataAndType(this.mediaUri, "image/png");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, this.mediaUri);
        startActivity(intent);
        Toast.makeText(this, R.string.toast_showing_picture, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Game loop: each pass calls onUpdate and then sleeps 33 ms, giving just under 30 ticks per
	 * second.
	 */
	class UpdaterThread extends Thread {
		
		/**
		 * volatile so that stopThread, called from the UI, timer or capture paths, is seen by the
		 * loop. The loop exits within one sleep and is not interrupted.
		 */
		private volatile boolean stop = false;
		private long timeout = 33;

		void stopThread(){
			stop = true;
		}

		public void run(){
			while(!stop){
				onUpdate();
				try {
					Thread.sleep(timeout);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		private void onUpdate(){
			if (weaponLoaded && weaponActive){
				// Advanced only while loaded and live, so animation and ammo freeze during a
				// capture.
				state.tick++;
				
				if (blood != null){
					blood.update();
				}				
				weapon.onTick(state.tick, state, hardware);
				
				//simulate light ripple
				short mag = 25;
				if (state.isShooting){
					// While shooting, the specular level cycles every 10 ticks: tick 7 gives
					// 7×23+25 = 186, with a range of 25 to 232. Otherwise it is 25.
					mag = (short) (state.tick%10 * 23 + mag);
				}
				_light.specular.r(mag);
				_light.specular.g(mag);
				_light.specular.b(mag);
				
				//ammo drains every other tick while shooting
				if (state.isShooting){
					// tick%2 is 1 only on odd ticks, so one round is used every two ticks. For
					// example, 30 rounds last 60 ticks, about two seconds.
					state.ammo -= state.tick%2;
					if (state.ammo == 0){
						controller.stopShootingCauseAmmoEmpty();
					}
				}
			}
		}
		
	}
	
	/**
	 * Runs off the UI thread. It merges the camera JPEG under the GL frame, saves a PNG and
	 * reports messages through publishProgress.
	 */
	class RenderAndSavePictureTask extends AsyncTask<Void, CharSequence, Void> {

		private boolean outOfMemory = false;

		@Override
		protected Void doInBackground(Void...v) {
			int width = getWidth(), height = getHeight();
			int size = width*height;
			Log.d("RenderAndSavePictureTask", "GL size: " + width + "x" + height + ", ratio: " + ((float)width/height) );

			if (cameraPixels == null){
				publishProgress("Camera pixels null, is your camera in use by another program?");
			} else {
				try {
					Bitmap cameraBitmap = BitmapFactory.decodeByteArray(cameraPixels, 0, cameraPixels.length);
					// The aspect ratio is only logged. The scaling below stretches the camera
					// image to the GL size whatever its shape.
					float aspectRatio = (float)cameraBitmap.getWidth()/cameraBitmap.getHeight();
					Log.d("RenderAndSavePictureTask", "Camera size: " + cameraBitmap.getWidth() + "x" + cameraBitmap.getHeight() + ", ration: " + aspectRatio );
					// Cleared so the next capture can store fresh camera data.
					cameraPixels = null;
					//resize to our resolution
					System.gc(); //free memory before scaling, which may otherwise run out of memory
					cameraBitmap = Bitmap.createScaledBitmap(cameraBitmap, width, height, true);
										
					//flip vertically the data: glReadPixels result is upside-down
					int rows = height/2;
					for (int r=0; r<rows; r++){
						for (int i=0; i<width*4; i++){
							int posTop = r*width*4+i;
							int posBottom = (height-r-1)*width*4+i;
							if (posTop < posBottom){
								byte top = glPixels.get(posTop);
								byte bottom = glPixels.get(posBottom);
								glPixels.put(posTop, bottom);
								glPixels.put(posBottom, top);
							}
						}						
					}
					// Pixels are visited in row-major order. y starts at −1 so that the first x ==
					// 0 makes it row 0. Relative gets and puts advance the buffer 4 bytes per
					// pixel.
					int y = -1;
					for (int i=0; i<size; i++){
						int x = i%width;
						if (x == 0) y++;
						int pos = glPixels.position();
						// The alpha byte is peeked with an absolute get, so the position stays on
						// the pixel's red byte.
						byte alpha = glPixels.get(pos + 3);
						glPixels.position(pos);
						// Nothing was drawn here, so the camera colour is used at full opacity.
						if (alpha == 0){
							//camera
							int c = cameraBitmap.getPixel(x, y);
							byte R = (byte) (((c & 0x00ff0000) >> 16) & 0xff);
							byte G = (byte) (((c & 0x0000ff00) >> 8) & 0xff);
							byte B = (byte) (((c & 0x000000ff) >> 0) & 0xff);
							glPixels.put(R);
							glPixels.put(G);
							glPixels.put(B);
							glPixels.put((byte) 0xff);
						} else {
							//gl						
							byte r = glPixels.get();
							byte g = glPixels.get();
							byte b = glPixels.get();
							int ia = glPixels.get() & 0xff;
							if (ia != 0){
								//blend gl pixel over camera pixel
								int ir = r & 0xff;
								int ig = g & 0xff;
								int ib = b & 0xff;
								
								int c = cameraBitmap.getPixel(x, y);

								// For example, alpha 128 gives 0.5, so GL red 200 over camera red
								// 100 becomes 150. Alpha 255 gives 0.996, keeping about 199.
								float blend = ia / 256f;

								byte R = (byte) (((c & 0x00ff0000) >> 16) & 0xff);
								byte G = (byte) (((c & 0x0000ff00) >> 8) & 0xff);
								byte B = (byte) (((c & 0x000000ff) >> 0) & 0xff);

								int iR = R & 0xff;
								int iG = G & 0xff;
								int iB = B & 0xff;

					            ir = (int) (ir * blend + iR * (1 - blend));
					            ig = (int) (ig * blend + iG * (1 - blend));
					            ib = (int) (ib * blend + iB * (1 - blend));
								
								// Casting to byte keeps the low 8 bits, so subtracting 256 changes
								// nothing: 150−256 = −106 is stored as 0x96, which is 150.
								r = (byte) (ir-0x100);
								g = (byte) (ig-0x100);
								b = (byte) (ib-0x100);
								glPixels.position(pos);
								glPixels.put(r);
								glPixels.put(g);
								glPixels.put(b);
								glPixels.put((byte) 0xff);
							}
						}					
					}
					// copyPixelsFromBuffer reads the buffer's R, G, B, A bytes directly into the
					// ARGB_8888 pixels. The position is reset because the loop left it at the end.
					Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					glPixels.position(0);
					bitmap.copyPixelsFromBuffer(glPixels);
					pngFile = saveBitmap(bitmap);
				} catch (OutOfMemoryError e){
					outOfMemory = true;
				} 
			}
			return null;
		}

		private File saveBitmap(Bitmap bitmap) {
			// The name combines the weapon class name with a timestamp at one-second resolution.
			CharSequence timeString = DateFormat.format("MM-dd-y_hh_mm_ss", System.currentTimeMillis());
			String fileName = WeaponActivity.this.weapon.getClass().getSimpleName() + "_" + timeString + ".png";

			// Read-only or unmounted storage produces a toast and a null result.
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
				publishProgress(getText(R.string.storage_read_only));
			} else if (!Environment.MEDIA_MOUNTED.equals(state)){
				publishProgress(getText(R.string.storage_not_mounted));
			} else {
				try {

					ImageStorage storage = new ImageStorage(WeaponActivity.this);
					File file = storage.store(fileName, bitmap);

					if (file != null){
						// Used later by onSharePicture and onViewPicture.
						mediaUri  = storage.getLastMediaUri();
						return file;
					}
				}
				catch (Exception e) {
					Log.i("WeaponActivity", "Failed saving picture " + e);
					publishProgress(getText(R.string.storage_exception).toString() + e);
		        	e.printStackTrace();
				}
			}
			// A null result makes onPostExecute return to the live view.
			return null;
		}

		@Override
		protected void onProgressUpdate(CharSequence... progress) {
			Toast.makeText(WeaponActivity.this, progress[0], Toast.LENGTH_LONG).show();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (outOfMemory){
				Toast.makeText(WeaponActivity.this, getString(R.string.error_out_of_memory), Toast.LENGTH_LONG).show();
				finish();
			}
			if (pictureProgressDialog != null){
				pictureProgressDialog.hide();
			} 
			// On failure the weapon comes back to life. On success the menu fades in and the scene
			// stays deactivated.
			if (pngFile == null){
				activate();
			} else {
				menu.setAnimation(menuAnim);
				menuAnim.start();
				menu.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Reads the chosen weapon from WeaponsDatabase and loads its model and sounds off the UI
	 * thread. GL set-up waits for updateScene.
	 */
	class LoadTask extends AsyncTask<Void, String, Void> {

		@Override
		protected Void doInBackground(Void... v) {
			WeaponsDatabase database = new WeaponsDatabase();
	        WeaponDescription weaponDescr = database.getWeapon(choice.index);
			
	        // If the weapon has no dual-wield variant, the single weapon is used.
	        weapon = choice.dual ? weaponDescr.getDualWieldWeapon() : weaponDescr.getWeapon();
	        if (weapon == null){
	        	weapon = weaponDescr.getWeapon();
	        }
	        // Non-bloody weapons drop the blood system created in onResume, so both update and
	        // draw skip it.
	        if (!weapon.isBloody()){
	        	blood = null;
	        }
	        
			// Sounds are built at most once per activity instance and handed to the controller.
			if (settings.isSoundsEnabled() && sounds == null){
				publishProgress("Loading Sounds");
	        	sounds = new WeaponSoundEffects(weapon, WeaponActivity.this);
	        	controller.setSounds(sounds);
	        }   

	        state.ammo = weapon.getAmmoCount();
	        
	        
			weapon.loadModel(WeaponActivity.this);
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// The updater is started before weaponLoaded is set. Its ticks stay idle until the
			// flag flips at the end of this method.
			weapon.initScene(scene);
	        Settings.getInstance(WeaponActivity.this).apply(scene);
	        // hardware is null once onPause has run.
	        if (hardware != null) {
		        hardware.initHardwareServices();
		        hardware.startHardwareServices();
	        }

	        updater.start();
	        weaponLoaded = true;
	        
	        onWeaponShown();
	        
	        if (progressDialog != null){
	        	progressDialog.hide();
	        }
		}

	}
	
}
