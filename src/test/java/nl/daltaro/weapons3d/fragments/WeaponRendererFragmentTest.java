/*
 * Tests WeaponRendererFragment inside WeaponDescriptionActivity for weapon 0, calling its
 * renderer's GL callbacks by hand with a fake GL10. Setup creates the surface, runs the work that
 * posts to the main looper, and keeps the single model then in the scene. Frames are stepped one
 * at a time to measure how far the model turns about y. Touches dispatched to the activity must
 * turn it, and a stored size preference must scale it.
 */
package nl.daltaro.weapons3d.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import min3d.core.Object3d;
import min3d.core.Object3dContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import nl.daltaro.weapons3d.FakeGL;
import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.Settings;
import nl.daltaro.weapons3d.activities.WeaponDescriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class WeaponRendererFragmentTest {
	private final GL10 gl = FakeGL.create();
	private WeaponDescriptionActivity details;
	private WeaponRendererFragment renderer;
	private Object3d model;

	@Before
	public void glSurfaceUpAndModelLoaded() {
		// Settings keeps the preferences of the first context it saw: drop the previous test's one.
		ReflectionHelpers.setStaticField(Settings.class, "INSTANCE", null);
		// Every AsyncTask the screen starts then runs synchronously on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		details = Robolectric.buildActivity(WeaponDescriptionActivity.class,
				new Intent().putExtra("weaponIndex", 0)).setup().get();
		renderer = (WeaponRendererFragment) details.getSupportFragmentManager().findFragmentById(R.id.renderer);
		// Creating the surface starts scene set-up. Idling the main looper runs the work posted
		// there, after which exactly one child, the model, must be in the scene.
		renderer.renderer.onSurfaceCreated(gl, null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, renderer.scene.numChildren());
		model = renderer.scene.getChildAt(0);
	}

	/**
	 * Degrees the model turns about y during one drawn frame.
	 */
	private float turnOfOneFrame() {
		float y = model.rotation().y;
		renderer.renderer.onDrawFrame(gl);
		return model.rotation().y - y;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		details.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void chosenModelFromResRawIsInTheSceneAndTurnsEachFrame() {
		// The root is a container whose first child is the OBJ object named "bar". Left alone, the
		// model turns 1 degree each frame.
		assertEquals("bar", ((Object3dContainer) model).getChildAt(0).name());
		assertEquals(1f, turnOfOneFrame(), 1e-4);
		assertEquals(1f, turnOfOneFrame(), 1e-4);
	}

	@Test
	public void dragTurnsTheModelWithTheFingerAndAFlingSpinsAtMost30() {
		Display display = details.getWindowManager().getDefaultDisplay();
		// A single move without a preceding down, to a quarter of the width and the full height,
		// must set y to 90 and x to 70 degrees and stop the automatic turn.
		touch(MotionEvent.ACTION_MOVE, display.getWidth() / 4f, display.getHeight());
		assertEquals(90f, model.rotation().y, 1e-3);
		assertEquals(70f, model.rotation().x, 1e-3);
		assertEquals(0f, turnOfOneFrame(), 0);

		// A release far to the right spins the model by the 30-degree cap on the first frame. The
		// next frame turns 28.5 degrees, which is 30 × 0.95.
		touch(MotionEvent.ACTION_UP, 100000, 0);
		assertEquals(30f, turnOfOneFrame(), 1e-4);
		assertEquals(28.5f, turnOfOneFrame(), 1e-3);
	}

	@Test
	public void leavingBeforeTheSceneIsReadyAndComingBackShowsTheScreenAgain() {
		// Pausing and resuming before any surface callback must not destroy the activity.
		WeaponDescriptionActivity early = Robolectric.buildActivity(WeaponDescriptionActivity.class,
				new Intent().putExtra("weaponIndex", 0)).setup().pause().resume().get();
		assertFalse(early.isDestroyed());
	}

	@Test
	public void weaponSizeSettingScalesTheLoadedModel() {
		float half = model.scale().x;
		// commit() writes the value synchronously, and re-running setup builds a new activity and
		// Settings from it. The model made with factor 100 must have twice the default x scale.
		PreferenceManager.getDefaultSharedPreferences(details).edit().putInt("modelScaleFactor", 100).commit();
		glSurfaceUpAndModelLoaded();
		assertEquals(2 * half, model.scale().x, 1e-5f);
	}
}
