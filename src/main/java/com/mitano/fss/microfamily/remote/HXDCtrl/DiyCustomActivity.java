/*
 * Lets the user teach a gateway-attached device the infrared codes for a panel of key buttons,
 * then save the result as a named remote. A tap on a key sends a learning request through the
 * network service and shows a learning dialog with a timeout. The broadcast reply is parsed; on
 * success the user can test the code and confirm it into an in-memory list keyed by key id, while
 * a long press renames the key in that same list. Saving asks for a remote name and sends a save
 * request, and only when the matching reply arrives are the listed keys written to the local
 * database. The flags isStudy and isAdd decide which broadcast replies are acted on, and the
 * receiver is registered only between onResume and onPause.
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
import android.view.View.OnLongClickListener;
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
 * Handles both short and long clicks for every key button itself, telling the buttons apart by
 * view id.
 */
public class DiyCustomActivity extends SherlockActivity implements OnClickListener, OnLongClickListener {

	/**
	 * Non-null exactly while registered, so onResume registers once and onPause unregisters once.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	private Button custom_power, custom_mute, custom_timer, custom_menu, custom_left, custom_play;
	private Button custom_stop, custom_back, custom_quickback, custom_quickforward, custom_ok, custom_up;
	private Button custom_upsong, custom_down, custom_downsong, custom_title, custom_av, custom_right;
	private Button custom_pause;
	
	/**
	 * Copied from the RemoteHead in onCreate and reused in every request and key entity built
	 * here.
	 */
	private String name;
	private int endpoint;
	private String address;

	private RemoteHead remoteHead;

	/**
	 * Key id and button label of the most recent tap or long press; both are reset at the start of
	 * each handler, and keyName is the label the learning dialog shows.
	 */
	private int key = 0;
	private String keyName = null;
	/**
	 * Keys learned or renamed in this session, with at most one entry per key id because both
	 * insertion paths update an existing entry instead of adding a second; written to the database
	 * only after the save reply arrives.
	 */
	private List<RemoteDiyKeyValueEntity> keyValueEntityList = new ArrayList<RemoteDiyKeyValueEntity>();
	/**
	 * Entity of the key currently being learned or renamed; handleRequestCurtain also reads the
	 * device fields for the save request from it.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;
	
	/**
	 * The single message dialog owned by showMessageDialog, dismissed before each new one is
	 * shown.
	 */
	private AlertDialog dialog = null;
	private LayoutInflater inflater = null;
	/**
	 * Learning timeout, started while the learning dialog is up and cancelled when a result
	 * arrives, when a new learning dialog replaces it, or when the activity is destroyed.
	 */
	private MyTimer mytimer = null;
	
	/**
	 * Set after the save request is sent, so only a type 30 reply that follows it completes the
	 * save.
	 */
	private boolean isAdd = false;
	private CustomProgressDialog mProgressDialog = null;
	private DataBaseHelper mDataBaseHelper = null;
    private SQLiteDatabase mDataBase = null;
    
    /**
     * Taken from the RemoteHead and copied into every key entity and into the save request.
     */
    private int cols;
	private int rows;
    
