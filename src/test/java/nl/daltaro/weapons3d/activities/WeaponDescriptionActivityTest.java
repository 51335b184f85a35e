/*
 * Robolectric tests of the weapon details screen. They cover its title, description and link
 * buttons, the shoot button's single-or-dual choice and tutorial routing, home navigation, and
 * keeping its fragments when the screen is recreated. open builds the screen with a weaponIndex
 * extra. next and assertStarted read the next started intent and check its action, or its target,
 * index and dual flag. The Settings singleton is reset before each test, so the tutorial-shown
 * flag does not carry over.
 */
package nl.daltaro.weapons3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.Settings;
import nl.daltaro.weapons3d.WeaponsDatabase;
import nl.daltaro.weapons3d.descriptors.WeaponDescription;

@RunWith(RobolectricTestRunner.class)
public class WeaponDescriptionActivityTest {
	private WeaponDescriptionActivity open(int index) {
		Intent intent = new Intent().putExtra("weaponIndex", index);
		return Robolectric.buildActivity(WeaponDescriptionActivity.class, intent).setup().get();
	}

	private static Intent next(WeaponDescriptionActivity details, String action) {
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(action, next.getAction());
		return next;
	}

	private static void assertStarted(WeaponDescriptionActivity details, Class<?> screen, int index, boolean dual) {
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// A default of -1 makes a missing index fail the check.
		assertEquals(index, next.getIntExtra("weaponIndex", -1));
		// The default is the opposite of the expected value, so a missing flag fails as well.
		assertEquals(dual, next.getBooleanExtra("dualWield", !dual));
	}

	@Before
	public void freshSettings() {
		ReflectionHelpers.setStaticField(Settings.class, "INSTANCE", null);
	}

	@Test
	public void showsTheWeaponOpensItsLinksAndShootsSingleOrDualAfterTheTutorial() {
		WeaponDescription ak47 = new WeaponsDatabase().getWeapon(1);
		WeaponDescriptionActivity details = open(1);
		// The navigation bar is dark: the light-navigation-bar bit is clear.
		assertEquals(0, details.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		assertEquals(ak47.getName(), details.getTitle().toString());
		assertEquals(details.getString(ak47.getDescription()),
				((TextView) details.findViewById(R.id.descr)).getText().toString());

		details.findViewById(R.id.onWikipediaClicked).performClick();
		assertEquals(ak47.getWikipediaUrl(), next(details, Intent.ACTION_VIEW).getDataString());
		details.findViewById(R.id.onYouTubeClicked).performClick();
		assertEquals(ak47.getYouTubeUrl(), next(details, Intent.ACTION_VIEW).getDataString());

		details.findViewById(R.id.onShootClicked).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The shoot dialog offers two choices, and item 1 is dual. The tutorial was not shown yet
		// with fresh Settings, so the choice opens the tutorial with index 1 and dual set.
		assertEquals(2, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(1);
		assertStarted(details, TutorialActivity.class, 1, true);

		// The home menu item closes the screen.
		assertTrue(shadowOf(details).clickMenuItem(android.R.id.home));
		assertTrue(details.isFinishing());
	}

	@Test
	public void recreatedScreenKeepsTitleAndBothFragments() {
		Intent intent = new Intent().putExtra("weaponIndex", 1);
		// recreate tears the screen down and builds it again from saved state. Title and both
		// fragments must come back.
		WeaponDescriptionActivity details = Robolectric.buildActivity(WeaponDescriptionActivity.class, intent).setup().recreate().get();
		assertEquals(new WeaponsDatabase().getWeapon(1).getName(), details.getTitle().toString());
		assertNotNull(details.getSupportFragmentManager().findFragmentById(R.id.description));
		assertNotNull(details.getSupportFragmentManager().findFragmentById(R.id.renderer));
	}

	@Test
	public void rpgHasNoDualSoShootStartsItAtOnceOnceTheTutorialWasShown() {
		WeaponDescriptionActivity details = open(9);
		// The tutorial flag is set before shoot is pressed, so the tutorial is skipped.
		Settings.getInstance(details).setTutorialShown(true);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		details.findViewById(R.id.onShootClicked).performClick();
		// Runs the start that the click posts to the main looper.
		ShadowLooper.idleMainLooper();
		assertStarted(details, WeaponActivity.class, 9, false);
		// The latest dialog is unchanged: with single only, no choice dialog was shown.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}
}
