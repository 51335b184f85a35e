/*
 * Shows one weapon's description and its 3D model as two fragments on one portrait screen.
 * onCreate reads the launch settings from the intent or saved state, looks up the weapon by index
 * and logs a page view. On first creation it places a description fragment and a renderer fragment
 * into the layout. The renderer fragment registers itself through setSceneListener, and from then
 * on each touch reaching the window goes to it before normal dispatch. onSaveInstanceState writes
 * the launch settings back so a recreated activity finds the same weapon.
 */
package nl.daltaro.weapons3dpro;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3dpro.model.Weapon;
import nl.daltaro.weapons3dpro.fragments.RendererHost;
import nl.daltaro.weapons3dpro.fragments.TouchHandler;
import nl.daltaro.weapons3dpro.fragments.WeaponDescriptionFragment;
import nl.daltaro.weapons3dpro.fragments.WeaponRendererFragment;

public class WeaponDescriptionActivity extends FragmentActivity implements RendererHost {
	private LaunchConfig args;
	private Weapon weapon;
	private GoogleAnalyticsTracker tracker;

    private TouchHandler sceneListener;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Keeps the display awake while the model is on screen.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		// is this android 3.x?
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// wha? we're on landscape, we shouldn't be here?!
			finish();
			return;
		}

		tracker = AnalyticsFactory.create(this);
		
		args = LaunchConfig.fromIntent(getIntent(), savedInstanceState);
		MainState mainState = new MainState();
		weapon = mainState.weaponAt(args.index);
		tracker.trackPageView("/WeaponDescriptionActivity/" + weapon.key());
				
		setContentView(R.layout.weapon_description);
		ActivityHelper.setup(this);
		
		setTitle(weapon.name());
		// After recreation the fragment manager restores the fragments itself, so the transaction
		// runs only when there is no saved state.
		if(savedInstanceState == null) {			
			WeaponDescriptionFragment descrFrg = WeaponDescriptionFragment.newInstance(args);
			
			WeaponRendererFragment rendererFrg = WeaponRendererFragment.newInstance(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // The description goes into the container with id renderer and the 3D view into
            // teaser_layout_top, the same pairing ChooseWeaponFragment uses.
            transaction.replace(R.id.renderer, descrFrg);
            transaction.replace(R.id.teaser_layout_top, rendererFrg);
            transaction.commit();
		}
		
		ActivityBootstrap.init(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(tracker != null) {
			tracker.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Finishing on every pause means leaving this screen ends the activity instead of keeping
		// it on the back stack.
		finish();
	}

    @Override
    public final void setSceneListener( TouchHandler listener )
    {
        this.sceneListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev )
    {
        // The listener stays null until WeaponRendererFragment.onCreateView registers it; touches
        // before that are only dispatched normally.
        if ( sceneListener != null )
        {
            sceneListener.handleTouch( ev );
        }

        return super.dispatchTouchEvent( ev );
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so LaunchConfig.fromIntent can rebuild the same weapon index from the bundle after
		// recreation.
		args.saveTo(outState);
	}
}
