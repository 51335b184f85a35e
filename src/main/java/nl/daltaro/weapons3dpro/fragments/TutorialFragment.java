/*
 * Runs a paged tutorial in a ViewFlipper, with one looping animation per page: shoot, reload, then
 * phone rotation. showNextPage flips forward and hands over to the next page's animation, while
 * showPreviousPage only flips back. When a weapon index comes from the intent or the arguments,
 * the fragment keeps a LaunchConfig and wires skip and end buttons that start WeaponActivity and
 * finish the host. Without an index both buttons are invisible. The click listener classes call
 * back into the public methods.
 */
package nl.daltaro.weapons3dpro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3dpro.AppSettings;
import nl.daltaro.weapons3dpro.LaunchConfig;
import nl.daltaro.weapons3dpro.WeaponActivity;

public class TutorialFragment extends Fragment implements Animation.AnimationListener {

	private ViewFlipper flipper;
	private ImageView handView;
	private Animation shootAnimation;
	private Animation reloadAnimation;
	private Animation currentAnimation;
	private LaunchConfig args;
	private ImageView phoneView;
	private Animation rotateAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tutorial_fragment, null);
		
		flipper = (ViewFlipper)rootView.findViewById(R.id.flipper);
		handView = (ImageView)rootView.findViewById(R.id.hand1);
		shootAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_hand_shoot_anim);
		shootAnimation.setAnimationListener(this);
		// The animations are only attached here; onStart plays the current one.
		handView.setAnimation(shootAnimation);

		// handView is reused, so after this the field refers to the second hand view.
		handView = (ImageView)rootView.findViewById(R.id.hand2);
		reloadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_hand_reload_anim);
		reloadAnimation.setAnimationListener(this);
		handView.setAnimation(reloadAnimation);
		
		phoneView = (ImageView)rootView.findViewById(R.id.phone3);
		rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_rotate_phone);
		rotateAnimation.setAnimationListener(this);
		phoneView.setAnimation(rotateAnimation);
		
		currentAnimation = shootAnimation;
		
		Intent intent = getActivity().getIntent();
		Bundle args = getArguments();
		// weapon index comes from the intent, or else from the fragment arguments
		int weaponIndex = intent.getIntExtra("weaponIndex", -1);
		if(weaponIndex == -1 && args != null) {
			weaponIndex = args.getInt("weaponIndex", -1);
		}
		boolean exitable = weaponIndex != -1;
		if(exitable) {
			this.args = LaunchConfig.fromIntent(getActivity().getIntent(), getArguments());
			Button end = (Button) rootView.findViewById(R.id.tutorial_end_button);
			end.setText(R.string.tutorial_end_start_shoot);
		}
		
		View skip = rootView.findViewById(R.id.onSkipTutorial);
		// this.args is set only in the exitable branch above, so a null here hides the skip
		// button.
		if(this.args == null) {
			skip.setVisibility(View.INVISIBLE);
		} else {
			skip.setOnClickListener(new SkipClickListener(this));
		}
		
		NextClickListener nextClickListener = new NextClickListener(this);
		PreviousClickListener previousClickListener = new PreviousClickListener(this);
		
		rootView.findViewById(R.id.onNext1).setOnClickListener(nextClickListener);
		rootView.findViewById(R.id.onNext2).setOnClickListener(nextClickListener);
		
		rootView.findViewById(R.id.onPrevious1).setOnClickListener(previousClickListener);
		rootView.findViewById(R.id.onPrevious2).setOnClickListener(previousClickListener);
		
		View endButton = rootView.findViewById(R.id.tutorial_end_button);
		if(this.args == null) {
			endButton.setVisibility(View.INVISIBLE);
		} else {
			endButton.findViewById(R.id.tutorial_end_button).setOnClickListener(new EndClickListener(this));
		}
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Only the current page's animation starts, which is shoot on a fresh view.
		currentAnimation.start();
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Restarting on end makes every animation using this listener loop until it is reset.
		animation.reset();
		animation.start();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	public final void showNextPage() {
		flipper.showNext();
		if(currentAnimation != null) {
			currentAnimation.reset();
		}
		// From the shoot page, next resets shoot and starts reload, and from reload it starts
		// rotate. On the rotate page, further next calls restart rotate.
		if(currentAnimation == shootAnimation) {
			currentAnimation = reloadAnimation;
			currentAnimation.start();
		} else if(currentAnimation == reloadAnimation) {
			currentAnimation = rotateAnimation;
			currentAnimation.start();
		} else if(currentAnimation == rotateAnimation) {
			currentAnimation.start();
		}
	}

	public final void startWeapon() {
		if(args != null) {
			Intent intent = new Intent(getActivity(), WeaponActivity.class);
			args.applyTo(intent);

			startActivity(intent);
			// The host finishes so that going back from the weapon screen does not return to the
			// tutorial.
			getActivity().finish();
		}
	}
	
	public final void showPreviousPage() {
		flipper.showPrevious();
	}

	public final void skipTutorial() {
		// After this, WeaponDescriptionFragment.startWeaponActivity goes straight to
		// WeaponActivity, because it checks isTutorialSeen.
		AppSettings.get(getActivity()).setTutorialSeen();
		startWeapon();
	}
}
