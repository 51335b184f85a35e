/*
 * Shows one weapon's screen. onCreate reads the WeaponChoice from the launching intent or from
 * saved state, and looks up its WeaponDescription by index to set the title. On first creation it
 * also places a description fragment and a renderer fragment into the layout. Every touch event
 * that reaches the activity is first handed to the single registered OnMotionMoveListener and then
 * dispatched normally, so a fragment can follow drags anywhere on screen.
 */
package nl.daltaro.weapons3d.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import nl.daltaro.weapons3d.Compatibility;
import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.WeaponChoice;
import nl.daltaro.weapons3d.WeaponsDatabase;
import nl.daltaro.weapons3d.descriptors.WeaponDescription;
import nl.daltaro.weapons3d.fragments.ActivityWithMotionMoveListener;
import nl.daltaro.weapons3d.fragments.OnMotionMoveListener;
import nl.daltaro.weapons3d.fragments.WeaponDescriptionFragment;
import nl.daltaro.weapons3d.fragments.WeaponRendererFragment;

public class WeaponDescriptionActivity extends AppCompatActivity implements ActivityWithMotionMoveListener {
    /**
     * Set by a fragment through setOnMotionMoveListener; while it is null, touches are only
     * dispatched normally.
     */
    private OnMotionMoveListener listener;

    private WeaponChoice choice;
    private WeaponDescription weaponDescr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Navigation bar colour and system UI flags need API 21, so older devices keep their
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        choice = WeaponChoice.fromIntent(getIntent(), savedInstanceState);
        // The index from the choice picks the entry; its name becomes the title a few lines below.
        weaponDescr = new WeaponsDatabase().getWeapon(choice.index);
        setContentView(R.layout.weapon_description);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Compatibility.setActivityTitleStyle(this);

        setTitle(weaponDescr.getName());
        // On recreation the fragment manager restores both fragments itself, so adding them again
        // would stack a second pair on the same containers.
        if (savedInstanceState == null) {
            WeaponDescriptionFragment descriptionFragment = WeaponDescriptionFragment.newInstance(choice);
            WeaponRendererFragment rendererFragment = WeaponRendererFragment.newInstance(choice);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.description, descriptionFragment);
            ft.replace(R.id.renderer, rendererFragment);
            ft.commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means this screen is never resumed from the background; a later
        // visit builds it anew.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fragments' state and the weapon choice are saved; onCreate reads the choice back
        // through WeaponChoice.fromIntent.
        super.onSaveInstanceState(outState);
        choice.toBundle(outState);
    }

    @Override
    public void setOnMotionMoveListener(OnMotionMoveListener listener) {
        // Only one listener is held: a later call replaces the earlier one, and passing null stops
        // forwarding.
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null)
            listener.onMotionEvent(ev);
        // The listener cannot stop dispatch, because the event goes on to the views after it
        // whatever the listener does.
        return super.dispatchTouchEvent(ev);
    }


}
