/*
 * Holds an int from 0 to MAX. Each time the dialog opens it builds a fresh slider from that int,
 * and it saves the slider's value only when the dialog is confirmed and the change listener
 * accepts it.
 */
package nl.daltaro.weapons3d;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A setting from 0 to 100 chosen on a slider and stored as an int, as Settings reads it.
 */
public class SeekBarPreference extends DialogPreference {
	private static final int MAX = 100;
	private int value;
	private SeekBar seekBar;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, the current field (0 until set) is the fallback if nothing was persisted
		// yet.
		value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
	}

	@Override
	protected View onCreateDialogView() {
		seekBar = new SeekBar(getContext());
		seekBar.setMax(MAX);
		seekBar.setProgress(value);
		return seekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			setValue(seekBar.getProgress());
		}
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		// A listener returning false vetoes the change, leaving both the field and storage as they
		// were.
		if (callChangeListener(value)) {
			this.value = value;
			persistInt(value);
		}
	}
}
