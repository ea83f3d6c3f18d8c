/*
 * Runs as a started Android service that turns each incoming Intent into either a call on a shared
 * MinaClient or the handling of a reply that came back from it. onStartCommand reads a
 * NetworkServiceRequestData extra and switches on its request type. Outgoing requests pass a fixed
 * cluster byte and the caller's payload to requestApacheMinaSendData. Reply types are parsed byte
 * by byte, often merged into rows of the app's SQLite tables, and then announced through
 * sendBroadcastResult as a NetworkServiceRespondData. onCreate must run first, because every path
 * uses the client it builds.
 */
package com.mitano.fss.microfamily.network;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonDefined;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.ExternalFileLog;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.mina.MinaClient;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceAIR;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceDVD;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceFANS;
import com.mitano.fss.microfamily.remote.etclass.ETDevicePJT;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceSTB;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceTV;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Besides the client, the only state kept across Intents is the num counter; all database handles
 * are opened and closed inside each handler.
 */
public class NetworkService extends Service {
	/**
	 * Log tag passed to ExternalFileLog when onStartCommand records the request type; the
	 * disconnect message in requestApacheMinaSendData passes the same text as a literal instead.
	 */
	private static final String TAG = "NetworkService";
	/**
	 * Built in onCreate and shared by every request, login and logout; it stays null until
	 * onCreate runs, so onStartCommand relies on Android calling onCreate before it delivers any
	 * Intent.
	 */
	private MinaClient mMinaClient = null;
	/**
	 * Counts calls to respondApacheMinaReceiveData over the life of this service instance. Nothing
	 * in this class resets it, so from the second such reply on, each one is also broadcast a
	 * second time as respond type 37.
	 */
	private int num = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered: returning null means other components can only reach this
		// service by starting it with Intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One client for the whole service instance, given this service as its Context; replacing
		// it would drop any session and login message it holds.
		mMinaClient = new MinaClient(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the framework's default result unless the Intent is null, which is how Android
		// redelivers a sticky service after restarting its process; returning START_STICKY then
		// asks for the same treatment again.
		int resultCode = super.onStartCommand(intent, flags, startId);
		if (intent == null) {
			resultCode = START_STICKY;
		} else {
			// A "use" extra equal to "close" (any letter case) logs out through the client and
			// then sets its flag to true. The request_data extra below is still read in the same
			// call, so one Intent can close and send at once.
			String str = intent.getStringExtra("use");
			if (str != null) {
				if ("close".equalsIgnoreCase(str)) {
					mMinaClient.excuteExitLand();
					mMinaClient.setFlag(true);
				}
			}
			// The request travels as a Serializable extra; when it is missing, the Intent has no
			// further effect beyond the close check above.
			NetworkServiceRequestData data = (NetworkServiceRequestData) intent
					.getSerializableExtra("request_data");
			if (null != data) {
				ExternalFileLog.getInstance().printfLog(TAG,
						"onStartCommand type: " + data.getRequestType());
				// Each request number selects one handler. Send types pair a fixed cluster byte
				// with the caller's buffer, and some bytes repeat under different numbers (-118
				// for 18 and 112, -117 for 21 and 116, -111 for 114 and 117), so each such pair
				// sends the same frame. Numbers with no case, such as 22, 44 or 46, fall to
				// default and do nothing.
				switch (data.getRequestType()) {
				case 1:
					requestApacheMinaLand(data.getDataByteBuffer());
					break;
				case 2:
					requestApacheMinaSendData((byte) -127, data.getDataByteBuffer());
					break;
				case 3:
					// Requests 3, 5 and 7 use clusters -126, -125 and -124, which
					// requestApacheMinaSendData also echoes locally right away as respond types 4,
					// 6 and 8, before any reply arrives.
					requestApacheMinaSendData((byte) -126, data.getDataByteBuffer());
					break;
				case 4:
					requestApacheMinaSendData((byte) -123, data.getDataByteBuffer());
					break;
				case 5:
					requestApacheMinaSendData((byte) -125, data.getDataByteBuffer());
					break;
				case 6:
					requestApacheMinaSendData((byte) -122, data.getDataByteBuffer());
					break;
				case 7:
					requestApacheMinaSendData((byte) -124, data.getDataByteBuffer());
					break;
				case 8:
					requestApacheMinaSendData((byte) -121, data.getDataByteBuffer());
					break;
				case 9:
					requestApacheMinaSendData((byte) -120, data.getDataByteBuffer());
					break;
				case 10:
					// Requests 10 and 11 (clusters -107 and -108) are likewise answered at send
					// time, with respond types 11 and 12 and an empty string.
					requestApacheMinaSendData((byte) -107, data.getDataByteBuffer());
					break;
				case 11:
					requestApacheMinaSendData((byte) -108, data.getDataByteBuffer());
					break;
				case 12:
					requestApacheMinaSendData((byte) -97, data.getDataByteBuffer());
					break;
				case 13:
					requestApacheMinaSendData((byte) -103, data.getDataByteBuffer());
					break;
				case 14:
					requestApacheMinaSendData((byte) -101, data.getDataByteBuffer());
					break;
				case 15:
					requestApacheMinaSendData((byte) -102, data.getDataByteBuffer());
					break;
				case 16:
					requestApacheMinaSendData((byte) -100, data.getDataByteBuffer());
					break;
				case 17:
					requestApacheMinaSendData((byte) -112, data.getDataByteBuffer());
					break;
				case 18:
					requestApacheMinaSendData((byte) -118, data.getDataByteBuffer());
					break;
				case 19:
					// Request 19 (cluster -110) is confirmed at send time with "ok" under respond
					// type 19, the same number as the request.
					requestApacheMinaSendData((byte) -110, data.getDataByteBuffer());
					break;
				case 20:
					requestApacheMinaSendData((byte) -48, data.getDataByteBuffer());
					break;
				case 21:
					requestApacheMinaSendData((byte) -117, data.getDataByteBuffer());
					break;
				case 23:
					requestApacheMinaSendData((byte) -82, data.getDataByteBuffer());
					break;
				case 24:
					requestApacheMinaSendData((byte) -80, data.getDataByteBuffer());
					break;
				case 25: // 登出
					// Logout here also releases the client's network, unlike the "close" extra,
					// which only sends the exit and sets the flag.
					exitService();
					break;
				case 26:
					requestApacheMinaSendData((byte) 30, data.getDataByteBuffer());
					break;
				case 27:
					requestApacheMinaSendData((byte) -79, data.getDataByteBuffer());
					break;
				case 28:
					requestApacheMinaSendData((byte) -91, data.getDataByteBuffer());
					break;
				case 29:
					requestApacheMinaSendData((byte) -94, data.getDataByteBuffer());
					break;
				case 30:
					requestApacheMinaSendData((byte) -93, data.getDataByteBuffer());
					break;
				case 31:
					requestApacheMinaSendData((byte) -83, data.getDataByteBuffer());
					break;
				case 32:
					requestApacheMinaSendData((byte) -116, data.getDataByteBuffer());
					break;
				case 33:
					requestApacheMinaSendData((byte) -89, data.getDataByteBuffer());
					break;
				case 34:
					requestApacheMinaSendData((byte) -88, data.getDataByteBuffer());
					break;
				case 35:
					requestApacheMinaSendData((byte) -87, data.getDataByteBuffer());
					break;
				case 36:
					requestApacheMinaSendData((byte) -86, data.getDataByteBuffer());
					break;
				case 37:
					requestApacheMinaSendData((byte) -64, data.getDataByteBuffer());
					break;
				case 38:
					requestApacheMinaSendData((byte) -62, data.getDataByteBuffer());
					break;
				case 39:
					requestApacheMinaSendData((byte) -61, data.getDataByteBuffer());
					break;
				case 40:
					requestApacheMinaSendData((byte) -63, data.getDataByteBuffer());
					break;
				case 41:
					// Requests 41 and 42 share one handler that rebroadcasts the reply as respond
					// type 1 or 2; only type 1 can carry the server-change record that triggers a
					// new login.
					respondApacheMinaReceiveData(1, data.getDataByteBuffer());
					break;
				case 42:
					respondApacheMinaReceiveData(2, data.getDataByteBuffer());
					break;
				case 43:
					// Device sync record: parsed, stored in switch_table and answered with respond
					// type 3 holding the row id.
					respondApacheMinaReceiveSynchrodata(data.getDataByteBuffer());
					break;
				case 45:
					// Requests 45, 47, 49 and 50 each update one column of an existing
					// switch_table row (state, data1, data2, data3) and answer with respond types
					// 5, 7, 9 and 10.
					respondApacheMinaReceiveGetSwitchStatus(data.getDataByteBuffer());
					break;
				case 47:
					respondApacheMinaReceiveGetLevel(data.getDataByteBuffer());
					break;
				case 49:
					respondApacheMinaReceiveGetHue(data.getDataByteBuffer());
					break;
				case 50:
					respondApacheMinaReceiveGetSaturation(data.getDataByteBuffer());
					break;
				case 53:
					respondApacheMinaReceiveTimeTaskData(data.getDataByteBuffer());
					break;
				case 54:
					respondApacheMinaReceiveDelTimeTaskData(data.getDataByteBuffer());
					break;
				case 55:
					respondApacheMinaReceiveAddTimeTaskData(data.getDataByteBuffer());
					break;
				case 56:
					respondApacheMinaReceiveModifyTimeTaskData(data.getDataByteBuffer());
					break;
				case 57:
					// Requests 57 and 59 both upsert a scene in profiles_table, but only 59
					// requires the status byte and reports it back.
					respondApacheMinaReceiveGetProfilesData(data.getDataByteBuffer());
					break;
				case 59:
					respondApacheMinaReceiveAddProfiles(data.getDataByteBuffer());
					break;
				case 61:
					// Sensor reports may write switch_table, add an alarm_log_table row and send
					// up to four broadcasts (22, 23, 58, 59).
					respondApacheMinaReceiveGetSensor(data.getDataByteBuffer());
					break;
				case 62:
					respondApacheMinaReceiveGetPOWER(data.getDataByteBuffer());
					break;
				case 63:
					respondApacheMinaReceiveGetPowerreport(data.getDataByteBuffer());
					break;
				case 64:
					respondApacheMinaReceiveDefaultState(data.getDataByteBuffer());
					break;
				case 65:
					respondApacheMinaReceiveGetEquipmentlock(data.getDataByteBuffer());
					break;
				case 66:
					respondApacheMinaReceiveGetMotionPower(data.getDataByteBuffer());
					break;
				case 67:
					// Carries an error or result code that is mapped to the respond type of the
					// operation it answers.
					respondApacheMinaReceiveNull(data.getDataByteBuffer());
					break;
				case 71: // 登录
					// Logs in with the same client call as request 1; the two request numbers
					// reach identical code.
					requestApacheMinaLandUse(data.getDataByteBuffer());
					break;
				case 73:
					respondApacheMinaReceiveCurtain(data.getDataByteBuffer());
					break;
				case 74:
					respondApacheMinaReceiveCamera(data.getDataByteBuffer());
					break;
				case 75:
					respondApacheMinaControlSwitch(data.getDataByteBuffer());
					break;
				case 76:
					respondApacheMinaCancleSwitch(data.getDataByteBuffer());
					break;
				case 77:
					respondApacheMinaQuerySwitch(data.getDataByteBuffer());
					break;
				case 78:
					respondApacheMinaGetAreaInfo(data.getDataByteBuffer());
					break;
				case 79:
					respondApacheMinaGetAreaDeviceInfo(data.getDataByteBuffer());
					break;
				case 80:
					requestApacheMinaSendData((byte) -119, data.getDataByteBuffer());
					break;
				case 81:
					requestApacheMinaSendData((byte) -106, data.getDataByteBuffer());
					break;
				case 82:
					requestApacheMinaSendData((byte) -67, data.getDataByteBuffer());
					break;
				case 83:
					// Same teardown as request 25, but the client is told to disable rather than
					// exit before its network is released.
					disableService();
					break;
				case 84:
					requestApacheMinaSendData((byte) -56, data.getDataByteBuffer());
					break;
				case 85:
					requestApacheMinaSendData((byte) -53, data.getDataByteBuffer());
					break;
				case 86:
					requestApacheMinaSendData((byte) -52, data.getDataByteBuffer());
					break;
				case 87:
					requestApacheMinaSendData((byte) -55, data.getDataByteBuffer());
					break;
				case 88:
					requestApacheMinaSendData((byte) -54, data.getDataByteBuffer());
					break;
				case 89:
					requestApacheMinaSendData((byte) -66, data.getDataByteBuffer());
					break;
				case 90:
					requestApacheMinaSendData((byte) -84, data.getDataByteBuffer());
					break;
				case 91:
					requestApacheMinaSendData((byte) -96, data.getDataByteBuffer());
					break;
				case 92:
					requestApacheMinaSendData((byte) -51, data.getDataByteBuffer());
					break;
				case 93:
					requestApacheMinaSendData((byte) -60, data.getDataByteBuffer());
					break;
				case 94:
					requestApacheMinaSendData((byte) -58, data.getDataByteBuffer());
					break;
				case 96:
					requestApacheMinaSendData((byte) -47, data.getDataByteBuffer());
					break;
				case 97:
					requestApacheMinaSendData((byte) -46, data.getDataByteBuffer());
					break;
				case 98:
					requestApacheMinaSendData((byte) -45, data.getDataByteBuffer());
					break;
				case 100:
					respondApacheMinaGetMainframeTime(data.getDataByteBuffer());
					break;
				case 101:
					respondApacheMinaGetMainframeTimeResult(data.getDataByteBuffer());
					break;
				case 102:
					respondApacheMinaGetAlarmLog(data.getDataByteBuffer());
					break;
				case 103:
					remoteDisconnection(data.getDataByteBuffer());
					break;
				case 104:
					respondApacheMinaAddLink(data.getDataByteBuffer());
					break;
				case 105:
					respondApacheMinaUpdateLink(data.getDataByteBuffer());
					break;
				case 107:
					respondApacheMinaGetFirmwareFile(data.getDataByteBuffer());
					break;
				case 108:
					respondApacheMinaUpdateFirmware(data.getDataByteBuffer());
					break;
				case 109:
					respondApacheMinaGetFirmwareProgress(data
							.getDataByteBuffer());
					break;
				case 110:
					respondApacheMinaGetFirmwareVerson(data
							.getDataByteBuffer());
					break;
				case 111:
					requestApacheMinaSendData((byte) -59, data.getDataByteBuffer());
					break;
				case 112:
					requestApacheMinaSendData((byte) -118, data.getDataByteBuffer());
					break;
				case 113:
					requestApacheMinaSendData((byte) -50, data.getDataByteBuffer());
					break;
				case 114:
					requestApacheMinaSendData((byte) -111, data.getDataByteBuffer());
					break;
				case 115:
					requestApacheMinaSendData((byte) -57, data.getDataByteBuffer());
					break;
				case 116:
					requestApacheMinaSendData((byte) -117, data.getDataByteBuffer());
					break;
				case 117:
					requestApacheMinaSendData((byte) -111, data.getDataByteBuffer());
					break;
				case 118:
					respondApacheMinaGetProfileLinkage(data.getDataByteBuffer());
					break;
				case 119:
					respondApacheMinaGetProfileSwitch(data.getDataByteBuffer());
					break;
				case 120:
					respondApacheMinaProfileSetLinkageStatus(data
							.getDataByteBuffer());
					break;
				case 122:
					respondApacheMinaGetProfileDelLinkage(data
							.getDataByteBuffer());
					break;
				case 123:
					respondApacheMinaGetProfileDelSwitch(data
							.getDataByteBuffer());
					break;
				case 124:
					respondApacheMinaGetProfileAddSwitch(data
							.getDataByteBuffer());
					break;
				case 125:
					requestApacheMinaSendData((byte) -75, data.getDataByteBuffer());
					break;
				case 126:
					respondApacheMinaReceiveTimeTaskChangeState(data.getDataByteBuffer());
					break;
				case 127:
					respondApacheMinaAddLinkDevice(data.getDataByteBuffer());
					break;
				case 128:
					respondApacheMinaQueryLinkDevice(data.getDataByteBuffer());
					break;
				case 130:
					respondApacheMinaGetMainError(data.getDataByteBuffer());
					break;
				case 131:
					// Answers with respond type 70's neighbour 66, carrying "1" or "0" for whether
					// the client reports a live session.
					checkSocketConnect();
					break;
				case 132:
					// Passes the buffer through unchanged as respond type 67.
					respondApacheMinaReceiveAutoRefresh(67, data.getDataByteBuffer());
					break;
				case 133:
					// Answers with respond type 68 holding the client's network indicator as
					// decimal text.
					checkSocketNetwork();
					break;
				case 134:
					requestApacheMinaSendData((byte) -115, data.getDataByteBuffer());
					break;
				case 135:
					respondApacheMinaGetIRStudyCode(data.getDataByteBuffer());
					break;
				case 136:
					// The handler writes respond type 70 itself and never reads this argument, so
					// changing the 70 here has no effect.
					respondApacheMinaConnectInterrupt(70, data.getDataByteBuffer());
					break;
				default:
					break;	
				}
			}
		}
		return resultCode;
	}
	/**
	 * 自动刷新结果广播
	 */
	private void respondApacheMinaReceiveAutoRefresh(int respondTypeLandSynchrodataAuto, byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		// The respond type comes from the caller, 67 for request 132; the bytes are relayed
		// without parsing.
		data.setRespondType(respondTypeLandSynchrodataAuto);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}
	/**
	 * 检测socket是否连接
	 */
	private void checkSocketConnect() {
		// getSession is used as a yes/no connection flag; the result goes to setDataBuffer as a
		// String rather than bytes, so listeners must read it as text.
		boolean sessionFlag = mMinaClient.getSession();
		System.out.println("检测socket===="+sessionFlag);
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(66);
		if(sessionFlag == false){
			data.setDataBuffer("0");
		}else{
			data.setDataBuffer("1");
		}
		sendBroadcastResult(data);	
	}
	/**
	 * 检测网络是否为内外网
	 */
	private void checkSocketNetwork() {
		// The client's network indicator is sent as decimal text; the meaning of each value is
		// defined inside MinaClient.
		int sessionFlag = mMinaClient.getSessionNetwork();
		System.out.println("检测socket内外网===="+sessionFlag);
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(68);
		data.setDataBuffer(""+sessionFlag);
		sendBroadcastResult(data);	
	}

