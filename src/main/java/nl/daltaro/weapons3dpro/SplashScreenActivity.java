/*
 * Splash screen that animates the logos, then opens MainActivity. The weapons-logo animation
 * reports its end to this activity, and any touch ends the splash early. Both paths go through
 * goToMain, which leaves only once. In pro builds the title view takes over logoText and its own
 * animation.
 */
package nl.daltaro.weapons3dpro;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import nl.daltaro.weapons3d.R;

public class SplashScreenActivity extends Activity implements
		Animation.AnimationListener
{

	private ImageView logoWeapons, logoText;
	private MediaPlayer music = null;

	private void goToMain()
	{
		// Only the first touch event or the animation end leaves; the splash is finishing after it.
		if (isFinishing())
			return;
		if (music != null)
			if (music.isPlaying())
				music.stop();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		goToMain();
		// Every touch is consumed here, so no view on the splash ever receives one.
		return true;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Only the weapons-logo animation has this listener, so its end decides when the splash
		// closes on its own.
		goToMain();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_splashscreen);

		logoWeapons = (ImageView)findViewById(R.id.intro_logo_weapons);
		Animation logoAnimation = AnimationUtils.loadAnimation(this,
				R.anim.intro_logo_anim);
		logoAnimation.setAnimationListener(this);
		logoWeapons.setAnimation(logoAnimation);

		logoText = ((ImageView)findViewById(R.id.intro_logo_text));
		Animation logoTextAnimation = AnimationUtils.loadAnimation(this, R.anim.intro_logo_text_anim);
		logoText.setAnimation(logoTextAnimation);
		// In pro builds logoText is pointed at the title view, so onStart starts the pro title
		// animation in place of the plain text one.
		if(AppSettings.isPro)
		{
			logoText =(ImageView)findViewById(R.id.title);
			Animation logoProTextAnimation = AnimationUtils.loadAnimation(this, R.anim.intro_logo_pro_text_anim);
			logoText.setAnimation(logoProTextAnimation);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (music != null)
			music.start();

		// Both animations restart on every onStart.
		logoWeapons.getAnimation().start();
		logoText.getAnimation().start();
	}

}
