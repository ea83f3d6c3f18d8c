/*
 * Drives the scene editor and the linkage setting screen through the app's UI under Robolectric,
 * and checks both the screens and the linkage records the host's gateway then holds. Each test
 * gets a fresh AppHost in setUp, and that host is closed in tearDown. openHome, or
 * ProfilesModifyViewActivityTest.openEditor, logs in and opens one scene's editor before a test
 * acts. tap finds a row by its name text and findList digs a dialog's list out of its window.
 * linkage flattens a scene's stored linkage to one string, so a whole record can be compared at
 * once.
 */
package com.mitano.fss.microfamily.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Linkages: a sensor's state runs a scene's devices. Listed, added, changed, switched and deleted in the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class LinkSettingActivityTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Opens the editor of the scene at grid position 1, which loads 3 devices. It then waits until
	 * the linkage list has laid out its single row, so tests that read or tap row 0 never run
	 * against an empty list.
	 */
	private ProfilesModifyViewActivity openHome() {
		ProfilesModifyViewActivity editor = ProfilesModifyViewActivityTest.openEditor(host, 1, 3);
		ListView links = (ListView) editor.findViewById(R.id.linkage_add_list);
		assertTrue(host.waitFor(() -> links.getChildCount() == 1, 5000));
		return editor;
	}

	/** Taps the row of a dialog's or a screen's list whose text view says name. */
	private static void tap(ListView list, int nameId, int buttonId, String name) {
		// Only rows currently laid out are searched, since getChildCount counts views rather than
		// adapter items; the tall-screen qualifier keeps every row in view.
		for (int i = 0; i < list.getChildCount(); i++) {
			// The first row whose name view matches wins. Both ids must belong to the row layout,
			// or findViewById returns null and the cast or click throws.
			if (name.equals(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString())) {
				list.getChildAt(i).findViewById(buttonId).performClick();
				return;
			}
		}
		// Failing with the name makes a missing row show up here, not as a later null or a wrong
		// stored record.
		throw new AssertionError("no " + name);
	}

	/**
	 * Returns null when the scene has no linkage. Otherwise it returns the map's first key and
	 * first value list joined by a space, for example "0001 2b01/1 … [1a01/1 1 1 180 0 0]". With
	 * several linkages, only the first entry in the map's iteration order is read.
	 */
	private String linkage(String sceneId) {
		Map<String, List<String>> links = host.gateway.getLinkages(sceneId);
		return links.isEmpty() ? null : links.keySet().iterator().next() + " " + links.values().iterator().next();
	}

	@Test
	public void editorListsTheScenesLinkages() {
		ProfilesModifyViewActivity editor = openHome();
		assertTrue(AppHost.texts(editor).containsAll(Arrays.asList("Front door", "(18:00-23:59)", "Repeat")));
	}

	@Test
	public void addALinkageWithItsDevices() {
		// Scene position 0 holds 4 devices and no linkage, so the new linkage is the only one
		// linkage("0002") can find.
		ProfilesModifyViewActivity editor = ProfilesModifyViewActivityTest.openEditor(host, 0, 4);
		editor.findViewById(R.id.linkage_add).performClick();
		host.pump();
		// The sensor chooser's rows come from the dialog's own list view, unlike the device
		// chooser below, whose list is found by findList.
		ListView sensors = ShadowAlertDialog.getLatestAlertDialog().getListView();
		tap(sensors, R.id.sensor_name, R.id.sensor_choose_btn, "Hallway motion");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.pump();
		// Confirming the sensor puts the setting screen on top; its title is the sensor name plus
		// "linkage" and its time range starts as 00:00 to 23:59.
		LinkSettingActivity setting = (LinkSettingActivity) host.top();
		assertTrue(AppHost.texts(setting).containsAll(Arrays.asList("Hallway motion linkage", "00:00", "23:59")));
		// the devices: the living room light and the curtain, both on
		setting.findViewById(R.id.device_add).performClick();
		host.pump();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		ListView devices = findList(pick.getWindow().getDecorView());
		// Each device is chosen first and its status button tapped second; the stored members then
		// show the light with 1 and the curtain with 5.
		tap(devices, R.id.id_select_device_list_name, R.id.add_link_device_choose_btn, "Living room light");
		tap(devices, R.id.id_select_device_list_name, R.id.id_link_status_set_btn, "Living room light");
		tap(devices, R.id.id_select_device_list_name, R.id.add_link_device_choose_btn, "Bedroom curtain");
		tap(devices, R.id.id_select_device_list_name, R.id.id_link_status_set_btn, "Bedroom curtain");
		pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.pump();
		setting.findViewById(R.id.save_btn).performClick();
		// The stored record is read only once the setting screen is finishing after the save.
		assertTrue(host.waitFor(() -> setting.isFinishing(), 5000));
		// the motion sensor at 1 turns the light on and opens the curtain (5), all day; a new
		// linkage starts with no repeat and switched off
		assertEquals("0002 2b02/1 2 1 0:00-23:59 0 0 [1a01/1 1 1 0 0 0, 1a04/1 1 5 0 0 0]", linkage("0002"));
		// The editor's assertion below is made only after the setting screen's result has been
		// handed back to it.
		host.deliverResult(setting, editor);
		assertTrue(AppHost.texts(editor).contains("Hallway motion"));
	}

	/**
	 * Searches depth first for a ListView with laid-out rows. An empty nested ListView is skipped
	 * so later siblings are still searched. The root itself is returned even when empty, and null
	 * comes back when no list has rows.
	 */
	static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = findList(g.getChildAt(i));
				if (l != null && l.getChildCount() > 0) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void changeALinkage() {
		ProfilesModifyViewActivity editor = openHome();
		ListView links = (ListView) editor.findViewById(R.id.linkage_add_list);
		// Tapping the first linkage row opens its setting screen; its device list fills in after
		// the screen opens, hence the wait on the row count.
		links.performItemClick(links.getChildAt(0), 0, 0);
		host.pump();
		LinkSettingActivity setting = (LinkSettingActivity) host.top();
		ListView devices = (ListView) setting.findViewById(R.id.id_sensor_up_list);
		assertTrue(host.waitFor(() -> devices.getChildCount() == 1, 5000));
		assertTrue(AppHost.texts(setting).containsAll(Arrays.asList("Front door linkage", "18:00", "23:59", "Living room light")));
		setting.findViewById(R.id.id_rep_btn).performClick(); // no more repeat
		setting.findViewById(R.id.save_btn).performClick();
		assertTrue(host.waitFor(() -> setting.isFinishing(), 5000));
		// The two flags after the time range change one at a time across these tests. A new
		// linkage starts at 0 0, dropping repeat here gives 0 1, and switching off in the next
		// test gives 1 0.
		assertEquals("0001 2b01/1 2 1 18:00-23:59 0 1 [1a01/1 1 1 180 0 0]", linkage("0001"));
		host.deliverResult(setting, editor);
		// The editor's texts serve as the failure message, so a failure shows what was actually
		// displayed.
		assertTrue(AppHost.texts(editor).toString(), AppHost.texts(editor).contains(editor.getString(R.string.str_not_repeat)));
		// The changed linkage replaces its row rather than adding a second one.
		assertEquals(1, links.getChildCount());
	}

	@Test
	public void switchALinkageOffAndDeleteIt() {
		ProfilesModifyViewActivity editor = openHome();
		ListView links = (ListView) editor.findViewById(R.id.linkage_add_list);
		// The row's own switch button changes the stored record without opening the setting
		// screen.
		links.getChildAt(0).findViewById(R.id.id_status_set_btn).performClick();
		assertTrue(host.waitFor(() -> linkage("0001").startsWith("0001 2b01/1 2 1 18:00-23:59 1 0"), 5000));
		// Deleting through the swipe menu removes both the row and the stored record, which
		// linkage then reports as null.
		ProfilesModifyViewActivityTest.swipeDelete(links.getChildAt(0));
		assertTrue(host.waitFor(() -> links.getChildCount() == 0, 5000));
		assertEquals(null, linkage("0001"));
	}

	@Test
	public void longPressOnALinkageOnlyOffersToDeleteIt() {
		ProfilesModifyViewActivity editor = openHome();
		ListView links = (ListView) editor.findViewById(R.id.linkage_add_list);
		View row = links.getChildAt(0);
		// The touch lands in the middle of the first row, in the list's coordinates, so the list
		// routes it to that row.
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		links.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Kept so the check below can tell a newly shown dialog from whatever dialog was latest
		// before the press.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Advancing the clock 1500 ms while the finger is still down is what turns the press into
		// a long press.
		host.advance(1500); // held
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu != before);
		// The release comes after the menu has appeared. The check after it proves that lifting
		// the finger did not also act as a tap opening the setting screen.
		links.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, x, y, 0));
		host.advance(200);
		assertTrue(host.top() == editor);
		// Item 0 of the menu deletes the linkage; both the row and the stored record go.
		org.robolectric.Shadows.shadowOf(menu).clickOnItem(0);
		assertTrue(host.waitFor(() -> links.getChildCount() == 0, 5000));
		assertEquals(null, linkage("0001"));
	}

	@Test
	public void allLinkagesScreenListsThemByScene() {
		// The scenes tab is opened first; the all-linkages screen is then launched by hand, with
		// an intent built like the app's own.
		ControlActivity main = host.login();
		ProfilesFragmentTest.openScenes(host, main);
		// as ControlActivity.queryProfilesLink starts it
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(main, ProfilesAllLinkageActivity.class.getName());
		ProfilesAllLinkageActivity all = host.launch(ProfilesAllLinkageActivity.class, intent);
		// Waits for the first linkage row before checking that it also shows its scene name, time
		// range and repeat text.
		assertTrue(host.waitFor(() -> AppHost.texts(all).contains("Front door"), 5000));
		assertTrue(AppHost.texts(all).containsAll(Arrays.asList("Home", "(18:00-23:59)", "Repeat")));
	}
}