	@Override
	public void onDestroy() {
		// Network teardown is driven by request types 25 and 83, not by the service being
		// destroyed.
		super.onDestroy();
	}

	private void requestApacheMinaLand(byte[] buffer) {
		mMinaClient.excuteLand(buffer);
	}

	private void requestApacheMinaLandUse(byte[] buffer) {
		mMinaClient.excuteLand(buffer);
	}

	private void exitService() {
		// The exit request is issued first, while the client still holds its network, and only
		// then are the network resources released.
		mMinaClient.excuteExitLand();
		mMinaClient.realseNetwork();
	}
	
	private void disableService() {
		// Same order as exitService: the disable request goes out before the network is released.
		mMinaClient.excuteDisableLand();
		mMinaClient.realseNetwork();
	}

	/**
	 * Sends one frame and, for a few cluster bytes, also broadcasts a local result immediately
	 * instead of waiting for the server. With no session, it records in preferences that a
	 * reconnect is pending, runs the exit routine and still hands the frame to the client;
	 * respondApacheMinaReceiveData later clears that pending mark when a type-1 reply arrives.
	 */
	private void requestApacheMinaSendData(byte clusterId, byte[] buffer) {
		// The session flag is read once, before sending; the local broadcasts below happen
		// whichever branch ran.
		boolean sessionFlag = mMinaClient.getSession();
		if (sessionFlag) {
			mMinaClient.excuteSendData(clusterId, buffer);
		} else {
			ExternalFileLog.getInstance().printfLog("NetworkService",
					"与服务器断开链接........");
			// Marks a reconnect as pending; respondApacheMinaReceiveData turns this into the
			// send-buffer flag when the next server-change reply comes in.
			SettingPreference settingPreference = SettingPreference
					.getInstance(this);
			settingPreference
					.setPreferenceIsConnect(true);
			mMinaClient.excuteExitLand();
			// The frame is handed to the client even after the exit call; what it does with a
			// frame while disconnected is decided inside MinaClient.
			mMinaClient.excuteSendData(clusterId, buffer);
		}
		// The byte is widened to int for these comparisons, so the negative literals match the
		// values passed in onStartCommand. For -126, -125 and -124 the broadcast echoes request
		// bytes at offsets 12, 13 and 20, so those buffers must hold at least 21 bytes or the
		// indexing throws ArrayIndexOutOfBoundsException. Example: a 24-byte buffer yields
		// {buffer[12], buffer[13], buffer[20]}.
		if (clusterId == -126) {
			byte[] buf = { buffer[12], buffer[13], buffer[20] };
			NetworkServiceRespondData data = new NetworkServiceRespondData();
			data.setRespondType(4);
			data.setDataBuffer(buf);
			sendBroadcastResult(data);
		} else if (clusterId == -125) {
			byte[] buf = { buffer[12], buffer[13], buffer[20] };
			NetworkServiceRespondData data = new NetworkServiceRespondData();
			data.setRespondType(6);
			data.setDataBuffer(buf);
			sendBroadcastResult(data);
		} else if (clusterId == -124) {
			byte[] buf = { buffer[12], buffer[13], buffer[20] };
			NetworkServiceRespondData data = new NetworkServiceRespondData();
			data.setRespondType(8);
			data.setDataBuffer(buf);
			sendBroadcastResult(data);
		} else if (clusterId == -107) {
			NetworkServiceRespondData data = new NetworkServiceRespondData();
			data.setRespondType(11);
			data.setDataBuffer("");
			sendBroadcastResult(data);
		} else if (clusterId == -108) {
			NetworkServiceRespondData data = new NetworkServiceRespondData();
			data.setRespondType(12);
			data.setDataBuffer("");
			sendBroadcastResult(data);
		} else if (clusterId == -110) {
			NetworkServiceRespondData data = new NetworkServiceRespondData();
			data.setRespondType(19);
			data.setDataBuffer("ok");
			sendBroadcastResult(data);
		}
	}

