package nl.daltaro.weapons3d;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Teaser that offers the pro edition
 */
public class ProTeaserActivity extends Activity {

    /** Analytics */
    private GoogleAnalyticsTracker tracker;
    /** Reference view that is animated */
    private View logoTextView;
    private Animation teaserAnimation;

    /**
     * Callback for the pro version button
     */
    public final void buyPro() {
        // The teaser closes after the buy action, just as it does after skipping.
        ProHelper.buyPro(this, tracker);
        finish();
    }

    /**
     * Callback for the 'no thanks' button
     */
    public final void skipTeaser() {
        // Records that the teaser was dismissed, with an empty label and a value of 0.
        tracker.trackEvent("teaser", "ignoreTeaser", "", 0);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start tracking with Analytics
        tracker = AnalyticsHelper.startTracker(this);
        setContentView(R.layout.pro_teaser);

        // Install listeners for the buy and skip buttons
        BuyProClickListener buyProListener = new BuyProClickListener(this);
        findViewById(R.id.onBuyPro).setOnClickListener(buyProListener);
        findViewById(R.id.onSkip).setOnClickListener(new SkipClickListener(this));

        // Load pro text view animation
        teaserAnimation = AnimationUtils.loadAnimation(this, R.anim.pro_teaser);
        logoTextView = findViewById(R.id.intro_logo_pro_text);

        // Clicks on top section or flipper also use the buy pro listener
        findViewById(R.id.teaser_layout_top).setOnClickListener(buyProListener);
        findViewById(R.id.flipper).setOnClickListener(buyProListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tracker.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Play the logo text animation as soon as the view is started
        logoTextView.setAnimation(teaserAnimation);
        teaserAnimation.start();
    }
}
