/*
 * Covers the title-bar menu of ControlActivity and the add-switch screen one of its entries opens.
 * menu() clicks the title-bar button, takes the application's latest popup window and clicks one
 * entry, asserting the popup is showing before the click and closed after it. Entries that start
 * screens are checked by the intents the application recorded, the refresh entry by the grid after
 * the gateway changes a device, and the add entry by driving SwitchAddActivity's search until the
 * joining devices are listed.
 */
package com.mitano.fss.microfamily.switches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.camera.player.RegisterCameraActivity;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.log.AlarmLogActivity;
import com.mitano.fss.microfamily.profiles.ProfilesViewActivity;
import com.mitano.fss.microfamily.remote.RemoteCurtainControlActivity;
import com.mitano.fss.microfamily.setting.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The main menu (title menu button) and the add-switch screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SwitchMenuWindowTest {
	private AppHost host;
	private ControlActivity control;
	/**
	 * The application's shadow records the popups and started intents that the tests in this class
	 * read.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		control = host.login();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Opens the menu from the title bar and taps one of its entries. */
	private void menu(int id) {
		control.findViewById(R.id.show_menu_btn).performClick();
		PopupWindow w = app.getLatestPopupWindow();
		assertTrue(w.isShowing());
		w.getContentView().findViewById(id).performClick();
		assertFalse(w.isShowing());
	}

	@Test
	public void eachEntryOpensItsScreen() {
		int[] ids = { R.id.switch_menu_add_device, R.id.switch_menu_camera_set, R.id.switch_menu_telecontroller,
				R.id.switch_menu_add_scene, R.id.switch_menu_time_set, R.id.switch_menu_alarm_log,
				R.id.switch_menu_settings };
		Class<?>[] screens = { SwitchAddActivity.class, RegisterCameraActivity.class, RemoteCurtainControlActivity.class,
				ProfilesViewActivity.class, TimeTaskActivity.class, AlarmLogActivity.class, SettingActivity.class };
		// ids and screens are parallel arrays; getNextStartedActivity takes recorded intents in
		// start order, so each entry's intent is read right after its click and compared by
		// component class name.
		for (int i = 0; i < ids.length; i++) {
			menu(ids[i]);
			Intent started = app.getNextStartedActivity(); // looked at, not started: each screen has its own tests
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// The update entry opens no screen; with no newer version it only shows the "no update"
		// toast.
		menu(R.id.switch_menu_update);
		assertEquals(control.getString(R.string.str_update_no), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshSyncsTheHomeAgain() {
		host.gateway.switchDevice("1a07", 1, 0);
		menu(R.id.switch_menu_refresh);
		GridView grid = ((PullToRefreshGridView) control.findViewById(R.id.id_switch_grid_view)).getRefreshableView();
		// Device "1a07" was turned off on the gateway first, so the grid must show six rows again
		// with row 5 holding state 0 in column 8.
		assertTrue(host.waitFor(() -> grid.getAdapter().getCount() == 6
				&& ((Cursor) grid.getAdapter().getItem(5)).getInt(8) == 0, 5000));
	}

	@Test
	public void addingSwitchesListsTheDevicesThatJoin() {
		// A device already in the home joins again, so the found list must hold it as one of its
		// two entries, in the order asserted below.
		host.gateway.addPendingDevice("1a03", 1, 0x0051, "TV socket"); // a known socket joins again
		menu(R.id.switch_menu_add_device);
		assertTrue(host.waitFor(() -> host.top() instanceof SwitchAddActivity, 5000));
		SwitchAddActivity add = (SwitchAddActivity) host.top();
		add.findViewById(R.id.id_switch_add_scane).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.search_switch_view).getVisibility());
		GridView found = (GridView) add.findViewById(R.id.id_switch_add_grid_view);
		assertTrue(host.waitFor(() -> found.getAdapter().getCount() == 2, 5000));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < found.getAdapter().getCount(); i++) {
			names.add(((SwitchAddItem) found.getAdapter().getItem(i)).getName());
		}
		assertEquals(List.of("Hall light", "TV socket"), names);
		assertEquals(View.VISIBLE, found.getVisibility());
		// Once devices are listed the searching view is hidden and the grid of found devices is
		// shown.
		assertEquals(View.GONE, add.findViewById(R.id.search_switch_view).getVisibility());
	}
}