    /**
     * Gateway serial number from preferences, stamped on every key entity.
     */
    private String gatewaySn = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_custom_layout);
		
		inflater = LayoutInflater.from(this);
		
		mDataBaseHelper = new DataBaseHelper(this);
        mDataBase = mDataBaseHelper.getDatabase();
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        gatewaySn = settingPreference.getPreferenceSerialNumber();
		
		Intent intent = getIntent();
		// The launching intent must carry a RemoteHead under remote_head; there is no fallback if
		// it is absent.
		remoteHead = (RemoteHead) intent.getExtras().getSerializable("remote_head");
		endpoint = remoteHead.getEndpoint();
		address = remoteHead.getAddress();
		cols = remoteHead.getCols();
		rows = remoteHead.getRows();
		name = remoteHead.getName();
		
		// A null view gives a plain message dialog, so no learning timer starts.
		showMessageDialog(getString(R.string.string_remote_diy_enter_tips), null, false, false);
		
		getViewIds();
		
		initTitle();
	}
	
	/**
	 * Registers this activity as both click and long-click listener on each key button; onClick
	 * leads to learning and onLongClick to renaming.
	 */
	private void getViewIds() {
		custom_av = (Button) findViewById(R.id.custom_av);
		custom_av.setOnClickListener(this);
		custom_av.setOnLongClickListener(this);
		
		custom_back = (Button) findViewById(R.id.custom_back);
		custom_back.setOnClickListener(this);
		custom_back.setOnLongClickListener(this);
		
		custom_down = (Button) findViewById(R.id.custom_down);
		custom_down.setOnClickListener(this);
		custom_down.setOnLongClickListener(this);
		
		custom_downsong = (Button) findViewById(R.id.custom_downsong);
		custom_downsong.setOnClickListener(this);
		custom_downsong.setOnLongClickListener(this);
		
		custom_left = (Button) findViewById(R.id.custom_left);
		custom_left.setOnClickListener(this);
		custom_left.setOnLongClickListener(this);
		
		custom_menu = (Button) findViewById(R.id.custom_menu);
		custom_menu.setOnClickListener(this);
		custom_menu.setOnLongClickListener(this);
		
		custom_mute = (Button) findViewById(R.id.custom_mute);
		custom_mute.setOnClickListener(this);
		custom_mute.setOnLongClickListener(this);
		
		custom_ok = (Button) findViewById(R.id.custom_ok);
		custom_ok.setOnClickListener(this);
		custom_ok.setOnLongClickListener(this);
		
		custom_timer = (Button) findViewById(R.id.custom_timer);
		custom_timer.setOnClickListener(this);
		custom_timer.setOnLongClickListener(this);
		
		custom_pause = (Button) findViewById(R.id.custom_pause);
		custom_pause.setOnClickListener(this);
		custom_pause.setOnLongClickListener(this);
		
		custom_play = (Button) findViewById(R.id.custom_play);
		custom_play.setOnClickListener(this);
		custom_play.setOnLongClickListener(this);
		
		custom_power = (Button) findViewById(R.id.custom_power);
		custom_power.setOnClickListener(this);
		custom_power.setOnLongClickListener(this);
		
		custom_quickback = (Button) findViewById(R.id.custom_quickback);
		custom_quickback.setOnClickListener(this);
		custom_quickback.setOnLongClickListener(this);
		
		custom_quickforward = (Button) findViewById(R.id.custom_quickforward);
		custom_quickforward.setOnClickListener(this);
		custom_quickforward.setOnLongClickListener(this);
		
		custom_right = (Button) findViewById(R.id.custom_right);
		custom_right.setOnClickListener(this);
		custom_right.setOnLongClickListener(this);
		
		custom_stop = (Button) findViewById(R.id.custom_stop);
		custom_stop.setOnClickListener(this);
		custom_stop.setOnLongClickListener(this);
		
		custom_title = (Button) findViewById(R.id.custom_title);
		custom_title.setOnClickListener(this);
		custom_title.setOnLongClickListener(this);
		
		custom_up = (Button) findViewById(R.id.custom_up);
		custom_up.setOnClickListener(this);
		custom_up.setOnLongClickListener(this);
		
		custom_upsong = (Button) findViewById(R.id.custom_upsong);
		custom_upsong.setOnClickListener(this);
		custom_upsong.setOnLongClickListener(this);
	}

	private void initTitle() {
		TitleActivity title = new TitleActivity(this);
		title.initBackTitleByCustom();
		title.setTitleName("  " + name);
		// Leaving through the title back area asks for confirmation first, like the hardware back
		// key; confirming finishes without saving anything.
		title.getBackTouchLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(DiyCustomActivity.this);
				builder.setTitle(getString(R.string.str_or_save_link));
				builder.setIcon(null);
				builder.setNegativeButton(getString(android.R.string.cancel), null);
				builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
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
				System.out.println("保存数量===" + keyValueEntityList.size());
				// Saving needs at least one learned or renamed key; otherwise a hint dialog is
				// shown and no request is sent.
				if(keyValueEntityList != null && keyValueEntityList.size() > 0) {
					for(RemoteDiyKeyValueEntity ent : keyValueEntityList) {
						System.out.println("key值：=="+ent.getKeyId()+",");
					}
					inputNameToSave();
				} else {
					showMessageDialog(getString(R.string.string_remote_diy_learn_null), null, false, false);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Returning true consumes the back key, so the default handler does not finish the
		// activity before the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(DiyCustomActivity.this);
			builder.setTitle(getString(R.string.str_or_save_link));
			builder.setIcon(null);
			builder.setNegativeButton(getString(android.R.string.cancel), null);
			builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered with a permission so only senders holding it can deliver responses; because
		// it is removed in onPause, replies that arrive while the activity is in the background
		// are not seen.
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
		// Cancelling here keeps the learning timeout from opening a dialog after the activity is
		// gone.
		if (mytimer != null) {
			mytimer.cancel();
			mytimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Reset first so a view id missing from the switch leaves key at 0 and ends in the failure
		// toast.
		key = 0;
		keyName = null;
		switch (view.getId()) {
		case R.id.custom_power:
			key = 0x600B;
			keyName = custom_power.getText().toString().trim();
			break;

		case R.id.custom_mute:
			key = 0x600D;
			keyName = custom_mute.getText().toString().trim();
			break;

		case R.id.custom_quickforward:
			key = 0x6013;
			keyName = custom_quickforward.getText().toString().trim();
			break;

		case R.id.custom_play:
			key = 0x6011;
			keyName = custom_play.getText().toString().trim();
			break;

		case R.id.custom_quickback:
			key = 0x600F;
			keyName = custom_quickback.getText().toString().trim();
			break;

		case R.id.custom_timer:
			key = 0x6021;
			keyName = custom_timer.getText().toString().trim();
			break;

		case R.id.custom_upsong:
			key = 0x6015;
			keyName = custom_upsong.getText().toString().trim();
			break;

		case R.id.custom_pause:
			key = 0x601D;
			keyName = custom_pause.getText().toString().trim();
			break;

		case R.id.custom_downsong:
			key = 0x6019;
			keyName = custom_downsong.getText().toString().trim();
			break;

		case R.id.custom_av:
			key = 0x601B;
			keyName = custom_av.getText().toString().trim();
			break;

		case R.id.custom_menu:
			key = 0x6023;
			keyName = custom_menu.getText().toString().trim();
			break;

		case R.id.custom_stop:
			key = 0x6017;
			keyName = custom_stop.getText().toString().trim();
			break;

		case R.id.custom_title:
			key = 0x601F;
			keyName = custom_title.getText().toString().trim();
			break;

		case R.id.custom_back:
			key = 0x6025;
			keyName = custom_back.getText().toString().trim();
			break;

		case R.id.custom_up:
			key = 0x6003;
			keyName = custom_up.getText().toString().trim();
			break;

		case R.id.custom_left:
			key = 0x6001;
			keyName = custom_left.getText().toString().trim();
			break;

		case R.id.custom_ok:
			key = 0x6005;
			keyName = custom_ok.getText().toString().trim();
			break;

		case R.id.custom_right:
			key = 0x6009;
			keyName = custom_right.getText().toString().trim();
			break;

		case R.id.custom_down:
			key = 0x6007;
			keyName = custom_down.getText().toString().trim();
			break;

		default:
			key = 0;
			break;
		}

		// Each recognised key gets a fresh entity with device type 6, remote type 0x2900 and the
		// current head's fields; it becomes keyValueEntity but joins the list only when the user
		// confirms a learned code.
		if (0 == key) {
			Toast.makeText(this, "键值获取失败！", Toast.LENGTH_SHORT).show();
		} else {
			keyValueEntity = new RemoteDiyKeyValueEntity();
			keyValueEntity.setGatewaySn(gatewaySn);
			keyValueEntity.setAddress(address);
			keyValueEntity.setEndpoint(endpoint);
			keyValueEntity.setDeviceType(6);
			keyValueEntity.setKeyId(key);
			keyValueEntity.setKeyName(keyName);
			keyValueEntity.setRemoteType(0x2900);
			keyValueEntity.setCols(cols);
			keyValueEntity.setRows(rows);
			keyValueEntity.setViewId(view.getId());
			
			openIRStudyStatus(keyValueEntity);
		}
	}
	
	/**
	 * Asks for the remote name, pre-filled with the current name when that name passes the same
	 * length rule, and sends the save request only for a valid entry.
	 */
	private void inputNameToSave() {
		final EditText inputServer = new EditText(this);
		inputServer.setGravity(Gravity.TOP);
		// Each character outside the range 0x00 to 0xFF is replaced with three characters, so wide
		// characters count triple: six Chinese characters measure 18 and pass, while seven measure
		// 21 and fail.
		String sname = name.replaceAll("[^\\x00-\\xff]", "***");
		if(sname!=null && sname.length()>0 && sname.length()<21) {
			inputServer.setText(name);
			inputServer.setSelection(name.length());
		}
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(R.color.alertex_dlg_edit_text_color));
		inputServer.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);

		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(DiyCustomActivity.this);
		builder.setTitle(getString(R.string.str_input_remote_control_name));
		builder.setIcon(null);
		builder.setView(inputServer);
		builder.setPositiveButton(getString(android.R.string.cancel), null);
		final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString().trim();
				String str = inputName.replaceAll("[^\\x00-\\xff]", "***");
				int length = str.length();
				// Valid lengths after the replacement are 1 to 20; an invalid name only shows a
				// toast and leaves the dialog open for another try.
				if (length < 21 && length > 0) {
					handleRequestCurtain(inputName);
					dialog.dismiss();
				} else {
					Toast.makeText(getApplicationContext(), R.string.str_name_illegal, Toast.LENGTH_LONG).show();
				}
			}
		};
		// The OK label sits in the negative slot and Cancel in the positive slot, so the button
		// fetched below as BUTTON_NEGATIVE is the OK button.
		builder.setNegativeButton(getString(android.R.string.ok), okListener);

		builder.setCancelable(false);
		final AlertDialog nameDialog = builder.show();
		// Replacing the button's click listener after show stops the dialog from closing by
		// itself, so okListener decides when to dismiss.
		nameDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				okListener.onClick(nameDialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}
	
	/**
	 * Sends request type 34 with the device fields of keyValueEntity and the entered name, then
	 * waits for the reply; handleRespondCurtain stores the keys later. keyValueEntity is non-null
	 * here because this path is reached only when the list is non-empty, and each list entry was
	 * built into that field.
	 */
	public void handleRequestCurtain(String name) {
		// An earlier progress dialog is dismissed so only one is on screen.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_save_curtain_prompt));
		mProgressDialog.show();

		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(34);

		SettingPreference pref = SettingPreference.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeSaveRemoteCurtain(pref, keyValueEntity.getAddress(), keyValueEntity.getEndpoint(), keyValueEntity.getDeviceType(), keyValueEntity.getRemoteType(), keyValueEntity.getCols(), keyValueEntity.getRows(), name);
		data.setDataBuffer(buffer);

		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		
		// Set after the service is started so the following type 30 reply runs
		// handleRespondCurtain.
		isAdd = true;
	}
	
	/**
	 * True from the moment a learning request is sent until the receiver takes a type 69 reply.
	 */
	private boolean isStudy = false;
	
	/**
	 * Sends request type 134 encoded from the entity, then shows the learning dialog, which also
	 * starts the timeout. It runs for a fresh tap and again from the learn-again buttons with the
	 * same entity.
	 */
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity) {
		
		// Set before the request goes out so a reply that arrives quickly is still accepted.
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
	 * Reads a fixed layout: bytes 0-1 address, 2 endpoint, 3 parameter length, 4-5 cluster, 6-7
	 * cols, 8 rows, 9-10 key id, 11 status, then the learned code from byte 12. The fixed part
	 * needs twelve bytes, so shorter buffers are ignored.
	 */
	private void analyseGetIRStudyResult(byte[] buffer) {
		if (null == buffer || buffer.length < 12) {
			return;
		}
		
		System.out.println("学码返回值：=="+CommonUtil.bytesToHexString(buffer));
		
		int index = 0;

		byte[] bytes = new byte[2];
		bytes[0] = buffer[index++];
		bytes[1] = buffer[index++];
		String address = CommonUtil.bytesToHexString(bytes);

		int endpoint = CommonUtil.byteToInt(buffer[index++]);

		int paramLen = CommonUtil.byteToInt(buffer[index++]);

		bytes = new byte[2];
		bytes[0] = buffer[index++];
		bytes[1] = buffer[index++];
		int cluster = CommonUtil.wordToInt(bytes);

		bytes = new byte[2];
		bytes[0] = buffer[index++];
		bytes[1] = buffer[index++];
		int cols = CommonUtil.wordToInt(bytes);
		
		int rows = CommonUtil.byteToInt(buffer[index++]);
		System.out.println("rows值===="+rows);

		bytes = new byte[2];
		bytes[0] = buffer[index++];
		bytes[1] = buffer[index++];
		int keyId = CommonUtil.wordToInt(bytes);
		// Only the low bytes of the key ids are compared, so 0x600B and 0x010B would match. On a
		// mismatch isStudy is set again, so the next type 69 reply is still parsed for this key.
		if ((keyId & 0xFF) != (keyValueEntity.getKeyId() & 0xFF)) {
			isStudy = true;
			return;
		}

		int status = CommonUtil.byteToInt(buffer[index++]);

		String keyValue = null;
		// Code length is the parameter length minus the 8 bytes from cluster to status; a
		// parameter length of 20 gives a 12-byte code at bytes 12 to 23, which needs a buffer of
		// at least 24 bytes, or the reply is dropped.
		int codeLen = paramLen - 8;
		if (codeLen > buffer.length - index) {
			return;
		}
		// When the code length is zero or less, keyValue stays null.
		if (codeLen > 0) {
			bytes = new byte[codeLen];
			System.arraycopy(buffer, index, bytes, 0, bytes.length);
			index += bytes.length;
			keyValue = CommonUtil.bytesToHexString(bytes);
			System.out.println("学到的码为：=="+keyValue);
		}

		// Status 0 shows the failure dialog with learn-again; any other status stores the code on
		// the current entity and shows the success dialog. Both branches cancel the timeout first.
		if (status == 0) {
			if (null != mytimer) {
				mytimer.cancel();
				mytimer = null;
			}
			
			View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
			showMessageDialog(getString(R.string.string_remote_diy_learn_default), view, true, false);
		} else {
			if (null != mytimer) {
				mytimer.cancel();
				mytimer = null;
			}
			
			keyValueEntity.setKeyValue(keyValue);
			
			View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
			showMessageDialog(getString(R.string.string_remote_diy_learn_success), view, false, true);
		}
	}
	
	/**
	 * Builds the single dialog in a form chosen by its arguments: a plain message when view is
	 * null; the in-progress form when both flags are false, with a button that only warns and a
	 * 24-second timeout; the failure form when isDefault is true; and the success form when
	 * isSuccess is true.
	 */
	private void showMessageDialog(String message, View view, final boolean isDefault, final boolean isSuccess) {

		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
		
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		if(null != view) {
			builder.setTitle(getString(R.string.string_remote_diy_study_title));
			Button btn = (Button) view.findViewById(R.id.dialog_tv_key);
			TextView content = (TextView) view.findViewById(R.id.dialog_show_content);
			
			// The key label comes from the shared keyName field, so it shows the last key tapped.
			if(null != keyName) {
				btn.setText(keyName);
			} else {
				btn.setText("---");
			}
			
			if(null != message && !message.equals("")) {
				content.setText(message);
			} else {
				content.setText("---");
			}
			
			
			builder.setView(view);
			builder.setCancelable(false);

			// The button gets a null listener here and its real handler after show.
			if (!isDefault && !isSuccess) {
				builder.setPositiveButton(getString(R.string.string_remote_diy_learning_tips), null);

			}
			
			// In the failure form the key button is disabled, and learn-again resends the learning
			// request for the same entity.
			if(isDefault) {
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
			
			if(isSuccess) {
				
				btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btn.setEnabled(true);
				// In the success form, tapping the key button sends request type 32 with the
				// learned code, so the user can try the code before confirming it.
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						data.setRequestType(32);

						SettingPreference settingPreference = SettingPreference.getInstance(DiyCustomActivity.this);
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
				
				// Confirm merges by key id: an existing entry gets only the new code and keeps any
				// name set by a long press; otherwise this entity itself is added.
				builder.setPositiveButton(getString(R.string.string_remote_diy_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						int isExistIndex = -1;
						if (keyValueEntityList != null && keyValueEntityList.size() > 0) {
							for (int i = 0; i < keyValueEntityList.size(); i++) {
								RemoteDiyKeyValueEntity entity = keyValueEntityList.get(i);
								if (keyValueEntity.getKeyId() == entity.getKeyId()) {
									isExistIndex = i;
								}
							}
						}

						if (isExistIndex != -1) {
							RemoteDiyKeyValueEntity entity = keyValueEntityList.get(isExistIndex);
							entity.setKeyValue(keyValueEntity.getKeyValue());
						} else {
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
			
		} else {
			builder.setTitle(null);
			builder.setMessage(message);
		}
		builder.setIcon(null);
		dialog = builder.create();
		dialog.show();
		
		// The timer and button override must come after show, because the dialog's buttons exist
		// only then.
		if(null != view) {
			if (!isDefault && !isSuccess) {
				if (null != mytimer) {
					mytimer.cancel();
					mytimer = null;
				}
				
				if(null == mytimer) {
					// After 24000 ms the timeout replaces the learning dialog with the failure
					// form showing the timeout text.
					mytimer = new MyTimer();
					mytimer.schedule(new MyTimer.MyTimerTaskListener() {
						@Override
						public void runTask() {
							View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
							showMessageDialog(getString(R.string.string_remote_diy_learn_timeout), view, true, false);
						}
					}, 24000L);
				}
				
				// Overriding the positive button keeps the learning dialog open and shows only a
				// warning toast.
				Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(DiyCustomActivity.this, getString(R.string.string_remote_diy_key_learning_warning), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/**
	 * Runs on the save reply: stores every listed key in the local database, then opens the
	 * control screen with CLEAR_TOP and the extra remote set to 1, and finishes.
	 */
	@SuppressLint("InlinedApi")
	public void handleRespondCurtain() {
		// Cleared first so a repeated reply does not save the keys twice.
		isAdd = false;
		
		if (keyValueEntityList != null && keyValueEntityList.size() > 0) {
			for (RemoteDiyKeyValueEntity entity : keyValueEntityList) {
				mDataBaseHelper.saveDiyRemote(mDataBase, entity);
			}
		}
		
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClassName(this, ControlActivity.class.getName());
		intent.putExtra("remote", 1);
		startActivity(intent);
		finish();
	}

	/**
	 * Uses the same key mapping as onClick but leads to renaming instead of learning; returning
	 * true consumes the press so onClick does not also fire.
	 */
	@Override
	public boolean onLongClick(View v) {
		
		keyName = null;
		key = 0;
		
		final int viewid = v.getId();
		
		switch (viewid) {
		case R.id.custom_power:
			key = 0x600B;
			keyName = custom_power.getText().toString().trim();
			break;

		case R.id.custom_mute:
			key = 0x600D;
			keyName = custom_mute.getText().toString().trim();
			break;

		case R.id.custom_quickforward:
			key = 0x6013;
			keyName = custom_quickforward.getText().toString().trim();
			break;

		case R.id.custom_play:
			key = 0x6011;
			keyName = custom_play.getText().toString().trim();
			break;

		case R.id.custom_quickback:
			key = 0x600F;
			keyName = custom_quickback.getText().toString().trim();
			break;

		case R.id.custom_timer:
			key = 0x6021;
			keyName = custom_timer.getText().toString().trim();
			break;

		case R.id.custom_upsong:
			key = 0x6015;
			keyName = custom_upsong.getText().toString().trim();
			break;

		case R.id.custom_pause:
			key = 0x601D;
			keyName = custom_pause.getText().toString().trim();
			break;

		case R.id.custom_downsong:
			key = 0x6019;
			keyName = custom_downsong.getText().toString().trim();
			break;

		case R.id.custom_av:
			key = 0x601B;
			keyName = custom_av.getText().toString().trim();
			break;

		case R.id.custom_menu:
			key = 0x6023;
			keyName = custom_menu.getText().toString().trim();
			break;

		case R.id.custom_stop:
			key = 0x6017;
			keyName = custom_stop.getText().toString().trim();
			break;

		case R.id.custom_title:
			key = 0x601F;
			keyName = custom_title.getText().toString().trim();
			break;

		case R.id.custom_back:
			key = 0x6025;
			keyName = custom_back.getText().toString().trim();
			break;

		case R.id.custom_up:
			key = 0x6003;
			keyName = custom_up.getText().toString().trim();
			break;

		case R.id.custom_left:
			key = 0x6001;
			keyName = custom_left.getText().toString().trim();
			break;

		case R.id.custom_ok:
			key = 0x6005;
			keyName = custom_ok.getText().toString().trim();
			break;

		case R.id.custom_right:
			key = 0x6009;
			keyName = custom_right.getText().toString().trim();
			break;

		case R.id.custom_down:
			key = 0x6007;
			keyName = custom_down.getText().toString().trim();
			break;

		default:
			break;
		}

		if (0 == key) {
			Toast.makeText(this, "键值获取失败！", Toast.LENGTH_SHORT).show();
		} else {
			reBtnName(viewid);
		}
		return true;
	}
	
	/**
	 * The rename check allows 0 to 21 characters after the same wide-character replacement, so
	 * seven Chinese characters measuring 21 pass here.
	 */
	private void reBtnName(final int viewId) {
		final EditText inputServer = new EditText(this);
		inputServer.setGravity(Gravity.TOP);
		inputServer.setText(keyName);
		inputServer.setSelection(keyName.length());
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(R.color.alertex_dlg_edit_text_color));
		inputServer.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);

		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setTitle(keyName);
		builder.setIcon(null);
		builder.setView(inputServer);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString().trim();
				dialog.dismiss();
				String str = inputName.replaceAll("[^\\x00-\\xff]", "***");
				if (str.length() <= 21) {
					// The new label shows on the button at once and is merged into the list by key
					// id; an existing entry gets only the new name and keeps any learned code,
					// while no code is set on a new entry here.
					Button custom = (Button) findViewById(viewId);
					custom.setText(inputName);

					// keyValueEntity is replaced here, so a later save takes its device fields
					// from this entity.
					keyValueEntity = new RemoteDiyKeyValueEntity();
					keyValueEntity.setGatewaySn(gatewaySn);
					keyValueEntity.setAddress(address);
					keyValueEntity.setEndpoint(endpoint);
					keyValueEntity.setDeviceType(6);
					keyValueEntity.setKeyId(key);
					keyValueEntity.setKeyName(inputName);
					keyValueEntity.setRemoteType(0x2900);
					keyValueEntity.setCols(cols);
					keyValueEntity.setRows(rows);
					keyValueEntity.setViewId(viewId);

					int isExistIndex = -1;
					if (keyValueEntityList != null && keyValueEntityList.size() > 0) {
						for (int i = 0; i < keyValueEntityList.size(); i++) {
							RemoteDiyKeyValueEntity entity = keyValueEntityList.get(i);
							if (keyValueEntity.getKeyId() == entity.getKeyId()) {
								isExistIndex = i;
							}
						}
					}

					if (isExistIndex != -1) {
						RemoteDiyKeyValueEntity entity = keyValueEntityList.get(isExistIndex);
						entity.setKeyName(keyValueEntity.getKeyName());

					} else {
						keyValueEntityList.add(keyValueEntity);
					}
				} else {
					Toast.makeText(DiyCustomActivity.this, getString(R.string.str_name_too_long), Toast.LENGTH_SHORT).show();
				}
			}
		});

		builder.show();
	}
	
	/**
	 * 内部类，接收信息；
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with any other action are ignored.
			if (!intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response"))
				return;

			NetworkServiceRespondData data = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
			int type = data.getRespondType();

			switch (type) {
			// Type 69 carries a learning result and is parsed only while a learning request is
			// pending; isStudy is cleared first, so a duplicate reply is skipped.
			case 69:
			    if(isStudy) {
			        isStudy = false;
			        analyseGetIRStudyResult(data.getDataByteBuffer());
                }
				break;

			// Type 30 completes a save only after handleRequestCurtain has set isAdd.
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
