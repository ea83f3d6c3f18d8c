/*
 * Drives an on-screen infrared remote with a fixed button grid, chosen from a list of remotes
 * passed in the starting intent. A click maps the button's view ID to a key code, then gets the
 * code bytes either from an ETDeviceSTB built from the remote's rows and cols or, for a learned
 * remote (rows == 255), from a hex string in the local database. The bytes are encoded with the
 * remote's address and endpoint and handed to the network service as request type 32. A horizontal
 * fling opens the neighbouring list entry in the activity that matches its type. For learned
 * remotes, a long press can re-learn one key: it sends request type 134, shows a waiting dialog
 * with a 24-second timer, and parses the type 69 broadcast into a failure or success dialog, where
 * the code can be tested and saved. The learning steps share keyValueEntity, isStudyGet, mytimer
 * and dialog, so only one key is learned at a time.
 */
package com.mitano.fss.microfamily.remote.HXDCtrl;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.MyTimer;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.remote.RemoteDiyKeyValueEntity;
import com.mitano.fss.microfamily.remote.RemoteHead;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceSTB;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, long-click, touch and gesture listener, so every callback below acts on
 * the same instance state.
 */
public class STBActivity extends SherlockActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, GestureDetector.OnGestureListener{
	
	/**
	 * Holds the remotes from the "list" extra; index picks the shown entry, and the whole list is
	 * forwarded unchanged when a fling moves to another remote.
	 */
	private List<RemoteHead> mListData = null;//遥控器数据
	private RemoteHead head;
	/**
	 * Stays null for learned remotes, so onClick calls it only in the non-learned branch.
	 */
	private ETDeviceSTB mDevice = null;
	
