/*
 * Click listener that forwards a tap on the end button to the tutorial fragment's startWeapon.
 */
package nl.daltaro.weapons3d.fragments;

import android.view.View;

/**
 * End button: starts the chosen weapon.
 */
class EndTutorialListener implements View.OnClickListener {
	private final TutorialFragment fragment;

	EndTutorialListener(TutorialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startWeapon();
	}
}
