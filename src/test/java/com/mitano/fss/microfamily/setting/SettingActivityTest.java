/*
 * Drives the settings screen of the logged-in app through an AppHost. setUp logs in, opens
 * settings from the main menu and keeps the SettingActivity that ends up on top. Each test then
 * clicks rows on that screen and checks the screen, popup, toast or SettingPreference value that
 * follows. The open helper is the shared path: it clicks a row, pumps the host and returns
 * whatever activity is then on top, so the caller decides whether that is a new screen or the
 * settings screen itself. tearDown closes the host after each test.
 */
package com.mitano.fss.microfamily.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.kyleduo.switchbutton.SwitchButton;
import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.account.AccountSettingActivity;
import com.mitano.fss.microfamily.common.CommonDefined;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.help.AboutUsActivity;
import com.mitano.fss.microfamily.login.LandingPagerActivity;
import com.mitano.fss.microfamily.setting.firmware.UpdateFirmwareActivity;
import com.mitano.fss.microfamily.welcome.WelcomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private AppHost host;
	private ControlActivity control;
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		// The flag is a static field, so it is reset here before each test; otherwise a value left
		// by an earlier test in the same process would carry into this one.
		CommonDefined.SHOW_UPDATE_GATEWAY_KERNEL_ITEM = 0;
		host = new AppHost();
		control = host.login();
		// the main screen's menu, then its settings item
		host.mainMenu(control, R.id.switch_menu_settings);
		// Pumping before host.top() lets the started settings activity become the top one; the
		// cast fails if any other activity is on top.
		host.pump();
		settings = (SettingActivity) host.top();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Reads the popup most recently shown by the application, which is how the serial-code popup
	 * opened by a row is reached.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Clicks the row on the settings screen, pumps, then returns the top activity; a row that
	 * opens nothing returns the settings screen itself.
	 */
	private Activity open(int row) {
		settings.findViewById(row).performClick();
		host.pump();
		return host.top();
	}

	@Test
	public void eachRowOpensItsScreen() {
		int[] rows = { R.id.set_userpwd, R.id.double_switch_set, R.id.push_setting_layout, R.id.introduce,
				R.id.about_us, R.id.welcome_show };
		Class<?>[] screens = { AccountSettingActivity.class, SelectSwitchActivity.class, PustSettingActivity.class,
				SoftwareIntroduceActivity.class, AboutUsActivity.class, WelcomActivity.class };
		assertTrue(AppHost.texts(settings).contains("A1B2C3D4E5F6"));
		// rows and screens are parallel arrays: row i must open screens[i], and after that screen
		// is finished and the host pumped, settings must be on top again before the next row is
		// tried.
		for (int i = 0; i < rows.length; i++) {
			Activity screen = open(rows[i]);
			assertEquals(screens[i], screen.getClass());
			screen.finish();
			host.pump();
			assertEquals(settings, host.top());
		}
	}

	@Test
	public void fiveTapsOnTheSerialCodeShowTheFirmwareItem() {
		open(R.id.gateway_serial);
		View code = popup().getContentView();
		assertEquals(settings.getString(R.string.str_login_setting_serial) + "A1B2C3D4E5F6",
				((android.widget.TextView) code.findViewById(R.id.id_serial_number)).getText().toString());
		View image = code.findViewById(R.id.id_qr_image_code);
		// Four taps must leave the firmware row hidden and the fifth must show it, so the row is
		// checked on both sides of that threshold before the now visible row is opened.
		for (int i = 0; i < 4; i++) {
			image.performClick();
		}
		assertEquals(View.GONE, settings.findViewById(R.id.download_firmware).getVisibility());
		image.performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.download_firmware).getVisibility());
		assertEquals(UpdateFirmwareActivity.class, open(R.id.download_firmware).getClass());
	}

	@Test
	public void pushSettingsKeepPushSpeechAndVoice() {
		Activity push = open(R.id.push_setting_layout);
		push.findViewById(R.id.open_push_status).performClick();
		push.findViewById(R.id.open_push_audio_status).performClick();
		push.findViewById(R.id.select_male).performClick();
		// The three clicks leave the preferences reading 0, 0 and "1"; reopening the screen
		// afterwards checks that its switches are built from those stored values.
		SettingPreference pref = SettingPreference.getInstance(push);
		assertEquals(0, pref.getPreferencePushStatus());
		assertEquals(0, pref.getPreferenceSpeakStatus());
		assertEquals("1", pref.getPreferenceSpeaker());
		push.finish();
		host.pump();
		Activity again = open(R.id.push_setting_layout);
		assertFalse(((SwitchButton) again.findViewById(R.id.open_push_status_switch_button)).isChecked());
		assertFalse(((SwitchButton) again.findViewById(R.id.open_push_audio_status_switch_button)).isChecked());
	}

	@Test
	public void autoUpdateRowTurnsTheSwitchEitherWay() {
		SettingPreference pref = SettingPreference.getInstance(settings);
		SwitchButton sw = (SwitchButton) settings.findViewById(R.id.id_help_tab_commany);
		// A click on the switch itself sets the stored flag, while a click on its row turns it
		// back off, so both paths are checked against the same preference.
		sw.performClick();
		assertTrue(pref.getPreferenceExtentUpdate());
		// no newer version was found at the first entry
		assertEquals(settings.getString(R.string.str_update_no), ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.auto_update).performClick();
		assertFalse(sw.isChecked());
		assertFalse(pref.getPreferenceExtentUpdate());
	}

	@Test
	public void logoutGoesBackToTheLoginPage() {
		settings.findViewById(R.id.logout).performClick();
		assertTrue(AppHost.texts(settings).contains(settings.getString(R.string.string_logouting)));
		// The wait polls for up to 10000 ms until the landing page is on top; only then must both
		// the main screen and settings be finishing or destroyed.
		assertTrue(host.waitFor(() -> host.top() instanceof LandingPagerActivity, 10000));
		assertTrue(control.isFinishing() || control.isDestroyed());
		assertTrue(settings.isFinishing() || settings.isDestroyed());
		assertFalse(SettingPreference.getInstance(settings).getPreferenceSelectSelf());
	}
}
