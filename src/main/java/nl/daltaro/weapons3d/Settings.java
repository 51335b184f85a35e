/*
 * Reads game preferences from the app's default SharedPreferences through one lazily created
 * instance. Each getter reads the store on every call, so a change saved elsewhere shows on the
 * next read; apply pushes model scale and lighting onto a scene.
 */
package nl.daltaro.weapons3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import min3d.core.Scene;

public class Settings {

	public static boolean PRO = true;

	private static Settings INSTANCE;
	private SharedPreferences prefs;

	static {
		if(!PRO) {
			PRO = false;
		}
	}

	private Settings() {
	}

	private Settings(SharedPreferences prefs) {
		super();
		this.prefs = prefs;
	}

	public boolean isSoundsEnabled() {
		return prefs.getBoolean("enableSounds", true);
	}

	public boolean isVibratorEnabled() {
		return prefs.getBoolean("enableVibrator", true);
	}

	public boolean isAccelerometerEnabled() {
		return prefs.getBoolean("enableAccelerometer", true);
	}

	public float getAccelerometerSensitivity() {
		// Stored as an int over 50: the default 60 gives 1.2, and 50 gives 1.0.
		int i = prefs.getInt("accelerometerSensitivity", 60);
		return i / 50F;
	}

	public boolean isLightingEnabled() {
		return prefs.getBoolean("enableLighting", true);
	}

	public boolean isBloodEnabled() {
		return prefs.getBoolean("enableBlood", true);
	}

	public boolean isGunfireEnabled() {
		return prefs.getBoolean("enableGunfire", true);
	}

	public boolean isBulletsEnabled() {
		return prefs.getBoolean("enableBullets", false);
	}

	public float getModelScaleFactor() {
		return prefs.getInt("modelScaleFactor", 50) / 50F;
	}

	public boolean isTutorialShown() {
		return prefs.getBoolean("tutorialShown", false);
	}

	public void setTutorialShown(boolean b) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("tutorialShown", b);
		// commit writes synchronously before returning.
		edit.commit();
	}

	public void apply(Scene scene) {
		for (int i = 0, size = scene.numChildren(); i < size; i++) {
            // Multiplies the existing scale, so applying twice to one scene compounds it, e.g. a
            // factor of 2 becomes 4.
            scene.getChildAt(i).scale().multiply(getModelScaleFactor());
        }
		scene.lightingEnabled(isLightingEnabled());
		scene.fogEnabled(false);
	}

	public static Settings getInstance(Context ctx) {
		// The first Context passed decides the preference store; later calls ignore their
		// argument.
		if (INSTANCE == null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			INSTANCE = new Settings(prefs);
		}
		return INSTANCE;
	}
}
