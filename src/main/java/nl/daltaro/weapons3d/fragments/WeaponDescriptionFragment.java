/*
 * Shows one weapon's description text with buttons to start shooting or open its two web pages.
 * The weapon arrives as a WeaponChoice stored in the argument bundle by newInstance and is
 * resolved to a WeaponDescription the first time the view is built. Shooting asks for single or
 * dual wield when the weapon has a dual-wield variant, writes the answer into the held choice, and
 * then starts the tutorial or the weapon screen depending on whether the tutorial was already
 * shown.
 */
package nl.daltaro.weapons3d.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.Settings;
import nl.daltaro.weapons3d.WeaponChoice;
import nl.daltaro.weapons3d.WeaponsDatabase;
import nl.daltaro.weapons3d.activities.TutorialActivity;
import nl.daltaro.weapons3d.activities.WeaponActivity;
import nl.daltaro.weapons3d.descriptors.WeaponDescription;

public class WeaponDescriptionFragment extends Fragment {
	private WeaponChoice choice;
	private WeaponDescription weaponDescr;

	/**
	 * Create a new instance of WeaponDescriptionFragment, initialized to show
	 * the given weapon choice.
	 */
	public static WeaponDescriptionFragment newInstance(WeaponChoice choice) {
		// The choice goes into the arguments rather than a field, so a fragment recreated by the
		// framework still finds it.
		WeaponDescriptionFragment f = new WeaponDescriptionFragment();

		// Supply the choice as arguments.
		Bundle args = new Bundle();
		choice.toBundle(args);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.weapon_description_fragment, null);
		// Resolved only once; a rebuilt view keeps the existing choice, including any dual flag
		// already set from the dialog.
		if (choice == null) {
			choice = WeaponChoice.fromBundle(getArguments());
			// The index is a position in WeaponsDatabase, the same one ChooseWeaponFragment passes
			// in dual pane.
			weaponDescr = new WeaponsDatabase().getWeapon(choice.index);
		}
		((TextView) view.findViewById(R.id.descr)).setText(weaponDescr
				.getDescription());
		view.findViewById(R.id.onShootClicked).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onShootClicked(v);
					}
				});
		view.findViewById(R.id.onWikipediaClicked).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onWikipediaClicked(v);
					}
				});
		view.findViewById(R.id.onYouTubeClicked).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onYouTubeClicked(v);
					}
				});
		
		return view;
	}

	private void gotoWeaponActivity() {
		// Until the tutorial has been shown, it comes first and then starts the weapon itself.
		Intent intent = new Intent(getActivity(), Settings.getInstance(getActivity()).isTutorialShown()
				? WeaponActivity.class : TutorialActivity.class);
		// Carries the choice, with its current dual flag, to whichever activity starts.
		choice.addToIntent(intent);
		startActivity(intent);
	}

	public void onShootClicked(View target) {
		// Only weapons with a dual-wield variant get the dialog; a null result starts the weapon
		// directly.
		if (weaponDescr.getDualWieldWeapon() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.choose_weapon_action)
					.setItems(R.array.weapon_choices,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Item 1 of the weapon_choices array means dual wield; any
									// other item clears the flag, so a later pick overrides an
									// earlier one.
									choice.dual = (which == 1);
									gotoWeaponActivity();
								}
							}).setCancelable(true);
			// Cancelling the dialog starts nothing and leaves the choice unchanged.
			Dialog dialog = builder.create();
			dialog.setOwnerActivity(getActivity());
			dialog.show();
		} else {
			gotoWeaponActivity();
		}
	}

	public void onYouTubeClicked(View target) {
		openUrl(weaponDescr.getYouTubeUrl());
	}

	public void onWikipediaClicked(View target) {
		openUrl(weaponDescr.getWikipediaUrl());
	}

	private void openUrl(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// If no installed app can handle this view intent, startActivity throws
		// ActivityNotFoundException.
		i.setData(Uri.parse(url));
		startActivity(i);
	}
}
