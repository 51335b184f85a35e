/*
 * Shows the chosen weapon as a spinning 3D model that the user can drag and fling. When initScene
 * runs it posts a message whose handler starts LoadTask, which loads the model in the background,
 * adds it to the scene and stores its first child as weaponObj; until then updateScene and
 * onMotionEvent do nothing. A progress dialog covers the load and is dropped on pause. Touch
 * events come from the host activity, which must implement ActivityWithMotionMoveListener, and
 * rotDeltaY carries the spin speed from the touch handler to the per-frame update.
 */
package nl.daltaro.weapons3d.fragments;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import min3d.Shared;
import min3d.core.Object3d;
import min3d.vos.Light;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.Settings;
import nl.daltaro.weapons3d.WeaponChoice;
import nl.daltaro.weapons3d.WeaponsDatabase;
import nl.daltaro.weapons3d.weapons.Weapon;

public class WeaponRendererFragment extends RendererFragment implements
		OnMotionMoveListener {
	/**
	 * Set once loading starts, so onResume no longer shows the progress dialog.
	 */
	private boolean loaded = false;
	/**
	 * Whether weapon.initGL has run; it happens in the first updateScene after weaponObj appears.
	 */
	private boolean sceneInitialized;

	/**
	 * Created with the fragment on its thread's looper, so loadModel and the AsyncTask start there
	 * whatever thread calls initScene.
	 */
	private Handler glAvailableHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadModel();
		}
	};
	private ProgressDialog progressDialog;
	private WeaponChoice choice;
	private Weapon weapon;
	private Object3d weaponObj;

	private LoadTask task;

	public static WeaponRendererFragment newInstance(WeaponChoice choice) {
		WeaponRendererFragment f = new WeaponRendererFragment();

		// Supply the choice as arguments.
		Bundle args = new Bundle();
		choice.toBundle(args);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The dialog is created only here; once onPause has set it to null, later resumes and load
		// ends skip it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getText(R.string.loading_weapon));
		progressDialog.setOwnerActivity(getActivity());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (choice == null) {
			choice = WeaponChoice.fromBundle(getArguments());
			// Resolved once per fragment instance, so a rebuilt view reuses the same weapon
			// object.
			weapon = new WeaponsDatabase().getWeapon(choice.index).getWeapon();
		}

		((ActivityWithMotionMoveListener) getActivity())
				.setOnMotionMoveListener(this);
		// The cast above throws ClassCastException unless the host activity implements
		// ActivityWithMotionMoveListener; super then builds the GL view, which calls
		// setGlSurfaceViewConfig.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setGlSurfaceViewConfig() {
		// 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil; the
		// alpha channel and translucent surface format let the surface carry transparency.
		_glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		_glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	private void log(String msg) {
		Log.i("WeaponRendererActivity", msg);
	}

	@Override
	public void onResume() {
		log("onResume");
		// Shown only until loading has started, and only if the dialog still exists.
		if (!loaded && progressDialog != null) {
			progressDialog.show();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// A load still running is cancelled with interruption, so AsyncTask skips onPostExecute
		// for it.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			if (task.cancel(true)) {
				if (progressDialog != null) {
					progressDialog.hide();
				}
			}
		}
		// After this the dialog is gone for good; onResume and onPostExecute both check for null.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onPause();
	}

	private void loadModel() {
		// Marked before the task runs, so a resume during loading does not show the dialog again.
		loaded = true;
		renderer.resetTextureManager();

		task = new LoadTask();
		task.execute();
	}

	@Override
	public void initScene() {
		super.initScene();
		Log.d("WeaponDescripitonActivity", "initScene");
		// Hands off to the handler, which starts the model load; the scene setup below goes on
		// without waiting for it.
		glAvailableHandler.sendMessage(glAvailableHandler.obtainMessage());
		scene.backgroundTransparent(false);

		// One light placed along positive Z, with equal red, green and blue in both specular and
		// diffuse, so it adds no tint.
		Light light = new Light();
		light.position.setZ(4f);
		short mag = 0xB9;
		light.specular.r(mag);
		light.specular.g(mag);
		light.specular.b(mag);
		light.diffuse.r(mag);
		light.diffuse.g(mag);
		light.diffuse.b(mag);

		scene.lights().add(light);
	}

	/**
	 * Degrees added to the Y rotation each frame: 1 is the idle spin, a fling sets up to ±30, and
	 * a drag sets 0.
	 */
	private float rotDeltaY = 1;

	@Override
	public void updateScene() {
		if (weaponObj != null) {
			if (!sceneInitialized) {
				// Needs the renderer's GL object, so it runs here on the first frame after the
				// model exists rather than in the loader.
				weapon.initGL(Shared.renderer().gl(), false, false);
				sceneInitialized = true;
			}
			weaponObj.rotation().y += rotDeltaY;
			// Slowly damp the spin back towards the idle rotation speed.
			if (Math.abs(rotDeltaY) > 1) {
				// Above 5 the speed shrinks by 5% a frame, e.g. 30 becomes 28.5; between 1 and 5
				// it moves 0.01 a frame toward 1. At 1 or below nothing changes, so a 0 left by a
				// drag stays 0.
				if (Math.abs(rotDeltaY) > 5) {
					rotDeltaY = (float) (rotDeltaY * 0.95);
				} else {
					rotDeltaY += (rotDeltaY < 0 ? 0.01f : -0.01f);
				}
			}
		}

	}

	/**
	 * -1 means no drag is in progress; the first move records firstX and startT.
	 */
	private float lastX = -1;
	private long startT;
	private float firstX;

	@Override
	public void onMotionEvent(MotionEvent e) {
		if (weaponObj != null) {

			switch (e.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A tap without a drag keeps the current spin.
				if (lastX == -1) {
					break;
				}
				long t = System.currentTimeMillis() - startT;
				float d = e.getX() - firstX;
				// Fling speed is 9·d/t, with t at least 1 ms. For example, 200 px in 100 ms gives
				// 18. The speed is capped at 30 either way, and zero falls back to the idle speed
				// of 1.
				rotDeltaY = (30 * d * 0.3f) / Math.max(t, 1);
				if (rotDeltaY == 0) {
					rotDeltaY = 1;
				}
				rotDeltaY = Math.max(Math.min(rotDeltaY, 30), -30);

				// Marks the drag as ended so the next move starts a fresh measurement.
				lastX = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Stops the spin while the finger sets the angles directly.
				rotDeltaY = 0;
				if (lastX == -1) {
					firstX = e.getX();
					startT = System.currentTimeMillis();
				}
				lastX = e.getX();
				// Uses the oldest batched sample of this event, when there is one, instead of the
				// current X.
				if (e.getHistorySize() > 0) {
					lastX = e.getHistoricalX(0);
				}
				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();

				// Maps the finger to absolute angles: the display width spans 0 to 360 degrees
				// around Y, and the height spans -70 at the top to +70 at the bottom around X. For
				// example, x = 540 on a 1080 px wide display gives 180 degrees.
				weaponObj.rotation().y = 360.0f * lastX / display.getWidth();
				weaponObj.rotation().x = -70 + 140.0f * e.getY()
						/ display.getHeight();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs the model load off the UI thread; onPostExecute then resumes the surface and hides the
	 * dialog on the UI thread.
	 */
	class LoadTask extends AsyncTask<Void, String, Void> {

		// Do the long-running work in here
		protected Void doInBackground(Void... v) {
			weapon.loadModel(getActivity());
			weapon.initScene(scene);
			Settings.getInstance(getActivity()).apply(scene);
			// Relies on the model being the scene's first child; setting weaponObj is what enables
			// updateScene and onMotionEvent, and the model is then shifted 2 units along negative
			// Z.
			weaponObj = scene.getChildAt(0);
			weaponObj.position().z -= 2;
			return null;
		}

		// This is called each time you call publishProgress()
		protected void onProgressUpdate(String... progress) {
		}

		// This is called when doInBackground() is finished
		protected void onPostExecute(Void result) {
			// Resumes the surface again once loading ends; a dialog already dismissed in onPause
			// is null here and skipped.
			_glSurfaceView.onResume();
			loaded = true;

			if (progressDialog != null) {
				progressDialog.hide();
			}
		}
	}
}
