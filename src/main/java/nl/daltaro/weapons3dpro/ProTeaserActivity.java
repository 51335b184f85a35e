/*
 * Shows the pro-version teaser and lets the user buy or skip it. The title animation runs from
 * onStart. A single BuyProListener is shared by the buy button, the pro text and the flipper.
 * buyPro and ignoreTeaser each close the screen after their work.
 */
package nl.daltaro.weapons3dpro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nl.daltaro.weapons3d.R;

public class ProTeaserActivity extends Activity
{
	private GoogleAnalyticsTracker tracker;
	private Animation teaserAnimation;
	private View titleView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tracker = AnalyticsFactory.createTracker(this);
		setContentView(R.layout.pro_teaser);
		
		// One listener instance serves three views, so all three lead to the same handling.
		BuyProListener handler = new BuyProListener(this);
		findViewById(R.id.onBuyPro).setOnClickListener(handler);
		findViewById(R.id.onSkip).setOnClickListener(new SkipTeaserListener(this));
		teaserAnimation = AnimationUtils.loadAnimation(this, R.anim.pro_teaser);
		titleView = findViewById(R.id.title);
		findViewById(R.id.intro_logo_pro_text).setOnClickListener(handler);
		findViewById(R.id.flipper).setOnClickListener(handler);		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		tracker.stop();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The animation is set again and restarted on each start, so the title animates every time
		// the teaser returns.
		titleView.setAnimation(teaserAnimation);
		teaserAnimation.start();
	}

	public final void buyPro()
	{
		ProHelper.buyPro(this, tracker);
		finish();
	}

	public final void ignoreTeaser()
	{
		// Logs the skip with an empty label and a value of 0 before closing.
		tracker.trackEvent("teaser", "ignoreTeaser", "", 0);
		finish();
	}
}
