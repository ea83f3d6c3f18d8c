/*
 * Lets the user teach the gateway the infrared codes of a set-top-box remote one key at a time,
 * then save the result as a custom remote. A key click builds a RemoteDiyKeyValueEntity and
 * openIRStudyStatus sends request type 134 through the network service, then shows a learning
 * dialog with a 24-second timeout. The NetworkServiceReceiver passes a type 69 response to
 * analyseGetIRStudyResult, which shows a failure or a success dialog. Confirming success stores
 * the entity in keyValueEntityList. The save button asks for a name and sends request type 34, and
 * the type 30 reply writes the list to the local database and opens ControlActivity. The isStudy
 * and isAdd flags decide which broadcast responses are acted on.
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
import android.view.View.OnClickListener;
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

public class DiySTBActivity extends SherlockActivity implements OnClickListener{
	/**
	 * Exists only between onResume and onPause, so responses broadcast while the activity is
	 * paused are not received.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	private String address;
	private int endpoint;
	private RemoteHead remoteHead;
	
	/**
	 * key and keyName describe the most recently clicked button and are reset at every click; cols
	 * and rows come from the RemoteHead extra.
	 */
	private int key = 0,cols,rows;
	private String keyName = null,name;
	/**
	 * Confirmed learned keys waiting to be saved, holding at most one entry per key id because
	 * confirmation replaces an existing id.
	 */
	private List<RemoteDiyKeyValueEntity> keyValueEntityList = new ArrayList<RemoteDiyKeyValueEntity>();
	/**
	 * The entity being learned right now, replaced at each key click; the retry buttons, the test
	 * button, the confirm handler and the save request all read this one object.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;
	
	private AlertDialog dialog = null;
	private LayoutInflater inflater = null;
	/**
	 * Learning timeout; cancelled when a result arrives, when a new learning dialog starts and in
	 * onDestroy.
	 */
	private MyTimer mytimer = null;
	/**
	 * isAdd gates the type 30 save reply and isStudy gates the type 69 learning reply, so
	 * unrelated broadcasts of those types are ignored.
	 */
	private boolean isAdd = false, isStudy = false;
	private CustomProgressDialog mProgressDialog = null;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	private String gatewaySn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.remote_stb_layout);
		
		inflater = LayoutInflater.from(DiySTBActivity.this);
		
		mDataBaseHelper = new DataBaseHelper(DiySTBActivity.this);
		mDataBase = mDataBaseHelper.getDatabase();
		SettingPreference settingPreference = SettingPreference
				.getInstance(DiySTBActivity.this);
		gatewaySn = settingPreference.getPreferenceSerialNumber();
		
		Intent intent = getIntent();
		// The launching intent must carry a Serializable "remote_head"; its address, endpoint,
		// cols and rows are copied onto every key entity and its name becomes the title.
		remoteHead = (RemoteHead) intent.getExtras().getSerializable("remote_head");
		endpoint = remoteHead.getEndpoint();
		address = remoteHead.getAddress();
		cols = remoteHead.getCols();
		rows = remoteHead.getRows();
		name = remoteHead.getName();
		
		// Plain message with no custom view, so showMessageDialog starts no timer for this dialog.
		showMessageDialog(getString(R.string.string_remote_diy_enter_tips), null, false, false);
		getViewIds();
		initTitle();
	}
	
	private void getViewIds() {
		Button stb_key1 = (Button) findViewById(R.id.stb_key1);
		stb_key1.setOnClickListener(this);
		Button stb_key2 = (Button) findViewById(R.id.stb_key2);
		stb_key2.setOnClickListener(this);
		Button stb_key3 = (Button) findViewById(R.id.stb_key3);
		stb_key3.setOnClickListener(this);
		Button stb_wait = (Button) findViewById(R.id.stb_wait);
		stb_wait.setOnClickListener(this);	
		Button stb_key4 = (Button) findViewById(R.id.stb_key4);
		stb_key4.setOnClickListener(this);
		Button stb_key5 = (Button) findViewById(R.id.stb_key5);
		stb_key5.setOnClickListener(this);
		Button stb_key6 = (Button) findViewById(R.id.stb_key6);
		stb_key6.setOnClickListener(this);
		Button stb_chadd = (Button) findViewById(R.id.stb_chadd);
		stb_chadd.setOnClickListener(this);
		Button stb_key7 = (Button) findViewById(R.id.stb_key7);
		stb_key7.setOnClickListener(this);
		Button stb_key8 = (Button) findViewById(R.id.stb_key8);
		stb_key8.setOnClickListener(this);		
		Button stb_key9 = (Button) findViewById(R.id.stb_key9);
		stb_key9.setOnClickListener(this);	
		Button stb_chsub = (Button) findViewById(R.id.stb_chsub);
		stb_chsub.setOnClickListener(this);		
		Button stb_voladd = (Button) findViewById(R.id.stb_voladd);
		stb_voladd.setOnClickListener(this);		
		Button stb_key0 = (Button) findViewById(R.id.stb_key0);
		stb_key0.setOnClickListener(this);
		Button stb_volsub = (Button) findViewById(R.id.stb_volsub);
		stb_volsub.setOnClickListener(this);	
		
		Button stb_watch = (Button) findViewById(R.id.stb_watch);
		stb_watch.setOnClickListener(this);
		Button stb_up = (Button) findViewById(R.id.stb_up);
		stb_up.setOnClickListener(this);
		Button stb_down = (Button) findViewById(R.id.stb_down);
		stb_down.setOnClickListener(this);
		Button stb_left = (Button) findViewById(R.id.stb_left);
		stb_left.setOnClickListener(this);
		Button stb_right = (Button) findViewById(R.id.stb_right);
		stb_right.setOnClickListener(this);
		Button stb_ok = (Button) findViewById(R.id.stb_ok);
		stb_ok.setOnClickListener(this);
		Button stb_back = (Button) findViewById(R.id.stb_back);
		stb_back.setOnClickListener(this);
	}
	
	private void initTitle() {
		// 集成了返回按钮和标题控件的整体titlebar部分
		TitleActivity title = new TitleActivity(DiySTBActivity.this);
		title.initBackTitleByCustom();
		title.setTitleName("  " + name);
		
		// The title-bar back area uses the same confirmation as the hardware Back key in
		// onKeyDown; leaving drops any learned keys that were not saved.
		title.getBackTouchLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(DiySTBActivity.this);
				builder.setTitle(getString(R.string.str_or_save_link));
				builder.setIcon(null);
				builder.setNegativeButton(getString(android.R.string.cancel), null);
				builder.setPositiveButton(getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				builder.show();
			}
		});
		
		title.showSaveBtn();
		title.getSaveBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("保存数量==="+keyValueEntityList.size());
				// Saving needs at least one confirmed key; otherwise a tip dialog is shown instead
				// of the name prompt.
				if(keyValueEntityList != null && keyValueEntityList.size()>0){
					for (RemoteDiyKeyValueEntity ent : keyValueEntityList) {
						System.out.println("key值："+"=="+ent.getKeyId()+",");
					};
					inputNameToSave(); //输入遥控器的名字保存到网关上
				}else{
					showMessageDialog(getString(R.string.string_remote_diy_learn_null), null, false, false);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Back is consumed on the down action and true is returned, so the activity only finishes
		// when the dialog's OK is pressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(DiySTBActivity.this);
			builder.setTitle(getString(R.string.str_or_save_link));
			builder.setIcon(null);
			builder.setNegativeButton(getString(android.R.string.cancel), null);
			builder.setPositiveButton(getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.show();
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    // The null check prevents double registration across repeated resumes; the permission
	    // argument accepts broadcasts only from senders holding NETWORK_SERVICE_RESPONSE.
	    if (mNetworkReceiver == null) {
	    	mNetworkReceiver = new NetworkServiceReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("android.intent.action.network_service_response");
	        registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
	    }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancelling here stops a pending timeout task from opening a dialog after the activity is
		// gone.
		if(mytimer!=null){
			mytimer.cancel();
			mytimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Reset first so that a view not listed below leaves key at 0 and is rejected.
		key = 0;
		keyName = null;
		switch (view.getId()) {
		case R.id.stb_key1:
			// Each button maps to a fixed key id. The same id is later matched against the
			// learning response and used to replace entries in keyValueEntityList.
			key = 0x4003;
			keyName = getString(R.string.stb_key1);
			break;
		case R.id.stb_key2:
			key = 0x4005;
			keyName = getString(R.string.stb_key2);
			break;
		case R.id.stb_key3:
			key = 0x4007;
			keyName = getString(R.string.stb_key3);
			break;
		case R.id.stb_wait:
			key = 0x4001;
			keyName = getString(R.string.stb_wait);
			break;
		case R.id.stb_key4:
			key = 0x4009;
			keyName = getString(R.string.stb_key4);
			break;
			
		case R.id.stb_key5:
			key = 0x400B;
			keyName = getString(R.string.stb_key5);
			break;
		case R.id.stb_key6:
			key = 0x400D;
			keyName = getString(R.string.stb_key6);
			break;
		case R.id.stb_chadd:
			key = 0x4029;
			keyName = getString(R.string.stb_chadd);
			break;
		case R.id.stb_key7:
			key = 0x400F;
			keyName = getString(R.string.stb_key7);
			break;
			
		case R.id.stb_key8:
			key = 0x4011;
			keyName = getString(R.string.stb_key8);
			break;
		case R.id.stb_key9:
			key = 0x4013;
			keyName = getString(R.string.stb_key9);
			break;
		case R.id.stb_chsub:
			key = 0x402B;
			keyName = getString(R.string.stb_chsub);
			break;
		case R.id.stb_voladd:
			key = 0x4025;
			keyName = getString(R.string.stb_voladd);
			break;
			
		case R.id.stb_key0:
			key = 0x4017;
			keyName = getString(R.string.stb_key0);
			break;
		case R.id.stb_volsub:
			key = 0x4027;
			keyName = getString(R.string.stb_volsub);
			break;
		case R.id.stb_watch:
			key = 0x4015;
			keyName = getString(R.string.stb_watch);
			break;
		case R.id.stb_back:
			key = 0x4019;
			keyName = getString(R.string.stb_back);
			break;
			
		case R.id.stb_up:
			key = 0x401B;
			keyName = getString(R.string.stb_up);
			break;
		case R.id.stb_left:
			key = 0x401D;
			keyName = getString(R.string.stb_left);
			break;
		case R.id.stb_ok:
			key = 0x401F;
			keyName = getString(R.string.stb_ok);
			break;
		case R.id.stb_right:
			key = 0x4021;
			keyName = getString(R.string.stb_right);
			break;
			
		case R.id.stb_down:
			key = 0x4023;
			keyName = getString(R.string.stb_down);
			break;

		default:
			key = 0;
			break;
		}
		// A key of 0 means the clicked view is not a known key button, so no learning request is
		// sent.
		if(key == 0){
			Toast.makeText(DiySTBActivity.this, "键值获取失败！", Toast.LENGTH_SHORT).show();
		}else{
			keyValueEntity = new RemoteDiyKeyValueEntity();
			keyValueEntity.setGatewaySn(gatewaySn);
			keyValueEntity.setAddress(address);
			keyValueEntity.setEndpoint(endpoint);
			// Device type 6 and remote type 16384 are the same for every key. 16384 is 0x4000,
			// which matches the high byte of every key id assigned above.
			keyValueEntity.setDeviceType(6);
			keyValueEntity.setKeyId(key);
			keyValueEntity.setKeyName(keyName);
			keyValueEntity.setRemoteType(16384);
			keyValueEntity.setCols(cols);
			keyValueEntity.setRows(rows);
			// The view id is stored with the entity so each saved key stays tied to its button.
			keyValueEntity.setViewId(view.getId());
			
			openIRStudyStatus(keyValueEntity); //打开红外学习模式
		}
		
	}

	/**
	 * 获取起好的名字
	 */
	private void inputNameToSave() {
		final EditText inputServer = new EditText(DiySTBActivity.this);
		inputServer.setGravity(Gravity.TOP);
		// Characters outside 0x00–0xFF are replaced by three characters so they count as three.
		// The current name is prefilled only if the weighted length is 1 to 20.
		String sname = name.replaceAll("[^\\x00-\\xff]", "***");
		if (sname != null && sname.length() > 0 && sname.length() < 21) {
			inputServer.setText(name);
			inputServer.setSelection(name.length());
		}
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(R.color.alertex_dlg_edit_text_color));
		inputServer.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(DiySTBActivity.this);
		builder.setTitle(getString(R.string.str_input_remote_control_name));
		builder.setIcon(null);
		builder.setView(inputServer);
		// The positive button is labelled cancel and the negative button is labelled OK; the OK
		// action is attached to the negative slot.
		builder.setPositiveButton(getString(android.R.string.cancel), null);
		final DialogInterface.OnClickListener okListener =
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String inputName = inputServer.getText().toString()
								.trim();
						// Same weighting as the prefill check. For example, 5 such characters
						// weigh 15 and are accepted, while 7 weigh 21 and trigger the illegal-name
						// toast.
						String str = inputName
								.replaceAll("[^\\x00-\\xff]", "***");
						int length = str.length();
						if (length < 21 && length > 0) {
							handleRequestCurtain(inputName); //网络请求保存
							dialog.dismiss();
						} else {
							Toast.makeText(
									getApplicationContext(),
									R.string.str_name_illegal,
									Toast.LENGTH_LONG).show();
						}
					}
				};
		builder.setNegativeButton(getString(android.R.string.ok), okListener);
		builder.setCancelable(false);
		final AlertDialog nameDialog = builder.show();
		// The negative button's click is replaced after show() so that an invalid name keeps the
		// dialog open; only okListener dismisses it, and only when the name is valid.
		nameDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				okListener.onClick(nameDialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}

	/**
	 * 请求网关保存自定义遥控器
	 */
	public void handleRequestCurtain(String name) {
		// Any earlier progress dialog is dismissed so that only one remains; handleRespondCurtain
		// later dismisses the one created here.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(DiySTBActivity.this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_save_curtain_prompt));
		mProgressDialog.show();

		// 组请求数据
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(34);
		SettingPreference pref = SettingPreference
				.getInstance(DiySTBActivity.this);
		// The address, endpoint, device type, remote type, cols and rows come from the last
		// clicked entity. These values are copied from the same RemoteHead for every key.
		byte[] buffer = SwitchProtocolEncode.encodeSaveRemoteCurtain(pref, 
				keyValueEntity.getAddress(),
				keyValueEntity.getEndpoint(),
				keyValueEntity.getDeviceType(), 
				keyValueEntity.getRemoteType(), 
				keyValueEntity.getCols(), 
				keyValueEntity.getRows(), 
				name);
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		// Set after the request is started; until it is true, a type 30 response is ignored by the
		// receiver.
		isAdd = true;
	}
	
	/**
	 * 打开网关红外学习状态,每次都要发送
	 */
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity) {
	    // Set before sending so that the type 69 reply is parsed. The receiver clears it for each
	    // reply, and analyseGetIRStudyResult sets it again when the key id does not match.
	    isStudy = true;
		// 组请求数据
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(134);
		SettingPreference settingPreference = SettingPreference
				.getInstance(DiySTBActivity.this);
		byte[] buffer = SwitchProtocolEncode.encodeOpenIRStudyStatus(
				settingPreference, keyValueEntity);
		System.out.println("打开红外学习：=="+CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		
		//弹出提示框
		View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
		// A custom view with both flags false selects the learning state in showMessageDialog,
		// which also starts the 24-second timeout.
		showMessageDialog(getString(R.string.string_remote_diy_key_learning), view, false, false);
	}

	/**
	 * 解析学习返回结果
	 * @param buffer
	 */
	private void analyseGetIRStudyResult(byte[] buffer) {
		// The fixed header is 12 bytes: address 2, endpoint 1, parameter length 1, device type 2,
		// cols 2, rows 1, key id 2 and status 1. Shorter buffers are dropped with no dialog
		// change.
		if(buffer == null || buffer.length < 12 ){
			return;
		}else{
			System.out.println("学码返回值：=="+CommonUtil.bytesToHexString(buffer));
			int offset = 0;
			byte[] address = new byte[2];
			address[0] = buffer[offset++];
			address[1] = buffer[offset++];
			String strAddress = CommonUtil.bytesToHexString(address);
			int endpoint = CommonUtil.byteToInt(buffer[offset++]);
			int param_len = CommonUtil.byteToInt(buffer[offset++]); //参数长度
			byte[] redevice = new byte[2];
			redevice[0] = buffer[offset++];
			redevice[1] = buffer[offset++];
			int deviceType = CommonUtil.wordToInt(redevice);
			byte[] colsdevice = new byte[2];
			colsdevice[0] = buffer[offset++];
			colsdevice[1] = buffer[offset++];
			int cols = CommonUtil.wordToInt(colsdevice);
			int rows = CommonUtil.byteToInt(buffer[offset++]);
			System.out.println("rows值===="+rows);
			byte[] key_id = new byte[2];
			key_id[0] = buffer[offset++];
			key_id[1] = buffer[offset++];
			int keyId = CommonUtil.wordToInt(key_id);
			// Only the low bytes are compared. For example, a reply id 0x0003 matches key 0x4003.
			// On a mismatch, isStudy is set again so the next type 69 reply is still examined.
			if((keyId & 0xFF) != (keyValueEntity.getKeyId() & 0xFF)){
				isStudy = true;
				return;
			}
			int status = CommonUtil.byteToInt(buffer[offset++]); //状态 0-学习失败，其它学习成功
			// The parameter length counts 8 header bytes before the code. For example, a param_len
			// of 40 leaves 32 code bytes, which are copied only if the buffer still holds that
			// many after the header.
			int keyValueLength = param_len - 8;
			if(keyValueLength > buffer.length - offset){
				return;
			}
			String keyValueStr = null;
			if(keyValueLength > 0){
				byte[] key_value = new byte[keyValueLength]; //红外编码
				System.arraycopy(buffer, offset, key_value, 0, keyValueLength);
				offset += keyValueLength;
				keyValueStr = CommonUtil.bytesToHexString(key_value);
				System.out.println("学到的码为：=="+keyValueStr);
			}
			
			// Status 0 means learning failed. The timer is cancelled so the timeout cannot replace
			// the failure dialog, and the dialog offers cancel or a new attempt.
			if(status == 0){
				if(mytimer!=null){
					mytimer.cancel();
					mytimer = null;
				}
				//弹出提示框
				View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
				showMessageDialog(getString(R.string.string_remote_diy_learn_default), view, true, false);
			}else{
				if(mytimer!=null){
					mytimer.cancel();
					mytimer = null;
				}
				//保存学到的编码
				keyValueEntity.setKeyValue(keyValueStr);
				//提示框
				View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
				showMessageDialog(getString(R.string.string_remote_diy_learn_success), view, false, true);
			}
			
		}
	}
	
	/**
	 * 弹出的学习提示对话框
	 */
	private void showMessageDialog(String message, View view, boolean isDefault, boolean isSuccess) {
		// Only one dialog is kept at a time, so each new state replaces the previous learning,
		// failure or success dialog.
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(DiySTBActivity.this);
		// A custom view means a learning-state dialog that shows the key name; without one, the
		// message is shown as a plain dialog.
		if(view != null){
			
			builder.setTitle(getString(R.string.string_remote_diy_study_title));
			Button btn = (Button) view.findViewById(R.id.dialog_tv_key);
			TextView content = (TextView) view.findViewById(R.id.dialog_show_content);
			if(keyName!=null){
				btn.setText(keyName);
			}else{
				btn.setText("---");
			}
			
			if(message==null || message.equals("")){
				content.setText("---");
			}else{
				content.setText(message);
			}
			
			builder.setView(view);
			builder.setCancelable(false);
			
			// Learning state: this positive button is given a null listener here, and after show()
			// its click is overridden to show a warning toast, so the dialog cannot be dismissed
			// while waiting.
			if(!isDefault && !isSuccess){
				builder.setPositiveButton(getString(R.string.string_remote_diy_learning_tips), null);
			}
			
			// Failure or timeout state: the key button is disabled, and "learn again" re-sends the
			// study request for the same entity.
			if(isDefault){
				btn.setBackgroundResource(R.drawable.remote_curtain_btn_normal_bg);
				btn.setEnabled(false);
				
				builder.setPositiveButton(getString(R.string.string_remote_diy_cancel), 
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again), 
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openIRStudyStatus(keyValueEntity);//再次学习
					}
				});
			}
			
			if(isSuccess){
				btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btn.setEnabled(true);
				// In the success state the key button sends the learned code back to the device
				// with request type 32, so the user can test it before confirming.
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 组请求数据
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						data.setRequestType(32);
						SettingPreference settingPreference = SettingPreference
								.getInstance(DiySTBActivity.this);
						// Converts the stored hex string back to bytes; this is the code recorded
						// by analyseGetIRStudyResult.
						byte[] key_value = CommonUtil.hexStringToBytes(keyValueEntity.getKeyValue());
						byte[] buffer = SwitchProtocolEncode.encodeQuerySelfMotionPower(
								settingPreference, address, endpoint, key_value);
						System.out.println("测试的红外编码==="+key_value);
						System.out.println("测试发送值==="+CommonUtil.bytesToHexString(buffer));
						data.setDataBuffer(buffer);
						Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
						Bundle bundle = new Bundle();
						bundle.putSerializable("request_data", data);
						intent.putExtras(bundle);
						DiySTBActivity.this.startService(intent);
					}
				});
				
				builder.setPositiveButton(getString(R.string.string_remote_diy_confirm), 
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						int isExistIndex = -1;
						if (keyValueEntityList != null && keyValueEntityList.size()>0) {
							//将id相同的key值替换，否则新增
							for(int i=0;i<keyValueEntityList.size();i++){
								RemoteDiyKeyValueEntity entity = keyValueEntityList.get(i);
								if(keyValueEntity.getKeyId() == entity.getKeyId()){
									isExistIndex = i;
								}
							}
						}
						if(isExistIndex != -1){
							RemoteDiyKeyValueEntity entity = keyValueEntityList.get(isExistIndex);
							entity.setKeyValue(keyValueEntity.getKeyValue());
						}else{
							// The entity object itself is added. The next key click creates a new
							// entity, so stored entries are not overwritten by later learning.
							keyValueEntityList.add(keyValueEntity);
						}
					}
				});
				
				builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again), 
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openIRStudyStatus(keyValueEntity);//再次学习
					}
				});
			}
		}else{
			builder.setTitle(null);
			builder.setMessage(message);
		}
		builder.setIcon(null);
		
		dialog = builder.create();
		dialog.show();
		
		// The timeout runs only for the learning state; both result dialogs skip it.
		if(view!=null && !isDefault && !isSuccess){ //开始学习，开始倒计时
			if(mytimer!=null){
				mytimer.cancel();
				mytimer = null;
			}
			if(mytimer == null){
				mytimer = new MyTimer();
				// If no result has cancelled the timer within 24 seconds, the timeout dialog is
				// shown in the failure style, with retry.
				mytimer.schedule(new MyTimer.MyTimerTaskListener() {
					
					@Override
					public void runTask() {
						//当前时间到该方法说明没有学习成功,并弹出提示框
						View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
						showMessageDialog(getString(R.string.string_remote_diy_learn_timeout), view, true, false);
					}
				}, 24 * 1000);
			}
			
			// BUTTON1 is the positive button. Its click is replaced so pressing it shows a warning
			// instead of closing the learning dialog.
			dialog.getButton(AlertDialog.BUTTON1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(DiySTBActivity.this, getString(R.string.string_remote_diy_key_learning_warning), 
							Toast.LENGTH_SHORT).show();
				}
			});
			
		}
		
	}

	/**
	 * 添加自定义遥控器返回信息
	 */
	@SuppressLint("InlinedApi")
	public void handleRespondCurtain() {
		// Cleared first, so a repeated type 30 reply does not save the keys twice or start
		// ControlActivity twice.
		isAdd = false;
		//保存到本地数据库
		if (keyValueEntityList != null && keyValueEntityList.size()>0) {
			for (RemoteDiyKeyValueEntity ent : keyValueEntityList) {
				// Each confirmed key is written to the local database only after the gateway has
				// answered the save request.
				mDataBaseHelper.saveDiyRemote(mDataBase, ent);
			}
		}
		
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		Intent intent = new Intent("android.intent.action.VIEW");
		// CLEAR_TOP returns to an existing ControlActivity, removing the activities above it, and
		// the "remote" extra of 1 is passed along.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClassName(DiySTBActivity.this, ControlActivity.class.getName());
		intent.putExtra("remote", 1);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 网络消息广播接收器
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.network_service_response")) {
				// 获取消息对象
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent
						.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
				switch (type) {
				case 30:
					if(isAdd){
						handleRespondCurtain();	
					}
					break;
				case 69: //学习红外的返回码解析
					// The flag is cleared before parsing so that duplicate replies are ignored
					// unless analyseGetIRStudyResult re-arms it.
					if(isStudy){
						isStudy = false;
						analyseGetIRStudyResult(data.getDataByteBuffer());
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
