package nl.daltaro.weapons3d;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Splash screen
 */
public class SplashScreenActivity extends Activity implements Animation.AnimationListener {

	private ImageView weaponsLogo;
	private ImageView textLogo;
	private MediaPlayer music = null;

	private void startMainActivity() {
		// Only the first touch event or the animation end leaves; the splash is finishing after it.
		if (isFinishing()) {
			return;
		}
		// Stop playing music (if any is playing)
		if (music != null && music.isPlaying()) {
			music.stop();
		}
		// Go to the next activity
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch skips the splash screen, and returning true consumes the event.
		startMainActivity();
		return true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		startMainActivity();

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Empty implementation
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Empty implementation
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_splashscreen);
		weaponsLogo = (ImageView) findViewById(R.id.intro_logo_weapons);

		Animation weaponsLogoAnim = AnimationUtils.loadAnimation(this, R.anim.intro_logo_anim);
		// Only the weapons logo animation has a listener, so its end opens MainActivity, not the
		// end of the text logo animation.
		weaponsLogoAnim.setAnimationListener(this);
		weaponsLogo.setAnimation(weaponsLogoAnim);

		textLogo = (ImageView) findViewById(R.id.intro_logo_text);
		Animation textLogoAnim = AnimationUtils.loadAnimation(this, R.anim.intro_logo_text_anim);
		textLogo.setAnimation(textLogoAnim);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Play music if available
		if (music != null) {
			music.start();
		}
		// Start anims
		weaponsLogo.getAnimation().start();
		textLogo.getAnimation().start();
	}
}
