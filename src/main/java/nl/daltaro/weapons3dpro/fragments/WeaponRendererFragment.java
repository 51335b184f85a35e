/*
 * Renders the chosen weapon's 3D model and spins it by touch. onCreateView restores the
 * LaunchConfig, creates the weapon's SceneLoader and registers this fragment with the host
 * activity, so touches arrive through handleTouch. initScene sends a message to
 * glAvailableHandler, builds the light and attaches the scene to the settings. startLoading runs a
 * LoadSceneTask while a progress dialog shows. Each frame, updateScene runs the loader once after
 * weaponObj is set, then adds spinSpeed to the Y rotation and slows it; dragging sets the rotation
 * directly, and releasing turns the drag into a fling speed.
 */
package nl.daltaro.weapons3dpro.fragments;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import nl.daltaro.weapons3dpro.AppSettings;
import nl.daltaro.weapons3dpro.LaunchConfig;
import nl.daltaro.weapons3dpro.MainState;
import nl.daltaro.weapons3dpro.loader.SceneLoader;
import nl.daltaro.weapons3dpro.model.Weapon;

public class WeaponRendererFragment extends RendererFragment implements TouchHandler {

	private LaunchConfig args;
    SceneLoader sceneLoader;
    boolean sceneLoaded = false;
    Object3d weaponObj;
    ProgressDialog progressDialog;
    LoadSceneTask loadTask;
	private Handler glAvailableHandler = new RendererHandler(this);

	public static WeaponRendererFragment newInstance(LaunchConfig config) {
		WeaponRendererFragment ret = new WeaponRendererFragment();
		Bundle args = new Bundle();
		config.saveTo(args);
		ret.setArguments(args);
		return ret;
	}

	// marks the scene as loaded and starts loading the weapon in the background
	final void startLoading() {
		// The flag is set before the task finishes, so a later onResume no longer shows the
		// progress dialog.
		sceneLoaded = true;
		// Textures from any earlier scene are cleared before the new weapon loads.
		Shared.textureManager().reset();
		loadTask = new LoadSceneTask(this);
		loadTask.execute(new Void[0]);
	}

    private float spinSpeed = 1;
	private float lastTouchX = -1;	

	@Override
	protected final void configureSurface() {
		// RGBA at 8 bits each, a 16-bit depth buffer and no stencil, with a translucent holder so
		// transparent pixels show the layout behind the model.
		surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}
	
	@Override
	public final void handleTouch( MotionEvent event )
	{
        if ( weaponObj == null )
        {
            // scene isn't loaded yet, touch event will be ignored
            return;
        }

		final float speedMultiplier = 0.3f;
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP: 
		case MotionEvent.ACTION_CANCEL: 
			// A tap without a drag keeps the current spin.
			if(lastTouchX == -1) {
				break;
			}
			// The delta and start position come from the first MOVE of the drag.
			long delta = System.currentTimeMillis() - touchStartTime;
			// Fling speed example: 200 px in 400 ms gives 200*30*0.3/400 = 4.5 per frame, with the
			// time at least 1 ms. A zero result becomes 1 so the model keeps turning.
			spinSpeed = (event.getX() - touchStartX) * 30 * speedMultiplier / Math.max(delta, 1);
			if(spinSpeed == 0) {
				spinSpeed = 1;
			}
			// Speed is clamped to ±30 per frame; for example 200 px in 50 ms gives 36, which
			// becomes 30.
			spinSpeed = Math.max(Math.min(spinSpeed, 30), -30);
			lastTouchX = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The model stops spinning while the finger drags, and the first MOVE of a drag
			// records its start.
			spinSpeed = 0;
			if(lastTouchX == -1) {
				touchStartX = event.getX();
				touchStartTime = System.currentTimeMillis();
			}
			lastTouchX = event.getX();
			if(event.getHistorySize() > 0) {
				// When events are batched, the oldest historical x of the batch is used instead of
				// the current one.
				lastTouchX = event.getHistoricalX(0);
			}
			Display disp = getActivity().getWindowManager().getDefaultDisplay();

			// Screen width maps to 0–360 degrees of Y rotation, so x 540 on a 1080-wide display
			// gives 180. Height maps to −70..70 of X rotation, with the vertical middle giving 0.
			weaponObj.rotation().y = (360 * lastTouchX) / disp.getWidth();
			weaponObj.rotation().x = (-70 + (140 * event.getY()) / disp.getHeight());
			break;
		default:
		}
	}

	@Override
	public final void initScene() {
		super.initScene();
		Log.d("WeaponDescripitonActivity", "initScene");
		// The message to glAvailableHandler is sent before the scene and light are set up.
		glAvailableHandler.sendMessage(glAvailableHandler.obtainMessage());
		scene.g();
		
		Light lighting = new Light();
		lighting.c.g();
 		
 		// Specular and diffuse are both set to an equal grey of 185 per channel.
 		lighting.specular.r( (short) 185 );
 		lighting.specular.g( (short) 185 );
 		lighting.specular.b( (short) 185 );
        lighting.diffuse.r( (short) 185 );
 		lighting.diffuse.g( (short) 185 );
 		lighting.diffuse.b( (short) 185 );

		scene.lights().add(lighting);
		// AppSettings.attachScene receives the scene after the light is added.
		AppSettings.get(getActivity()).attachScene(scene);
	}

	@Override
	public final void updateScene() {
		if(weaponObj != null) {
			// The loader runs once, on the first frame after weaponObj is set.
			if(!sceneInitialized) {
				sceneLoader.load(Shared.renderer().gl(), false, false);
				sceneInitialized = true;
			}
			
			weaponObj.rotation().y += spinSpeed;
			// Above 5, speed drops 5% per frame, so 30 becomes 28.5. Between 1 and 5 it moves 0.01
			// toward zero per frame. At magnitude 1 or below it stays unchanged, so the model
			// keeps turning slowly.
			if(Math.abs(spinSpeed) > 1) {
				if(Math.abs(spinSpeed) > 5) {
					spinSpeed = (float)(spinSpeed * 0.95);
				} else {
					spinSpeed += spinSpeed < 0 ? 0.01f : -0.01f;
				}
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The dialog is built before super.onActivityCreated, so it exists by the time onResume
		// checks it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getText(R.string.loading_weapon));
		progressDialog.setOwnerActivity(getActivity());
		super.onActivityCreated(savedInstanceState);
	}

	private float touchStartX;
	private long touchStartTime;
	private boolean sceneInitialized;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// args is null only on the first view creation, so the loader is created once per fragment
		// instance.
		if(args == null) {
			args = LaunchConfig.fromArguments(getArguments());
			MainState mainState = new MainState();
			Weapon weapon = mainState.weaponAt(args.index);
			sceneLoader = weapon.createLoader();
		}
	
		((RendererHost) getActivity()).setSceneListener( this );
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    @Override
	public void onPause() {
		// An unfinished load is cancelled, and if cancelling succeeds the dialog is hidden.
		if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			if(loadTask.cancel(true)) {
				if(progressDialog != null)
					progressDialog.hide();
			}
		}
		
		if(progressDialog != null) {
			progressDialog.dismiss();
			// With the dialog nulled, a later onResume shows no progress dialog even if the scene
			// never loaded.
			progressDialog = null;
		}
		super.onPause();
	}

    @Override
	public void onResume() {
		Log.i("WeaponRendererActivity", "onResume");
		// The dialog shows only while startLoading has not yet run.
		if(!sceneLoaded && progressDialog != null) {
			progressDialog.show();
		}
		super.onResume();
	}
}
