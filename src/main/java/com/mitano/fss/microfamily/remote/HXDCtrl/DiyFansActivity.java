/*
 * Lets the user teach a fan remote's buttons by infrared learning, one button at a time, and then
 * save the learned set under a name. A button press builds a key entity with a fixed key code and
 * asks the network service to open infrared study. The NetworkServiceReceiver passes the study
 * reply to analyseGetIRStudyResult, which shows a failure dialog or a success dialog; confirming
 * success adds the entity to keyValueEntityList. Saving sends a save request, and only after the
 * matching reply does handleRespondCurtain write every entry to the database and return to
 * ControlActivity. The isStudy and isAdd flags make the receiver act only on replies to requests
 * this screen has sent.
 */
package com.mitano.fss.microfamily.remote.HXDCtrl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.MyTimer;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.remote.RemoteDiyKeyValueEntity;
import com.mitano.fss.microfamily.remote.RemoteHead;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 电风扇DIY
 */
public class DiyFansActivity extends SherlockActivity implements View.OnClickListener {

	private int endpoint;						// 端点号
	private String address;					// 设备地址
	private int cols;							// 列数
	private int rows;							// 行数
	private String name;						// 界面显示名称
	private RemoteHead remoteHead = null;
	
	private NetworkServiceReceiver mNetworkReceiver = null;
	private int key = 0;											// diy按钮键值
	private String keyName = null;							// diy按钮名称
	/**
	 * Filled only by the confirm button of the success dialog, at most one entry per key id; the
	 * save button refuses to continue while it is empty.
	 */
	private List<RemoteDiyKeyValueEntity> keyValueEntityList = new ArrayList<RemoteDiyKeyValueEntity>();  // diy按钮键值集合
	/**
	 * The key currently being learned, replaced on every mapped button press; the study reply, the
	 * retry buttons, the test send and the save request all read this one object.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;
	
	/**
	 * At most one dialog is kept here; showMessageDialog dismisses the previous one before it
	 * builds the next.
	 */
	private AlertDialog dialog = null;
	private LayoutInflater inflater = null;
	
	private MyTimer mytimer = null;					// 定时器，用于控制响应超时
	private boolean isAdd = false;					// true 添加红外学习控制界面， 则false不添加
	/**
	 * Set when a study request is sent and cleared when a study reply arrives, so the receiver
	 * parses at most one reply per request unless the reply is re-armed for a key mismatch.
	 */
	private boolean isStudy = false;
	
