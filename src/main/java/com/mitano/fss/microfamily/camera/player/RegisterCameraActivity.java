/*
 * Registers a camera with the user's account and then opens the control screen. The device ID
 * comes from typing, a QR scan or a LAN search, and the ID and name are shared in fields across
 * every step. Save creates and opens a device session, and status callbacks arrive on handler.
 * When status 100 comes back, the flow marked by connect moves on. Each successful setDeviceParam
 * reply in mHandler starts the next step, ending in handleRegisterCamera, whose service reply,
 * arriving through NetworkServiceReceiver, starts ControlActivity. The restore path reconnects
 * with credentials kept in error_camera_table.
 */
package com.mitano.fss.microfamily.camera.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.camera.nativecaller.DeviceSDK;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.zbar.CaptureActivity;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCameraActivity extends SherlockActivity implements View.OnClickListener,DeviceStatusListener,SettingsListener
{	
	/*本地数据接收对应的广播*/
	private NetworkServiceReceiver mNetworkReceiver = null;
	/**
	 * Hidden until errorLayout finds the current serial in error_camera_table; tapping it lists
	 * those saved cameras.
	 */
	private LinearLayout restoration_layout = null;
	private CustomProgressDialog mProgressDialog = null;
	private EditText sin_edit,name_edit;
	private LinearLayout search_btn, number_btn;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	
	
	/**
	 * The task and timer are replaced together on each search so that only one 60-second timeout
	 * is pending at a time.
	 */
	private TimerTask task; //超时器计时器
	private Timer timer = null; //超时器计时器
	
	/**
	 * Serial, account, password and name of the camera being handled; the save, restore, search
	 * and handler paths all read and overwrite these.
	 */
	private String sin;
	private String account;
	private String pwd;
	private String name;
	/**
	 * Devices parsed for the current search, in the same order as the rows of the choice dialog,
	 * so a tapped index picks its entry.
	 */
	private List<CameraInfoHead> array = null;
	/**
	 * True until one search result has been dispatched, so each search produces at most one fill
	 * or choice dialog.
	 */
	private boolean tag = true ;
	/**
	 * Raw search replies, with duplicates merged; guarded by its own lock in both
	 * CallBack_SearchDevice and TitleHandler.
	 */
	private Set<String> set = null;
	/**
	 * Set size seen at the previous search callback; a callback that leaves the size unchanged
	 * ends collection.
	 */
	private int sum  = 0;
	/**
	 * Type of the last parameter write that was acknowledged; mHandler uses it to choose the next
	 * step.
	 */
	private int backType;
	/**
	 * Session handle from DeviceSDK.createDevice; values above zero mean success. It is static, so
	 * the value outlives this activity instance.
	 */
	private static long userid;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_camera_layout);
		// Registered before any device is created so that no status or parameter callback for the
		// new session is missed.
		BridgeService.setDeviceStatusListener(this);
		BridgeService.setSettingsListener(this);
		init();
		initTitle();
	}
	
	private void initTitle() 
	{
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(R.string.str_camera_register_title);
		title.showSaveBtn();
		
		title.getSaveBtn().setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// Each save builds new credentials: the typed serial, account "admin" and a new
				// random 8-character password for the device.
				sin = sin_edit.getText().toString().trim(); //添加设备ID
				name = name_edit.getText().toString().trim();
				pwd = getRandomString();
				account = "admin";
				// Each character outside 0x00-0xff counts as three, so "Cam" plus six CJK
				// characters gives 3 + 18 = 21 and is accepted, while eight CJK characters give 24
				// and are rejected.
				int size = name.replaceAll("[^\\x00-\\xff]", "***").length();
				if(size > 21)
				{
					Toast.makeText(RegisterCameraActivity.this, R.string.str_name_illegal, Toast.LENGTH_LONG).show();
				}
				else
				{
					if(!sin.equals("") && !account.equals("") && !pwd.equals("") && !name.equals(""))
					{
					    boolean tag = true;
					    // Scans every row, reading column 10 as a serial; one match blocks the
					    // save as already registered.
					    Cursor mCursor = mDataBaseHelper.getSensorCursor(mDataBase);
						while(mCursor.moveToNext())
						{
							String sn = mCursor.getString(10);
							if(sn.equals(sin))
							{
								tag = false;
							}
						}
						mCursor.close();
						if(tag)
						{
							if (mProgressDialog!= null)
					   		{
								mProgressDialog.dismiss();
								mProgressDialog = null;
					   		}	
    				   		/*生成进度条*/
    				   		mProgressDialog =  CustomProgressDialog.createDialog(RegisterCameraActivity.this);
    				   		mProgressDialog.setMessage(getString(R.string.str_network_service_save_curtain_prompt));
    				   		mProgressDialog.show();
						    
						    // Marks the new-registration flow before opening, so that status 100
						    // in handler saves the credentials and sets the name.
						    connect = 2;
						    // The session opens with account "admin" and an empty password; the
						    // random password is written to the device only later, in
						    // setCameraAccount.
						    userid = DeviceSDK.createDevice(account, "",  "", 0, sin, 1); 
					     	if( userid > 0 ){
						       DeviceSDK.openDevice(userid);
						    }else{
						    	if (mProgressDialog!= null)
						    	{
						    		mProgressDialog.dismiss();
						    		mProgressDialog = null;
						    	}
						    	Toast.makeText(RegisterCameraActivity.this,R.string.str_network_error_device_unline,Toast.LENGTH_LONG).show();
						    }
						}
						else
						{
							Toast.makeText(RegisterCameraActivity.this,R.string.str_network_error_device_already_register,Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(getBaseContext(), R.string.str_input_name_not_null, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
	}
	
	public void init()
	{
		mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		sin_edit = (EditText) findViewById(R.id.id_register_camera_sin);
		sin_edit.setOnClickListener(this);
		sin_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() 
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) 
            {
            	if(hasFocus)
            	{
            		sin_edit.setTextColor(getResources().getColor(R.color.color_login_landing_edit_text_select));
            	}
            	else
            	{
            		sin_edit.setTextColor(getResources().getColor(R.color.color_login_landing_edit_text_normal));
            	}
            }
        });
		
		name_edit = (EditText) findViewById(R.id.id_register_camera_name);
        name_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() 
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) 
            {
            	if(hasFocus)
            	{
            		name_edit.setTextColor(getResources().getColor(R.color.color_login_landing_edit_text_select));
            	}
            	else
            	{
            		name_edit.setTextColor(getResources().getColor(R.color.color_login_landing_edit_text_normal));
            	}
            }
        });
		
		
		search_btn = (LinearLayout)findViewById(R.id.id_register_camera_search);
		search_btn.setOnClickListener(this);
		
		number_btn = (LinearLayout) findViewById(R.id.id_number_next);
		number_btn.setOnClickListener(this);
		
		restoration_layout = (LinearLayout) findViewById(R.id.id_restoration_camera);
		restoration_layout.setOnClickListener(this);
	}
	
	private  static final int UPDATE_CAMERA_ACCOUNT = 1;
	private  static final int REGISTER_CAMERA_ACCOUNT = 2;
	
	private void updateCameraName(String name)
	{
		JSONObject jsonParam = new JSONObject();
		try {
			// The JSON is sent as parameter type 9986; when its write succeeds, mHandler calls
			// setCameraAccount.
			jsonParam.put("alias", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DeviceSDK.setDeviceParam(userid, 9986, jsonParam.toString());
	}
	
	private void setCameraAccount()
	{
		JSONObject jsonParam = new JSONObject();
	
		try {
			// Only the third user slot gets an account and password; the first two are sent as
			// empty strings.
			jsonParam.put("pwd1", "");
			jsonParam.put("pwd2", "");
			jsonParam.put("pwd3", pwd);
			jsonParam.put("user1", "");
			jsonParam.put("user2", "");
			jsonParam.put("user3", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DeviceSDK.setDeviceParam(userid, 8194, jsonParam.toString());
	}
	
	
	private  void initCameraAccount()
	{
		JSONObject jsonParam = new JSONObject();
	
		try {
			jsonParam.put("pwd1", "");
			jsonParam.put("pwd2", "");
			// This sets the third slot to "admin" with the stored password, using the same 8194
			// type. Its success also leads on to handleRegisterCamera, which then registers the
			// camera with that password.
			jsonParam.put("pwd3", pwd);
			jsonParam.put("user1", "");
			jsonParam.put("user2", "");
			jsonParam.put("user3", "admin");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Keeps the field equal to the account written to the device, since handleRegisterCamera
		// sends the field to the server.
		account = "admin";
		DeviceSDK.setDeviceParam(userid, 8194, jsonParam.toString());		
	}

	
	/*请求注册摄像头*/
	public void handleRegisterCamera()
	{
		// Set here too, so that a later reply or handler pass still treats the last write as type
		// 8194.
		backType = 8194;
		/*生成request数据*/
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData.setRequestType(37); //设置请求类型
		
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		// The server request carries the serial, name, random password and account that the device
		// was just given, together with saved preference values.
		byte[] buffer = SwitchProtocolEncode.encodeAddRemoteCamera(settingPreference,sin,name,pwd,account);
		requestData.setDataBuffer(buffer);
		
		// The request goes to the network service as a Serializable extra; its reply comes back as
		// a broadcast to NetworkServiceReceiver.
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data",requestData);
		intent.putExtras(bundle);
		startService(intent);
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 0 matches the scanner started from the number button; a cancelled scan
		// leaves the field unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode==0) 
		{
			Bundle bundle = data.getExtras();
			String number = bundle.getString("result");
			sin_edit.setText(number);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.id_restoration_camera:
				restorationCamera();
				break;
			case R.id.id_number_next:
				Intent openCameraIntent = new Intent(RegisterCameraActivity.this, CaptureActivity.class);
				startActivityForResult(openCameraIntent, 0);
				break;
			case R.id.id_register_camera_sin:
				// Tapping the serial field clears it, ready for new input.
				sin_edit.setText("");
			break;
			case R.id.id_register_camera_search: 
				if (mProgressDialog!= null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}	
		        /*生成进度条*/	
			   	mProgressDialog =  CustomProgressDialog.createDialog(RegisterCameraActivity.this);
			   	mProgressDialog.setMessage(getString(R.string.str_network_service_save_curtain_prompt));
			   	mProgressDialog.show();
			   	
			   	// Resets the once-only flag and both result holders, so the results of an earlier
			   	// search are not mixed in.
			   	tag = true;
			   	array = new ArrayList<CameraInfoHead>();
			    set = new HashSet<String>();
			    
			   	DeviceSDK.initSearchDevice(); 
				DeviceSDK.searchDevice();
				
				/*如果定时器正在工作，则取消*/
				if(timer != null)
				{
					timer.cancel();
					timer.purge();
					timer = null;
				}
				timer = new Timer();
				if(task!=null)
				{
					task.cancel();
					task=null;
				}
				/*启动定时器*/
				task = new MyTask();
				// After 60000 ms (60 s), MyTask stops the search and closes the dialog, even when
				// no device answered.
				timer.schedule(task,60000L);
				break;
			default:
				break;
				
		}
	}
	/**
	 * Builds 8 characters, each drawn by SecureRandom from 36 letters and digits, which gives 36^8
	 * possible passwords.
	 */
	private static String getRandomString() 
	{ 
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";   
	    SecureRandom random = new SecureRandom();   
	    StringBuffer sb = new StringBuffer();   
	    for (int i = 0; i < 8; i++) 
	    {   
	        int number = random.nextInt(base.length());   
	        sb.append(base.charAt(number));   
	    }   
	    return sb.toString();   
	} 
	
	public void restorationCamera()
	{
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		// Columns 1, 2 and 3 are read as serial, account and password; title and mCameraList fill
		// in step, so dialog index i matches list entry i.
		Cursor cursor = dataBaseHelper.getErrorCameraCursor(db);
		int tag = 0;
		String[] title = new String[cursor.getCount()];
		ArrayList <ModifyCameraHead> mCameraList = new ArrayList<ModifyCameraHead>();
		while(cursor.moveToNext())
		{
			ModifyCameraHead mHead = new ModifyCameraHead();
			String sn = cursor.getString(1);
			String account = cursor.getString(2);
			String pwd = cursor.getString(3);
			mHead.setSn(sn);
			mHead.setAccount(account);
			mHead.setPwd(pwd);
			mCameraList.add(mHead);
			title[tag] = sn;
			tag++;
		}
		cursor.close();
		db.close();
		// The chooser opens only if the table has at least one row.
		if(title.length > 0 && mCameraList.size() > 0)
		{
			showCameraSn(title, mCameraList);
		}
	}
	
	
	public void showCameraSn(String[] str,final ArrayList <ModifyCameraHead> list)
	{
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
	    String[] title = str;
	    builder.setTitle(R.string.str_register_camera_select_device);
        builder.setItems(title, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which) 
            {
               // The chosen row's stored credentials replace the current ones before connecting,
               // so the restore flow uses them.
               sin = list.get(which).getSn();
               account = list.get(which).getAccount();
               pwd = list.get(which).getPwd();
               connectCamera();
            }
        });
	    builder.show();
	}
    /**
     * 0 means no flow is pending, 1 a restore reconnect, and 2 a new registration; handler reads
     * it on status 100 and status 1.
     */
    private int connect = 0;
	public void connectCamera() 
	{
		   userid = DeviceSDK.createDevice(account, pwd,  "", 0, sin, 1); 
		   
		   if( userid > 0 )
		   {
		       // connect is set only when a session was created, so a failed create leaves no flow
		       // pending.
		       connect = 1;
		       DeviceSDK.openDevice(userid);
		   }  
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		/*广播处理网络服务响应*/
		if(mNetworkReceiver == null)
		{
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			// Only senders holding the permission can reach this receiver. It is registered only
			// while the activity is resumed, so responses sent while it is paused are not received
			// here.
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
    	/*关闭进度条*/
        if (mProgressDialog!= null)
        {
        	mProgressDialog.dismiss();
        	mProgressDialog = null;
   		}
    	/*结束网络服务广播接收器*/
		if(mNetworkReceiver != null)
		{
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Stops any search that is still running and releases the current session on exit.
		DeviceSDK.unInitSearchDevice();
		DeviceSDK.destoryDevice(userid);
	}
	
	public void saveCameraInfo()
	{
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		String selection = "sn=?";
		// Upsert keyed on serial: the loop keeps the _id of the last matching row, then the row is
		// inserted if none matched and updated otherwise.
		Cursor cursor = db.query("error_camera_table", null, selection, new String[] { sin }, null, null,null);
		int _id = -1;
		while(cursor.moveToNext())
		{
			_id = cursor.getInt(0);
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("sn", sin);
		values.put("account", account);
		values.put("pwd", pwd);
		if(_id == -1)
		{
			long value = db.insert("error_camera_table", null, values);
		}
		else
		{
			long value = db.update("error_camera_table", values, "_id=" + _id, null);
		}
	    db.close();
	}
	
	/**
     * 接收本地网络处理服务的数据并进行处理
     */
    private class NetworkServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response"))
			{
				// Only response type 31 is handled; other types are ignored.
				NetworkServiceRespondData respondData = (NetworkServiceRespondData)intent.getSerializableExtra("broadcast_data");
				int respondType = respondData.getRespondType();
				switch(respondType)
				{
					case 31:
					{
						handleDeviceInformationSynchrodataResult(respondData.getDataStringBuffer());
						break;
					}
					default:
					{
						break;
					}
					
				}
			}
		}
	}
    
    private void handleDeviceInformationSynchrodataResult(String buffer)
    {
       if(mProgressDialog != null)
   	   {
   		  mProgressDialog.dismiss();
   		  mProgressDialog = null;
   	   }
    	// Any reply other than "error" (case ignored) counts as success; the screen opens
    	// ControlActivity and finishes, and an error reply leaves the user on this form.
    	if(!buffer.equalsIgnoreCase("error"))
    	{
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    intent.setClassName(this, ControlActivity.class.getName());
    	    // Opens ControlActivity with "remote" set to 2, and FLAG_ACTIVITY_CLEAR_TOP removes
    	    // any activities above an existing instance of it.
    	    intent.putExtra("remote", 2);
            startActivity(intent);
            finish();
    	}
    }
    
    private static final int CANCEL_TIMER = 1;//请求响应定时器
	
	/*声明定时器任务*/
	public class MyTask extends TimerTask 
	{		
		@Override
		public void run()
		{
			// This runs on the Timer thread, so the message hands the dialog and search cleanup to
			// thandler.
			Message message = new Message();
			message.what = CANCEL_TIMER;
			thandler.sendMessage(message);
		}
	}
	Handler thandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// On timeout, closes the progress dialog and stops the device search.
			if(msg.what == CANCEL_TIMER)
			{
				if (mProgressDialog!= null)
		   		{
					mProgressDialog.dismiss();
					mProgressDialog = null;
		   		}
				DeviceSDK.unInitSearchDevice();
			}
			
		};
	};
    
    public void errorLayout()
    {
    	DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		String selection = "sn=?";
		// If the serial has saved rows, the restore entry is shown and the credentials of the last
		// matching row are loaded.
		Cursor cursor = db.query("error_camera_table", null, selection, new String[] { sin }, null, null,null);
		if(cursor.getCount()>0)
		{
			restoration_layout.setVisibility(View.VISIBLE);
			while(cursor.moveToNext())
			{
				sin = cursor.getString(1);
				account = cursor.getString(2);
				pwd = cursor.getString(3);
			}
		}
		cursor.close();
		db.close();
    }

	@Override
	public void receiveDeviceStatus(long arg0, int valueSTatus) {
		// Status reports for other sessions are ignored; the status code rides in arg1, so handler
		// can act on it.
		if( userid == arg0)
		{
			Message message = handler.obtainMessage(0,valueSTatus,0);
	    	handler.sendMessage(message);	
		}
	}
	/*处理连接是否成功*/
	 private Handler handler = new Handler()
	    {
	        public void handleMessage(android.os.Message msg) 
	        {
	        	if (msg.what != 0 ){
	                return ;
	            }
	            // Status 0 is ignored.
	            if (msg.arg1 == 0){
	            	
	                return;
	            }
	            // Status 100 means the session is up; connect picks the next step, and on the
	            // restore path it is reset to 0 so a repeated 100 does not start a second account
	            // write.
	            if (msg.arg1 == 100){
	            	
	            	if( connect == 1 )  /*远程登录上*/
	            	{
		              connect = 0;	             
		              initCameraAccount();
	            	}
	            	else if( connect == 2 )
	            	{
	            		// The serial, account and new random password are stored once the camera has
	            		// taken the default account and before it is changed, so the restore list can
	            		// reconnect with them later.
	            		saveCameraInfo();
	            		updateCameraName(name);
	            	}
	           
	                return;
	            }
	            if (msg.arg1 == 101 ){ //账号探测错误
	            	
	            	if(mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
	            	Toast.makeText(getBaseContext(), R.string.str_connect_camera_is_error, Toast.LENGTH_SHORT).show();
	                return;
	            }
	            if (msg.arg1 == 10 ){  //超时
	            	
	            	if(mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
	            	Toast.makeText(getBaseContext(), R.string.str_connect_camera_time_out, Toast.LENGTH_SHORT).show();
	                return;
	            }
	            if (msg.arg1 == 9 ){  //离线
	            	if(mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
	            	Toast.makeText(getBaseContext(), R.string.str_connect_camera_unline, Toast.LENGTH_SHORT).show();
	                return;
	            }
	            if (msg.arg1 == 5 ){  //无效ID
	            	if(mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
	            	Toast.makeText(getBaseContext(), R.string.str_connect_camera_in_vain_id, Toast.LENGTH_SHORT).show();
	                return;
	            }
	            if (msg.arg1 == 11 ){  //不处理
	                return;
	            }
	            if (msg.arg1 == 1 ){  //注册
	            	
	            	if(mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
	            	Toast.makeText(getBaseContext(), R.string.str_connect_camera_in_register, Toast.LENGTH_SHORT).show();
	            	// In the new-registration flow, errorLayout then shows the restore entry if
	            	// this serial has saved credentials.
	            	if(connect == 2)
	            	{
	            		connect = 0;
	            		errorLayout();
	            	}
	                return;
	            }
	        };
	    };
	    

	@Override
	public void callBack_getParam(long UserID, long nType, String strResult) {
		
	}

	@Override
	public void callBack_setParam(long UserID, long nType, int nResult) {
		// Replies for other sessions are dropped; nType is kept in backType and the result code
		// goes in arg1 for mHandler.
		if(UserID == userid)
		{
			backType = (int) nType;
			Message message = mHandler.obtainMessage(MSG_SUBMIT_URI,nResult,0);
			mHandler.sendMessage(message);	
			
		}
		
	}
	private  static final int MSG_SUBMIT_URI = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(msg.what == 0)
			{
				return;
			}
			if(msg.what == MSG_SUBMIT_URI)
			{
				// A result of 1 is success: an alias write (9986) leads to the account write, and
				// an account write (8194) leads to the server request.
				if(msg.arg1 == 1)
				{
					
					if(backType == 9986)
					{
						setCameraAccount();
					}
					else if(backType == 8194)
					{
						handleRegisterCamera();
					}
				}
				else
				{
					// Any other result ends the chain, closes the progress dialog and shows a
					// prompt.
					if (mProgressDialog!= null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					CommonUtil.informationPrompt(R.string.str_network_error_title, 
							R.string.str_network_error_device_unline, RegisterCameraActivity.this.getBaseContext());
					
				}
			}
			
		}
		
	};

	@Override
	public void recordFileList(long UserID, int index, String version,
			String name, int size) {
		
	}
	@Override
	public void CallBack_SearchDevice(String Deviceinfo)
	{
		// The first reply closes the search progress dialog.
		if (mProgressDialog!=null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		synchronized(set)
		{
			set.add(Deviceinfo);
		}
		// Collection ends at the first callback that does not grow the set. Replies A then A
		// trigger one fill with A, while A, B, then A or B again go to the chooser.
		if(sum == set.size() && tag)
		{
			tag = false;
			
			Message msg = new Message();
			msg.what = 1;
			if(sum>1)
			{
				TitleHandler.sendMessage(msg);
			}
			else
			{
				msg.obj = Deviceinfo;
				searchHandler.sendMessage(msg);
			}
		}
		else
		{
			sum = set.size();
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler searchHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				// Fills both fields from the only device found; if the JSON lacks either key, the
				// fields keep the values that were read before the error.
				String buffer = (String)msg.obj;

				JSONObject	json;
				try {
						json = new JSONObject(buffer);
					    name = json.getString("DeviceName");
					    sin = json.getString("DeviceID");
				} catch (JSONException e) {
						e.printStackTrace();
				}
				sin_edit.setText(sin);
				name_edit.setText(name);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler TitleHandler = new Handler()
	{


		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				// i advances only after a successful parse, so strTitle and array keep matching
				// indexes.
				int i = 0;
				String[] strTitle;
				synchronized(set)
				{
				strTitle= new String[set.size()];
				JSONObject	json;
				Iterator<String> iterator = set.iterator();
				while(iterator.hasNext())
				{
					String value = iterator.next();
					try {
						json = new JSONObject(value);
					    String Cname = json.getString("DeviceName");
					    String Csin = json.getString("DeviceID");
					    CameraInfoHead head = new CameraInfoHead();
					    head.setDeviceID(Csin);
					    head.setName(Cname);
					    strTitle[i] = Csin;
					    array.add(head);
					    i++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}
				// The dialog lists device IDs; the chosen entry's ID and name are copied into the
				// form but are not saved until the user taps save.
				showInfo(strTitle);

			}
		}
	};
	
	public void showInfo(String[] str)
	{
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
	    String[] title = str;
	    builder.setTitle(R.string.str_register_camera_select_device);
        builder.setItems(title, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which) 
            {
               sin = array.get(which).getDeviceID();
               name = array.get(which).getName();
               sin_edit.setText(sin);
               name_edit.setText(name);
            }
        });
	    builder.show();
	}
}
