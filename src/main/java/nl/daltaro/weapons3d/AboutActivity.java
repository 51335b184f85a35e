/*
 * Shows the about layout, with an Analytics tracker that is started in onCreate and stopped in
 * onDestroy.
 */
package nl.daltaro.weapons3d;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class AboutActivity extends Activity {

	private GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start tracking with Analytics
		tracker = AnalyticsHelper.startTracker(this);
		setContentView(R.layout.about);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This relies on onCreate having assigned tracker before the activity is destroyed.
		tracker.stop();
	}
}
