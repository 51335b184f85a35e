/*
 * Exercises MainActivity under Robolectric: the two tabs and which page shows, the flat action
 * bar, the animated promotion banner and its dialog, the store link and its web fallback, the
 * locale rule for the promotion, and the options menu. Before each test, frames are paused and the
 * default locale is set to English, and the locale is restored afterwards, so text and timing
 * match the assertions.
 */
package nl.daltaro.weapons3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.fragments.ChooseWeaponFragment;
import nl.daltaro.weapons3d.fragments.TutorialFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Locale locale = Locale.getDefault();

	@Before
	public void pauseFrames() {
		// With frames paused, the screen's looping animations advance only as the looper clock is
		// moved.
		ShadowChoreographer.setPaused(true);
		// English strings are what the tab title and promotion assertions expect.
		Locale.setDefault(Locale.ENGLISH);
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void tabsPromoBannerAndTitle() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		TabLayout tabs = main.findViewById(R.id.tabLayout);
		ViewPager pager = main.findViewById(R.id.pager);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Weapons", tabs.getTabAt(0).getText().toString());
		assertEquals("Tutorial", tabs.getTabAt(1).getText().toString());
		// Runs one 20 ms frame so the pager's first page is added before it is looked for.
		frame();
		assertTrue(shownPage(main) instanceof ChooseWeaponFragment);
		tabs.getTabAt(1).select();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shownPage(main) instanceof TutorialFragment);

		assertEquals(0f, main.getSupportActionBar().getElevation(), 0f);
		assertEquals(0, main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

		AnimationDrawable banner = (AnimationDrawable) main.findViewById(R.id.boomrang_promo).getBackground();
		assertTrue(banner.isRunning());
		assertSame(banner.getFrame(0), banner.getCurrent());
		// 3100 ms is enough for the banner to move from its first frame to its second.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertSame(banner.getFrame(1), banner.getCurrent());

		// The promotion is a managed dialog already shown during startup; promo() finds it by the
		// last shown dialog id.
		AlertDialog promo = promo(main);
		assertTrue(promo.isShowing());
		promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		frame();
		// Both the dialog's positive button and the banner button open the store page through the
		// market scheme.
		assertStorePage("market", shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.boomrang_promo_button).performClick();
		assertStorePage("market", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void promoOnlyInEnglishAndDutch() {
		Locale.setDefault(new Locale("nl", "NL"));
		assertNotNull(promo(Robolectric.setupActivity(MainActivity.class)));
		Locale.setDefault(Locale.GERMANY);
		assertNull(promo(Robolectric.setupActivity(MainActivity.class)));
	}

	@Test
	public void storeFallsBackToWebLinkWhenNothingHandlesMarket() {
		// With activity checking on, Robolectric's startActivity fails for an intent that no
		// registered activity resolves. Since nothing here handles the market link, the activity
		// must fall back to the https link the fake browser accepts.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		// Only https VIEW intents in the default category resolve, and they resolve to the fake
		// browser.
		pm.addIntentFilterForActivity(browser, web);

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.boomrang_promo_button).performClick();
		assertStorePage("https", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void menuSharesAppAndOpensSettingsAndAbout() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Menu menu = new RoboMenu(main);
		// Items 0, 1 and 2 must be share, settings and about in that order, as the title loop
		// checks.
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());
		int[] titles = {R.string.menu_share_app, R.string.menu_settings, R.string.menu_about};
		for (int i = 0; i < 3; i++) {
			assertEquals(main.getString(titles[i]), menu.getItem(i).getTitle().toString());
		}

		assertTrue(main.onOptionsItemSelected(menu.getItem(0)));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share text travels in a SEND intent wrapped inside the chooser.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(main.getString(R.string.share_app_text), send.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(main.onOptionsItemSelected(menu.getItem(1)));
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		assertTrue(main.onOptionsItemSelected(menu.getItem(2)));
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity shown = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		ViewGroup content = shown.findViewById(android.R.id.content);
		// The about text is the first child of the content's first child, and it must be visible.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(shown.getString(R.string.about_text), text.getText().toString());
		assertTrue(text.isShown());
	}

	private static void frame() {
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	private static Fragment shownPage(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// FragmentPagerAdapter marks only the current page's fragment as user-visible, so the
			// first one found is the shown page.
			if (f.getUserVisibleHint()) {
				return f;
			}
		}
		return null;
	}

	private static AlertDialog promo(MainActivity main) {
		Integer id = shadowOf(main).getLastShownDialogId();
		// Null when the activity has shown no managed dialog.
		return id == null ? null : (AlertDialog) shadowOf(main).getDialogById(id);
	}

	private static void assertStorePage(String scheme, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		Uri page = intent.getData();
		assertEquals(scheme, page.getScheme());
		// The store page is identified by its id query parameter, whatever the scheme.
		assertEquals("app.boomrang.android", page.getQueryParameter("id"));
	}
}
