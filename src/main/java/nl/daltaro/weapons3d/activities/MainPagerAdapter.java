/*
 * Supplies the main screen's two pages and their tab titles, with titles read from string
 * resources through the held context; every position other than 0 yields the tutorial.
 */
package nl.daltaro.weapons3d.activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.fragments.ChooseWeaponFragment;
import nl.daltaro.weapons3d.fragments.TutorialFragment;

/**
 * The main screen's tabs: page 0 the weapons list, page 1 the tutorial.
 */
class MainPagerAdapter extends FragmentPagerAdapter {
	private final Context context;

	MainPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built per call; FragmentPagerAdapter asks only when that page's
		// fragment is not already in the manager.
		return position == 0 ? new ChooseWeaponFragment() : new TutorialFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(position == 0 ? R.string.tab_weapons : R.string.tab_tutorial);
	}
}
