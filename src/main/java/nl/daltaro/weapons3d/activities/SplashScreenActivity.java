/*
 * Shows the animated intro logos, optionally playing a reload sound, then opens MainActivity and
 * finishes when the weapons logo animation ends or on the first touch. The text logo animates
 * alongside, plus a pro text logo when Settings.PRO is set. The sound player is created in
 * onCreate, started in onStart and released on leaving.
 */
package nl.daltaro.weapons3d.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.Settings;

public class SplashScreenActivity extends Activity implements Animation.AnimationListener{
	
	private ImageView logoWeaponsImage;
	private ImageView logoTextImage;
	
	private MediaPlayer mp = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        setContentView(R.layout.intro_splashscreen);
        
        logoWeaponsImage = (ImageView) findViewById(R.id.intro_logo_weapons);
	        Animation anim = AnimationUtils.loadAnimation(this, R.anim.intro_logo_anim);
	        // Only this animation reports back, so its length decides when the splash leaves on
	        // its own.
	        anim.setAnimationListener(this);
	        logoWeaponsImage.setAnimation(anim);
        
        logoTextImage = (ImageView) findViewById(R.id.intro_logo_text);
        anim = AnimationUtils.loadAnimation(this, R.anim.intro_logo_text_anim);
        logoTextImage.setAnimation(anim);
        
        if (Settings.PRO) {
	        // logoTextImage now refers to the pro text view, so onStart restarts the pro text
	        // animation next to the weapons logo.
	        logoTextImage = (ImageView) findViewById(R.id.intro_logo_pro_text);
	        anim = AnimationUtils.loadAnimation(this, R.anim.intro_logo_pro_text_anim);
	        logoTextImage.setAnimation(anim);
        }

				// Set black navigation bar when possible (only supported on Android 5+)
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				}
        
        
        // With sounds disabled mp stays null and every later use is skipped.
        if (Settings.getInstance(this).isSoundsEnabled()) {
	        
	        mp = MediaPlayer.create(this, R.raw.ak47_reload);
        }
    }
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	if (mp != null)
      	  	mp.start();
    	
    	logoWeaponsImage.getAnimation().start();
    	logoTextImage.getAnimation().start();
    }


		@Override
		public void onAnimationEnd(Animation animation) {
			gotoNextActivity();
		}


		@Override
		public void onAnimationRepeat(Animation animation) {
		}


		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Every touch is consumed here, so no view beneath receives it; a swipe delivering
			// many events still leaves only once thanks to the finishing check.
			gotoNextActivity();
			
			return true;
		}


		private void gotoNextActivity() {
			// Only the first touch event or the animation end leaves; the splash is finishing after it.
			if (isFinishing())
				return;
			// The player is stopped if still playing and then released before the next screen
			// starts.
			if (mp != null && mp.isPlaying())
    		mp.stop();
			if (mp != null)
				mp.release();
			
			// go to main activity
			Intent i = new Intent(this, MainActivity.class );
    	startActivity(i);
    	
    	this.finish();
		}

}