	/**
	 * Set from head rows == 255; it selects the database lookup in onClick and shows the re-edit
	 * button in initTitle.
	 */
	private boolean isDiyRemote = false;//是否是自学习遥控器
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	
	private String address,gatewaySn,name;
	/**
	 * num is the last valid index (size - 1) and bounds fling navigation; for a list of 4 remotes
	 * num is 3.
	 */
	private int endpoint,cols,rows,index,num;
	private GestureDetector mGestureDetector;
    /** Min distance */
	private static final int FLING_MIN_DISTANCE = 50;   
	/** Min speed */
	private static final int FLING_MIN_VELOCITY = 0;
	private LinearLayout airlayout;
	/**
	 * True only while a learn request is pending; the receiver parses a type 69 response only in
	 * that state, so unrequested responses are dropped.
	 */
	private boolean isStudyGet=false;
	/**
	 * Switched by the re-edit window callback; long presses start learning only while it is true.
	 */
	private boolean isStudy=false;
	/**
	 * Only one dialog is kept, and showMessageDialog dismisses it before building the next one.
	 */
	private AlertDialog dialog = null;
	/**
	 * Written by onlongKeyToStudy; onClick declares its own local key, so clicks never touch this
	 * field.
	 */
	private int key = 0;
	private String keyName = null;
	/**
	 * Runs the 24-second learning timeout; it is cancelled when a result arrives, when a new
	 * waiting dialog starts, and in onDestroy.
	 */
	private MyTimer mytimer = null;
	/**
	 * The key being learned; analyseGetIRStudyResult reads its key ID and stores the learned code
	 * in it, and the success dialog saves it.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;
	private LayoutInflater inflater = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_stb_layout);
		mDataBaseHelper = new DataBaseHelper(this);
    	mDataBase = mDataBaseHelper.getDatabase();
    	inflater=LayoutInflater.from(this);
    	gatewaySn = SettingPreference.getInstance(this).getPreferenceSerialNumber();
    	
    	Intent mIntent = getIntent();
	    mListData = (ArrayList<RemoteHead>) mIntent.getSerializableExtra("list");
	    num= mListData.size()-1;
		index = mIntent.getIntExtra("index", 0);
		head = mListData.get(index);
		endpoint=head.getEndpoint();
		address=head.getAddress();
		cols=head.getCols();
		rows=head.getRows();
		name=head.getName();
		// A rows value of 255 marks a learned remote, whose codes come from the database, so no
		// ETDeviceSTB is built.
		if(rows == 255){
			isDiyRemote = true;
		}else{
		    mDevice = new ETDeviceSTB(rows,cols);
		    isDiyRemote = false;
		}
		// Touches on the background layout go through onTouch into this detector, which calls
		// onFling back on this activity.
		mGestureDetector = new GestureDetector(this);
		airlayout = (LinearLayout) findViewById(R.id.id_remote_stb_layout);
		airlayout.setOnTouchListener(this);
        // Being long-clickable lets the layout keep the rest of a touch sequence even though
        // onDown returns false, so a swipe still reaches the detector.
        airlayout.setLongClickable(true);
		// Every button gets both listeners: a click sends its code and a long press can re-learn
		// it, and each path maps the same view IDs in its own switch.
		Button stb_key1 = (Button) findViewById(R.id.stb_key1);
		stb_key1.setOnClickListener(this);
		stb_key1.setOnLongClickListener(this);
		Button stb_key2 = (Button) findViewById(R.id.stb_key2);
		stb_key2.setOnClickListener(this);
		stb_key2.setOnLongClickListener(this);
		Button stb_key3 = (Button) findViewById(R.id.stb_key3);
		stb_key3.setOnClickListener(this);
		stb_key3.setOnLongClickListener(this);
		Button stb_wait = (Button) findViewById(R.id.stb_wait);
		stb_wait.setOnClickListener(this);
		stb_wait.setOnLongClickListener(this);
		Button stb_key4 = (Button) findViewById(R.id.stb_key4);
		stb_key4.setOnClickListener(this);
		stb_key4.setOnLongClickListener(this);
		Button stb_key5 = (Button) findViewById(R.id.stb_key5);
		stb_key5.setOnClickListener(this);
		stb_key5.setOnLongClickListener(this);
		Button stb_key6 = (Button) findViewById(R.id.stb_key6);
		stb_key6.setOnClickListener(this);
		stb_key6.setOnLongClickListener(this);
		Button stb_chadd = (Button) findViewById(R.id.stb_chadd);
		stb_chadd.setOnClickListener(this);
		stb_chadd.setOnLongClickListener(this);
		Button stb_key7 = (Button) findViewById(R.id.stb_key7);
		stb_key7.setOnClickListener(this);
		stb_key7.setOnLongClickListener(this);
		Button stb_key8 = (Button) findViewById(R.id.stb_key8);
		stb_key8.setOnClickListener(this);
		stb_key8.setOnLongClickListener(this);
		Button stb_key9 = (Button) findViewById(R.id.stb_key9);
		stb_key9.setOnClickListener(this);
		stb_key9.setOnLongClickListener(this);
		Button stb_chsub = (Button) findViewById(R.id.stb_chsub);
		stb_chsub.setOnClickListener(this);
		stb_chsub.setOnLongClickListener(this);
		Button stb_voladd = (Button) findViewById(R.id.stb_voladd);
		stb_voladd.setOnClickListener(this);
		stb_voladd.setOnLongClickListener(this);
		Button stb_key0 = (Button) findViewById(R.id.stb_key0);
		stb_key0.setOnClickListener(this);
		stb_key0.setOnLongClickListener(this);
		Button stb_volsub = (Button) findViewById(R.id.stb_volsub);
		stb_volsub.setOnClickListener(this);
		stb_volsub.setOnLongClickListener(this);
		Button stb_watch = (Button) findViewById(R.id.stb_watch);
		stb_watch.setOnClickListener(this);
		stb_watch.setOnLongClickListener(this);
		Button stb_up = (Button) findViewById(R.id.stb_up);
		stb_up.setOnClickListener(this);
		stb_up.setOnLongClickListener(this);
		Button stb_down = (Button) findViewById(R.id.stb_down);
		stb_down.setOnClickListener(this);
		stb_down.setOnLongClickListener(this);
		Button stb_left = (Button) findViewById(R.id.stb_left);
		stb_left.setOnClickListener(this);
		stb_left.setOnLongClickListener(this);
		Button stb_right = (Button) findViewById(R.id.stb_right);
		stb_right.setOnClickListener(this);
		stb_right.setOnLongClickListener(this);
		Button stb_ok = (Button) findViewById(R.id.stb_ok);
		stb_ok.setOnClickListener(this);
		stb_ok.setOnLongClickListener(this);
		Button stb_back = (Button) findViewById(R.id.stb_back);
		stb_back.setOnClickListener(this);
		stb_back.setOnLongClickListener(this);
		initTitle();
	}
	
	/**
	 * Non-null only between onResume and onPause, which keeps the receiver from being registered
	 * twice.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	/**
	 * Shows the remote name. For learned remotes it also turns the save button into a re-edit
	 * button, which opens EditCheckBoxWindow with the current isStudy value; only a callback with
	 * id 0 updates isStudy.
	 */
	private void initTitle() {
		final TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName("  "+name);
		if(isDiyRemote){
			title.showSaveBtn();
			title.getSaveBtn().setText(getString(R.string.string_remote_diy_reedit));
			title.getSaveBtn().setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					final EditCheckBoxWindow win = new EditCheckBoxWindow((STBActivity)STBActivity.this,title.getSaveBtn(),isStudy);
					win.createAralm(new EditCheckBoxWindow.OnSetParamListener() {
						@Override
						public void setParam(int id, boolean isStudy) {
							if(id==0){
								STBActivity.this.isStudy=isStudy;
							}
						}
					});
					win.show();
				}
			});
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration requires the sender to hold the custom permission, and with no handler
		// given, onReceive runs on the main thread, so it can open dialogs directly.
		if(mNetworkReceiver == null){
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver, mFilter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering on pause means a learning result broadcast while paused is not received,
		// while isStudyGet stays as it was.
		if(mNetworkReceiver != null){
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer first stops its task from opening a dialog after destruction, and
		// dismissing the dialog avoids leaking its window.
		if(mytimer!=null){
			mytimer.cancel();
			mytimer=null;
		}
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
		super.onDestroy();
	}
	
    /**
     * Listens for network service responses and handles only response type 69, which is routed to
     * the learning parser.
     */
    private class NetworkServiceReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData mRespondData = (NetworkServiceRespondData)intent.getSerializableExtra("broadcast_data");
				switch (mRespondData.getRespondType()) {
				case 69:
					// 获取红外学习结果，设置获取标志为false
					if(isStudyGet){
						isStudyGet = false;
						analyseGetIRStudyResult(mRespondData.getDataByteBuffer());
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Maps the view ID to a key code; 0 means no matching button, so nothing is sent.
	 */
	@Override
	public void onClick(View v) {
		int key = 0;
		int keyId = v.getId();
		switch (keyId) {
		case R.id.stb_key1://0x4003
			key = 0x4003;
			break;
		case R.id.stb_key2://0x4005
			key = 0x4005;
			break;
		case R.id.stb_key3://0x4007
			key = 0x4007;
			break;
		case R.id.stb_wait://0x4001
			key = 0x4001;
			break;
		case R.id.stb_key4://0x4009
			key = 0x4009;
			break;
		case R.id.stb_key5://0x400B
			key = 0x400B;
			break;
		case R.id.stb_key6://0x400D
			key = 0x400D;
			break;
		case R.id.stb_chadd://0x4029
			key = 0x4029;
			break;
		case R.id.stb_key7://0x400F
			key = 0x400F;
			break;
		case R.id.stb_key8://0x4011
			key = 0x4011;
			break;
		case R.id.stb_key9://0x4013
			key = 0x4013;
			break;
		case R.id.stb_chsub://0x402B
			key = 0x402B;
			break;
		case R.id.stb_voladd://0x4025
			key = 0x4025;
			break;
		case R.id.stb_key0:// 0x4017
			key = 0x4017;
			break;
		case R.id.stb_volsub:// 0x4027
			key = 0x4027;
			break;
		case R.id.stb_watch:// 0x4015
			key = 0x4015;
			break;
		case R.id.stb_back:// 0x4019
			key = 0x4019;
			break;
		case R.id.stb_up:// 0x401B
			key = 0x401B;
			break;
		case R.id.stb_left:// 0x401D
			key = 0x401D;
			break;
		case R.id.stb_ok:// 0x401F
			key = 0x401F;
			break;
		case R.id.stb_right:// 0x4021
			key = 0x4021;
			break;
		case R.id.stb_down:// 0x4023
			key = 0x4023;
			break;
		default:
			break;
		}
		try {
			if (key != 0) {// 判断按键ID非法性(没有找到相应的控件ID)
				byte[] keys = null;
				// Preset remotes compute the bytes in ETDeviceSTB. Learned remotes look up a hex
				// string by gateway serial, key, address, endpoint, remote type 16384, cols and
				// rows. 16384 is the same type that refreshActivity maps to this class.
				if(!isDiyRemote){
					keys = mDevice.GetKeyValue(key);
				}else{
					String keyValue = mDataBaseHelper.getKeyValueFromDiyRemoteKVTable(mDataBase, gatewaySn, key,address,endpoint,16384,cols,rows);
					keys = CommonUtil.hexStringToBytes(keyValue);
				}
				// Only a non-null code is sent: it is wrapped as request type 32, encoded for this
				// address and endpoint, and delivered by starting the network service with the
				// "request_data" extra.
				if (keys != null && keys != null) {
					NetworkServiceRequestData data = new NetworkServiceRequestData();
					data.setRequestType(32);
					SettingPreference settingPreference = SettingPreference.getInstance(this);
					byte[] buffer = SwitchProtocolEncode.encodeQuerySelfMotionPower(settingPreference, address, endpoint, keys);
					data.setDataBuffer(buffer);
					Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
					Bundle bundle = new Bundle();
					bundle.putSerializable("request_data", data);
					intent.putExtras(bundle);
					startService(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * A finger moving left by more than 50 pixels opens index + 1, and moving right opens index -
	 * 1, each only inside 0..num. With num 3, a left swipe at index 3 and a right swipe at index 0
	 * do nothing. The minimum speed of 0 accepts any nonzero horizontal velocity.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// Right slide
	       if (e1.getX()-e2.getX()>FLING_MIN_DISTANCE && Math.abs(velocityX)>FLING_MIN_VELOCITY) {
	    	   if(index>=0&&index<num){
		    	       refreshActivity(index+1);
					}
	       }else
	    	// Left slide	
	       if (e2.getX()-e1.getX()>FLING_MIN_DISTANCE && Math.abs(velocityX)>FLING_MIN_VELOCITY) {
	    	   if(index>0&&index<=num){
		    	       refreshActivity(index-1);
					}
	   	   }
		return false;
	}

	/**
	 * The detector's result tells the layout whether the event was consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	/**
	 * Chooses the activity class by the new entry's type, passes it the same list with the new
	 * index, and finishes this one. Type 16384 reopens this class for the new entry. For an
	 * unmatched type nothing opens, but head already points to the new entry.
	 */
	public void refreshActivity(int index){
		head = mListData.get(index);
		switch(head.getType()){
		case 49152:
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setClassName(this, AirActivity.class.getName());
			Bundle temp = new Bundle();
			temp.putSerializable("list", (Serializable)mListData);
			intent1.putExtras(temp);
			intent1.putExtra("index", index);
			startActivity(intent1);
			finish();
			break;
		case 40960:
			Intent intent4 = new Intent(Intent.ACTION_VIEW);
			intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent4.setClassName(this, PJTActivity.class.getName());
			Bundle temp4 = new Bundle();
			temp4.putSerializable("list", (Serializable)mListData);
			intent4.putExtras(temp4);
			intent4.putExtra("index", index);
			startActivity(intent4);
			finish();
			break;
		case 32768:
			Intent intent3 = new Intent(Intent.ACTION_VIEW);
			intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.setClassName(this, FansActivity.class.getName());
			Bundle temp3 = new Bundle();
			temp3.putSerializable("list", (Serializable)mListData);
			intent3.putExtras(temp3);
			intent3.putExtra("index", index);
			startActivity(intent3);
			finish();
			break;
		case 24576:
			Intent intent2 = new Intent(Intent.ACTION_VIEW);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setClassName(this, DVDActivity.class.getName());
			Bundle temp2 = new Bundle();
			temp2.putSerializable("list", (Serializable)mListData);
			intent2.putExtras(temp2);
			intent2.putExtra("index", index);
			startActivity(intent2);
			finish();
			break;
		case 16384:
			Intent intent5 = new Intent(Intent.ACTION_VIEW);
			intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent5.setClassName(this, STBActivity.class.getName());
			Bundle temp5 = new Bundle();
			temp5.putSerializable("list", (Serializable)mListData);
			intent5.putExtras(temp5);
			intent5.putExtra("index", index);
			startActivity(intent5);
			finish();
			break;
		case 8192:
			Intent intent6 = new Intent(Intent.ACTION_VIEW);
			intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent6.setClassName(this, TVActivity.class.getName());
			Bundle temp6 = new Bundle();
			temp6.putSerializable("list", (Serializable)mListData);
			intent6.putExtras(temp6);
			intent6.putExtra("index", index);
			startActivity(intent6);
			finish();
			break;
		}
	}
	/**
	 * Returning true stops the press from also acting as a click; returning false lets the release
	 * run onClick as usual.
	 */
	@Override
	public boolean onLongClick(View v) {
		int keyId = v.getId();
        // Long presses start learning only while study mode is on through the re-edit window.
        if(isStudy) {
        	 // With no custom view this shows the plain confirm dialog, whose OK button calls
        	 // onlongKeyToStudy with the pressed view ID.
        	 showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_restudy_replace_tips),null,false,false,keyId);
        	 return true;
        }
		return false;
	}
	/**
	 * Uses the same codes as onClick written in decimal, for example 16387 is 0x4003 for key 1. It
	 * then builds a fresh entity for this gateway, address and endpoint, with device type 6 and
	 * remote type 16384, and starts learning it.
	 */
	public void onlongKeyToStudy(int keyId) {
		key = 0;
		keyName = null;
		switch (keyId) {//每个Button的ID唯一，在这里不可相互复制
		case R.id.stb_key1:
			key=16387;
			keyName=getString(R.string.stb_key1);
			break;
		case R.id.stb_key2:
			key=16389;
			keyName=getString(R.string.stb_key2);
			break;
		case R.id.stb_key3:
			key=16391;
			keyName=getString(R.string.stb_key3);
			break;
		case R.id.stb_wait:
			key=16385;
			keyName=getString(R.string.stb_wait);
			break;
		case R.id.stb_key4:
			key=16393;
			keyName=getString(R.string.stb_key4);
			break;
		case R.id.stb_key5:
			key=16395;
			keyName=getString(R.string.stb_key5);
			break;
		case R.id.stb_key6:
			key=16397;
			keyName=getString(R.string.stb_key6);
			break;
		case R.id.stb_chadd:
			key=16425;
			keyName=getString(R.string.stb_chadd);
			break;
		case R.id.stb_key7:
			key=16399;
			keyName=getString(R.string.stb_key7);
			break;
		case R.id.stb_key8:
			key=16401;
			keyName=getString(R.string.stb_key8);
			break;
		case R.id.stb_key9:
			key=16403;
			keyName=getString(R.string.stb_key9);
			break;
		case R.id.stb_chsub:
			key=16427;
			keyName=getString(R.string.stb_chsub);
			break;
		case R.id.stb_voladd:
			key=16421;
			keyName=getString(R.string.stb_voladd);
			break;
		case R.id.stb_key0:
			key=16407;
			keyName=getString(R.string.stb_key0);
			break;
		case R.id.stb_volsub:
			key=16423;
			keyName=getString(R.string.stb_volsub);
			break;
		case R.id.stb_watch:
			key=16405;
			keyName=getString(R.string.stb_watch);
			break;
		case R.id.stb_back:
			key=16409;
			keyName=getString(R.string.stb_back);
			break;
		case R.id.stb_up:
			key=16411;
			keyName=getString(R.string.stb_up);
			break;
		case R.id.stb_left:
			key=16413;
			keyName=getString(R.string.stb_left);
			break;
		case R.id.stb_ok:
			key=16415;
			keyName=getString(R.string.stb_ok);
			break;
		case R.id.stb_right:
			key=16417;
			keyName=getString(R.string.stb_right);
			break;
		case R.id.stb_down:
			key=16419;
			keyName=getString(R.string.stb_down);
			break;
		default:
			break;
		}
		// A view ID that is not mapped leaves key at 0, so learning stops here with a toast.
		if(key==0){
		    Toast.makeText(this, "键值获取失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		keyValueEntity = new RemoteDiyKeyValueEntity();
		keyValueEntity.setGatewaySn(gatewaySn);
		keyValueEntity.setAddress(address);
		keyValueEntity.setEndpoint(endpoint);
		keyValueEntity.setDeviceType(6);
		keyValueEntity.setKeyId(key);
		keyValueEntity.setKeyName(keyName);
		keyValueEntity.setRemoteType(16384);
		keyValueEntity.setCols(cols);
		keyValueEntity.setRows(rows);
		keyValueEntity.setViewId(keyId);
		openIRStudyStatus(keyValueEntity);//命令上传给网关
	}	
	
	/**
	 * With a null view it builds the plain confirm dialog. With the inflated layout it shows
	 * keyName and the message in one of three states: waiting (both flags false), failed or timed
	 * out (isLearnDefault), or learned (isLearnSuccess).
	 */
	private void showMessageDialog(String titleStr,String message,View view,boolean isLearnDefault,boolean isLearnSuccess,final int keyId) {
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setIcon(null);
		builder.setTitle(titleStr);
		if (view != null) {
			Button btnkeyStr =  (Button) view.findViewById(R.id.dialog_tv_key);
			TextView content =  (TextView) view.findViewById(R.id.dialog_show_content);
			if(keyName!=null){
			    btnkeyStr.setText(keyName);
			} else{
				btnkeyStr.setText("---");
			}
			if(message!=null&&!message.equals("")){
				content.setText(message);
			}else{
				content.setText("---");
			}
			builder.setView(view);
			builder.setCancelable(false);
			// Waiting state: the dialog cannot be cancelled, and its button's listener is replaced
			// after show, so it stays until the timer or a result replaces it.
			if(!isLearnDefault&&!isLearnSuccess){
				builder.setPositiveButton(getString(R.string.string_remote_diy_learning_tips), null);
			}
			// Failure state: the key button is disabled; "learn again" resends the learn request
			// for the same keyValueEntity.
			if(isLearnDefault){
				btnkeyStr.setBackgroundResource(R.drawable.remote_curtain_btn_normal_bg);
				btnkeyStr.setEnabled(false);
			    // 添加取消
			    builder.setPositiveButton(getString(R.string.string_remote_diy_cancel),
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog,  int which) {
			        	   dialog.dismiss();
			            }
			        });
			    builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again),
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog,int which) {
			        	   openIRStudyStatus(keyValueEntity);
			            }
			        });
		    }
			// Success state: the key button sends the learned code as request type 32 so the user
			// can try it; confirm saves the entity only if a code was stored.
			if(isLearnSuccess){
				btnkeyStr.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btnkeyStr.setEnabled(true);
				btnkeyStr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						data.setRequestType(32);
						SettingPreference settingPreference = SettingPreference.getInstance(STBActivity.this);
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
				builder.setPositiveButton(getString(R.string.string_remote_diy_confirm),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						//保存此键
						if(keyValueEntity!=null&&keyValueEntity.getKeyValue()!=null){
			    			mDataBaseHelper.saveDiyRemote(mDataBase, keyValueEntity);
						}
					}
				});
			    builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again),
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog,int which) {
			        	   openIRStudyStatus(keyValueEntity);
			            }
			        });
		    }
		}else{
			// Plain mode only adds buttons when a title is given; the negative button runs
			// onlongKeyToStudy for the captured keyId.
			builder.setMessage(message);
			if(titleStr!=null){
			    //添加取消
				builder.setPositiveButton(getString(R.string.string_remote_diy_restudy_replace_tips), null);
				builder.setPositiveButton(getString(R.string.string_remote_diy_restudy_replace_cancel),
					new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog,  int which) {
						    dialog.dismiss();
						}
					});
			    //添加确定
			    builder.setNegativeButton(getString(R.string.string_remote_diy_restudy_replace_ok),
			      new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog,  int which) {
			          	onlongKeyToStudy(keyId);
			          }
			      });
			}
		}
		dialog=builder.create();
		dialog.show();
		// For the waiting state only, the timer is restarted so each learn request gets a full
		// 24000 ms; if no result comes, runTask shows the failure state with the timeout message.
		if(view!=null){
			if(!isLearnDefault&&!isLearnSuccess){
		    if(mytimer!=null){
		    	mytimer.cancel();
		    	mytimer=null;
		    }
			if(mytimer==null){
		    	mytimer = new MyTimer();
				mytimer.schedule(
					new MyTimer.MyTimerTaskListener() {
						
						@Override
					    public void runTask() {
							View view=inflater.inflate(R.layout.remote_diy_dialog_show_layout,null);
							showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_learn_timeout),view,true,false,keyId);
						}
				  }, 24000L);
			}
			// Dialog buttons exist only after show(), and replacing the button's listener here
			// also stops the default dismiss on tap, so a tap only warns.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Toast.makeText(STBActivity.this, getString(R.string.string_remote_diy_key_learning_warning), Toast.LENGTH_SHORT).show();
				}
			});
			}
	    }
	}
	/**
	 * Sets isStudyGet before sending so the response will be accepted, sends request type 134
	 * built from the entity, and then opens the waiting dialog, which starts the timeout.
	 */
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity) {
		// 发送打开红外学习命令，设置获取标志为true
		isStudyGet = true;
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
		View view=inflater.inflate(R.layout.remote_diy_dialog_show_layout,null);
		showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_key_learning),view,false,false,0);
	}
	
	/**
	 * Reads a fixed 12-byte header: address (2), endpoint (1), length (1), device type (2), number
	 * (2), model (1), key ID (2), status (1), followed by length - 8 code bytes. For example,
	 * length 40 means 32 code bytes starting at offset 12, so the buffer needs at least 44 bytes.
	 */
	private void analyseGetIRStudyResult(byte[] buffer) {
		// 分析网关的返回值
		if (buffer != null&&buffer.length>=12) {
			System.out.println("学码返回值：=="+CommonUtil.bytesToHexString(buffer));
			int start = 0;
			// 要学习的设备网关地址
			byte[] address = new byte[2];
			address[0] = buffer[start];
			address[1] = buffer[start+1];
			@SuppressWarnings("unused")
			String addressStr = CommonUtil.bytesToHexString(address);
			start += 2;

			// 要学习的设备端点
			@SuppressWarnings("unused")
			int endpoint = CommonUtil.byteToInt(buffer[start]);
			start++;

			// 数据长度
			int param_len = CommonUtil.byteToInt(buffer[start]);
			start++;

			// 学习的设备类型
			byte[] redevice = new byte[2];
			redevice[0] = buffer[start];
			redevice[1] = buffer[start+1];
			@SuppressWarnings("unused")
			int re = CommonUtil.wordToInt(redevice);
			start += 2;

			// 具体学习的设备编号
			byte[] colsdevice = new byte[2];
			colsdevice[0] = buffer[start];
			colsdevice[1] = buffer[start+1];
			@SuppressWarnings("unused")
			int cols = CommonUtil.wordToInt(colsdevice);
			start += 2;

			// 具体学习的设备型号
			int rows = CommonUtil.byteToInt(buffer[start]);
			System.out.println("rows值===="+rows);
			start += 1;

			byte[] keyIdByte = new byte[2];
			keyIdByte[0] = buffer[start];
			keyIdByte[1] = buffer[start+1];
			int keyId = CommonUtil.wordToInt(keyIdByte);
			// Only the low bytes are compared. On a mismatch the flag is set again and the timer
			// keeps running, so the response for the right key can still arrive.
			if ((keyId & 0xFF) != (keyValueEntity.getKeyId() & 0xFF)) {
				isStudyGet = true;
				return;
			}
			start += 2;

			// 红外状态
			int status = CommonUtil.byteToInt(buffer[start]);
			start += 1;

			String keyCode = null;
			// If the buffer is shorter than the declared code, the method returns with isStudyGet
			// already false, so the waiting dialog stays until the timeout.
			if (param_len - 8 > buffer.length - start) {
				return;
			}
			if (param_len - 8 > 0) {
				byte[] keyCodeByte = new byte[param_len - 8];// AABB CC D EE FF
				// GGGGGGGGGGGGGG

				System.arraycopy(buffer, start, keyCodeByte, 0, param_len - 8);
				start += (param_len - 8);
				keyCode = CommonUtil.bytesToHexString(keyCodeByte);
                System.out.println("学到的码为：=="+keyCode);
			}
			// Status 0 means learning failed. Any other status is a success even if length ≤ 8, in
			// which case keyCode stays null and confirm saves nothing.
			if (status == 0) {
				if(mytimer!=null){
					mytimer.cancel();
					mytimer=null;
				}
				View view=inflater.inflate(R.layout.remote_diy_dialog_show_layout,null);
				showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_learn_default),view,true,false,0);
				// 读码不成功
			} else {
				if(mytimer!=null){
					mytimer.cancel();
					mytimer=null;
				}
				// The code goes into the entity built by the latest onlongKeyToStudy call. The
				// address read above is not compared with it.
				keyValueEntity.setKeyValue(keyCode);// 保存学到的红外码
				View view=inflater.inflate(R.layout.remote_diy_dialog_show_layout,null);
				showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_learn_success),view,false,true,0);
			}
		}
	}
}
