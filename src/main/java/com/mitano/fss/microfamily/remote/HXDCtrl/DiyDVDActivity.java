/*
 * Lets the user teach the infrared code for each button of a custom DVD remote, test it, and then
 * save the remote under a name. A button click maps the view to a key id, stores it as the current
 * entity and sends a request of type 134 to the network service through a start intent. A receiver
 * that is registered only while the activity is resumed routes reply 69 to the code parser and
 * reply 30 to the save handler. The flags isStudy and isAdd gate those replies. A single dialog
 * field and a single timer field keep at most one prompt and one 24-second learning timeout alive.
 * Confirmed keys pile up in a list. Saving sends request 34, and reply 30 writes every listed key
 * to the database and then opens ControlActivity.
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
import com.mitano.fss.microfamily.common.MyTimer.MyTimerTaskListener;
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

public class DiyDVDActivity extends SherlockActivity implements OnClickListener{
	/**
	 * Created in onResume and unregistered and cleared in onPause, so replies that arrive while
	 * the activity is paused are never seen.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	private RemoteHead remoteHead;
	/**
	 * Key id and label of the last button clicked; onClick resets both first, and
	 * showMessageDialog reads keyName to label the key button in its dialogs.
	 */
	private int key = 0;
	private String keyName = null;
	private String address;
	private int endpoint;
	private int cols;
	private int rows;
	private String name;
	/**
	 * Keys the user confirmed after a successful learn, at most one per key id; the save button
	 * refuses to proceed while this is empty.
	 */
	private List<RemoteDiyKeyValueEntity> keyValueEntityList = new ArrayList<RemoteDiyKeyValueEntity>();
	/**
	 * Entity of the key being learned; each click builds a new object, so an entity already in the
	 * list is never changed by a later click.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;
	/**
	 * The one visible prompt; showMessageDialog dismisses it before showing the next, so prompts
	 * replace each other instead of stacking.
	 */
	private AlertDialog dialog = null;
	private LayoutInflater inflater = null;
	/**
	 * Learning timeout; it is cancelled when a result arrives, when a new prompt starts a new
	 * wait, and in onDestroy.
	 */
	private MyTimer mytimer = null;
	/**
	 * Set after the save request is sent; a type 30 reply is acted on only while it is true.
	 */
	private boolean isAdd = false;
	/**
	 * Set when a learning request is sent and cleared by the first matching type 69 reply.
	 */
	private boolean isStudy = false;
	private CustomProgressDialog mProgressDialog = null;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	private String gatewaySn = null;
	/**
	 * Reads the gateway serial and the RemoteHead passed under "remote_head", copies its address,
	 * endpoint, grid size and name into fields, then shows the entry tips, wires the buttons and
	 * builds the title bar. The intent must carry that extra, or the cast chain fails.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_dvd_layout);
		inflater = LayoutInflater.from(this);
		mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		gatewaySn = settingPreference.getPreferenceSerialNumber();
		Intent intent = getIntent();
		remoteHead = (RemoteHead) intent.getExtras().getSerializable("remote_head");
		endpoint = remoteHead.getEndpoint();
		address = remoteHead.getAddress();
		cols = remoteHead.getCols();
		rows = remoteHead.getRows();
		name = remoteHead.getName();
		// A null view selects the plain message form of showMessageDialog, with no key label and
		// no timer.
		showMessageDialog(getString(R.string.string_remote_diy_enter_tips), null, false, false);
		getViewIds();
		initTitle();
	}
	/**
	 * Points every DVD button at this activity's onClick, which tells them apart by view id.
	 */
	private void getViewIds() {
		Button dvd_av = (Button) findViewById(R.id.dvd_av);
		dvd_av.setOnClickListener(this);
		Button dvd_back = (Button) findViewById(R.id.dvd_back);
		dvd_back.setOnClickListener(this);
		Button dvd_down = (Button) findViewById(R.id.dvd_down);
		dvd_down.setOnClickListener(this);
		Button dvd_downsong = (Button) findViewById(R.id.dvd_downsong);
		dvd_downsong.setOnClickListener(this);
		Button dvd_left = (Button) findViewById(R.id.dvd_left);
		dvd_left.setOnClickListener(this);
		Button dvd_menu = (Button) findViewById(R.id.dvd_menu);
		dvd_menu.setOnClickListener(this);
		Button dvd_mute = (Button) findViewById(R.id.dvd_mute);
		dvd_mute.setOnClickListener(this);
		Button dvd_ok = (Button) findViewById(R.id.dvd_ok);
		dvd_ok.setOnClickListener(this);
		Button dvd_open = (Button) findViewById(R.id.dvd_open);
		dvd_open.setOnClickListener(this);
		Button dvd_pause = (Button) findViewById(R.id.dvd_pause);
		dvd_pause.setOnClickListener(this);
		Button dvd_play = (Button) findViewById(R.id.dvd_play);
		dvd_play.setOnClickListener(this);
		Button dvd_power = (Button) findViewById(R.id.dvd_power);
		dvd_power.setOnClickListener(this);
		Button dvd_quickback = (Button) findViewById(R.id.dvd_quickback);
		dvd_quickback.setOnClickListener(this);
		Button dvd_quickforward = (Button) findViewById(R.id.dvd_quickforward);
		dvd_quickforward.setOnClickListener(this);
		Button dvd_right = (Button) findViewById(R.id.dvd_right);
		dvd_right.setOnClickListener(this);
		Button dvd_stop = (Button) findViewById(R.id.dvd_stop);
		dvd_stop.setOnClickListener(this);
		Button dvd_title = (Button) findViewById(R.id.dvd_title);
		dvd_title.setOnClickListener(this);
		Button dvd_up = (Button) findViewById(R.id.dvd_up);
		dvd_up.setOnClickListener(this);
		Button dvd_upsong = (Button) findViewById(R.id.dvd_upsong);
		dvd_upsong.setOnClickListener(this);
	}
	/**
	 * The back area asks for confirmation before finishing, and nothing is saved on that path. The
	 * save button goes on to naming only when at least one key has been confirmed.
	 */
	private void initTitle() {
		TitleActivity title = new TitleActivity(this);
		title.initBackTitleByCustom();
		title.setTitleName("  "+name);
		title.getBackTouchLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(DiyDVDActivity.this);
				builder.setTitle(DiyDVDActivity.this.getString(R.string.str_or_save_link));
				builder.setIcon(null);
				builder.setNegativeButton(DiyDVDActivity.this.getString(android.R.string.cancel), null);
				builder.setPositiveButton(DiyDVDActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DiyDVDActivity.this.finish();
					}
				});
				builder.show();
			}
		});
		title.showSaveBtn();
		title.getSaveBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("保存数量==="+keyValueEntityList.size());
				if(keyValueEntityList != null && keyValueEntityList.size() > 0){
					for(RemoteDiyKeyValueEntity ent : keyValueEntityList){
						System.out.println("key值：=="+ent.getKeyId()+",");
					}
					inputNameToSave();
				}else{
					showMessageDialog(getString(R.string.string_remote_diy_learn_null), null, false, false);
				}
			}
		});
	}
	/**
	 * A back key press gets the same confirmation as the title back area. It returns true so the
	 * system does not finish the activity itself; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
			builder.setTitle(DiyDVDActivity.this.getString(R.string.str_or_save_link));
			builder.setIcon(null);
			builder.setNegativeButton(DiyDVDActivity.this.getString(android.R.string.cancel), null);
			builder.setPositiveButton(DiyDVDActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DiyDVDActivity.this.finish();
				}
			});
			builder.show();
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	@Override
	public void onStart(){
		super.onStart();
	}
	/**
	 * The null check keeps onResume from registering a second receiver. Only broadcasts from
	 * senders holding the NETWORK_SERVICE_RESPONSE permission are delivered.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(mNetworkReceiver == null){
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver,filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		if(mNetworkReceiver != null){
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	/**
	 * Cancelling the timer here stops a pending timeout from trying to show a dialog after the
	 * activity is gone.
	 */
	@Override
	public void onDestroy(){
		if (mytimer != null) {
			mytimer.cancel();
			mytimer = null;
		}
		super.onDestroy();
	}
	/**
	 * Turns the clicked view into a key id and label, then builds the entity and starts learning.
	 * Every id here lies between 24577 and 24613, just above the remote type 24576, so their low
	 * bytes (1 to 37) differ; the reply parser relies on that to match keys. For example, power
	 * gives 24587, whose low byte is 11.
	 */
	@Override
	public void onClick(View view) {
		key = 0;
		keyName = null;
		switch(view.getId()){
		case R.id.dvd_power:
			key = 24587;
			keyName = getString(R.string.dvd_power);
			break;
		case R.id.dvd_open:
			key = 24609;
			keyName = getString(R.string.dvd_open);
			break;
		case R.id.dvd_quickforward:
			key = 24595;
			keyName = getString(R.string.dvd_quickforward);
			break;
		case R.id.dvd_play:
			key = 24593;
			keyName = getString(R.string.dvd_play);
			break;
		case R.id.dvd_quickback:
			key = 24591;
			keyName = getString(R.string.dvd_quickback);
			break;
		case R.id.dvd_mute:
			key = 24589;
			keyName = getString(R.string.dvd_mute);
			break;
		case R.id.dvd_upsong:
			key = 24597;
			keyName = getString(R.string.dvd_upsong);
			break;
		case R.id.dvd_pause:
			key = 24605;
			keyName = getString(R.string.dvd_pause);
			break;
		case R.id.dvd_downsong:
			key = 24601;
			keyName = getString(R.string.dvd_downsong);
			break;
		case R.id.dvd_av:
			key = 24603;
			keyName = getString(R.string.dvd_av);
			break;
		case R.id.dvd_menu:
			key = 24611;
			keyName = getString(R.string.dvd_menu);
			break;
		case R.id.dvd_stop:
			key = 24599;
			keyName = getString(R.string.dvd_stop);
			break;
		case R.id.dvd_title:
			key = 24607;
			keyName = getString(R.string.dvd_title);
			break;
		case R.id.dvd_back:
			key = 24613;
			keyName = getString(R.string.dvd_back);
			break;
		case R.id.dvd_up:
			key = 24579;
			keyName = getString(R.string.dvd_up);
			break;
		case R.id.dvd_left:
			key = 24577;
			keyName = getString(R.string.dvd_left);
			break;
		case R.id.dvd_ok:
			key = 24581;
			keyName = getString(R.string.dvd_ok);
			break;
		case R.id.dvd_right:
			key = 24585;
			keyName = getString(R.string.dvd_right);
			break;
		case R.id.dvd_down:
			key = 24583;
			keyName = getString(R.string.dvd_down);
			break;
		default:
			key = 0;
			break;
		}
		// Zero is left only by the default branch, meaning a view this switch does not know; no
		// request is sent then.
		if(key == 0){
			Toast.makeText(this, "键值获取失败！", Toast.LENGTH_SHORT).show();
		}else{
			// Device type 6 and remote type 24576 are fixed for this DVD screen; the view id is
			// kept along with the key.
			keyValueEntity = new RemoteDiyKeyValueEntity();
			keyValueEntity.setGatewaySn(gatewaySn);
			keyValueEntity.setAddress(address);
			keyValueEntity.setEndpoint(endpoint);
			keyValueEntity.setDeviceType(6);
			keyValueEntity.setKeyId(key);
			keyValueEntity.setKeyName(keyName);
			keyValueEntity.setRemoteType(24576);
			keyValueEntity.setCols(cols);
			keyValueEntity.setRows(rows);
			keyValueEntity.setViewId(view.getId());
			openIRStudyStatus(keyValueEntity);
		}
	}
	
	/**
	 * Asks for the remote name and sends the save request once the name passes the length rule.
	 * The current name is prefilled only if it already passes that rule.
	 */
	private void inputNameToSave() {
		final EditText inputServer = new EditText(this);
		inputServer.setGravity(Gravity.TOP);
		// Each character above 0xFF counts as three, so the limit of 20 allows 20 single-byte
		// characters but only six wider ones: seven give 21 and are refused.
		String sname = name.replaceAll("[^\\x00-\\xff]", "***");
		if (null != sname && sname.length() > 0 && sname.length() < 21) {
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
		// The cancel label sits on the positive slot and the OK action on the negative slot; only
		// the negative button is overridden below.
		builder.setPositiveButton(getString(android.R.string.cancel), null);
		final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString().trim();
				String str = inputName.replaceAll("[^\\x00-\\xff]", "***");
				int length = str.length();
				if (length >= 21 || length <= 0) {
					Toast.makeText(getApplicationContext(), R.string.str_name_illegal, Toast.LENGTH_LONG).show();
				} else {
					handleRequestCurtain(inputName);
					dialog.dismiss();
				}
			}
		};
		builder.setNegativeButton(getString(android.R.string.ok), okListener);
		builder.setCancelable(false);
		final AlertDialog nameDialog = builder.show();
		// After show, the button's own click handler replaces the dialog's default one, which
		// would always dismiss. A rejected name then shows a toast and leaves the dialog open, and
		// okListener dismisses it only on success.
		nameDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				okListener.onClick(nameDialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}
	/**
	 * Shows a progress dialog, then sends request 34 built from the current entity's address,
	 * endpoint, types and grid plus the chosen name. Every entity on this screen shares those
	 * values, so the last clicked key stands for the whole remote. isAdd lets the later type 30
	 * reply save the keys.
	 */
	public void handleRequestCurtain(String name) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
	    mProgressDialog.setMessage(getString(R.string.str_network_service_save_curtain_prompt));
	    mProgressDialog.show();
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(34);
		SettingPreference pref = SettingPreference.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeSaveRemoteCurtain(pref, keyValueEntity.getAddress(),keyValueEntity.getEndpoint(),keyValueEntity.getDeviceType(),keyValueEntity.getRemoteType(),keyValueEntity.getCols(), keyValueEntity.getRows(), name);
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		isAdd = true;
	}
	/**
	 * Sets isStudy before sending, so the first type 69 reply is accepted. It then sends request
	 * 134 for this key and shows the learning prompt, whose view and false flags start the
	 * 24-second timeout.
	 */
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity) {
		isStudy = true;
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(134);
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeOpenIRStudyStatus(settingPreference, keyValueEntity);
		System.out.println("打开红外学习：=="+CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
		showMessageDialog(getString(R.string.string_remote_diy_key_learning), view, false, false);
	}
	/**
	 * Dispatches network service replies by type. Both cases check a flag first, so a reply that
	 * arrives when nothing is pending is dropped.
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
				switch (type) {
				case 30:
					if (isAdd) {
						handleRespondCurtain();
					}
					break;
				case 69:
					// Cleared before parsing, so only the first type 69 reply for the current key
					// after each learning request is handled. Later ones are ignored until
					// openIRStudyStatus sets the flag again.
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
	/**
	 * Parses a learning reply. It needs a 12-byte header: address (2), one ignored byte, param_len
	 * (1), two 2-byte words, rows (1), key id (2), status (1). Only param_len, key id, status and
	 * the trailing code bytes affect the outcome; the other reads just move pos forward. A reply
	 * for another key is skipped and learning stays open.
	 */
	private void analyseGetIRStudyResult(byte[] buffer) {
		// A reply shorter than the 12-byte header is dropped. isStudy stays false and the running
		// timer will still show the timeout prompt.
		if(buffer == null || buffer.length < 12)return;
		System.out.println("学码返回值：=="+CommonUtil.bytesToHexString(buffer));
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		CommonUtil.bytesToHexString(address);
		CommonUtil.byteToInt(buffer[pos++]);
		int param_len = CommonUtil.byteToInt(buffer[pos++]);
		byte[] redevice = new byte[2];
		redevice[0] = buffer[pos++];
		redevice[1] = buffer[pos++];
		CommonUtil.wordToInt(redevice);
		byte[] colsdevice = new byte[2];
		colsdevice[0] = buffer[pos++];
		colsdevice[1] = buffer[pos++];
		CommonUtil.wordToInt(colsdevice);
		int rows = CommonUtil.byteToInt(buffer[pos++]);
		System.out.println("rows值===="+rows);
		byte[] keyIdByte = new byte[2];
		keyIdByte[0] = buffer[pos++];
		keyIdByte[1] = buffer[pos++];
		int replyKeyId = CommonUtil.wordToInt(keyIdByte);
		// Only low bytes are compared. A power request (24587, low byte 11) accepts any reply
		// whose key id ends in 11. On a mismatch isStudy is restored so a later reply for the
		// right key still counts.
		if((replyKeyId & 0xFF) != (keyValueEntity.getKeyId() & 0xFF)){
			isStudy = true;
			return;
		}
		int status = CommonUtil.byteToInt(buffer[pos++]);
		// The code length is param_len minus 8 and starts at offset 12. For example, param_len 40
		// gives 32 code bytes. A length that overruns the buffer drops the reply with learning
		// closed, leaving only the timeout. A length of zero or less leaves keyCode null.
		int codeLen = param_len - 8;
		if(codeLen > buffer.length - pos)return;
		byte[] keyCodeByte = null;
		String keyCode = null;
		if(codeLen > 0){
			keyCodeByte = new byte[codeLen];
			System.arraycopy(buffer, pos, keyCodeByte, 0, codeLen);
			keyCode = CommonUtil.bytesToHexString(keyCodeByte);
			System.out.println("学到的码为："+"=="+keyCode);
		}
		// Status 0 shows the failure prompt with cancel and learn again. Any other status stores
		// the hex code on the entity and shows the success prompt.
		if(status == 0){
			if(mytimer != null){
				mytimer.cancel();
				mytimer = null;
			}
			View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
			showMessageDialog(getString(R.string.string_remote_diy_learn_default), view, true, false);
		}else{
			if(mytimer != null){
				mytimer.cancel();
				mytimer = null;
			}
			keyValueEntity.setKeyValue(keyCode);
			View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
			showMessageDialog(getString(R.string.string_remote_diy_learn_success), view, false, true);
		}
	}
	/**
	 * With a null view it shows a plain message. With a view it shows the key prompt in one of
	 * three modes, chosen by the flags. Learning (both false) cannot be closed and starts the
	 * timeout. Failure (isDefault) offers cancel or learn again. Success offers testing,
	 * confirming or learning again.
	 */
	private void showMessageDialog(String message, View view, boolean isDefault, boolean isSuccess) {
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		if(view != null){
			builder.setTitle(getString(R.string.string_remote_diy_study_title));
			Button btn = (Button) view.findViewById(R.id.dialog_tv_key);
			TextView content = (TextView) view.findViewById(R.id.dialog_show_content);
			if(keyName != null){
				btn.setText(keyName);
			}else{
				btn.setText("---");
			}
			if(message != null && !message.equals("")){
				content.setText(message);
			}else{
				content.setText("---");
			}
			builder.setView(view);
			builder.setCancelable(false);
			// This positive button exists only so it can be found after show; its handler is
			// replaced below so it never closes the prompt.
			if(!isDefault && !isSuccess){
				builder.setPositiveButton(getString(R.string.string_remote_diy_learning_tips), null);
			}
			if(isDefault){
				// In the failure mode the key button is disabled, so there is no code to test.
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
			if(isSuccess){
				btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btn.setEnabled(true);
				// Test sends request 32 with the learned hex code decoded to bytes, aimed at this
				// remote's address and endpoint. No reply is awaited.
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						data.setRequestType(32);
						SettingPreference settingPreference = SettingPreference.getInstance(DiyDVDActivity.this);
						byte[] keyValue = CommonUtil.hexStringToBytes(keyValueEntity.getKeyValue());
						byte[] buffer = SwitchProtocolEncode.encodeQuerySelfMotionPower(settingPreference, address, endpoint, keyValue);
						System.out.println("测试的红外编码==="+keyValue);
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
						// Keeps the last index whose key id matches. A relearned key only gets its
						// new code, so the list holds one entry per key id.
						int isExistIndex = -1;
						if(keyValueEntityList != null && keyValueEntityList.size() > 0){
							for(int i=0; i<keyValueEntityList.size(); i++){
								RemoteDiyKeyValueEntity entity = keyValueEntityList.get(i);
								if(keyValueEntity.getKeyId() == entity.getKeyId()){
									isExistIndex = i;
								}
							}
						}
						 // 如果存在
		                if (isExistIndex != -1) {
		                        // 得到index位置对象
		                	RemoteDiyKeyValueEntity entity = keyValueEntityList.get(isExistIndex);
		                	// 更新
		                	entity.setKeyValue(keyValueEntity.getKeyValue());
		                } else {
		                	// A new key adds the current entity object itself; the next click
		                	// builds a fresh one, so this entry is not overwritten.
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
			builder.setTitle(null);
			builder.setMessage(message);
		}
		builder.setIcon(null);
		dialog = builder.create();
		dialog.show();
		// Only the learning mode gets a timer and a locked button. The old timer is cancelled
		// first, so only one timeout is pending.
		if(view != null && !isDefault && !isSuccess){
			if(mytimer != null){
				mytimer.cancel();
				mytimer = null;
			}
			if(mytimer == null){
				mytimer = new MyTimer();
				mytimer.schedule(new MyTimerTaskListener() {
					@Override
					public void runTask() {
						View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
						// After 24000 ms without a matching result, the failure mode is reused
						// with the timeout text, offering cancel or learn again.
						showMessageDialog(getString(R.string.string_remote_diy_learn_timeout), view, true, false);
					}
				}, 24000);
			}
			Button positButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			// Replacing the handler after show keeps the prompt open while learning; the button
			// only shows a warning toast.
			positButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(DiyDVDActivity.this, getString(R.string.string_remote_diy_key_learning_warning), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	/**
	 * Runs on a type 30 reply after a save request. It clears isAdd so a repeated reply is
	 * ignored, writes each confirmed key through the database helper, and closes the progress
	 * dialog. It then opens ControlActivity with CLEAR_TOP and remote=1 and finishes this screen.
	 */
	@SuppressLint("InlinedApi")
	public void handleRespondCurtain() {
		isAdd = false;
		if(keyValueEntityList != null && keyValueEntityList.size() > 0){
			for(RemoteDiyKeyValueEntity entity : keyValueEntityList){
				mDataBaseHelper.saveDiyRemote(mDataBase, entity);
			}
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		Intent intent;
    	intent = new Intent(Intent.ACTION_VIEW);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.setClassName(this,ControlActivity.class.getName());
    	intent.putExtra("remote", 1);
    	startActivity(intent);
    	finish();
	}
}
