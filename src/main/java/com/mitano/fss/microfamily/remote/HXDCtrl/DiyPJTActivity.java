/*
 * Lets the user teach infrared codes to a keypad of remote buttons and then save them as a named
 * remote on the gateway. Each button press maps to a fixed key id, sends an open-IR-study request
 * through the network service, and shows a learning dialog with a 24-second timeout. A broadcast
 * receiver, registered only while the activity is resumed, delivers response 69 (study result),
 * which is parsed and either offers a retry or lets the user test and confirm the code into
 * keyValueEntityList. Saving asks for a name and sends request 34; response 30 then writes every
 * confirmed key to the database and opens ControlActivity. The isStudy and isAdd flags decide
 * which responses are acted on.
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

public class DiyPJTActivity extends SherlockActivity implements OnClickListener {

	private NetworkServiceReceiver mNetworkReceiver = null;
	/**
	 * Key id chosen by the last button press; onClick resets it to 0 first, and 0 means the view
	 * id had no mapping.
	 */
	private int key = 0;
	private String keyName = null;
	/**
	 * Confirmed keys waiting to be saved, holding at most one entry per key id because a second
	 * confirm of the same id only replaces the stored code.
	 */
	private List<RemoteDiyKeyValueEntity> keyValueEntityList = new ArrayList<RemoteDiyKeyValueEntity>();
	/**
	 * Entity of the current learning session, rebuilt on every button press; study results are
	 * matched against its key id, and the save request reads its address, endpoint, types, cols
	 * and rows.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;
	/**
	 * The one message dialog on screen; showMessageDialog dismisses it before building the next,
	 * so dialogs never stack.
	 */
	private AlertDialog dialog = null;
	private LayoutInflater inflater = null;
	/**
	 * Learning timeout timer; it is cancelled when a result arrives, when a new waiting dialog
	 * starts, and in onDestroy.
	 */
	private MyTimer mytimer = null;
	/**
	 * Set once a save request has been sent, so response 30 is handled only after the user asked
	 * to save.
	 */
	private boolean isAdd = false;
	/**
	 * Armed when a study request is sent and cleared by the receiver before parsing, so a result
	 * is parsed only while a request is outstanding.
	 */
	private boolean isStudy = false;
	// 等待进度条
	private CustomProgressDialog mProgressDialog = null;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	private String gatewaySn = null;
	private int endpoint;
	private String address;
	private int cols;
	private int rows;
	private RemoteHead remoteHead=null;
	private String name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_pjt_layout);
		inflater = LayoutInflater.from(this);
		mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		gatewaySn = settingPreference.getPreferenceSerialNumber();
		
		// The launching intent must carry a RemoteHead extra under "remote_head"; the fields
		// copied from it go into every request this screen sends.
		Intent intent = getIntent();
		Bundle bundle=intent.getExtras();
		remoteHead = (RemoteHead) bundle.getSerializable("remote_head"); 
		endpoint=remoteHead.getEndpoint();
		address=remoteHead.getAddress();
		cols =remoteHead.getCols();
		rows =remoteHead.getRows();
		name= remoteHead.getName();
		
		// A null view sends this through the plain-message branch, so no learning timer starts for
		// the opening tips.
		showMessageDialog(getString(R.string.string_remote_diy_enter_tips), null,
				false, false);
		getViewIds();
		initTitle();
	}

	// 获取控件的ID，并添加监听器
	private void getViewIds() {
		// Every key button routes to onClick(View), which turns the view id into a key id and
		// starts learning.
		Button pjt_power_on = (Button) findViewById(R.id.pjt_power_on);
		pjt_power_on.setOnClickListener(this);
		Button pjt_power_off = (Button) findViewById(R.id.pjt_power_off);
		pjt_power_off.setOnClickListener(this);
		Button pjt_computer = (Button) findViewById(R.id.pjt_computer);
		pjt_computer.setOnClickListener(this);
		Button pjt_video = (Button) findViewById(R.id.pjt_video);
		pjt_video.setOnClickListener(this);
		Button pjt_sign = (Button) findViewById(R.id.pjt_sign);
		pjt_sign.setOnClickListener(this);
		Button pjt_zoomadd = (Button) findViewById(R.id.pjt_zoomadd);
		pjt_zoomadd.setOnClickListener(this);
		Button pjt_zoomsub = (Button) findViewById(R.id.pjt_zoomsub);
		pjt_zoomsub.setOnClickListener(this);
		Button pjt_pictureadd = (Button) findViewById(R.id.pjt_pictureadd);
		pjt_pictureadd.setOnClickListener(this);
		Button pjt_picturesub = (Button) findViewById(R.id.pjt_picturesub);
		pjt_picturesub.setOnClickListener(this);
		Button pjt_brightness = (Button) findViewById(R.id.pjt_brightness);
		pjt_brightness.setOnClickListener(this);
		Button pjt_exit = (Button) findViewById(R.id.pjt_exit);
		pjt_exit.setOnClickListener(this);
		Button pjt_menu = (Button) findViewById(R.id.pjt_menu);
		pjt_menu.setOnClickListener(this);
		Button pjt_pause = (Button) findViewById(R.id.pjt_pause);
		pjt_pause.setOnClickListener(this);
		Button pjt_mute = (Button) findViewById(R.id.pjt_mute);
		pjt_mute.setOnClickListener(this);
		Button pjt_voladd = (Button) findViewById(R.id.pjt_voladd);
		pjt_voladd.setOnClickListener(this);
		Button pjt_volsub = (Button) findViewById(R.id.pjt_volsub);
		pjt_volsub.setOnClickListener(this);
		Button pjt_auto = (Button) findViewById(R.id.pjt_auto);
		pjt_auto.setOnClickListener(this);
		Button pjt_up = (Button) findViewById(R.id.pjt_up);
		pjt_up.setOnClickListener(this);
		Button pjt_down = (Button) findViewById(R.id.pjt_down);
		pjt_down.setOnClickListener(this);
		Button pjt_left = (Button) findViewById(R.id.pjt_left);
		pjt_left.setOnClickListener(this);
		Button pjt_riht = (Button) findViewById(R.id.pjt_right);
		pjt_riht.setOnClickListener(this);
		Button pjt_ok = (Button) findViewById(R.id.pjt_ok);
		pjt_ok.setOnClickListener(this);
	}

	private void initTitle() {
		TitleActivity title = new TitleActivity(this);
		// 回退按键初始化
		title.initBackTitleByCustom();
		// 标题名字
		title.setTitleName("  " + name);
		// 返回按键的单击事件
		title.getBackTouchLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(
						DiyPJTActivity.this);
				builder.setTitle(getString(R.string.str_or_save_link));
				builder.setIcon(null);
				builder.setNegativeButton(
						getString(android.R.string.cancel), null);
				builder.setPositiveButton(
						getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DiyPJTActivity.this.finish();
							}
						});
				builder.show();
			}
		});
		// Saving requires at least one confirmed key; with an empty list only the learn-null
		// notice appears.
		title.showSaveBtn();
		title.getSaveBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("保存数量===" + keyValueEntityList.size());
				if (keyValueEntityList != null && keyValueEntityList.size() > 0) {
					for (RemoteDiyKeyValueEntity ent : keyValueEntityList) {
						System.out.println("key值：==" + ent.getKeyId() + ",");
					}
					inputNameToSave();
				} else {
					showMessageDialog(
							getString(R.string.string_remote_diy_learn_null),
							null, false, false);
				}

			}
		});
	}

	// 按下返回键,退出遥控
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true), so the activity closes only through the OK
		// button of the confirm dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
			builder.setTitle(getString(R.string.str_or_save_link));
			builder.setIcon(null);
			builder.setNegativeButton(getString(android.R.string.cancel),
					null);
			builder.setPositiveButton(getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DiyPJTActivity.this.finish();
						}
					});
			builder.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 注册Android 网络监听器
	@Override
	public void onResume() {
		super.onResume();
		// The null check keeps the receiver from being registered twice, and the permission
		// argument limits which senders can deliver responses to it.
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	// 注销Android 网络监听器
	@Override
	public void onPause() {
		super.onPause();
		// Responses broadcast while the activity is paused are not received, including a study
		// result that comes back during that time.
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops its timeout dialog from being shown after the activity is
		// gone.
		if (mytimer != null) {
			mytimer.cancel();
			mytimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Resetting first makes an unmapped view fall through to the key-0 toast instead of
		// reusing the previous key.
		key = 0;
		keyName = null;
		switch (view.getId()) {
		case R.id.pjt_power_on:
			key = 0xa001;// 电源开
			keyName = getString(R.string.pjt_power_on);
			break;
		case R.id.pjt_computer:
			key = 0xa005;// 计算机
			keyName = getString(R.string.pjt_computer);
			break;
		case R.id.pjt_video:
			key = 0xa007;// 视频
			keyName = getString(R.string.pjt_video);
			break;
		case R.id.pjt_sign:
			key = 0xa009;// 标记
			keyName = getString(R.string.pjt_sign);
			break;
		case R.id.pjt_brightness:
			key = 0xa02b;// 亮度
			keyName = getString(R.string.pjt_brightness);
			break;
		case R.id.pjt_zoomadd:
			key = 0xa00b;// 变焦+
			keyName = getString(R.string.pjt_zoomadd);
			break;
		case R.id.pjt_zoomsub:
			key = 0xa00d;// 变焦-
			keyName = getString(R.string.pjt_zoomsub);
			break;
		case R.id.pjt_pictureadd:
			key = 0xa00f;// 画面 +
			keyName = getString(R.string.pjt_pictureadd);
			break;
		case R.id.pjt_picturesub:
			key = 0xa011;// 画面 -
			keyName = getString(R.string.pjt_picturesub);
			break;
		case R.id.pjt_auto:
			key = 0xa027;// 自动
			keyName = getString(R.string.pjt_auto);
			break;
		case R.id.pjt_exit:
			key = 0xa01f;// 退出
			keyName = getString(R.string.pjt_exit);
			break;
		case R.id.pjt_menu:
			key = 0xa013;// 菜单
			keyName = getString(R.string.pjt_menu);
			break;
		case R.id.pjt_pause:
			key = 0xa029;// 暂停
			keyName = getString(R.string.pjt_pause);
			break;
		case R.id.pjt_mute:
			key = 0xa025;// 静音
			keyName = getString(R.string.pjt_mute);
			break;
		case R.id.pjt_voladd:
			key = 0xa021;// 音量+
			keyName = getString(R.string.pjt_voladd);
			break;
		case R.id.pjt_volsub:
			key = 0xa023;// 音量-
			keyName = getString(R.string.pjt_volsub);
			break;
		case R.id.pjt_power_off:
			key = 0xa003;// 电源关
			keyName = getString(R.string.pjt_power_off);
			break;
		case R.id.pjt_up:
			key = 0xa017;// 上
			keyName = getString(R.string.pjt_up);
			break;
		case R.id.pjt_left:
			key = 0xa019;// 左
			keyName = getString(R.string.pjt_left);
			break;
		case R.id.pjt_ok:
			key = 0xa015;// 确定
			keyName = getString(R.string.pjt_ok);
			break;
		case R.id.pjt_right:
			key = 0xa01b;// 右
			keyName = getString(R.string.pjt_right);
			break;
		case R.id.pjt_down:
			key = 0xa01d;// 下
			keyName = getString(R.string.pjt_down);
			break;
		default:
			key = 0;
			break;
		}
		// Zero acts as the failure sentinel, since every mapped id lies in 0xa001..0xa02b.
		if (key == 0) {
			Toast.makeText(this, "键值获取失败！", Toast.LENGTH_SHORT).show();
		} else {
			// A fresh entity is built for each press; for example the mute button gives keyId
			// 0xa025 with remote type 0xa000 and device type 6, while address, endpoint, cols and
			// rows come from the RemoteHead.
			keyValueEntity = new RemoteDiyKeyValueEntity();
			keyValueEntity.setGatewaySn(gatewaySn);
			keyValueEntity.setAddress(address);
			keyValueEntity.setEndpoint(endpoint);
			keyValueEntity.setDeviceType(6);
			keyValueEntity.setKeyId(key);
			keyValueEntity.setKeyName(keyName);
			keyValueEntity
					.setRemoteType(0xa000);
			keyValueEntity.setCols(cols);
			keyValueEntity.setRows(rows);
			keyValueEntity.setViewId(view.getId());
			openIRStudyStatus(keyValueEntity);
		}
	}

	private void inputNameToSave() {
		final EditText inputServer = new EditText(this);
		inputServer.setGravity(Gravity.TOP);
		// Each character outside 0x00..0xff counts as three characters, so a name of six CJK
		// characters counts as 18 and is prefilled, while seven count as 21 and are not.
		String sname = name.replaceAll("[^\\x00-\\xff]", "***");
		if (sname != null && sname.length() > 0
				&& sname.length() < 21) {
			inputServer.setText(name);
			inputServer.setSelection(name.length());
		}
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(
				R.color.alertex_dlg_edit_text_color));
		inputServer
				.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.str_input_remote_control_name));
		builder.setIcon(null);
		builder.setView(inputServer);
		// The cancel label sits on the positive button and the OK label on the negative one; the
		// negative button is the one that validates the name.
		builder.setPositiveButton(getString(android.R.string.cancel), null);
		final DialogInterface.OnClickListener okListener =
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String inputName = inputServer.getText().toString()
								.trim();
						String asciiName = inputName.replaceAll(
								"[^\\x00-\\xff]",
								"***");
						int length = asciiName.length();
						// The same three-per-wide-character count applies: after trimming, the
						// counted length must be between 1 and 20.
						if (length >= 21
								|| length <= 0) {
							Toast.makeText(getApplicationContext(),
									R.string.str_name_illegal,
									Toast.LENGTH_LONG).show();
						} else {
							handleRequestCurtain(inputName);
							dialog.dismiss();
						}

					}
				};
		// The dialog cannot be cancelled, so it closes only through one of its buttons.
		builder.setNegativeButton(getString(android.R.string.ok), okListener);
		builder.setCancelable(false);
		final AlertDialog nameDialog = builder.show();
		// Replacing the negative button's view listener after show() stops the dialog from closing
		// on its own, so an illegal name leaves it open and only a valid one dismisses it.
		nameDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				okListener.onClick(nameDialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}

	public void handleRequestCurtain(String name) {
		// Any earlier progress dialog is closed so that exactly one is shown while the save is
		// pending.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog
				.setMessage(getString(R.string.str_network_service_save_curtain_prompt));
		mProgressDialog.show();
		// 新建一个请求对象
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// 设置请求类型为 : 保存遥控到网关
		data.setRequestType(34);
		SettingPreference preference = SettingPreference.getInstance(this);
		// The configuration comes from keyValueEntity, which is non-null here because the list
		// cannot be non-empty without a confirmed entity; its address, endpoint, cols and rows
		// come from the activity fields and its types are constants, so any learned entity would
		// give the same bytes.
		byte[] buffer = SwitchProtocolEncode.encodeSaveRemoteCurtain(
				preference, keyValueEntity.getAddress(),
				keyValueEntity.getEndpoint(), keyValueEntity.getDeviceType(),
				keyValueEntity.getRemoteType(), keyValueEntity.getCols(),
				keyValueEntity.getRows(), name);
		// 设置数据内容 : 遥控名称 + 遥控配置
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		// Only after this flag is set will response 30 trigger the database write and navigation.
		isAdd = true;
	}

	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity) {
		// The flag is armed before the request goes out, so a quick reply is not ignored.
		isStudy = true;
		// 新建一个请求对象
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// 设置请求类型为 : 打开红外学习
		data.setRequestType(134);
		SettingPreference settingPreference = SettingPreference
				.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeOpenIRStudyStatus(
				settingPreference, keyValueEntity);
		System.out.println("打开红外学习：==" + CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		// A new view is inflated for every dialog, because a view already attached to an earlier
		// dialog cannot be given a second parent.
		View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout,
				null);
		// A non-null view with both flags false shows the waiting dialog and starts the 24-second
		// timeout.
		showMessageDialog(
				getString(R.string.string_remote_diy_key_learning), view, false,
				false);
	}

	private void analyseGetIRStudyResult(byte[] buffer) {
		// The fixed header takes 12 bytes: address 0-1, endpoint 2, length 3, device 4-5, cols
		// 6-7, rows 8, key id 9-10 and status 11.
		if (buffer == null || buffer.length < 12)
			return;
		System.out.println("学码返回值：==" + CommonUtil.bytesToHexString(buffer));
		int index = 0;
		byte[] addresByte = new byte[2];
		addresByte[0] = buffer[index++];
		addresByte[1] = buffer[index++];
		String addresStr = CommonUtil.bytesToHexString(addresByte);
		int endpointInt = CommonUtil.byteToInt(buffer[index++]);
		int len = CommonUtil.byteToInt(buffer[index++]);
		byte[] redevice = new byte[2];
		redevice[0] = buffer[index++];
		redevice[1] = buffer[index++];
		int redeviceInt = CommonUtil.wordToInt(redevice);
		byte[] colsdevice = new byte[2];
		colsdevice[0] = buffer[index++];
		colsdevice[1] = buffer[index++];
		int colsdeviceInt = CommonUtil.wordToInt(colsdevice);
		int rows = CommonUtil.byteToInt(buffer[index++]);
		System.out.println("rows值====" + rows);
		byte[] keyIdByte = new byte[2];
		keyIdByte[0] = buffer[index++];
		keyIdByte[1] = buffer[index++];
		int keyid = CommonUtil.wordToInt(keyIdByte);
		// Only the low bytes are compared; the mapped ids all share the high byte 0xa0, so the low
		// byte tells them apart. A mismatch re-arms isStudy and keeps the timer running while
		// waiting for the matching result.
		if ((keyid & 0xFF) != (keyValueEntity.getKeyId() & 0xFF)) {
			isStudy = true;
			return;
		}
		int study_status = CommonUtil.byteToInt(buffer[index++]);
		// The length byte counts the eight header bytes after it plus the code, so a length of 40
		// means 32 code bytes starting at offset 12 and a buffer of at least 44 bytes.
		int ir_data_length = len - 8;
		// A truncated buffer is dropped after isStudy has already been cleared, which leaves the
		// running timer to show the timeout dialog.
		if (ir_data_length > buffer.length - index)
			return;
		String ircode = null;
		// With a length of 8 or less, ircode stays null.
		if (ir_data_length > 0) {
			byte[] ircodeByte = new byte[ir_data_length];
			System.arraycopy(buffer, index, ircodeByte, 0, ir_data_length);
			index += ircodeByte.length;
			ircode = CommonUtil.bytesToHexString(ircodeByte);
			System.out.println("学到的码为：==" + ircode);
		}
		// Status 0 means failure; any other value is handled as success.
		if (study_status == 0) {// 学习失败
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			View view = inflater.inflate(
					R.layout.remote_diy_dialog_show_layout, null);
			showMessageDialog(
					getString(R.string.string_remote_diy_learn_default), view,
					true, false);
		} else {// 学习成功
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			// The learned code is kept as a hex string on the session entity and is stored in the
			// list only when the user confirms.
			keyValueEntity.setKeyValue(ircode);
			View view = inflater.inflate(
					R.layout.remote_diy_dialog_show_layout, null);
			showMessageDialog(
					getString(R.string.string_remote_diy_learn_success), view,
					false, true);
		}
	}

	/**
	 * Works in four modes: a null view gives a plain message; a view with both flags false is the
	 * waiting state with a timeout; isDefault gives failure or timeout with cancel and retry;
	 * isSuccess gives test, confirm and retry.
	 */
	private void showMessageDialog(String message, View view,
			boolean isDefault, boolean isSuccess) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		if (view != null) {
			builder.setTitle(getString(R.string.string_remote_diy_study_title));
			Button btn = (Button) view.findViewById(R.id.dialog_tv_key);
			TextView content = (TextView) view
					.findViewById(R.id.dialog_show_content);
			// The key button inside the dialog shows the name of the key being learned, or "---"
			// when there is none.
			if (keyName != null)
				btn.setText(keyName);
			else
				btn.setText("---");
			if (message != null && !message.equals("")) {
				content.setText(message);
			} else {
				content.setText("---");
			}
			builder.setView(view);
			builder.setCancelable(false);
			if (!isDefault && !isSuccess) {

				// This positive button has no listener here; after show() its click is replaced by
				// a warning toast, so the waiting dialog cannot be dismissed with it.
				builder.setPositiveButton(
						getString(R.string.string_remote_diy_learning_tips),
						null);
			}
			if (isDefault) {
				// In the failure state the key button is greyed out and disabled, so no test send
				// is possible.
				btn.setBackgroundResource(R.drawable.remote_curtain_btn_normal_bg);
				btn.setEnabled(false);
				builder.setPositiveButton(
						getString(R.string.string_remote_diy_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(
						getString(R.string.string_remote_diy_learn_again),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								openIRStudyStatus(keyValueEntity);
							}
						});
			}
			if (isSuccess) {
				btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btn.setEnabled(true);
				// Tapping the key sends request 32 with the learned code, converted back from hex,
				// to this remote's address and endpoint, and leaves the dialog open so the user
				// can try again.
				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 新建一个请求对象
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						// 设置请求类型为 : 指定红外发码
						data.setRequestType(32);

						SettingPreference settingPreference = SettingPreference
								.getInstance(DiyPJTActivity.this);
						byte[] keyValue = CommonUtil
								.hexStringToBytes(keyValueEntity.getKeyValue());
						byte[] buffer = SwitchProtocolEncode
								.encodeQuerySelfMotionPower(settingPreference,
										address, endpoint, keyValue);
						System.out.println("测试的红外编码===" + keyValue);
						System.out.println("测试发送值===" + CommonUtil.bytesToHexString(buffer));
						data.setDataBuffer(buffer);
						Intent intent = new Intent(
								"com.mitano.fss.microfamily.network.networkservice.start");
						Bundle bundle = new Bundle();
						bundle.putSerializable(
								"request_data", data);
						intent.putExtras(bundle);
						startService(intent);
					}
				});
				builder.setPositiveButton(
						getString(R.string.string_remote_diy_confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// 保存
								int isExistIndex = -1;
								if (keyValueEntityList != null
										&& keyValueEntityList.size() > 0) {
									for (int i = 0; i < keyValueEntityList
											.size(); i++) {
										RemoteDiyKeyValueEntity entity = keyValueEntityList
												.get(i);
										if (keyValueEntity.getKeyId() == entity
												.getKeyId()) {
											isExistIndex = i;
										}
									}
								}
								if (isExistIndex != -1) {
									RemoteDiyKeyValueEntity entity = keyValueEntityList
											.get(isExistIndex);
									entity.setKeyValue(keyValueEntity
											.getKeyValue());
								} else {
									// The session entity itself is appended; the next button press
									// builds a new one, so later key choices do not touch it.
									keyValueEntityList.add(keyValueEntity);
								}
							}
						});
				builder.setNegativeButton(
						getString(R.string.string_remote_diy_learn_again),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								openIRStudyStatus(keyValueEntity);
							}
						});
			}
		} else {
			builder.setTitle(null);
			builder.setMessage(message);

		}
		builder.setIcon(null);
		dialog = builder.create();
		dialog.show();
		// The timeout arms only in the waiting state; firing after 24000 ms it shows the
		// failure-mode dialog, but it does not clear isStudy, so a late result is still parsed.
		if (view != null && !isDefault && !isSuccess) {
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			// Always true here because the block above has just cleared the timer; the new timer
			// replaces any earlier one.
			if (mytimer == null) {
				mytimer = new MyTimer();
				mytimer.schedule(new MyTimer.MyTimerTaskListener() {

					@Override
					public void runTask() {
						View view = inflater.inflate(
								R.layout.remote_diy_dialog_show_layout, null);
						showMessageDialog(getString(R.string.string_remote_diy_learn_timeout),
								view, true, false);
					}
				}, 1000 * 24);
			}
			// AlertDialog.BUTTON1 is the older name for the positive button, the one labelled with
			// the learning tips above.
			Button button = dialog.getButton(AlertDialog.BUTTON1);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(
							DiyPJTActivity.this,
							getString(R.string.string_remote_diy_key_learning_warning),
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	@SuppressLint("InlinedApi")
	public void handleRespondCurtain() {
		// Clearing the flag first means a repeated response 30 does nothing.
		isAdd = false;
		if (keyValueEntityList != null && keyValueEntityList.size() > 0) {
			for (RemoteDiyKeyValueEntity entity : keyValueEntityList) {
				// Every confirmed key is written through the database helper before the screen
				// closes, so none is lost when the activity finishes.
				mDataBaseHelper.saveDiyRemote(mDataBase, entity);
			}
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// 跳转至ControlActivity
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// CLEAR_TOP brings an existing ControlActivity forward and drops the activities above it;
		// the "remote" extra of 1 goes with it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClassName(this, ControlActivity.class.getName());
		intent.putExtra("remote", 1);
		startActivity(intent);
		this.finish();
		return;
	}

	// 网关返回信息
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action name is compared ignoring case, and only the "broadcast_data" extra is
			// read.
			if (intent
					.getAction()
					.equalsIgnoreCase(
							"android.intent.action.network_service_response")) {
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent
						.getSerializableExtra("broadcast_data");
				// Type 30 is the gateway's answer to the save request and type 69 is an IR study
				// result; every other type is ignored.
				int type = data.getRespondType();
				switch (type) {
				case 30:// 保存遥控
					if (isAdd)
						handleRespondCurtain();
					break;
				case 69:// 红外学习结果
					// The flag is cleared before parsing so duplicate results are dropped, unless
					// the parser re-arms it for a key id mismatch.
					if (isStudy) {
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
