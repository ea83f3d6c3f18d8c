/*
 * Lets the user change the account password. The entered password must match its confirmation
 * field before its MD5 hash is encoded and sent to the network service as a request Intent. The
 * reply comes back as a broadcast to the inner receiver, which is registered in onResume and
 * unregistered in onPause, so replies arriving while paused are not seen here. A reply whose first
 * byte is 0x00 stores the name and password and starts a countdown of 120 ticks kept in static
 * CommonUtil fields, during which the modify button stays disabled; reopening the screen resumes
 * that countdown from the shared value.
 */
package com.mitano.fss.microfamily.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.MD5Util;
import com.mitano.fss.microfamily.common.MyTimer;
import com.mitano.fss.microfamily.common.MyTimer.MyTimerTaskListener;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;

public class AccountSettingActivity extends SherlockActivity implements OnClickListener
{
	/**
	 * Set in onCreate to the most recently created instance so other code can reach it; nothing
	 * here clears it.
	 */
	public static AccountSettingActivity accountInstance;
	private EditText mNameEditText = null;
	private EditText mPasswordEditText = null;
	private EditText mNewPasswordEditText = null;
	private SettingPreference mSettingPreference = null;
	
	private CustomProgressDialog mProgressDialog = null;
	private NetworkServiceReceiver mNetworkReceiver = null;
	
	private String mUserName = "";
	private String mUserPassword = "";
	/**
	 * True while a modify request is pending; the receiver ignores type 1 responses unless it is
	 * set, and handleLandResult and the countdown's end reset it.
	 */
	private boolean mModifyAccount = false;
	