	private void respondApacheMinaReceiveData(int Enum_Respond_Type,
			byte[] buffer) {
		// Incremented before the check below, so the first reply gives num 1 and no type-37
		// broadcast, while the second gives 2 and does; every later reply is broadcast twice.
		num++;
		SettingPreference settingPreference = SettingPreference
				.getInstance(this);
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(Enum_Respond_Type);
		data.setDataBuffer(buffer);
		sendBroadcastResult(data);
		// The type-37 copy carries the same buffer as the first broadcast, whichever of types 1 or
		// 2 this reply has.
		if (num > 1) {
			NetworkServiceRespondData data3 = new NetworkServiceRespondData();
			data3.setRespondType(37);
			data3.setDataBuffer(buffer);
			sendBroadcastResult(data3);
		}

		// A server-change record needs more than 10 bytes, type 1 and a first byte of 1. Layout:
		// flag, ip length, ip text, port length, port digits. Example: with ip length 2 the ip
		// bytes sit at offsets 2 and 3, the port length at offset 4 and the port text from offset
		// 5.
		if (buffer.length > 10) {
			if (Enum_Respond_Type == 1) {
				if (buffer[0] == 1) {
					boolean connectFlag = settingPreference
							.getPreferenceIsConnect();
					// Only when a reconnect was pending is it cleared and replaced by the
					// send-buffer flag; otherwise both preferences stay as they were.
					if (connectFlag) {
						settingPreference
								.setPreferenceIsConnect(false);
						settingPreference
								.setPreferenceSendBuffer(true);
					}
					int pos = 0;
					// 跳过首字节
					pos++;
					// Lengths are signed bytes, so a value above 127 becomes negative, which
					// isInBounds rejects and the reply is dropped. The +1 also covers the byte
					// that holds the port length, read right after the ip.
					byte ip_len = buffer[pos++];
					if (!isInBounds(buffer, pos, ip_len + 1)) {
						return;
					}
					byte[] IP = new byte[ip_len];
					for (int i = 0; i < ip_len; i++) {
						IP[i] = buffer[pos++];
					}
					String ip = CommonUtil.bytesToGbkString(IP);

					// The port is the last field, so its check covers only its own bytes.
					byte port_len = buffer[pos++];
					if (!isInBounds(buffer, pos, port_len)) {
						return;
					}
					byte[] Port = new byte[port_len];
					for (int i = 0; i < port_len; i++) {
						Port[i] = buffer[pos++];
					}
					// The port arrives as decimal text; Integer.parseInt throws
					// NumberFormatException if those bytes are not digits, which ends the method
					// before the new address is saved.
					int port = Integer.parseInt(CommonUtil
							.bytesToGbkString(Port));
					SettingPreference mSettingPreference = SettingPreference
							.getInstance(this);
					mSettingPreference.setPreferenceDynamicIP(ip);
					mSettingPreference.setPreferenceDynamicPort(port);

					// 重新登录
					mMinaClient.setFlag(true);
					// Waits one second before logging in again; since this runs inside
					// onStartCommand, the sleep holds the service's calling thread for that time.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Logs in again with the login message the client kept from its last login,
					// after the new IP and port were saved to preferences.
					mMinaClient.excuteLand(mMinaClient.getLandMessage());

				}
			}
		}
	}
	
	private void respondApacheMinaConnectInterrupt(int Enum_Respond_Type,byte[] buffer){
		NetworkServiceRespondData data1 = new NetworkServiceRespondData();
		data1.setRespondType(70);
		data1.setDataBuffer(buffer);
		sendBroadcastResult(data1);
		
	}

	/**
	 * Parses one device record and upserts it into switch_table keyed by address and endpoint,
	 * then broadcasts respond type 3 with the row id as text. Layout: address (2 bytes), endpoint,
	 * two skipped bytes, device type (2), one skipped byte, name length and name, online flag,
	 * IEEE id (8), serial length and serial.
	 */
	private void respondApacheMinaReceiveSynchrodata(byte[] buffer) {

		// Only emptiness is checked here; the nine header bytes up to the name length are read
		// without a length test, so the reply must be at least that long.
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		String strAddress = CommonUtil.bytesToHexString(address);

		int endPoint = CommonUtil.byteToInt(buffer[pos++]);

		// These two bytes, and the one after the device type, are skipped without being read.
		pos++;
		pos++;

		byte[] device = new byte[2];
		device[0] = buffer[pos++];
		device[1] = buffer[pos++];
		// The device type is a 16-bit word; it chooses the fallback name below and must pass
		// checkLegalType for anything to be stored.
		int deviceType = CommonUtil.wordToInt(device);

		pos++;
		int nameLen = CommonUtil.byteToInt(buffer[pos++]);
		String strName;
		// A zero name length falls back to a localized label chosen by device type; any type not
		// listed gets str_or_not.
		if (nameLen > 0) {
			if (!isInBounds(buffer, pos, nameLen)) {
				return;
			}
			byte[] name = new byte[nameLen];
			System.arraycopy(buffer, pos, name, 0, nameLen);
			pos += nameLen;
			strName = CommonUtil.bytesToUtf8String(name);
		} else {
			switch (deviceType) {
			case 257:
				strName = getString(R.string.str_light);
				break;
			case 9:
				strName = getString(R.string.str_socket);
				break;
			case 258:
				strName = getString(R.string.str_led);
				break;
			case 259:
				strName = getString(R.string.str_free);
				break;
			case 263:
				strName = getString(R.string.str_body);
				break;
			case 265:
				strName = getString(R.string.str_water);
				break;
			case 6:
				strName = getString(R.string.str_infrared);
				break;
			case 513:// 触摸屏
				strName = getString(R.string.str_screen);
				break;
			case 515:// 窗帘
				strName = getString(R.string.str_curtain);
				break;
			case 264:
				strName = getString(R.string.str_magents);
				break;
			case 770:
				strName = getString(R.string.str_humiture);
				break;
			case 266:
				strName = getString(R.string.str_fuel_gas);
				break;
			case 262:
				strName = getString(R.string.str_beam);
				break;
			case 10:
				strName = getString(R.string.str_door_lock);
				break;
			case 81:
				strName = getString(R.string.str_move_socket);
				break;
			case 1:
				strName = getString(R.string.str_adjust_table);
				break;
			case 2:
				strName = getString(R.string.str_power);
				break;
			default:
				strName = getString(R.string.str_or_not);
				break;
			}
		}
		// Ten bytes are needed here: the online flag, the eight IEEE bytes and the serial length
		// byte.
		if (!isInBounds(buffer, pos, 10)) {
			return;
		}
		int online = CommonUtil.byteToInt(buffer[pos++]);
		byte[] ieee = new byte[8];
		System.arraycopy(buffer, pos, ieee, 0, 8);
		pos += 8;
		String strIeee = CommonUtil.bytesToHexString(ieee);

		// A zero serial length leaves strSn as an empty string, which is still written to the sn
		// column.
		int snLen = CommonUtil.byteToInt(buffer[pos++]);
		String strSn = "";
		if (snLen > 0) {
			if (!isInBounds(buffer, pos, snLen)) {
				return;
			}
			byte[] sn = new byte[snLen];
			System.arraycopy(buffer, pos, sn, 0, snLen);
			pos += snLen;
			strSn = CommonUtil.bytesToHexString(sn);
		}
		// Types that fail checkLegalType are parsed but neither stored nor broadcast, so the
		// sender gets no type-3 answer for them.
		if (CommonDefined.SwitchType.checkLegalType(deviceType)) {
			DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
			SQLiteDatabase db = dataBaseHelper.getDatabase();
			// The address is compared as quoted hex text and the endpoint as a number, matching
			// how other handlers in this class build the same key.
			String selection = "address='" + strAddress + "' AND endpoint="
					+ endPoint;
			Cursor cursor = db.query("switch_table", null,
					selection, null, null, null, null);
			long id = -1;
			int attrID = 0;
			int attrTyoe = 0;
			int status = 0;
			int state = 0;
			// If several rows match, the last one's values win. Columns are read by position (0
			// for the id, 8 for state, 9 to 11 for what is written back as data1 to data3), so the
			// table's column order must stay as it is.
			while (cursor.moveToNext()) {
				id = cursor.getInt(0);
				attrID = cursor.getInt(9);
				attrTyoe = cursor.getInt(10);
				status = cursor.getInt(11);
				state = cursor.getInt(8);
			}
			cursor.close();

			// Keeps the stored state and data1 to data3, so a resync refreshes name, IEEE id,
			// serial and online flag without wiping values written by the status, level, hue,
			// saturation and sensor replies.
			ContentValues values = new ContentValues();
			values.put("type", String.valueOf(deviceType));
			values.put("address", strAddress);
			values.put("endpoint", String.valueOf(endPoint));
			values.put("name", strName);
			values.put("ieee", strIeee);
			values.put("sn", strSn);
			values.put("online", String.valueOf(online));
			values.put("state", String.valueOf(state));
			values.put("data1", attrID);
			values.put("data2", attrTyoe);
			values.put("data3", status);
			values.put("path", "");
			// insert returns the new row id, or -1 on failure, and that number is what the type-3
			// broadcast carries.
			if (id == -1) {
				id = db.insert("switch_table", null, values);
			} else {
				db.update("switch_table", values, "_id="
						+ id, null); // id stays the row's: resp 3 tells which row
			}
			if (null != db) {
				db.close();
			}

			// Sent only for legal device types; the buffer is the row id as decimal text.
			NetworkServiceRespondData data = new NetworkServiceRespondData();
			data.setRespondType(3);
			data.setDataBuffer(String.valueOf(id));
			sendBroadcastResult(data);
		}
	}

