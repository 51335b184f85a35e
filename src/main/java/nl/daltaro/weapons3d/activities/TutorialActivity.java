/*
 * Shows the tutorial layout in a support-library activity, passing the activity to
 * Analytics.trackActivity on creation before its content view is set.
 */
package nl.daltaro.weapons3d.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import nl.daltaro.weapons3d.Analytics;
import nl.daltaro.weapons3d.R;

public class TutorialActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.trackActivity(this);
		setContentView(R.layout.tutorial);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
