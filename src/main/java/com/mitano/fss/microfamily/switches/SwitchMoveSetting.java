/*
 * Screen for one switch device, identified by the address and endpoint intent extras, with two
 * toggles: a default-state switch and an equipment-lock switch. On creation it queries both values
 * by sending encoded requests to the network service through startService. Replies come back as
 * broadcasts to a receiver registered in onResume and removed in onPause, and these replies set
 * the toggles. The toggles' change listeners are attached only after a reply or a timeout, so
 * state loaded from the device never triggers a command. A user toggle sends a set request and
 * shows a progress dialog whose 5-second timer flips the switch back if no reply has cleared it.
 */
package com.mitano.fss.microfamily.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.ExternalFileLog;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.kyleduo.switchbutton.SwitchButton;

public class SwitchMoveSetting extends SherlockActivity implements CompoundButton.OnCheckedChangeListener {
	
	private static final String TAG = "SwitchSetting";
	
	/**
	 * Every request encoder receives this value and endpoint to target the device.
	 */
	private String address = null;
	
	private int endpoint;
	
	private DataBaseHelper mDataBaseHelper = null;
	
	private SQLiteDatabase mDataBase = null;
	
	/**
	 * Held only so it can be closed; onResume swaps it and onDestroy closes it.
	 */
	private Cursor mMainCursor = null;
	
	private SettingPreference mSettingPreference = null;
	private SwitchButton buttonstate;
	private SwitchButton buttonlock;
	private NetworkServiceReceiver mNetworkReceiver = null;
	
