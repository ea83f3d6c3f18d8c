/*
 * Tests the gateway firmware flow against the update server the AppHost provides and the host's
 * gateway. setUp offers firmware version 4 with a two-part introduction, a file name and its
 * bytes, then keeps the application's SettingPreference. login() waits until the preferences hold
 * the offered version "4" and the current one "3", so each test starts after the first entry's
 * queries. Tests then open UpdateFirmwareActivity with a plain intent, press its update row and
 * confirm, and check the dialog title, the toast, the server requests, the gateway's firmware
 * version and the progress ring.
 */
package com.mitano.fss.microfamily.setting.firmware;

import static com.mitano.fss.microfamily.AppHost.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CircleProgressBarView;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.setting.GatewayUpdateIntroduceActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import update.UpdateServerStandIn;

/** The gateway firmware: the version query of the first entry, the firmware information, the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFirmwareActivityTest {
	/**
	 * The bytes served as the firmware file for version 4; the checksum test replaces them on the
	 * server under the same path.
	 */
	private final byte[] file = "gateway firmware 4".getBytes();
	private AppHost host;
	private UpdateServerStandIn server;
	private SettingPreference pref;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		server = host.updateServer();
		server.offerFirmware(4, "Faster switching||Curtain position", "gw-4.bin", file);
		pref = SettingPreference.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Logs in and waits for the first entry's firmware information and version query. */
	private void login() {
		host.login();
		// Both values arrive from the first entry's background queries, so the test polls for up
		// to 10000 ms rather than reading them once.
		assertTrue(host.waitFor(() -> "4".equals(pref.getPreferenceFirmwareVerson())
				&& "3".equals(pref.getPreferenceCurrentFirmwareVerson()), 10000));
	}

	@Test
	public void olderGatewaySoftwareIsPromptedToItsIntroduction() {
		// The gateway reports software 2 and 1, which the app stores as "2.01"; the prompt
		// compares it with "2.02.00", and its negative button opens the introduction screen
		// showing the current version.
		host.gateway.setIpkVersion(2, 1);
		login();
		assertEquals("2.01", pref.getPreferenceIpkVersionCode());
		AlertDialog prompt = dialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_ipk_need_update_tips1, "2.01", "2.02.00"),
				shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.pump();
		assertEquals(GatewayUpdateIntroduceActivity.class, host.top().getClass());
		assertTrue(AppHost.texts(host.top()).contains(
				host.top().getString(R.string.str_gateway_update_introduce_nowversion, "2.01")));
	}

	@Test
	public void upgradeSendsTheFileToTheGatewayAndShowsTheRing() {
		login();
		assertEquals(null, dialog()); // the gateway software 2.02 needs no prompt
		// SettingActivity's firmware row opens it with a plain intent
		UpdateFirmwareActivity screen = host.launch(UpdateFirmwareActivity.class, new Intent());
		List<String> texts = AppHost.texts(screen);
		assertTrue(texts.contains(screen.getString(R.string.str_setting_firmware_current_verson) + "V3"));
		assertTrue(texts.contains(screen.getString(R.string.str_setting_firmware_new_verson) + "V4"));
		assertTrue(texts.contains("Curtain position"));

		CircleProgressBarView circle = (CircleProgressBarView) screen.findViewById(R.id.id_firmware_circleprogressbar);
		// Collects one "type byte:ring visible:progress" string for each broadcast of respond type
		// 47, so the test can later check that byte values 2 and 3 were each seen while the ring
		// was showing at 50.
		List<String> ring = new ArrayList<>();
		screen.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				NetworkServiceRespondData d = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
				if (d.getRespondType() == 47) {
					ring.add(d.getDataByteBuffer()[0] + ":" + (circle.getVisibility() == View.VISIBLE) + ":"
							+ circle.getProgress());
				}
			}
		}, new IntentFilter("android.intent.action.network_service_response"));

		screen.findViewById(R.id.id_firmware_update_layout).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String done = screen.getString(R.string.str_update_firmware_success);
		// dialog() is null until a dialog is shown, so the null check comes before the title is
		// compared with the success text.
		assertTrue(host.waitFor(() -> dialog() != null && done.equals(shadowOf(dialog()).getTitle().toString()), 10000));
		assertTrue(server.getRequests().contains("/gw-4.bin"));
		assertEquals(4, host.gateway.getFirmwareVersion());
		assertTrue(ring.toString(), ring.contains("2:true:50") && ring.contains("3:true:50"));
		// After success the ring is hidden again and the download flag in the preferences is
		// cleared; confirming the final dialog then finishes the screen.
		assertEquals(View.GONE, circle.getVisibility());
		assertFalse(pref.getPreferenceFirmwareisDownload());

		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump();
		assertTrue(screen.isFinishing());
		assertFalse(pref.getPreferenceSelectSelf());
	}

	@Test
	public void fileThatFailsItsChecksumIsNotInstalled() throws Exception {
		login();
		// Serving other bytes under the same path makes the download fail its checksum, so the
		// failure toast shows, the gateway keeps version 3 and command 0xA0 never reaches it.
		server.put("/gw-4.bin", "damaged".getBytes());
		UpdateFirmwareActivity screen = host.launch(UpdateFirmwareActivity.class, new Intent());
		screen.findViewById(R.id.id_firmware_update_layout).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String fail = screen.getString(R.string.str_download_firmware_fail);
		assertTrue(host.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(3, host.gateway.getFirmwareVersion());
		assertFalse(host.gateway.getReceivedCommands().contains(0xA0));
	}

	@Test
	public void checksumOfOtherLengthIsRefusedOnTheScreen() throws Exception {
		// The firmware description is replaced before login, so the app reads a checksum only four
		// characters long; pressing the update row must then show the checksum error toast without
		// opening the confirm dialog.
		server.put("/firmware.json", ("{\"gwFirmwareName\":\"http://127.0.0.1:8125/gw-4.bin\",\"gwVersionCode\":\"4\","
				+ "\"checkSum\":\"1234\",\"gwUpdateIntroduce\":\"x\"}").getBytes());
		login();
		UpdateFirmwareActivity screen = host.launch(UpdateFirmwareActivity.class, new Intent());
		screen.findViewById(R.id.id_firmware_update_layout).performClick();
		assertEquals(screen.getString(R.string.str_check_sum_error), ShadowToast.getTextOfLatestToast());
		assertEquals(null, dialog());
	}
}