	private CustomProgressDialog mProgressDialog = null;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	
	private String gatewaySn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_fans_layout);

		inflater = LayoutInflater.from(DiyFansActivity.this);
		mDataBaseHelper = new DataBaseHelper(this);
		// The database handle is opened once here and used later only by handleRespondCurtain to
		// store the learned keys.
		mDataBase = mDataBaseHelper.getDatabase();
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		gatewaySn = settingPreference.getPreferenceSerialNumber();
		
		Intent intent = getIntent();
		// The launching intent must carry a serializable "remote_head" extra; getExtras() returns
		// null when there are no extras, and this line would then throw a NullPointerException.
		remoteHead = (RemoteHead)intent.getExtras().getSerializable("remote_head");
		endpoint = remoteHead.getEndpoint();
		address = remoteHead.getAddress();
		cols = remoteHead.getCols();
		rows = remoteHead.getRows();
		name = remoteHead.getName();
		
		// A null view selects the plain-message form of showMessageDialog, so this entry tip
		// starts no timeout timer.
		showMessageDialog(getString(R.string.string_remote_diy_enter_tips), null, false, false);
		
		getViewIds();
		initTitle();
	}
	
	/**
	 * 获取控件的ID
	 */
	private void getViewIds() {
		// Every button routes to this activity's onClick, which maps the view id to a key code; a
		// button id missing from the layout would make findViewById return null and this call
		// would throw.
		Button fans_key0 = (Button)findViewById(R.id.fans_key0);
		fans_key0.setOnClickListener(this);
		
		Button fans_key1 = (Button)findViewById(R.id.fans_key1);
		fans_key1.setOnClickListener(this);
		
		Button fans_key2 = (Button)findViewById(R.id.fans_key2);
		fans_key2.setOnClickListener(this);
		
		Button fans_key3 = (Button)findViewById(R.id.fans_key3);
		fans_key3.setOnClickListener(this);
		
		Button fans_key4 = (Button)findViewById(R.id.fans_key4);
		fans_key4.setOnClickListener(this);
		
		Button fans_key5 = (Button)findViewById(R.id.fans_key5);
		fans_key5.setOnClickListener(this);
		
		Button fans_key6 = (Button)findViewById(R.id.fans_key6);
		fans_key6.setOnClickListener(this);

		Button fans_key7 = (Button)findViewById(R.id.fans_key7);
		fans_key7.setOnClickListener(this);
		
		Button fans_key8 = (Button)findViewById(R.id.fans_key8);
		fans_key8.setOnClickListener(this);
		
		Button fans_key9 = (Button)findViewById(R.id.fans_key9);
		fans_key9.setOnClickListener(this);
		
		Button fans_power = (Button)findViewById(R.id.fans_power);
		fans_power.setOnClickListener(this);
		
		Button fans_timer = (Button)findViewById(R.id.fans_timer);
		fans_timer.setOnClickListener(this);
		
		Button fans_li = (Button)findViewById(R.id.fans_li);
		fans_li.setOnClickListener(this);
		
		Button fans_cool = (Button)findViewById(R.id.fans_cool);
		fans_cool.setOnClickListener(this);
		
		Button fans_mode = (Button)findViewById(R.id.fans_mode);
		fans_mode.setOnClickListener(this);
		
		Button fans_sleep = (Button)findViewById(R.id.fans_sleep);
		fans_sleep.setOnClickListener(this);
		
		Button fans_light = (Button)findViewById(R.id.fans_light);
		fans_light.setOnClickListener(this);
		
		Button fans_speed = (Button)findViewById(R.id.fans_speed);
		fans_speed.setOnClickListener(this);
		
		Button fans_speedlow = (Button)findViewById(R.id.fans_speedlow);
		fans_speedlow.setOnClickListener(this);
		
		Button fans_speedmiddle = (Button)findViewById(R.id.fans_speedmiddle);
		fans_speedmiddle.setOnClickListener(this);
		
		Button fans_speedhight = (Button)findViewById(R.id.fans_speedhight);
		fans_speedhight.setOnClickListener(this);
		
		Button fans_freq = (Button)findViewById(R.id.fans_freq);
		fans_freq.setOnClickListener(this);
	}

	/**
	 * 设置标题
	 */
	private void initTitle() {
		TitleActivity title = new TitleActivity(this);
		title.initBackTitleByCustom();
		title.setTitleName("  " + name);
		// Leaving by the title back area asks for confirmation first; confirming finishes the
		// activity without saving anything learned.
		title.getBackTouchLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(DiyFansActivity.this);
				builder.setTitle(getString(R.string.str_or_save_link));
				builder.setIcon(null);
				builder.setNegativeButton(getString(android.R.string.cancel), null);
				builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DiyFansActivity.this.finish();
					}
				});
				builder.show();
			}
		});
		
		title.showSaveBtn();
		title.getSaveBtn().setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("保存数量==="+keyValueEntityList.size());
				// Naming is offered only when at least one key has been learned and confirmed;
				// otherwise a message dialog is shown instead.
				if(keyValueEntityList != null && keyValueEntityList.size() > 0)
				{
					for(RemoteDiyKeyValueEntity ent : keyValueEntityList)
					{
						System.out.println("key值：=="+ent.getKeyId()+",");
					}
					inputNameToSave();
				}else
				{
					showMessageDialog(getString(R.string.string_remote_diy_learn_null), null, false,false);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;

		// Returning true consumes the back press, so the activity closes only through the
		// confirmation dialog's OK button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(
					this);
			builder.setTitle(getString(R.string.str_or_save_link));
			builder.setIcon(null);
			builder.setNegativeButton(getString(android.R.string.cancel), null);
			builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DiyFansActivity.this.finish();
				}
			});
			builder.show();
			
			flag = true;

		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
	
	/**
	 * 此方法在Activity被显示时被调用。
	 */
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * 此方法在Activity被用户看到及交互时被调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 动态注册一个广播接收者
		if(mNetworkReceiver == null)
		{
			// Registering only when the field is null keeps repeated resumes from registering a
			// second receiver; onPause clears the field so the next resume registers again.
			mNetworkReceiver = new NetworkServiceReceiver();
			// 动态注册一个broadcast receiver
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			// Only broadcasters holding this permission can reach the receiver, and replies that
			// arrive while the activity is paused are not received.
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	
	/**
	 * 此方法在当前Activity被其他Activity覆盖或切换至后台不可见时被调用
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 撤销广播
		if(mNetworkReceiver != null)
		{
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	/**
	 * 此方法在Activity被用户停止或者被系统终止时调用
	 */
	@Override
	public void onDestroy() {
		// Cancelling the timer keeps a pending study timeout from building a dialog after the
		// activity is gone.
		if(mytimer != null)
		{
			mytimer.cancel();
			mytimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View _view) {
		// Both values are reset so an unmapped view id leaves key at 0 and reaches the toast
		// below; keyName is also the label later shown on the dialog's key button.
		key = 0;
		keyName = null;
		
		switch (_view.getId()) {
		case R.id.fans_power:
			key = 0x8001;
			keyName = getString(R.string.fans_power);
			break;
		case R.id.fans_key1:
			key = 0x800F;
			keyName = getString(R.string.fans_key1);
			break;
		case R.id.fans_key2:
			key = 0x8011;
			keyName = getString(R.string.fans_key2);
			break;
		case R.id.fans_key3:
			key = 0x8013;
			keyName = getString(R.string.fans_key3);
			break;
		case R.id.fans_light:
			key = 0x800b;
			keyName = getString(R.string.fans_light);
			break;
		case R.id.fans_key4:
			key = 0x8015;
			keyName = getString(R.string.fans_key4);
			break;
		case R.id.fans_key5:
			key = 0x8017;
			keyName = getString(R.string.fans_key5);
			break;
		case R.id.fans_key6:
			key = 0x8019;
			keyName = getString(R.string.fans_key6);
			break;
		case R.id.fans_sleep:
			key = 0x8021;
			keyName = getString(R.string.fans_sleep);
			break;
		case R.id.fans_key7:
			key = 0x801b;
			keyName = getString(R.string.fans_key7);
			break;
		case R.id.fans_key8:
			key = 0x801d;
			keyName = getString(R.string.fans_key8);
			break;
		case R.id.fans_key9:
			key = 0x801f;
			keyName = getString(R.string.fans_key9);
			break;
		case R.id.fans_mode:
			key = 0x8007;
			keyName = getString(R.string.fans_mode);
			break;
		case R.id.fans_li:
			key = 0x800d;
			keyName = getString(R.string.fans_li);
			break;
		case R.id.fans_key0:
			key = 0x8003;
			keyName = getString(R.string.fans_key0);
			break;
		case R.id.fans_timer:
			key = 0x8009;
			keyName = getString(R.string.fans_timer);
			break;
		case R.id.fans_cool:
			key = 0x8023;
			keyName = getString(R.string.fans_cool);
			break;
		case R.id.fans_speedmiddle:
			key = 0x8029;
			keyName = getString(R.string.fans_speedmiddle);
			break;
		case R.id.fans_speedlow:
			key = 0x8027;
			keyName = getString(R.string.fans_speedlow);
			break;
		case R.id.fans_speed:
			key = 0x8025;
			keyName = getString(R.string.fans_speed);
			break;
		case R.id.fans_speedhight:
			key = 0x802b;
			keyName = getString(R.string.fans_speedhight);
			break;
		case R.id.fans_freq:
			key = 0x8005;
			keyName = getString(R.string.fans_freq);
			break;

		default:
			break;
		}
		
		// 0 is never a mapped code, since every mapped code has the 0x8000 bit set, for example
		// fans_key1 gives 0x800F.
		if(key == 0)
		{
			Toast.makeText(this, "键值获取失败！", Toast.LENGTH_SHORT).show();
		}else
		{
			// A new entity is created on every press, so an entity already added to
			// keyValueEntityList is not changed by later presses.
			keyValueEntity = new RemoteDiyKeyValueEntity();
			keyValueEntity.setGatewaySn(gatewaySn);
			keyValueEntity.setAddress(address);
			keyValueEntity.setEndpoint(endpoint);
			// The device type 6 and remote type 0x8000 are constants, and address, endpoint, cols
			// and rows come from the fields set in onCreate, so every entity carries the same
			// values for these.
			keyValueEntity.setDeviceType(6);
			keyValueEntity.setKeyId(key);
			keyValueEntity.setKeyName(keyName);
			keyValueEntity.setRemoteType(0x8000);
			keyValueEntity.setCols(cols);
			keyValueEntity.setRows(rows);
			keyValueEntity.setViewId(_view.getId());
			
			// Sending the study request also shows the learning dialog, which starts the timeout
			// timer.
			openIRStudyStatus(keyValueEntity);
		}
	}
	
	private void inputNameToSave() {
		final EditText inputServer = new EditText(this);
		inputServer.setGravity(Gravity.TOP);
		
		// Each character outside 0x00-0xFF is replaced by three characters, so the length counts
		// such characters as three. For example, a name of 4 such characters measures 12 and is
		// prefilled, while 7 of them measure 21 and are not.
		String sname = name.replaceAll("[^\\x00-\\xff]", "***");
		if(sname != null && sname.length() > 0 && sname.length() < 21){
			inputServer.setText(name);
			inputServer.setSelection(name.length());
		}
		
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(R.color.alertex_dlg_edit_text_color));
		inputServer.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);
	    AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
	    builder.setTitle(getString(R.string.str_input_remote_control_name));
	    builder.setIcon(null);
	    builder.setView(inputServer);
	    // The cancel label sits on the positive button and the OK label on the negative button;
	    // the OK button's behaviour is set after show() below.
	    builder.setPositiveButton(getString(android.R.string.cancel),
	        null);
	    final DialogInterface.OnClickListener okListener =
	      new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {

	        	String inputName = inputServer.getText().toString().trim();
            	String str = inputName.replaceAll("[^\\x00-\\xff]","***");
          		int length = str.length();
          		// The same weighted length rule as the prefill applies: 1 to 20 counted characters
          		// are accepted, and an empty or longer name only shows a toast and keeps the
          		// dialog open.
          		if(length < 21 && length > 0){
          			handleRequestCurtain(inputName);
          			dialog.dismiss();
          		}else{
          			Toast.makeText(getApplicationContext(), R.string.str_name_illegal, Toast.LENGTH_LONG).show();
          		}
	        }
	      };
	    builder.setNegativeButton(getString(android.R.string.ok), okListener);
	    builder.setCancelable(false);
	    final AlertDialog nameDialog = builder.show();
	    // Replacing the button's own click listener after show() stops the dialog from closing on
	    // its own, so it closes only when okListener accepts the name and dismisses it.
	    nameDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        okListener.onClick(nameDialog, DialogInterface.BUTTON_NEGATIVE);
	      }
	    });
	}
	
	public void handleRequestCurtain(String name)
	{
		// Any progress dialog left from an earlier save is closed before a new one is shown.
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_save_curtain_prompt));
		mProgressDialog.show();
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// 保存遥控界面请求
		data.setRequestType(34);
		
		SettingPreference pref = SettingPreference.getInstance(this);
		// The header values come from keyValueEntity, the last key pressed; the save button runs
		// this only when the list is non-empty, so keyValueEntity is set, and its address,
		// endpoint, types, cols and rows match every entry.
		byte[] buffer = SwitchProtocolEncode.encodeSaveRemoteCurtain(pref, keyValueEntity.getAddress(), keyValueEntity.getEndpoint(), keyValueEntity.getDeviceType(),
			keyValueEntity.getRemoteType(), keyValueEntity.getCols(), keyValueEntity.getRows(), name);
		data.setDataBuffer(buffer);
		
		// 启动网络通讯服务
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		
		startService(intent);
		
		// Arms the receiver so that the save reply (type 30) is handled only after this request.
		isAdd = true;
	}
	
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity)
	{
		// Set before the request is sent so that a reply arriving quickly is not ignored by the
		// receiver.
		isStudy = true;
		
		// 打开红外学习
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(134);

		SettingPreference settingPreference = SettingPreference.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeOpenIRStudyStatus(settingPreference, keyValueEntity);
		System.out.println("打开红外学习：=="+CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);

		// 启动网络通讯服务
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		
		startService(intent);
		
		View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
		showMessageDialog(getString(R.string.string_remote_diy_key_learning), view, false, false);
	}
	
	/**
	 * 解析获取红外学习码
	 * @param buffer
	 */
	private void analyseGetIRStudyResult(byte[] buffer)
	{
		// Fixed header of at least 12 bytes: offsets 0-1 address, 2 a byte read and not kept, 3
		// parameter length, 4-5 and 6-7 two words, 8 rows, 9-10 key id and 11 the study status;
		// the learned code follows from offset 12.
		if(buffer != null && buffer.length >= 12)
		{
			int i = 0;
			System.out.println("学码返回值：=="+CommonUtil.bytesToHexString(buffer));
			// 地址
			byte[] addressByte = new byte[2];
			addressByte[0] = buffer[i++];
			addressByte[1] = buffer[i++];
			CommonUtil.bytesToHexString(addressByte);
			
			CommonUtil.byteToInt(buffer[i++]);
			
			// 参数长度
			int param_len = CommonUtil.byteToInt(buffer[i++]);
			byte[] redevice = new byte[2];
			redevice[0] = buffer[i++];
			redevice[1] = buffer[i++];
			CommonUtil.wordToInt(redevice);
			
			byte[] colsdevice = new byte[2];
			colsdevice[0] = buffer[i++];
			colsdevice[1] = buffer[i++];
			CommonUtil.wordToInt(colsdevice);
			
			int rows = CommonUtil.byteToInt(buffer[i++]);
			System.out.println("rows值===="+rows);
			
			byte[] keyIdByte = new byte[2];
			keyIdByte[0] = buffer[i++];
			keyIdByte[1] = buffer[i++];
			int replyKeyId = CommonUtil.wordToInt(keyIdByte);
			// Only the low bytes are compared, for example 0x800F gives 0x0F. A reply for another
			// key sets isStudy again and returns, so the receiver still handles the next study
			// reply and the timeout timer keeps running.
			if((replyKeyId & 0xFF) != (keyValueEntity.getKeyId() & 0xFF))
			{
				isStudy = true;
				return;
			}
			
			// 红外学习是否成功的状态
			int is_code_success = CommonUtil.byteToInt(buffer[i++]);
			
			String keyValue = null;
			// The parameter length counts 8 bytes before the code, so the code length is the rest;
			// for example, a parameter length of 40 gives a 32-byte code and a 64-character hex
			// string.
			param_len = param_len - 8;
			// If the declared code is longer than the bytes received, nothing is shown; isStudy
			// stays false and the running timer later shows the timeout dialog.
			if(param_len > buffer.length - i)
			{
				return;
			}
			if(param_len > 0)
			{
				byte[] keyvalue1 = new byte[param_len];
				System.arraycopy(buffer, i, keyvalue1, 0, param_len);
				keyValue = CommonUtil.bytesToHexString(keyvalue1);
				
				i = (4 + 8 + keyvalue1.length);
				System.out.println("学到的码为：=="+keyValue);
			}
			
			// A status of 0 means failure; it cancels the timer and shows the dialog with the
			// cancel and learn-again buttons. Any other value counts as success.
			if(is_code_success == 0)
			{
				// 学习失败
				if(mytimer != null)
				{
					mytimer.cancel();
					mytimer = null;
				}
				
				View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
				showMessageDialog(getString(R.string.string_remote_diy_learn_default), view, true, false);
			}else
			{
				// 学习成功
				if(mytimer != null)
				{
					mytimer.cancel();
					mytimer = null;
				}
				// The code is stored only on the current entity; it enters keyValueEntityList only
				// when the user presses confirm in the success dialog.
				keyValueEntity.setKeyValue(keyValue);
				
				View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
				showMessageDialog(getString(R.string.string_remote_diy_learn_success), view, false, true);
			}
			
		}
	}

	/**
	 * 显示提示消息
	 */
	private void showMessageDialog(String message, View view, boolean show, boolean isSuccess)
	{
		if(dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		// With a view the dialog shows the key name and message in that layout, and the two flags
		// choose one of three states: learning, failure or timeout, or success. Without a view it
		// is a plain message dialog.
		if(view != null)
		{
			builder.setTitle(getString(R.string.string_remote_diy_study_title));
			
			Button btn = (Button)view.findViewById(R.id.dialog_tv_key);
			TextView content = (TextView)view.findViewById(R.id.dialog_show_content);
			if(keyName != null)
				btn.setText(keyName);
			else
				btn.setText("---");
			
			if(message != null && !message.equals(""))
				content.setText(message);
			else 
				content.setText("---");
			
			builder.setView(view);
			builder.setCancelable(false);
			
			// Learning state: the positive button's listener is replaced after create() below, so
			// pressing it only shows a warning and the dialog stays open.
			if(!show && !isSuccess)
			{
				builder.setPositiveButton(getString(R.string.string_remote_diy_learning_tips), null);
			}
			
			// Failure or timeout state: the key button is disabled, and learn again resends the
			// study request for the same entity.
			if(show)
			{
				btn.setBackgroundResource(R.drawable.remote_curtain_btn_normal_bg);
				btn.setEnabled(false);
				
				builder.setPositiveButton(getString(R.string.string_remote_diy_cancel), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
				
				builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openIRStudyStatus(keyValueEntity);
					}});
			}
			
			// Success state: the enabled key button sends the learned code to the device for a
			// test without closing the dialog.
			if(isSuccess)
			{
				btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btn.setEnabled(true);
				
				btn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						// 发送学到的红外码进行测试
						data.setRequestType(32);
						
						SettingPreference settingPreference = SettingPreference.getInstance(DiyFansActivity.this);
						// The stored hex string is turned back into bytes and wrapped in a send
						// request (type 32) for this activity's address and endpoint.
						byte[] keyValue = CommonUtil.hexStringToBytes(keyValueEntity.getKeyValue());
						byte[] buffer = SwitchProtocolEncode.encodeQuerySelfMotionPower(settingPreference, address, endpoint, keyValue);
						System.out.println("测试的红外编码==="+keyValue);
						System.out.println("测试发送值==="+CommonUtil.bytesToHexString(buffer));
						data.setDataBuffer(buffer);
						
						// 启动网络通讯服务
						Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
						Bundle bundle = new Bundle();
						bundle.putSerializable("request_data", data);
						intent.putExtras(bundle);
						startService(intent);
					}});
				
				builder.setPositiveButton(getString(R.string.string_remote_diy_confirm), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming either updates the code of an entry with the same key id or
						// appends the entity, so learning a key again replaces its code instead of
						// adding a duplicate.
						int isExistIndex = -1;
						if(keyValueEntityList != null && keyValueEntityList.size() > 0)
						{
							// Entries are matched by key id alone and the last match wins.
							for(int i = 0 ; i < keyValueEntityList.size(); i++)
							{
								RemoteDiyKeyValueEntity entity = keyValueEntityList.get(i);
								if(keyValueEntity.getKeyId() == entity.getKeyId())
									isExistIndex = i;
							}
						}
						
						if(isExistIndex != -1)
						{
							RemoteDiyKeyValueEntity entity = keyValueEntityList.get(isExistIndex);
							entity.setKeyValue(keyValueEntity.getKeyValue());
						}else
							keyValueEntityList.add(keyValueEntity);
					}});
				
				builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openIRStudyStatus(keyValueEntity);
					}});
			}
		}else{
			builder.setTitle(null);
			builder.setMessage(message);
		}
		builder.setIcon(null);
		
		dialog = builder.create();
		dialog.show();
		
		// 学习状态
		if(view != null && !show && !isSuccess)
		{
			if(mytimer != null){
				mytimer.cancel();
				mytimer = null;
			}
			if(mytimer == null)
			{
				mytimer = new MyTimer();
				mytimer.schedule(new MyTimer.MyTimerTaskListener() {
					
					@Override
					public void runTask() {
						View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
						showMessageDialog(getString(R.string.string_remote_diy_learn_timeout), view, true, false);
					}
				}, 24000L);
			}
			
			// The button is only reachable after create() and show(); setting its listener here
			// replaces the dialog's default handling, which would otherwise close the dialog.
			Button posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			posButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Toast.makeText(DiyFansActivity.this, getString(R.string.string_remote_diy_key_learning_warning), Toast.LENGTH_SHORT).show();
				}});
		}
	}
	
	/**
	 * 处理保存遥控界面成功的返回值
	 */
	@SuppressLint("InlinedApi")
	public void handleRespondCurtain()
	{
		// Clearing the flag first means a repeated save reply does not store the entries a second
		// time.
		isAdd = false;
		if(keyValueEntityList != null && keyValueEntityList.size() > 0)
		{
			// Each learned entry is written through saveDiyRemote; entries are written only after
			// the gateway has answered the save request.
			for(RemoteDiyKeyValueEntity entity : keyValueEntityList)
				mDataBaseHelper.saveDiyRemote(mDataBase, entity);
		}
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// CLEAR_TOP, together with finish() below, leaves ControlActivity on top of the task, with
		// the "remote" extra set to 1.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClassName(this, ControlActivity.class.getName());
		intent.putExtra("remote", 1);
		startActivity(intent);
		
		finish();
	}
	
	/**
	 * 网络服务广播接收者
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The receiver's filter has only this action, so other actions are ignored here.
			if(action.equalsIgnoreCase("android.intent.action.network_service_response"))
			{
				NetworkServiceRespondData data = (NetworkServiceRespondData)intent.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
				switch(type)
				{
					// 保存遥控界面成功
					case 30:
						// A save reply counts only while a save request from this screen is
						// pending.
						if(isAdd)
							handleRespondCurtain();
						break;
					
					// 红外学习结果
					case 69:
						if(isStudy)
						{
							// The flag is cleared before parsing; analyseGetIRStudyResult sets it
							// again only when the reply names a different key.
							isStudy = false;
							byte[] recBuffer = data.getDataByteBuffer();
							analyseGetIRStudyResult(recBuffer);
						}
						break;

					default:
						break;
				}
			}
		}
		
	}
}