	private LinearLayout tipsLayout = null;
	private TextView updateTips = null;
	private TextView resetTips = null;
	private TextView countDown = null;
	private Button landButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.account_setting_layout);
		accountInstance = AccountSettingActivity.this;
		
		mSettingPreference = SettingPreference.getInstance(this);
		
		mNameEditText = (EditText)findViewById(R.id.id_account_setting_name_text);
		mPasswordEditText = (EditText)findViewById(R.id.id_account_setting_password_text);
		mNewPasswordEditText = (EditText)findViewById(R.id.id_account_setting_new_password_text);
		
		mNameEditText.setText(mSettingPreference.getPreferenceUserName());
		
		mNameEditText.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mNameEditText.setTextColor(getResources().getColor(R.color.color_login_landing_edit_text_select));
				}else {
					mNameEditText.setTextColor(getResources().getColor(R.color.color_login_landing_edit_text_normal));
				}
			}		
		});
		
		mPasswordEditText.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mPasswordEditText.setTextColor(getResources().getColor(R.color.color_login_landing_edit_text_select));
				}else {
					mPasswordEditText.setTextColor(getResources().getColor(R.color.color_login_landing_edit_text_normal));
				}
			}		
		});
		
		mNewPasswordEditText.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mNewPasswordEditText.setTextColor(getResources().getColor(R.color.color_login_landing_edit_text_select));
				}else {
					mNewPasswordEditText.setTextColor(getResources().getColor(R.color.color_login_landing_edit_text_normal));
				}
			}		
		});
		
		landButton = (Button)findViewById(R.id.id_account_setting_modify);
		landButton.setOnClickListener(this);
		
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(R.string.str_account_setting_title);

		// initViewId must run before initTimer, which uses tipsLayout, updateTips and countDown
		// and would hit null views otherwise.
		initViewId();
		initTimer();
	}
	
	private void initTimer() {
		// Cancels the shared timer left by an earlier instance, whose task still points at that
		// instance's views, before deciding whether to start a new one.
		if (CommonUtil.staticMyTimer != null) {
			CommonUtil.staticMyTimer.cancel();
			CommonUtil.staticMyTimer = null;
		}
		// A remaining count of zero means no cooldown: the tips are hidden, the saved tip text is
		// cleared and the button is enabled. Otherwise the saved tip text and count are shown and
		// the countdown continues where it left off. For example, opening the screen with 45 left
		// shows 45 and enables the button on the 45th tick.
		if (CommonUtil.lastRecord == 0) {
			tipsLayout.setVisibility(View.GONE);
			CommonUtil.updateTips = "";
			landButton.setEnabled(true);
		} else {
			
			updateTips.setText(CommonUtil.updateTips);
			countDown.setText("" + CommonUtil.lastRecord);
			
			landButton.setEnabled(false);
			
			CommonUtil.staticMyTimer = new MyTimer();
			CommonUtil.staticMyTimer.schedule(new MyTimerTaskListener() {
				@Override
				public void runTask() {
					// Each tick lowers the shared count. At zero the tips hide, the button is
					// enabled and the timer cancels itself, and the text is still updated so it
					// ends showing 0.
					CommonUtil.lastRecord--;
					if (0 == CommonUtil.lastRecord) {
						tipsLayout.setVisibility(View.GONE);
						landButton.setEnabled(true);
						if (CommonUtil.staticMyTimer != null) {
							CommonUtil.staticMyTimer.cancel();
							CommonUtil.staticMyTimer = null;
						}
					}
					countDown.setText("" + CommonUtil.lastRecord);
				}
			}, 0, 1000);
		}
	}
	
	private void initViewId() {
		
		tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
		updateTips = (TextView) findViewById(R.id.update_tips);
		resetTips = (TextView) findViewById(R.id.reset_tips);
		countDown = (TextView) findViewById(R.id.count_down);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Registered at most once per resume cycle; a broadcast reaches the receiver only if its
		// sender holds the NETWORK_SERVICE_RESPONSE permission.
		if(null == mNetworkReceiver){
    		mNetworkReceiver = new NetworkServiceReceiver();
    		IntentFilter filter = new IntentFilter();
    	    filter.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
    	}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Pausing removes the progress dialog and the receiver, so a response arriving while
		// paused is not delivered to handleLandResult.
		if(null != mProgressDialog){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
   	 	
		if(mNetworkReceiver != null){
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_account_setting_modify:
			// Disabled at once to block repeated taps. The mismatch check and every non-0x00
			// result enable it again; a 0x00 result leaves it disabled until the countdown ends.
			landButton.setEnabled(false);
			handleModify();
			break;
		default:
			break;
		}
	}
	
	private void handleModify() {
		mModifyAccount = true;
		mUserName = mNameEditText.getText().toString();
		mUserPassword = mPasswordEditText.getText().toString();
		
		String newPassword = mNewPasswordEditText.getText().toString();
		// Rejects the request when the password and confirmation differ, e.g. "abc" and "abd", or
		// when the password is empty.
		if(false == mUserPassword.equals(newPassword) | mUserPassword.equalsIgnoreCase("")){
			CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_login_landing_error_password_simple,this);
			landButton.setEnabled(true);
		}else{
			// Only the MD5 hash of the password goes into the request; the plain text stays in
			// mUserPassword and is saved on a 0x00 reply.
			String md5Password = MD5Util.getMD5String(mUserPassword);
			
			mProgressDialog = CustomProgressDialog.createDialog(this);
			mProgressDialog.setTitle(R.string.str_network_service_title);
			mProgressDialog.setMessage(getString(R.string.str_network_service_setting_user_pwd));
			mProgressDialog.show();
			
			NetworkServiceRequestData data = new NetworkServiceRequestData();
    		// The request type, buffer and service action string must match what the network
    		// service expects; the data travels as a serializable extra under "request_data".
    		data.setRequestType(23);
			byte[] buffer = SwitchProtocolEncode.encodeModifyPassword(mSettingPreference, mUserName, md5Password);
    		data.setDataBuffer(buffer);
    		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start"); 
    		Bundle bundle = new Bundle();	
    		bundle.putSerializable("request_data", data);
    		intent.putExtras(bundle);
			this.startService(intent);
		}

	}

	private void handleLand() {
		mModifyAccount = true;
		
		String md5Password = MD5Util.getMD5String(mUserPassword);
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(23);
		byte[] buffer = SwitchProtocolEncode.encodeLanding(mSettingPreference, mUserName, md5Password);
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start"); 
		Bundle bundle = new Bundle();	
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		this.startService(intent);
	}
	
	private class NetworkServiceReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Type 1 responses are handled only while a modify is pending; all other types are
			// ignored.
			if(intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")){
				NetworkServiceRespondData netData = (NetworkServiceRespondData)intent.getSerializableExtra("broadcast_data");
				int nRespondType = netData.getRespondType();
				
				switch(nRespondType){
				case 1:
					if(mModifyAccount){
						handleLandResult(netData.getDataByteBuffer());
					}
					break;
				default:
					break;
				}
			}
		}	
	}
	
	/**
	 * Dispatches on the first byte of the reply. Null shows the no-login-information prompt. 0x00
	 * saves the credentials and starts the countdown. 0x02 uses the password-error prompt. 0x01,
	 * 0x04, 0x0f and any other value each close the dialog and show an information prompt.
	 */
	private void handleLandResult(byte[] datas){
		if(datas == null){
			if(null != mProgressDialog){
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_no_login_information,this);
		}else{
			if(datas[0] == 0x00){
				
				// Starts the shared cooldown at 120 ticks; because it lives in CommonUtil, a new
				// instance of this screen resumes it in initTimer.
				CommonUtil.lastRecord = 120;

				mSettingPreference.setPreferenceUserName(mUserName);
				mSettingPreference.setPreferenceUserPassword(mUserPassword);
				
				if(null != mProgressDialog){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				tipsLayout.setVisibility(View.VISIBLE);
				CommonUtil.updateTips = getString(R.string.str_login_landing_modify_password_success);
				updateTips.setText(getString(R.string.str_login_landing_modify_password_success));
				
				// Same countdown as in initTimer, except that reaching zero also clears
				// mModifyAccount.
				CommonUtil.staticMyTimer = new MyTimer();
				CommonUtil.staticMyTimer.schedule(new MyTimerTaskListener() {
					@Override
					public void runTask() {
						CommonUtil.lastRecord--;
						if (0 == CommonUtil.lastRecord) {
							tipsLayout.setVisibility(View.GONE);
							landButton.setEnabled(true);
							if (CommonUtil.staticMyTimer != null) {
								CommonUtil.staticMyTimer.cancel();
								CommonUtil.staticMyTimer = null;
							}
							mModifyAccount = false;
						}
						countDown.setText("" + CommonUtil.lastRecord);
					}
				}, 0, 1000);
			}else if(datas[0] == 0x01){
				if(null != mProgressDialog){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_software_refresh,this);
			}else if(datas[0] == 0x02){
				if(null != mProgressDialog){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				CommonUtil.pwdErrorPrompt(R.string.str_network_error_title, R.string.str_network_error_name_password,this);
			}else if(datas[0] == 0x04){
				if(null != mProgressDialog){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_host_unline,this);
			}else if(datas[0] == 0x0f){
				if(null != mProgressDialog){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_no_login_information,this);
			}else{
				if(null != mProgressDialog){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_no_login_information,this);
			}
			
		}
		
		// The button stays disabled only after a 0x00 reply, where the countdown enables it again.
		// mModifyAccount is cleared in every case, so later type 1 broadcasts are ignored until
		// the next tap.
		if(datas == null || datas[0] != 0x00){
			landButton.setEnabled(true);
		}
		mModifyAccount = false;
	}
}
