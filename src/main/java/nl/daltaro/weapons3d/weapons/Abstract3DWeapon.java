/*
 * Shared behaviour of one on-screen weapon: load a model, add it to the scene, run bullet and
 * muzzle-fire particle systems, and animate per tick. Calls go loadModel, initScene, initGL, then
 * onTick and onDraw each frame; deinitGL removes the particle textures from their shared map. Each
 * onTick restores the base pose, adds device tilt and the hand, shooting and reload animations,
 * and starts or stops vibration and emission as the shared WeaponState changes. Subclasses give
 * the model name and may change pose, ammo, fire mode and sounds.
 */
package nl.daltaro.weapons3d.weapons;

import android.content.Context;
import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

import min3d.core.Object3dContainer;
import min3d.core.Scene;
import min3d.vos.Number3d;

import nl.daltaro.weapons3d.HardwareFacade;
import nl.daltaro.weapons3d.animation.Animation;
import nl.daltaro.weapons3d.animation.HandMovement;
import nl.daltaro.weapons3d.animation.InOutAnimation;
import nl.daltaro.weapons3d.animation.ReloadAnimation;
import nl.daltaro.weapons3d.animation.ShootingAnimation;
import nl.daltaro.weapons3d.particlesystem.BulletsParticleSystem;
import nl.daltaro.weapons3d.particlesystem.GunFireParticleSystem;
import nl.daltaro.weapons3d.particlesystem.WeaponTexturedParticleSystem;

public abstract class Abstract3DWeapon implements Weapon {
	/**
	 * Null until loadModel runs; initScene, onTick and initGL (through setWeapon) read it.
	 */
	Object3dContainer objModel;
	Number3d pos = new Number3d(0, -0.54f, 0f);
	Number3d rot = new Number3d(0, 0, 0);

	// here is where the bullets shall leave the weapon
	// TODO: local coordinates -> transform to weapon coordinates
	protected Number3d bulletExitPoint = new Number3d(6f, 0f, 0f);
	
	protected Animation handMovement = new HandMovement();
	protected InOutAnimation reloadAnimation = new ReloadAnimation(80);
	protected Animation shootingAnimation = new ShootingAnimation();

	/**
	 * Null unless initGL was asked for them; each use is null-checked.
	 */
	protected WeaponTexturedParticleSystem bullets, gunfire;
	
	public Object3dContainer get3DModel() {
		return objModel;
	}

	public Number3d getBulletExitPoint() {
		return bulletExitPoint;
	}
	
	@Override
	public boolean isAutomatic() {
		return false;
	}

	@Override
	public boolean isBloody() {
		return true;
	}

	@Override
	public int getAmmoCount() {
		return 300;
	}

	@Override
	public boolean hasReload() {
		return true;
	}

	public abstract String getObjResourceName();

	public void initObjectModel() {
		rot.y = 90;
		rot.x = 10;
	}

	@Override
	public void loadModel(Context ctx) {
		objModel = Object3dFactory.getObject3d(ctx.getResources(),
				getObjResourceName());
		objModel.colorMaterialEnabled(true);
		objModel.lightingEnabled(true);
		objModel.vertexColorsEnabled(true);
		objModel.texturesEnabled(true);

		initObjectModel();

		// Runs after initObjectModel, so a shooting animation replaced there still gets its cycle
		// set from isAutomatic().
		if (shootingAnimation != null)
			shootingAnimation.setCycle(isAutomatic());
	}

	@Override
	public void initScene(Scene scene) {
		scene.addChild(objModel);
	}

	/**
	 * Pre-shoot delay fetched once from the sounds; 0 means not fetched yet and -1 means no delay.
	 */
	private int preShootMillis;

	@Override
	public void initGL(GL10 gl, boolean loadBullets, boolean loadGunFire) {
		if(loadBullets) {
			// TODO: count depend on weapon (?)
			bullets = new BulletsParticleSystem(20, 10.0f);
			bullets.init(gl);
			bullets.setWeapon(this);
		}
		if(loadGunFire) {
			gunfire = new GunFireParticleSystem(5, 20f);
			gunfire.init(gl);
			gunfire.setWeapon(this);
		}
	}
	
	@Override
	public void deinitGL() {
		if(bullets != null)
			bullets.deinit();
		if(gunfire != null)
			gunfire.deinit();
	}

	@Override
	public void onTick(int tick, WeaponState state, HardwareFacade hardware) {
		// Restores the base pose each tick, so this tick's offsets don't build up.
		objModel.rotation().setAllFrom(rot);
		objModel.position().setAllFrom(pos);

		// Tilt: half of orientation z goes to roll and all of x to yaw, so z = 20 adds 10.
		objModel.rotation().z += hardware.getOrientation().z / 2f;
		objModel.rotation().y += hardware.getOrientation().x;

		// hand movement
		handMovement.onTick(objModel);

		// particle systems
		if (bullets != null)
			bullets.update(); // advance and create new particles
		if (gunfire != null)
			gunfire.update(); // advance and create new particles

		// TODO: momentum

		if (!wasShooting && state.isShooting) {
			// only for first shot:
			if (preShootMillis == 0) {
				preShootMillis = getSounds().getPreShootMillis();
			}
			// Shooting takes effect once more than the delay has passed since shootingStartedTime;
			// with 150 ms it retries each tick until then, and -1 passes at once.
			if (preShootMillis == -1
					|| preShootMillis < SystemClock.uptimeMillis() - state.shootingStartedTime) {
				wasShooting = true;
				hardware.startVibrate();

				if (bullets != null)
					bullets.setEmitting(true);
				if (gunfire != null)
					gunfire.setEmitting(true);
			}
		}
		if (wasShooting && !state.isShooting) {
			hardware.stopVibrate();
			wasShooting = false;
			if (bullets != null)
				bullets.setEmitting(false);
			if (gunfire != null)
				gunfire.setEmitting(false);
		}

		// states for different things - like reload, getting out weapon etc.
		// TODO: in order to display a currently applied condition we should add
		//       a second state - lastState, which represents the currently played one
		
		if (shootingAnimation != null
				&& (state.isShooting || !shootingAnimation.isFullCycle())) {
			shootingAnimation.onTick(objModel);

			// A non-automatic weapon fires once per press: the finished animation clears
			// isShooting in the shared state and rewinds.
			if (!isAutomatic() && shootingAnimation.isDone()) {
				state.isShooting = false;
				shootingAnimation.reset();
			}
		}

		// Keeps playing after reloading is released if the animation has started and isn't done.
		if (state.reloading || ( reloadAnimation.getTick() != 0 && !reloadAnimation.isDone())) {
			reloadAnimation.onTick(objModel);

			if (reloadAnimation.getIn().isDone() && !state.reloading)
				reloadAnimation.setHold(false);

			if (reloadAnimation.isDone()) {
				reloadAnimation.reset();
			}
		}
	}

	protected boolean wasShooting = false;

	@Override
	public void onDraw(WeaponState state, GL10 gl) {
		if (bullets != null)
			bullets.draw(gl);
		if (gunfire != null)
			gunfire.draw(gl);
	}
	
	@Override
	public WeaponSounds getSounds() {
		return DummyWeaponSounds.INSTANCE;
	}
}
