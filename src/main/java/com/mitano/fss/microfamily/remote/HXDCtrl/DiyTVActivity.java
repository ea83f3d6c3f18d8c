/*
 * Lets the user teach an infrared code to each button of an on-screen TV remote and then save the
 * set. A button tap builds a key entity from the remote header passed in the intent and sends a
 * learn request to the network service. The service replies by broadcast to the receiver
 * registered while the activity is resumed: type 69 goes to the learn-result parser while a learn
 * is pending, and type 30 goes to the save-finish step while a save is pending. Learned keys
 * collect in an in-memory list until the title's save button asks for a name and sends the save
 * request. When that save is answered, every key is written to the local database and the control
 * screen opens. One shared dialog field and one timer track the current learn prompt, so each new
 * prompt replaces the last.
 */
package com.mitano.fss.microfamily.remote.HXDCtrl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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

/**
 * Implements OnClickListener itself, so every remote button wired in getViewIds routes to the
 * onClick switch below.
 */
public class DiyTVActivity extends SherlockActivity implements OnClickListener {

	/**
	 * Registered in onResume and removed in onPause; null means not registered, which both null
	 * checks rely on.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	/**
	 * These target values are copied once from the RemoteHead extra in onCreate, then stamped into
	 * each key entity and outgoing request.
	 */
	private int endpoint;
	private String address;
	private int cols;
	private int rows;
	private String name;
	/**
	 * Code and label of the button last tapped. onClick resets both before its switch, and 0 marks
	 * an unknown button. showMessageDialog reads keyName to label the key shown in the dialog.
	 */
	private int key=0x0;
	private String keyName=null;
	/**
	 * Learned keys awaiting save. There is one entry per key id, because the confirm handler
	 * updates an existing entry instead of adding a second.
	 */
	private List<RemoteDiyKeyValueEntity> keyValueEntityList=new ArrayList<RemoteDiyKeyValueEntity>();
	/**
	 * Entity for the key currently being learned. It is replaced on every button tap and read by
	 * the result parser, the confirm and retry handlers, and the save request.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;
	private RemoteHead remoteHead;
	/**
	 * Only one message dialog is kept; showMessageDialog dismisses the previous one before showing
	 * the next.
	 */
	private AlertDialog dialog=null;
	private LayoutInflater inflater=null;
	/**
	 * Timeout for the learning prompt. It is cancelled when a result arrives, when a new learning
	 * prompt starts, or on destroy.
	 */
	private MyTimer mytimer=null;
	/**
	 * Set once the save request is sent. The receiver acts on a type-30 reply only while this is
	 * true, and handleRespondCurtain clears it.
	 */
	private boolean isAdd=false;
	/**
	 * True while a learn reply is expected. The receiver clears it before parsing, and the parser
	 * sets it again when the reply names a different key.
	 */
	private boolean isStudy=false;
	private CustomProgressDialog mProgressDialog = null;
    private DataBaseHelper mDataBaseHelper = null;	
	/**
	 * Database handle from the helper, used only when the save reply arrives.
	 */
	private SQLiteDatabase mDataBase = null;
	/**
	 * Gateway serial read from preferences and stored in each key entity.
	 */
	private String gatewaySn=null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_tv_layout);
		
		inflater=LayoutInflater.from(this);
        mDataBaseHelper = new DataBaseHelper(this);
        mDataBase = mDataBaseHelper.getDatabase();
        
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		gatewaySn = settingPreference.getPreferenceSerialNumber();
		Intent intent=getIntent();
		// The caller must pass a RemoteHead under "remote_head"; with no extras or no such key,
		// the getter calls below throw.
		remoteHead=(RemoteHead) intent.getExtras().getSerializable("remote_head");
		endpoint=remoteHead.getEndpoint();
		address=remoteHead.getAddress();
		cols=remoteHead.getCols();
		rows=remoteHead.getRows();
		name=remoteHead.getName();
		// Passing no view selects the plain-message branch of showMessageDialog, so no timer
		// starts for this tip.
		showMessageDialog(getString(R.string.string_remote_diy_enter_tips), null, false, false);
		getViewIds();
		initTitle();
    }
	
	/**
	 * Wires all 21 remote buttons to this activity. A button id missing from the layout would give
	 * null here and fail at setOnClickListener.
	 */
	private void getViewIds(){

		Button tv_key0=(Button) findViewById(R.id.tv_key0);
		tv_key0.setOnClickListener(this);
		Button tv_key1=(Button) findViewById(R.id.tv_key1);
		tv_key1.setOnClickListener(this);
		Button tv_key2=(Button) findViewById(R.id.tv_key2);
		tv_key2.setOnClickListener(this);
		Button tv_key3=(Button) findViewById(R.id.tv_key3);
		tv_key3.setOnClickListener(this);
		Button tv_key4=(Button) findViewById(R.id.tv_key4);
		tv_key4.setOnClickListener(this);
		Button tv_key5=(Button) findViewById(R.id.tv_key5);
		tv_key5.setOnClickListener(this);
		Button tv_key6=(Button) findViewById(R.id.tv_key6);
		tv_key6.setOnClickListener(this);
		Button tv_key7=(Button) findViewById(R.id.tv_key7);
		tv_key7.setOnClickListener(this);
		Button tv_key8=(Button) findViewById(R.id.tv_key8);
		tv_key8.setOnClickListener(this);
		Button tv_key9=(Button) findViewById(R.id.tv_key9);
		tv_key9.setOnClickListener(this);
		Button tv_10=(Button) findViewById(R.id.tv_key10);
		tv_10.setOnClickListener(this);
		
		Button tv_power=(Button) findViewById(R.id.tv_power);
		tv_power.setOnClickListener(this);
		Button tv_av=(Button) findViewById(R.id.tv_av);
		tv_av.setOnClickListener(this);
		Button tv_mute=(Button) findViewById(R.id.tv_mute);
		tv_mute.setOnClickListener(this);
		Button tv_back=(Button) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		
		Button tv_chadd=(Button) findViewById(R.id.tv_chadd);
		tv_chadd.setOnClickListener(this);
		Button tv_chsub=(Button) findViewById(R.id.tv_chsub);
		tv_chsub.setOnClickListener(this);
		Button tv_voladd=(Button) findViewById(R.id.tv_voladd);
		tv_voladd.setOnClickListener(this);
		Button tv_volsub=(Button) findViewById(R.id.tv_volsub);
		tv_volsub.setOnClickListener(this);
		Button tv_ok=(Button) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		Button tv_menu=(Button) findViewById(R.id.tv_menu);
		tv_menu.setOnClickListener(this);
	}
	
	private void initTitle(){
		TitleActivity title = new TitleActivity(this);
        title.initBackTitleByCustom();
        title.setTitleName("  "+name);
        // The title's back area asks for confirmation before finishing, the same prompt the
        // hardware back key shows in onKeyDown. Cancel just closes the prompt.
        title.getBackTouchLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Builder builder = new BelnolioAlertDialog.Builder(DiyTVActivity.this);
				builder.setTitle(DiyTVActivity.this.getString(R.string.str_or_save_link));
				builder.setIcon(null);
				builder.setNegativeButton(DiyTVActivity.this.getString(android.R.string.cancel), null);
				builder.setPositiveButton(DiyTVActivity.this.getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DiyTVActivity.this.finish();
							}
						});
				builder.show();	
			}
        });
        
        // Saving needs at least one learned key; with an empty list only a message dialog appears
        // and nothing is sent.
        title.showSaveBtn();
        title.getSaveBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("保存数量==="+keyValueEntityList.size());
				if(keyValueEntityList!=null&&keyValueEntityList.size()>0){
				
					for(RemoteDiyKeyValueEntity ent:keyValueEntityList){
						System.out.println("key值：=="+ent.getKeyId()+",");
					}
					DiyTVActivity.this.inputNameToSave();
				}else{
					showMessageDialog(getString(R.string.string_remote_diy_learn_null), null, false, false);
				}	
			}
        });
        
	}
	
	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event){  
		// A back key-down is consumed (returns true) and replaced by the confirm dialog; every
		// other key goes to the superclass.
		boolean isKeyDown = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
	    	
    		Builder builder = new BelnolioAlertDialog.Builder(this);
    		builder.setTitle(getString(R.string.str_or_save_link));
    		builder.setIcon(null);
    		builder.setNegativeButton(getString(android.R.string.cancel), null);
    		builder.setPositiveButton(getString(android.R.string.ok),
    				new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						DiyTVActivity.this.finish();
    					}
    				});
    		builder.show();	
    		isKeyDown = true;
	         
	    } else {  
	    	isKeyDown = super.onKeyDown(keyCode, event); 
	    }	     
		return isKeyDown;  
	}
	
	@Override
	public void onStart() {
		super.onStart();
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers only when not already registered. The permission argument limits delivery to
		// broadcasters holding that permission.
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
		// Unregistering while paused means replies that arrive in the background are not delivered
		// to this activity.
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancelling here keeps the timeout task from building a dialog after the activity is
		// gone.
		if (mytimer != null) {
			mytimer.cancel();
			mytimer = null;
		}
		super.onDestroy();
		
	}
	
	@Override
	public void onClick(View view) {
		// Maps the tapped button to its fixed key code and label, then starts learning that key.
		// For example, tapping tv_key3 gives key 0x2013, and an entity with that key id, remote
		// type 0x2000 and device type 6 goes to openIRStudyStatus.
		key=0;
		keyName=null;
		switch (view.getId()) {		
			case R.id.tv_key1:		
				key=0x200f;
				keyName=getString(R.string.tv_key1);
			break;	
			case R.id.tv_key2:		
				key=0x2011;
				keyName=getString(R.string.tv_key2);
			break;
			case R.id.tv_key3:
				key=0x2013;
				keyName=getString(R.string.tv_key3);
			break;
			case R.id.tv_key4:
				key=0x2015;
				keyName=getString(R.string.tv_key4);
			break;
			case R.id.tv_key5:
				key=0x2017;
				keyName=getString(R.string.tv_key5);
			break;
			case R.id.tv_key6:
				key=0x2019;
				keyName=getString(R.string.tv_key6);
			break;
			case R.id.tv_key7:
				key=0x201b;	
				keyName=getString(R.string.tv_key7);
			break;
			case R.id.tv_key8:	
				key=0x201d;
				keyName=getString(R.string.tv_key8);
			break;
			case R.id.tv_key9:
				key=0x201f;
				keyName=getString(R.string.tv_key9);
			break;
			case R.id.tv_menu:	
				key=0x2005;
				keyName=getString(R.string.tv_menu);
			break;
			case R.id.tv_key0:	
				key=0x2023;	
				keyName=getString(R.string.tv_key0);
			break;
			case R.id.tv_key10:	
				key=0x2021;
				keyName=getString(R.string.tv_key10);
			break;
			case R.id.tv_chadd:		
				key=0x2003;
				keyName=getString(R.string.tv_chadd);	
			break;
			case R.id.tv_voladd:	
				key=0x2009;
				keyName=getString(R.string.tv_voladd);	
			break;
			case R.id.tv_ok:
				key=0x2029;
				keyName=getString(R.string.tv_ok);	
			break;
			case R.id.tv_volsub:	
				key=0x2001;
				keyName=getString(R.string.tv_volsub);	
			break;
			case R.id.tv_chsub:	
				key=0x2007;
				keyName=getString(R.string.tv_chsub);	
			break;
			case R.id.tv_power:
				key=0x200b;
				keyName=getString(R.string.tv_power);	
			break;				
			case R.id.tv_av:
				key=0x2025;
				keyName=getString(R.string.tv_av);
			break;
			case R.id.tv_mute:
				key=0x200d;
				keyName=getString(R.string.tv_mute);
			break;
			case R.id.tv_back:
				key=0x2027;
				keyName=getString(R.string.tv_back);
			break;
			default:
				key=0x0;
			break;
		}	
		// A view id outside the switch leaves key at 0, so only a toast is shown and no request is
		// sent.
		if(key==0x0){
			Toast.makeText(this, "键值获取失败！", 0).show();
		}else{
			// A fresh entity per tap leaves the previous keyValueEntity object, which may already
			// be in the list, unchanged.
			keyValueEntity = new RemoteDiyKeyValueEntity();
			keyValueEntity.setGatewaySn(gatewaySn);
			keyValueEntity.setAddress(address);
			keyValueEntity.setEndpoint(endpoint);
			keyValueEntity.setDeviceType(6);
			keyValueEntity.setKeyId(key);
			keyValueEntity.setKeyName(keyName);
			keyValueEntity.setRemoteType(0x2000);
			keyValueEntity.setCols(cols);
			keyValueEntity.setRows(rows);
			keyValueEntity.setViewId(view.getId());
			openIRStudyStatus(keyValueEntity);
		}	
	}
	
	/**
	 * Asks for a name, prefilled with the current remote name when that name passes the same
	 * length rule. The save starts only for a valid entry.
	 */
	private void inputNameToSave() {
		
		final EditText inputServer = new EditText(this);
		inputServer.setGravity(Gravity.TOP);
		// Non-ASCII characters count as three when checking the name length
		String sname = name.replaceAll("[^\\x00-\\xff]", "***");
		// Prefills only when the weighted length is 1 to 20. For example, six ASCII letters give
		// length 6 and qualify, while seven non-ASCII characters give 7×3 = 21 and do not.
		if((sname!=null)&&(sname.length()>0)&&(sname.length()<21)){
			inputServer.setText(name);
			inputServer.setSelection(name.length());
		}		
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(R.color.alertex_dlg_edit_text_color));
		inputServer.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);
		Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.str_input_remote_control_name));
		builder.setIcon(null);		
		builder.setView(inputServer);
		// The button slots are crossed: the positive slot carries cancel and the negative slot
		// carries ok, so BUTTON_NEGATIVE below is the ok button.
		builder.setPositiveButton(getString(android.R.string.cancel), null);
		final DialogInterface.OnClickListener okListener =
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString().trim();
				
				// Uses the same weighting as the prefill check. Two ASCII letters plus two
				// non-ASCII characters give 2 + 6 = 8 and are accepted. A blank entry gives 0 and
				// is rejected with a toast.
				String str = inputName.replaceAll("[^\\x00-\\xff]", "***");			
				int length = str.length();
				if((length>=21)||(length<=0)){
					
					Toast.makeText(DiyTVActivity.this.getApplicationContext(),
							R.string.str_name_illegal, Toast.LENGTH_LONG).show();
					
				}else{				
					DiyTVActivity.this.handleRequestCurtain(inputName);
					dialog.dismiss();
				}
				
			}			
		};
		builder.setNegativeButton(getString(android.R.string.ok), okListener);
		builder.setCancelable(false);
		final AlertDialog nameDialog = builder.show();
		// Replacing the button's listener after show stops the dialog from closing on its own, so
		// it stays open after an invalid name; okListener dismisses it only on success.
		nameDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				okListener.onClick(nameDialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}
	
	/**
	 * Sends request type 34 with the address, endpoint, types and size of the last learned entity
	 * plus the chosen name. It shows a progress dialog and sets isAdd, so the type-30 reply
	 * finishes the save.
	 */
	public void handleRequestCurtain(String name) {		
		
		// Any earlier progress dialog is closed first, so only one is ever showing.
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
		
		// keyValueEntity is non-null here: the list must be non-empty to get this far, and it only
		// gains entities after a button tap has set this field.
		byte[] buffer = SwitchProtocolEncode.encodeSaveRemoteCurtain(
				pref,keyValueEntity.getAddress(),keyValueEntity.getEndpoint(),
				keyValueEntity.getDeviceType(),keyValueEntity.getRemoteType(),
				keyValueEntity.getCols(),keyValueEntity.getRows(), name);
		
		data.setDataBuffer(buffer);
		// Starting the service with this action delivers the request; the answer comes back later
		// as a broadcast, not as a return value.
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);	
		isAdd=true;
	}
	
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity){
		
		// isStudy is set before the request goes out, so the receiver accepts the type-69 reply.
		// The prompt shown afterwards is the learning mode, which arms the timeout in
		// showMessageDialog.
		isStudy=true;
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(134);
		
		SettingPreference settingPreference = SettingPreference.getInstance(this);	
		byte[] buffer = SwitchProtocolEncode.encodeOpenIRStudyStatus(settingPreference,keyValueEntity);	
		System.out.println("打开红外学习：=="+CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		
		// Each dialog gets a newly inflated view, because a view can sit in only one parent at a
		// time.
		View view =inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
		showMessageDialog(getString(R.string.string_remote_diy_key_learning), view, false, false);
	}
	
	/**
	 * Parses a learn reply for the current entity and moves the dialog to its retry or success
	 * mode. A reply shorter than 12 bytes is ignored, and the prompt and timer are left as they
	 * are.
	 */
	private void analyseGetIRStudyResult(byte[] buffer){
	
		if((buffer==null)||(buffer.length<12)){
				
		}else{
			
			System.out.println("学码返回值：=="+CommonUtil.bytesToHexString(buffer));
			// Layout: address(2) endpoint(1) paramLen(1) deviceType(2) cols(2) rows(1) keyId(2) state(1) code(paramLen-8)
			int start = 0;
			byte[] targetAddress = new byte[2];
			targetAddress[0] = buffer[start++];
			targetAddress[1] = buffer[start++];
			String target_node = CommonUtil.bytesToHexString(targetAddress);
			
			int target_endpoint = CommonUtil.byteToInt(buffer[start++]);
			int param_len = CommonUtil.byteToInt(buffer[start++]);
			
			byte[] redevice = new byte[2];
			redevice[0] = buffer[start++];
			redevice[1] = buffer[start++];
			int device_type = CommonUtil.wordToInt(redevice);
			
			byte[] colsdevice = new byte[2];
			colsdevice[0] = buffer[start++];
			colsdevice[1] = buffer[start++];
			int remoteType = CommonUtil.wordToInt(colsdevice);
			
			int rows = CommonUtil.byteToInt(buffer[start++]);
			System.out.println("rows值===="+rows);
            
			byte[] kdevice = new byte[2];
			kdevice[0] = buffer[start++];
			kdevice[1] = buffer[start++];
			int key_id = CommonUtil.wordToInt(kdevice);
			// Only the low bytes of the key ids are compared. For the current 0x2013, a reply for
			// 0x2013 (or any id ending in 0x13) matches. A reply for another key sets isStudy
			// again and returns, so the receiver still waits.
			if((key_id&0xFF)!=(keyValueEntity.getKeyId()&0xFF)){
				isStudy=true;
				return;
			}
						
			int key_state = CommonUtil.byteToInt(buffer[start++]);
			
			String resultCode=null;
			// param_len covers the 8 bytes from device type through state, plus the code, so the
			// code length is param_len minus 8. For example, param_len 40 leaves 32 code bytes
			// starting at offset 12.
			int len = param_len-8;
			// A code longer than the bytes actually received drops the reply without touching the
			// dialog or timer.
			if (len > buffer.length - start) {
				return;
			}
			// A length of zero or less leaves resultCode null.
			if (len > 0) {
				byte[] keyValue = new byte[len];
				System.arraycopy(buffer, start, keyValue, 0, len);
				start += len;
				resultCode=CommonUtil.bytesToHexString(keyValue);
				System.out.println("学到的码为：=="+resultCode);
			}
			// State 0 stops the timer and shows the retry mode with the key disabled. Any other
			// state stores the hex code on the entity and shows the success mode, where the key
			// can be tested and confirmed.
			if(key_state==0){
				if(mytimer!=null){
					mytimer.cancel();
					mytimer=null;
				}
				View view =inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
				showMessageDialog(getString(R.string.string_remote_diy_learn_default), view, true, false);
			
			}else{
				
				if(mytimer!=null){
					mytimer.cancel();
					mytimer=null;
				}
				
				// The code is kept only on the entity; it reaches the list only when the user
				// confirms in the success dialog.
				keyValueEntity.setKeyValue(resultCode);
				View view =inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
				showMessageDialog(getString(R.string.string_remote_diy_learn_success), view, false, true);
			}
		}
		
	}
	
	/**
	 * Builds the single dialog in one of four modes. With no view it is a plain message. With a
	 * view and neither flag, learning is in progress; isDefault gives the retry mode and isSuccess
	 * the test-and-confirm mode. Only the learning mode arms the timeout.
	 */
	private void showMessageDialog(String message, View view, 
			boolean isDefault, boolean isSuccess){
    	
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setIcon(null);
		
		if(view!=null){
			
			builder.setTitle(getString(R.string.string_remote_diy_study_title));
			Button btn=(Button) view.findViewById(R.id.dialog_tv_key);
			TextView content=(TextView) view.findViewById(R.id.dialog_show_content);
			// The key label comes from the last tap; when none is set, a placeholder is shown.
			if(keyName!=null){
				btn.setText(keyName);
			}else{
				btn.setText("---");
			}
			if((message!=null)&&(!message.equals(""))){
				content.setText(message);
			}else{
				content.setText("---");
			}
			
			builder.setView(view);
			builder.setCancelable(false);
			
			// The learning prompt's only button gets a null listener here. After show, its
			// listener is replaced so that pressing it shows a warning toast instead of closing.
			if((!isDefault)&&(!isSuccess)){
				
				builder.setPositiveButton(getString(R.string.string_remote_diy_learning_tips),
						null);
			}
			
			if(isDefault){
				btn.setBackgroundResource(R.drawable.remote_curtain_btn_normal_bg);
				btn.setEnabled(false);
				
				builder.setPositiveButton(getString(R.string.string_remote_diy_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
				
				// Learn again resends the learn request for the same entity and returns to the
				// learning mode.
				builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
							DiyTVActivity.this.openIRStudyStatus(keyValueEntity);
						}
					});
			}
			
			if(isSuccess){
				btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btn.setEnabled(true);
				// Tapping the key sends the learned code once as a test
				btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sends request type 32 to the same address and endpoint, carrying the
						// learned code converted back from hex into bytes.
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						data.setRequestType(32);
						
						SettingPreference settingPreference = SettingPreference.getInstance(DiyTVActivity.this);
						
						byte[] keyValue=CommonUtil.hexStringToBytes(keyValueEntity.getKeyValue());
						byte[] buffer = SwitchProtocolEncode.encodeQuerySelfMotionPower(settingPreference,address, endpoint,keyValue);	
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
				
				builder.setPositiveButton(getString(R.string.string_remote_diy_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton){
								
								dialog.dismiss();
								// Confirming either adds the entity or, when an entry with the
								// same full key id exists, copies the new code into that entry.
								// For example, learning 0x2013 twice leaves one entry holding the
								// second code.
								int isExistIndex=-1;
								if(keyValueEntityList!=null&&keyValueEntityList.size()>0){
									
									for(int i=0;i<keyValueEntityList.size();i++){
										RemoteDiyKeyValueEntity entity=keyValueEntityList.get(i);
										if(keyValueEntity.getKeyId()==entity.getKeyId()){
											isExistIndex=i;
										}
									}
								}
								
								if(isExistIndex!=-1){
									RemoteDiyKeyValueEntity entity=keyValueEntityList.get(isExistIndex);
									entity.setKeyValue(keyValueEntity.getKeyValue());
									
								}else{
									keyValueEntityList.add(keyValueEntity);								
								}
								
							}
						});
				builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
							DiyTVActivity.this.openIRStudyStatus(keyValueEntity);
						}
					});
			}
			
		}else{
			builder.setTitle(null);
			builder.setMessage(message);
		}
		
		dialog = builder.create();
		dialog.show();
		
		// The timer is armed only for the learning mode; any earlier timer is cancelled first, so
		// at most one is pending.
		if((view!=null)&&(!isDefault)&&(!isSuccess)){
			if(mytimer!=null){
				mytimer.cancel();
				mytimer=null;
			}
			
			// Learning times out after 24 seconds without a result
			if (mytimer == null) {
				mytimer = new MyTimer();
				// When it fires after 24000 ms, the learning prompt is replaced by the retry-mode
				// dialog with the timeout text.
				mytimer.schedule(new MyTimer.MyTimerTaskListener() {
					public void runTask() {
						
						View view =inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
						showMessageDialog(getString(R.string.string_remote_diy_learn_timeout), view, true, false);				
					}
				}, 24000L);
			}	
		
			// BUTTON1 is the positive button. Overriding its listener after show keeps it from
			// dismissing the prompt while learning is pending.
			dialog.getButton(DialogInterface.BUTTON1).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(DiyTVActivity.this, getString(R.string.string_remote_diy_key_learning_warning),0).show();					
				}
			});
		}
		
	
	}
	
	@SuppressLint("InlinedApi")
	public void handleRespondCurtain() {
		
		// Cleared first, so any further type-30 reply is ignored.
		isAdd=false;
		if(keyValueEntityList!=null&&keyValueEntityList.size()>0){
			for(RemoteDiyKeyValueEntity entity:keyValueEntityList){
				mDataBaseHelper.saveDiyRemote(mDataBase, entity);
			}
		}

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClassName(this, ControlActivity.class.getName());
		intent.putExtra("remote", 1);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * Dispatches network service broadcasts by respond type: 30 finishes a pending save and 69 is
	 * parsed as a learn result while one is pending. Other types are ignored.
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String intentAction = intent.getAction();
			if (intentAction.equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData data = 
						(NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();

				switch (type) {
					case 30 : {
						
						if(isAdd)
							DiyTVActivity.this.handleRespondCurtain();				
						break;
					}
                    case 69:{		
                		if(isStudy){
                		
                			// Cleared before parsing, so each learn request consumes one reply;
                			// the parser re-arms it only for a reply naming another key.
                			isStudy=false;
							DiyTVActivity.this.analyseGetIRStudyResult(data.getDataByteBuffer());	
                		}
                		
                		break;
                	}  
					default:
						break;
				}
			}
		}
	}
}
