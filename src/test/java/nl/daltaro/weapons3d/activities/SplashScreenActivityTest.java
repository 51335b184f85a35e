/*
 * Robolectric tests that the splash screen hands over to the main screen and finishes itself,
 * either when tapped or when its logo animation ends. Both tests start the activity and drive the
 * main looper. A shared helper then checks the next started intent and the finishing flag.
 */
package nl.daltaro.weapons3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void tapOpensOneMainScreenAndFinishes() {
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		// The navigation bar is dark: the light-navigation-bar bit must be clear in the decor
		// view's flags.
		assertEquals(0, splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		long now = SystemClock.uptimeMillis();
		// A full down, move, up gesture sends three events. The second check after the helper
		// proves they open the main screen only once.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			splash.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
		}
		// Idling five seconds lets any timed hand-over run as well, so a second start from the
		// animation would show up as another started intent.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertOpenedMainAndFinished(splash);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void endOfLogoAnimationOpensMainScreenAndFinishes() {
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		// Steps the looper 100 ms at a time, at most 50 times (5 s), and stops as soon as the
		// activity is finishing.
		for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertOpenedMainAndFinished(splash);
	}

	private static void assertOpenedMainAndFinished(SplashScreenActivity splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
