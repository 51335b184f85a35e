/*
 * Shows a static title screen by inflating the title_big layout, with no state or listeners.
 */
package nl.daltaro.weapons3dpro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daltaro.weapons3d.R;

public class WelcomeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.title_big, null);
	}

}