	/**
	 * One dialog shared by every request. Each new request and each reply handler dismisses the
	 * current dialog first, so at most one is held.
	 */
	private CustomProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_move_setting);
		initialize();
		// The default-state query starts a 1-second timer that attaches the listeners. The lock
		// query is sent right after it with no dialog of its own.
		requestApacheMinaDefaultState();
		requestApacheMinaEquitmentLockState();
	}
	
	private void initialize() {
		Intent intent = getIntent();
		address = intent.getStringExtra("address");
		// Falls back to 9090 when the caller passes no endpoint.
		endpoint = intent.getIntExtra("endpoint", 9090);
		String titlename = intent.getStringExtra("titlename");		
		mSettingPreference = SettingPreference.getInstance(this);
		mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		mMainCursor = mDataBaseHelper.getSensorCursor(mDataBase);
		buttonstate = (SwitchButton) findViewById(R.id.id_switch_move_setting_buttonstate);
		buttonlock = (SwitchButton) findViewById(R.id.id_switch_move_setting_buttonlock);
		TitleActivity title=new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(titlename);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Listeners are attached only through setCheck or the reply handlers, so this runs only
		// for changes made once the initial state has been applied.
		switch (buttonView.getId()) {
		case R.id.id_switch_move_setting_buttonstate:
			if (isChecked) {
				ChangeDefaultStatus(true);
			}else {
				ChangeDefaultStatus(false);
			}
			break;

		case R.id.id_switch_move_setting_buttonlock:
			if (isChecked) {
				ChangeEquitmentLockStatus(true);
			}else {
				ChangeEquitmentLockStatus(false);
			}
		default:
			break;
		}
	}
	
	/**
	 * Maps true to 1 and false to 0, then sends request type 24 built by encodeSwitchSet.
	 */
	public void ChangeDefaultStatus(boolean status){
		int state = 0;
		if (status) {
			state = 1;
		}
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_switch_status_prompt));
		// If no reply dismisses the dialog within 5000 ms, the timer closes it and reverts the
		// toggle.
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {							
					@Override
					public void runTask() {
						if (null != mProgressDialog) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						// no response in time: revert the switch
						buttonstate.setOnCheckedChangeListener(null); // turned back without sending it again
						buttonstate.setChecked(!status);
						buttonstate.setOnCheckedChangeListener(SwitchMoveSetting.this);
					}
				} , 5000L);
		mProgressDialog.show();
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(24);
		byte[] buf = SwitchProtocolEncode.encodeSwitchSet(mSettingPreference, address, endpoint, state);
		data.setDataBuffer(buf);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}
	
	public void ChangeEquitmentLockStatus(boolean status){
		
		// The lock command uses codes 2 and 3: false sends 2 and true sends 3. It goes out as
		// request type 31 built by encodeChangeSensor.
		int state = 2;
		if (status) {
			state = 3;
		}
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_switch_status_prompt));
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {							
					@Override
					public void runTask() {
						if (null != mProgressDialog) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						buttonlock.setOnCheckedChangeListener(null); // turned back without sending it again
						buttonlock.setChecked(!status);
						buttonlock.setOnCheckedChangeListener(SwitchMoveSetting.this);
					}
				} , 5000L);
		mProgressDialog.show();
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(31);
		byte[] buf = SwitchProtocolEncode.encodeChangeSensor(mSettingPreference, address, endpoint, state);
		data.setDataBuffer(buf);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Opens the new cursor before closing the old one, so mMainCursor always holds an open
		// cursor after resume.
		Cursor newCursor = mDataBaseHelper.getSwitchCursor(mDataBase);
		
		if (null != mMainCursor) {
			mMainCursor.close();
		}
		mMainCursor = newCursor;
		
		// Registered with a permission, so only senders holding NETWORK_SERVICE_RESPONSE are
		// delivered. Because the receiver is removed in onPause, replies that arrive while the
		// screen is paused are not handled.
		if (null == mNetworkReceiver) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (null != mNetworkReceiver) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The database is closed only when a cursor is held.
		if (null != mMainCursor) {
			mMainCursor.close();
			mDataBase.close();
			mMainCursor = null;
		}
	}
	
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
				
				ExternalFileLog.getInstance().printfLog(TAG, "onReceive type: " + type);
				
				// Reply type 28 carries the default state and type 24 carries the lock state;
				// other types are logged and ignored.
				switch (type) {
				case 24:
					respondApacheMinaReceiveGetEquipmentlock(data.getDataStringBuffer());
					break;
				case 28:
					handleExtentDefaultState(data.getDataStringBuffer());
					break;	
				default:
					break;
				}
			}
		}
	}
	/**
	 * Attaches this activity as the listener for both toggles once initial loading is over.
	 */
	public void setCheck(){
		buttonstate.setOnCheckedChangeListener(this);
		buttonlock.setOnCheckedChangeListener(this);
	}
	public void requestApacheMinaDefaultState() {
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_query_switch_status_default));
		// If no default-state reply arrives within 1000 ms, the listeners are attached anyway and
		// the toggles keep their current positions.
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {							
					@Override
					public void runTask() {
						if (null != mProgressDialog) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						setCheck();
						
					}
				} , 1000L);
		mProgressDialog.show();
		SettingPreference settingPreference = SettingPreference.getInstance(this);
				
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData.setRequestType(29);
		byte[] buf = SwitchProtocolEncode.encodeDefaultState(settingPreference, address, endpoint);
		requestData.setDataBuffer(buf);

		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
		
		
	}
	/**
	 * Shows no dialog; its reply still dismisses whatever shared dialog is open.
	 */
	public void requestApacheMinaEquitmentLockState(){
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		
		requestData.setRequestType(27);
		byte[] buf = SwitchProtocolEncode.encodeSwitchLock(settingPreference,address,endpoint);
		requestData.setDataBuffer(buf);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
	}
	/**
	 * An empty buffer leaves the toggle unchanged. Otherwise the text is parsed as an int: "1"
	 * checks it, "0" unchecks it, and any other number leaves it as is. Text that is not a number
	 * makes parseInt throw. The listener is removed during the update and restored after, so the
	 * change is not sent back to the device.
	 */
	public void handleExtentDefaultState(String buffer){
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		buttonstate.setOnCheckedChangeListener(null);
		if (!"".equals(buffer)) {
			int status = Integer.parseInt(buffer);
			if (status == 1) {
				buttonstate.setChecked(true);
			} else if (status == 0) {
				buttonstate.setChecked(false);
			}
		}
		buttonstate.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Applies the lock reply to buttonlock by the same rules as handleExtentDefaultState, with the
	 * listener detached while the value is set.
	 */
	private void respondApacheMinaReceiveGetEquipmentlock(String buffer) {
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		buttonlock.setOnCheckedChangeListener(null);
		if (!"".equals(buffer)) {
			int status = Integer.parseInt(buffer);
			if (status == 1) {
				buttonlock.setChecked(true);
			} else if (status == 0) {
				buttonlock.setChecked(false);
			}
		}
		buttonlock.setOnCheckedChangeListener(this);
	}
}
