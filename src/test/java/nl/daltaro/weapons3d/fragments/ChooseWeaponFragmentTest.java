/*
 * Robolectric tests of the weapon list that MainActivity hosts in a ChooseWeaponFragment. Each
 * test calls open first, which sets the camera permission, builds the activity and keeps the
 * fragment's ListView. Rows are then inflated from the list's adapter and clicked. The activity
 * starts those clicks cause are read back from the shadow activity's queue of started intents. One
 * test checks every row against WeaponsDatabase and its three click targets; the other drives the
 * camera permission request through several answers.
 */
package nl.daltaro.weapons3d.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.WeaponsDatabase;
import nl.daltaro.weapons3d.activities.MainActivity;
import nl.daltaro.weapons3d.activities.WeaponActivity;
import nl.daltaro.weapons3d.activities.WeaponDescriptionActivity;
import nl.daltaro.weapons3d.descriptors.WeaponDescription;

@RunWith(RobolectricTestRunner.class)
public class ChooseWeaponFragmentTest {
	/**
	 * Short names for permission results, so the answer table below stays readable.
	 */
	private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;
	private MainActivity main;
	private ListView list;

	@Before
	public void pauseChoreographer() {
		// While paused, frame callbacks wait until the main looper clock is advanced, so the
		// activity's frames only run when the test idles the looper.
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * The permission is set on the application before the activity is built, so it already holds
	 * for the first permission check. If no ChooseWeaponFragment is found, list stays null,
	 * because JUnit makes a new test instance for each test.
	 */
	private void open(boolean cameraGranted) {
		if (cameraGranted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		} else {
			shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ChooseWeaponFragment) {
				list = (ListView) f.getView();
			}
		}
	}

	/**
	 * Passing a null convertView inflates a new row on each call. Clicks therefore act on that
	 * fresh row and its listeners, not on a row on screen.
	 */
	private View row(int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Skips started intents that name no component class and returns the first explicit one, or
	 * null once the queue is empty.
	 */
	private Intent nextScreen() {
		Intent next;
		do {
			next = shadowOf(main).getNextStartedActivity();
		} while (next != null && next.getComponent() == null);
		return next;
	}

	/**
	 * A missing weaponIndex extra reads as -1, so it fails for every index the tests use.
	 */
	private Intent next(Class<?> screen, int index) {
		Intent next = nextScreen();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(index, next.getIntExtra("weaponIndex", -1));
		return next;
	}

	@Test
	public void listsTheTenWeaponsAndShootRowAndDetailsOpenTheirScreens() {
		open(true);
		WeaponsDatabase db = new WeaponsDatabase();
		assertEquals(10, list.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			WeaponDescription w = db.getWeapon(i);
			View row = row(i);
			assertEquals(w.getSimpleName(), ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals(main.getString(w.getDescription()), ((TextView) row.findViewById(R.id.descr)).getText().toString());
			assertEquals(w.getIcon(), shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}
		// Only the shoot button asks for dual wield; clicking the row itself opens the same
		// screen, but that extra is not checked.
		row(3).findViewById(R.id.shoot).performClick();
		assertTrue(next(WeaponActivity.class, 3).getBooleanExtra("dualWield", false));
		row(5).performClick();
		next(WeaponActivity.class, 5);
		row(2).findViewById(R.id.details).performClick();
		next(WeaponDescriptionActivity.class, 2);
	}

	@Test
	public void withoutCameraShootAsksAndStartsOnlyOnceCameraIsGranted() {
		open(false);
		// Three rounds, each a click on row 4 followed by one answer: denied first, then empty
		// name and result arrays, then granted. The weapon screen may start only after the third
		// round.
		int[][] answers = {{D, G, G}, {}, {G, D, D}};
		for (int[] answer : answers) {
			row(4).findViewById(R.id.shoot).performClick();
			String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
			assertEquals(Manifest.permission.CAMERA, asked[0]);
			Intent ask = shadowOf(main).getNextStartedActivity();
			assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
			// Before an answer comes back, no explicit screen may have been started.
			assertNull(nextScreen());
			Intent result = new Intent()
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, answer.length == 0 ? new String[0] : asked)
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answer);
			// Delivers the answer as the result of the request intent, which the activity turns
			// into its permission callback.
			shadowOf(main).receiveResult(ask, Activity.RESULT_OK, result);
		}
		next(WeaponActivity.class, 4);
		// Exactly one weapon screen is started over all three rounds.
		assertNull(nextScreen());
	}
}
