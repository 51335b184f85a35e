/*
 * Shows the preferences from the settings XML resource, with Analytics tracking from onCreate
 * until onDestroy.
 */
package nl.daltaro.weapons3d;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class SettingsActivity extends PreferenceActivity {
	private GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = AnalyticsHelper.startTracker(this);
		addPreferencesFromResource(R.xml.settings);
		// A transparent cache color hint keeps the list from painting a solid background while
		// scrolling.
		getListView().setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.stop();
	}
}
