/*
 * Semi-automatic rifle scaled to 0.38, pushed to z = -2, swayed by LeftRightHandMovement in place
 * of HandMovement.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.animation.LeftRightHandMovement;

public class DragunovSniperRifle extends Abstract3DWeapon {
	@Override
	public String getObjResourceName() {
		return "dragunov_obj";
	}
	
	@Override
	public void initObjectModel() {
		objModel.scale().multiply(.38f);

		pos.z = -2;

		handMovement = new LeftRightHandMovement(); // better than normal hand
													// movement
	}
	
	@Override
	public boolean isAutomatic() {
		return false;
	}
}
