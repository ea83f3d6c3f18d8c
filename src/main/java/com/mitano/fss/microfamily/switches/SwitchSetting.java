/*
 * Shows and edits the settings of one switch device, named by the "address" and "endpoint" intent
 * extras. On start and on refresh it opens a progress dialog and sends three queries to the
 * network service: default state, device lock and power. It fills the widgets from the broadcast
 * replies. The flags state_i, lock_i and power_i record which replies have arrived; the dialog
 * closes once all three are set, or after an 8 second timeout. The state and lock switches get
 * their listeners only after their replies are shown, so filling them does not send a change
 * request back.
 */
package com.mitano.fss.microfamily.switches;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.ExternalFileLog;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.belnolio.dialog.BelnolioAlertDialog;
import com.kyleduo.switchbutton.SwitchButton;

public class SwitchSetting extends SherlockActivity{

	private static final String TAG = "SwitchSetting";
	/**
	 * Device address and endpoint from the launching intent; every request this screen encodes
	 * uses them, along with the shared preferences.
	 */
	private String address;
	private int endpoint;
	private SettingPreference mSettingPreference = null;
	private NetworkServiceReceiver mNetworkReceiver = null;
	
	private EditText editTextvalue,powerEdt;
	private SwitchButton buttonname,buttonstate,buttonlock;
	private CustomProgressDialog mProgressDialog = null;
	/**
	 * Each of these flags is 0 until its query reply has been handled, then 1. dismissSearchDialog
	 * closes the dialog when all three sum to 3, and the timeout task shows one toast for each
	 * flag still at 0.
	 */
	private int state_i = 0;
	private int lock_i = 0;
	private int power_i = 0;
	/**
	 * While true, NetworkServiceReceiver handles replies; once all three queries have answered it
	 * is false, and later broadcasts are ignored until a refresh sets it again.
	 */
	private boolean tag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_setting);
		
		// initialize must come first, since the query encoders and reply handlers need the
		// address, endpoint and widgets it sets up.
		initialize();
		tag = true;
		initData();
	}	
	
	/**
	 * Opens the query dialog with a timeout and fires the three status queries from a background
	 * thread.
	 */
	private void initData(){
		//显示进度框
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(SwitchSetting.this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_query_switch_status_default));
		// Runs once after 8 * 1000 ms = 8 seconds if the dialog has not been closed. For example,
		// if only the lock reply came (lock_i = 1), two toasts show, for default state and power.
		// It does not reset tag, so late replies are still handled.
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
			@Override
			public void runTask() {
				if(mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				if(state_i == 0){
					Toast.makeText(SwitchSetting.this, getString(R.string.power_getstatus_error1), Toast.LENGTH_SHORT).show();
				}
				
				if(lock_i == 0){
					Toast.makeText(SwitchSetting.this, getString(R.string.power_getstatus_error2), Toast.LENGTH_SHORT).show();
				}
				
				if(power_i == 0){
					Toast.makeText(SwitchSetting.this,getString(R.string.power_getstatus_error3), Toast.LENGTH_SHORT).show();
				}
			}
		}, 8 * 1000);
		mProgressDialog.show();
		
		//向接口发送请求
		new Thread() {
			// The three requests go out in a fixed order with 200 ms between them. An interrupt
			// during a sleep stops the later requests from being sent.
			public void run() {
				try {
					requestApacheMinaDefaultState();
					sleep(200);
					requestApacheMinaEquitmentLockState();
					sleep(200);
					requestApacheMinaMotionPower();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void initialize(){
		final Intent intent = getIntent();
		address = intent.getStringExtra("address");
		// Without an "endpoint" extra, 9090 is used.
		endpoint = intent.getIntExtra("endpoint", 9090);
		String titlename = intent.getStringExtra("titlename");
		mSettingPreference = SettingPreference.getInstance(this);
		editTextvalue = (EditText)findViewById(R.id.id_switch_setting_edittextvalue);
		powerEdt = (EditText)findViewById(R.id.id_switch_setting_motion_power);
		float price = mSettingPreference.getPreferencePrice();
		// Shows the stored float price as text by string concatenation, for example 0.5 becomes
		// "0.5".
		editTextvalue.setText(price+"");
		buttonname = (SwitchButton)findViewById(R.id.id_switch_setting_buttonname);
		// buttonname only mirrors a local preference for this address and endpoint. The listener
		// is attached after setChecked, so setting the initial state does not write it back.
		boolean arg = mSettingPreference.getPreferenceExtentPower(address, endpoint);
		if(arg){
			buttonname.setChecked(true);
		}else{
			buttonname.setChecked(false);
		}
		buttonname.setOnCheckedChangeListener(buttonnameListener);
		buttonstate = (SwitchButton)findViewById(R.id.id_switch_setting_buttonstate);
		buttonlock = (SwitchButton)findViewById(R.id.id_switch_setting_buttonlock);
		initTitle(titlename);
	}
	
	private void initTitle(String titlename){
		TitleActivity title = new TitleActivity(this);
		title.initBackTitleByCustom();
		title.setTitleName(" "+titlename);
		// The title's back area asks for confirmation, the same way the hardware back key does in
		// onKeyDown; only OK finishes the activity.
		title.getBackTouchLayout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(SwitchSetting.this);
				builder.setTitle(SwitchSetting.this.getString(R.string.str_or_save_link));
				builder.setIcon(null);
				builder.setNegativeButton(SwitchSetting.this.getString(android.R.string.cancel), null);
	            builder.setPositiveButton(SwitchSetting.this.getString(android.R.string.ok), new android.content.DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	finish();
	                }
	            });
	            builder.show();
			}
		});
		title.showImageBtn();
		title.getImageBtn().setBackgroundResource(R.drawable.time_task_refresh_normal);
		title.getImageBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Refresh clears all three reply flags and re-enables reply handling before
				// querying again. Without this, replies would be ignored once tag had become
				// false, and the dialog could close too early.
				tag = true;
				state_i = 0;
				lock_i = 0;
				power_i = 0;
				initData();
				
			}
		});
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Catches the back key on its down event, shows the confirmation dialog and returns true
	    // so the key is consumed and the activity stays open until OK is pressed.
	    if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {  
	    	AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
			builder.setTitle(getString(R.string.str_or_save_link));
			builder.setIcon(null);
			builder.setNegativeButton(getString(android.R.string.cancel), null);
            builder.setPositiveButton(getString(android.R.string.ok), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	SwitchSetting.this.finish();
                }
            });
            builder.show();
	        return true;
	    } 
	    return super.onKeyDown(keyCode, event);
	} 
	
	/**
	 * Stores the checked state only in SettingPreference; it sends no network request.
	 */
	private CompoundButton.OnCheckedChangeListener buttonnameListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if (isChecked) {
				mSettingPreference.setPreferenceExtentPower(address, endpoint,true);
			} else {
				mSettingPreference.setPreferenceExtentPower(address, endpoint,false);
			}
		}
	};
	
	/**
	 * Attached only in handleExtentDefaultState, after the displayed state matches the device, so
	 * only user changes send a request.
	 */
	private CompoundButton.OnCheckedChangeListener buttonstateListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if (isChecked) {
				ChangeDefaultStatus(true);
			} else {
				ChangeDefaultStatus(false);				
			}
		}
	};
	
	/**
	 * Attached only in respondApacheMinaReceiveGetEquipmentlock; user changes send the lock
	 * request.
	 */
	private CompoundButton.OnCheckedChangeListener buttonlockListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if (isChecked) {
				ChangeEquitmentLockStatus(true);
			} else {
				ChangeEquitmentLockStatus(false);
			}
		}
	};
	

	/**
	 * Maps the switch to state 1 for checked and 0 for unchecked, and sends it as request type 24
	 * through the network service. It then closes any progress dialog that is still open.
	 */
	public void ChangeDefaultStatus(boolean status){
		int state = 0;
		if(status){
			state = 1;
		}
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(24);
		byte[] buf  = SwitchProtocolEncode.encodeSwitchSet(mSettingPreference,address,endpoint,state);
		data.setDataBuffer(buf);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		handleCloseDialog();
	}
	
	public void ChangeEquitmentLockStatus(boolean status){
		// Here unchecked maps to state 2 and checked to state 3. The request type is 31 and it
		// uses the change-sensor encoder.
		int state = 2;
		if(status){
			state = 3;
		}
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(31);
		byte[] buf  = SwitchProtocolEncode.encodeChangeSensor(mSettingPreference,address,endpoint,state);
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
		// Replies reach this screen only while it is resumed; onPause unregisters the receiver.
		// Only broadcasters that hold the NETWORK_SERVICE_RESPONSE permission can deliver to it.
		if(mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver, mFilter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 请求查询默认开关状态
	 */	 
	public void requestApacheMinaDefaultState() {
		
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		NetworkServiceRequestData request_data = new NetworkServiceRequestData();
		// Each request* method follows the same pattern: set a request type, encode the address
		// and endpoint with the preference data, log the bytes as hex, and start the network
		// service with the request under "request_data". The answer arrives later as a broadcast.
		request_data.setRequestType(29);
		byte[] buf  =SwitchProtocolEncode.encodeDefaultState(
				settingPreference,address, endpoint);
		System.out.println("查询默认值："+CommonUtil.bytesToHexString(buf));
		request_data.setDataBuffer(buf);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", request_data);
		intent.putExtras(bundle);
		startService(intent);
		
	}
	
	/**
	 * 请求查询设备锁状态
	 */	 
	public void requestApacheMinaEquitmentLockState() {
		
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		NetworkServiceRequestData request_data = new NetworkServiceRequestData();
		request_data.setRequestType(27);
		byte[] buf  =SwitchProtocolEncode.encodeSwitchLock(
				settingPreference,address, endpoint);
		System.out.println("设备锁："+CommonUtil.bytesToHexString(buf));
		request_data.setDataBuffer(buf);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", request_data);
		intent.putExtras(bundle);
		startService(intent);
		
	}
	
	/**
	 * 请求设置电功率
	 */	 
	public void setApacheMinaMotionPower(int value){
		
		// Called only from clickFunc, with a value already limited to 0..250.
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		NetworkServiceRequestData request_data = new NetworkServiceRequestData();
		request_data.setRequestType(30);
		byte[] buf  =SwitchProtocolEncode.encodeSelfMotionPower(
				settingPreference,address, endpoint,value);
		System.out.println("电功率设置："+CommonUtil.bytesToHexString(buf));
		request_data.setDataBuffer(buf);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", request_data);
		intent.putExtras(bundle);
		startService(intent);
			
	}
	
	/**
	 * 请求查询电功率
	 */	 
	public void requestApacheMinaMotionPower(){
		
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		NetworkServiceRequestData request_data = new NetworkServiceRequestData();
		// The power query is sent as request type 82 and is built with encodeRemoteControl. Its
		// reply is broadcast as type 33.
		request_data.setRequestType(82);
		byte[] buf  =SwitchProtocolEncode.encodeRemoteControl(
				settingPreference,address, endpoint);
		System.out.println("电功率查询："+CommonUtil.bytesToHexString(buf));
		request_data.setDataBuffer(buf);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", request_data);
		intent.putExtras(bundle);
		startService(intent);
			
	}
	
	/**
	 * An empty buffer leaves state_i at 0 and the switch unchanged, but still attaches the
	 * listener. Only 1 and 0 change the switch; other numbers leave it as it was.
	 */
	public void handleExtentDefaultState(String buffer){
		if(!"".equals(buffer)){
			state_i = 1;
			int status = Integer.parseInt(buffer);
			// Detaching the listener first keeps setChecked from calling ChangeDefaultStatus and
			// sending a request that only echoes the device's own state.
			buttonstate.setOnCheckedChangeListener(null);
			if(status == 1){
				buttonstate.setChecked(true);
			}
			else if(status == 0){
				buttonstate.setChecked(false);
			}
		}	
		buttonstate.setOnCheckedChangeListener(buttonstateListener);
		dismissSearchDialog();
	}
	
	private void dismissSearchDialog(){
		// The sum is 3 only when all three replies have been handled; for example 1 + 1 + 0 = 2
		// keeps the dialog open.
		if((state_i + lock_i + power_i) == 3){
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			tag = false;
		}
	}
	
	private void respondApacheMinaReceiveGetEquipmentlock(String buffer){
		System.out.println("设备锁返回："+ buffer);
		// Follows the same rules as handleExtentDefaultState: an empty reply does not count, and
		// the listener is detached while the switch is set.
		if(!"".equals(buffer)){
			lock_i = 1;
			int status = Integer.parseInt(buffer);
			buttonlock.setOnCheckedChangeListener(null);
			if(status == 1){
				buttonlock.setChecked(true);
			}
			else if(status == 0){
				buttonlock.setChecked(false);
			}
		}
		buttonlock.setOnCheckedChangeListener(buttonlockListener);
		dismissSearchDialog();
	}
	
	private void respondApacheMinaReceiveGetMotionPower(String buffer){
		// Unlike the other two handlers, this one counts even an empty reply as received and shows
		// the text as it came.
		power_i = 1;
		String value = buffer;
		powerEdt.setText(value);
		dismissSearchDialog();
	}
	
	private void handleCloseDialog() {
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	public void clickFunc(View view) {
		int id = view.getId();
		switch(id) {
		case R.id.id_switch_setting_save_btn:
			// An empty price saves 0. A price that does not parse breaks out of the switch, so
			// neither the price nor the power is saved and the activity stays open.
			String num = editTextvalue.getText().toString();
			if(!"".equals(num)){
				float price;
				try {
					price = Float.parseFloat(num);
				} catch (NumberFormatException e) {
					break;
				}
				mSettingPreference.setPreferencePrice(price);
			}else{
				float price = Float.parseFloat("0");
				mSettingPreference.setPreferencePrice(price);
			}
			String str = powerEdt.getText().toString();
			if(!"".equals(str)){
				int value = Integer.parseInt(str);
				// Only 0..250 inclusive is sent, and then the activity closes; for example "300"
				// shows a toast and keeps the screen open. An empty field sends 0.
				if(value >= 0 && value <= 250){
					setApacheMinaMotionPower(value);
					finish();
				}else{
					Toast.makeText(this, getString(R.string.string_power_interupt), Toast.LENGTH_LONG).show();
				}
			}else{
				setApacheMinaMotionPower(0);
				finish();
			}
				break;
		}
	}
	
	/**
	 * 接收回调广播
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Responses are routed by type: 24 goes to the lock handler, 28 to default state, 33
			// to power, and 37 only closes the dialog. All of them are skipped while tag is false.
			if(intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData respondData = (NetworkServiceRespondData)intent.getSerializableExtra("broadcast_data");
				int type = respondData.getRespondType();
				ExternalFileLog.getInstance().printfLog(TAG, "onReceive type: "+type);
				if(tag){
					switch(type) {
						case 24:
							respondApacheMinaReceiveGetEquipmentlock(respondData.getDataStringBuffer());
							break;
						case 28://查询默认值
							handleExtentDefaultState(respondData.getDataStringBuffer());
							break;
						case 33:
							respondApacheMinaReceiveGetMotionPower(respondData.getDataStringBuffer());
							break;
						case 37:
							handleCloseDialog();
							break;
					}
				}
			}
		}
	}
}
