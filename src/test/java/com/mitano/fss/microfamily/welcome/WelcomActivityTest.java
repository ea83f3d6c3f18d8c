/*
 * Tests the what's-new tour, WelcomActivity. The first test reaches it from the launcher activity,
 * steps through its four pages checking the title and dots, and taps start to reach the login
 * screen. The second test sets the preferences as after the first login, opens the tour directly,
 * and expects no start button and a Back that closes it.
 */
package com.mitano.fss.microfamily.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.GuideActivity;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.login.LandingPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The what's-new tour: four pages, a dot per page, and a start button on the last one. */
@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {
	/**
	 * DOTS[i] is the indicator for page i: it must show page_now while page i is current and page
	 * otherwise.
	 */
	private static final int[] DOTS = { R.id.page0, R.id.page1, R.id.page2, R.id.page3 };
	/**
	 * TITLES[page] is the string that must be among the tour's visible texts while that page is
	 * current.
	 */
	private static final int[] TITLES = { R.string.str_welcome_page1_title, R.string.str_welcome_page2_title,
			R.string.str_welcome_page3_title, R.string.str_welcome_page4_title };
	private final Context app = RuntimeEnvironment.getApplication();
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void swipingThroughFourPagesMovesTheDotAndStartOpensLogin() {
		host.launch(GuideActivity.class, new Intent(Intent.ACTION_MAIN));
		// One second of app time; the cast below expects GuideActivity to have handed over to
		// WelcomActivity by then, and throws ClassCastException if it has not.
		host.advance(1000);
		WelcomActivity tour = (WelcomActivity) host.top();
		ViewPager pager = (ViewPager) tour.findViewById(R.id.whatsnew_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		for (int page = 0; page < 4; page++) {
			// Pages are set directly rather than swiped, so the test does not depend on drag
			// handling.
			pager.setCurrentItem(page);
			host.pump();
			assertTrue(AppHost.texts(tour).contains(tour.getString(TITLES[page])));
			for (int dot = 0; dot < 4; dot++) {
				ImageView image = (ImageView) tour.findViewById(DOTS[dot]);
				// For page 2, dot 2 must come from page_now and dots 0, 1 and 3 from page; the
				// message names the dot and page that failed.
				assertEquals("dot " + dot + " on page " + page, dot == page ? R.drawable.page_now : R.drawable.page,
						shadowOf(image.getDrawable()).getCreatedFromResId());
			}
		}
		// The loop leaves the pager on page 3, the last one, where the start button must be
		// visible.
		View start = tour.findViewById(R.id.what_news_start_button);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		host.pump();
		assertTrue(host.top() instanceof LandingPagerActivity);
		// Start must both open the login screen and finish the tour, so Back cannot return to it.
		assertTrue(tour.isFinishing());
	}

	/** Settings' "what's new" item after the first login: the tour is for reading, Back leaves it. */
	@Test
	public void openedAgainFromSettingsHasNoStartButton() throws Exception {
		// With the installed versionCode stored and the welcome tag off, the test expects the tour
		// to act as a reopened one, without the start button.
		SettingPreference pref = SettingPreference.getInstance(app);
		pref.setPreferenceVersionCode(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
		pref.setPreferenceWelcomeTag(false);
		// An explicit intent naming WelcomActivity, so GuideActivity is skipped.
		Intent intent = new Intent();
		intent.setClassName(app, WelcomActivity.class.getName());
		WelcomActivity tour = host.launch(WelcomActivity.class, intent);
		((ViewPager) tour.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3);
		host.pump();
		// Even on the last page (index 3) the start button stays GONE, unlike in the first run.
		assertEquals(View.GONE, tour.findViewById(R.id.what_news_start_button).getVisibility());
		tour.findViewById(R.id.backBtn).performClick();
		assertTrue(tour.isFinishing());
	}
}
