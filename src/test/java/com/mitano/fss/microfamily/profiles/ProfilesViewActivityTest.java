/*
 * Covers the two screens that set a scene's name and icon. The add screen is reached from the main
 * screen's menu-key popup, and the rename screen from the scenes tab's long-press menu. pickIcon
 * and save fill both screens the same way. After a successful save the app starts a new main
 * screen, which scenesShown waits for before reading its grid. Checks compare the gateway's scene
 * strings (id, name and icon index) with what the grid shows.
 */
package com.mitano.fss.microfamily.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a scene from the main menu, and renaming a scene or changing its icon. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesViewActivityTest {
	private AppHost host;
	private ControlActivity main;
	private GridView scenes;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		main = host.login();
		scenes = ProfilesFragmentTest.openScenes(host, main);
	}

	@After
	public void tearDown() {
		host.close();
	}

	private ProfilesViewActivity openAddScene() {
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The menu key opens a popup window, so it is fetched through the application's shadow.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.switch_menu_add_scene).performClick();
		host.pump();
		return (ProfilesViewActivity) host.top();
	}

	private void pickIcon(android.app.Activity a, int index) {
		GridView icons = (GridView) a.findViewById(R.id.id_profiles_view_imgs);
		// The icon index is passed as position and as id alike.
		icons.performItemClick(icons.getChildAt(index), index, index);
	}

	private void save(android.app.Activity a, String name) {
		((EditText) a.findViewById(R.id.id_profiles_view_name)).setText(name);
		// Pumping after the click lets the toast or the next screen appear before the test reads
		// it.
		a.findViewById(R.id.id_profiles_save_btn).performClick();
		host.pump();
	}

	/** After a save the app goes back to the main screen, on the scenes tab. */
	private GridView scenesShown() {
		// A save leaves a new ControlActivity on top, not the one from setUp, so the wait rules
		// the old one out.
		assertTrue(host.waitFor(() -> host.top() instanceof ControlActivity && host.top() != main, 5000));
		ControlActivity back = (ControlActivity) host.top();
		return (GridView) ((com.handmark.pulltorefresh.library.PullToRefreshGridView) back
				.findViewById(R.id.id_profiles_grid_view)).getRefreshableView();
	}

	@Test
	public void addSceneFromTheMenu() {
		ProfilesViewActivity add = openAddScene();
		pickIcon(add, 7);
		// Picking icon 7 puts its name, Reading, in the name field's hint.
		assertEquals("Reading", ((EditText) add.findViewById(R.id.id_profiles_view_name)).getHint().toString());
		save(add, "Study");
		GridView grid = scenesShown();
		// The new scene takes the next id, 0003, and stores icon index 7.
		assertEquals(Arrays.asList("0001 Home 0", "0002 Away 1", "0003 Study 7"), host.gateway.getScenes());
		assertEquals(3, grid.getChildCount());
		assertTrue(AppHost.texts(host.top()).contains("Study"));
		// Position 0 holds the newest scene, so Study comes first with the reading icon's cancel
		// image.
		assertEquals(R.drawable.scene_reading_cancel, ProfilesFragmentTest.icon(grid, 0));
	}

	@Test
	public void addSceneRefusesATakenNameALongNameAndNoIcon() {
		ProfilesViewActivity add = openAddScene();
		// Each refused save leaves the add screen open, so the next attempt runs on the same
		// activity; the latest toast tells which check refused it.
		save(add, "Home");
		assertEquals(add.getString(R.string.str_profiles_name_already_exist), ShadowToast.getTextOfLatestToast());
		// 27 plain characters are already too long, while the next name uses 8 wide characters.
		save(add, "A name that is far too long");
		assertEquals(add.getString(R.string.str_name_too_long), ShadowToast.getTextOfLatestToast());
		save(add, "客厅客厅客厅客厅"); // 8 wide characters count 24
		assertEquals(add.getString(R.string.str_name_too_long), ShadowToast.getTextOfLatestToast());
		// A free name with no icon picked is refused with the message asking for an icon.
		save(add, "Study");
		assertEquals(add.getString(R.string.str_profiles_view_switch_imgs), ShadowToast.getTextOfLatestToast());
		// None of the four refused saves reached the gateway.
		assertEquals(2, host.gateway.getScenes().size());
		// with no name typed, the picked icon's name is used
		pickIcon(add, 4);
		save(add, "");
		scenesShown();
		// The third scene gets id 0003 and takes the name Dinner from icon 4.
		assertEquals("0003 Dinner 4", host.gateway.getScenes().get(2));
	}

	@Test
	public void renameSceneAndChangeItsIcon() {
		// Menu item 0 is Rename, at position 1, which is Home.
		ProfilesFragmentTest.longPressMenu(host, scenes, 1, 0);
		ProfilesNameAndLogoModifyActivity modify = (ProfilesNameAndLogoModifyActivity) host.top();
		// The rename screen opens with the current name already in the field.
		assertEquals("Home", ((EditText) modify.findViewById(R.id.id_profiles_view_name)).getText().toString());
		pickIcon(modify, 3);
		save(modify, "Welcome");
		GridView grid = scenesShown();
		assertEquals(Arrays.asList("0001 Welcome 3", "0002 Away 1"), host.gateway.getScenes());
		assertTrue(host.waitFor(() -> AppHost.texts(host.top()).contains("Welcome"), 5000));
		// Home keeps grid position 1 and now shows the cancel image of icon 3.
		assertEquals(R.drawable.scene_getup_cancel, ProfilesFragmentTest.icon(grid, 1));
	}
}
