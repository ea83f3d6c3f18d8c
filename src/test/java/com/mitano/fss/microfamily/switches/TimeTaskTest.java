/*
 * Exercises the timer list, the task editor, and its target and parameter screens against
 * host.gateway, which starts with one task of id 1. Each test enters through openTimers, which
 * logs in and waits for the scene table and the list to fill. It then moves between screens with
 * openAdd, choose and saveAndConfirm. Each helper waits for the next top activity, and results are
 * handed back explicitly with deliverResult. Assertions read the gateway's raw task records by
 * byte index, and read list rows through textsOf, which gathers visible non-switch texts depth
 * first.
 */
package com.mitano.fss.microfamily.switches;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ColourPicker;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The timer screens against the gateway stand-in, which holds one timer: 07:00 weekdays, light on. */
@RunWith(RobolectricTestRunner.class)
public class TimeTaskTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// No login here: openTimers logs in later, after any gateway changes such as setClock or
		// addDevice, so the app reads the changed data.
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void listShowsEachTaskAndTheGatewayClock() {
		TimeTaskActivity a = openTimers();
		TextView clock = (TextView) a.findViewById(R.id.network_time);
		assertTrue(host.waitFor(() -> clock.getText().length() > 0, 5000));
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		// The label has minute precision and the clock is read after it was shown, so the previous
		// minute also passes: at 10:00:05 the label may still read 09:59.
		long now = host.gateway.getClock();
		assertTrue(clock.getText().toString(), List.of(minute.format(new Date(now)), minute.format(new Date(now - 60000)))
				.contains(clock.getText().toString()));
		// White marks a gateway clock close to the phone's; the next test makes it red.
		assertEquals(a.getResources().getColor(R.color.color_white), clock.getCurrentTextColor());
		// Row texts in layout order: time, target, state, repeat days.
		assertEquals(List.of("07:00", "Living room light", "(On)", "Every week: Mon  Tue  Wed  Thu  Fri"), rowTexts(a, 0));
		// The row switch is a CompoundButton, which rowTexts leaves out, so its state is checked
		// here.
		assertTrue(((Checkable) row(a, 0).findViewById(R.id.id_time_task_list_item_view_taskstate)).isChecked());
	}

	@Test
	public void gatewayClockOffByHoursIsRedAndSyncSetsIt() {
		// Three hours ahead of the phone is far enough to be flagged.
		host.gateway.setClock(System.currentTimeMillis() + 3 * 3600 * 1000L);
		TimeTaskActivity a = openTimers();
		TextView clock = (TextView) a.findViewById(R.id.network_time);
		int red = a.getResources().getColor(R.color.color_red);
		assertTrue(host.waitFor(() -> clock.getCurrentTextColor() == red, 5000));
		// The positive button of the dialog that comes with the red clock sends the phone's time
		// to the gateway.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> clock.getCurrentTextColor() == a.getResources().getColor(R.color.color_white), 5000));
		// Two minutes of slack allows for the time the test itself takes.
		assertTrue(Math.abs(host.gateway.getClock() - System.currentTimeMillis()) < 120 * 1000L);
	}

	@Test
	public void rowSwitchDisablesAndEnablesTheTask() {
		TimeTaskActivity a = openTimers();
		View toggle = row(a, 0).findViewById(R.id.id_time_task_list_item_view_taskstate);
		toggle.performClick();
		// Byte 10 of the record is the enabled flag; each click sends the new value.
		assertTrue(host.waitFor(() -> host.gateway.getTimeTask(1)[10] == 0, 5000));
		toggle.performClick();
		assertTrue(host.waitFor(() -> host.gateway.getTimeTask(1)[10] == 1, 5000));
	}

	@Test
	public void swipeMenuDeletesTheTask() {
		TimeTaskActivity a = openTimers();
		ListView list = list(a);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Presses near the right edge and drags 380 px left over three events, which is enough to
		// open the row's swipe menu.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, row.getWidth() - 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, row.getWidth() - 400, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, row.getWidth() - 400, y, 0));
		// Child 1 of the row is the menu. A translationX of 0 means it has slid fully in, and its
		// first button deletes.
		ViewGroup menu = (ViewGroup) row.getChildAt(1);
		assertTrue("menu slid in", menu.getTranslationX() == 0);
		menu.getChildAt(0).performClick();
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 0, 5000));
		// The seeded task is gone from the gateway as well as from the list.
		assertTrue(host.gateway.getTimeTaskIds().isEmpty());
	}

	@Test
	public void longPressMenuDeletesTheTask() {
		TimeTaskActivity a = openTimers();
		ListView list = list(a);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the long-press menu deletes the task.
		shadowOf(menu).clickOnItem(0);
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 0, 5000));
		assertTrue(host.gateway.getTimeTaskIds().isEmpty());
	}

	@Test
	public void addTaskForASwitchOnChosenDaysAndTime() {
		TimeTaskActivity a = openTimers();
		TimeTaskViewActivity v = openAdd(a);
		// After these two clicks the saved record holds only Mon-Fri, so on the add page each
		// click clears a weekend day that starts selected.
		v.findViewById(R.id.id_Sat).performClick();
		v.findViewById(R.id.id_Sun).performClick();
		((WheelVerticalView) v.findViewById(R.id.id_time_task_view_wheel_hour)).setCurrentItem(6);
		((WheelVerticalView) v.findViewById(R.id.id_time_task_view_wheel_minute)).setCurrentItem(30);
		choose(v, R.id.id_switch_list_grid_view, "TV socket");
		// One click turns the state on, stored below as byte 16.
		v.findViewById(R.id.id_time_task_view_switch_state).performClick();
		saveAndConfirm(v);
		assertTrue(host.waitFor(() -> list(a).getAdapter().getCount() == 2, 5000));
		// The new task comes second in getTimeTaskIds, after the seeded one.
		byte[] rec = host.gateway.getTimeTask(host.gateway.getTimeTaskIds().get(1));
		// taskType 1, address 1a03 ep 1, Mon-Fri, 06:30:00, enabled, data1 on
		assertArrayEquals(new byte[] { 1, 0, 0, 0x1a, 0x03, 1, 0x1F, 6, 30, 0, 1 }, Arrays.copyOf(rec, 11));
		assertEquals(1, rec[16]);
		assertEquals(List.of("06:30", "TV socket", "(On)", "Every week: Mon  Tue  Wed  Thu  Fri"), rowTexts(a, 1));
	}

	@Test
	public void editTaskChangesTimeDaysAndState() {
		TimeTaskActivity a = openTimers();
		// A plain click on a row opens the editor for that task, titled Edit timer.
		list(a).performItemClick(list(a).getChildAt(0), 0, 0);
		assertTrue(host.waitFor(() -> host.top() instanceof TimeTaskViewActivity, 5000));
		TimeTaskViewActivity v = (TimeTaskViewActivity) host.top();
		// Keeps the list paused while the editor is on top; saveAndConfirm resumes it.
		host.pause(a);
		assertTrue(AppHost.texts(v).contains("Edit timer"));
		((WheelVerticalView) v.findViewById(R.id.id_time_task_view_wheel_minute)).setCurrentItem(45);
		// Adds Sunday to the seeded Mon-Fri: 0x1F becomes 0x5F, so Sunday is the 0x40 bit of byte
		// 6.
		v.findViewById(R.id.id_Sun).performClick();
		// Turns the seeded on state off, so byte 16 becomes 0.
		v.findViewById(R.id.id_time_task_view_switch_state).performClick();
		saveAndConfirm(v);
		// Waits for both the single row and its new time, since the list updates only after the
		// save round trip.
		assertTrue(host.waitFor(() -> list(a).getAdapter().getCount() == 1 && rowTexts(a, 0).get(0).equals("07:45"), 5000));
		// Editing keeps task id 1 instead of adding a record.
		byte[] rec = host.gateway.getTimeTask(1);
		assertEquals(0x5F, rec[6]);
		assertEquals(45, rec[8]);
		assertEquals(0, rec[16]);
		assertEquals("(Off)", rowTexts(a, 0).get(2));
	}

	@Test
	public void chooserGivesScenesAndRemotesAsTargets() {
		TimeTaskActivity a = openTimers();
		TimeTaskViewActivity v = openAdd(a);
		choose(v, R.id.id_profile_list_grid_view, "Away");
		assertTrue(AppHost.texts(v).contains("Scene"));
		saveAndConfirm(v);
		// saveAndConfirm returned to the list, so a second task is added from it.
		v = openAdd(a);
		choose(v, R.id.id_remote_list_grid_view, "Living room TV");
		assertTrue(AppHost.texts(v).contains("Remote"));
		saveAndConfirm(v);
		assertTrue(host.waitFor(() -> list(a).getAdapter().getCount() == 3, 5000));
		List<Integer> ids = host.gateway.getTimeTaskIds();
		byte[] scene = host.gateway.getTimeTask(ids.get(1));
		// Type 4 marks a scene task, against 1 for a switch task.
		assertArrayEquals(new byte[] { 4, 0, 2 }, Arrays.copyOf(scene, 3));
		byte[] remote = host.gateway.getTimeTask(ids.get(2));
		assertEquals(3, remote[0]);
		// Bytes 11 and 12 are combined low byte first into one 16-bit value.
		assertEquals(0x2000, (remote[11] & 0xFF) | (remote[12] & 0xFF) << 8);
		// Where a switch row shows its state, a scene row shows the label (Scene).
		assertEquals(List.of("Away", "(Scene)"), rowTexts(a, 1).subList(1, 3));
	}

	@Test
	public void ledParametersAreTriedOnTheLampAndSavedInTheTask() {
		host.gateway.addDevice("1a08", 1, 0x0102, "Hall lamp"); // a second lamp, after the target in switch_table
		TimeTaskActivity a = openTimers();
		TimeTaskViewActivity v = openAdd(a);
		choose(v, R.id.id_switch_list_grid_view, "Colour lamp");
		v.findViewById(R.id.id_time_task_view_switch_state).performClick();
		v.findViewById(R.id.device_param_set_btn).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof TimeTaskLedSettingActivity, 5000));
		TimeTaskLedSettingActivity led = (TimeTaskLedSettingActivity) host.top();
		// Waiting for 1a02, not the added 1a08, to reach level 61 shows the page talks to the
		// chosen lamp.
		assertTrue(host.waitFor(() -> host.gateway.getLevel("1a02", 1) == 61, 5000));
		ColourPicker picker = (ColourPicker) led.findViewById(R.id.id_led_profiles_colourpicker);
		// Any tap that gives nonzero hue and saturation will do; the values are read back from the
		// picker.
		AppHost.tap(picker, 30, 20);
		int[] colour = { picker.getmHueLevel(), picker.getmSatLevel() };
		assertTrue(colour[0] > 0 && colour[1] > 0);
		assertTrue(host.waitFor(() -> Arrays.equals(colour, host.gateway.getHueSat("1a02", 1)), 5000));
		SeekBar bar = (SeekBar) led.findViewById(R.id.id_led_profiles_seekbar);
		bar.setProgress(150);
		// The activity is its own seek-bar listener, and calling onStopTrackingTouch sends the
		// level as a finished drag would.
		led.onStopTrackingTouch(bar);
		assertTrue(host.waitFor(() -> host.gateway.getLevel("1a02", 1) == 150, 5000));
		host.waitFor(() -> false, 1000); // the lamp's colour and level reports come back
		led.findViewById(R.id.save_btn).performClick();
		// Hands the lamp page's result to the editor, which then lists brightness, hue and
		// saturation.
		host.deliverResult(led, v);
		assertTrue(AppHost.texts(v).containsAll(List.of("Brightness: 150", "Hue: " + colour[0], "Saturation: " + colour[1])));
		saveAndConfirm(v);
		assertTrue(host.waitFor(() -> host.gateway.getTimeTaskIds().size() == 2, 5000));
		byte[] rec = host.gateway.getTimeTask(host.gateway.getTimeTaskIds().get(1));
		// Type 2 marks a lamp task. Bytes 17 to 19 hold level, hue and saturation, read unsigned
		// because values such as 150 exceed a signed byte.
		assertEquals(2, rec[0]);
		assertEquals(1, rec[16]);
		assertEquals(150, rec[17] & 0xFF);
		assertArrayEquals(colour, new int[] { rec[18] & 0xFF, rec[19] & 0xFF });
	}

	@Test
	public void airConditionerParametersAreSavedInTheTask() {
		host.gateway.addRemote("3c01", 1, 0xC000, 3, 1, "Bedroom AC");
		TimeTaskActivity a = openTimers();
		TimeTaskViewActivity v = openAdd(a);
		choose(v, R.id.id_remote_list_grid_view, "Bedroom AC");
		v.findViewById(R.id.device_param_set_btn).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof TimeTaskAirSettingActivity, 5000));
		Activity air = host.top();
		air.findViewById(R.id.remote_air_power).performClick();
		// After power-on each click lowers the temperature one step; two clicks reaching 24℃ means
		// it starts at 26℃.
		air.findViewById(R.id.remote_air_tempsub).performClick();
		air.findViewById(R.id.remote_air_tempsub).performClick();
		assertTrue(AppHost.texts(air).contains("24℃"));
		air.findViewById(R.id.save_btn).performClick();
		host.deliverResult(air, v);
		assertTrue(AppHost.texts(v).contains("24℃"));
		saveAndConfirm(v);
		assertTrue(host.waitFor(() -> host.gateway.getTimeTaskIds().size() == 2, 5000));
		byte[] rec = host.gateway.getTimeTask(host.gateway.getTimeTaskIds().get(1));
		assertEquals(3, rec[0]);
		assertEquals(1, rec[16]);
		// Byte 17 holds the temperature; the key code in byte 24 is only checked to be positive.
		assertEquals(24, rec[17]);
		assertTrue("key code saved", rec[24] > 0);
	}

	@Test
	public void dryModeIsShownWhenTheAirSettingsOpenAgain() {
		host.gateway.addRemote("3c01", 1, 0xC000, 3, 1, "Bedroom AC");
		TimeTaskViewActivity v = openAdd(openTimers());
		choose(v, R.id.id_remote_list_grid_view, "Bedroom AC");
		v.findViewById(R.id.device_param_set_btn).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof TimeTaskAirSettingActivity, 5000));
		Activity air = host.top();
		air.findViewById(R.id.remote_air_power).performClick();
		air.findViewById(R.id.remote_air_mode).performClick(); // cool -> dry
		air.findViewById(R.id.save_btn).performClick();
		host.deliverResult(air, v);
		v.findViewById(R.id.device_param_set_btn).performClick();
		// The extra check against air ensures a new page opened, rather than the old one still
		// being on top.
		assertTrue(host.waitFor(() -> host.top() instanceof TimeTaskAirSettingActivity && host.top() != air, 5000));
		// The reopened page takes its mode from the parameters the editor kept, so dry must show.
		assertEquals(air.getString(R.string.air_mode_value_3),
				((TextView) host.top().findViewById(R.id.id_remote_air_mode_text)).getText().toString());
	}

	@Test
	public void leavingAirSettingsUnsavedKeepsTheTaskAsItWas() {
		host.gateway.addRemote("3c01", 1, 0xC000, 3, 1, "Bedroom AC");
		TimeTaskViewActivity v = openAdd(openTimers());
		choose(v, R.id.id_remote_list_grid_view, "Bedroom AC");
		// The editor's texts before the parameter page is opened, to compare once it is left.
		List<String> before = AppHost.texts(v);
		v.findViewById(R.id.device_param_set_btn).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof TimeTaskAirSettingActivity, 5000));
		Activity air = host.top();
		air.findViewById(R.id.remote_air_power).performClick();
		air.findViewById(R.id.remote_air_tempadd).performClick();
		// Leaving with changes asks for confirmation, and the positive button leaves without
		// saving.
		air.findViewById(R.id.back_touch_layout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave without saving?", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> air.isDestroyed(), 5000));
		// Whatever the closed page returned must leave the editor's texts as they were.
		host.deliverResult(air, v);
		assertEquals(before, AppHost.texts(v));
	}

	@Test
	public void remotePickedAfterASwitchWasTurnedOnKeepsStateAndCodeTogether() {
		host.gateway.addRemote("3c01", 1, 0xA000, 2, 1, "Projector");
		TimeTaskActivity a = openTimers();
		TimeTaskViewActivity v = openAdd(a);
		choose(v, R.id.id_switch_list_grid_view, "TV socket");
		v.findViewById(R.id.id_time_task_view_switch_state).performClick();
		// Choosing a remote replaces the switch chosen above.
		choose(v, R.id.id_remote_list_grid_view, "Projector");
		// the page puts the projector's off code in the task, so its switch shows off
		assertTrue("switch off", !((Checkable) v.findViewById(R.id.id_time_task_view_switch_state)).isChecked());
		saveAndConfirm(v);
		assertTrue(host.waitFor(() -> list(a).getAdapter().getCount() == 2, 5000));
		byte[] rec = host.gateway.getTimeTask(host.gateway.getTimeTaskIds().get(1));
		assertEquals(3, rec[0]);
		// Byte 16 and the row both show off, matching the off code stored in byte 24.
		assertEquals(0, rec[16]);
		assertTrue(rec[24] > 0);
		assertEquals("(Off)", rowTexts(a, 1).get(2));
	}

	@Test
	public void addIsRefusedAtTwentyOneTasksAndSaveNeedsATarget() {
		// Twenty copies of task 1 make 21 tasks in all.
		byte[] seeded = host.gateway.getTimeTask(1);
		for (int i = 0; i < 20; i++) {
			host.gateway.addTimeTask(seeded);
		}
		TimeTaskActivity a = openTimers();
		assertTrue(host.waitFor(() -> list(a).getAdapter().getCount() == 21, 5000));
		// On the list screen save_btn is the add button; at 21 tasks it only shows a toast.
		a.findViewById(R.id.save_btn).performClick();
		// Runs pending main-thread work so the toast is shown before it is read.
		host.pump();
		assertEquals("The timer list is full", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() == a);

		// with one deleted, a list of 20 opens the add page, which saves nothing without a target
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), list(a).getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(host.waitFor(() -> list(a).getAdapter().getCount() == 20, 5000));
		TimeTaskViewActivity v = openAdd(a);
		// Without a target, save shows a toast and sends nothing, so the count stays 20.
		v.findViewById(R.id.id_time_task_save_btn).performClick();
		assertEquals("Please select a device or scene", ShadowToast.getTextOfLatestToast());
		assertEquals(20, host.gateway.getTimeTaskIds().size());
	}

	// ------------------------------------------------------------------ helpers

	private TimeTaskActivity openTimers() {
		ControlActivity control = host.login();
		// the login's sync fills the scene table, from which the target chooser lists the scenes
		SQLiteDatabase db = new DataBaseHelper(control).getDatabase();
		// The chooser lists scenes from profiles_table, so this waits until the login sync has
		// written some.
		assertTrue(host.waitFor(() -> DatabaseUtils.queryNumEntries(db, "profiles_table") > 0, 5000));
		host.mainMenu(control, R.id.switch_menu_time_set);
		assertTrue(host.waitFor(() -> host.top() instanceof TimeTaskActivity, 5000));
		TimeTaskActivity a = (TimeTaskActivity) host.top();
		// Rows come from the gateway; at least one child means row 0 can be used.
		assertTrue(host.waitFor(() -> list(a).getChildCount() > 0, 5000));
		return a;
	}

	private TimeTaskViewActivity openAdd(TimeTaskActivity a) {
		a.findViewById(R.id.save_btn).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof TimeTaskViewActivity, 5000));
		// Marks the list paused, as it would be under the editor; saveAndConfirm resumes it.
		host.pause(a);
		return (TimeTaskViewActivity) host.top();
	}

	/** Opens the target chooser from the task page, taps the named entry of one grid and returns. */
	private void choose(TimeTaskViewActivity v, int gridId, String name) {
		// the login's sync fills the tables on the service's thread, the scenes and remotes last
		SQLiteDatabase db = new DataBaseHelper(v).getDatabase();
		// The name may be a switch, a remote or a scene, so all three tables are counted; a
		// positive sum means the sync has written it.
		boolean synced = host.waitFor(() -> DatabaseUtils.queryNumEntries(db, "switch_table", "name=?", new String[] { name })
				+ DatabaseUtils.queryNumEntries(db, "remote_control_table", "name=?", new String[] { name })
				+ DatabaseUtils.queryNumEntries(db, "profiles_table", "scenename=?", new String[] { name }) > 0, 5000);
		// The message carries the switch count and the commands the gateway received, showing how
		// far the sync got.
		assertTrue(name + " synced; switches " + DatabaseUtils.queryNumEntries(db, "switch_table") + " cmds " + host.gateway.getReceivedCommands(), synced);
		v.findViewById(R.id.id_time_task_view_add_switch_layout).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof TimeTaskSwitchListActivity, 5000));
		Activity chooser = host.top();
		AdapterView<?> grid = (AdapterView<?>) chooser.findViewById(gridId);
		int found = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Builds each item's view from the adapter, since the grid may not have laid out every
			// child. A later match overwrites an earlier one.
			View item = grid.getAdapter().getView(i, null, grid);
			if (textsOf(item).contains(name)) {
				found = i;
			}
		}
		assertTrue(name + " offered", found >= 0);
		// No view is passed; the grid's listener is given only the position and id.
		grid.performItemClick(null, found, grid.getItemIdAtPosition(found));
		// Passes the chooser's result to the editor, which must then show the chosen name.
		host.deliverResult(chooser, v);
		assertTrue(AppHost.texts(v).contains(name));
	}

	/** Saves the task page, confirms its success dialog and waits until it has closed. */
	private void saveAndConfirm(TimeTaskViewActivity v) {
		v.findViewById(R.id.id_time_task_save_btn).performClick();
		// The dialog appears only after the gateway answers the save, so it is polled.
		assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming closes the editor, after which the list must be on top again.
		assertTrue(host.waitFor(() -> v.isDestroyed(), 5000));
		assertTrue(host.top() instanceof TimeTaskActivity);
		// Resumes the list that openAdd or the edit test paused, so later asserts can see it
		// update.
		host.resume(host.top());
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.id_time_task_list_view);
	}

	private static View row(Activity a, int position) {
		// getChildAt counts laid-out rows, so position matches the adapter position only while the
		// list is at its top.
		return list(a).getChildAt(position);
	}

	private static List<String> rowTexts(Activity a, int position) {
		return textsOf(row(a, position));
	}

	private static List<String> textsOf(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Hidden or gone views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Switches are TextViews too; they are left out so rows list only their labels, and empty
		// texts are dropped.
		if (v instanceof TextView && !(v instanceof CompoundButton) && ((TextView) v).length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		// Walks children in order, so texts come in layout order.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
