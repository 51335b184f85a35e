/*
 * Shows the weapon list from WeaponsDatabase and sends each choice either to the weapon screen or
 * to a details view. onCreateView finds the list widget first, then onActivityCreated builds the
 * adapter and decides single or dual pane from whether the host activity has a visible description
 * frame. Each row and its buttons carry their position as a tag, which the shared click listeners
 * read back to look the weapon up. From Android 6 on, starting the weapon screen needs the camera
 * permission, and the weapon waits in lastWeapon until the permission result arrives.
 */
package nl.daltaro.weapons3d.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.WeaponChoice;
import nl.daltaro.weapons3d.WeaponsDatabase;
import nl.daltaro.weapons3d.activities.WeaponActivity;
import nl.daltaro.weapons3d.activities.WeaponDescriptionActivity;
import nl.daltaro.weapons3d.descriptors.WeaponDescription;

public class ChooseWeaponFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Position last tapped in onItemClick, written out under "checkPos" in onSaveInstanceState.
	 */
	private int currentCheckPos;

	/**
	 * Position currently shown in the dual-pane detail frames, written out under "shownPos".
	 */
	private int currentShownPos;
	private WeaponsDatabase weapons = new WeaponsDatabase();
	private String justPurchasedSku = null;
	private View mContentView;
	private boolean dualPane;
	private ArrayAdapter weaponsAdapter;
	private ListAdapter adapter;
	private AbsListView listView;

	public ChooseWeaponFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView has set listView, so setAdapter can attach the new adapter
		// straight away.
		reloadList();

		// Check to see if we have a frame in which to embed the details
		// fragment directly in the containing UI.
		View descrFrame = getActivity().findViewById(R.id.description);
		// A description frame that exists but is hidden counts as single pane, so details then
		// open in their own activity.
		dualPane = descrFrame != null && descrFrame.getVisibility() == View.VISIBLE;
	}

	private void reloadList() {
		final WeaponDescription [] weaponsArr = weapons
		.getWeaponsArray();
		// The base adapter fills only R.id.title; getView overwrites that text with the simple
		// name and fills the other views itself.
		weaponsAdapter = new ArrayAdapter<WeaponDescription>(getActivity(),
				R.layout.weapon_list_item, R.id.title, weaponsArr) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				final WeaponDescription w = weaponsArr[position];
				((TextView) v.findViewById(R.id.title))
						.setText(w.getSimpleName());

				// Layouts without a descr view simply skip the description text.
				View descrView = v.findViewById(R.id.descr);
				if (descrView != null) {
					((TextView) descrView).setText(w.getDescription());
				}

				((ImageView) v.findViewById(R.id.icon))
						.setImageResource(w.getIcon());
				ImageView view = (ImageView) v.findViewById(R.id.icon_pro);

				// Boxed once so the row and both buttons share one Integer, which the click
				// listeners cast back to the position.
				Integer tag = position;

				v.setTag(position);

				Button shootButton = (Button) v.findViewById(R.id.shoot);
				shootButton.setTag(tag);
				Button detailsButton = (Button) v.findViewById(R.id.details);
				detailsButton.setTag(tag);

				shootButton.setOnClickListener(shootButtonClickListener);
				detailsButton.setOnClickListener(detailsButtonClickListener);

				v.findViewById(R.id.item);
				v.setTag(tag);
				// Tapping anywhere on the row acts like the shoot button.
				v.setOnClickListener(shootButtonClickListener);
				return v;
			}
		};
		setAdapter(weaponsAdapter);
	}

	/**
	 * Shared by every row and shoot button; the clicked view's tag must be the Integer position
	 * set in getView, or the cast fails.
	 */
	private View.OnClickListener shootButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			onShootClicked(position);
		}
	};
	private View.OnClickListener detailsButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			onDetailsClicked(position);
		}
	};

	/**
	 * Stores the adapter and attaches it only if the list widget already exists. A GridView takes
	 * it unchanged; any other widget is treated as a ListView and has its dividers removed first.
	 */
	private void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		if (listView != null) {
			if (listView instanceof GridView) {
				((GridView)listView).setAdapter(adapter);
			} else {
				((ListView)listView).setDividerHeight(0);
				((ListView)listView).setDivider(null);
				((ListView)listView).setAdapter(adapter);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("checkPos", currentCheckPos);
		outState.putInt("shownPos", currentShownPos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.choose_weapon_fragment, null);
		// The layout may hold either a GridView or a ListView under android.R.id.list, which is
		// why the field is typed AbsListView.
		listView = (AbsListView) mContentView.findViewById(android.R.id.list);
		return mContentView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position,
			long id) {

		// Always true here, so in dual pane a tap opens the details and otherwise starts the
		// weapon.
		boolean weaponPurchased = true;

		currentCheckPos = position;
		if (dualPane && weaponPurchased) {
			// We can display everything in-place with fragments.
			onDetailsClicked(position);
		} else {
			onShootClicked(position);
		}
	}

	private void onShootClicked(int position) {
		onShootClicked(weapons.getWeapon(position));
	}
	private WeaponDescription lastWeapon;

	private void onShootClicked(WeaponDescription weapon) {
		// From API 23 runtime permissions apply: with the camera already granted the weapon starts
		// at once; otherwise the weapon is remembered and the permission dialog's answer is
		// handled in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getContext(),
					Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(getActivity(), WeaponActivity.class);
				// The weapon reaches the weapon screen as its WeaponsDatabase index packed into a
				// WeaponChoice on the intent.
				new WeaponChoice(weapons.getIndexOf(weapon), true)
						.addToIntent(intent);
				startActivity(intent);
			} else {
				lastWeapon = weapon;
				requestPermissions(new String[] { Manifest.permission.CAMERA,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, 401);
			}
		} else {
			Intent intent = new Intent(getActivity(), WeaponActivity.class);
			new WeaponChoice(weapons.getIndexOf(weapon), true)
					.addToIntent(intent);
			startActivity(intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// If request is cancelled, the result arrays are empty.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& lastWeapon != null) {
			// Only the first result, the camera, decides; the storage permissions may be refused
			// and the weapon still starts.
			Intent intent = new Intent(getActivity(), WeaponActivity.class);
			new WeaponChoice(weapons.getIndexOf(lastWeapon), true)
					.addToIntent(intent);
			startActivity(intent);
		}
	}

	private void onDetailsClicked(int position) {
		if (dualPane) {
			// The same choice object feeds both new fragments, and each stores it in its own
			// argument bundle.
			WeaponChoice choice = new WeaponChoice(position, false);
			WeaponDescriptionFragment descriptionFragment = WeaponDescriptionFragment
					.newInstance(choice);
			WeaponRendererFragment rendererFragment = WeaponRendererFragment
					.newInstance(choice);

			// Execute a transaction, replacing any existing fragment
			// with this one inside the frame.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

			// Hides the title and tutorial fragments in the same transaction that fills the
			// description and renderer frames, so the whole change commits as one fade.
			ft.hide(getFragmentManager().findFragmentById(R.id.title_fragment));
			ft.hide(getFragmentManager().findFragmentById(
					R.id.tutorial_fragment));

			ft.replace(R.id.description, descriptionFragment);
			ft.replace(R.id.renderer, rendererFragment);
			ft.commit();

			currentShownPos = position;
		} else {
			Intent intent = new Intent(getActivity(),
					WeaponDescriptionActivity.class);
			// Single pane passes just the raw list position under "weaponIndex".
			intent.putExtra("weaponIndex", position);
			startActivity(intent);
		}
	}

	private void log(String msg) {
		Log.i("ChooseWeaponFragment", msg);
	}

}
