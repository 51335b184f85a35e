package nl.daltaro.weapons3d;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Styling that depends on what the platform gives the activity.
 */
public class Compatibility {

	/**
	 * Shows the title on a flat action bar, so tabs or content below join it; does nothing when
	 * the activity has no action bar.
	 */
	public static void setActivityTitleStyle(AppCompatActivity activity) {
		ActionBar bar = activity.getSupportActionBar();
		if (bar == null) {
			return;
		}
		bar.setDisplayShowTitleEnabled(true);
		bar.setElevation(0);
	}
}
