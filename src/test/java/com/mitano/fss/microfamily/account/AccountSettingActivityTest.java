package com.mitano.fss.microfamily.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.SettingPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {
	private AppHost host;
	private ControlActivity control;
	private AccountSettingActivity account;

	@Before
	public void setUp() throws Exception {
		// CommonUtil.lastRecord is static, so it is set to 0 here rather than keeping the previous
		// test's value.
		CommonUtil.lastRecord = 0;
		host = new AppHost();
		control = host.login();
		// SettingActivity's row opens it with a plain intent
		account = host.launch(AccountSettingActivity.class, new Intent());
	}

	@After
	public void tearDown() {
		host.close();
	}

	private void modify(String password, String again) {
		((EditText) account.findViewById(R.id.id_account_setting_password_text)).setText(password);
		((EditText) account.findViewById(R.id.id_account_setting_new_password_text)).setText(again);
		account.findViewById(R.id.id_account_setting_modify).performClick();
	}

	private String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null stands for no dialog showing, so a dismissed dialog never compares equal to an
		// expected message.
		return d == null || !d.isShowing() ? null : org.robolectric.Shadows.shadowOf(d).getMessage().toString();
	}

	@Test
	public void passwordsThatDifferAreRefusedOnTheScreen() {
		modify("secret", "secrets");
		assertEquals(account.getString(R.string.str_login_landing_error_password_simple), dialogText());
		assertTrue(account.findViewById(R.id.id_account_setting_modify).isEnabled());
		// Dismissed so that the second attempt is judged by a dialog of its own, not the one still
		// open.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// a repeat that differs only in letter case is another password
		modify("Secret", "secret");
		assertEquals(account.getString(R.string.str_login_landing_error_password_simple), dialogText());
		assertFalse(host.gateway.getReceivedCommands().contains(0xAE));
	}

	@Test
	public void changedPasswordIsSavedAndTheCountdownRuns() {
		modify("secret", "secret");
		TextView count = (TextView) account.findViewById(R.id.count_down);
		// Waiting for 119 shows the count is running; the relaunched screen below only has to show
		// a value under 120.
		assertTrue(host.waitFor(() -> "119".equals(count.getText().toString()), 10000));
		assertEquals(View.VISIBLE, account.findViewById(R.id.tips_layout).getVisibility());
		assertEquals(account.getString(R.string.str_login_landing_modify_password_success),
				((TextView) account.findViewById(R.id.update_tips)).getText().toString());
		// The new password is stored once the gateway has accepted it.
		assertEquals("secret", SettingPreference.getInstance(account).getPreferenceUserPassword());
		// back on the screen during the countdown: the button waits, the count goes on
		account.finish();
		host.pump();
		account = host.launch(AccountSettingActivity.class, new Intent());
		assertFalse(account.findViewById(R.id.id_account_setting_modify).isEnabled());
		assertEquals(View.VISIBLE, account.findViewById(R.id.tips_layout).getVisibility());
		assertTrue(Integer.parseInt(((TextView) account.findViewById(R.id.count_down)).getText().toString()) < 120);
	}

	@Test
	public void wrongUserNameAsksToLogInAgain() {
		((EditText) account.findViewById(R.id.id_account_setting_name_text)).setText("guest");
		modify("secret", "secret");
		String expected = account.getString(R.string.str_network_error_name_password);
		assertTrue(host.waitFor(() -> expected.equals(dialogText()), 10000));
		// Confirming the error dialog, then pumping, runs the finishes it starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump();
		// Either state passes, since pump may already have destroyed a finishing activity.
		assertTrue(account.isFinishing() || account.isDestroyed());
		assertTrue(control.isFinishing() || control.isDestroyed());
		// The failed credentials also turn auto-login off.
		assertFalse(SettingPreference.getInstance(account).getPreferenceSelectSelf());
	}

	@Test
	public void offlineGatewayIsReported() {
		host.gateway.setOffline(true);
		modify("secret", "secret");
		String expected = account.getString(R.string.str_network_error_host_unline);
		assertTrue(host.waitFor(() -> expected.equals(dialogText()), 10000));
		// The stored password stays at the default admin because the gateway never took the
		// change.
		assertEquals("admin", SettingPreference.getInstance(account).getPreferenceUserPassword());
		// the user can try again
		assertTrue(account.findViewById(R.id.id_account_setting_modify).isEnabled());
	}
}
