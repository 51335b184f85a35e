/*
 * Holds a tracking code and a static per-activity tracking hook.
 */
package nl.daltaro.weapons3d;

import android.app.Activity;

public class Analytics {
	
	private static String UA_CODE = "UA-XXXXXXX-X";
	
	public static void trackActivity(Activity ctx) {
	}

}
