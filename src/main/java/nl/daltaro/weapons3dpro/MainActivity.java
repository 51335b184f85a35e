/*
 * Hosts the main screen, from which weapons are picked. It routes every touch to a TouchHandler
 * registered by a fragment through the RendererHost interface. On each resume it runs the
 * bootstrap and session helpers. It builds the loading and buy-pro dialogs on request and keeps an
 * analytics tracker for its lifetime.
 */
package nl.daltaro.weapons3dpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3dpro.fragments.RendererHost;
import nl.daltaro.weapons3dpro.fragments.TouchHandler;

public class MainActivity extends FragmentActivity implements RendererHost
{
	private ProgressDialog progressDialog;
	private MainState mainState = new MainState();
	private GoogleAnalyticsTracker tracker;
	/**
	 * Set by a fragment through setTouchHandler; null means touches only go through normal
	 * dispatch.
	 */
	private TouchHandler touchHandler;

	@Override
	public final void setTouchHandler(TouchHandler handler)
	{
		touchHandler = handler;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// The handler sees each event before the views do, but cannot consume it: the return value
		// always comes from normal dispatch.
		if (touchHandler != null)
			touchHandler.handleTouch(event);
		return super.dispatchTouchEvent(event);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tracker = AnalyticsFactory.createTracker(this);
		setContentView(R.layout.main);

		ActivityHelper.init(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return OptionsMenuHelper.createMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return OptionsMenuHelper.onItemSelected(item, this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not only the first, so the bootstrap and session update repeat
		// each time the screen returns.
		ActivityBootstrap.run(this);
		SessionHelper.update(this);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog result = null;
		// Id 1 builds a cancelable loading spinner and id 3 a buy-pro notice with one OK button.
		// Any other id returns null.
		switch (id)
		{
		case 1: // loading
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getText(R.string.loading_weapon));
			progressDialog.setCancelable(true);
			result = progressDialog;
			break;
		case 3: // pro version needed
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(R.string.dialog_buy_pro_title)
					.setMessage(R.string.dialog_buy_pro_message)
					.setPositiveButton(android.R.string.ok, null);
			// The OK button has no listener, so tapping it only closes the dialog.
			result = alertDialog.create();
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		tracker.stop();
	}
}
