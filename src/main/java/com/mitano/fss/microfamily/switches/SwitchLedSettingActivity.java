/*
 * Settings screen for one lamp, identified by the address and endpoint passed in the Intent. It
 * lets the user set brightness with a seek bar, colour with a ColourPicker, and a default on/off
 * state with a switch. Each query or change is sent the same way: a NetworkServiceRequestData
 * holding a numeric request type and an encoded buffer goes to the network service through
 * startService. Replies come back as broadcasts to NetworkServiceReceiver, which is registered in
 * onResume and unregistered in onPause. Replies 7, 9 and 10 re-read the lamp's row in switch_table
 * and refresh the views. Reply 28 sets the switch, and reply 37 closes the progress dialog.
 */
package com.mitano.fss.microfamily.switches;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ColourPicker;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.kyleduo.switchbutton.SwitchButton;

@SuppressLint("ClickableViewAccessibility")
public class SwitchLedSettingActivity extends SherlockActivity implements
		View.OnClickListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener {

	private String address;
	private int endpoint;
	private String name;

	private ColourPicker picker;
	private SeekBar seekBar;
	private SwitchButton stateBtn;

	private int mCurrentHue = 0;
	private int mCurrentSat = 0;
	/**
	 * The floor 0x09 + 0x34 (61) is the default level and the lowest value onProgressChanged will
	 * store.
	 */
	private int mCurrentLevel = 0x09 + 0x34;

	private CustomProgressDialog mProgressDialog = null;

	/** Android Broadcast Receiver */
	private NetworkServiceReceiver mNetworkReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.led_setting_layout);

		Intent intent = getIntent();
		address = intent.getStringExtra("address");
		endpoint = intent.getIntExtra("endpoint", 0);
		name = intent.getStringExtra("titlename");

		// If an extra is missing, the defaults are used: level 61, hue 0 and saturation 0.
		mCurrentLevel = intent.getIntExtra("level", 0x09 + 0x34);
		mCurrentHue = intent.getIntExtra("hue", 0);
		mCurrentSat = intent.getIntExtra("sat", 0);

		/** Views */
		picker = (ColourPicker) findViewById(R.id.id_led_popup_window_colourpicker);
		// The picker preview shows the values passed in the Intent until the query replies update
		// them.
		picker.upDateColorPreivew(CommonUtil.intToByte(mCurrentHue),
				CommonUtil.intToByte(mCurrentSat));
		picker.setOnTouchListener(this);

		seekBar = (SeekBar) findViewById(R.id.id_led_popup_window_seekbar);
		seekBar.setProgress(mCurrentLevel);
		seekBar.setOnSeekBarChangeListener(this);

		stateBtn = (SwitchButton) findViewById(R.id.id_led_state_btn);
		stateBtn.setOnCheckedChangeListener(this);

		// Only the default-state query shows a progress dialog. The three get requests that follow
		// run without one, and their replies arrive later through the receiver.
		requestApacheMinaDefaultState();

		getLedLevel();
		getHueLevel();
		getSatLevel();

		TitleActivity titleActivity = new TitleActivity(this);
		titleActivity.initBackTitle();
		titleActivity.setTitleName(" " + name + "设置");
	}

	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The listener is swapped out while the switch is set from a reply
		// (handleExtentDefaultState), so only user toggles reach this method and send a set
		// request.
		stateBtn.setChecked(isChecked);
		ChangeDefaultStatus(isChecked);
	}

	@Override
	public void onResume() {
		super.onResume();

		/** Android Broadcast Receiver */
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver, intentFilter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is dismissed on pause. Because the receiver is also unregistered here,
		// replies that arrive while the screen is paused are not handled.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		/** Android Broadcast Receiver */
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends the default on/off state as request type 24, with true encoded as 0x01 and false as
	 * 0x00.
	 */
	public void ChangeDefaultStatus(boolean status) {

		int state = 0x00;
		if (status) {
			state = 0x01;
		} else {
			state = 0x00;
		}
		SettingPreference spf = SettingPreference.getInstance(this);
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData.setRequestType(24);
		byte buf[] = SwitchProtocolEncode.encodeSwitchSet(spf, address,
				endpoint, state);
		requestData.setDataBuffer(buf);
		// Every request uses the same start action and puts the serialized request under the
		// "request_data" extra.
		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**
	 * 获取默认状态
	 */
	public void requestApacheMinaDefaultState() {

		// Any dialog still showing is dismissed first, so only one dialog is held in
		// mProgressDialog.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		/** 显示progress dialog程序执行缓冲画面 */
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_query_switch_status_default));
		mProgressDialog.show();

		SettingPreference spf = SettingPreference
				.getInstance(SwitchLedSettingActivity.this);

		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		// The reply to this request type 29 is handled as broadcast type 28, which also closes
		// this dialog.
		requestData.setRequestType(29);
		byte buff[] = SwitchProtocolEncode.encodeDefaultState(spf, address,
				endpoint);
		requestData.setDataBuffer(buff);

		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**
	 * Request type 6. The type 7 reply makes handleGetLedLevelResult read the level from the
	 * database, not from the reply data.
	 */
	public void getLedLevel() {
		SettingPreference spf = SettingPreference.getInstance(this);
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData.setRequestType(6);
		byte buf[] = SwitchProtocolEncode.encodeGetLevel(spf, address, endpoint);
		requestData.setDataBuffer(buf);
		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**
	 * Request type 8. Its type 9 reply refreshes the hue from the database.
	 */
	public void getHueLevel() {
		SettingPreference spf = SettingPreference.getInstance(this);
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData.setRequestType(8);
		byte buf[] = SwitchProtocolEncode.encodeGetHue(spf, address, endpoint);
		requestData.setDataBuffer(buf);
		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**
	 * Request type 9. Its type 10 reply refreshes the saturation from the database.
	 */
	public void getSatLevel() {
		SettingPreference spf = SettingPreference.getInstance(this);
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData.setRequestType(9);
		byte buf[] = SwitchProtocolEncode.encodeGetSaturation(spf, address,
				endpoint);
		requestData.setDataBuffer(buf);
		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**
	 * 程序扩展属性Default状态
	 */
	public void handleExtentDefaultState(String buffer) {
		// The dialog closes on every reply. An empty buffer changes nothing else. Other text goes
		// through Integer.parseInt, which throws on non-numeric input. Values other than 0 and 1
		// leave the switch as it was.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if (!"".equals(buffer)) {
			int status = Integer.parseInt(buffer);
			// With no listener attached, setChecked does not call onCheckedChanged, so showing the
			// lamp's state does not send it back as a set request.
			stateBtn.setOnCheckedChangeListener(null);
			if (status == 1) {
				stateBtn.setChecked(true);
			} else if (status == 0) {
				stateBtn.setChecked(false);
			}
			stateBtn.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Colour is sent only when the finger lifts: the picker updates from that event, then its
		// hue and saturation go out as request type 7. Returning true consumes every touch event
		// on the picker.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			picker.onTouchRefalshValue(event);

			int hue = picker.getmHueLevel();
			int sat = picker.getmSatLevel();

			SettingPreference spf = SettingPreference.getInstance(this);
			NetworkServiceRequestData rquestData = new NetworkServiceRequestData();
			rquestData.setRequestType(7);

			byte[] buffer = SwitchProtocolEncode.encodeSetColor(spf, address,
					endpoint, hue, sat, 0x00);

			rquestData.setDataBuffer(buffer);
			Intent intent = new Intent(
					"com.mitano.fss.microfamily.network.networkservice.start");
			Bundle bundle = new Bundle();
			bundle.putSerializable("request_data", rquestData);
			intent.putExtras(bundle);
			startService(intent);
		}
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Values at or below 61 are stored as 61. For example, progress 30 stores 61 and progress
		// 120 stores 120. The bar itself still shows 30. Nothing is sent until tracking stops.
		if (mCurrentLevel != progress) {
			if (progress <= (0x09 + 0x34)) {
				mCurrentLevel = 0x09 + 0x34;
			} else {
				mCurrentLevel = progress;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// One level request is sent per drag, using the level stored last.
		handleSetLedLevel();
	}

	private void handleSetLedLevel() {

		SettingPreference spf = SettingPreference.getInstance(this);
		NetworkServiceRequestData rquestData = new NetworkServiceRequestData();
		// Request type 5 carries mCurrentLevel, which is never below 61.
		rquestData.setRequestType(5);

		byte[] buffer = SwitchProtocolEncode.encodeSetLevel(spf, address,
				endpoint, mCurrentLevel, 0x00);

		rquestData.setDataBuffer(buffer);
		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", rquestData);
		intent.putExtras(bundle);
		startService(intent);
	}

	private class NetworkServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.network_service_response")) {

				/** 获取Service回传的数据 */
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent
						.getSerializableExtra("broadcast_data");

				// The numbers here are reply types and differ from the request types sent above.
				int type = data.getRespondType();

				switch (type) {
				case 7:// 获取灯的等级

					handleGetLedLevelResult();

					break;

				case 9:// 设置颜色的色相值

					handleSetHueResult();

					break;

				case 10:// 设置颜色的饱和度

					handleSetSatResult();

					break;

				case 28:
					/** 关闭dialog */
					handleExtentDefaultState(data.getDataStringBuffer());
					break;
				case 37:
					handleCloseDialog();
					break;

				default:
					break;
				}
			}
		}
	}

	private void handleGetLedLevelResult() {

		DataBaseHelper mDataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = mDataBaseHelper.getDatabase();

		// The endpoint is written into the clause while the address is a bound argument. Column 9
		// holds the level. If several rows match, the last one wins; if none match, the bar is
		// reset to the current level.
		String whereClause = "address=?" + " AND " + "endpoint=" + endpoint;
		String[] whereArgs = new String[] { String.valueOf(address) };

		Cursor cr = db.query("switch_table", null, whereClause,
				whereArgs, null, null, null);

		while (cr.moveToNext()) {
			mCurrentLevel = cr.getInt(9);
		}
		seekBar.setProgress(mCurrentLevel);
		if (cr != null) {
			cr.close();
		}
		if (db != null) {
			db.close();
		}
	}

	private void handleSetHueResult() {

		DataBaseHelper dataBase = new DataBaseHelper(SwitchLedSettingActivity.this);
		SQLiteDatabase db = dataBase.getDatabase();
		Cursor cursor = dataBase.getSwitchByAddressAndEndPoindCursor(db, address, endpoint);

		// Takes column 10 from this lamp's row. With no rows the hue is unchanged,
		// but the preview is still redrawn.
		while (cursor.moveToNext()) {
			mCurrentHue = cursor.getInt(10);
		}

		// The preview is redrawn with the new hue and the saturation held now.
		picker.upDateColorPreivew(CommonUtil.intToByte(mCurrentHue),
				CommonUtil.intToByte(mCurrentSat));
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

	}

	private void handleSetSatResult() {

		DataBaseHelper dataBase = new DataBaseHelper(SwitchLedSettingActivity.this);
		SQLiteDatabase db = dataBase.getDatabase();
		Cursor cursor = dataBase.getSwitchByAddressAndEndPoindCursor(db, address, endpoint);
		while (cursor.moveToNext()) {
			// Column 11 holds saturation, read from the same address and endpoint lookup as the
			// hue handler.
			mCurrentSat = cursor.getInt(11);
		}

		picker.upDateColorPreivew(CommonUtil.intToByte(mCurrentHue),
				CommonUtil.intToByte(mCurrentSat));
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

	}

	private void handleCloseDialog() {
		// Handles reply 37, which only closes any open progress dialog.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
