/*
 * Lets the user view and change a camera's WiFi network. It opens the device through DeviceSDK
 * with the serial, account and password from the Intent, and BridgeService relays status and
 * parameter callbacks back into this activity. Status 100 triggers a GetParam for type 8211, whose
 * JSON reply fills the name, channel and security labels. Tapping the select row requests type
 * 8212, which is parsed into WifiHead rows for the list; tapping a row asks for a password and
 * sends SetParam type 8210. The static userid ties together every native call and callback filter,
 * and one progress dialog is shown per request and dismissed on reply.
 */
package com.mitano.fss.microfamily.camera.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.camera.nativecaller.DeviceSDK;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.belnolio.dialog.BelnolioAlertDialog;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraWifiSetting extends SherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceStatusListener, SettingsListener{

	/**
	 * Shared by every request: each reply or failure path dismisses it and sets it to null before
	 * a later request creates a new one.
	 */
	private CustomProgressDialog mProgressDialog = null;
	private String sin;
	private String account;
	private String pwd;
	
	private TextView nameText;
	private TextView numberText;
	private TextView typeText;
	private ImageView selectImage;
	private RelativeLayout select_relayout;
	
	/**
	 * Written by callbacks and request code; it is read only as the GetParam argument.
	 */
	private int type;
	
	private ListView wifiList;
	
	/**
	 * Null until a type 8212 reply is parsed; each reply replaces the list rather than appending
	 * to it.
	 */
	private List<WifiHead> mListData;
	
	private WifiAdapter wifiadapter;
	
	/**
	 * Static handle from createDevice; callbacks compare against it to drop events for other
	 * devices, and onDestroy releases it. Zero or less means creation failed.
	 */
	private static long userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_wifi_setting);
		Intent intent=getIntent();
		this.sin=intent.getStringExtra("sin");
		this.account=intent.getStringExtra("account");
		this.pwd=intent.getStringExtra("pwd");
		
		this.nameText = (TextView)this.findViewById(R.id.id_wifi_name);
		this.typeText = (TextView)this.findViewById(R.id.id_wifi_security_type);
		this.numberText = (TextView)this.findViewById(R.id.id_wifi_gallery_number);
		
		this.selectImage = (ImageView)this.findViewById(R.id.id_wifi_select_image);
		this.selectImage.setOnClickListener(this);
		this.select_relayout = (RelativeLayout)this.findViewById(R.id.id_wifi_select_layout);
		this.select_relayout.setOnClickListener(this);
		
		this.wifiList = (ListView)this.findViewById(R.id.id_wifi_list);
		this.wifiList.setOnItemClickListener(this);
		// Registered before initWifi opens the device, so the first status callbacks can reach
		// this activity.
		BridgeService.setDeviceStatusListener(this);
		BridgeService.setSettingsListener(this);
		initWifi();
		// 初始化标题栏
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(R.string.str_camera_setting_wifi);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters both listeners, then releases the native handle that initWifi created.
		BridgeService.setDeviceStatusListener(null);
		BridgeService.setSettingsListener(null);
		DeviceSDK.destoryDevice(userid);
	}
	
	public void initWifi(){
		this.mProgressDialog = CustomProgressDialog.createDialog(this);
		this.mProgressDialog.setMessage(this.getString(R.string.str_network_service_get_double_switch_status));
		this.mProgressDialog.show();
		// A non-positive handle means creation failed; nothing is opened, so the dialog is closed
		// here instead of waiting for a status callback.
		userid = DeviceSDK.createDevice(this.account, this.pwd, "", 0, this.sin,1);
		if (userid > 0) {
			DeviceSDK.openDevice(userid);
		} else {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}
	
	/**
	 * Rebuilds the adapter from mListData; does nothing while no scan result has been parsed.
	 */
	public void initwifi(){
		if(this.mListData!=null){
			this.wifiadapter=new WifiAdapter(CameraWifiSetting.this,this.mListData);
			this.wifiList.setAdapter(this.wifiadapter);
		}
	}

	@Override
	public void callBack_getParam(long UserID, long nType, String param) {
		if (UserID == userid) {
			this.type = (int) nType;
			Message message = handler.obtainMessage(0, (int) nType, 0, param);
			this.mHandler.sendMessage(message);
		}
	}


	@Override
	public void callBack_setParam(long UserID, long nType, int nResult) {
		if(UserID == userid){
			this.type = (int)nType;
			Message message = this.mHandler.obtainMessage(1, nResult, (int) nType);
			this.mHandler.sendMessage(message);
		}
	}


	@Override
	public void CallBack_SearchDevice(String Deviceinfo) {
		
	}
	
	/**
	 * Receives device status codes in arg1 from receiveDeviceStatus. Code 100 starts the first
	 * parameter read; codes 101, 10, 9, 5, 11 and 1 close the dialog and report the error; any
	 * other code is ignored and leaves the dialog up.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if(msg.arg1==100){
					// 设备连接成功后获取当前WiFi信息
					type=8211;
					// The reply returns through callBack_getParam and is parsed by the 8211 branch
					// of mHandler.
					NativeCaller.GetParam(userid, type);
				
				} else if (msg.arg1 == 101) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					Toast.makeText(getBaseContext(),
							"连接错误",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 10) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					Toast.makeText(getBaseContext(),
							"连接超时",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 9) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					CommonUtil.informationPrompt(R.string.str_network_error_title,R.string.str_network_error_device_unline,
							getBaseContext());
				} else if (msg.arg1 == 5) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					Toast.makeText(getBaseContext(),
							"无效ID",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 11) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					Toast.makeText(getBaseContext(),
							"连接断开",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 1) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					Toast.makeText(getBaseContext(),
							"用户名密码错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void receiveDeviceStatus(long userid, int status) {
		if(CameraWifiSetting.userid== userid){
			Message message = this.handler.obtainMessage(0, status, 0);
			this.handler.sendMessage(message);
		}
	}

	@Override
	public void recordFileList(long userid, int filecount, String fname,
			String strDate, int size) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_wifi_select_layout:
			// Without a created device nothing is requested and no dialog appears.
			if(userid>0){
				this.mProgressDialog = CustomProgressDialog.createDialog(this);
				this.mProgressDialog.setMessage(this.getString(R.string.str_network_service_save_curtain_prompt));
				this.mProgressDialog.show();
				type = 8212;
				NativeCaller.GetParam(userid,type);
			}
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WifiHead item=new WifiHead();
		item=this.mListData.get(position);
		// Channel, security and SSID come from the tapped row; they are final so the dialog's
		// listener can capture them.
		final int channel=item.getChannel();
		final int authtype=item.getSecurity();
		final String ssid=item.getSsid();
		final EditText inputServer = new EditText(this);  
	    inputServer.setFocusable(true);
	    inputServer.setText("");
	    //密码方式显示输入框中的内容  
	    inputServer.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
	    AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this); 
	    builder.setTitle(getString(R.string.str_camera_setting_wifi_pwd));
	    builder.setIcon(null);
	    builder.setView(inputServer).setNegativeButton(getString(android.R.string.cancel), null);
	    builder.setPositiveButton(getString(android.R.string.ok),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String pwd = inputServer.getText().toString();
				dialog.dismiss();
				// An empty entry closes the dialog without sending anything.
				if (!"".equals(pwd)) {
					settingCameraWifi(channel,authtype,ssid,pwd);
				}
			}
		});
		builder.show();
	}
	
	private void settingCameraWifi(int channel,int authtype,String ssid,String pwd){
		this.mProgressDialog = CustomProgressDialog.createDialog(this);
		this.mProgressDialog.setMessage(this.getString(R.string.str_network_service_save_curtain_prompt));
		this.mProgressDialog.show();
		// Only authtype, channel, ssid and wpa_psk carry the row's data and the typed password;
		// every other key is sent as zero or an empty string.
		JSONObject obj=new JSONObject();
		try {
			obj.put("authtype", authtype);
			obj.put("channel", channel);
			obj.put("defkey", 0);
			obj.put("enable", 0);
			obj.put("encrypt", 0);
			obj.put("key1", "");
			obj.put("key1_bits", 0);
			obj.put("key2", "");
			obj.put("key2_bits", 0);
			obj.put("key3", "");
			obj.put("key3_bits", 0);
			obj.put("key4", "");
			obj.put("key4_bits", 0);
			obj.put("keyformat", 0);
			obj.put("mode", 0);
			obj.put("ssid", ssid);
			obj.put("wpa_psk", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The outcome returns through callBack_setParam and the what 1 branch of mHandler.
		NativeCaller.SetParam(userid, 8210, obj.toString());
	}
	
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// what 0 carries a parameter reply (type in arg1, JSON text in obj); what 1 carries a set
		// result (result in arg1, type in arg2).
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				String devicestr = (String) msg.obj;
				// The dialog closes before parsing, so a JSONException leaves the screen unchanged
				// with no spinner.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				JSONObject json;
				try {
					// 当前连接的WiFi信息
					if(msg.arg1==8211){
						json = new JSONObject(devicestr);
						String name=json.getString("ssid");
						nameText.setText(name);
						String encrypt = json.getString("authtype");
						String port = json.getString("channel");
						numberText.setText(port);
						// authtype arrives as text and is parsed to an int; values outside 0 to 5
						// leave the label unchanged. For example, "4" shows WPA2/AES.
						switch (Integer.parseInt(encrypt)) {
						case 0:
							typeText.setText(getString(R.string.str_no_password));
							break;
						case 1:
							typeText.setText("WEP");
							break;
						case 2:
							typeText.setText("WPA/AES");
							break;
						case 3:
							typeText.setText("WPA/TKIP");
							break;
						case 4:
							typeText.setText("WPA2/AES");
							break;
						case 5:
							typeText.setText("WPA2/TKIP");
							break;
						}
					}
					
					// 搜索到的WiFi列表
					if(msg.arg1==8212){
						// Each array element becomes one WifiHead; a missing key throws
						// JSONException, which skips initwifi, so the adapter is not rebuilt.
						JSONArray json_wifi = new JSONArray(devicestr);
						mListData=new ArrayList<WifiHead>();
						for(int i=0;i<json_wifi.length();i++){
							WifiHead item=new WifiHead();
							JSONObject temp=(JSONObject) json_wifi.get(i);
							item.setChannel(temp.getInt("channel"));
							item.setDbm0(temp.getString("dbm0"));
							item.setDbm1(temp.getString("dbm1"));
							item.setMac(temp.getString("mac"));
							item.setMode(temp.getInt("mode"));
							item.setSecurity(temp.getInt("security"));
							item.setSsid(temp.getString("ssid"));
							mListData.add(item);
						}
						initwifi();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 1) {
				// A result of 1 counts as success, but the toast appears only for type 8210; any
				// other result shows the device-offline prompt.
				if(msg.arg1 == 1){
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					if(msg.arg2==8210){
						Toast.makeText(getBaseContext(),
								"设置成功",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					CommonUtil.informationPrompt(R.string.str_network_error_title,R.string.str_network_error_device_unline,
							getBaseContext());
				}
			}
		}
	};
}
