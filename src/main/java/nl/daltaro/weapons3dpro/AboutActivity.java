/*
 * Shows the static about screen and keeps an analytics tracker open from creation until
 * destruction.
 */
package nl.daltaro.weapons3dpro;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nl.daltaro.weapons3d.R;

public class AboutActivity extends Activity
{
	private GoogleAnalyticsTracker tracker;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tracker = AnalyticsFactory.createTracker(this);
		setContentView(R.layout.about);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the tracker created in onCreate, which ends its session with this activity.
		tracker.stop();
	}

}
