/*
 * Click listener that forwards a tap to the tutorial fragment's showNextStep; the fragment decides
 * which step follows.
 */
package nl.daltaro.weapons3d.fragments;

import android.view.View;

/**
 * Next: shows the next tutorial step.
 */
class NextStepListener implements View.OnClickListener {
	private final TutorialFragment fragment;

	NextStepListener(TutorialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showNextStep();
	}
}
