/*
 * Contract each weapon meets. A weapon loads a model, sets up and tears down its GL resources and
 * scene, advances each tick from a WeaponState, and draws. It also reports its sounds, ammo count
 * and flags for automatic fire, blood and reload.
 */
package nl.daltaro.weapons3d.weapons;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import min3d.core.Scene;

import nl.daltaro.weapons3d.HardwareFacade;

public interface Weapon {
	// Load a 3d model
	void loadModel(Context context);

	boolean isBloody();

	boolean isAutomatic();
	
	int getAmmoCount();

	// Initialize the 3d engine
	void initGL(GL10 gl, boolean loadBullets, boolean loadGunFire);

	void deinitGL();

	// Initialize the model
	void initScene(Scene scene);

	void onTick(int tick, WeaponState state, HardwareFacade hardware);

	void onDraw(WeaponState state, GL10 gl);

	WeaponSounds getSounds();

	boolean hasReload();
}
