/*
 * Exercises the login page against the gateway behind host.gateway, from entering a password to
 * what the page shows next. setUp stores a serial before launching the page, because without one a
 * login click opens the settings instead. logIn types the password and clicks. assertPrompt waits
 * for the resulting dialog, checks its message, dismisses it and checks that the page stays
 * usable. The offline and silent switches on the gateway change its answer, and advance moves the
 * clock to reach the timeout.
 */
package com.mitano.fss.microfamily.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.profiles.ProfilesFragment;
import com.mitano.fss.microfamily.remote.RemoteFragment;
import com.mitano.fss.microfamily.security.SecurityFragment;
import com.mitano.fss.microfamily.switches.SwitchFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login page against the gateway stand-in: success, refusals, an empty field and no answer. */
@RunWith(RobolectricTestRunner.class)
public class LandingPagerActivityTest {
	private AppHost host;
	private LandingPagerActivity login;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		SettingPreference.getInstance(RuntimeEnvironment.getApplication()).setPreferenceSerialNumber("A1B2C3D4E5F6");
		login = host.launch(LandingPagerActivity.class, new Intent());
	}

	@After
	public void tearDown() {
		host.close();
	}

	private Button button() {
		return (Button) login.findViewById(R.id.landing_pager_btn);
	}

	private void logIn(String password) {
		((EditText) login.findViewById(R.id.land_input_user_pwd)).setText(password);
		button().performClick();
	}

	private void assertPrompt(int message) {
		assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(message), shadowOf(dialog).getMessage().toString());
		// Dismissing matters: getLatestAlertDialog keeps returning this dialog, and the next wait
		// only passes once a new one is showing.
		dialog.dismiss();
		assertTrue(button().isEnabled());
		assertFalse(login.isFinishing());
	}

	@Test
	public void rightPasswordOpensTheMainScreenWithFourFilledTabs() {
		logIn("admin");
		assertTrue(host.waitFor(() -> host.top() instanceof ControlActivity, 10000));
		ControlActivity main = (ControlActivity) host.top();
		// A successful login finishes the login page behind the main screen.
		assertTrue(login.isFinishing());
		ViewPager pager = (ViewPager) main.findViewById(R.id.id_control_view_pager);
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
		String[] titles = new String[4];
		for (int i = 0; i < 4; i++) {
			titles[i] = String.valueOf(tabs.getPageTitle(i));
		}
		assertArrayEquals(new String[] { "首页", "遥控器", "监控", "场景" }, titles);
		assertTrue(tabs.getItem(0) instanceof SwitchFragment && tabs.getItem(1) instanceof RemoteFragment
				&& tabs.getItem(2) instanceof SecurityFragment && tabs.getItem(3) instanceof ProfilesFragment);
		String[][] shown = { { "Living room light", "Colour lamp", "TV socket", "Bedroom curtain" },
				{ "Living room TV" }, { "Front door", "Hallway motion" }, { "Home", "Away" } };
		for (int i = 0; i < 4; i++) {
			final int tab = i;
			// Each tab fills asynchronously after its fragment exists, so every tab gets its own
			// 10-second poll for all of its names.
			assertTrue("tab " + i + " filled", host.waitFor(() -> AppHost.texts(tabs.getItem(tab).getView()).containsAll(Arrays.asList(shown[tab])), 10000));
		}
	}

	@Test
	public void aWrongPasswordAndAnOfflineGatewayGiveTheirPrompts() {
		logIn("nope");
		assertPrompt(R.string.str_network_error_name_password);
		// The offline switch turns the right password's answer into the host-offline prompt.
		host.gateway.setOffline(true);
		logIn("admin");
		assertPrompt(R.string.str_network_error_host_unline);
	}

	@Test
	public void anEmptyFieldGivesItsPromptAndLeavesTheButtonUsable() {
		logIn("");
		// The toast is checked at once: the empty field is rejected on the click itself.
		assertEquals(login.getString(R.string.str_network_service_landing_error), ShadowToast.getTextOfLatestToast());
		assertTrue(button().isEnabled());
		assertEquals(login.getString(R.string.str_login_tab_landing), button().getText().toString());
		host.pump();
		// After the pending work has run, nothing has reached the gateway.
		assertTrue(host.gateway.getReceivedCommands().isEmpty());
	}

	@Test
	public void noAnswerGivesTheTimeoutAndTheButtonComesBack() {
		host.gateway.setSilent(true);
		logIn("admin");
		host.pump();
		// The button stays disabled while the answer is awaited.
		assertFalse(button().isEnabled());
		host.advance(25000);
		assertFalse(button().isEnabled());
		// 25 s of waiting is not yet the timeout but 26 s is, so the timeout fires between the
		// two.
		host.advance(1000);
		assertEquals(login.getString(R.string.str_conn_timeout), ShadowToast.getTextOfLatestToast());
		assertTrue(button().isEnabled());
		assertEquals(login.getString(R.string.str_login_tab_landing), button().getText().toString());
		// The timeout leaves the login page on top.
		assertTrue(host.top() == login);
	}
}
