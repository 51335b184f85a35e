/*
 * Base for particle systems tied to one weapon. setWeapon stores the weapon's model and bullet
 * exit point; until it runs, both fields stay null.
 */
package nl.daltaro.weapons3d.particlesystem;

import min3d.core.Object3d;
import min3d.vos.Number3d;

import nl.daltaro.weapons3d.weapons.Abstract3DWeapon;

public abstract class WeaponTexturedParticleSystem<P extends Particle>
		extends TexturedParticleSystem<P> {
	protected Object3d objModel;
	protected Number3d bulletExitPos;

	public WeaponTexturedParticleSystem(int countLimit, float emitRate, float size) {
		super(countLimit, emitRate, size);
	}

	public void setWeapon(Abstract3DWeapon weapon) {
		this.objModel = weapon.get3DModel();
		this.bulletExitPos = weapon.getBulletExitPoint();
	}

}
