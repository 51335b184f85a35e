/*
 * Lists every weapon from the catalog and opens the one the user picks. onActivityCreated fills
 * the list and records whether the activity has a visible renderer container, and onListItemClick
 * uses that flag to choose between two paths. With the container it swaps a description fragment
 * and a 3D renderer fragment into the activity's containers; without it, it starts
 * WeaponDescriptionActivity with the index as an extra. When AppSettings.freeVersion is false,
 * premium weapons open a purchase prompt instead and stay unselected.
 */
package nl.daltaro.weapons3dpro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3dpro.AppSettings;
import nl.daltaro.weapons3dpro.LaunchConfig;
import nl.daltaro.weapons3dpro.MainState;
import nl.daltaro.weapons3dpro.AnalyticsFactory;
import nl.daltaro.weapons3dpro.ProHelper;
import nl.daltaro.weapons3dpro.WeaponDescriptionActivity;
import nl.daltaro.weapons3dpro.model.Weapon;

public class ChooseWeaponFragment extends ListFragment {

	private MainState catalog = new MainState();
	private boolean hasRenderer;
	private GoogleAnalyticsTracker tracker;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Weapon[] weapons = catalog.weapons();
		WeaponAdapter adapter = new WeaponAdapter(this, getActivity(), weapons, weapons);
		setListAdapter(adapter);
		
		View renderer = getActivity().findViewById(R.id.renderer);
		// A renderer container that is missing or not visible makes clicks launch a separate
		// activity instead of swapping fragments here.
		hasRenderer = renderer != null && renderer.getVisibility() == View.VISIBLE;
	}

	private View rootView;
	private int checkedPos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tracker = AnalyticsFactory.create(getActivity());
		rootView = inflater.inflate(R.layout.choose_weapon_fragment, null);
		
		return rootView;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// locked weapons open the purchase prompt instead
		if(!AppSettings.freeVersion) {
			// The list position is used directly as the catalog index, so adapter order must match
			// catalog order.
			Weapon selectedWeapon = catalog.weaponAt(position);
		
			if(selectedWeapon.isPremium()) {
				ProHelper.promptPurchase(getActivity(), selectedWeapon, tracker);
				return;
			}
		}
		
		checkedPos = position;
		getListView().setItemChecked(position, true);
		if(hasRenderer) {
			LaunchConfig config = new LaunchConfig(position, false);
			WeaponDescriptionFragment descrFrg = WeaponDescriptionFragment.newInstance(config);
			
			WeaponRendererFragment rendererFrg = WeaponRendererFragment.newInstance(config);
			
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// The tutorial and static description fragments are hidden so only the new pair shows
			// in the two-pane layout.
			transaction.hide(getFragmentManager().findFragmentById(R.id.tutorial_fragment));
			transaction.hide(getFragmentManager().findFragmentById(R.id.description));
			transaction.replace(R.id.renderer, descrFrg);
			transaction.replace(R.id.teaser_layout_top, rendererFrg);
			transaction.commit();
			// Records which weapon is currently shown in the panes, saved with the checked
			// position in onSaveInstanceState.
			shownPos = position;
		} else {
			Intent intent = new Intent(getActivity(), WeaponDescriptionActivity.class);
			// The extra key weaponIndex is the same one TutorialFragment reads from its activity's
			// intent.
			intent.putExtra("weaponIndex", position);
			startActivity(intent);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("checkPos", checkedPos);
		outState.putInt("shownPos", shownPos);
	}

	private int shownPos;
}
