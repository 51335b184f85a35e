/*
 * Home screen activity that sets up the main layout, builds dialogs on request and passes the
 * options menu to MenuHelper. Every touch event goes to the registered TouchListener, if there is
 * one, before normal dispatch. An Analytics tracker runs from onCreate until onDestroy, and
 * ResumeHelper and StartupHelper run on each resume.
 */
package nl.daltaro.weapons3d;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nl.daltaro.weapons3d.fragments.TouchAware;
import nl.daltaro.weapons3d.fragments.TouchListener;

/**
 * Main activity.
 */
public class MainActivity extends FragmentActivity implements TouchAware {

	private GoogleAnalyticsTracker tracker;
	private TouchListener touchListener;
	private ProgressDialog loadingDialog;
	/** Catalog of available weapons */
	private WeaponCatalog weaponCatalog = new WeaponCatalog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start tracking with Analytics
		tracker = AnalyticsHelper.startTracker(this);
		// Show the home screen
		setContentView(R.layout.main);
		ViewHelper.setupActivity(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 1, a loading spinner, and id 3, the buy-pro alert, produce a dialog; any other
		// id returns null.
		switch (id) {
			case 1:
				loadingDialog = new ProgressDialog(this);
				loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				loadingDialog.setMessage(getText(R.string.loading_weapon));
				loadingDialog.setCancelable(true);
				dialog = loadingDialog;
				break;
			case 3:
				new AlertDialog.Builder(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The positive button has a null listener, so OK only dismisses the dialog.
				dialog = builder.setTitle(R.string.dialog_buy_pro_title).setMessage(R.string.dialog_buy_pro_message)
						.setPositiveButton(android.R.string.ok, null).create();
				break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Stop analytics tracking
		super.onDestroy();
		tracker.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both helpers run on every resume, including returns from other activities, not only on
		// first launch.
		ResumeHelper.update(this);
		StartupHelper.run(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return MenuHelper.createMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHelper.handleItem(item, this);
	}

	@Override
	public final void setTouchListener(TouchListener listener) {
		this.touchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// The listener sees each event first but cannot consume it, because dispatch to the views
		// always continues.
		if (touchListener != null) {
			touchListener.onTouchEvent(me);
		}
		return super.dispatchTouchEvent(me);
	}
}
