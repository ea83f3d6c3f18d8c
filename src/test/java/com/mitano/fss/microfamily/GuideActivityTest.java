/*
 * Drives the splash through AppHost's clock: each test seeds SettingPreference (stored version
 * code, welcome tag, auto-login flag), launches GuideActivity, lets one second pass and checks
 * which screen is on top. The stored version is compared with the package's own versionCode, read
 * in setUp, so a newer installed version is expressed as the stored code minus one.
 */
package com.mitano.fss.microfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.login.LandingPagerActivity;
import com.mitano.fss.microfamily.welcome.WelcomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash: after a second it routes to the tour, the login page or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private AppHost host;
	private SettingPreference pref;
	private int versionCode;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		pref = SettingPreference.getInstance(app);
		versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Starts the launcher as the app icon does and lets the splash second pass. */
	private Activity splash() {
		host.launch(GuideActivity.class, new Intent(Intent.ACTION_MAIN));
		// Advancing 900 ms and then 100 ms checks both sides of the one-second mark: still the
		// splash before it, the routed screen at it.
		host.advance(900);
		assertTrue("splash still shown", host.top() instanceof GuideActivity);
		host.advance(100);
		return host.top();
	}

	@Test
	public void firstRunShowsTheTour() {
		// Nothing is seeded, so this is the path a first install takes.
		assertTrue(splash() instanceof WelcomActivity);
	}

	@Test
	public void sameVersionAfterTheTourShowsLogin() {
		pref.setPreferenceVersionCode(versionCode);
		pref.setPreferenceWelcomeTag(false);
		assertTrue(splash() instanceof LandingPagerActivity);
	}

	@Test
	public void newVersionShowsTheTourAndDropsAutoLogin() {
		pref.setPreferenceVersionCode(versionCode - 1);
		pref.setPreferenceWelcomeTag(false);
		pref.setPreferenceSelf(true);
		assertTrue(splash() instanceof WelcomActivity);
		// Auto-login set before the upgrade must read false once the new version's tour is shown.
		assertFalse(pref.getPreferenceSelectSelf());
	}

	@Test
	public void autoLoginOpensTheMainScreenAndLogsIn() {
		pref.setPreferenceVersionCode(versionCode);
		pref.setPreferenceSelf(true);
		pref.setPreferenceSerialNumber("A1B2C3D4E5F6");
		Activity top = splash();
		assertTrue(top instanceof ControlActivity);
		assertTrue("logged in", host.waitFor(() -> top.findViewById(R.id.id_connect_success).getVisibility() == View.VISIBLE
				&& AppHost.texts(top).contains("Living room light"), 10000));
		assertEquals(Integer.valueOf(0xAF), host.gateway.getReceivedCommands().get(0));
	}
}