	/**
	 * Parses a remote-control entry, builds open and close key codes for its remote type with the
	 * ET device classes, and upserts the entry into remote_control_table keyed by address,
	 * endpoint, remote type, rows and cols. Respond type 30 "ok" is broadcast at the end even when
	 * the device type fails checkLegalType and nothing is stored.
	 */
	private void respondApacheMinaReceiveCurtain(byte[] buffer) {
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		String strAddress = CommonUtil.bytesToHexString(address);

		int endPoint = CommonUtil.byteToInt(buffer[pos++]);

		byte[] device = new byte[2];
		device[0] = buffer[pos++];
		device[1] = buffer[pos++];
		int deviceType = CommonUtil.wordToInt(device);

		byte[] redevice = new byte[2];
		redevice[0] = buffer[pos++];
		redevice[1] = buffer[pos++];
		int remotetype = CommonUtil.wordToInt(redevice);

		// Byte 10 is read by absolute offset and compared with the buffer length to decide whether
		// three extra bytes follow the remote type. Example: with byte 10 equal to 20, a 31-byte
		// buffer satisfies 31 + 2 == 20 + 13 and takes the else branch.
		int checkdata = CommonUtil.byteToInt(buffer[10]);
		int nameLen = 0;
		String strName = "";
		byte[] name;
		// On a length mismatch, one byte and one word are consumed and discarded before cols is
		// read.
		if ((buffer.length + 2) != (checkdata+13)) {
			CommonUtil.byteToInt(buffer[pos++]);
			byte[] lodevice = new byte[2];
			lodevice[0] = buffer[pos++];
			lodevice[1] = buffer[pos++];
			CommonUtil.wordToInt(lodevice);
		}else if((buffer.length + 2) > 12){
			if(buffer[7] == buffer[12]){
				CommonUtil.byteToInt(buffer[pos++]);
				byte[] lodevice = new byte[2];
				lodevice[0] = buffer[pos++];
				lodevice[1] = buffer[pos++];
				CommonUtil.wordToInt(lodevice);
			}
		}

		byte[] colsdevice = new byte[2];
		colsdevice[0] = buffer[pos++];
		colsdevice[1] = buffer[pos++];
		// cols is a 16-bit word and rows a single byte; both feed the ET device constructors and
		// the lookup key below.
		int cols = CommonUtil.wordToInt(colsdevice);

		int rows = CommonUtil.byteToInt(buffer[pos++]);
		nameLen = CommonUtil.byteToInt(buffer[pos++]);
		if (nameLen > 0) {
			if (!isInBounds(buffer, pos, nameLen)) {
				return;
			}
			name = new byte[nameLen];
			System.arraycopy(buffer, pos, name, 0, nameLen);
			pos += nameLen;
			strName = CommonUtil.bytesToUtf8String(name);
		}

		if (CommonDefined.SwitchType.checkLegalType(deviceType)) {
			DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
			SQLiteDatabase db = dataBaseHelper.getDatabase();
			String selection = "address='" + strAddress + "'"
					+ " AND endpoint='" + endPoint + "'"
					+ " AND remotetype='" + remotetype + "'"
					+ " AND rows='" + rows + "'"
					+ " AND cols=" + cols;

			Cursor cursor = db.query("remote_control_table", null,
					selection, null, null, null, null);
			long id = -1;
			int data1 = 0;
			int data2 = 0;
			int data3 = 0;
			int data4 = 0;
			int data5 = 0;
			int data6 = 0;
			int data7 = 0;
			int data8 = 0;
			// Keeps the last matching row's id and its data1 to data8 (column positions 10 to 17),
			// so the full-row update does not reset them.
			while (cursor.moveToNext()) {
				id = cursor.getInt(0);
				data1 = cursor.getInt(10);
				data2 = cursor.getInt(11);
				data3 = cursor.getInt(12);
				data4 = cursor.getInt(13);
				data5 = cursor.getInt(14);
				data6 = cursor.getInt(15);
				data7 = cursor.getInt(16);
				data8 = cursor.getInt(17);
			}
			cursor.close();
			// Each known remote type builds its device object from rows and cols and reads key
			// values; for every type except 40960, open and close come from the same key. An
			// unknown remote type, or an exception from GetKeyValue, leaves the codes null.
			byte[] open = null;
			byte[] close = null;
			// 根据远程类型添加远程控制的数据
			switch (remotetype) {
			case 8192:
				ETDeviceTV mETDeviceTV = new ETDeviceTV(rows, cols);
				try {
					close = mETDeviceTV
							.GetKeyValue(8203);
					open = mETDeviceTV
							.GetKeyValue(8203);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 16384:
				ETDeviceSTB mETDeviceSTB = new ETDeviceSTB(rows, cols);
				try {
					close = mETDeviceSTB
							.GetKeyValue(16385);
					open = mETDeviceSTB
							.GetKeyValue(16385);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 24576:
				ETDeviceDVD mETDeviceDVD = new ETDeviceDVD(rows, cols);
				try {
					close = mETDeviceDVD
							.GetKeyValue(24587);
					open = mETDeviceDVD
							.GetKeyValue(24587);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 32768:
				ETDeviceFANS mETDeviceFANS = new ETDeviceFANS(rows, cols);
				try {
					close = mETDeviceFANS
							.GetKeyValue(32769);
					open = mETDeviceFANS
							.GetKeyValue(32769);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 40960:
				ETDevicePJT mETDevicePJT = new ETDevicePJT(rows, cols);
				try {
					close = mETDevicePJT
							.GetKeyValue(40963);
					// The only remote type where open and close read different keys.
					open = mETDevicePJT
							.GetKeyValue(40961);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 49152:
				ETDeviceAIR mETDeviceAIR = new ETDeviceAIR(rows, cols);
				// The air device is set to power byte 1 before its key value is read.
				mETDeviceAIR.SetPower((byte) 1);
				try {
					close = mETDeviceAIR
							.GetKeyValue(49153);
					open = mETDeviceAIR
							.GetKeyValue(49153);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			ContentValues values = new ContentValues();
			values.put("address", strAddress);
			values.put("endpoint", endPoint);
			values.put("devicetype", deviceType);
			values.put("remotetype", remotetype);
			values.put("name", strName);
			values.put("cols", cols);
			values.put("rows", rows);
			// Key codes are stored as hex text produced by CommonUtil.bytesToHexString.
			values.put("open",
					CommonUtil.bytesToHexString(open));
			values.put("close",
					CommonUtil.bytesToHexString(close));
			values.put("data1", data1);
			values.put("data2", data2);
			values.put("data3", data3);
			values.put("data4", data4);
			values.put("data5", data5);
			values.put("data6", data6);
			values.put("data7", data7);
			values.put("data8", data8);
			if (id == -1) {
				db.insert("remote_control_table", null, values);
			} else {
				// update returns the count of changed rows, so id now holds that count; it is not
				// read after this point.
				id = db.update("remote_control_table", values,
						"_id=" + id, null);
			}
			if (null != db) {
				db.close();
			}
		}
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(30);
		data.setDataBuffer("ok");
		sendBroadcastResult(data);
	}

	/**
	 * Writes the status byte into the state column of an existing switch_table row, from a reply
	 * laid out as address (2 bytes), endpoint and status, then broadcasts respond type 5 "ok". An
	 * address and endpoint with no row change nothing but still broadcast.
	 */
	private void respondApacheMinaReceiveGetSwitchStatus(byte[] buffer) {
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		String strAddress = CommonUtil.bytesToHexString(address);

		int endPoint = CommonUtil.byteToInt(buffer[pos++]);
		int status = CommonUtil.byteToInt(buffer[pos++]);
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		String selection = "address='" + strAddress + "' AND endpoint="
				+ endPoint;
		Cursor cursor = db.query("switch_table", null, selection,
				null, null, null, null);
		long id = -1;
		int online = 0;
		int type = 0;
		String strName = "";
		String strIeee = "";
		String strSn = "";
		int data1 = 0;
		int data2 = 0;
		int data3 = 0;
		String path = "";
		int security = 0;
		// Every other column is copied from the row so the full-row update changes only state;
		// security is not read back, so it is written as 0.
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
			type = cursor.getInt(1);
			online = cursor.getInt(7);
			strName = cursor.getString(4);
			strIeee = cursor.getString(5);
			strSn = cursor.getString(6);
			data1 = cursor.getInt(9);
			data2 = cursor.getInt(10);
			data3 = cursor.getInt(11);
			path = cursor.getString(12);
		}
		cursor.close();

		ContentValues values = new ContentValues();
		values.put("type", String.valueOf(type));
		values.put("address", strAddress);
		values.put("endpoint", String.valueOf(endPoint));
		values.put("name", strName);
		values.put("ieee", strIeee);
		values.put("sn", strSn);
		values.put("online", String.valueOf(online));
		values.put("state", String.valueOf(status));
		values.put("data1", String.valueOf(data1));
		values.put("data2", String.valueOf(data2));
		values.put("data3", String.valueOf(data3));
		values.put("path", path);
		values.put("security", security);

		// Rows are never inserted here; only an existing row found above is updated.
		if (id >= 0) {
			db.update("switch_table", values, "_id=" + id, null);
		}
		if (null != db) {
			db.close();
		}
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(5);
		data.setDataBuffer("ok");
		sendBroadcastResult(data);
	}

	/**
	 * Same four-byte reply and lookup as the status handler, but the value byte replaces data1
	 * while the stored state is kept; broadcasts respond type 7 "ok".
	 */
	private void respondApacheMinaReceiveGetLevel(byte[] buffer) {
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		String strAddress = CommonUtil.bytesToHexString(address);

		int endPoint = CommonUtil.byteToInt(buffer[pos++]);
		int level = CommonUtil.byteToInt(buffer[pos++]);
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		String selection = "address='" + strAddress + "' AND endpoint="
				+ endPoint;
		Cursor cursor = db.query("switch_table", null, selection,
				null, null, null, null);
		long id = -1;
		int online = 0;
		int type = 0;
		String strName = "";
		String strIeee = "";
		String strSn = "";
		int status = 0;
		int data2 = 0;
		int data3 = 0;
		String path = "";
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
			type = cursor.getInt(1);
			online = cursor.getInt(7);
			strName = cursor.getString(4);
			strIeee = cursor.getString(5);
			strSn = cursor.getString(6);
			status = cursor.getInt(8);
			data2 = cursor.getInt(10);
			data3 = cursor.getInt(11);
			path = cursor.getString(12);
		}
		cursor.close();

		ContentValues values = new ContentValues();
		values.put("type", String.valueOf(type));
		values.put("address", strAddress);
		values.put("endpoint", String.valueOf(endPoint));
		values.put("name", strName);
		values.put("ieee", strIeee);
		values.put("sn", strSn);
		values.put("online", String.valueOf(online));
		values.put("state", String.valueOf(status));
		// The level is the only value taken from the reply; all other columns are the row's
		// current values.
		values.put("data1", String.valueOf(level));
		values.put("data2", String.valueOf(data2));
		values.put("data3", String.valueOf(data3));
		values.put("path", path);

		if (id >= 0) {
			db.update("switch_table", values, "_id=" + id, null);
		}
		if (null != db) {
			db.close();
		}
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(7);
		data.setDataBuffer("ok");
		sendBroadcastResult(data);
	}

	/**
	 * Nothing is stored: address and endpoint are read only to step past them, and the fourth byte
	 * is broadcast as decimal text under respond type 28.
	 */
	private void respondApacheMinaReceiveDefaultState(byte[] buffer) {
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		CommonUtil.bytesToHexString(address);
		CommonUtil.byteToInt(buffer[pos++]);
		// Example: a reply ending in byte 02 broadcasts "2".
		int status = CommonUtil.byteToInt(buffer[pos++]);
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(28);
		data.setDataBuffer(String.valueOf(status));
		sendBroadcastResult(data);
	}

	/**
	 * Writes the fourth byte into state for the matching switch_table row unless that row's type
	 * is 81, and broadcasts the same value as text under respond type 24 in every case.
	 */
	private void respondApacheMinaReceiveGetEquipmentlock(byte[] buffer) {
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		String strAddress = CommonUtil.bytesToHexString(address);
		int endpoint = CommonUtil.byteToInt(buffer[pos++]);
		int status = CommonUtil.byteToInt(buffer[pos++]);
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		String selection = "address='" + strAddress + "' AND endpoint="
				+ endpoint;
		Cursor cursor = db.query("switch_table", null, selection,
				null, null, null, null);
		long id = -1;
		int type = 0;
		String strName = "";
		String strIeee = "";
		String strSn = "";
		int data1 = 0;
		int online = 0;
		int data2 = 0;
		int data3 = 0;
		int security = 0;
		String path = "";
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
			type = cursor.getInt(1);
			online = cursor.getInt(7);
			strName = cursor.getString(4);
			strIeee = cursor.getString(5);
			strSn = cursor.getString(6);
			data1 = cursor.getInt(9);
			data2 = cursor.getInt(10);
			data3 = cursor.getInt(11);
			path = cursor.getString(12);
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("type", String.valueOf(type));
		values.put("address", strAddress);
		values.put("endpoint", String.valueOf(endpoint));
		values.put("name", strName);
		values.put("ieee", strIeee);
		values.put("sn", strSn);
		values.put("online", String.valueOf(online));
		values.put("state", String.valueOf(status));
		values.put("data1", String.valueOf(data1));
		values.put("data2", String.valueOf(data2));
		values.put("data3", String.valueOf(data3));
		values.put("path", path);
		values.put("security", security);
		if (id >= 0) {
			// Rows of type 81 keep their stored state; listeners still receive the new value
			// through the broadcast below.
			if (type != 81) {
				db.update("switch_table", values, "_id=" + id,
						null);
			}
		}

		if (null != db) {
			db.close();
		}
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(24);
		data.setDataBuffer(String.valueOf(status));
		sendBroadcastResult(data);
	}

	private void respondApacheMinaReceiveGetPowerreport(byte[] buffer) {

		// The raw reply goes out as respond type 25 with no parsing or length check.
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(25);
		data.setDataBuffer(buffer);
		sendBroadcastResult(data);
	}

	private void respondApacheMinaReceiveGetPOWER(byte[] buffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(26);
		data.setDataBuffer(buffer);
		sendBroadcastResult(data);
	}

	/**
	 * The buffer is not read; the method always reports "ok" as respond type 27.
	 */
	private void respondApacheMinaReceiveModifyswitch(byte[] buffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(27);
		data.setDataBuffer("ok");
		sendBroadcastResult(data);

	}

	/**
	 * Same lookup as the status handler; the fourth byte replaces data2 and the row's state and
	 * data1 are kept. Broadcasts respond type 9 "ok".
	 */
	private void respondApacheMinaReceiveGetHue(byte[] buffer) {
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		String strAddress = CommonUtil.bytesToHexString(address);

		int endPoint = CommonUtil.byteToInt(buffer[pos++]);
		int hue = CommonUtil.byteToInt(buffer[pos++]);
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		String selection = "address='" + strAddress + "' AND endpoint="
				+ endPoint;
		Cursor cursor = db.query("switch_table", null, selection,
				null, null, null, null);
		long id = -1;
		int online = 0;
		int type = 0;
		String strName = "";
		String strIeee = "";
		String strSn = "";
		int status = 0;
		int data1 = 0;
		int data3 = 0;
		String path = "";
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
			type = cursor.getInt(1);
			online = cursor.getInt(7);
			strName = cursor.getString(4);
			strIeee = cursor.getString(5);
			strSn = cursor.getString(6);
			status = cursor.getInt(8);
			data1 = cursor.getInt(9);
			data3 = cursor.getInt(11);
			path = cursor.getString(12);
		}
		cursor.close();

		ContentValues values = new ContentValues();
		values.put("type", String.valueOf(type));
		values.put("address", strAddress);
		values.put("endpoint", String.valueOf(endPoint));
		values.put("name", strName);
		values.put("ieee", strIeee);
		values.put("sn", strSn);
		values.put("online", String.valueOf(online));
		values.put("state", String.valueOf(status));
		values.put("data1", String.valueOf(data1));
		// Only data2 comes from the reply; the other two data columns are written back unchanged.
		values.put("data2", String.valueOf(hue));
		values.put("data3", String.valueOf(data3));
		values.put("path", path);

		if (id >= 0) {
			db.update("switch_table", values, "_id=" + id, null);
		}
		if (null != db) {
			db.close();
		}
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(9);
		data.setDataBuffer("ok");
		sendBroadcastResult(data);

	}

	// 饱和度
	private void respondApacheMinaReceiveGetSaturation(byte[] buffer) {
		// Same lookup again; the fourth byte replaces data3 and everything else is written back
		// unchanged. Broadcasts respond type 10 "ok".
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		String strAddress = CommonUtil.bytesToHexString(address);

		int endPoint = CommonUtil.byteToInt(buffer[pos++]);
		int saturation = CommonUtil.byteToInt(buffer[pos++]);
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		String selection = "address='" + strAddress + "' AND endpoint="
				+ endPoint;
		Cursor cursor = db.query("switch_table", null, selection,
				null, null, null, null);
		long id = -1;
		int online = 0;
		int type = 0;
		String strName = "";
		String strIeee = "";
		String strSn = "";
		int status = 0;
		int data1 = 0;
		int data2 = 0;
		String path = "";
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
			type = cursor.getInt(1);
			online = cursor.getInt(7);
			strName = cursor.getString(4);
			strIeee = cursor.getString(5);
			strSn = cursor.getString(6);
			status = cursor.getInt(8);
			data1 = cursor.getInt(9);
			data2 = cursor.getInt(10);
			path = cursor.getString(12);
		}
		cursor.close();

		ContentValues values = new ContentValues();
		values.put("type", String.valueOf(type));
		values.put("address", strAddress);
		values.put("endpoint", String.valueOf(endPoint));
		values.put("name", strName);
		values.put("ieee", strIeee);
		values.put("sn", strSn);
		values.put("online", String.valueOf(online));
		values.put("state", String.valueOf(status));
		values.put("data1", String.valueOf(data1));
		values.put("data2", String.valueOf(data2));
		// data3 receives the new value, while data1 and data2 come from the row read above.
		values.put("data3", String.valueOf(saturation));
		values.put("path", path);

		if (id >= 0) {
			db.update("switch_table", values, "_id=" + id, null);
		}
		if (null != db) {
			db.close();
		}
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(10);
		data.setDataBuffer("ok");
		sendBroadcastResult(data);

	}

	// 定时任务
	private void respondApacheMinaReceiveTimeTaskData(byte[] buffer) {
		// Only checks that the reply is non-empty, then relays it whole as respond type 13.
		if (null == buffer || buffer.length == 0) {
			return;
		}
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(13);
		data.setDataBuffer(buffer);
		sendBroadcastResult(data);

	}

	// 删除定时任务
	private void respondApacheMinaReceiveDelTimeTaskData(byte[] buffer) {

		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;

		// The broadcast text is "result,taskID" from the first two bytes under respond type 14;
		// for example bytes 00 05 give "0,5".
		int result = CommonUtil.byteToInt(buffer[pos++]);

		int taskID = CommonUtil.byteToInt(buffer[pos++]);

		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(14);
		data.setDataBuffer(result + "," + taskID);
		sendBroadcastResult(data);

	}

	// 添加定时任务
	private void respondApacheMinaReceiveAddTimeTaskData(byte[] buffer) {
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;

		// Only the first byte, the task id, is reported, as decimal text under respond type 15.
		int taskID = CommonUtil.byteToInt(buffer[pos++]);

		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(15);
		data.setDataBuffer(taskID + "");
		sendBroadcastResult(data);

	}

	// 修改定时任务
	private void respondApacheMinaReceiveModifyTimeTaskData(byte[] buffer) {

		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;

		// Same "result,taskID" layout as the delete reply, under respond type 16.
		int result = CommonUtil.byteToInt(buffer[pos++]);

		int taskID = CommonUtil.byteToInt(buffer[pos++]);

		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(16);
		data.setDataBuffer(result + "," + taskID);
		sendBroadcastResult(data);
	}

	// 定时任务修改状态结果
	private void respondApacheMinaReceiveTimeTaskChangeState(byte[] buffer) {
		System.out.println("修改状态返回值：：==="
				+ CommonUtil.bytesToHexString(buffer));
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;

		// The byte order here is task id, result, status, yet the broadcast text lists the result
		// first: bytes 03 00 01 give "0,3,1" under respond type 61.
		int taskID = CommonUtil.byteToInt(buffer[pos++]);

		int result = CommonUtil.byteToInt(buffer[pos++]);

		int taskStatus = CommonUtil.byteToInt(buffer[pos++]);

		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(61);
		data.setDataBuffer(result + "," + taskID + "," + taskStatus);
		sendBroadcastResult(data);
	}

	// 情景模式接收
	private void respondApacheMinaReceiveGetProfilesData(byte[] buffer) {
		// Upserts one scene into profiles_table keyed by its hex scene id and broadcasts respond
		// type 17 "ok". Layout: scene id (2 bytes), name length, name, logo byte and an optional
		// status byte.
		if (null == buffer || buffer.length == 0) {
			return;
		}
		System.out.println(CommonUtil.bytesToHexString(buffer));
		int pos = 0;
		byte[] profilesId = new byte[2];
		profilesId[0] = buffer[pos++];
		profilesId[1] = buffer[pos++];
		String strProfilesId = CommonUtil.bytesToHexString(profilesId);

		int nameLen = CommonUtil.byteToInt(buffer[pos++]);
		// Covers the name and the logo byte that follows it.
		if (!isInBounds(buffer, pos, Math.max(nameLen, 0) + 1)) {
			return;
		}
		String strName = "";
		if (nameLen > 0) {
			byte[] name = new byte[nameLen];
			for (int i = 0; i < nameLen; i++) {
				name[i] = buffer[pos++];
			}
			strName = CommonUtil.bytesToUtf8String(name);
		}
		int logo = CommonUtil.byteToInt(buffer[pos++]);
		int status = 0;
		// The status byte is read only when the reply is exactly 5 + nameLen bytes. Example: with
		// name length 3, an 8-byte reply carries status at offset 7, while a 7-byte reply, or any
		// other length, leaves status 0.
		if ((buffer.length + 2) == (6 + 1 + nameLen)) {
			status = CommonUtil.byteToInt(buffer[pos++]);
		}
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		String selection = "sceneid='" + strProfilesId + "'";
		Cursor cursor = db.query("profiles_table", null,
				selection, null, null, null, null);
		long id = -1;
		// Only the first matching scene row is looked at and updated.
		if (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("sceneid", strProfilesId);
		values.put("scenename", strName);
		values.put("scenelogo", logo);
		values.put("scenestatus", status);
		if (id == -1) {
			db.insert("profiles_table", null, values);
		} else {
			id = db.update("profiles_table", values, "_id=" + id,
					null);
		}
		if (null != db) {
			db.close();
		}
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(17);
		data.setDataBuffer("ok");
		sendBroadcastResult(data);
	}

	// 情景模式详细接收
	private void respondApacheMinaReceiveGetProfilesDetailData(byte[] buffer) {
		// Replaces the whole profiles_switch_table, not just this scene's rows, with the lights
		// listed in the reply, each 9 bytes: address (2), endpoint, type (2), status, level, hue
		// and saturation. Broadcasts respond type 18 "ok".
		if (null == buffer || buffer.length == 0) {
			return;
		}

		int pos = 0;
		byte[] profilesId = new byte[2];
		profilesId[0] = buffer[pos++];
		profilesId[1] = buffer[pos++];
		String strProfilesId = CommonUtil.bytesToHexString(profilesId);

		int lightNumber = CommonUtil.byteToInt(buffer[pos++]);
		// Example: 2 lights need 18 bytes after the count byte, so a 21-byte reply passes and a
		// 20-byte one returns before anything changes.
		if (!isInBounds(buffer, pos, Math.max(lightNumber, 0) * 9)) {
			return;
		}

		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		// The delete runs only after the bounds check has passed, so a short reply leaves the old
		// table contents in place.
		db.delete("profiles_switch_table", null, null);
		for (int i = 0; i < lightNumber; i++) {
			byte[] address = new byte[2];
			address[0] = buffer[pos++];
			address[1] = buffer[pos++];
			String strAddress = CommonUtil.bytesToHexString(address);
			int endPoint = CommonUtil.byteToInt(buffer[pos++]);

			byte[] device = new byte[2];
			device[0] = buffer[pos++];
			device[1] = buffer[pos++];
			int deviceType = CommonUtil.wordToInt(device);
			int status = CommonUtil.byteToInt(buffer[pos++]);
			int level = CommonUtil.byteToInt(buffer[pos++]);
			int hue = CommonUtil.byteToInt(buffer[pos++]);
			int saturation = CommonUtil.byteToInt(buffer[pos++]);

			ContentValues values = new ContentValues();
			values.put("type", String.valueOf(deviceType));
			values.put("address", strAddress);
			values.put("endpoint", String.valueOf(endPoint));
			values.put("state", String.valueOf(status));
			values.put("level", String.valueOf(level));
			values.put("hue", String.valueOf(hue));
			values.put("saturation", String.valueOf(saturation));
			values.put("sceneid", strProfilesId);
			db.insert("profiles_switch_table", null, values);
		}
		if (null != db) {
			db.close();
		}
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(18);
		data.setDataBuffer("ok");
		sendBroadcastResult(data);

	}

	// 添加或者修改场景
	private void respondApacheMinaReceiveAddProfiles(byte[] buffer) {
		// Same scene upsert as the request-57 handler, but the status byte is required and covered
		// together with the logo by the +2 in the bounds check; the status is broadcast back as
		// text under respond type 20.
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		byte[] profilesId = new byte[2];
		profilesId[0] = buffer[pos++];
		profilesId[1] = buffer[pos++];
		String strProfilesId = CommonUtil.bytesToHexString(profilesId);

		int nameLen = CommonUtil.byteToInt(buffer[pos++]);
		// Example: name length 4 needs 6 bytes from offset 3, so the reply must be at least 9
		// bytes.
		if (!isInBounds(buffer, pos, Math.max(nameLen, 0) + 2)) {
			return;
		}
		String strName = "";
		if (nameLen > 0) {
			byte[] name = new byte[nameLen];
			for (int i = 0; i < nameLen; i++) {
				name[i] = buffer[pos++];
			}
			strName = CommonUtil.bytesToUtf8String(name);
		}
		int logo = CommonUtil.byteToInt(buffer[pos++]);

		int status = CommonUtil.byteToInt(buffer[pos++]);
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		String selection = "sceneid='" + strProfilesId + "'";
		Cursor cursor = db.query("profiles_table", null,
				selection, null, null, null, null);
		long id = -1;
		if (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("sceneid", strProfilesId);
		values.put("scenename", strName);
		values.put("scenelogo", logo);
		values.put("scenestatus", status);
		if (id == -1) {
			db.insert("profiles_table", null, values);
		} else {
			id = db.update("profiles_table", values, "_id="
					+ id, null);
		}
		if (null != db) {
			db.close();
		}

		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(20);
		data.setDataBuffer(status + "");
		sendBroadcastResult(data);
	}

	// 删除场景
	private void respondApacheMinaReceiveDelProfiles(byte[] buffer) {
		// Nothing is removed from the database here; the scene id and name are only reported.
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		byte[] profilesId = new byte[2];
		profilesId[0] = buffer[pos++];
		profilesId[1] = buffer[pos++];
		String strProfilesId = CommonUtil.bytesToHexString(profilesId);
		int nameLen = CommonUtil.byteToInt(buffer[pos++]);
		String strName = "";
		if (nameLen > 0) {
			if (!isInBounds(buffer, pos, nameLen)) {
				return;
			}
			byte[] name = new byte[nameLen];
			System.arraycopy(buffer, pos, name, 0, nameLen);
			pos += nameLen;
			strName = CommonUtil.bytesToUtf8String(name);
		}
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(21);
		// Example: scene id bytes 00 07 and name "ab" give "0007;ab", with the id in hex from
		// CommonUtil.
		data.setDataBuffer(strProfilesId + ";" + strName);
		sendBroadcastResult(data);
	}

	// 动力插座查询电量接收
	private void respondApacheMinaReceiveGetMotionPower(byte[] buffer) {
		// Only the fourth byte is used, broadcast as decimal text under respond type 33; nothing
		// is stored.
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		CommonUtil.bytesToHexString(address);
		CommonUtil.byteToInt(buffer[pos++]);
		int motionSocket = CommonUtil.byteToInt(buffer[pos++]);
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(33);
		data.setDataBuffer(motionSocket + "");
		sendBroadcastResult(data);
	}

	/**
	 * The respond type is set, but no data buffer is attached before broadcasting.
	 */
	private void respondApacheMinaReceiveSwitchStatus(byte[] buffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(27);
		sendBroadcastResult(data);
	}

	/**
	 * There is no empty check, so the reply must hold at least three bytes; byte 2 is broadcast as
	 * text under respond type 32.
	 */
	private void respondApacheMinaControlSwitch(byte[] buffer) {
		int pos = 0;
		byte[] srcAddr = new byte[2];
		srcAddr[0] = buffer[pos++];
		srcAddr[1] = buffer[pos++];
		CommonUtil.bytesToHexString(srcAddr);
		int result = CommonUtil.byteToInt(buffer[pos++]);
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(32);
		data.setDataBuffer(result + "");
		sendBroadcastResult(data);
	}

	/**
	 * Same three-byte layout as the control reply; the result byte goes out under respond type 34.
	 */
	private void respondApacheMinaCancleSwitch(byte[] buffer) {
		int pos = 0;
		byte[] srcAddr = new byte[2];
		srcAddr[0] = buffer[pos++];
		srcAddr[1] = buffer[pos++];
		CommonUtil.bytesToHexString(srcAddr);
		int result = CommonUtil.byteToInt(buffer[pos++]);
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(34);
		data.setDataBuffer(result + "");
		sendBroadcastResult(data);
	}

	/**
	 * Reads a source address and endpoint, then a destination address and endpoint (6 bytes, with
	 * no empty check), and upserts the destination's switch_table row. Broadcasts respond type 35
	 * "ok"; an unknown destination gets a new row with type 0 and an empty name.
	 */
	private void respondApacheMinaQuerySwitch(byte[] buffer) {
		int pos = 0;
		byte[] srcAddr = new byte[2];
		srcAddr[0] = buffer[pos++];
		srcAddr[1] = buffer[pos++];
		CommonUtil.bytesToHexString(srcAddr);
		int strPoint = CommonUtil.byteToInt(buffer[pos++]);

		byte[] dstAddr = new byte[2];
		dstAddr[0] = buffer[pos++];
		dstAddr[1] = buffer[pos++];
		String Address = CommonUtil.bytesToHexString(dstAddr);
		int endPoint = CommonUtil.byteToInt(buffer[pos++]);

		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		String selection = "address='" + Address + "' AND endpoint="
				+ endPoint;
		Cursor cursor = db.query("switch_table", null, selection,
				null, null, null, null);
		long id = -1;
		int type = 0;
		String strName = "";
		int online = 0;
		int status = 0;
		String strIeee = "";
		String strSn = "";
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
			type = cursor.getInt(1);
			online = cursor.getInt(7);
			status = cursor.getInt(8);
			strName = cursor.getString(4);
			strIeee = cursor.getString(5);
			strSn = cursor.getString(6);
			cursor.getInt(9);
			cursor.getInt(10);
			cursor.getInt(11);
		}
		cursor.close();

		ContentValues values = new ContentValues();
		values.put("type", String.valueOf(type));
		values.put("address", Address);
		values.put("endpoint", String.valueOf(endPoint));
		values.put("name", strName);
		values.put("ieee", strIeee);
		values.put("sn", strSn);
		values.put("online", String.valueOf(online));
		values.put("state", String.valueOf(status));
		values.put("data1", String.valueOf(0));
		values.put("data2", String.valueOf(0));
		values.put("data3", String.valueOf(0));
		// data1 to data3 are reset to 0, and path receives the source endpoint as text.
		values.put("path", String.valueOf(strPoint));

		if (id == -1) {
			db.insert("switch_table", null, values);
		} else {
			id = db.update("switch_table", values, "_id=" + id,
					null);
		}
		if (null != db) {
			db.close();
		}

		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(35);
		data.setDataBuffer("ok");
		sendBroadcastResult(data);
	}

	/**
	 * Decodes one attribute report. For stored rows of types 263 to 266 and 770 it rewrites data1
	 * and data2, the attribute ids and security, then may broadcast respond types 22, 23, 58 and
	 * 59. Layout: address (2), endpoint, attribute id (2), attribute count, first attribute type
	 * (2), a width code and value, then an optional second type, code and value.
	 */
	private void respondApacheMinaReceiveGetSensor(byte[] buffer) {
		if (null == buffer || buffer.length == 0) {
			return;
		}
		int attrTyoe2 = 0;
		int data2 = 0;
		int data1 = 0;
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		String strAddress = CommonUtil.bytesToHexString(address);

		int endPoint = CommonUtil.byteToInt(buffer[pos++]);

		byte[] attr = new byte[2];
		attr[0] = buffer[pos++];
		attr[1] = buffer[pos++];
		int attrID = CommonUtil.wordToInt(attr);

		int attrNumber = CommonUtil.byteToInt(buffer[pos++]);

		byte[] attrtype = new byte[2];
		attrtype[0] = buffer[pos++];
		attrtype[1] = buffer[pos++];
		int attrTyoe1 = CommonUtil.wordToInt(attrtype);

		// The code byte decides the width of the value: 0x29 and 0x21 read a 16-bit word and 0x20
		// one byte. Any other code reads nothing and leaves data1 at 0, which also shifts where a
		// second attribute is read from.
		int iASCIICode = CommonUtil.byteToInt(buffer[pos++]);
		if (iASCIICode == 0x29) {
			byte[] value = new byte[2];
			value[0] = buffer[pos++];
			value[1] = buffer[pos++];
			data1 = CommonUtil.wordToInt(value);
		} else if (iASCIICode == 0x21) {
			byte[] value = new byte[2];
			value[0] = buffer[pos++];
			value[1] = buffer[pos++];
			data1 = CommonUtil.wordToInt(value);
		} else if (iASCIICode == 0x20) {
			data1 = CommonUtil.byteToInt(buffer[pos++]);
		}
		// A second attribute is read only when the count byte is 2; other counts leave attrTyoe2
		// and data2 at 0.
		if (attrNumber == 0x02) {
			byte[] attrtype2 = new byte[2];
			attrtype2[0] = buffer[pos++];
			attrtype2[1] = buffer[pos++];
			attrTyoe2 = CommonUtil.wordToInt(attrtype2);
			int iASCIICode2 = CommonUtil.byteToInt(buffer[pos++]);
			if (iASCIICode2 == 0x29) {
				byte[] value = new byte[2];
				value[0] = buffer[pos++];
				value[1] = buffer[pos++];
				data2 = CommonUtil.wordToInt(value);
			} else if (iASCIICode2 == 0x21) {
				byte[] value = new byte[2];
				value[0] = buffer[pos++];
				value[1] = buffer[pos++];
				// For the second value only the 0x21 and 0x20 widths are multiplied by 100, while
				// 0x29 keeps the raw word. Example: code 0x20 with byte 5 gives data2 500.
				data2 = CommonUtil.wordToInt(value) * 100;
			} else if (iASCIICode2 == 0x20) {
				data2 = CommonUtil.byteToInt(buffer[pos++]) * 100;
			}
		}
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		String selection = "address='" + strAddress + "' AND endpoint="
				+ endPoint;
		Cursor cursor = db.query("switch_table", null, selection,
				null, null, null, null);
		long id = -1;
		int online = 0;
		int type = 0;
		String strName = "";
		String strIeee = "";
		String strSn = "";
		int status = 0;
		int data_col1 = 0;
		int data_col2 = 0;
		int data3 = 0;
		String path = "";
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
			type = cursor.getInt(1);
			online = cursor.getInt(7);
			strName = cursor.getString(4);
			strIeee = cursor.getString(5);
			strSn = cursor.getString(6);
			status = cursor.getInt(8);
			data_col1 = cursor.getInt(9);
			data_col2 = cursor.getInt(10);
			data3 = cursor.getInt(11);
			path = cursor.getString(12);
			cursor.getInt(16);
		}
		cursor.close();
		// The check uses the type read from the database, so an address with no row (type 0) skips
		// this block and only the checks after it apply.
		if (type == 263 || type == 264
				|| type == 265
				|| type == 266
				|| type == 770) {

			ContentValues values = new ContentValues();
			values.put("type", String.valueOf(type));
			values.put("address", strAddress);
			values.put("endpoint", String.valueOf(endPoint));
			values.put("name", strName);
			values.put("ieee", strIeee);
			values.put("sn", strSn);
			values.put("online", String.valueOf(online));
			values.put("state", String.valueOf(status));
			// Which new value lands where depends on attribute id and count: 0x402 with two
			// attributes writes both, 0x402 with one replaces only data1, 0x405 with one puts the
			// value into data2, and any other case keeps the stored pair.
			if (attrID == 0x402 && attrNumber == 0x02) {
				values.put("data1", String.valueOf(data1));
				values.put("data2", String.valueOf(data2));
			} else if (attrID == 0x402 && attrNumber == 0x01) {
				values.put("data1", String.valueOf(data1));
				values.put("data2", String.valueOf(data_col2));
			} else if (attrID == 0x405 && attrNumber == 0x01) {
				values.put("data1", String.valueOf(data_col1));
				values.put("data2", String.valueOf(data1));
			} else {
				values.put("data1", String.valueOf(data_col1));
				values.put("data2", String.valueOf(data_col2));
			}
			// The first put is always overwritten by the if/else that follows; security ends as 1
			// only for attribute 0x406.
			values.put("security", 0);
			if (attrID == 0x406) {
				values.put("security", 1);
			} else {
				values.put("security", 0);
			}
			values.put("data3", String.valueOf(data3));
			values.put("attrid", attrID);
			values.put("attrtype1", attrTyoe1);
			values.put("attrtype2", attrTyoe2);
			values.put("path", path);

			if (id >= 0) {
				db.update("switch_table", values, "_id=" + id,
						null);
			}

			NetworkServiceRespondData data = new NetworkServiceRespondData();
			data.setRespondType(22);
			data.setDataBuffer("ok");
			sendBroadcastResult(data);

			// The alarm path skips type 770 and needs attribute 0x406 with a value of 1; it logs
			// the row with the current local time in yyyy-MM-dd HH:mm:ss form and broadcasts the
			// device name as respond type 23.
			if (type != 770) {
				if (attrID == 0x406) {
					NetworkServiceRespondData securityData = new NetworkServiceRespondData();
					securityData.setRespondType(23);
					securityData.setDataBuffer(strName);
					if (data1 == 1) {
						// An alarm is kept in alarm_log_table, where the alarm log reads it on a
						// local connection (AlarmLogActivity.getInAralmlog).
						ContentValues log = new ContentValues();
						log.put("address", strAddress);
						log.put("endpoint", endPoint);
						log.put("name", strName);
						log.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
						db.insert("alarm_log_table", null, log);
						sendBroadcastResult(securityData);
					}
				}
			}
		}
		// Independent of the stored type: attribute type 8 broadcasts the first value as text
		// under respond type 58.
		if (attrTyoe1 == 8) {
			NetworkServiceRespondData pdata = new NetworkServiceRespondData();
			pdata.setRespondType(58);
			pdata.setDataBuffer(String.valueOf(data1));
			sendBroadcastResult(pdata);
		}

		// Example broadcast text for respond type 59: address "1a2b", endpoint 1 and value 37 give
		// "1a2b|1|37".
		if (attrID == 0xB04 && attrTyoe1 == 0x50B) {
			NetworkServiceRespondData pdata = new NetworkServiceRespondData();
			pdata.setRespondType(59);
			pdata.setDataBuffer(strAddress + "|" + endPoint + "|" + data1);
			sendBroadcastResult(pdata);
		}

		// Closed last because the alarm insert above reuses the same handle.
		if (null != db) {
			db.close();
		}
	}

	/**
	 * Maps the first byte, a result code, to the respond type of the operation it answers and
	 * always attaches "ok". Codes with no case leave whatever respond type a new
	 * NetworkServiceRespondData starts with.
	 */
	private void respondApacheMinaReceiveNull(byte[] buffer) {
		if (null == buffer || buffer.length == 0) {
			return;
		}
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		int errorInfo = CommonUtil.byteToInt(buffer[0]);
		switch (errorInfo) {
		case 1:
			// Code 1 reuses respond type 3, the device-sync result, but carries "ok" instead of a
			// row id, so type-3 listeners can receive either form.
			data.setRespondType(3);
			break;
		case 2:
			data.setRespondType(36);
			break;
		case 5:
			data.setRespondType(65);
			break;
		case 14:
			data.setRespondType(17);
			break;
		case 17:
			data.setRespondType(60);
			break;
		case 18:
			data.setRespondType(30);
			break;
		case 20:
			data.setRespondType(56);
			break;

		default:
			break;
		}
		data.setDataBuffer("ok");
		sendBroadcastResult(data);
	}

	/**
	 * Parses a camera record and upserts it into switch_table, matched on data2 equal to the sin
	 * string, storing pwd in data1, sin in data2 and account in data3. Layout after a skipped
	 * 3-byte header: device type (2), then four length-prefixed strings, sin, account, name and
	 * pwd. Respond type 31 "ok" is sent whether or not the type passes checkLegalType.
	 */
	private void respondApacheMinaReceiveCamera(byte[] buffer) {

		if (null == buffer || buffer.length == 0) {
			return;
		}
		int pos = 0;
		// Three header bytes are skipped without being read.
		pos++;
		pos++;
		pos++;

		byte[] device = new byte[2];
		device[0] = buffer[pos++];
		device[1] = buffer[pos++];
		int deviceType = CommonUtil.wordToInt(device);

		int sinlen = CommonUtil.byteToInt(buffer[pos++]);
		// Each of the first three checks also covers the next length byte, so reading it stays
		// inside the buffer; the pwd check covers only its own bytes.
		if (!isInBounds(buffer, pos, Math.max(sinlen, 0) + 1)) {
			return;
		}
		String strSin = "";
		if (sinlen > 0) {
			byte[] sinbt = new byte[sinlen];
			System.arraycopy(buffer, pos, sinbt, 0, sinlen);
			pos += sinlen;
			strSin = CommonUtil.bytesToUtf8String(sinbt);
		}

		int accountlen = CommonUtil.byteToInt(buffer[pos++]);
		if (!isInBounds(buffer, pos, Math.max(accountlen, 0) + 1)) {
			return;
		}
		String strAccount = "";
		if (accountlen > 0) {
			byte[] accountbt = new byte[accountlen];
			System.arraycopy(buffer, pos, accountbt, 0, accountlen);
			pos += accountlen;
			strAccount = CommonUtil.bytesToUtf8String(accountbt);
		}

		int namelen = CommonUtil.byteToInt(buffer[pos++]);
		if (!isInBounds(buffer, pos, Math.max(namelen, 0) + 1)) {
			return;
		}
		String strName = "";
		if (namelen > 0) {
			byte[] name = new byte[namelen];
			System.arraycopy(buffer, pos, name, 0, namelen);
			pos += namelen;
			strName = CommonUtil.bytesToUtf8String(name);
		}

		int pwdlen = CommonUtil.byteToInt(buffer[pos++]);
		if (!isInBounds(buffer, pos, Math.max(pwdlen, 0))) {
			return;
		}
		String strPwd = "";
		if (pwdlen > 0) {
			byte[] pwd = new byte[pwdlen];
			System.arraycopy(buffer, pos, pwd, 0, pwdlen);
			pos += pwdlen;
			strPwd = CommonUtil.bytesToUtf8String(pwd);
		}

		if (CommonDefined.SwitchType.checkLegalType(deviceType)) {
			DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
			SQLiteDatabase db = dataBaseHelper.getDatabase();
			// strSin is bound as a query argument instead of being spliced into the SQL text, so
			// any characters in it match literally.
			String selection = "data2=?";
			Cursor cursor = db.query("switch_table", null,
					selection, new String[] { strSin }, null, null, null);
			long id = -1;
			while (cursor.moveToNext()) {
				id = cursor.getInt(0);
			}
			cursor.close();

			ContentValues values = new ContentValues();
			values.put("type", String.valueOf(deviceType));
			values.put("address", String.valueOf(0));
			values.put("endpoint", String.valueOf(0));
			values.put("name", strName);
			values.put("ieee", String.valueOf(0));
			values.put("sn", String.valueOf(0));
			values.put("online", String.valueOf(0));
			values.put("state", String.valueOf(0));
			// Camera rows reuse the switch columns: address, endpoint, ieee, sn, online and state
			// are all "0".
			values.put("data1", strPwd);
			values.put("data2", strSin);
			values.put("data3", strAccount);
			values.put("path", "");
			if (id == -1) {
				db.insert("switch_table", null, values);
			} else {
				db.update("switch_table", values, "_id=" + id,
						null);
			}
			db.close();
		}
		// Sent even when the device type fails checkLegalType and nothing was stored.
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(31);
		data.setDataBuffer("ok");
		sendBroadcastResult(data);
	}

	/*********** 查询区域信息 *************/
	public void respondApacheMinaGetAreaInfo(byte[] buffer) {
		// Decodes the leading byte and the area name but keeps neither and broadcasts nothing.
		if (null != buffer && buffer.length != 0) {
			int pos = 0;
			CommonUtil.byteToInt(buffer[pos++]);
			int nameLen = CommonUtil.byteToInt(buffer[pos++]);
			if (nameLen > 0 && isInBounds(buffer, pos, nameLen)) {
				byte[] name = new byte[nameLen];
				System.arraycopy(buffer, pos, name, 0, nameLen);
				CommonUtil.bytesToUtf8String(name);
			}
		}
	}

	/************ 查询区域包含的设备信息 ************/
	public void respondApacheMinaGetAreaDeviceInfo(byte[] buffer) {
		// Reads a leading byte, an address and an endpoint, then discards them; no broadcast is
		// sent.
		if (null != buffer && buffer.length != 0) {
			int pos = 0;
			CommonUtil.byteToInt(buffer[pos++]);
			byte[] address = new byte[2];
			address[0] = buffer[pos++];
			address[1] = buffer[pos++];
			CommonUtil.bytesToHexString(address);
			CommonUtil.byteToInt(buffer[pos++]);
		}
	}

	public void respondApacheMinaGetMainframeTime(byte[] buffer) {
		// Relayed raw under respond type 38; request 101 uses 39, 103 uses 41 and 102 uses 42, all
		// without parsing.
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(38);
		data.setDataBuffer(buffer);
		sendBroadcastResult(data);
	}

	private void respondApacheMinaGetMainframeTimeResult(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(39);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	// 远程主机断开连接
	private void remoteDisconnection(byte[] dataByteBuffer) {
		// The server-side disconnect reply is only broadcast; the client's session is left as it
		// is.
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(41);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	// 获取所有报警记录
	public void respondApacheMinaGetAlarmLog(byte[] buffer) {
		// Alarm records arrive raw; parsing is left to whoever listens for respond type 42.
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(42);
		data.setDataBuffer(buffer);
		sendBroadcastResult(data);
	}

	// 添加联动
	public void respondApacheMinaAddLinkage(byte[] buffer) {
		// Needs at least four bytes: an address, then two single bytes that are read and discarded
		// before an empty respond type 43 is sent.
		if (null != buffer && buffer.length != 0) {
			int pos = 0;
			byte[] srcAddr = new byte[2];
			srcAddr[0] = buffer[pos++];
			srcAddr[1] = buffer[pos++];
			CommonUtil.bytesToHexString(srcAddr);

			CommonUtil.byteToInt(buffer[pos++]);
			CommonUtil.byteToInt(buffer[pos++]);
			NetworkServiceRespondData data = new NetworkServiceRespondData();
			data.setRespondType(43);
			data.setDataBuffer("");
			sendBroadcastResult(data);
		}
	}

	// 查询联动
	public void respondApacheMinaQueryLinkage(byte[] buffer) {
		// Walks a 10-byte header up to the destination count, then dstNum 4-byte destinations and
		// a 2-byte profile, all read and discarded, before broadcasting the same empty respond
		// type 43 as the add reply.
		if (null != buffer && buffer.length != 0) {
			int pos = 0;
			CommonUtil.byteToInt(buffer[pos++]);
			byte[] srcAddr = new byte[2];
			srcAddr[0] = buffer[pos++];
			srcAddr[1] = buffer[pos++];
			CommonUtil.bytesToHexString(srcAddr);
			CommonUtil.byteToInt(buffer[pos++]);
			CommonUtil.byteToInt(buffer[pos++]);
			CommonUtil.byteToInt(buffer[pos++]);

			byte[] attrId = new byte[2];
			attrId[0] = buffer[pos++];
			attrId[1] = buffer[pos++];
			CommonUtil.bytesToHexString(attrId);
			CommonUtil.byteToInt(buffer[pos++]);
			int dstNum = CommonUtil.byteToInt(buffer[pos++]);// 目的数量
			// Example: 3 destinations need 14 bytes from offset 10, so the reply must be at least
			// 24 bytes long.
			if (!isInBounds(buffer, pos, Math.max(dstNum, 0) * 4 + 2)) {
				return;
			}

			for (int i = 0; i < dstNum; i++) {
				byte[] addressByte = new byte[2];
				addressByte[0] = buffer[pos++];
				addressByte[1] = buffer[pos++];
				CommonUtil.bytesToHexString(addressByte);
				CommonUtil.byteToInt(buffer[pos++]);
				CommonUtil.byteToInt(buffer[pos++]);
			}

			byte[] profile = new byte[2];
			profile[0] = buffer[pos++];
			profile[1] = buffer[pos++];
			CommonUtil.bytesToHexString(profile);

			NetworkServiceRespondData data = new NetworkServiceRespondData();
			data.setRespondType(43);
			data.setDataBuffer("");
			sendBroadcastResult(data);
		}
	}

	// 主机日志打印
	private void respondApacheMinaGetMainError(byte[] dataByteBuffer) {
		// Raw host error text or bytes are relayed under respond type 64 for display elsewhere.
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(64);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	private void respondApacheMinaAddLink(byte[] dataByteBuffer) {
		// Link replies are relayed raw: add as 55, update as 57, add device as 62 and query device
		// as 63.
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(55);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	private void respondApacheMinaAddLinkDevice(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(62);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	private void respondApacheMinaUpdateLink(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(57);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	private void respondApacheMinaProfileSetLinkageStatus(byte[] dataByteBuffer) {
		// Scene linkage and switch replies are relayed raw under respond types 48 to 54 without
		// touching the database.
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(50);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	// 查询联动设备信息返回
	private void respondApacheMinaQueryLinkDevice(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(63);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	private void respondApacheMinaGetProfileDelLinkage(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(52);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	private void respondApacheMinaGetProfileDelSwitch(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(53);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	private void respondApacheMinaGetProfileAddSwitch(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(54);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	private void respondApacheMinaGetProfileSwitch(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(49);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	private void respondApacheMinaGetProfileLinkage(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(48);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	// 固件版本号查询
	private void respondApacheMinaGetFirmwareVerson(byte[] dataByteBuffer) {
		// Firmware replies are relayed raw: version as 44, file list as 45, update as 46 and
		// progress as 47.
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(44);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	// 固件列表查询
	private void respondApacheMinaGetFirmwareFile(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(45);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	// 固件升级
	private void respondApacheMinaUpdateFirmware(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(46);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	// 固件进度
	private void respondApacheMinaGetFirmwareProgress(byte[] dataByteBuffer) {
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(47);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}
	//红外码
	private void respondApacheMinaGetIRStudyCode(byte[] dataByteBuffer) {
		// Learned IR codes are relayed raw under respond type 69.
		NetworkServiceRespondData data = new NetworkServiceRespondData();
		data.setRespondType(69);
		data.setDataBuffer(dataByteBuffer);
		sendBroadcastResult(data);
	}

	/**
	 * True when len bytes starting at pos fit inside buffer. It is written as len <= length - pos
	 * so that pos + len cannot overflow. Example: length 10, pos 8, len 2 is true while len 3 is
	 * false; len 0 at pos 10 is allowed.
	 */
	private static boolean isInBounds(byte[] buffer, int pos, int len) {
		return len >= 0 && pos >= 0 && pos <= buffer.length
				&& len <= buffer.length - pos;
	}

	/**
	 * Every result leaves as one broadcast with this action and the data under the
	 * "broadcast_data" key; receivers must register for this exact action string and read that
	 * key.
	 */
	private void sendBroadcastResult(NetworkServiceRespondData data) {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("broadcast_data", data);
		resultIntent.putExtras(bundle);
		resultIntent.setAction("android.intent.action.network_service_response");
		sendBroadcast(resultIntent);
	}

	/**
	 * @return true if any network is connected
	 */
	public static boolean isNetworkAvailable(Context _context) {
		// Walks every network ConnectivityManager reports and returns true at the first one in
		// CONNECTED state; a missing service or a null list gives false. It is static, so callers
		// do not need a running service.
		ConnectivityManager connectivityManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
