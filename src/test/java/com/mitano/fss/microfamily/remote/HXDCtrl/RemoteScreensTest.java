/*
 * Drives the remote-control screens the way a user would. setUp adds seven remotes to the gateway,
 * logs in, opens the remotes tab and waits for the grid to fill. Each test then opens a screen by
 * tapping its tile, presses keys, and compares the hex frame the gateway last received with the
 * frame an ETDevice model computes for the same key. learned() writes learned keys straight into
 * the database before a screen opens, and studyMode() puts a screen into learning mode before long
 * presses. back() finishes the top screen, so the next open() starts again from the tab.
 */
package com.mitano.fss.microfamily.remote.HXDCtrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.remote.RemoteDiyKeyValueEntity;
import com.mitano.fss.microfamily.remote.etclass.ETDevice;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceAIR;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceDVD;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceFANS;
import com.mitano.fss.microfamily.remote.etclass.ETDevicePJT;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceSTB;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceTV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The remote screens, opened from the remotes tab: keys send their IR frames through the gateway,
 * the air conditioner keeps its state, learned keys are sent, learned again and renamed, and a
 * swipe goes to the next remote. Tab order (remote type, descending): Air, PJT, Fan, DVD, STB,
 * Custom, TV, DIY TV.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {
	private AppHost host;
	private ControlActivity control;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// The two numbers after the remote type are used again in swapped order when a test builds
		// the matching model. For example, DVD is added with 2, 1 and modelled as new
		// ETDeviceDVD(1, 2), and Air is added with 0, 2 and modelled as ETDeviceAIR(2, 0).
		host.gateway.addRemote("3c01", 1, 0xC000, 0, 2, "Air");
		host.gateway.addRemote("3c01", 1, 0xA000, 1, 1, "PJT");
		host.gateway.addRemote("3c01", 1, 0x8000, 0, 3, "Fan");
		host.gateway.addRemote("3c01", 1, 0x6000, 2, 1, "DVD");
		host.gateway.addRemote("3c01", 1, 0x4000, 1, 2, "STB");
		host.gateway.addRemote("3c01", 1, 0x2900, 1, 255, "Custom");
		host.gateway.addRemote("3c01", 1, 0x2000, 1, 255, "DIY TV");
		control = host.login();
		// The remotes tab must be selected before grid() can find id_remote_grid_view in the
		// control screen.
		control.findViewById(R.id.id_control_tab_remote_layout).performClick();
		// The list is loaded from the gateway after the tab opens, so setUp polls until the "DIY
		// TV" tile exists instead of reading the grid at once.
		assertTrue(host.waitFor(() -> tile("DIY TV") >= 0, 10000));
	}

	@After
	public void tearDown() {
		host.close();
	}

	private GridView grid() {
		// The pull-to-refresh widget wraps the real GridView; its adapter and item clicks live on
		// the refreshable view.
		return ((PullToRefreshGridView) control.findViewById(R.id.id_remote_grid_view)).getRefreshableView();
	}

	private int tile(String name) {
		// The adapter is read again on each call, so a list reloaded from the gateway is always
		// the one searched.
		ListAdapter adapter = grid().getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built fresh with getView(i, null, grid) rather than taken from the
			// grid's children, so a match is found even for tiles that are not laid out on screen.
			View v = adapter.getView(i, null, grid());
			if (name.equals(((TextView) v.findViewById(R.id.id_remote_grid_item_text)).getText().toString())) {
				return i;
			}
		}
		// Returns -1 when there is no adapter yet or no tile carries the name; the polling in
		// setUp relies on this value until the list arrives.
		return -1;
	}

	/** Taps the remote's tile on the tab and returns the screen it opens. */
	private Activity open(String name, Class<? extends Activity> screen) {
		// The tile's position is passed both as position and as id.
		grid().performItemClick(null, tile(name), tile(name));
		// The new screen starts asynchronously, so this polls host.top() for up to 5000 ms; the
		// remote's name is the failure message.
		assertTrue(name, host.waitFor(() -> screen.isInstance(host.top()), 5000));
		return host.top();
	}

	private void back() {
		// Finishing only the top screen leaves the control screen with its tab below it, ready for
		// the next open().
		host.top().finish();
		// The finish is processed only when the host's queue runs.
		host.pump();
	}

	/** Presses a key and waits until the gateway sends out the given code. */
	private void press(Activity screen, int key, byte[] code) {
		screen.findViewById(key).performClick();
		// The gateway reports the last frame as a hex string, and the comparison below ignores
		// case so either letter case matches.
		String hex = CommonUtil.bytesToHexString(code);
		assertTrue(hex + " sent, not " + host.gateway.getLastIrCode(),
				host.waitFor(() -> hex.equalsIgnoreCase(host.gateway.getLastIrCode()), 5000));
	}

	/**
	 * This computes the frame a key should produce, using the same ETDevice classes the screens
	 * use; it throws whatever GetKeyValue throws.
	 */
	private static byte[] code(ETDevice device, int key) throws Exception {
		return device.GetKeyValue(key);
	}

	private void learned(int remoteType, int keyId, String value, int viewId) {
		// Builds one learned key row for the DIY remote set up in setUp: address "3c01", endpoint
		// 1, and cols 1, rows 255, as in addRemote. viewId ties the stored value to the on-screen
		// key.
		RemoteDiyKeyValueEntity e = new RemoteDiyKeyValueEntity();
		e.setGatewaySn("A1B2C3D4E5F6");
		e.setAddress("3c01");
		e.setEndpoint(1);
		e.setDeviceType(6);
		e.setRemoteType(remoteType);
		e.setCols(1);
		e.setRows(255);
		e.setKeyId(keyId);
		e.setKeyName("Power");
		e.setKeyValue(value);
		e.setViewId(viewId);
		// The row is saved before the screen opens, so the screen reads it when it loads its keys.
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		helper.saveDiyRemote(helper.getDatabase(), e);
	}

	@Test
	public void brandRemoteKeysSendTheBrandsCodes() throws Exception {
		// "Living room TV" is not added in setUp; the test relies on the host already holding it.
		// Its frame is computed with ETDeviceTV(0, 0).
		press(open("Living room TV", TVActivity.class), R.id.tv_power, code(new ETDeviceTV(0, 0), 0x200B));
		back();
		press(open("DVD", DVDActivity.class), R.id.dvd_play, code(new ETDeviceDVD(1, 2), 0x6011));
		back();
		press(open("STB", STBActivity.class), R.id.stb_chadd, code(new ETDeviceSTB(2, 1), 0x4029));
		back();
		Activity fan = open("Fan", FansActivity.class);
		press(fan, R.id.fans_power, code(new ETDeviceFANS(3, 0), 0x8001));
		press(fan, R.id.fans_speed, code(new ETDeviceFANS(3, 0), 0x8025)); // its own key, not key 0's
		back();
		press(open("PJT", PJTActivity.class), R.id.pjt_power_on, code(new ETDevicePJT(1, 1), 0xA001));
	}

	@Test
	public void airConditionerKeepsItsStateWhenOpenedAgain() throws Exception {
		Activity air = open("Air", AirActivity.class);
		// One model object is fed the same key order the screen receives, so each expected frame
		// is computed after the same earlier keys.
		ETDeviceAIR model = new ETDeviceAIR(2, 0);
		press(air, R.id.remote_air_power, code(model, 0xC001));
		press(air, R.id.remote_air_tempadd, code(model, 0xC00B));
		press(air, R.id.remote_air_wind_count, code(model, 0xC005));
		// After power and one tempadd press, the display shows 27 followed by the R.string.d text.
		assertEquals("27" + air.getString(R.string.d), text(air, R.id.id_remote_air_temperature));
		back();

		// Opening the screen again creates a new activity, so the checks below pass only if the
		// temperature and wind setting survived the close.
		air = open("Air", AirActivity.class);
		assertEquals("27" + air.getString(R.string.d), text(air, R.id.id_remote_air_temperature));
		assertEquals(air.getString(R.string.air_wind_count_value_2), text(air, R.id.id_remote_air_blast_text));
		press(air, R.id.remote_air_tempadd, code(model, 0xC00B)); // the frame carries the kept state
	}

	@Test
	public void airConditionerOffSendsOnlyThePowerKey() {
		Activity air = open("Air", AirActivity.class);
		// Power has not been pressed, so these keys must not reach the gateway.
		air.findViewById(R.id.remote_air_tempadd).performClick();
		air.findViewById(R.id.remote_air_mode).performClick();
		// Pumping lets any queued send run before the check, so a null last code really means
		// nothing was sent.
		host.pump();
		assertNull(host.gateway.getLastIrCode());
		// While the unit is off, the temperature field stays empty.
		assertEquals("", text(air, R.id.id_remote_air_temperature));
	}

	@Test
	public void airConditionerKeepsADehumidifyingStateOverTwoVisits() throws Exception {
		Activity air = open("Air", AirActivity.class);
		ETDeviceAIR model = new ETDeviceAIR(2, 0);
		press(air, R.id.remote_air_power, code(model, 0xC001));
		press(air, R.id.remote_air_mode, code(model, 0xC003)); // cool -> dehumidify
		back();
		air = open("Air", AirActivity.class);
		// This second visit checks that the mode text matches the dehumidify state set before
		// closing.
		assertEquals(air.getString(R.string.air_mode_value_3), text(air, R.id.id_remote_air_mode_text));
		back();
		// The third visit presses tempsub, and the expected frame is the model's result after
		// power, mode and tempsub in that order.
		press(open("Air", AirActivity.class), R.id.remote_air_tempsub, code(model, 0xC00D));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void learnedRemoteKeysSendTheirStoredCodes() {
		// This stores "26a1b2c3d4" as the power key of the DIY TV remote, type 0x2000, tied to the
		// tv_power view.
		learned(0x2000, 0x200B, "26a1b2c3d4", R.id.tv_power);
		Activity tv = open("DIY TV", TVActivity.class);
		tv.findViewById(R.id.tv_mute).performClick(); // never learned: nothing is sent
		host.pump();
		assertNull(host.gateway.getLastIrCode());
		// A learned key's frame is the stored hex value itself, so the expected bytes come from
		// decoding that same string.
		press(tv, R.id.tv_power, CommonUtil.hexStringToBytes("26a1b2c3d4"));
	}

	/** The title's re-edit button, then the popup's check box: learning mode on. */
	private void studyMode(Activity screen) {
		// Tapping save_btn on this screen opens a popup rather than saving. The latest popup is
		// the one just opened, and tapping its edit layout turns learning mode on.
		screen.findViewById(R.id.save_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.diy_remote_select_to_edit_layout).performClick();
		// Learning mode is applied through the queue; long presses made before this pump would
		// behave as plain presses.
		host.pump();
	}

	@Test
	public void aKeyOfALearnedRemoteIsLearnedAgain() {
		learned(0x2000, 0x200B, "26a1b2c3d4", R.id.tv_power);
		Activity tv = open("DIY TV", TVActivity.class);
		studyMode(tv);
		// In learning mode, a long press on an already learned key asks whether to replace it.
		tv.findViewById(R.id.tv_power).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // replace
		String success = tv.getString(R.string.string_remote_diy_learn_success);
		// Learning finishes asynchronously with the gateway; the success text in the dialog marks
		// its end.
		assertTrue(host.waitFor(() -> success.equals(dialogText()), 10000));
		String relearned = host.gateway.getLastIrCode(); // the success dialog's key tests the new code
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tv_key).performClick();
		// The test key's frame is detected as a change of the last code. If nothing was sent while
		// learning, relearned is null and a non-null code is enough.
		assertTrue(host.waitFor(() -> host.gateway.getLastIrCode() != null && !host.gateway.getLastIrCode().equals(relearned), 5000));
		String code = host.gateway.getLastIrCode();
		// Confirming stores the new code; the pump lets the save finish before the screen is
		// closed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // keep it
		host.pump();
		back();
		// The reopened screen must send the newly learned frame, not the "26a1b2c3d4" stored
		// before.
		press(open("DIY TV", TVActivity.class), R.id.tv_power, CommonUtil.hexStringToBytes(code));
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null is returned while no dialog is showing or it has no content view, so waitFor keeps
		// polling.
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_show_content);
		return t == null ? null : t.getText().toString();
	}

	@Test
	public void aCustomKeyIsRenamedAndKeepsItsName() {
		Activity custom = open("Custom", CustomActivity.class);
		studyMode(custom);
		// In learning mode, a long press on a custom key opens a menu whose first item is rename.
		custom.findViewById(R.id.custom_power).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText("Lamp");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump();
		// The key's label changes at once, and the reopened screen below must show it again from
		// storage.
		assertEquals("Lamp", ((Button) custom.findViewById(R.id.custom_power)).getText().toString());
		back();
		assertEquals("Lamp", ((Button) open("Custom", CustomActivity.class).findViewById(R.id.custom_power)).getText().toString());
	}

	/**
	 * A finger moves right to left (next remote) or left to right (previous) over the keypad's
	 * background, between the keys: the touches its layout gets.
	 */
	private void swipe(Activity screen, int layout, boolean toNext) {
		// The touches go straight to the layout's own listener, not through view dispatch, so the
		// keys on top of it never see them.
		View v = screen.findViewById(layout);
		View.OnTouchListener touch = shadowOf(v).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		// Going to the next remote, the finger starts at x 300 and moves 50 left five times to end
		// at 50. Going back, it runs from 50 to 300. y stays at 300.
		float from = toNext ? 300 : 50;
		float step = toNext ? -50 : 50;
		// All events share the down time t; the moves are stamped t+10 to t+50 and the up event
		// t+60.
		touch.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		for (int i = 1; i <= 5; i++) {
			touch.onTouch(v, MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + i * step, 300, 0));
		}
		touch.onTouch(v, MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, from + 5 * step, 300, 0));
		// The screen switch caused by the swipe is only processed when the queue runs.
		host.pump();
	}

	@Test
	public void swipingGoesToTheNextAndPreviousRemote() {
		Activity dvd = open("DVD", DVDActivity.class);
		// DVD is followed by STB in the tab order, so a leftward swipe must open the STB screen.
		swipe(dvd, R.id.id_remote_dvd_layout, true);
		assertTrue(host.top() instanceof STBActivity);
		// The title text is matched exactly, two leading spaces included.
		assertTrue(AppHost.texts(host.top()).contains("  STB"));
		swipe(host.top(), R.id.id_remote_stb_layout, false);
		assertTrue(host.top() instanceof DVDActivity);
	}

	@Test
	public void swipingFromTheCustomRemoteOpensTheTvScreen() {
		Activity custom = open("Custom", CustomActivity.class);
		// Custom is followed by the TV remote in the tab order, so the next screen is a
		// TVActivity; the top screen is printed if it is not.
		swipe(custom, R.id.id_remote_custom_layout, true);
		assertTrue(String.valueOf(host.top()), host.top() instanceof TVActivity);
	}
}
