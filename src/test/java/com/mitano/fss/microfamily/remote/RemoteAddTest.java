/*
 * Walks through adding a remote from the main menu. The path goes from the transmitter grid to the
 * appliance-type grid, then to the brand list, and then either to a brand remote or to a learning
 * screen. Each step polls host.top() for the expected activity before using it. transmitters()
 * always reads the grid of whatever screen is on top, so it is valid only while the transmitter
 * screen is showing. Results are checked on the gateway's remote names and in the
 * remote_diy_key_value table.
 */
package com.mitano.fss.microfamily.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.remote.HXDCtrl.DiyCustomActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.DiyTVActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.TVActivity;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceTV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Adding a remote from the main menu (IR transmitter, appliance type, then a brand or learning key
 * by key), and renaming and deleting the IR transmitter.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteAddTest {
	private AppHost host;
	private ControlActivity control;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		control = host.login();
		host.mainMenu(control, R.id.switch_menu_telecontroller);
		// Tests start from this screen, since transmitters() looks up id_remote_grid_view on the
		// top activity.
		assertTrue(host.waitFor(() -> host.top() instanceof RemoteCurtainControlActivity, 5000));
	}

	@After
	public void tearDown() {
		host.close();
	}

	private GridView transmitters() {
		return (GridView) host.top().findViewById(R.id.id_remote_grid_view);
	}

	private String transmitterName(int i) {
		GridView grid = transmitters();
		// The row is built fresh from the adapter, so its text can be read without the grid being
		// laid out.
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_switch_grid_item_text)).getText().toString();
	}

	/** Taps the IR transmitter, then the TV type: the brand list of TVs. */
	private Activity openTvBrands() {
		// Position 0 is the only transmitter the host provides, as
		// renamingTheTransmitterRenamesItOnTheGateway expects.
		transmitters().performItemClick(null, 0, 0);
		assertTrue(host.waitFor(() -> host.top() instanceof RemoteControlDeviceActivity, 5000));
		((GridView) host.top().findViewById(R.id.id_remote_device_grid_view)).performItemClick(null, 0, 0);
		assertTrue(host.waitFor(() -> host.top() instanceof RemoteListActivity, 5000));
		return host.top();
	}

	@Test
	public void pickingABrandSavesTheRemoteAndItsKeysSendThatBrandsCodes() throws Exception {
		ListView brands = (ListView) openTvBrands().findViewById(R.id.id_remote_brand_list);
		// The brand at position 1 is read before the click, so the expected remote name is built
		// from the list's own text.
		String brand = (String) brands.getAdapter().getItem(1);
		brands.performItemClick(null, 1, 1);
		assertTrue(host.waitFor(() -> host.top() instanceof TVActivity, 10000));
		// A brand remote is saved on the gateway as the brand, a space, then the R.string.str_tv
		// text.
		assertTrue(host.gateway.getRemoteNames().toString(), host.gateway.getRemoteNames().contains(brand + " " + control.getString(R.string.str_tv)));

		host.top().findViewById(R.id.tv_power).performClick();
		// The expected frame is computed with ETDeviceTV(1, 0) for the same key id 0x200B that the
		// power key uses elsewhere.
		String power = CommonUtil.bytesToHexString(new ETDeviceTV(1, 0).GetKeyValue(0x200B));
		assertTrue(host.waitFor(() -> power.equalsIgnoreCase(host.gateway.getLastIrCode()), 5000));
	}

	@Test
	public void learningANewRemoteSavesItsLearnedKeys() {
		openTvBrands().findViewById(R.id.id_remote_brand_learn).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof DiyTVActivity, 5000));
		Activity diy = host.top();
		// The learning screen shows a dialog when it opens; it has to be dismissed before the keys
		// are tapped.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		diy.findViewById(R.id.tv_power).performClick();
		String success = diy.getString(R.string.string_remote_diy_learn_success);
		// The success text appears only after the gateway has answered, so this polls for up to
		// 10000 ms.
		assertTrue(host.waitFor(() -> dialogShows(success), 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The pump lets the confirmed key be recorded before saving.
		host.pump();
		diy.findViewById(R.id.save_btn).performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("Den TV");
		name.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // this dialog's OK
		// Saving opens a fresh ControlActivity; the check against control makes sure it is not the
		// screen from setUp.
		assertTrue(host.waitFor(() -> host.top() instanceof ControlActivity && host.top() != control, 10000));
		assertTrue(host.gateway.getRemoteNames().contains("Den TV"));
		SQLiteDatabase db = new DataBaseHelper(diy).getDatabase();
		// 8203 is 0x200B in decimal, the power key's id; exactly one stored row means the learned
		// key was saved once under rows 255.
		try (Cursor c = db.rawQuery("select * from remote_diy_key_value where keyid=? and rows=255", new String[] { "8203" })) {
			assertEquals(1, c.getCount());
		}
	}

	@Test
	public void longPressOnACustomKeyRenamesItWithoutAlsoLearningIt() {
		transmitters().performItemClick(null, 0, 0);
		assertTrue(host.waitFor(() -> host.top() instanceof RemoteControlDeviceActivity, 5000));
		((GridView) host.top().findViewById(R.id.id_remote_device_grid_view)).performItemClick(null, 6, 6);
		assertTrue(host.waitFor(() -> host.top() instanceof RemoteListActivity, 5000));
		host.top().findViewById(R.id.id_remote_brand_learn).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof DiyCustomActivity, 5000));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		TextView key = host.top().findViewById(R.id.custom_power);
		assertTrue(key.performLongClick()); // consumed: the click that follows is not run
		// The dialog that opens is titled with the key's own label, which shows the long press
		// chose rename.
		assertEquals(key.getText().toString(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	private static boolean dialogShows(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// While no dialog is open, or the latest one is closed, the answer is false, so waitFor
		// keeps polling.
		if (d == null || !d.isShowing()) {
			return false;
		}
		TextView content = d.findViewById(R.id.dialog_show_content);
		return content != null && text.equals(content.getText().toString());
	}

	@Test
	public void renamingTheTransmitterRenamesItOnTheGateway() {
		assertEquals("IR transmitter", transmitterName(0));
		// The long-click listener is called directly with a null view, as the row view is not
		// needed.
		transmitters().getOnItemLongClickListener().onItemLongClick(transmitters(), null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText("Hall IR");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The count of 1 makes sure the rename replaced the transmitter rather than adding a
		// second entry.
		assertTrue(host.waitFor(() -> transmitters().getCount() == 1 && "Hall IR".equals(transmitterName(0)), 10000));
	}

	@Test
	public void deletingTheTransmitterRemovesItFromTheList() {
		transmitters().getOnItemLongClickListener().onItemLongClick(transmitters(), null, 0, 0);
		// Item 1 of the long-press menu is delete, which then asks for confirmation.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump();
		assertTrue(host.waitFor(() -> transmitters().getCount() == 0, 10000));
	}
}
