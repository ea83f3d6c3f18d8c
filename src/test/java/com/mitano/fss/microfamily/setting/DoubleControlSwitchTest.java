/*
 * Tests the double-control switch list and the binding screen it opens. setUp adds three switches
 * to the gateway, logs in, launches SelectSwitchActivity directly, and waits until only "Stair
 * switch", device type 0x0103, is listed. bind() taps that switch, waits for the binding query to
 * be answered, selects the named rows, saves, and returns the toast. Tests then flip 4d01 on the
 * gateway and read which other switches follow. count() checks the switch_table rows the screen
 * stores.
 */
package com.mitano.fss.microfamily.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.data.DataBaseHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The double-control switch list (SelectSwitchActivity) and binding (DoubleControlSwitchActivity). */
@RunWith(RobolectricTestRunner.class)
public class DoubleControlSwitchTest {
	private AppHost host;
	private SelectSwitchActivity select;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.gateway.addDevice("4d01", 1, 0x0103, "Stair switch");
		host.gateway.addDevice("4d02", 1, 0x0002, "Hall switch");
		host.gateway.addDevice("4d03", 1, 0x0002, "Porch switch");
		host.login();
		// SettingActivity's double-switch row opens it with a plain intent
		select = host.launch(SelectSwitchActivity.class, new Intent());
		// Of the three devices only one, "Stair switch" of type 0x0103, is expected to be listed.
		assertTrue(host.waitFor(() -> names().size() == 1, 10000));
	}

	@After
	public void tearDown() {
		host.close();
	}

	private GridView grid() {
		return (GridView) select.findViewById(R.id.id_set_switch_grid_view);
	}

	private List<String> names() {
		return AppHost.names(grid());
	}

	private int count(String where) {
		SQLiteDatabase db = new DataBaseHelper(select).getDatabase();
		// The where clause is pasted into the query as written; only the number of matching rows
		// is returned.
		try (Cursor c = db.rawQuery("select * from switch_table where " + where, null)) {
			return c.getCount();
		}
	}

	private void menu(int item) {
		// Position 0 is the only switch listed; menu item 0 renames it and item 1 deletes it.
		grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		host.pump();
	}

	@Test
	public void listShowsDoubleSwitchesAndRenames() {
		assertEquals("Stair switch", names().get(0));
		menu(0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Stairs");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> names().contains("Stairs"), 10000));
	}

	@Test
	public void deleteRemovesTheSwitchFromTheGateway() {
		menu(1);
		// Command 0x95 reaching the gateway is taken as the delete having been sent.
		assertTrue(host.waitFor(() -> host.gateway.getReceivedCommands().contains(0x95), 10000));
		// a new sync from the title button finds no switch: the gateway dropped it
		select.findViewById(R.id.image_btn).performClick();
		// Polling until the 4d03 row appears waits for the sync to rewrite switch_table.
		assertTrue(host.waitFor(() -> count("address = '4d03'") == 1, 10000));
		host.pump();
		assertTrue(names().isEmpty());
		// After the sync, 4d01 has no row in switch_table, matching the empty list.
		assertEquals(0, count("address = '4d01'"));
	}

	/** Taps the double switch in the list, then the named switch, then save; returns the toast. */
	private String bind(String... rows) {
		grid().getOnItemClickListener().onItemClick(grid(), null, 0, 0);
		host.pump();
		// The click opens DoubleControlSwitchActivity, which is on top once the pump has run.
		DoubleControlSwitchActivity screen = (DoubleControlSwitchActivity) host.top();
		ListView list = (ListView) screen.findViewById(R.id.id_double_switch_list_item);
		// the binding query's dialog closes on the gateway's answer
		android.app.Dialog query = ShadowAlertDialog.getLatestDialog();
		// Rows are selected only after the query dialog closes, so the list reflects the bindings
		// the gateway reported.
		assertTrue(host.waitFor(() -> !query.isShowing(), 10000));
		for (String name : rows) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (name.equals(((DoubleControlHead) list.getAdapter().getItem(i)).getName())) {
					// Every row whose name matches is clicked; clicking a selected row deselects
					// it, which unselectingTheBoundSwitchUnbindsIt relies on.
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				}
			}
		}
		screen.findViewById(R.id.save_btn).performClick();
		// The screen finishes once saving is done, and the toast read after that is the result of
		// the save.
		assertTrue(host.waitFor(screen::isFinishing, 10000));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bindingMakesTheSwitchesFollowEachOther() {
		assertEquals("绑定成功", bind("Hall switch"));
		host.gateway.switchDevice("4d01", 1, 1);
		// Switching 4d01 on moves the bound 4d02 to 1, while 4d03, not bound, stays 0.
		assertEquals(1, host.gateway.getState("4d02", 1));
		assertEquals(0, host.gateway.getState("4d03", 1));
	}

	@Test
	public void bindingAnotherSwitchFirstUnbindsTheOldOne() {
		bind("Hall switch");
		// The second bind must report the same success text as the first, and the old partner no
		// longer follows.
		assertEquals("绑定成功", bind("Porch switch"));
		host.gateway.switchDevice("4d01", 1, 1);
		assertEquals(0, host.gateway.getState("4d02", 1));
		assertEquals(1, host.gateway.getState("4d03", 1));
	}

	@Test
	public void unselectingTheBoundSwitchUnbindsIt() {
		bind("Hall switch");
		// Tapping the already bound row deselects it, and saving then reports a different toast
		// text.
		assertEquals("解除绑定成功！", bind("Hall switch"));
		host.gateway.switchDevice("4d01", 1, 1);
		// Once unbound, 4d02 stays at 0 when 4d01 is switched on.
		assertEquals(0, host.gateway.getState("4d02", 1));
	}
}
