/*
 * Shows a weapon's name, description and icon, with buttons to shoot or open Wikipedia or YouTube.
 * newInstance stores a LaunchConfig in the arguments, and onCreateView restores it once and looks
 * up the weapon by index. Shoot either opens the weapon screen directly or, when the weapon has
 * extras, first shows a choice dialog. The tutorial comes before the weapon screen until it has
 * been seen. The link buttons open a URL with ACTION_VIEW and log an analytics event.
 */
package nl.daltaro.weapons3dpro.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3dpro.AppSettings;
import nl.daltaro.weapons3dpro.LaunchConfig;
import nl.daltaro.weapons3dpro.MainState;
import nl.daltaro.weapons3dpro.AnalyticsFactory;
import nl.daltaro.weapons3dpro.TutorialActivity;
import nl.daltaro.weapons3dpro.WeaponActivity;
import nl.daltaro.weapons3dpro.model.Weapon;

public class WeaponDescriptionFragment extends Fragment {

	LaunchConfig args;
	private Weapon weapon;
	private GoogleAnalyticsTracker tracker;
	
	public static WeaponDescriptionFragment newInstance(LaunchConfig config) {
		WeaponDescriptionFragment ret = new WeaponDescriptionFragment();
		Bundle args = new Bundle();
		config.saveTo(args);
		ret.setArguments(args);
		return ret;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.weapon_description_fragment, null);
		tracker = AnalyticsFactory.create(getActivity());
		
		// args is null only on the first view creation; later views of the same instance reuse the
		// weapon looked up then.
		if(args == null) {
			args = LaunchConfig.fromArguments(getArguments());
			weapon = new MainState().weaponAt(args.index);
		}
		// The page path uses the weapon's class name, while WeaponDescriptionActivity uses
		// weapon.key().
		tracker.trackPageView("/WeaponDescriptionActivity/" + weapon.getClass().getSimpleName());

		((TextView)viewRoot.findViewById(R.id.weapons)).setText(weapon.name());
		((TextView)viewRoot.findViewById(R.id.descr)).setText(weapon.description());
		((ImageView)viewRoot.findViewById(R.id.icon)).setImageResource(weapon.iconRes());
		
		viewRoot.findViewById(R.id.onShootClicked).setOnClickListener(new ShootClickListener(this));
		viewRoot.findViewById(R.id.onWikipediaClicked).setOnClickListener(new WikipediaClickListener(this));
		viewRoot.findViewById(R.id.onYouTubeClicked).setOnClickListener(new YouTubeClickListener(this));
		
		return viewRoot;
	}

	private void openUrl(String url) {
		// ACTION_VIEW with the parsed URI lets the system pick a browser or app to show it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
	final void startWeaponActivity() {
		Intent intent;
		if(!AppSettings.get(getActivity()).isTutorialSeen()) {
			intent = new Intent(getActivity(), TutorialActivity.class);
		} else {
			intent = new Intent(getActivity(), WeaponActivity.class);
		}
		
		// Both targets get the same config, and TutorialFragment reads it back with
		// LaunchConfig.fromIntent.
		args.applyTo(intent);
		
		startActivity(intent);
	}
	
	public final void onShootClicked() {
		// Weapons with extras get a dialog built from the weapon_choices array, and
		// ActionChoiceListener handles the chosen item.
		if(weapon.extras() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.choose_weapon_action)
			.setItems(R.array.weapon_choices, new ActionChoiceListener(this))
			.setCancelable(true);
			
			Dialog d = builder.create(); 
			d.setOwnerActivity(getActivity());
			d.show();
		} else {
			startWeaponActivity();
		}
	}

	public final void openYouTube() {
		openUrl(weapon.youtubeUrl());
		// Both link buttons log under the WeaponDescription category with an empty label and the
		// value 3.
		tracker.trackEvent("WeaponDescription", "Youtube", "", 3);
	}

	public final void openWikipedia() {
		openUrl(weapon.wikipediaUrl());
		tracker.trackEvent("WeaponDescription", "Wikipedia", "", 3);
	}
}
