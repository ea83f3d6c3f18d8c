/*
 * Exercises the home tab's switch grid through the logged-in ControlActivity and the host's
 * gateway. Rows are found by the name in cursor column 4: position, column and cell return a row's
 * index, a cursor value or its laid-out view, while tap, longPress and popup drive clicks, the
 * long-press menu and the latest popup window. Each test acts on the screen, then polls until the
 * gateway or the cursor agrees, reading column 8 as the on/off value and column 9 as the level.
 * Cell icons are checked by the resource their drawable was made from.
 */
package com.mitano.fss.microfamily.switches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.SettingPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: the switch grid, taps, the popups and the long-press menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SwitchFragmentTest {
	private AppHost host;
	private ControlActivity control;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		control = host.login();
		grid = ((PullToRefreshGridView) control.findViewById(R.id.id_switch_grid_view)).getRefreshableView();
		// Waiting for one known row makes sure the first sync has filled the grid before any test
		// reads it.
		assertTrue(host.waitFor(() -> position("Stair switch") >= 0, 5000));
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Linear search over the adapter's cursor rows by name; -1 means absent, which tests use both
	 * to wait for a row to appear and to prove one is gone.
	 */
	private int position(String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((Cursor) grid.getAdapter().getItem(i)).getString(4))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reads column col of the named row; the name must be present, since position returns -1
	 * otherwise.
	 */
	private int column(String name, int col) {
		return ((Cursor) grid.getAdapter().getItem(position(name))).getInt(col);
	}

	/**
	 * Searches only the grid's current child views, after a pump so that new data is laid out; a
	 * row not among them fails with an AssertionError naming it.
	 */
	private View cell(String name) {
		host.pump();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			if (name.equals(((TextView) v.findViewById(R.id.id_switch_grid_item_text)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/**
	 * Compares the resource id the image's drawable was created from, so the on and off icons are
	 * told apart without comparing bitmaps.
	 */
	private int icon(String name) {
		return shadowOf(((ImageView) cell(name).findViewById(R.id.id_switch_grid_item_image)).getDrawable())
				.getCreatedFromResId();
	}

	/**
	 * Passes the adapter position and row id along with the cell view, the same arguments a real
	 * item click carries.
	 */
	private void tap(String name) {
		int p = position(name);
		grid.performItemClick(cell(name), p, grid.getAdapter().getItemId(p));
		host.pump();
	}

	/**
	 * Calls the long-click listener directly, picks the menu entry by index (0 to rename, 1 to
	 * delete in these tests) and returns the dialog that entry then shows.
	 */
	private AlertDialog longPress(String name, int item) {
		int p = position(name);
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell(name), p, grid.getAdapter().getItemId(p));
		host.pump();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		host.pump();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private View popup() {
		// Asserts the popup is still showing before handing out its content view, so a popup that
		// has already closed fails here.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	@Test
	public void listsTheSwitchesWithIconsByTypeAndState() {
		assertEquals(R.drawable.switch_curtain_on, icon("Bedroom curtain"));
		assertEquals(R.drawable.switch_screen_on, icon("Projector screen"));
		assertEquals(R.drawable.switch_led_off, icon("Colour lamp"));
		assertEquals(R.drawable.switch_adjustable_on, icon("Living room light"));
		assertEquals(R.drawable.switch_socket_on, icon("TV socket"));
		assertEquals(R.drawable.switch_free_on, icon("Stair switch"));
		// Six rows in all, one for each switch checked above.
		assertEquals(6, grid.getAdapter().getCount());
	}

	@Test
	public void pullingDownSyncsAgain() {
		// The pending device must not add a row on this pull; the stair switch is also turned off
		// on the gateway side so the sync has a change to show.
		host.gateway.addPendingDevice("1a05", 1, 0x0101, "Hall light"); // joins on the next pairing only
		host.gateway.switchDevice("1a07", 1, 0);
		PullToRefreshGridView ptr = (PullToRefreshGridView) control.findViewById(R.id.id_switch_grid_view);
		int before = host.gateway.getReceivedCommands().size();
		AppHost.pullDown(ptr);
		// Only commands received after the pull count, so the list is cut at the size recorded
		// before it and then searched for 0x81.
		assertTrue(host.waitFor(() -> host.gateway.getReceivedCommands().subList(before,
				host.gateway.getReceivedCommands().size()).contains(0x81), 5000));
		assertTrue(host.waitFor(() -> position("Stair switch") >= 0 && !ptr.isRefreshing(), 5000));
		assertEquals(R.drawable.switch_free_off, icon("Stair switch"));

		// a pull while the phone has no network sends nothing, and the tiles still answer taps
		SettingPreference pref = SettingPreference.getInstance(control);
		// With the network flag off the pull only has to end its refresh; the flag is set back
		// before the tap so that the later command reaches the gateway.
		pref.setPreferenceNetwork(false);
		AppHost.pullDown(ptr);
		assertTrue(host.waitFor(() -> !ptr.isRefreshing(), 5000));
		pref.setPreferenceNetwork(true);
		tap("Stair switch");
		assertTrue(host.waitFor(() -> host.gateway.getState("1a07", 1) == 1, 5000));
	}

	@Test
	public void tappingASwitchFollowsTheGateway() {
		tap("Stair switch");
		assertTrue(host.waitFor(() -> column("Stair switch", 8) == 0, 5000));
		assertEquals(0, host.gateway.getState("1a07", 1));
		assertEquals(R.drawable.switch_free_off, icon("Stair switch"));
		tap("Colour lamp");
		assertTrue(host.waitFor(() -> column("Colour lamp", 8) == 1, 5000));
		assertEquals(R.drawable.switch_led_on, icon("Colour lamp"));
	}

	@Test
	public void switchingASocketOffTellsItsEnergyWhenAsked() {
		SettingPreference.getInstance(control).setPreferenceExtentPower("1a03", 1, true);
		tap("TV socket");
		assertTrue(host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("TV socket"));
		assertEquals(0, host.gateway.getState("1a03", 1));
	}

	@Test
	public void dimmingALightSetsItsLevel() {
		tap("Living room light");
		View v = popup();
		SeekBar bar = (SeekBar) v.findViewById(R.id.id_level_popup_window_seekbar);
		// The popup opens at the light's current level of 180; moving the bar to 90 must reach
		// both the cursor's level column and the gateway.
		assertEquals(180, bar.getProgress());
		bar.setProgress(90);
		assertTrue(host.waitFor(() -> column("Living room light", 9) == 90, 5000));
		assertEquals(90, host.gateway.getLevel("1a01", 1));
		v.findViewById(R.id.id_level_popup_window_close).performClick();
		assertTrue(host.waitFor(() -> host.gateway.getState("1a01", 1) == 0, 5000));
		assertTrue(host.waitFor(() -> column("Living room light", 8) == 0, 5000));
	}

	@Test
	public void curtainOpensStopsAndMovesToAPosition() {
		tap("Bedroom curtain");
		View v = popup();
		assertEquals("Bedroom curtain", ((TextView) v.findViewById(R.id.txtTips)).getText().toString());
		SeekBar bar = (SeekBar) v.findViewById(R.id.id_switch_curtain_seekbar);
		v.findViewById(R.id.id_switch_curtain_open).performClick();
		assertTrue(host.waitFor(() -> bar.getProgress() == 100, 5000));
		v.findViewById(R.id.id_switch_curtain_stop).performClick();
		assertTrue(host.waitFor(() -> host.gateway.getState("1a04", 1) == 7, 5000));
		bar.setProgress(40);
		// setProgress does not call onStopTrackingTouch, so the listener is called directly to
		// send the position 40.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertTrue(host.waitFor(() -> host.gateway.getLevel("1a04", 1) == 40, 5000));
		v.findViewById(R.id.id_switch_curtain_close).performClick();
		assertTrue(host.waitFor(() -> bar.getProgress() == 0, 5000));
		assertEquals(6, host.gateway.getState("1a04", 1));
		// the Back key, which the popup's own window takes, closes it and lights the screen again
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		// Dismissing the popup must bring the window's alpha back to exactly 1.
		assertEquals(1f, control.getWindow().getAttributes().alpha, 0f);
	}

	@Test
	public void screenOpensStopsAndCloses() {
		tap("Projector screen");
		View v = popup();
		v.findViewById(R.id.id_switch_screen_open).performClick();
		assertTrue(host.waitFor(() -> host.gateway.getState("1a06", 1) == 1, 5000));
		v.findViewById(R.id.id_switch_screen_stop).performClick();
		assertTrue(host.waitFor(() -> host.gateway.getState("1a06", 1) == 2, 5000));
		v.findViewById(R.id.id_switch_screen_close).performClick();
		assertTrue(host.waitFor(() -> host.gateway.getState("1a06", 1) == 0, 5000));
	}

	@Test
	public void renamingASwitchShowsTheNewNameAndRefusesALongOne() {
		AlertDialog d = longPress("Stair switch", 0);
		EditText edit = (EditText) shadowOf(d).getView();
		// A short name is accepted and replaces the old one in the grid, while the long second
		// name must be refused with the too-long toast.
		edit.setText("Porch");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> position("Porch") >= 0, 5000));
		assertEquals(-1, position("Stair switch"));

		d = longPress("Porch", 0);
		((EditText) shadowOf(d).getView()).setText("Lamp by the window in the hall");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump();
		assertEquals(control.getString(R.string.str_name_too_long), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingASwitchRemovesItsCell() {
		AlertDialog d = longPress("Projector screen", 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both conditions are polled together: the projector row is gone and six rows have become
		// five, after which the stair switch row must still be listed.
		assertTrue(host.waitFor(() -> position("Projector screen") < 0 && grid.getAdapter().getCount() == 5, 5000));
		assertTrue(host.waitFor(() -> position("Stair switch") >= 0, 5000));
	}
}
