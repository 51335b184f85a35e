/*
 * Hosts the tabbed main screen: a ViewPager filled by MainPagerAdapter and linked to a TabLayout,
 * plus a promotional banner and dialog for another app. It also serves the older managed-dialog
 * API through onCreateDialog and hands the options menu to ActivityUtil. Every touch reaching the
 * window is first offered to a single registered OnMotionMoveListener before normal dispatch.
 */
package nl.daltaro.weapons3d.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import nl.daltaro.weapons3d.ActivityUtil;
import nl.daltaro.weapons3d.Compatibility;
import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.fragments.ActivityWithMotionMoveListener;
import nl.daltaro.weapons3d.fragments.OnMotionMoveListener;

public class MainActivity extends AppCompatActivity implements ActivityWithMotionMoveListener {

	private ProgressDialog progressDialog;
	private TabLayout tabLayout;
	private ViewPager pager;
  private OnMotionMoveListener listener;
  public static final int BUY_PRO_DIALOG = 3;
  public  static final int DIALOG_CHOOSE_WEAPON_ACTION = 2;
  
	private static final int PROGRESS_DIALOG = 1;
  private static final int BOOMRANG_DIALOG = 4;

  @Override
  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.main);

		// Set black navigation bar when possible (only supported on Android 5+)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
			// Pairs with the black navigation bar; content keeps a stable layout when system bars
			// change visibility.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

    tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    pager = (ViewPager) findViewById(R.id.pager);
    if (pager != null) {
      MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
      pager.setAdapter(pagerAdapter);

      tabLayout.setupWithViewPager(pager);
    }


    // getISO3Language gives three-letter codes such as "eng" or "nld", which start with the
    // two-letter prefixes checked here; other languages never see the promo dialog.
    boolean showPromo = Locale.getDefault().getISO3Language().startsWith("en") || Locale.getDefault().getISO3Language().startsWith("nl");

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    // Showing the promo also stores has_seen_promo as true in the default shared preferences,
    // applied asynchronously.
    if(showPromo) {
      showDialog(BOOMRANG_DIALOG);
      prefs.edit().putBoolean("has_seen_promo",true).apply();
    }

		Compatibility.setActivityTitleStyle(this);

    // The banner's background must be an AnimationDrawable or this cast throws; a 10 ms fade-in
    // and 5000 ms fade-out blend between its frames.
    AnimationDrawable animDrawable = ((AnimationDrawable) findViewById(R.id.boomrang_promo).getBackground());
    animDrawable.setEnterFadeDuration(10);
    animDrawable.setExitFadeDuration(5000);
    animDrawable.start();

    findViewById(R.id.boomrang_promo_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openBoomrangInPlayStore();
      }
    });

  }
	
	private void openBoomrangInPlayStore() {
		try {
			// The store's market scheme is tried first; with no app to handle it the platform
			// throws ActivityNotFoundException and the web page is opened instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=app.boomrang.android&referrer=utm_source=3dweapons&utm_medium=app&utm_campaign=promo")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.boomrang.android&referrer=utm_source=3dweapons&utm_medium=app&utm_campaign=promo")));
		}
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	      Dialog dialog = null;
	      switch(id) {
	      case PROGRESS_DIALOG:
	         progressDialog = new ProgressDialog(MainActivity.this);
	         progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	         progressDialog.setMessage(getText(R.string.loading_weapon));
	         progressDialog.setCancelable(true);
	         dialog = progressDialog;
	         break;
	      
	      case BUY_PRO_DIALOG: {
	      	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      	builder.setTitle(R.string.dialog_buy_pro_title)
	      		.setMessage(R.string.dialog_buy_pro_message)
	      		.setPositiveButton(android.R.string.ok, null);

	     		
	     		dialog = builder.create();

 		  		
          break;
        }
        case BOOMRANG_DIALOG: {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);

          builder.setTitle("Try our new app: Boomrang")
                  .setMessage("The maker of this app created a new app: Boomrang\n\nBoomrang is a prank calling app, trick your friends! Your first prank calls are for free! \nGive it a try!")
                  .setNeutralButton("Later", null)
                  .setPositiveButton("Get It", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                      openBoomrangInPlayStore();
                    }
                  });

          dialog = builder.create();

          break;
        }
	     
	     }
	      
	      return dialog;
	}

	@Override
  public boolean onCreateOptionsMenu(Menu menu) {    
    // Both menu callbacks are delegated to ActivityUtil, which decides what is shown and what each
    // item does.
    return ActivityUtil.onCreateOptionsMenu(menu);
  }
  
    @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return ActivityUtil.onOptionsItemSelected(item,this);
  }

  @Override
  public void setOnMotionMoveListener(OnMotionMoveListener listener) {
    // Only one listener is held; a later call replaces the earlier one, and null stops forwarding.
    this.listener = listener;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The listener sees every event first, even ones a child view later consumes, and nothing it
    // does stops the normal dispatch that follows.
    if(listener!=null)
      listener.onMotionEvent(ev);

    return super.dispatchTouchEvent(ev);
  }
}
