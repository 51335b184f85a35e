package nl.daltaro.weapons3d.fragments;

import android.view.View;

/**
 * Skip: marks the tutorial shown and starts the weapon.
 */
class SkipTutorialListener implements View.OnClickListener {
	private final TutorialFragment fragment;

	SkipTutorialListener(TutorialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.skipTutorial();
	}
}
