/*
 * Drives NetworkService directly with request intents and reads its answers from the broadcasts it
 * sends. setUp stores a serial and registers a receiver that appends the respond data of every
 * broadcast to a list, which waitRespond and find search by respond type. The tests cover the
 * login answer code and a device sync that fills switch_table, with and without an earlier login.
 */
package com.mitano.fss.microfamily.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.common.MD5Util;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the receiver in arrival order; find returns the first match.
	 */
	private final List<NetworkServiceRespondData> responds = new ArrayList<>();
	private AppHost host;
	private SettingPreference pref;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		pref = SettingPreference.getInstance(app);
		pref.setPreferenceSerialNumber("A1B2C3D4E5F6");
		// Registered before any request, so no early response is missed.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				responds.add((NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data"));
			}
		}, new IntentFilter("android.intent.action.network_service_response"));
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Starts NetworkService as the screens do: request_data in a Bundle, the service's action. */
	static void request(int type, byte[] buffer) {
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(type);
		data.setDataBuffer(buffer);
		Intent intent = new Intent(AppHost.NETWORK_ACTION);
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		RuntimeEnvironment.getApplication().startService(intent);
	}

	private NetworkServiceRespondData waitRespond(final int type) {
		// Fails with the type in the message when no match arrives within 10 seconds.
		assertTrue("respond type " + type, host.waitFor(() -> find(type) != null, 10000));
		return find(type);
	}

	private NetworkServiceRespondData find(int type) {
		for (NetworkServiceRespondData d : responds) {
			if (d.getRespondType() == type) {
				return d;
			}
		}
		// null means that no broadcast of that type has arrived yet.
		return null;
	}

	@Test
	public void loginWithRightPasswordAnswersSuccess() {
		request(1, SwitchProtocolEncode.encodeLanding(pref, "admin", MD5Util.getMD5String("admin")));
		// The first byte of the login answer is 0 for the right password.
		assertEquals(0, waitRespond(1).getDataByteBuffer()[0]);
	}

	@Test
	public void loginWithWrongPasswordAnswersTwo() {
		request(1, SwitchProtocolEncode.encodeLanding(pref, "admin", MD5Util.getMD5String("nope")));
		// A wrong password gives 2 in that byte.
		assertEquals(2, waitRespond(1).getDataByteBuffer()[0]);
	}

	@Test
	public void deviceSyncFillsSwitchTable() {
		request(1, SwitchProtocolEncode.encodeLanding(pref, "admin", MD5Util.getMD5String("admin")));
		waitRespond(1);
		request(84, SwitchProtocolEncode.GetDeviceSynchrodata(pref));
		// The sync request is answered with respond type 3, not 84.
		waitRespond(3);
		SQLiteDatabase db = new DataBaseHelper(app).getDatabase();
		// At least five rows from the gateway's devices; polled because the rows may be written
		// after the broadcast.
		assertTrue(host.waitFor(() -> count(db) >= 5, 5000));
	}

	@Test
	public void requestWithNoConnectionYetIsSentAfterTheLogin() {
		// No login was sent first, yet the rows still appear, so the sync goes out after a login
		// the service makes itself.
		request(84, SwitchProtocolEncode.GetDeviceSynchrodata(pref));
		SQLiteDatabase db = new DataBaseHelper(app).getDatabase();
		assertTrue(host.waitFor(() -> count(db) >= 5, 10000));
	}

	private static int count(SQLiteDatabase db) {
		try (Cursor c = db.rawQuery("select * from switch_table", null)) {
			// Counts every row; try-with-resources closes the cursor.
			return c.getCount();
		}
	}
}
