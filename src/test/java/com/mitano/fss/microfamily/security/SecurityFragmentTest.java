/*
 * Exercises the security tab. The tiles show the host's sensors, and a pull-down adds cameras.
 * Tests drive tiles by calling the grid's click and long-click handlers, then read each tile's
 * drawable resource id through image() to check arming and alarm state. Gateway reports and state
 * are injected and read through host.gateway, and command codes sent are checked on its
 * received-command list. Most checks poll, because updates arrive through the host's queue.
 */
package com.mitano.fss.microfamily.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The security tab: sensors and cameras, pull-down, arming, alarm state, rename and delete. */
@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {
	private AppHost host;
	private ControlActivity main;
	private PullToRefreshGridView pull;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		main = host.login();
		main.findViewById(R.id.id_control_tab_security_layout).performClick();
		pull = (PullToRefreshGridView) main.findViewById(R.id.id_security_grid_view);
		grid = pull.getRefreshableView();
		// Waiting for "Kitchen gas" shows the sensor list has been drawn; tests also rely on
		// "Front door" and "Hallway motion" from the host.
		assertTrue(host.waitFor(() -> names().contains("Kitchen gas"), 5000));
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void tabListsSensorsWithTheirStateAndPullDownBringsCameras() {
		assertEquals(R.drawable.security_magets_on, image("Front door"));
		assertEquals(R.drawable.security_human_on, image("Hallway motion"));
		assertEquals(R.drawable.security_fuel_gas_off, image("Kitchen gas"));
		host.gateway.addCamera("VSTC123456ABCDE", "admin", "Porch camera", "pw123456");
		AppHost.pullDown(pull);
		// The refresh indicator must be on straight after the pull, and off again once the camera
		// is listed.
		assertTrue(pull.isRefreshing());
		assertTrue(host.waitFor(() -> names().contains("Porch camera") && !pull.isRefreshing(), 8000));
		assertEquals(R.drawable.remote_camera_image, image("Porch camera"));
	}

	@Test
	public void alarmReportMarksTheTileAndIsToldButAQuietReportIsNot() {
		// The report for 2b01 with value 0 must raise no toast; only the report for 2b02 with
		// value 1 does, so exactly one toast is counted.
		host.gateway.sensorReport("2b01", 1, 0);
		host.gateway.sensorReport("2b02", 1, 1);
		assertTrue(host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertEquals("Hallway motion triggered an alarm", ShadowToast.getTextOfLatestToast().toString());
		assertEquals(1, ShadowToast.shownToastCount());
		// The alarm shows on the tile with a separate drawable, security_human_self.
		assertTrue(host.waitFor(() -> image("Hallway motion") == R.drawable.security_human_self, 5000));
	}

	@Test
	public void tapOnTheMotionSensorDisarmsAndArmsIt() {
		tap("Hallway motion");
		assertTrue(host.waitFor(() -> image("Hallway motion") == R.drawable.security_human_off, 5000));
		// 2b02 is the address of "Hallway motion"; tapping it flips the gateway state between 0
		// and 1.
		assertEquals(0, host.gateway.getState("2b02", 1));
		tap("Hallway motion");
		assertTrue(host.waitFor(() -> image("Hallway motion") == R.drawable.security_human_on, 5000));
		assertEquals(1, host.gateway.getState("2b02", 1));
	}

	@Test
	public void tapOnAnAlarmedDisarmedSensorSilencesItAndDoorTapsDoNothing() {
		tap("Hallway motion");
		assertTrue(host.waitFor(() -> image("Hallway motion") == R.drawable.security_human_off, 5000));
		// The alarm report arrives while the sensor is disarmed, and the tile still shows the
		// alarm drawable.
		host.gateway.sensorReport("2b02", 1, 1);
		assertTrue(host.waitFor(() -> image("Hallway motion") == R.drawable.security_human_self, 5000));
		tap("Hallway motion");
		assertTrue(host.waitFor(() -> image("Hallway motion") == R.drawable.security_human_off, 5000));
		// Tapping an alarmed, disarmed sensor clears the alarm drawable and leaves the gateway
		// state at 0.
		assertEquals(0, host.gateway.getState("2b02", 1));
		// Only commands received after this count are inspected below, so earlier taps do not
		// matter.
		int sent = host.gateway.getReceivedCommands().size();
		tap("Front door");
		// Advancing 1000 ms lets any delayed send happen before the check that 0xAD was not sent.
		host.advance(1000);
		assertFalse(host.gateway.getReceivedCommands().subList(sent, host.gateway.getReceivedCommands().size()).contains(0xAD));
	}

	@Test
	public void renameSensorFromItsMenu() {
		menu("Front door", 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The EditText is found by searching the dialog's whole view tree.
		EditText input = findEdit(dialog.getWindow().getDecorView());
		// The field is prefilled with the sensor's current name.
		assertEquals("Front door", input.getText().toString());
		input.setText("Back door");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> names().contains("Back door"), 8000));
		// The tile keeps its armed drawable after the rename.
		assertEquals(R.drawable.security_magets_on, image("Back door"));
	}

	@Test
	public void nameOfMoreThanTwentyOneUnitsIsRefused() {
		int sent = host.gateway.getReceivedCommands().size();
		menu("Front door", 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// This name is refused by the screen, so no rename reaches the gateway.
		findEdit(dialog.getWindow().getDecorView()).setText("\u524d\u95e8\u95e8\u78c1\u4f20\u611f\u5668a");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.advance(1000);
		assertEquals("The name is too long", ShadowToast.getTextOfLatestToast().toString());
		// Command 0x94 must not appear among the commands received after the count taken at the
		// start.
		assertFalse(host.gateway.getReceivedCommands().subList(sent, host.gateway.getReceivedCommands().size()).contains(0x94));
	}

	@Test
	public void deleteSensorFromItsMenuKeepsTheCameras() {
		host.gateway.addCamera("VSTC123456ABCDE", "admin", "Porch camera", "pw123456");
		AppHost.pullDown(pull);
		assertTrue(host.waitFor(() -> names().contains("Porch camera") && !pull.isRefreshing(), 8000));
		menu("Kitchen gas", 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for "Front door" as well makes sure the list was reloaded, not just emptied.
		assertTrue(host.waitFor(() -> !names().contains("Kitchen gas") && names().contains("Front door"), 8000));
		// The camera added before must still be listed after the sensor is deleted.
		assertTrue(host.waitFor(() -> names().contains("Porch camera"), 5000));
	}

	private void tap(String name) {
		int i = names().indexOf(name);
		// The tile's child view and its adapter item id are passed, as a real tap would supply
		// them.
		grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
		host.pump();
	}

	/** Long-presses the tile and picks an item of its menu. */
	private void menu(String name, int item) {
		int i = names().indexOf(name);
		// The pump lets the menu dialog appear before one of its items is clicked; the second pump
		// runs what that item starts.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
		host.pump();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		host.pump();
	}

	private int image(String name) {
		// Pumping first draws any pending change before the tile is read.
		host.pump();
		int i = names().indexOf(name);
		// getChildAt counts only laid-out rows, so the list position is shifted by the first
		// visible position.
		View tile = grid.getChildAt(i - grid.getFirstVisiblePosition());
		if (i < 0 || tile == null) {
			// Returns 0 when the name or its tile is missing, which no drawable id equals, so
			// waits keep polling.
			return 0;
		}
		ImageView image = (ImageView) tile.findViewById(R.id.id_security_grid_item_image_image);
		// This is the resource id the tile's drawable was created from, compared with R.drawable
		// values.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private List<String> names() {
		return AppHost.names(grid);
	}

	private static EditText findEdit(View v) {
		// Searches the tree depth-first and returns the first EditText found, or null when there
		// is none.
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}
}
