/*
 * Tests the gateway settings page as reached from the login page, sharing the app's
 * SettingPreference with the code under test. openFromLogin clicks the settings link on a fresh
 * login page and returns the activity that then sits on top. A valid save writes the preferences
 * and returns to the login page, and a bad serial writes nothing. A login with no serial sends the
 * user here instead of to the gateway.
 */
package com.mitano.fss.microfamily.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.data.SettingPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The gateway settings page, reached from the login page: the serial and the inner IP. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagerActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private AppHost host;
	private SettingPreference pref;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		pref = SettingPreference.getInstance(app);
	}

	@After
	public void tearDown() {
		host.close();
	}

	private SettingPagerActivity openFromLogin() {
		host.launch(LandingPagerActivity.class, new Intent()).findViewById(R.id.to_setting_page).performClick();
		host.pump();
		return (SettingPagerActivity) host.top();
	}

	@Test
	public void savesTheSerialUpperCasedAndTheInnerIp() {
		// Clears the inner IP first, so the saved value can only come from this form.
		pref.setPreferenceInIP("");
		SettingPagerActivity page = openFromLogin();
		// The IP field sits in the section this toggle shows.
		page.findViewById(R.id.setting_advanced_select_btn_layout).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.setting_pager_ip_port).getVisibility());
		((EditText) page.findViewById(R.id.setting_device_sn)).setText("a1b2c3d4e5f6");
		((EditText) page.findViewById(R.id.setting_in_ip)).setText("127.0.0.1");
		page.findViewById(R.id.setting_pager_btn).performClick();
		host.pump();
		assertEquals(page.getString(R.string.str_gateway_save_succ), ShadowToast.getTextOfLatestToast());
		// Typed in lower case, stored in upper case.
		assertEquals("A1B2C3D4E5F6", pref.getPreferenceSerialNumber());
		assertEquals("127.0.0.1", pref.getPreferenceInIP());
		assertTrue(page.isFinishing());
		assertTrue(host.top() instanceof LandingPagerActivity);
	}

	@Test
	public void aShortSerialGivesSnErrAndSavesNothing() {
		SettingPagerActivity page = openFromLogin();
		((EditText) page.findViewById(R.id.setting_device_sn)).setText("A1B2C3D4E5F");
		page.findViewById(R.id.setting_pager_btn).performClick();
		assertEquals(page.getString(R.string.str_sn_err), ShadowToast.getTextOfLatestToast());
		// The serial preference is still empty.
		assertEquals("", pref.getPreferenceSerialNumber());
		assertFalse(page.isFinishing());
	}

	@Test
	public void loginWithoutASerialOpensTheSettings() {
		LandingPagerActivity login = host.launch(LandingPagerActivity.class, new Intent());
		login.findViewById(R.id.landing_pager_btn).performClick();
		host.pump();
		assertEquals(login.getString(R.string.str_sn_set), ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof SettingPagerActivity);
		// The check happens before any login command goes out.
		assertTrue(host.gateway.getReceivedCommands().isEmpty());
	}
}
