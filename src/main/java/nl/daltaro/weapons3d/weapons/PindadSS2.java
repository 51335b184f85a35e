/*
 * Keeps AK47's behaviour but swaps in a different model, pose and scale, plus a left-right hand
 * movement.
 */
package nl.daltaro.weapons3d.weapons;

import nl.daltaro.weapons3d.animation.LeftRightHandMovement;

public class PindadSS2 extends AK47 {
	public String getObjResourceName() {
		return "pdd_40_obj";
	}

	@Override
	public void initObjectModel() {
		rot.y = 90;

		pos.x = -0.5f;

		handMovement = new LeftRightHandMovement();
		objModel.scale().multiply(0.36f);
	}
}
