package com.mitano.fss.microfamily.camera.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.zbar.CaptureActivity;
import com.mitano.fss.microfamily.zbar.CaptureActivityTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterCameraActivityTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** From the main screen's menu: "camera" opens the registration screen. */
	static RegisterCameraActivity openRegister(AppHost host, ControlActivity main) {
		host.mainMenu(main, R.id.switch_menu_camera_set);
		assertTrue(host.waitFor(() -> host.top() instanceof RegisterCameraActivity, 2000));
		return (RegisterCameraActivity) host.top();
	}

	/** Types the id and the name and saves; true when the screen went back to the main screen within ms. */
	static boolean save(AppHost host, Activity register, String sin, String name, long ms) {
		((EditText) register.findViewById(R.id.id_register_camera_sin)).setText(sin);
		((EditText) register.findViewById(R.id.id_register_camera_name)).setText(name);
		register.findViewById(R.id.save_btn).performClick();
		// A refused save leaves the registration screen on top, so false means the wait ran out.
		return host.waitFor(() -> host.top() instanceof ControlActivity, ms);
	}

	/** Registers a new camera through the screens, as the user does; returns the main screen it ends on. */
	static ControlActivity register(AppHost host, String sin, String name) {
		// Logs in first; the calling test fails here if the save does not return to a main screen
		// within 5 s.
		assertTrue(save(host, openRegister(host, host.login()), sin, name, 5000));
		return (ControlActivity) host.top();
	}

	/** The names of the security tab's tiles, once the camera list has come in. */
	static GridView grid(ControlActivity main) {
		// The pull-to-refresh wrapper holds the real GridView, whose cursor items AppHost.names
		// reads at column 4.
		return ((PullToRefreshGridView) main.findViewById(R.id.id_security_grid_view)).getRefreshableView();
	}

	static List<String> tiles(ControlActivity main) {
		return AppHost.names(grid(main));
	}

	@Test
	public void scannedCameraIsNamedAndSavedToGateway() throws Exception {
		RegisterCameraActivity register = openRegister(host, host.login());
		// The next button opens the QR scanner; CaptureActivityTest.show hands it a decoded text,
		// and the scanner's result must land in the id field of this same screen.
		register.findViewById(R.id.id_number_next).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof CaptureActivity, 2000));
		CaptureActivityTest.show(host.top(), "ABCD-123456-EFGHI");
		assertTrue(host.waitFor(() -> host.top() == register, 2000));
		String sin = ((EditText) register.findViewById(R.id.id_register_camera_sin)).getText().toString();
		assertEquals("ABCD-123456-EFGHI", sin);

		assertTrue(save(host, register, sin, "Porch", 5000));
		ControlActivity main = (ControlActivity) host.top();
		assertTrue(host.waitFor(() -> tiles(main).contains("Porch"), 5000));
		String[] cam = host.gateway.getCamera("ABCD-123456-EFGHI");
		assertEquals("admin", cam[1]);
		assertEquals("Porch", cam[2]);
		// Only the length of field 3 is checked, so any 8-character value passes.
		assertEquals(8, cam[3].length());
	}

	@Test
	public void lanSearchFillsIdAndName() {
		RegisterCameraActivity register = openRegister(host, host.login());
		register.findViewById(R.id.id_register_camera_search).performClick();
		EditText sin = (EditText) register.findViewById(R.id.id_register_camera_sin);
		// The id field fills asynchronously, so the test waits for any text before checking both
		// fields.
		assertTrue(host.waitFor(() -> sin.getText().length() > 0, 5000));
		assertEquals("IPCAM-000001-LOCAL", sin.getText().toString());
		assertEquals("IPCAM", ((EditText) register.findViewById(R.id.id_register_camera_name)).getText().toString());
	}

	@Test
	public void cameraThatRefusesNewAccountIsRestoredWithRememberedOne() {
		String sin = "ABCD-333333-EFGHI";
		ControlActivity main = register(host, sin, "Gate");
		RegisterCameraActivity register = openRegister(host, main);
		// Saving an id that is already registered must keep the screen open, show the in-register
		// toast and offer the restore control.
		assertTrue(!save(host, register, sin, "Gate 2", 1000));
		assertEquals(register.getString(R.string.str_connect_camera_in_register), ShadowToast.getTextOfLatestToast());
		View restore = register.findViewById(R.id.id_restoration_camera);
		assertEquals(View.VISIBLE, restore.getVisibility());

		restore.performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The restore list offers the id registered above as its first item.
		assertEquals(sin, list.getListView().getAdapter().getItem(0));
		shadowOf(list).clickOnItem(0);
		// A main screen other than the one from the first registration must come up after the
		// restore.
		assertTrue(host.waitFor(() -> host.top() instanceof ControlActivity && host.top() != main, 5000));
		assertEquals("Gate 2", host.gateway.getCamera(sin)[2]);
		// Field 2 now holds the new name typed on the refused save.
		assertTrue(!host.gateway.getCamera(sin)[3].isEmpty()); // the remembered password, not none
		// The camera and the gateway agree again: its tile opens the picture.
		ControlActivity after = (ControlActivity) host.top();
		assertTrue(host.waitFor(() -> tiles(after).contains("Gate 2"), 5000));
		GridView grid = grid(after);
		// The tile's position comes from the same names list, so the click lands on Gate 2.
		int at = tiles(after).indexOf("Gate 2");
		grid.performItemClick(null, at, 0);
		assertTrue(host.waitFor(() -> host.top() instanceof DevicePlayActivity, 2000));
	}

	@Test
	public void invalidIdIsReportedAndNothingSaved() {
		RegisterCameraActivity register = openRegister(host, host.login());
		assertTrue(!save(host, register, "12345", "Porch", 1000));
		assertEquals(register.getString(R.string.str_connect_camera_in_vain_id), ShadowToast.getTextOfLatestToast());
		// Written as an equality with null so that a failure prints dialog up.
		assertEquals(null, ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? "dialog up" : null);
		assertEquals(null, host.gateway.getCamera("12345"));
	}

	@Test
	public void emptyNameOrTooLongNameIsRefused() {
		RegisterCameraActivity register = openRegister(host, host.login());
		// The 500 ms limit is enough because the refusal comes from the screen itself; getCamera
		// at the end confirms nothing was stored.
		assertTrue(!save(host, register, "ABCD-222222-EFGHI", "", 500));
		assertEquals(register.getString(R.string.str_input_name_not_null), ShadowToast.getTextOfLatestToast());
		// A name of eight CJK characters is not empty yet is refused with the illegal-name
		// message.
		assertTrue(!save(host, register, "ABCD-222222-EFGHI", "客厅客厅客厅客厅", 500));
		assertEquals(register.getString(R.string.str_name_illegal), ShadowToast.getTextOfLatestToast());
		assertEquals(null, host.gateway.getCamera("ABCD-222222-EFGHI"));
	}
}
