/*
 * Lets a fragment register with its host activity for touch events; WeaponRendererFragment casts
 * its activity to this type.
 */
package nl.daltaro.weapons3d.fragments;

public interface ActivityWithMotionMoveListener {
	void setOnMotionMoveListener(OnMotionMoveListener listener);
}
