/*
 * Shows one weapon's description and 3D renderer as two fragments. The weapon is chosen by the id
 * that IntentParams reads from the launching intent or the saved state. Touch events go first to
 * any TouchListener registered through setTouchListener, then through normal dispatch. The
 * activity finishes itself on every pause. It also finishes at once in onCreate on Honeycomb or
 * later in landscape, and then tracker and intentParams stay null.
 */
package nl.daltaro.weapons3d;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nl.daltaro.weapons3d.fragments.TouchAware;
import nl.daltaro.weapons3d.fragments.TouchListener;
import nl.daltaro.weapons3d.fragments.WeaponDescriptionFragment;
import nl.daltaro.weapons3d.fragments.WeaponRendererFragment;
import nl.daltaro.weapons3d.weapons.Weapon;

public class WeaponDescriptionActivity extends FragmentActivity implements TouchAware {

	private GoogleAnalyticsTracker tracker;
	/** Holds id of the selected weapon in extra fields (or restores it when the activity is restored) */
	private IntentParams intentParams;
	// Weapons
	private Weapon weapon;
	/** Listener that receives touch events */
	private TouchListener touchListener;

	@Override
	public final void setTouchListener(TouchListener listener) {
		this.touchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		if (touchListener != null) {
			touchListener.onTouchEvent(me);
		}
		return super.dispatchTouchEvent(me);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep the screen on
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// When the activity finishes here, no layout is set and tracker stays null, which is why
		// onDestroy checks it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			finish();
		} else {
			// Start tracking with Analytics
			tracker = AnalyticsHelper.startTracker(this);
			intentParams = IntentParams.fromIntent(getIntent(), savedInstanceState);
			weapon = new WeaponCatalog().getWeapon(intentParams.weaponId);
			tracker.trackPageView("/WeaponDescriptionActivity/" + weapon.getId());
			setContentView(R.layout.weapon_description);
			ViewHelper.setupActivity(this);
			this.setTitle(weapon.getName());
			// Setup weapon descriptions
			if (savedInstanceState == null) {
				// Only add fragments when activity is not restored
				WeaponDescriptionFragment dscr = WeaponDescriptionFragment.newInstance(intentParams);
				WeaponRendererFragment rendr = WeaponRendererFragment.newInstance(intentParams);
				FragmentManager manager = this.getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				// replace removes any fragment already in each container before adding the new
				// one, and both changes commit together with a fade.
				transaction.replace(R.id.description, dscr);
				transaction.replace(R.id.renderer, rendr);
				transaction.commit();
			}
			ResumeHelper.update(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tracker != null) {
			tracker.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Because of this, leaving the screen even briefly closes it.
		this.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the weapon id so that a re-created activity finds the same weapon in onCreate.
		intentParams.save(outState);
	}

}
