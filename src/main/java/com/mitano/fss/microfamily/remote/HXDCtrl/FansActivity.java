/*
 * Shows an infrared remote screen for a fan and sends the chosen key's code to a gateway device
 * through the network service. The current remote is picked from the intent's list and index. If
 * its rows value is 255, key codes come from a learned-code table in the database; otherwise they
 * come from ETDeviceFANS. In study mode, a long press sends an open-study request and shows a
 * dialog with a 24000 ms timeout. The receiver, registered only between onResume and onPause,
 * parses the type-69 reply, and confirming saves the learned code. A horizontal fling opens the
 * neighbouring remote's screen and finishes this one.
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
import com.mitano.fss.microfamily.remote.etclass.ETDeviceFANS;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//风扇界面
public class FansActivity extends SherlockActivity implements View.OnClickListener,View.OnLongClickListener,View.OnTouchListener,GestureDetector.OnGestureListener
{
	/**
	 * Every remote passed in by the caller; index selects the shown one, and the whole list is
	 * passed on when a fling opens a neighbour.
	 */
	private List<RemoteHead> mListData = null;
	private RemoteHead head;
	private ETDeviceFANS mDevice = null;
	private String address;	//网关所分配的设备地址
	private int endpoint;  //设备端点
	private int num;        //最后一个设备的下标
	private int index;   //当前设备所在第几个
	private String name;
	/**
	 * Passed into ETDeviceFANS, into the learned-code lookup and into each entity being learned.
	 */
	private int cols;
	private int rows;     //设备遥控种类，255表示自学习，其余为公版
	private boolean isDiyRemote = false;  //是否为自学习遥控
	private GestureDetector mGestureDetector;  //手势
	private LinearLayout airlayout;
	/**
	 * Horizontal distance a fling must cover; with FLING_MIN_VELOCITY at 0, any nonzero horizontal
	 * speed passes the velocity test.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	private String gatewaySn = null;//序列号

	/**
	 * Gate for the receiver: set just before an open-study request is sent, and cleared when a
	 * type-69 reply is taken, so replies arriving outside a study session are ignored.
	 */
	private boolean isStudyGet = false;
	/**
	 * Set from the title bar's check window (type 0); when true, a long press starts relearning a
	 * key instead of being passed on.
	 */
	private boolean isStudy = false;
	/**
	 * At most one dialog is kept; showMessageDialog dismisses the previous one before building the
	 * next.
	 */
	private AlertDialog dialog = null;
	/**
	 * key and keyName are set by onlongKeyToStudy, and showMessageDialog reads keyName for the key
	 * button's label.
	 */
	private int key = 0;
	private String keyName = null;
	/**
	 * Learning timeout timer; it is cancelled when a result arrives, when a new learning dialog
	 * starts, and in onDestroy.
	 */
	private MyTimer mytimer = null;
	/**
	 * Key being learned; analyseGetIRStudyResult compares its key id with the reply and stores the
	 * learned code in it, which the confirm button then saves.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;
	private LayoutInflater inflater = null;
	/**
	 * Precondition: the intent must carry a non-null "list" extra, and "index" must be within it;
	 * otherwise size() or get() throws before the screen is built.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_fans_layout);//加载该界面xml
		// 初始化数据库
		mDataBaseHelper = new DataBaseHelper(FansActivity.this);
		mDataBase = mDataBaseHelper.getDatabase();
		inflater = LayoutInflater.from(this);
		gatewaySn = SettingPreference.getInstance(this).getPreferenceSerialNumber();
		Intent intent1 = getIntent();
		mListData = (List<RemoteHead>)intent1.getSerializableExtra("list");
		// For a list of 3 remotes, num is 2 and valid indices run from 0 to 2.
		num = mListData.size() - 1;
		index = intent1.getIntExtra("index", 0);
		
		head = mListData.get(index);
		endpoint = head.getEndpoint();
		address = head.getAddress();
		cols = head.getCols();
		rows = head.getRows();
		// 名称
		name = head.getName();
		
		// A learned remote leaves mDevice null; onClick only calls mDevice when isDiyRemote is
		// false.
		if (rows == 255) {
			isDiyRemote = true;
		} else {
			mDevice = new ETDeviceFANS(rows, cols);
			isDiyRemote = false;
		}
		
		// setLongClickable lets the layout consume the initial down event even though onDown
		// returns false, so later move and up events keep reaching the detector and flings can be
		// recognized.
		mGestureDetector = new GestureDetector(this);  //手势
		airlayout = (LinearLayout)this.findViewById(R.id.id_remote_fans_layout);
		airlayout.setOnTouchListener(this);
		airlayout.setLongClickable(true);
		
		// Every key button gets both listeners, so a plain tap sends the key and a long press can
		// start learning it.
		Button fans_key0 = (Button)findViewById(R.id.fans_key0);
		fans_key0.setOnClickListener(this);
		fans_key0.setOnLongClickListener(this);

		Button fans_key1 = (Button)findViewById(R.id.fans_key1);
		fans_key1.setOnClickListener(this);
		fans_key1.setOnLongClickListener(this);
		
		Button fans_key2 = (Button)findViewById(R.id.fans_key2);
		fans_key2.setOnClickListener(this);
		fans_key2.setOnLongClickListener(this);
		
		Button fans_key3 = (Button)findViewById(R.id.fans_key3);
		fans_key3.setOnClickListener(this);
		fans_key3.setOnLongClickListener(this);
		
		Button fans_key4 = (Button)findViewById(R.id.fans_key4);
		fans_key4.setOnClickListener(this);
		fans_key4.setOnLongClickListener(this);

		Button fans_key5 = (Button)findViewById(R.id.fans_key5);
		fans_key5.setOnClickListener(this);
		fans_key5.setOnLongClickListener(this);
		
		Button fans_key6 = (Button)findViewById(R.id.fans_key6);
		fans_key6.setOnClickListener(this);
		fans_key6.setOnLongClickListener(this);
		
		Button fans_key7 = (Button)findViewById(R.id.fans_key7);
		fans_key7.setOnClickListener(this);
		fans_key7.setOnLongClickListener(this);
		
		Button fans_key8 = (Button)findViewById(R.id.fans_key8);
		fans_key8.setOnClickListener(this);
		fans_key8.setOnLongClickListener(this);
		
		Button fans_key9 = (Button)findViewById(R.id.fans_key9);
		fans_key9.setOnClickListener(this);
		fans_key9.setOnLongClickListener(this);

		Button fans_power = (Button)findViewById(R.id.fans_power);
		fans_power.setOnClickListener(this);
		fans_power.setOnLongClickListener(this);
		
		Button fans_timer = (Button)findViewById(R.id.fans_timer);
		fans_timer.setOnClickListener(this);
		fans_timer.setOnLongClickListener(this);
		
		Button fans_li = (Button)findViewById(R.id.fans_li);
		fans_li.setOnClickListener(this);
		fans_li.setOnLongClickListener(this);
		
		Button fans_cool = (Button)findViewById(R.id.fans_cool);
		fans_cool.setOnClickListener(this);
		fans_cool.setOnLongClickListener(this);
		
		Button fans_mode = (Button)findViewById(R.id.fans_mode);
		fans_mode.setOnClickListener(this);
		fans_mode.setOnLongClickListener(this);
		
		Button fans_sleep = (Button)findViewById(R.id.fans_sleep);
		fans_sleep.setOnClickListener(this);
		fans_sleep.setOnLongClickListener(this);
		
		Button fans_light = (Button)findViewById(R.id.fans_light);
		fans_light.setOnClickListener(this);
		fans_light.setOnLongClickListener(this);
		
		Button fans_speed = (Button)findViewById(R.id.fans_speed);
		fans_speed.setOnClickListener(this);
		fans_speed.setOnLongClickListener(this);
		
		Button fans_speedlow = (Button)findViewById(R.id.fans_speedlow);
		fans_speedlow.setOnClickListener(this);
		fans_speedlow.setOnLongClickListener(this);
		
		Button fans_speedmiddle = (Button)findViewById(R.id.fans_speedmiddle);
		fans_speedmiddle.setOnClickListener(this);
		fans_speedmiddle.setOnLongClickListener(this);
		
		Button fans_speedhight = (Button)findViewById(R.id.fans_speedhight);
		fans_speedhight.setOnClickListener(this);
		fans_speedhight.setOnLongClickListener(this);
		
		Button fans_freq = (Button)findViewById(R.id.fans_freq);
		fans_freq.setOnClickListener(this);
		fans_freq.setOnLongClickListener(this);

		//标题栏
		initTitle();
	}
	/**
	 * Sets the title to the remote's name. For learned remotes only, it turns the save button into
	 * a re-edit button whose window shows the current isStudy value and writes the user's choice
	 * back.
	 */
	private void initTitle(){
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName("  " + name);
		if (isDiyRemote) {
			title.showSaveBtn();
			title.getSaveBtn().setText(getString(R.string.string_remote_diy_reedit));
			title.getSaveBtn().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					EditCheckBoxWindow win = new EditCheckBoxWindow(FansActivity.this, title.getSaveBtn(), isStudy);
					win.createAralm(new EditCheckBoxWindow.OnSetParamListener(){

						@Override
						public void setParam(int type, boolean isSelected) {
							if (type == 0) {
								isStudy = isSelected;
							}
						}
						
					});
					win.show();
				}
				
			});
		}
	}
	
	public void onStart() { super.onStart(); }
    
	/**
	 * Registers the receiver once and pairs with onPause, so study replies are handled only while
	 * this screen is in the foreground.
	 */
	public void onResume()
	{
		super.onResume();
		
		if(mNetworkReceiver == null)
		{
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");//相应回应
			// The permission argument accepts broadcasts only from senders holding that
			// permission.
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	
	public void onPause()
	{
		super.onPause();
		if(mNetworkReceiver != null)
		{
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	/**
	 * Cancels a pending learning timeout so it cannot open a dialog after the screen is gone.
	 */
	public void onDestroy()
	{
		if (mytimer != null) {
			mytimer.cancel();
			mytimer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view)
	{
		// Stays 0 for a view without a mapping, and nothing is sent in that case.
		int keylist = 0;
		switch (view.getId())
		{
			// Same view-to-key-id table as onlongKeyToStudy; the two must match, or a learned code
			// would be stored under one id and looked up under another.
			case R.id.fans_power:
				keylist = 32769;
				break;
			case R.id.fans_key0:
				keylist = 32771;
				break;
			case R.id.fans_key1:
				keylist = 32783;
				break;
			case R.id.fans_key2:
				keylist = 32785;
				break;
			case R.id.fans_key3:
				keylist = 32787;
				break;
			case R.id.fans_key4:
				keylist = 32789;
				break;
			case R.id.fans_key5:
				keylist = 32791;
				break;
			case R.id.fans_key6:
				keylist = 32793;
				break;
			case R.id.fans_key7:
				keylist = 32795;
				break;
			case R.id.fans_key8:
				keylist = 32797;
				break;
			case R.id.fans_key9:
				keylist = 32799;
				break;
			case R.id.fans_speed:
				keylist = 32805;
				break;
			case R.id.fans_speedlow:
				keylist = 32807;
				break;
			case R.id.fans_speedmiddle:
				keylist = 32809;
				break;
			case R.id.fans_speedhight:
				keylist = 32811;
				break;
			case R.id.fans_timer:
				keylist = 32777;
				break;
			case R.id.fans_li:
				keylist = 32781;
				break;
			case R.id.fans_cool:
				keylist = 32803;
				break;
			case R.id.fans_mode:
				keylist = 32775;
				break;
			case R.id.fans_sleep:
				keylist = 32801;
				break;
			case R.id.fans_light:
				keylist = 32779;
				break;
			case R.id.fans_freq:
				keylist = 32773;
				break;
		}
		
		if (keylist != 0) {
			try {
				byte[] keyValue = null;
				// Preset remotes derive the bytes from the key id. Learned remotes look up a hex
				// string by gateway serial, key id, address, endpoint, remote type 32768, cols and
				// rows.
				if (!isDiyRemote) {
					keyValue = mDevice.GetKeyValue(keylist);
				} else {
					keyValue = CommonUtil.hexStringToBytes(mDataBaseHelper.getKeyValueFromDiyRemoteKVTable(mDataBase,gatewaySn,keylist,address,endpoint,32768  ,cols ,rows));
				}
				// When no bytes are produced, nothing is sent.
				if(keyValue == null) return ;
				if(keyValue != null){
					NetworkServiceRequestData data = new NetworkServiceRequestData();
					// Request type 32 with the encoded buffer is handed to the network service by
					// an intent; the test button in showMessageDialog uses the same sequence.
					data.setRequestType(32);
					//编码:
					SettingPreference settingPreference = SettingPreference.getInstance(this);
					byte[] buf = SwitchProtocolEncode.encodeQuerySelfMotionPower(settingPreference, address, endpoint, keyValue);
					//发送数据
					data.setDataBuffer(buf);
					Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
					Bundle bundle = new Bundle();
					bundle.putSerializable("request_data", data);
					intent.putExtras(bundle);
					startService(intent);
				}
			} catch (Exception e) {
				// Any failure is printed and dropped: nothing is sent and no message is shown.
				e.printStackTrace();
			}
		}
	}
	//========================UI手势控制========================================
	public boolean onDown(MotionEvent arg0)	{ return false; }
	public void onShowPress(MotionEvent arg0) { }
	public boolean onSingleTapUp(MotionEvent arg0) { return false; }
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) { return false;	}
	public void onLongPress(MotionEvent arg0) { }
	
	/**
	 * A left swipe opens the next remote and a right swipe the previous one. Example: e1.x=300,
	 * e2.x=200 gives 100 > 50, so with index 1 and num 2 it opens index 2. A right swipe at index
	 * 0 or a left swipe at index num does nothing. It always returns false.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		int i = 0;
		if ((e1.getX() - e2.getX() <= FLING_MIN_DISTANCE) || Math.abs(velocityX) <= FLING_MIN_VELOCITY)
		{
			if ((e2.getX() - e1.getX() > FLING_MIN_DISTANCE) && Math.abs(velocityX) > FLING_MIN_VELOCITY &&
					index > 0 && index <= num) {
				i = index - 1;
				refreshActivity(i);
			}
		}
		else if (index >= 0 && index < num)
		{
			i = index + 1;
			refreshActivity(i);
		}
		return false;
	}

	// 滑动切换
	public boolean onTouch(View v, MotionEvent event){ return this.mGestureDetector.onTouchEvent(event); }

	/**
	 * Overwrites head with the remote at i, opens the activity that matches its type with the same
	 * list and index i, then finishes this screen. Type 32768 opens a new FansActivity. Any other
	 * type opens nothing, and this screen stays.
	 */
	public void refreshActivity(int i){
		Intent intent;
		head = mListData.get(i);
		Bundle bundle;
		switch(head.getType()){
		case 49152:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(this, AirActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", i);
			startActivity(intent); 
			finish();
			break;
		case 24576:
			intent =  new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(this, DVDActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", i);
			startActivity(intent);  
			finish();
			break;
		case 40960:
			intent =  new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(this, PJTActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", i);
			startActivity(intent); 
			finish();
			break;
		case 32768:
			intent =  new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(this, FansActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", i);
			startActivity(intent);  
			finish();
			break;
		case 8192:
			intent =  new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(this, TVActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", i);
			startActivity(intent);  
			finish();
			break;
		case 16384:
			intent =  new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(this, STBActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", i);
			startActivity(intent);  
			finish();
			break;	
		}
	}

	/**
	 * Returning true consumes the long press, so no click follows on release and no key is sent.
	 * Outside study mode it returns false, so the release also counts as a click.
	 */
	@Override
	public boolean onLongClick(View arg0) {
		int id = arg0.getId();
		if (isStudy) {
			showMessageDialog(getString(R.string.string_remote_diy_study_title),
					getString(R.string.string_remote_diy_restudy_replace_tips), null, false, false,id);
			return true;
		}
		return false;
	}
	
	/**
	 * Resets key and keyName so no earlier press carries over, maps the view id with the same
	 * table as onClick, and builds the entity to learn. Device type 6 and remote type 32768 are
	 * fixed values for this screen.
	 */
	public void onlongKeyToStudy(int id){
		key = 0;
		keyName = null;
		switch (id) {
		case R.id.fans_power:
			key = 32769;
			keyName = getString(R.string.fans_power);
			break;
		case R.id.fans_key0:
			key = 32771;
			keyName = getString(R.string.fans_key0);
			break;
		case R.id.fans_key1:
			key = 32783;
			keyName = getString(R.string.fans_key1);
			break;
		case R.id.fans_key2:
			key = 32785;
			keyName = getString(R.string.fans_key2);
			break;
		case R.id.fans_key3:
			key = 32787;
			keyName = getString(R.string.fans_key3);
			break;
		case R.id.fans_key4:
			key = 32789;
			keyName = getString(R.string.fans_key4);
			break;
		case R.id.fans_key5:
			key = 32791;
			keyName = getString(R.string.fans_key5);
			break;
		case R.id.fans_key6:
			key = 32793;
			keyName = getString(R.string.fans_key6);
			break;
		case R.id.fans_key7:
			key = 32795;
			keyName = getString(R.string.fans_key7);
			break;
		case R.id.fans_key8:
			key = 32797;
			keyName = getString(R.string.fans_key8);
			break;
		case R.id.fans_key9:
			key = 32799;
			keyName = getString(R.string.fans_key9);
			break;
		case R.id.fans_speed:
			key = 32805;
			keyName = getString(R.string.fans_speed);
			break;
		case R.id.fans_speedlow:
			key = 32807;
			keyName = getString(R.string.fans_speedlow);
			break;
		case R.id.fans_speedmiddle:
			key = 32809;
			keyName = getString(R.string.fans_speedmiddle);
			break;
		case R.id.fans_speedhight:
			key = 32811;
			keyName = getString(R.string.fans_speedhight);
			break;
		case R.id.fans_timer:
			key = 32777;
			keyName = getString(R.string.fans_timer);
			break;
		case R.id.fans_li:
			key = 32781;
			keyName = getString(R.string.fans_li);
			break;
		case R.id.fans_cool:
			key = 32803;
			keyName = getString(R.string.fans_cool);
			break;
		case R.id.fans_mode:
			key = 32775;
			keyName = getString(R.string.fans_mode);
			break;
		case R.id.fans_sleep:
			key = 32801;
			keyName = getString(R.string.fans_sleep);
			break;
		case R.id.fans_light:
			key = 32779;
			keyName = getString(R.string.fans_light);
			break;
		case R.id.fans_freq:
			key = 32773;
			keyName = getString(R.string.fans_freq);
			break;
		}
		// key stays 0 only for a view that has no mapping.
		if(key == 0){
			Toast.makeText(this, "键值获取失败！", Toast.LENGTH_SHORT).show();
		}else{
			keyValueEntity = new RemoteDiyKeyValueEntity();
			keyValueEntity.setGatewaySn(gatewaySn);
			keyValueEntity.setAddress(address);
			keyValueEntity.setEndpoint(endpoint);
			keyValueEntity.setDeviceType(6);
			keyValueEntity.setKeyId(key);
			keyValueEntity.setKeyName(keyName);
			keyValueEntity.setRemoteType(32768);
			keyValueEntity.setCols(cols);
			keyValueEntity.setRows(rows);
			keyValueEntity.setViewId(id);
			openIRStudyStatus(keyValueEntity);
		}
	}
	/**
	 * The arguments pick the dialog's mode. A null view gives a plain confirm dialog. A view with
	 * both flags false shows learning in progress. enableTestBtn shows failure or timeout, with
	 * cancel and relearn. showTestBtn shows success, with test, save and relearn.
	 */
	private void showMessageDialog(String title, String message, View view, boolean enableTestBtn, boolean showTestBtn,
			final int id){
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		} 
		android.app.AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setIcon(null);
		builder.setTitle(title);
		if (view != null) {
			Button btn = (Button)view.findViewById(R.id.dialog_tv_key);
			TextView content = (TextView)view.findViewById(R.id.dialog_show_content);
			if (keyName != null) {
				btn.setText(keyName);
			} else {
				btn.setText("---");
			}
			// A null or empty message shows "---" instead of a blank line.
			if (message != null && !message.equals("")) {
				content.setText(message);
			} else {
				content.setText("---");
			}
			builder.setView(view);
			builder.setCancelable(false);
			// Learning-in-progress mode: the positive button's click listener is replaced after
			// show() below.
			if (!enableTestBtn && !showTestBtn) {
				builder.setPositiveButton(getString(R.string.string_remote_diy_learning_tips), null);
			} 
			// Failure mode: the key button is greyed out and disabled, because there is no code to
			// test.
			if (enableTestBtn) {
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
			// Success mode: the key button sends the just-learned code so the user can test it
			// before saving.
			if (showTestBtn) {
				btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btn.setEnabled(true);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						data.setRequestType(32);
						//编码:
						SettingPreference settingPreference = SettingPreference.getInstance(FansActivity.this);
						byte[] keyValue = CommonUtil.hexStringToBytes(keyValueEntity.getKeyValue());
						byte[] buf = SwitchProtocolEncode.encodeQuerySelfMotionPower(settingPreference, address, endpoint, keyValue);
						System.out.println("测试的红外编码==="+keyValue);
						System.out.println("测试发送值==="+CommonUtil.bytesToHexString(buf));
						//发送数据
						data.setDataBuffer(buf);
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
						// Saves only if a code was learned; a success reply with no code bytes
						// leaves the key value null, and nothing is written.
						if (keyValueEntity != null && keyValueEntity.getKeyValue() != null) {
							mDataBaseHelper.saveDiyRemote(mDataBase, keyValueEntity);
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
			builder.setMessage(message);
			if (title != null) {
				builder.setPositiveButton(getString(R.string.string_remote_diy_restudy_replace_tips), null);
				builder.setPositiveButton(getString(R.string.string_remote_diy_restudy_replace_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					
				});
				builder.setNegativeButton(getString(R.string.string_remote_diy_restudy_replace_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the replace prompt starts learning the long-pressed key.
						onlongKeyToStudy(id);
					}
					
				});
			}
		}
		// getButton needs the dialog to be shown first, so create and show come before the button
		// override below.
		dialog = builder.create();
		dialog.show();
		// Only the learning-in-progress mode starts a timer. Any older timer is cancelled first,
		// so at most one timeout is pending. After 24000 ms it reopens the dialog in failure mode
		// with the timeout message.
		if (view != null && !enableTestBtn && !showTestBtn) {
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			if (mytimer == null) {
				mytimer = new MyTimer();
				mytimer.schedule(new MyTimer.MyTimerTaskListener(){
					
					@Override
					public void runTask() {
						View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
						showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_learn_timeout), view,true, false,id);
					}
					
				}, 24000);
			}
			// Setting a View listener on the button replaces the dialog's own handler, so pressing
			// it only shows a toast and the dialog stays open while learning.
			dialog.getButton(DialogInterface.BUTTON1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(FansActivity.this, getString(R.string.string_remote_diy_key_learning_warning), Toast.LENGTH_SHORT).show();
				}
				
			});
		}
	}

	/**
	 * isStudyGet is set before the request goes out, so the type-69 reply is accepted. Request
	 * type 134 carries the encoded entity, and then the learning dialog opens.
	 */
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity){
		isStudyGet = true;
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(134);
		//编码:
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		byte[] buf = SwitchProtocolEncode.encodeOpenIRStudyStatus(settingPreference, keyValueEntity);
		System.out.println("打开红外学习：=="+CommonUtil.bytesToHexString(buf));
		//发送数据
		data.setDataBuffer(buf);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		// Each dialog gets a newly inflated layout, because a view that already has a parent
		// cannot be added to another dialog.
		View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
		showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_key_learning), view, false,false,0);
	}
	

	private void analyseGetIRStudyResult(byte[] nCData){
		// A null or empty reply is ignored, and isStudyGet stays false.
		if (nCData != null && nCData.length != 0) {
			System.out.println("学码返回值：=="+CommonUtil.bytesToHexString(nCData));
			// Fields are read in this order: 2-byte gateway id, endpoint, parameter length, 2-byte
			// remote type, 2-byte cols, rows, 2-byte key id, status, then the key code. Only
			// key id, status and the key code are used. The other fields only move i forward and
			// are not compared with this screen's device.
			int i = 0;
			byte[] byteGatawayID = new byte[2];
			byteGatawayID[0] = nCData[i++];
			byteGatawayID[1] = nCData[i++];
			String gatawayID = CommonUtil.bytesToHexString(byteGatawayID);
			
			int endpoint = CommonUtil.byteToInt(nCData[i++]);
			// 参数长度
			int paramLen =  CommonUtil.byteToInt(nCData[i++]);
			
			byte[] remoteByte = new byte[2];
			remoteByte[0] = nCData[i++];
			remoteByte[1] = nCData[i++];
			int remoteType = CommonUtil.wordToInt(remoteByte);
			byte[] colsdevice = new byte[2];
			colsdevice[0] = nCData[i++];
			colsdevice[1] = nCData[i++];
			int cols = CommonUtil.wordToInt(colsdevice);
			int rows = CommonUtil.byteToInt(nCData[i++]);
			System.out.println("rows值===="+rows);
			byte[] keyIdByte = new byte[2];
			keyIdByte[0] = nCData[i++];
			keyIdByte[1] = nCData[i++];
			int keyId = CommonUtil.wordToInt(keyIdByte);
			// Only the low bytes are compared. Example: entity id 32785 is 0x8011, so replies with
			// key id 0x8011 or 0x0011 both match. On a mismatch, isStudyGet is set again so a
			// later reply for this key is still handled.
			if ((keyId & 0xFF) != (keyValueEntity.getKeyId() & 0xFF)) {
				isStudyGet = true;
				return;
			}

			// 学码状态，0表示失败
			int status = CommonUtil.byteToInt(nCData[i++]);
			// The fields between the parameter length and the code take 2+2+1+2+1 = 8 bytes, so
			// paramLen 40 leaves a 32-byte code. When keyLength is 0 or less, keyValue stays null.
			int keyLength = paramLen - 8;
			byte[] keyBytes = null;
			String keyValue = null;
			if (keyLength > 0) {
				keyBytes = new byte[keyLength];
				System.arraycopy(nCData, i++, keyBytes, 0, keyLength);
				i += keyLength;
				// 键值
				keyValue = CommonUtil.bytesToHexString(keyBytes);
				System.out.println("学到的码为：=="+keyValue);
			}
			
			// Both branches cancel the timeout first, so it cannot replace the result dialog;
			// status 0 shows failure mode, and any other value stores the code and shows success
			// mode.
			if (status == 0) {
				if (mytimer != null) {
					mytimer.cancel();
					mytimer = null;
				}
				View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
				showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_learn_default), view, true,false,0);
			} else {
				if (mytimer != null) {
					mytimer.cancel();
					mytimer = null;
				}
				keyValueEntity.setKeyValue(keyValue);
				View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
				showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_learn_success), view, false,true,0);
			}
		}
	}

	//=======================通讯广播接收器=======================
	private class NetworkServiceReceiver extends BroadcastReceiver
	{
		/**
		 * Handles only type 69, and only while isStudyGet is set. The flag is cleared before
		 * parsing, so a duplicate reply is dropped unless the key-id check sets it again.
		 */
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equalsIgnoreCase("android.intent.action.network_service_response"))//收到广播
			{
				NetworkServiceRespondData respondData = (NetworkServiceRespondData)intent.getSerializableExtra("broadcast_data");
				int type = respondData.getRespondType();
				switch(type)
				{
				case 69://学码返回值
					if (isStudyGet) {
						isStudyGet = false;
						analyseGetIRStudyResult(respondData.getDataByteBuffer());
					}
					break;
				}
			}
		}
	}
	/**
	 * Null whenever the receiver is not registered; onResume and onPause use that to register and
	 * unregister it exactly once.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
}
