package nl.daltaro.weapons3d;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class TutorialActivity extends FragmentActivity {
	private GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = AnalyticsHelper.startTracker(this);
		setContentView(R.layout.tutorial);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tracker that onCreate started.
		tracker.stop();
	}

}
