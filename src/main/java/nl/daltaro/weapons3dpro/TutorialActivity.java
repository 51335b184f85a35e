/*
 * Hosts the tutorial layout and keeps an analytics tracker open from creation until destruction.
 */
package nl.daltaro.weapons3dpro;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nl.daltaro.weapons3d.R;

public class TutorialActivity extends FragmentActivity
{
	private GoogleAnalyticsTracker tracker;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tracker = AnalyticsFactory.createTracker(this);
		setContentView(R.layout.tutorial);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		tracker.stop();
	}

}
