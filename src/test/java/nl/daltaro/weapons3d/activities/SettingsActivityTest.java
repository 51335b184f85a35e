/*
 * Checks three things: that SettingsActivity lists a preference for each key Settings reads, that
 * each preference shows the value Settings already returns, and that changes made on the screen
 * are what Settings then returns. The click helper taps a preference's row in the list, and read
 * gathers the values in the same order as KEYS.
 */
package nl.daltaro.weapons3d.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import nl.daltaro.weapons3d.SeekBarPreference;
import nl.daltaro.weapons3d.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * In the same order as read(), so index i of one matches index i of the other.
	 */
	private static final String[] KEYS = {"enableSounds", "enableVibrator", "enableAccelerometer",
			"accelerometerSensitivity", "enableLighting", "enableBlood", "enableGunfire", "enableBullets",
			"modelScaleFactor"};

	/** Settings keeps the preferences of the first context it saw: a past test's application. */
	@Before
	public void forgetSettingsOfEarlierTests() throws Exception {
		Field instance = Settings.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void screenHoldsEverySettingWithTheDefaultSettingsUses() {
		Settings settings = Settings.getInstance(RuntimeEnvironment.getApplication());
		Object[] defaults = read(settings);
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		for (int i = 0; i < KEYS.length; i++) {
			Preference p = screen.findPreference(KEYS[i]);
			assertNotNull(KEYS[i], p);
			// The test expects Settings to return a slider's stored int divided by 50, so 80 gives
			// 1.6; check boxes compare as Booleans.
			Object shown = p instanceof SeekBarPreference ? ((SeekBarPreference) p).getValue() / 50F
					: (Object) ((CheckBoxPreference) p).isChecked();
			assertEquals(KEYS[i], defaults[i], shown);
		}
		// Opening the screen must not change any setting.
		assertArrayEquals(defaults, read(settings));
	}

	@Test
	public void changesOnScreenAreWhatSettingsReturns() {
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		Settings settings = Settings.getInstance(screen);
		// Bullets start off, and one tap on their row turns them on in Settings at once.
		assertFalse(settings.isBulletsEnabled());
		click(screen, "enableBullets");
		assertTrue(settings.isBulletsEnabled());

		click(screen, "accelerometerSensitivity");
		// Setting progress 80 and pressing OK runs onDialogClosed(true), which persists 80 through
		// setValue.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) shadowOf(dialog).getView()).setProgress(80);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1.6F, settings.getAccelerometerSensitivity(), 1e-6F);
		assertEquals(80, ((SeekBarPreference) screen.findPreference("accelerometerSensitivity")).getValue());
	}

	private static void click(SettingsActivity screen, String key) {
		ListView list = screen.getListView();
		Preference p = screen.findPreference(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == p) {
				// Clicks by position and id as a tap on that row would, so the preference reacts
				// itself, toggling a box or opening a slider dialog.
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError(key + " not listed");
	}

	private static Object[] read(Settings s) {
		return new Object[] {s.isSoundsEnabled(), s.isVibratorEnabled(), s.isAccelerometerEnabled(),
				s.getAccelerometerSensitivity(), s.isLightingEnabled(), s.isBloodEnabled(), s.isGunfireEnabled(),
				s.isBulletsEnabled(), s.getModelScaleFactor()};
	}
}
