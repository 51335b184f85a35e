package nl.daltaro.weapons3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void touchOpensMainScreenAndFinishes() {
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		long now = SystemClock.uptimeMillis();
		splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertOpenedMainAndFinished(splash);
	}

	@Test
	public void endOfLogoAnimationOpensMainScreenAndFinishes() {
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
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
