/*
 * Lets the user teach an infrared code to each button of a TV-style remote panel through the
 * gateway, then saves the panel and its learned codes. onCreate reads a RemoteHead from the intent
 * and routes every key button to onClick, which builds an entity for that key and sends a learning
 * request (type 134) to the network service. The service's broadcast reply of type 69 is parsed by
 * analyseGetIRStudyResult, which drives showMessageDialog through its learning, failure and
 * success states; confirming a success puts the entity into keyValueEntityList. Saving asks for a
 * name, sends request type 34 and sets isAdd, and a later type 30 reply writes the list to the
 * database and opens ControlActivity. Replies are only received between onResume and onPause,
 * because that is when the receiver is registered.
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

/**
 * 遥控器红外学习
 */
public class DiyAirActivity extends SherlockActivity implements OnClickListener {
	/**
	 * Non-null only while the activity is resumed; the null checks in onResume and onPause keep it
	 * from being registered or unregistered twice.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	/**
	 * Key id of the button being learned. onClick resets it on every click, and
	 * analyseGetIRStudyResult compares its low byte with each reply.
	 */
	private int key = 0;
	/**
	 * Label shown on the key button inside the learning dialogs; while it is null the button reads
	 * "---".
	 */
	private String keyName = null;
	/**
	 * Learned codes the user has confirmed. The confirm handler updates an entry that has the same
	 * key id instead of adding a second one.
	 */
	private List<RemoteDiyKeyValueEntity> keyValueEntityList = new ArrayList<RemoteDiyKeyValueEntity>();
	/**
	 * Entity of the current learning session, replaced on every valid click. handleRequestCurtain
	 * takes address, endpoint, types, cols and rows from whichever entity was learned last.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;
	/**
	 * The one message dialog on screen; showMessageDialog dismisses it before showing the next.
	 */
	private AlertDialog dialog = null;
	private LayoutInflater inflater = null;
	private RemoteHead remoteHead;
	private int endpoint;
	private String address;
	private int cols;
	private int rows;
	private String name;
	/**
	 * Learning timeout. It is cancelled when a result arrives, when a new learning dialog starts,
	 * and in onDestroy.
	 */
	private MyTimer mytimer = null;
	/**
	 * Set after a save request so that only a type 30 reply arriving while a save is pending
	 * finishes the save.
	 */
	private boolean isAdd = false;
	private CustomProgressDialog mProgressDialog = null;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	private String gatewaySn = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_tv_layout);
		inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
		mDataBaseHelper = new DataBaseHelper(DiyAirActivity.this);
		mDataBase = mDataBaseHelper.getDatabase();
		//获得网关设备的序列号
		gatewaySn = SettingPreference.getInstance(DiyAirActivity.this).getPreferenceSerialNumber();
		// Precondition: the starting intent must carry a RemoteHead under "remote_head"; otherwise
		// this block throws before any view is wired.
		Bundle bundle = getIntent().getExtras();
		remoteHead = (RemoteHead)bundle.getSerializable("remote_head");
		endpoint = remoteHead.getEndpoint();
		address = remoteHead.getAddress();
		cols = remoteHead.getCols();
		rows = remoteHead.getRows();
		name = remoteHead.getName();
		// Passing no content view gives a plain message dialog, so no timeout is started here.
		showMessageDialog(getString(R.string.string_remote_diy_enter_tips), null, false, false);
		// Every key button shares this activity as its listener; onClick tells them apart by view
		// id.
		Button tv_key0 = (Button) findViewById(R.id.tv_key0);
		tv_key0.setOnClickListener(this);
		Button tv_key1 = (Button) findViewById(R.id.tv_key1);
		tv_key1.setOnClickListener(this);
		Button tv_key2 = (Button) findViewById(R.id.tv_key2);
		tv_key2.setOnClickListener(this);
		Button tv_key3 = (Button) findViewById(R.id.tv_key3);
		tv_key3.setOnClickListener(this);
		Button tv_key4 = (Button) findViewById(R.id.tv_key4);
		tv_key4.setOnClickListener(this);
		Button tv_key5 = (Button) findViewById(R.id.tv_key5);
		tv_key5.setOnClickListener(this);
		Button tv_key6 = (Button) findViewById(R.id.tv_key6);
		tv_key6.setOnClickListener(this);
		Button tv_key7 = (Button) findViewById(R.id.tv_key7);
		tv_key7.setOnClickListener(this);
		Button tv_key8 = (Button) findViewById(R.id.tv_key8);
		tv_key8.setOnClickListener(this);
		Button tv_key9 = (Button) findViewById(R.id.tv_key9);
		tv_key9.setOnClickListener(this);
		Button tv_10 = (Button) findViewById(R.id.tv_key10);
		tv_10.setOnClickListener(this);
		Button tv_power = (Button) findViewById(R.id.tv_power);
		tv_power.setOnClickListener(this);
		Button tv_av = (Button) findViewById(R.id.tv_av);
		tv_av.setOnClickListener(this);
		Button tv_mute = (Button) findViewById(R.id.tv_mute);
		tv_mute.setOnClickListener(this);
		Button tv_back = (Button) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		Button tv_chadd = (Button) findViewById(R.id.tv_chadd);
		tv_chadd.setOnClickListener(this);
		Button tv_chsub = (Button) findViewById(R.id.tv_chsub);
		tv_chsub.setOnClickListener(this);
		Button tv_voladd = (Button) findViewById(R.id.tv_voladd);
		tv_voladd.setOnClickListener(this);
		Button tv_volsub = (Button) findViewById(R.id.tv_volsub);
		tv_volsub.setOnClickListener(this);
		Button tv_ok = (Button) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		Button tv_menu = (Button) findViewById(R.id.tv_menu);
		tv_menu.setOnClickListener(this);
		// Runs after name is read, because the title text is built from it.
		initTitle();
	}
	private void initTitle(){
		TitleActivity title=new TitleActivity(this);
		title.initBackTitleByCustom();
		title.setTitleName("  "+name);
		// Back asks for confirmation, and OK finishes at once. Codes in keyValueEntityList were
		// never written anywhere, so they are lost.
		title.getBackTouchLayout().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击返回按钮
				AlertDialog.Builder localBuilder = new BelnolioAlertDialog.Builder(DiyAirActivity.this);
				localBuilder.setTitle(getString(R.string.str_or_save_link));
				localBuilder.setIcon(null);
				localBuilder.setNegativeButton(getString(android.R.string.cancel), null);
				localBuilder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt)
					{
						finish();
					}
				});
				localBuilder.show();
			}
		});
		title.showSaveBtn();
		// Saving only goes on to the name prompt once at least one code has been confirmed. This
		// also guarantees keyValueEntity is set when handleRequestCurtain reads it.
		title.getSaveBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击保存按钮
				System.out.println("保存数量==="+keyValueEntityList.size());
				if(keyValueEntityList!=null&&keyValueEntityList.size()>0){
					for(RemoteDiyKeyValueEntity ent:keyValueEntityList){
						System.out.println("key值：=="+ent.getKeyId()+",");
					}
					//打开输入界面设置名称
					inputNameToSave();
				}else{//没有学习值，不能保存
					showMessageDialog(getString(R.string.string_remote_diy_learn_null), null, false, false);
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is protected by the app's NETWORK_SERVICE_RESPONSE permission, so only
		// broadcasters holding it can deliver replies.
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
		// Stops a pending timeout so its callback cannot open a dialog on a destroyed activity.
		if (mytimer != null) {
			mytimer.cancel();
			mytimer = null;
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View _view) {
		// Resetting to 0 first makes any unmatched view fall through to the failure toast instead
		// of reusing the previous key.
		key = 0;
		keyName = null;
		switch (_view.getId()) {
		case R.id.tv_key1:
			// Each constant becomes the key id sent in the learning request. A reply is matched
			// only on its low byte, so for tv_key1 (0x200f) a reply key id ending in 0x0f is
			// accepted.
			key = 0x200f;
			keyName = getString(R.string.tv_key1);
			break;
		case R.id.tv_key2:
			key = 0x2011;
			keyName = getString(R.string.tv_key2);
			break;
		case R.id.tv_key3:
			key = 0x2013;
			keyName = getString(R.string.tv_key3);
			break;
		case R.id.tv_key4:
			key = 0x2015;
			keyName = getString(R.string.tv_key4);
			break;
		case R.id.tv_key5:
			key = 0x2017;
			keyName = getString(R.string.tv_key5);
			break;
		case R.id.tv_key6:
			key = 0x2019;
			keyName = getString(R.string.tv_key6);
			break;
		case R.id.tv_key7:
			key = 0x201b;
			keyName = getString(R.string.tv_key7);
			break;
		case R.id.tv_key8:
			key = 0x201d;
			keyName = getString(R.string.tv_key8);
			break;
		case R.id.tv_key9:
			key = 0x201f;
			keyName = getString(R.string.tv_key9);
			break;
		case R.id.tv_menu:
			key = 0x2005;
			keyName = getString(R.string.tv_menu);
			break;
		case R.id.tv_key0:
			key = 0x2023;
			keyName = getString(R.string.tv_key0);
			break;
		case R.id.tv_key10:
			key = 0x2021;
			keyName = getString(R.string.tv_key10);
			break;
		case R.id.tv_chadd:
			key = 0x2003;
			keyName = getString(R.string.tv_chadd);
			break;
		case R.id.tv_voladd:
			key = 0x2009;
			keyName = getString(R.string.tv_voladd);
			break;
		case R.id.tv_ok:
			key = 0x2029;
			keyName = getString(R.string.tv_ok);
			break;
		case R.id.tv_volsub:
			key = 0x2001;
			keyName = getString(R.string.tv_volsub);
			break;
		case R.id.tv_chsub:
			key = 0x2007;
			keyName = getString(R.string.tv_chsub);
			break;
		case R.id.tv_power:
			key = 0x200b;
			keyName = getString(R.string.tv_power);
			break;
		case R.id.tv_av:
			key = 0x2025;
			keyName = getString(R.string.tv_av);
			break;
		case R.id.tv_mute:
			key = 0x200d;
			keyName = getString(R.string.tv_mute);
			break;
		case R.id.tv_back:
			key = 0x2027;
			keyName = getString(R.string.tv_back);
			break;
		default:
			key = 0;
			break;
		}
		// Only the default branch leaves key at 0.
		if (key == 0) {
			Toast.makeText(this, "键值获取失败！", Toast.LENGTH_SHORT).show();
		} else {
			//封装keyValue对象
			keyValueEntity=new RemoteDiyKeyValueEntity();
			keyValueEntity.setGatewaySn(gatewaySn);
			keyValueEntity.setAddress(address);
			keyValueEntity.setEndpoint(endpoint);
			// Device type and remote type are fixed values for this panel; the remaining fields
			// come from the RemoteHead.
			keyValueEntity.setDeviceType(6);
			keyValueEntity.setKeyId(key);
			keyValueEntity.setKeyName(keyName);
			keyValueEntity.setRemoteType(8192);
			keyValueEntity.setCols(cols);
			keyValueEntity.setRows(rows);
			keyValueEntity.setViewId(_view.getId());
			//开始红外学习
			openIRStudyStatus(keyValueEntity);
		}
	}
	/**
	 * 输入控制面板名称
	 */
	private void inputNameToSave() {
		// 输入控制面板名。
		final EditText inputServer = new EditText(this);
		inputServer.setGravity(Gravity.TOP);// 对齐方式
		// Each character outside 0x00–0xff counts as three, so names are limited to 20 weighted
		// characters. For example, six CJK characters weigh 18 and pass, while seven weigh 21 and
		// fail.
		String sname = name.replaceAll("[^\\x00-\\xff]", "***");
		// The current name is prefilled only if it already meets the length rule.
		if (sname != null && sname.length() > 0 && sname.length() < 21) {
			inputServer.setText(name);
			inputServer.setSelection(name.length());
		}
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(R.color.alertex_dlg_edit_text_color));
		inputServer.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(DiyAirActivity.this);
		builder.setTitle(getString(R.string.str_input_remote_control_name));
		builder.setIcon(null);
		builder.setView(inputServer);
		// 取消按钮
		builder.setPositiveButton(getString(android.R.string.cancel), null);
		// 确定按钮
		final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString().trim();
				String str = inputName.replaceAll("[^\\x00-\\xff]", "***");
				int length = str.length();
				// Valid names go on to the save request; invalid ones leave the dialog open with a
				// toast.
				if (length < 21 && length > 0) {
					handleRequestCurtain(inputName);
					dialog.dismiss();

				} else {
					Toast.makeText(getApplicationContext(), R.string.str_name_illegal, Toast.LENGTH_LONG).show();
				}

			}
		};
		builder.setNegativeButton(getString(android.R.string.ok), okListener);
		// Not cancelable, so the dialog can only be left through one of its two buttons.
		builder.setCancelable(false);
		final AlertDialog nameDialog = builder.show();
		// Replacing the button's listener after show() stops AlertDialog's automatic dismiss, so a
		// rejected name keeps the dialog open.
		nameDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				okListener.onClick(nameDialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}
	/**
	 * 将面板信息保存在网关中
	 * @param name
	 */
	public void handleRequestCurtain(String name){
		// Dismisses any earlier progress dialog so a repeated save does not stack two spinners.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_save_curtain_prompt));
		mProgressDialog.show();
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// Request type 34 carries the panel definition: address, endpoint, types and grid size
		// from keyValueEntity, plus the name the user typed.
		data.setRequestType(34);
		SettingPreference pref = SettingPreference.getInstance(DiyAirActivity.this);
		byte[] buffer = SwitchProtocolEncode.encodeSaveRemoteCurtain(pref, keyValueEntity.getAddress(), keyValueEntity.getEndpoint(), keyValueEntity.getDeviceType(), keyValueEntity.getRemoteType(), keyValueEntity.getCols(), keyValueEntity.getRows(), name);
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		// Marks the save as pending; the receiver calls handleRespondCurtain only while this is
		// true.
		isAdd = true;
	}
	/**
	 * 开启红外学习
	 * @param keyValueEntity
	 */
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity){
		NetworkServiceRequestData networkRequestData = new NetworkServiceRequestData();
		// Request type 134 puts the device into learning mode for this entity's key; the encoded
		// bytes go to the network service through startService.
		networkRequestData.setRequestType(134);
		SettingPreference settingPreference =SettingPreference.getInstance(DiyAirActivity.this);
		byte[] sendBuf = SwitchProtocolEncode.encodeOpenIRStudyStatus(settingPreference,keyValueEntity);
		System.out.println("打开红外学习：=="+CommonUtil.bytesToHexString(sendBuf));
		networkRequestData.setDataBuffer(sendBuf);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", networkRequestData);
		intent.putExtras(bundle);
		startService(intent);
		//弹出学习弹窗
		View contentView1 = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
		// A content view with both flags false is the learning state: it blocks the OK button and
		// starts the 24-second timeout.
		showMessageDialog(getString(R.string.string_remote_diy_key_learning),contentView1, false, false);
	}
	/**
	 * 解析学习结果
	 * @param rBuf
	 */
	private void analyseGetIRStudyResult(byte[] rBuf){
		// Twelve bytes is the fixed header read below: address 2, endpoint 1, param length 1,
		// remote type 2, cols 2, rows 1, key id 2 and status 1.
		if (rBuf == null || rBuf.length < 12)return;
		System.out.println("学码返回值：=="+CommonUtil.bytesToHexString(rBuf));
		int p_i = 0;
		byte[] address = new byte[2];
		address[0] = rBuf[p_i++];
		address[1] = rBuf[p_i++];

		String addressStr = CommonUtil.bytesToHexString(address);
		//endpoint
		int endpoint = CommonUtil.byteToInt(rBuf[p_i++]);

		// Counts the bytes from the remote-type field onward, so the code length is this value
		// minus the 8 fixed bytes that follow it.
		int param_len = CommonUtil.byteToInt(rBuf[p_i++]);

		byte[] type_2 = new byte[2];
		type_2[0] = rBuf[p_i++];
		type_2[1] = rBuf[p_i++];
		int remoteType = CommonUtil.wordToInt(type_2);
		//列数
		byte[] cols2 = new byte[2];
		cols2[0] = rBuf[p_i++];
		cols2[1] = rBuf[p_i++];
		int cols =CommonUtil.wordToInt(cols2);
		//行数
		int rows =CommonUtil.byteToInt(rBuf[p_i++]);
		System.out.println("rows值===="+rows);
		byte[] keyId2 = new byte[2];
		keyId2[0] = rBuf[p_i++];
		keyId2[1] = rBuf[p_i++];
		int  keyId = CommonUtil.wordToInt(keyId2);
		// A reply for another key is ignored, and the current learning dialog and timer keep
		// running.
		if ((keyId & 0xFF) != (key & 0xFF)) return;
		//学习状态，0为学习失败
		int len = CommonUtil.byteToInt(rBuf[p_i++]);
		// Drops a reply whose declared code is longer than the bytes left. For example, param_len
		// 20 needs 12 code bytes after offset 12, so the buffer must hold 24.
		if (param_len - 8 > rBuf.length - p_i) return;
		byte[] keyCode1 = null;
		if (param_len - 8 > 0) {
			keyCode1 = new byte[param_len - 8];
			System.arraycopy(rBuf, p_i, keyCode1, 0, param_len - 8);
			p_i += param_len - 8;
		}
		String keyValue=null;
		if (keyCode1 != null) {
			keyValue =CommonUtil.bytesToHexString(keyCode1);
			System.out.println("学到的码为：=="+keyValue);
		}
		// On failure the timer stops and the failure dialog offers a retry. On success the hex
		// code is stored on the current entity only; it reaches the list once the user confirms.
		if(len==0){//没学到
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			View contentView1 = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
			showMessageDialog(getString(R.string.string_remote_diy_learn_default),contentView1, true, false);
		}else{
			//学习到信息了
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			keyValueEntity.setKeyValue(keyValue);
			View contentView1 = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
			showMessageDialog(getString(R.string.string_remote_diy_learn_success),contentView1, false, true);
		}
	}
	/**
	 * 弹窗显示学习结果
	 * @param message
	 */
	private void showMessageDialog(String message,View _contentView,boolean iswrong,boolean issure){
		// Only one dialog is kept on screen, so each state change replaces the previous one.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setTitle(null);
		// With a content view the dialog shows the key and a status line; without one it is a
		// plain message.
		if(_contentView!=null){
			View contentView = _contentView;
			Button btn = (Button)contentView.findViewById(R.id.dialog_tv_key);
			TextView content = (TextView)contentView.findViewById(R.id.dialog_show_content);
			if(keyName!=null){
				btn.setText(keyName);
			}else{
				btn.setText("---");
			}
			if(message!=null&&!message.equals("")){
				content.setText(message);
			}else{
				content.setText("---");
			}
			builder.setView(contentView);
			builder.setCancelable(false);
			// Learning state: this button's default listener is replaced after show() so the
			// dialog cannot be closed while waiting.
			if (iswrong==false&&issure==false) {
				builder.setPositiveButton(getString(R.string.string_remote_diy_learning_tips), null);
			}
			// Failure state: the key button is greyed out and disabled, with cancel and
			// learn-again choices.
			if(iswrong){
				//设置背景色
				btn.setBackgroundResource(R.drawable.remote_curtain_btn_normal_bg);
				btn.setEnabled(false);
				builder.setPositiveButton(getString(R.string.string_remote_diy_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openIRStudyStatus(keyValueEntity);
					}
				});
			}
			// Success state: the key button is enabled as a test button, alongside confirm and
			// learn-again.
			if(issure){
				//设置背景色
				btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btn.setEnabled(true);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Request type 32 sends the learned code back to the device so the user
						// can check it before confirming.
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						data.setRequestType(32);
						SettingPreference settingPreference = SettingPreference.getInstance(DiyAirActivity.this);
						byte[] codes=CommonUtil.hexStringToBytes(keyValueEntity.getKeyValue());
						byte[] buffer = SwitchProtocolEncode.encodeQuerySelfMotionPower(settingPreference, address, endpoint,codes);
						System.out.println("测试的红外编码==="+codes);
						System.out.println("测试发送值==="+CommonUtil.bytesToHexString(buffer));
						data.setDataBuffer(buffer);
						Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
						Bundle bundle = new Bundle();
						bundle.putSerializable("request_data", data);
						intent.putExtras(bundle);
						startService(intent);
					}
				});
				builder.setPositiveButton(getString(R.string.string_remote_diy_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//判断keyValueEntityList里面是否已经存在了，有就替换，无就添加
						int isExistIndex = -1;
						if(keyValueEntityList!=null&&keyValueEntityList.size()>0){
							for(int i = 0;i < keyValueEntityList.size();i++){
								RemoteDiyKeyValueEntity entity = keyValueEntityList.get(i);
								if(keyValueEntity.getKeyId()==entity.getKeyId()){
									isExistIndex = i;
								}
							}
						}
						// Re-learning a key updates only the stored code of the existing entry,
						// keeping its other fields.
						if(isExistIndex!=-1){
							RemoteDiyKeyValueEntity entity = keyValueEntityList.get(isExistIndex);
							entity.setKeyValue(keyValueEntity.getKeyValue());
						}else{
							keyValueEntityList.add(keyValueEntity);
						}
					}
				});
				builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openIRStudyStatus(keyValueEntity);
					}
				});
			}
		}else{
			builder.setMessage(message);
		}
		builder.setIcon(null);
		dialog = builder.create();
		dialog.show();
		// Every learning dialog restarts the timer; after 24,000 ms it switches to a timeout
		// dialog in the failure state.
		if (_contentView != null && iswrong == false && issure == false) {
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			if (mytimer == null) {
				mytimer = new MyTimer();
				mytimer.schedule(new MyTimer.MyTimerTaskListener() {
					@Override
					public void runTask() {
						View contentView1 = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
						showMessageDialog(getString(R.string.string_remote_diy_learn_timeout), contentView1, true, false);
					}
				}, 24 * 1000L);
			}
			// Set after show(), so tapping this button shows a warning instead of dismissing the
			// dialog.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(DiyAirActivity.this, getString(R.string.string_remote_diy_key_learning_warning), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	@SuppressLint("InlinedApi")
	public void handleRespondCurtain(){
		// Cleared first so a repeated type 30 reply cannot save the list twice.
		isAdd = false;
		if(keyValueEntityList!=null&&keyValueEntityList.size()>0){
			//保存列表
			for(RemoteDiyKeyValueEntity entity:keyValueEntityList){
				// Each confirmed entity is written locally only after the gateway has acknowledged
				// the panel.
				mDataBaseHelper.saveDiyRemote(mDataBase, entity);
			}
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// CLEAR_TOP with the "remote" extra returns to an existing ControlActivity instead of
		// stacking a new one; this activity then finishes.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClassName(this, ControlActivity.class.getName());
		intent.putExtra("remote", 1);
		startActivity(intent);
		finish();
	}
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dispatches on the reply type: 69 carries learning results, and 30 finishes a save
			// only when one is pending. Other types are ignored.
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
				switch (type) {
				case 69:
					//处理学习结果，用dialog展示
					analyseGetIRStudyResult(data.getDataByteBuffer());
					break;
				case 30:
					if (isAdd) {
						handleRespondCurtain();
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
