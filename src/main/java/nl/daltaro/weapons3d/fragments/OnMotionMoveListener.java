/*
 * Callback for raw touch events forwarded by the host activity; WeaponRendererFragment implements
 * it to rotate its model.
 */
package nl.daltaro.weapons3d.fragments;

import android.view.MotionEvent;

public interface OnMotionMoveListener {
	void onMotionEvent(MotionEvent e);
}
