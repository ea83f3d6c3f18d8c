/*
 * Drives the long-press settings screens of three home-tab cells and checks both the widgets and
 * what reaches host.gateway. setUp logs in before each test. open finds a cell by name and picks a
 * menu item, and the test then changes switches, fields, the colour picker or the level bar.
 * Commands travel asynchronously, so results are polled with waitFor. The stair-switch tests also
 * move the app's clock with advance to reach the moment an unanswered toggle is turned back.
 */
package com.mitano.fss.microfamily.switches;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.kyleduo.switchbutton.SwitchButton;
import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ColourPicker;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.SettingPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screens of a socket, a single-live-wire switch and a colour lamp, from the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class SwitchSettingTest {
	/**
	 * Created fresh in setUp and closed in tearDown, so gateway state set in one test never
	 * reaches another.
	 */
	private AppHost host;
	private ControlActivity control;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		control = host.login();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Long-presses the named cell on the home tab, picks the menu item and returns the screen it opens. */
	private <T extends Activity> T open(String name, int item, Class<T> screen) {
		GridView grid = ((PullToRefreshGridView) control.findViewById(R.id.id_switch_grid_view)).getRefreshableView();
		// The grid fills from the login sync; six cells is the least the searches below rely on.
		assertTrue(host.waitFor(() -> grid.getAdapter().getCount() >= 6, 5000));
		int p = 0;
		// Column 4 of each row's cursor holds the cell name. The loop has no bound, so the name
		// must be among the loaded rows.
		while (!name.equals(((Cursor) grid.getAdapter().getItem(p)).getString(4))) {
			p++;
		}
		// Calls the listener with the child view, position and id the grid itself would pass,
		// which opens the long-press menu as an alert dialog.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(p), p, grid.getAdapter().getItemId(p));
		// The item index depends on the device type: 3 for the socket, 2 for the stair switch and
		// the lamp.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		assertTrue(host.waitFor(() -> screen.isInstance(host.top()), 5000));
		return screen.cast(host.top());
	}

	@Test
	public void socketSettingsShowAndSaveThePriceStateLockAndPowerLimit() {
		SwitchSetting s = open("TV socket", 3, SwitchSetting.class);
		EditText power = (EditText) s.findViewById(R.id.id_switch_setting_motion_power);
		// The power limit is filled in from the gateway's answer, so it is empty until 100
		// arrives.
		assertTrue(host.waitFor(() -> "100".equals(power.getText().toString()), 5000));
		((SwitchButton) s.findViewById(R.id.id_switch_setting_buttonstate)).setChecked(true);
		((SwitchButton) s.findViewById(R.id.id_switch_setting_buttonlock)).setChecked(true);
		((SwitchButton) s.findViewById(R.id.id_switch_setting_buttonname)).setChecked(true);
		// Toggles are sent at once without save. The final assert shows getSettings holds state,
		// lock, power limit, so index 1 is the lock.
		assertTrue(host.waitFor(() -> host.gateway.getSettings("1a03", 1)[1] == 1, 5000));
		// a price of only a decimal point is not saved
		((EditText) s.findViewById(R.id.id_switch_setting_edittextvalue)).setText(".");
		s.findViewById(R.id.id_switch_setting_save_btn).performClick();
		// An invalid price keeps the screen open.
		assertFalse(s.isFinishing());
		((EditText) s.findViewById(R.id.id_switch_setting_edittextvalue)).setText("0.8");

		// 300 is refused with the power-interrupt toast and 120 is accepted below, so the allowed
		// limit lies between them.
		power.setText("300");
		s.findViewById(R.id.id_switch_setting_save_btn).performClick();
		assertEquals(s.getString(R.string.string_power_interupt), ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());

		power.setText("120");
		s.findViewById(R.id.id_switch_setting_save_btn).performClick();
		assertTrue(s.isFinishing());
		// Save finishes the screen at once, but the limit reaches the gateway later, hence the
		// poll.
		assertTrue(host.waitFor(() -> host.gateway.getSettings("1a03", 1)[2] == 120, 5000));
		assertArrayEquals(new int[] { 1, 1, 120 }, host.gateway.getSettings("1a03", 1));
		SettingPreference pref = SettingPreference.getInstance(control);
		// The price lives only in the local preferences, not in the gateway record.
		assertEquals(0.8f, pref.getPreferencePrice(), 0.001f);
		assertTrue(pref.getPreferenceExtentPower("1a03", 1));
	}

	@Test
	public void singleLiveWireSwitchKeepsItsStateAndLockSettings() {
		SwitchMoveSetting s = open("Stair switch", 2, SwitchMoveSetting.class);
		// A condition that is never true simply lets one second of real time pass.
		host.waitFor(() -> false, 1000); // the state and lock queries are answered
		host.advance(1500);
		SwitchButton state = (SwitchButton) s.findViewById(R.id.id_switch_move_setting_buttonstate);
		SwitchButton lock = (SwitchButton) s.findViewById(R.id.id_switch_move_setting_buttonlock);
		state.setChecked(true);
		assertTrue(host.waitFor(() -> host.gateway.getSettings("1a07", 1)[0] == 1, 5000));
		lock.setChecked(true);
		assertTrue(host.waitFor(() -> host.gateway.getSettings("1a07", 1)[1] == 1, 5000));
		// 6 s is past the 5.5 s turn-back seen in the next test, so a reverted switch here would
		// mean the answers were ignored.
		host.advance(6000); // the gateway answered, so nothing is turned back
		assertTrue(state.isChecked() && lock.isChecked());
		assertArrayEquals(new int[] { 1, 1 }, java.util.Arrays.copyOf(host.gateway.getSettings("1a07", 1), 2));
	}

	@Test
	public void singleLiveWireSwitchTurnsBackOnceWhenTheGatewayIsSilent() {
		SwitchMoveSetting s = open("Stair switch", 2, SwitchMoveSetting.class);
		host.waitFor(() -> false, 1000);
		host.advance(1500);
		// From here the gateway answers nothing, so the toggle below is never confirmed.
		host.gateway.stop();
		SwitchButton state = (SwitchButton) s.findViewById(R.id.id_switch_move_setting_buttonstate);
		state.setChecked(true);
		// Within 5.5 s without an answer the switch is turned back off.
		host.advance(5500);
		assertFalse(state.isChecked());
		host.advance(5500); // no answer to the turned-back switch is awaited: it stays as it was
		assertFalse(state.isChecked());
	}

	@Test
	public void ledSettingsShowThisLampsColourAndSetColourLevelAndState() {
		SwitchLedSettingActivity s = open("Colour lamp", 2, SwitchLedSettingActivity.class);
		ColourPicker picker = (ColourPicker) s.findViewById(R.id.id_led_popup_window_colourpicker);
		SeekBar level = (SeekBar) s.findViewById(R.id.id_led_popup_window_seekbar);
		// Hue 40, saturation 200 and level 200 are the lamp's starting values, shown once the
		// gateway answers.
		assertTrue(host.waitFor(() -> picker.getmHueLevel() == 40 && picker.getmSatLevel() == 200
				&& level.getProgress() == 200, 5000));

		// Taps at 70% across and 60% down. The resulting colour is read back from the picker
		// rather than computed, then matched against the gateway.
		AppHost.tap(picker, picker.getWidth() * 0.7f, picker.getHeight() * 0.6f);
		int[] colour = { picker.getmHueLevel(), picker.getmSatLevel() };
		assertTrue(host.waitFor(() -> host.gateway.getHueSat("1a02", 1)[0] == colour[0], 5000));
		assertArrayEquals(colour, host.gateway.getHueSat("1a02", 1));

		level.setProgress(150);
		// setProgress alone sends nothing; the level goes out in onStopTrackingTouch, so the test
		// calls it as a finished drag would.
		shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
		assertTrue(host.waitFor(() -> host.gateway.getLevel("1a02", 1) == 150, 5000));

		((SwitchButton) s.findViewById(R.id.id_led_state_btn)).setChecked(true);
		assertTrue(host.waitFor(() -> host.gateway.getSettings("1a02", 1)[0] == 1, 5000));
	}
}
