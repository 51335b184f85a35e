/*
 * Runs a paged tutorial inside a ViewFlipper, with one looping hand or phone animation for each
 * page. onCreateView looks up the pages, loads the three animations and wires the buttons. The
 * next and previous listeners call back into showNextStep and showPreviousStep. A WeaponChoice
 * exists only when a weapon index reached the host activity. In that case the skip and end buttons
 * are shown, and they lead through skipTutorial or startWeapon to WeaponActivity, which replaces
 * the host.
 */
package nl.daltaro.weapons3d.fragments;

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
import nl.daltaro.weapons3d.Settings;
import nl.daltaro.weapons3d.WeaponChoice;
import nl.daltaro.weapons3d.activities.WeaponActivity;

public class TutorialFragment extends Fragment implements Animation.AnimationListener
{
	/**
	 * Holds the tutorial pages; only showNextStep and showPreviousStep move it.
	 */
	private ViewFlipper flipper;
	private ImageView handImage;
	/**
	 * currentAnimation marks which of the three animations belongs to the step on screen, and
	 * onStart restarts it.
	 */
	private Animation shootAnimation, reloadAnimation, rotateAnimation,
			currentAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View result = inflater.inflate(R.layout.tutorial_fragment, null);
		flipper = (ViewFlipper)result.findViewById(R.id.flipper);

		// handImage is reused for both hand views, so after onCreateView it refers to hand2.
		handImage = (ImageView)result.findViewById(R.id.hand1);
		shootAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.tutorial_hand_shoot_anim);
		shootAnimation.setAnimationListener(this);
		handImage.setAnimation(shootAnimation);

		handImage = (ImageView)result.findViewById(R.id.hand2);
		reloadAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.tutorial_hand_reload_anim);
		reloadAnimation.setAnimationListener(this);
		handImage.setAnimation(reloadAnimation);
		
		phoneImage = (ImageView)result.findViewById(R.id.phone3);
		rotateAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.tutorial_rotate_phone);
		rotateAnimation.setAnimationListener(this);
		phoneImage.setAnimation(rotateAnimation);
		
		currentAnimation = shootAnimation;

		// The intent extra wins and the fragment arguments are only a fallback. For example, an
		// intent with no extra gives -1, and arguments holding 2 then give weaponIndex 2.
		int weaponIndex = getActivity().getIntent().getIntExtra("weaponIndex", -1);
		if (weaponIndex == -1 && getArguments() != null)
		{
			weaponIndex = getArguments().getInt("weaponIndex", -1);
		}

		if (weaponIndex != -1)
		{
			// choice is only set when a weapon index was found. It decides below whether the
			// skip and end buttons are shown and wired.
			choice = WeaponChoice.fromIntent(getActivity().getIntent(),
					getArguments());
			((Button)result.findViewById(R.id.tutorial_end_button))
					.setText(R.string.tutorial_end_start_shoot);
		}

		View skipButton = result.findViewById(R.id.onSkipTutorial);
		if(choice == null){
			skipButton.setVisibility(View.INVISIBLE);
		}
		else{
			skipButton.setOnClickListener(new SkipTutorialListener(this));
		}

		NextStepListener  nextHandler = new NextStepListener(this);
		PreviousStepListener  previousHandler = new PreviousStepListener(this);
		
		result.findViewById(R.id.onNext1).setOnClickListener(nextHandler);
		result.findViewById(R.id.onNext2).setOnClickListener(nextHandler);
		result.findViewById(R.id.onPrevious1).setOnClickListener(previousHandler);
		result.findViewById(R.id.onPrevious2).setOnClickListener(previousHandler);
		View endButton = result.findViewById(R.id.tutorial_end_button);
		if(choice == null){
			endButton.setVisibility(View.INVISIBLE);
		}
		else{
			endButton.setOnClickListener(new EndTutorialListener(this));
		}
		return result;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Runs on every start, so coming back to the fragment resumes the animation of the current
		// step.
		currentAnimation.start();
	}

	/**
	 * Advances the flipper and moves the animation along shoot, then reload, then rotate. Once
	 * rotate is current, it is reset and restarted.
	 */
	public final void showNextStep()
	{
		flipper.showNext();
		if (currentAnimation!= null)
		{
			currentAnimation.reset();
		}
		// Example: after two calls from the first page, currentAnimation goes from shoot to reload
		// to rotate. Any further call only restarts rotate.
		if(currentAnimation == shootAnimation){
			currentAnimation = reloadAnimation;
			reloadAnimation.start();
		}
		else if(currentAnimation == reloadAnimation){
			currentAnimation = rotateAnimation;
			currentAnimation.start();
		}
		else if(currentAnimation == rotateAnimation){
			currentAnimation.start();
		}
	}

	public final void showPreviousStep()
	{
		flipper.showPrevious();
	}

	private WeaponChoice choice;
	private ImageView phoneImage;

	public final void skipTutorial()
	{
		// The tutorial is recorded as shown in Settings before WeaponActivity is launched.
		Settings.getInstance(getActivity()).setTutorialShown(true);

		startWeapon();
	}
	
	public final void startWeapon()
	{
		// Does nothing without a choice. Otherwise it copies the choice into the intent and
		// finishes the host activity, so Back does not return to the tutorial.
		if (choice != null)
		{
			Intent intent = new Intent(getActivity(), WeaponActivity.class);
			choice.addToIntent(intent);
			this.startActivity(intent);
			getActivity().finish();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// All three animations use this listener, so each one loops with no end by resetting and
		// restarting when it finishes.
		animation.reset();
		animation.start();		
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
