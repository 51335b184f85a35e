/*
 * Tests the tutorial, both in TutorialActivity launched for a chosen weapon and without one. The
 * tests check that the hand animation keeps looping and that the flipper steps forward and back.
 * Both the end and skip buttons must start WeaponActivity with the launch extras and finish the
 * tutorial. Only skip stores tutorialShown. With no weapon, checked both in MainActivity's second
 * pager page and in a bare TutorialActivity, skip and end are hidden and end reads "Done".
 */
package nl.daltaro.weapons3d.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ViewFlipper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.Settings;
import nl.daltaro.weapons3d.activities.MainActivity;
import nl.daltaro.weapons3d.activities.TutorialActivity;
import nl.daltaro.weapons3d.activities.WeaponActivity;

@RunWith(RobolectricTestRunner.class)
public class TutorialFragmentTest {

	@Before
	public void setUp() {
		// the hand animations loop forever; Settings keeps the first test's preferences otherwise
		ShadowChoreographer.setPaused(true);
		ReflectionHelpers.setStaticField(Settings.class, "INSTANCE", null);
	}

	/**
	 * Weapon index 3 with dual wield; assertStartedWeaponAndFinished expects exactly these values.
	 * setup() runs create, start and resume.
	 */
	private static TutorialActivity startForWeapon() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
				.putExtra("weaponIndex", 3).putExtra("dualWield", true);
		return Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
	}

	@Test
	public void stepsFlipHandLoopsAndEndStartsChosenWeapon() {
		TutorialActivity tutorial = startForWeapon();
		// Keeps the animation object attached to the first hand at start.
		Animation shoot = tutorial.findViewById(R.id.hand1).getAnimation();
		// Fifty steps of 100 ms give five seconds of looper time. The same animation object, still
		// not ended, shows it repeats instead of being replaced or stopping.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertSame(shoot, tutorial.findViewById(R.id.hand1).getAnimation());
		assertFalse(shoot.hasEnded());

		ViewFlipper flipper = tutorial.findViewById(R.id.flipper);
		// The flipper goes 0 to 1 to 2, back to 1, and forward to 2 again, so the end button is
		// checked on the last page.
		tutorial.findViewById(R.id.onNext1).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		tutorial.findViewById(R.id.onNext2).performClick();
		assertEquals(2, flipper.getDisplayedChild());
		tutorial.findViewById(R.id.onPrevious2).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		tutorial.findViewById(R.id.onNext2).performClick();

		// With a weapon chosen, the end button is visible and labelled "Start shooting".
		Button end = tutorial.findViewById(R.id.tutorial_end_button);
		assertEquals(View.VISIBLE, end.getVisibility());
		assertEquals("Start shooting", end.getText().toString());
		end.performClick();
		assertStartedWeaponAndFinished(tutorial);
		// Finishing through the end button leaves the tutorial unmarked, unlike skip.
		assertFalse(Settings.getInstance(tutorial).isTutorialShown());
	}

	@Test
	public void skipMarksTutorialShownAndStartsChosenWeapon() {
		TutorialActivity tutorial = startForWeapon();
		View skip = tutorial.findViewById(R.id.onSkipTutorial);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		assertStartedWeaponAndFinished(tutorial);
		// Reads the raw key from the default shared preferences, so this also pins where Settings
		// stores it.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(tutorial).getBoolean("tutorialShown", false));
	}

	@Test
	public void withoutWeaponSkipAndEndAreHidden() {
		// The test expects pager page 1 to show the tutorial; idling lets the page change take
		// effect before its views are looked up.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Started with no extras, so no weapon is chosen.
		Activity plain = Robolectric.setupActivity(TutorialActivity.class);
		for (Activity screen : new Activity[] {main, plain}) {
			// Hidden as INVISIBLE, which keeps the views' layout space, not GONE.
			assertEquals(View.INVISIBLE, screen.findViewById(R.id.onSkipTutorial).getVisibility());
			Button end = screen.findViewById(R.id.tutorial_end_button);
			assertEquals(View.INVISIBLE, end.getVisibility());
			assertEquals("Done", end.getText().toString());
		}
	}

	/**
	 * WeaponActivity must receive the index and dual-wield flag copied from the tutorial's launch
	 * intent, and the tutorial must be finishing.
	 */
	private static void assertStartedWeaponAndFinished(Activity tutorial) {
		Intent next = shadowOf(tutorial).getNextStartedActivity();
		assertEquals(WeaponActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("weaponIndex", -1));
		assertTrue(next.getBooleanExtra("dualWield", false));
		assertTrue(tutorial.isFinishing());
	}
}
