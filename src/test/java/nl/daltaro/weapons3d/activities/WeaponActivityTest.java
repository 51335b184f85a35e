/*
 * Robolectric tests of the weapon screen. They cover loading a chosen weapon over the camera
 * preview, shooting and reloading by touch, keys and trackball, ammo drain, the effect of
 * settings, tilt and model scale, and release of everything on pause. Each test calls start, which
 * builds the activity from a WeaponChoice intent and plays the preview-surface and GL-renderer
 * callbacks by hand. start then waits until the updater thread has ticked once and stops that
 * thread, so tick can call its private onUpdate directly and in step with the assertions. setUp
 * resets the Settings singleton and registers both sensors before every test, and tearDown pauses
 * whatever screen is still running.
 */
package nl.daltaro.weapons3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import min3d.Shared;
import min3d.vos.Number3d;

import nl.daltaro.weapons3d.FakeGL;
import nl.daltaro.weapons3d.HardwareFacade;
import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.Settings;
import nl.daltaro.weapons3d.WeaponChoice;
import nl.daltaro.weapons3d.WeaponsDatabase;
import nl.daltaro.weapons3d.descriptors.WeaponDescription;
import nl.daltaro.weapons3d.weapons.Abstract3DWeapon;
import nl.daltaro.weapons3d.weapons.Weapon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeaponActivityTest {
	private static final int DOWN = MotionEvent.ACTION_DOWN, UP = MotionEvent.ACTION_UP;
	/**
	 * One fake GL is passed to every renderer callback in a test. The two sensors are added to the
	 * shadow sensor manager in setUp so the activity finds them.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final GL10 gl = FakeGL.create();
	private final SensorManager sensors = ctx.getSystemService(SensorManager.class);
	private final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
	/**
	 * Both are replaced on each start. tearDown and the helpers always act on the latest screen.
	 */
	private ActivityController<WeaponActivity> ctl;
	private WeaponActivity a;

	@Before
	public void setUp() throws Exception {
		// Settings keeps the preferences of the first context it saw: drop the previous test's one.
		Field instance = Settings.class.getDeclaredField("INSTANCE");
		// Writes null into the private static field, so the next getInstance builds a fresh
		// instance.
		instance.setAccessible(true);
		instance.set(null, null);
		// The loading dialog's spinner never ends.
		ShadowChoreographer.setPaused(true);
		// Every media player reports a 100 ms duration and a zero preparation delay, so looping
		// sounds prepare at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		shadowOf(sensors).addSensor(accel);
		shadowOf(sensors).addSensor(magnetic);
	}

	@After
	public void tearDown() {
		// Particle textures live in a static map: each test's screen frees its own.
		if (a != null && !a.isFinishing()) {
			ctl.pause();
		}
	}

	@Test
	public void weaponLoadsOverCameraShootsReloadsAndPauseReleasesAll() throws Exception {
		start(1, false);
		Camera camera = a.getCamera();
		assertTrue(shadowOf(camera).isPreviewing());
		// The width comes from the display metrics that start hands to the preview surface.
		assertEquals(320, a.getWidth());
		SoundPool pool = field(a.sounds, "soundPool");

		// One tick with the right half held fires one round, taking the full 45 down to 44, and
		// starts the vibrator and the looping sound.
		touch(DOWN, true);
		tick(1);
		assertTrue(a.state.isShooting);
		assertTrue(vibrating());
		assertEquals(44, a.state.ammo);
		MediaPlayer loop = field(a.sounds, "player");
		assertTrue(loop.isPlaying());
		// Releasing and ticking again stops the vibrator and the loop, and the single-shot sound
		// has been played from the pool.
		touch(UP, true);
		tick(1);
		assertFalse(vibrating());
		assertFalse(loop.isPlaying());
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.ak47));
		// The left half starts a reload on press. It completes on release with a full 45 and both
		// reload sounds.
		touch(DOWN, false);
		assertTrue(a.state.reloading);
		touch(UP, false);
		assertEquals(45, a.state.ammo);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.ak47_reload_in));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.ak47_reload_out));

		// Fire is held again so the pause happens mid-shot. The updater and the texture map are
		// fetched first because the pause frees them.
		touch(DOWN, true);
		Thread updater = field(a, "updater");
		Map<?, ?> textures = field(a.blood, "resToTex");
		assertEquals(2, textures.size());
		// The pause finishes the screen and releases the camera, sounds, looping player, updater
		// thread, particle textures and sensor listeners.
		ctl.pause();
		assertTrue(a.isFinishing());
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(a.sounds.released);
		assertFalse(shadowOf(loop).isReallyPlaying());
		assertFalse(updater.isAlive());
		assertTrue(textures.isEmpty());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void everyWeaponLoadsAndFiresSingleAndDual() throws Exception {
		// Tries every weapon in the database, single and dual. A null weapon means that mode does
		// not exist and is skipped.
		WeaponDescription[] all = new WeaponsDatabase().getWeaponsArray();
		for (int i = 0; i < all.length; i++) {
			for (boolean dual : new boolean[] {false, true}) {
				Weapon expected = dual ? all[i].getDualWieldWeapon() : all[i].getWeapon();
				if (expected == null) {
					continue;
				}
				start(i, dual);
				String name = expected.getClass().getSimpleName();
				assertEquals(expected.getClass(), a.weapon.getClass());
				// The scene holds one model per hand: one child single, two dual.
				assertEquals(name, dual ? 2 : 1, a.scene.numChildren());
				// The blood effect exists exactly when the weapon is bloody.
				assertEquals(name, a.weapon.isBloody(), a.blood != null);
				touch(DOWN, true);
				ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // past the minigun's spin-up
				tick(1);
				assertTrue(name, vibrating());
				// One tick after the spin-up takes exactly one round from the weapon's full count.
				assertEquals(name, a.weapon.getAmmoCount() - 1, a.state.ammo);
				// A few more ticks and a frame exercise the firing effects. A full teardown
				// follows, so the next start is clean.
				tick(2);
				Shared.renderer().onDrawFrame(gl);
				ctl.pause().stop().destroy();
			}
		}
	}

	@Test
	public void rightHalfEnterCentreTrackballShootAndLeftHalfSpaceDownReload() throws Exception {
		// A phone is in touch mode: no button holds the focus that Enter would click.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// The camera's 640x480 preview fills an 800x480 surface: the halves split at its middle.
		start(1, false, 800, 480);
		assertEquals(640, a.getCamera().getParameters().getPreviewSize().width);
		// With three rounds the magazine is not full, so a reload is allowed.
		a.state.ammo = 3;
		// x 399 is the last pixel left of the split at 400 and reloads. x 400 is the first pixel
		// of the right half and shoots.
		touchAt(DOWN, 399);
		assertTrue(a.state.reloading);
		touchAt(UP, 399);
		touchAt(DOWN, 400);
		assertTrue(a.state.isShooting);
		touchAt(UP, 400);
		touch(DOWN, true);
		assertTrue(a.state.isShooting);
		touch(UP, true);
		assertFalse(a.state.isShooting);
		// Enter and D-pad centre each shoot while held and stop on release.
		for (int code : new int[] {KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER}) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			assertTrue(a.state.isShooting);
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			assertFalse(a.state.isShooting);
		}
		long t = SystemClock.uptimeMillis();
		// A trackball press shoots like a touch on the right half.
		a.dispatchTrackballEvent(MotionEvent.obtain(t, t, DOWN, 0, 0, 0));
		assertTrue(a.state.isShooting);
		a.dispatchTrackballEvent(MotionEvent.obtain(t, t, UP, 0, 0, 0));
		assertFalse(a.state.isShooting);
		// Space and D-pad down each reload from three rounds back to the full 45 on release.
		for (int code : new int[] {KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_DPAD_DOWN}) {
			a.state.ammo = 3;
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			assertTrue(a.state.reloading);
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			assertFalse(a.state.reloading);
			assertEquals(45, a.state.ammo);
		}
		// None of these inputs shows a toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void ammoDrainsEveryOtherTickEmptyStopsWithDryFireAndNoReloadWeaponFiresAnyway() throws Exception {
		start(1, false);
		SoundPool pool = field(a.sounds, "soundPool");
		touch(DOWN, true);
		// Rounds drain on every other tick: ticks 1 and 3 fire, 2 and 4 do not, so the k-th round
		// goes on tick 2k-1.
		for (int ammo : new int[] {44, 44, 43, 43}) {
			tick(1);
			assertEquals(ammo, a.state.ammo);
		}
		// With that rhythm the 45th round goes on tick 89 (4 + 85). The magazine is then empty,
		// shooting stops and the dry-fire sound plays.
		tick(85);
		assertEquals(0, a.state.ammo);
		assertFalse(a.state.isShooting);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.dry_fire));
		// The tick after the stop turns the vibrator off.
		tick(1);
		assertFalse(vibrating());

		// A new press on an empty magazine does not shoot. It plays dry fire again and shows the
		// reload instruction toast.
		shadowOf(pool).clearPlayed();
		touch(UP, true);
		touch(DOWN, true);
		assertFalse(a.state.isShooting);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.dry_fire));
		assertEquals(ctx.getString(R.string.toast_reload_instruction), ShadowToast.getTextOfLatestToast());
		ctl.pause().stop().destroy();

		// For weapon index 7, a left-half touch at zero ammo starts no reload, and the right half
		// still shoots.
		start(7, false);
		a.state.ammo = 0;
		touch(DOWN, false);
		assertFalse(a.state.reloading);
		touch(DOWN, true);
		assertTrue(a.state.isShooting);
	}

	@Test
	public void settingsTurnOffSoundsVibrationBloodTiltAndEffects() throws Exception {
		// The preferences are committed before start, so the Settings instance reset in setUp
		// reads them.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("enableSounds", false)
				.putBoolean("enableVibrator", false).putBoolean("enableBlood", false)
				.putBoolean("enableAccelerometer", false).putBoolean("enableBullets", true)
				.putBoolean("enableGunfire", false).commit();
		start(1, false);
		// Sounds off leaves no sound object and blood off leaves no blood effect. The
		// accelerometer setting off means no sensor listener is registered.
		assertNull(a.sounds);
		assertNull(a.blood);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		// Bullets on and gunfire off show up as the weapon's own effect fields.
		assertNotNull(field(a.weapon, "bullets"));
		assertNull(field(a.weapon, "gunfire"));
		touch(DOWN, true);
		tick(1);
		assertTrue(a.state.isShooting);
		assertFalse(vibrating());
	}

	@Test
	public void dampedTiltTurnsModelScaledBySensitivity() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("accelerometerSensitivity", 100).commit();
		start(1, false);
		float[] g = {0, 6, 8}, m = {0, 20, -40};
		// The orientation vector that the hardware facade updates from the sensors.
		Number3d tilt = ((HardwareFacade) field(a, "hardware")).getOrientation();
		// No turn until both sensors have spoken.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, g.clone()).build());
		assertEquals(0, tilt.x, 0);
		assertEquals(0, tilt.z, 0);
		// Six pairs of identical readings feed the damping the same input each time. The assertion
		// below expects the settled turn within 0.01 degrees.
		for (int n = 0; n < 6; n++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, g.clone()).build());
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, m.clone()).build());
		}
		// The expected pitch is worked out with the same platform calls on the same readings.
		float[] r = new float[9], o = new float[3];
		SensorManager.getRotationMatrix(r, null, g, m);
		SensorManager.getOrientation(r, o);
		tick(1);
		float pitch = (float) Math.toDegrees(o[1]);
		// At sensitivity 100 the model's y rotation is expected to be 90 plus twice the pitch in
		// degrees.
		assertEquals(2 * pitch, ((Abstract3DWeapon) a.weapon).get3DModel().rotation().y - 90, 0.01f);
		// A reading that gives no rotation matrix leaves the turn as it was.
		float x = tilt.x, z = tilt.z;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[3]).build());
		assertEquals(x, tilt.x, 0);
		assertEquals(z, tilt.z, 0);
	}

	@Test
	public void weaponSizeSettingScalesTheLoadedModel() throws Exception {
		start(1, false);
		// The x scale at the default size setting.
		float half = ((Abstract3DWeapon) a.weapon).get3DModel().scale().x;
		// The model is scaled when it loads, so the screen is torn down before the setting changes
		// and then started again.
		ctl.pause().stop().destroy();
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("modelScaleFactor", 100).commit();
		start(1, false);
		// Setting 100 is expected to give exactly twice the default scale.
		assertEquals(2 * half, ((Abstract3DWeapon) a.weapon).get3DModel().scale().x, 1e-5f);
	}

	/** Starts the screen, plays the preview's surface and the GL thread, waits for the load. */
	private void start(int index, boolean dual) throws Exception {
		// Uses the test display's size as the surface size.
		DisplayMetrics screen = ctx.getResources().getDisplayMetrics();
		start(index, dual, screen.widthPixels, screen.heightPixels);
	}

	private void start(int index, boolean dual, int width, int height) throws Exception {
		Intent intent = new Intent(ctx, WeaponActivity.class);
		// WeaponChoice writes the weapon index and dual flag into the intent that the activity
		// reads.
		new WeaponChoice(index, dual).addToIntent(intent);
		ctl = Robolectric.buildActivity(WeaponActivity.class, intent).setup();
		a = ctl.get();
		// The loading dialog is up straight after setup, before any surface exists.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ViewGroup content = a.findViewById(android.R.id.content);
		// The content view holds the camera preview first and the GL view second.
		CameraPreview preview = (CameraPreview) content.getChildAt(0);
		assertTrue(content.getChildAt(1) instanceof GLSurfaceView);
		// The preview's surface callbacks are called by hand with the requested size, which opens
		// the camera and picks its preview size.
		preview.surfaceCreated(preview.getHolder());
		preview.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, width, height);
		// Creating the GL surface on the test thread with the fake GL starts the weapon load.
		Shared.renderer().onSurfaceCreated(gl, null);
		// Polls up to 1000 times, sleeping 10 ms for the background load and idling the main
		// looper for posted UI work, until the updater's first tick (about 10 s at most).
		for (int n = 0; n < 1000 && a.state.tick == 0; n++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		// The updater ticks; the test then ticks it itself.
		WeaponActivity.UpdaterThread updater = field(a, "updater");
		updater.stopThread();
		updater.join(1000);
		// Resets the tick count so every test counts its own ticks from zero.
		a.state.tick = 0;
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Loading ends with the dialog gone and a full magazine.
		assertEquals(a.weapon.getAmmoCount(), a.state.ammo);
		Shared.renderer().onDrawFrame(gl);
	}

	private void tick(int n) throws Exception {
		// onUpdate is private, so it is invoked by reflection on the stopped updater n times.
		Method update = WeaponActivity.UpdaterThread.class.getDeclaredMethod("onUpdate");
		update.setAccessible(true);
		for (int i = 0; i < n; i++) {
			update.invoke(field(a, "updater"));
		}
	}

	private void touch(int action, boolean rightHalf) {
		// The touch lands at a quarter of the width (left half) or three quarters (right half),
		// always at y 100.
		touchAt(action, a.getWidth() * (rightHalf ? 0.75f : 0.25f));
	}

	private void touchAt(int action, float x) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100, 0));
	}

	private boolean vibrating() {
		return shadowOf(ctx.getSystemService(Vibrator.class)).isVibrating();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		// Walks up from the object's class until some class declares the field. When even the top
		// class lacks it, the NoSuchFieldException is rethrown.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				// The cast is unchecked: a wrong type only fails where the caller assigns the
				// result.
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
