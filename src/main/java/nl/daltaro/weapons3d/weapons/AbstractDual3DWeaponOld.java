/*
 * Older dual-wield base that builds both gun models in initScene, the left one without textures,
 * and moves them by sine curves of the tick. Each onTick sets both rotations to rot plus device
 * tilt, then sets positions: opposite z sway over 80 ticks, mirrored x sway and a shared y bob
 * over 100, and extra roll over 140. While shooting, z changes to a quick 4-tick oscillation.
 */
package nl.daltaro.weapons3d.weapons;

import android.content.Context;

import min3d.core.Object3dContainer;
import min3d.core.Scene;
import min3d.vos.Number3d;

import nl.daltaro.weapons3d.HardwareFacade;

public abstract class AbstractDual3DWeaponOld implements Weapon {
	private static final float X_OFFSET = 2.0f;
	private static final float Y_ROT = 2;

	public abstract String getLeftObjResourceName();

	public abstract String getRightObjResourceName();

	private Object3dContainer leftGun;
	private Object3dContainer rightGun;

	protected Number3d rot = new Number3d(0, 0, 0);
	
	/**
	 * Must run before onTick, which dereferences both guns.
	 */
	public void initScene(Scene scene, Context ctx) {
		rightGun = Object3dFactory.getObject3d(ctx.getResources(),
				getRightObjResourceName());
		leftGun = Object3dFactory.getObject3dWithoutTextures(
				ctx.getResources(), getLeftObjResourceName());

		rot.y += 90;
		rot.x += 10;

		leftGun.position().x = -X_OFFSET;
		rightGun.position().x = X_OFFSET;

		scene.addChild(leftGun);
		scene.addChild(rightGun);
	}

	@Override
	public void onTick(int tick, WeaponState state, HardwareFacade hardware) {
		leftGun.rotation().setAllFrom(rot);
		rightGun.rotation().setAllFrom(rot);

		leftGun.rotation().z += hardware.getOrientation().z;
		leftGun.rotation().y += hardware.getOrientation().x;

		rightGun.rotation().z += hardware.getOrientation().z;
		rightGun.rotation().y += hardware.getOrientation().x;

		// this animates
		float yPos = -0.94f;

		// Opposite signs move the guns in depth against each other; at tick 20 the left is at +0.2
		// and the right at -0.2.
		leftGun.position().z = (float) (Math.sin(Math.PI * tick / 40) * 0.2);
		rightGun.position().z = -(float) (Math.sin(Math.PI * tick / 40) * 0.2);

		// both weapons in x-axis
		leftGun.position().x = -X_OFFSET
				+ (float) (Math.sin(Math.PI * tick / 50) * 0.2);

		// Mirrors the left gun's x sway; at tick 25 the guns sit at -1.8 and 1.8.
		rightGun.position().x = X_OFFSET
				- (float) (Math.sin(Math.PI * tick / 50) * 0.2);

		// left weapon in y-axis
		leftGun.position().y = +(float) (Math.sin(Math.PI * tick / 50) * 0.23)
				+ yPos;

		// Roll amplitude 0.2π, period 140 ticks, on top of the device tilt.
		leftGun.rotation().z += (float) (Math.sin(Math.PI * tick / 70) * 0.2 * Math.PI);

		// right weapon in y-axis
		rightGun.position().y = +(float) (Math.sin(Math.PI * tick / 50) * 0.23)
				+ yPos;

		rightGun.rotation().z += (float) (Math.sin(Math.PI * tick / 70) * 0.2 * Math.PI);

		// Replaces the slow z sway this tick; for integer ticks the left gun cycles about 0, 0.25,
		// 0, -0.25.
		if (state.isShooting) {
			leftGun.position().z = (float) (Math.sin(Math.PI * tick / 2) * 0.25);
			rightGun.position().z = -(float) (Math.sin(Math.PI * tick / 2) * 0.25);
		}
	}
}
