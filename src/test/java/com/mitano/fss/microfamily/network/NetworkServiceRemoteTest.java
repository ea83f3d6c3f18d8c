/*
 * Checks how NetworkService stores the remote-control records it receives from the gateway. The
 * test logs in through a service request, asks for the records with request 35 and polls
 * remote_control_table until both the seeded TV and an added air conditioner are there. Expected
 * open and close codes are computed with the same ETDevice classes and hex conversion, so the
 * stored strings must match them exactly.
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

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.MD5Util;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceAIR;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceTV;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote records the gateway sends, as NetworkService stores them with their power codes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceRemoteTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private AppHost host;

	@After
	public void tearDown() {
		host.close();
	}

	/** open and close of the stored record of this remote type, or null while there is none. */
	private static String[] codes(SQLiteDatabase db, int remoteType) {
		try (Cursor c = db.rawQuery("select open, close from remote_control_table where remotetype=?",
				new String[] { String.valueOf(remoteType) })) {
			return c.moveToFirst() ? new String[] { c.getString(0), c.getString(1) } : null;
		}
	}

	@Test
	public void remoteRecordsAreStoredWithTheirOpenAndCloseCodes() throws Exception {
		host = new AppHost();
		// Adds a record of remote type 0xC000 beside the one the gateway already holds for 0x2000.
		host.gateway.addRemote("3c01", 1, 0xC000, 0, 3, "Air");
		SettingPreference pref = SettingPreference.getInstance(app);
		pref.setPreferenceSerialNumber("A1B2C3D4E5F6");
		List<Integer> responds = new ArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the respond type of each broadcast is kept.
				responds.add(((NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data")).getRespondType());
			}
		}, new IntentFilter("android.intent.action.network_service_response"));
		NetworkServiceTest.request(1, SwitchProtocolEncode.encodeLanding(pref, "admin", MD5Util.getMD5String("admin")));
		// Request 35 is only sent once the login has answered.
		assertTrue(host.waitFor(() -> responds.contains(1), 10000));
		NetworkServiceTest.request(35, SwitchProtocolEncode.encodeGetDurtainData(pref));
		SQLiteDatabase db = new DataBaseHelper(app).getDatabase();
		// codes returns null while a type has no row, so this waits for both rows.
		assertTrue(host.waitFor(() -> codes(db, 0x2000) != null && codes(db, 0xC000) != null, 10000));

		// the seeded TV: brand 0, position 0; its power key both opens and closes
		String tvPower = CommonUtil.bytesToHexString(new ETDeviceTV(0, 0).GetKeyValue(0x200B));
		assertEquals(tvPower, codes(db, 0x2000)[0]);
		assertEquals(tvPower, codes(db, 0x2000)[1]);

		// the air conditioner's power frame carries the state it switches to
		ETDeviceAIR on = new ETDeviceAIR(3, 0);
		ETDeviceAIR off = new ETDeviceAIR(3, 0);
		// Both frames start from ETDeviceAIR(3, 0), the 3 being the value given to addRemote; only
		// the power state set here differs.
		off.SetPower((byte) 1);
		// The default-state frame is the open code, and the SetPower(1) frame is the close code.
		assertEquals(CommonUtil.bytesToHexString(on.GetKeyValue(0xC001)), codes(db, 0xC000)[0]);
		assertEquals(CommonUtil.bytesToHexString(off.GetKeyValue(0xC001)), codes(db, 0xC000)[1]);
	}
}
