/*
 * Shows the preferences defined in the settings XML and keeps an analytics tracker open from
 * creation until destruction.
 */
package nl.daltaro.weapons3dpro;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nl.daltaro.weapons3d.R;

public class SettingsActivity extends PreferenceActivity
{
	private GoogleAnalyticsTracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tracker = AnalyticsFactory.createTracker(this);

		addPreferencesFromResource(R.xml.settings);
		// A transparent cache color hint stops the list from painting a solid background over the
		// window while scrolling.
		this.getListView().setCacheColorHint(Color.TRANSPARENT);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		tracker.stop();
	}
}
