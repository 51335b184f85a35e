/*
 * Carries the chosen weapon index and dual-wield flag between activities, reading from an Intent
 * first and a saved-state Bundle second, under the keys weaponIndex and dualWield.
 */
package nl.daltaro.weapons3d;

import android.content.Intent;
import android.os.Bundle;

public class WeaponChoice {
	public int index;
	public boolean dual;

	public WeaponChoice(int index, boolean dual) {
		this.index = index;
		this.dual = dual;
	}

	/**
	 * -1 marks absence: true only if the intent or, failing that, the bundle holds an index other
	 * than -1.
	 */
	public static boolean hasInfo(Intent i, Bundle state) {
		boolean hasInfo;
		int index = i.getIntExtra("weaponIndex", -1);
		if (index == -1 && state != null) {
			index = state.getInt("weaponIndex", -1);
		}
		hasInfo = index != -1;
		return hasInfo;
	}

	public static WeaponChoice fromIntent(Intent i, Bundle state) {
		int index;
		boolean dual;
		index = i.getIntExtra("weaponIndex", -1);
		// An index of -1, stored or defaulted, counts as absent; with no bundle the choice falls
		// back to weapon 0.
		if (index == -1) {
			if (state == null) {
				index = 0;
			} else {
				index = state.getInt("weaponIndex", 0);
			}
		}
		if(i.hasExtra("dualWield")) {
			dual = i.getBooleanExtra("dualWield", false);
		} else {
			dual = state == null ? false : state.getBoolean("dualWield", false);
		}
		return new WeaponChoice(index, dual);
	}

	public static WeaponChoice fromBundle(Bundle state) {
		int index;
		boolean dual;
		index = state.getInt("weaponIndex", 0);
		dual = state.getBoolean("dualWield", false);
		return new WeaponChoice(index, dual);
	}

	public void toBundle(Bundle state) {
		state.putInt("weaponIndex", this.index);
		state.putBoolean("dualWield", this.dual);
	}

	public void addToIntent(Intent intent) {
		intent.putExtra("weaponIndex", this.index);
		intent.putExtra("dualWield", this.dual);
	}
}
