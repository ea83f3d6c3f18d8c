/*
 * Checks the main screen after a login through AppHost: the handover to the login page, the
 * connection marks around a dropped link, and the menu's refresh. setUp waits for the first device
 * list and tearDown closes the host, so each test starts from a filled screen. Changes made on the
 * gateway side or in the database are followed by waitFor polls. Counts of the received commands
 * 0xAF and 0xC8 then tell a reconnect or a refresh apart.
 */
package com.mitano.fss.microfamily.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.PopupWindow;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.login.LandingPagerActivity;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen: the connection state in the title bar, the reconnect, and the menu's refresh-all. */
@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {
	private AppHost host;
	private ControlActivity main;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		main = host.login();
		// Polls up to 10 seconds for a device name from the gateway, so no test starts before the
		// first list is filled.
		assertTrue(host.waitFor(() -> AppHost.texts(main).contains("Living room light"), 10000));
	}

	@After
	public void tearDown() {
		host.close();
	}

	private boolean shown(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private int logins() {
		// Counts received commands equal to 0xAF: one after setUp, two after a reconnect.
		return Collections.frequency(host.gateway.getReceivedCommands(), 0xAF);
	}

	@Test
	public void withoutAutoLoginTheMainScreenHandsOverToTheLoginPage() {
		SettingPreference.getInstance(main).setPreferenceSelf(false);
		// Android runs no more of a screen's start once onCreate has finished it
		ControlActivity again = Robolectric.buildActivity(ControlActivity.class, new Intent()).create().get();
		assertTrue(again.isFinishing());
		// Lets the queued start of the login page run so that it becomes the top activity.
		host.pump();
		assertTrue(host.top() instanceof LandingPagerActivity);
	}

	@Test
	public void aLostConnectionShowsTheErrorAndATapReconnects() {
		assertTrue(shown(R.id.id_connect_success));
		host.gateway.dropConnections();
		// Both the connection-error mark and the tappable loading-error view must appear; polling
		// covers the time the app needs to notice the drop.
		assertTrue(host.waitFor(() -> shown(R.id.id_connect_error) && shown(R.id.id_loading_error), 10000));
		assertFalse(shown(R.id.id_connect_success));
		assertFalse(shown(R.id.id_control_view_pager));
		main.findViewById(R.id.id_loading_error).performClick();
		assertTrue(host.waitFor(() -> shown(R.id.id_connect_success) && shown(R.id.id_control_view_pager), 10000));
		assertFalse(shown(R.id.id_loading_error));
		// The reconnect sends a second 0xAF, one more than setUp's.
		assertEquals(2, logins());
	}

	@Test
	public void refreshAllFromTheMenuRefillsTheListsFromTheGateway() {
		SQLiteDatabase db = new DataBaseHelper(main).getDatabase();
		ContentValues gone = new ContentValues();
		gone.put("type", 0x0101);
		gone.put("address", "1a09");
		gone.put("endpoint", 1);
		gone.put("name", "Removed lamp");
		gone.put("online", 1);
		// A row the gateway does not know, written straight into switch_table so that only a
		// refresh from the gateway can remove it.
		db.insert("switch_table", null, gone);
		host.gateway.switchDevice("1a01", 1, 0);
		// A switch report from the gateway makes the screen reload its lists from the table, which
		// brings the inserted row on screen.
		assertTrue(host.waitFor(() -> AppHost.texts(main).contains("Removed lamp"), 10000));
		main.findViewById(R.id.show_menu_btn).performClick();
		// The menu is a PopupWindow, so it is reached through the application's latest popup and
		// not through the activity's views.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.switch_menu_refresh).performClick();
		assertTrue(host.waitFor(() -> !AppHost.texts(main).contains("Removed lamp")
				&& AppHost.texts(main).containsAll(List.of("Living room light", "Living room TV", "Front door", "Away")), 10000));
		// Two 0xC8 commands in total while the 0xAF count stays at one: the refresh asks the
		// gateway again over the existing connection.
		assertEquals(2, Collections.frequency(host.gateway.getReceivedCommands(), 0xC8));
		assertEquals(1, logins());
	}
}
