/*
 * Drives the scene editor, opened from the scenes tab's long-press menu. The tests cover its
 * device list and each row's on/off switch. They also cover adding devices from the chooser dialog
 * and removing them by swipe or long press, checking the members the gateway then stores. The
 * linkage and device-setting tests share the static helpers openEditor, row and swipeDelete.
 * openEditor waits until the given number of device rows is laid out, so callers can index rows at
 * once. Members are compared as strings: device id and endpoint first, such as 1a01/1, then the
 * values the scene keeps for it.
 */
package com.mitano.fss.microfamily.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The scene editor: a scene's devices, their on/off, adding and deleting them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp") // a tall screen: every row of both lists in view
public class ProfilesModifyViewActivityTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Opens the editor of the scene at position through the long-press menu, its devices loaded. */
	static ProfilesModifyViewActivity openEditor(AppHost host, int position, int devices) {
		// Logs in first; the four-argument form takes a main screen that is already logged in, for
		// tests that prepared it.
		return openEditor(host, host.login(), position, devices);
	}

	static ProfilesModifyViewActivity openEditor(AppHost host, ControlActivity main, int position, int devices) {
		GridView scenes = ProfilesFragmentTest.openScenes(host, main);
		// Menu item 2 is Edit.
		ProfilesFragmentTest.longPressMenu(host, scenes, position, 2);
		ProfilesModifyViewActivity editor = (ProfilesModifyViewActivity) host.top();
		ListView list = (ListView) editor.findViewById(R.id.device_add_list);
		// The device rows arrive after the editor opens, so the count is waited for instead of
		// assumed.
		assertTrue(host.waitFor(() -> list.getChildCount() == devices, 5000));
		return editor;
	}

	/**
	 * Returns a laid-out child, so position counts rows on screen and gives null past the last
	 * one.
	 */
	static View row(android.app.Activity a, int listId, int position) {
		return ((ListView) a.findViewById(listId)).getChildAt(position);
	}

	/** Taps the swipe menu's delete button of a row. */
	static void swipeDelete(View row) {
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
	}

	@Test
	public void editorListsTheScenesDevices() {
		ProfilesModifyViewActivity editor = openEditor(host, 0, 4);
		List<String> texts = AppHost.texts(editor);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Away edit", "Living room light",
				"Colour lamp", "TV socket", "Bedroom curtain")));
		// everything is off in "Away"; the lamp row has its settings button
		for (int i = 0; i < 4; i++) {
			assertEquals(false, ((CompoundButton) row(editor, R.id.device_add_list, i)
					.findViewById(R.id.id_status_set_btn)).isChecked());
		}
		// Only the lamp's row, position 1, is checked for a visible settings button.
		assertEquals(View.VISIBLE, row(editor, R.id.device_add_list, 1).findViewById(R.id.setting_btn).getVisibility());
	}

	@Test
	public void switchingADeviceInTheSceneSavesItsOnOff() {
		ProfilesModifyViewActivity editor = openEditor(host, 1, 3);
		// Home: light on, socket on, curtain open (5)
		row(editor, R.id.device_add_list, 1).findViewById(R.id.id_status_set_btn).performClick();
		// Tapping rows 1 and 2 flips the socket from 1 to 0 and the curtain from 5 to 6, as the
		// starting members in addDevicesToTheScene show. The light's member is left untouched.
		row(editor, R.id.device_add_list, 2).findViewById(R.id.id_status_set_btn).performClick();
		assertTrue(host.waitFor(() -> host.gateway.getSceneMembers("0001").equals(Arrays.asList(
				"1a01/1 1 1 180 0 0", "1a03/1 1 0 0 0 0", "1a04/1 1 6 0 0 0")), 5000));
	}

	@Test
	public void addDevicesToTheScene() {
		ProfilesModifyViewActivity editor = openEditor(host, 1, 3);
		// Opens the chooser dialog of devices that can be added.
		editor.findViewById(R.id.device_add).performClick();
		host.pump();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		ListView choices = pick.getListView();
		List<String> names = new java.util.ArrayList<String>();
		// Reads every laid-out choice's name in order, so both the list and its order are compared
		// below.
		for (int i = 0; i < choices.getChildCount(); i++) {
			names.add(((android.widget.TextView) choices.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
		}
		// the online switches, lamps and sensors the scene lacks, and the remotes the login's sync loaded
		assertEquals(Arrays.asList("Projector screen", "Hallway motion", "Colour lamp", "Stair switch", "Living room TV"), names);
		// pick the colour lamp, on
		int lamp = names.indexOf("Colour lamp");
		choices.getChildAt(lamp).findViewById(R.id.device_choose_btn).performClick();
		// The status button is tapped after choosing, so the lamp is added switched on, as the
		// stored "1a02/1 2 1" shows.
		choices.getChildAt(lamp).findViewById(R.id.id_status_set_btn).performClick();
		pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView list = (ListView) editor.findViewById(R.id.device_add_list);
		assertTrue(host.waitFor(() -> list.getChildCount() == 4, 5000));
		// The new member is appended after the three already stored.
		assertEquals(Arrays.asList("1a01/1 1 1 180 0 0", "1a03/1 1 1 0 0 0", "1a04/1 1 5 0 0 0",
				"1a02/1 2 1 0 0 0"), host.gateway.getSceneMembers("0001"));
	}

	@Test
	public void deleteADeviceFromTheScene() {
		ProfilesModifyViewActivity editor = openEditor(host, 1, 3);
		// Row 1 is the TV socket, member 1a03, which the stored list then lacks.
		swipeDelete(row(editor, R.id.device_add_list, 1));
		ListView list = (ListView) editor.findViewById(R.id.device_add_list);
		assertTrue(host.waitFor(() -> list.getChildCount() == 2, 5000));
		assertEquals(Arrays.asList("1a01/1 1 1 180 0 0", "1a04/1 1 5 0 0 0"), host.gateway.getSceneMembers("0001"));
		// and by the long-press menu
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// Item 0 of the row's long-press menu deletes; removing row 0, the light, leaves only the
		// curtain.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(host.waitFor(() -> list.getChildCount() == 1, 5000));
		assertEquals(Arrays.asList("1a04/1 1 5 0 0 0"), host.gateway.getSceneMembers("0001"));
	}
}
