/*
 * Click listener that forwards a tap to the tutorial fragment's showPreviousStep, keeping no state
 * of its own.
 */
package nl.daltaro.weapons3d.fragments;

import android.view.View;

/**
 * Previous: shows the previous tutorial step.
 */
class PreviousStepListener implements View.OnClickListener {
	private final TutorialFragment fragment;

	PreviousStepListener(TutorialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showPreviousStep();
	}
}
