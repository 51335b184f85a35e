/*
 * Joins two single weapons into one dual wield: queries such as ammo, sounds and fire mode come
 * from the left one, and lifecycle calls go to both, left first. Both share one WeaponState, so
 * when a non-automatic left weapon clears isShooting, the right one sees it cleared in the same
 * tick.
 */
package nl.daltaro.weapons3d.weapons;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import min3d.core.Scene;

import nl.daltaro.weapons3d.HardwareFacade;
import nl.daltaro.weapons3d.animation.HandMovement;

public abstract class AbstractDual3DWeapon implements Weapon {
	protected Abstract3DWeapon leftWeapon;
	protected Abstract3DWeapon rightWeapon;
	
	private static final float X_OFFSET = 2.1f;
	
	protected AbstractDual3DWeapon(Abstract3DWeapon left, Abstract3DWeapon right) {
		this.leftWeapon = left;
		this.rightWeapon = right;
	}
	
	@Override
	public boolean isAutomatic() {
		return leftWeapon.isAutomatic();
	}
	
	@Override
	public boolean isBloody() {
		return leftWeapon.isBloody();
	}
	
	@Override
	public int getAmmoCount() {
		return leftWeapon.getAmmoCount();
	}
	

	@Override
	public WeaponSounds getSounds() {
		return leftWeapon.getSounds();
	}

	@Override
	public boolean hasReload() {
		return leftWeapon.hasReload();
	}

	/**
	 * Runs after both models are loaded, so these values replace the pose each initObjectModel set
	 * (ColtPistol's pos.x of 1.12 becomes ±2.1). The two hand movements get swapped, sign-flipped
	 * parameters.
	 */
	@Override
	public void loadModel(Context ctx) {
		leftWeapon.loadModel(ctx);
		rightWeapon.loadModel(ctx);
	
		leftWeapon.handMovement = new HandMovement(-0.1f, 0.12f);
		rightWeapon.handMovement = new HandMovement(+0.12f, -0.1f);
		
		leftWeapon.pos.x = -X_OFFSET;
		rightWeapon.pos.x = +X_OFFSET;
	}

	@Override
	public void initScene(Scene scene) {
		leftWeapon.initScene(scene);
		rightWeapon.initScene(scene);
	}
	
	@Override
	public void initGL(GL10 gl, boolean loadBullets, boolean loadGunFire) {
		leftWeapon.initGL(gl, loadBullets, loadGunFire);
		rightWeapon.initGL(gl, loadBullets, loadGunFire);
	}
	
	@Override
	public void deinitGL() {
		leftWeapon.deinitGL();
		rightWeapon.deinitGL();
	}

	@Override
	public void onTick(int tick, WeaponState state, HardwareFacade hardware) {
		// The right weapon lags a bit behind the left one.
		leftWeapon.onTick(tick, state, hardware);
		rightWeapon.onTick(tick+5, state, hardware);
	}

	@Override
	public void onDraw(WeaponState state, GL10 gl) {
		leftWeapon.onDraw(state, gl);
		rightWeapon.onDraw(state, gl);
	}

}
