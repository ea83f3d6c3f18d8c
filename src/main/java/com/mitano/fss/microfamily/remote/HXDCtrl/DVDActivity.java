/*
 * Drives an infrared DVD remote screen: each button press sends one key code to a device, found by
 * gateway serial, address and endpoint, through a network service. For a factory remote the code
 * comes from an ETDeviceDVD built from the remote's rows and cols. For a custom remote it comes
 * from codes stored in a local database. Custom remotes can also relearn a key: a long press opens
 * a chain of dialogs, sends a learn request and waits up to 24 seconds for a broadcast reply. The
 * reply is parsed, and the learned code can be test-sent and then saved. Horizontal swipes move to
 * the previous or next remote in the shared list by restarting the matching activity.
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
import com.mitano.fss.microfamily.remote.etclass.ETDeviceDVD;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.io.Serializable;
import java.util.List;

/**
 * The activity itself is the click, long-click, touch and gesture listener, so each button and the
 * background layout route into the methods below.
 */
public class DVDActivity  extends  SherlockActivity implements View.OnClickListener,View.OnLongClickListener ,View.OnTouchListener,GestureDetector.OnGestureListener{


	/**
	 * A swipe must move more than 50 pixels sideways. The velocity floor of 0 only rules out a
	 * fling with exactly zero horizontal speed.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	/**
	 * The whole remote list passed in by the launching screen. It is passed on unchanged when
	 * swiping to a neighbour.
	 */
	private List<RemoteHead>  mListData=null;
	private RemoteHead head;
	private String name; 
	/**
	 * index is this remote's position in mListData and num is the last valid position (size - 1).
	 * rows, cols, address and endpoint are copied from the selected RemoteHead.
	 */
	private int index,num,rows,cols,endpoint;
	private String  address;
	private ETDeviceDVD mDevice=null;
	/**
	 * Set in onCreate when rows is 0xFF. When it is set, mDevice stays null and key codes are read
	 * from the database instead.
	 */
	private boolean isDiyRemote = false;//是否为自定义遥控器
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	private String gatewaySn = null;
	/**
	 * Armed by openIRStudyStatus and cleared by the receiver before it parses, so only one learn
	 * reply is handled per request.
	 */
	private boolean isStudyGet = false;
	/**
	 * Only changed by the edit window on the custom-remote title button. While it is true, long
	 * presses start relearning.
	 */
	private boolean isStudy = false;
	/**
	 * The single dialog on screen. showMessageDialog dismisses it before building a new one.
	 */
	private AlertDialog dialog = null;
	private int key = 0;//键值
	private String keyName = null;//键名
	/**
	 * Learning timeout. It is cancelled whenever a result arrives, a new learning dialog starts,
	 * or the activity is destroyed.
	 */
	private MyTimer mytimer = null;
	/**
	 * Key being learned. It is filled by onlongKeyToStudy, gets its code in
	 * analyseGetIRStudyResult, and is saved on confirm.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;//自定义遥控器实体
	private LayoutInflater inflater = null;
	private LinearLayout airlayout;
    private GestureDetector mGestureDetector;
	/**
	 * Created in onResume and set back to null in onPause, so learn replies are only received
	 * while the screen is in the foreground.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_dvd_layout);
		mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		inflater = LayoutInflater.from(this);
		gatewaySn = SettingPreference.getInstance(this).getPreferenceSerialNumber();
		Intent intent=this.getIntent();
		// The launching intent must carry the "list" extra; "index" defaults to 0. Example: a list
		// of 3 remotes gives num = 2.
		mListData=(List<RemoteHead>) intent.getSerializableExtra("list");
		num=mListData.size()-1;
		index=intent.getIntExtra("index", 0);
		head=mListData.get(index);
		endpoint =head.getEndpoint();
		address=head.getAddress();
		cols = head.getCols();
		rows = head.getRows();
		name=head.getName();
		
		// A rows value of 0xFF marks a custom remote, which has no factory code table.
		if (rows == 0xFF) {//自定义遥控器
			isDiyRemote = true;
		}else {//厂家遥控器
			mDevice = new ETDeviceDVD(rows, cols);
			isDiyRemote = false;
		}
		
		// Touches on the background layout are fed to this detector through onTouch, which ends in
		// onFling.
		mGestureDetector = new GestureDetector(this);
		airlayout= (LinearLayout)this.findViewById(R.id.id_remote_dvd_layout);
		airlayout.setOnTouchListener(this);
		// onDown returns false, so the long-clickable layout is what claims the down event. That
		// keeps the later move and up events flowing to the detector.
		airlayout.setLongClickable(true);
		
		//dvd_av
		Button dvd_av=(Button)this.findViewById(R.id.dvd_av);
		// Every button below gets the same two listeners. Clicks send the key, and long presses
		// may relearn it.
		dvd_av.setOnClickListener(this);
		dvd_av.setOnLongClickListener(this);

		
		//dvd_back
		Button dvd_back=(Button)this.findViewById(R.id.dvd_back);
		dvd_back.setOnClickListener(this);
		dvd_back.setOnLongClickListener(this);

		
		//dvd_down
		Button dvd_down=(Button)this.findViewById(R.id.dvd_down);
		dvd_down.setOnClickListener(this);
		dvd_down.setOnLongClickListener(this);

		
		//dvd_downsong
		Button dvd_downsong=(Button)this.findViewById(R.id.dvd_downsong);
		dvd_downsong.setOnClickListener(this);
		dvd_downsong.setOnLongClickListener(this);
		
		
		//dvd_left
		Button dvd_left=(Button)this.findViewById(R.id.dvd_left);
		dvd_left.setOnClickListener(this);
		dvd_left.setOnLongClickListener(this);
		
		
		//dvd_menu
		Button dvd_menu=(Button)this.findViewById(R.id.dvd_menu);
		dvd_menu.setOnClickListener(this);
		dvd_menu.setOnLongClickListener(this);
		
		//dvd_mute
		Button dvd_mute=(Button)this.findViewById(R.id.dvd_mute);
		dvd_mute.setOnClickListener(this);
		dvd_mute.setOnLongClickListener(this);
		
		
		//dvd_ok
		Button dvd_ok=(Button)this.findViewById(R.id.dvd_ok);
		dvd_ok.setOnClickListener(this);
		dvd_ok.setOnLongClickListener(this);
		
		
		//dvd_open
		Button dvd_open=(Button)this.findViewById(R.id.dvd_open);
		dvd_open.setOnClickListener(this);
		dvd_open.setOnLongClickListener(this);
		
		
		//dvd_pause
		Button dvd_pause=(Button)this.findViewById(R.id.dvd_pause);
		dvd_pause.setOnClickListener(this);
		dvd_pause.setOnLongClickListener(this);
		
		
		//dvd_play
		Button dvd_play=(Button)this.findViewById(R.id.dvd_play);
		dvd_play.setOnClickListener(this);
		dvd_play.setOnLongClickListener(this);
		
		
		//dvd_power
		Button dvd_power=(Button)this.findViewById(R.id.dvd_power);
		dvd_power.setOnClickListener(this);
		dvd_power.setOnLongClickListener(this);
		
		
		//dvd_quickback
		Button dvd_quickback=(Button)this.findViewById(R.id.dvd_quickback);
		dvd_quickback.setOnClickListener(this);
		dvd_quickback.setOnLongClickListener(this);
		
		
		//dvd_quickforward
		Button dvd_quickforward=(Button)this.findViewById(R.id.dvd_quickforward);
		dvd_quickforward.setOnClickListener(this);
		dvd_quickforward.setOnLongClickListener(this);
		

		//dvd_right
		Button dvd_right=(Button)this.findViewById(R.id.dvd_right);
		dvd_right.setOnClickListener(this);
		dvd_right.setOnLongClickListener(this);
		
		
		//dvd_stop
		Button dvd_stop=(Button)this.findViewById(R.id.dvd_stop);
		dvd_stop.setOnClickListener(this);
		dvd_stop.setOnLongClickListener(this);
		
		
		//dvd_title
		Button dvd_title=(Button)this.findViewById(R.id.dvd_title);
		dvd_title.setOnClickListener(this);
		dvd_title.setOnLongClickListener(this);
		
		
		//dvd_up
		Button dvd_up=(Button)this.findViewById(R.id.dvd_up);
		dvd_up.setOnClickListener(this);
		dvd_up.setOnLongClickListener(this);
		
		
		//dvd_upsong
		Button dvd_upsong=(Button)this.findViewById(R.id.dvd_upsong);
		dvd_upsong.setOnClickListener(this);
		dvd_upsong.setOnLongClickListener(this);
	
		
		// Runs after name and isDiyRemote are set, because the title text and the extra button
		// depend on them.
		initTitle();
	}
	

	//   添加自定义菜单按钮
	private void initTitle() {
		// Every remote gets a back title bar showing its name. Custom remotes also get a re-edit
		// button that toggles isStudy.
		final TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName("  "+name);
		if (isDiyRemote) {
			title.showSaveBtn();
			title.getSaveBtn().setText(getString(R.string.string_remote_diy_reedit));
			title.getSaveBtn().setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The window opens with the current isStudy state. A callback of type 0 copies
					// the checkbox state back into isStudy.
					EditCheckBoxWindow win=new EditCheckBoxWindow(DVDActivity.this, title.getSaveBtn(), isStudy);
					win.createAralm(new EditCheckBoxWindow.OnSetParamListener() {
						
						@Override
						public void setParam(int type, boolean isSelected) {
							if (type == 0) {//自定义遥控器编辑按钮
								isStudy = isSelected;
								
							}
						}
					});
					win.show();
				}
			});
			
		}
	}

	
	@Override
	public void onStart(){		
		super.onStart();
	}
	@Override
	public void onResume(){
		super.onResume();
		//注册广播接收器
				if (mNetworkReceiver == null){
					// The null check stops a second registration if onResume runs again without
					// onPause in between.
					mNetworkReceiver = new NetworkServiceReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("android.intent.action.network_service_response");
					// Only senders that hold the app's NETWORK_SERVICE_RESPONSE permission can
					// deliver to this receiver.
					registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
				}
	}
	@Override
	public void onPause(){
		super.onPause();
		//注销广播接收器
				if (mNetworkReceiver != null){
					// Unregistering here pairs with onResume. A reply that arrives while paused is
					// lost, and isStudyGet stays true.
					unregisterReceiver(mNetworkReceiver);
					mNetworkReceiver = null;
				}
	}
	@Override
	public void onDestroy()
	{
		// Cancelling the timer stops the learn timeout from trying to show a dialog after the
		// activity is gone.
		if (mytimer != null) {
			mytimer.cancel();
			mytimer = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
//		##############  dvdcontrol #####################
	
	//    dvd 按钮触发事件
	@Override
	public void onClick(View v) {
		// Maps the pressed button to a key ID, finds that key's code bytes, and starts the network
		// service with a device-control request. The same button-to-ID table appears in
		// onlongKeyToStudy, so a learned code is stored under the ID that clicks look up later.
		byte []KeyValue=null;
		int btnID = v.getId();
		int keyID=0;
		// Example: dvd_power gives keyID 24587. A view outside the list leaves keyID at 0, and
		// nothing is sent.
		switch (btnID) {
		case R.id.dvd_power:
			keyID=24587; //开关
			break;
		case R.id.dvd_open://打开
			keyID=24609;
			break;
		case R.id.dvd_quickforward://快进
			keyID=24595;
			break;
		case R.id.dvd_play://播放
			keyID=24593;
			break;
		case R.id.dvd_quickback://快退
			keyID=24591;
			break;
		case R.id.dvd_mute://静音
			keyID=24589;
			break;
		case R.id.dvd_upsong://上一曲
			keyID=24597;
			break;
		case R.id.dvd_pause://暂停
			keyID=24605;
			break;
		case R.id.dvd_downsong://下一曲
			keyID=24601;
			break;
		case R.id.dvd_av://AV
			keyID=24603;
			break;
		case R.id.dvd_menu://菜单
			keyID=24611;
			break;
		case R.id.dvd_stop://停止
			keyID=24599;
			break;
		case R.id.dvd_title://标题
			keyID=24607;
			break;
		case R.id.dvd_back://返回
			keyID=24613;
			break;
		case R.id.dvd_up://上
			keyID=24579;
			break;
		case R.id.dvd_left://左
			keyID=24577;
			break;
		case R.id.dvd_ok://确定
			keyID=24581;
			break;
		case R.id.dvd_right://右
			keyID=24585;
			break;
		case R.id.dvd_down://下
			keyID=24583;
			break;
		
		default:
			 break;
		}
		if (keyID != 0) {
			try {
				if (!isDiyRemote) {//厂家遥控器
					// The factory table in ETDeviceDVD, chosen by rows and cols, turns the key ID
					// into code bytes.
					KeyValue = mDevice.GetKeyValue(keyID);
				}else {//自定义遥控器
					// Custom remotes look up the learned hex string by gateway, key ID, address,
					// endpoint, remote type 24576, cols and rows. These are the same fields
					// onlongKeyToStudy puts into the saved entity.
					String keyValue = mDataBaseHelper.getKeyValueFromDiyRemoteKVTable(mDataBase, gatewaySn, keyID, address, endpoint, 
								24576, cols, rows);
					KeyValue = CommonUtil.hexStringToBytes(keyValue);
				}
				if(KeyValue!=null&&KeyValue!=null){
						// Request type 32 is a device-control request. The payload packs the
						// device address, endpoint and key bytes using the stored settings.
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						data.setRequestType(32);//设备控制请求
						SettingPreference setting = SettingPreference.getInstance(this);
						byte[] dataBuff=SwitchProtocolEncode.encodeQuerySelfMotionPower(setting, address, endpoint, KeyValue);
						data.setDataBuffer(dataBuff);
						Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("request_data", data);
						intent.putExtras(mBundle); 
						// The request goes to the network service as a Serializable "request_data"
						// extra. Any reply arrives later as a broadcast.
						startService(intent);

				}
			} catch (Exception e) {
				// Any failure during lookup or encoding is only printed, and no request is sent
				// for that press.
				e.printStackTrace();
			}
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) {
		
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		 // A right-to-left swipe goes to the next remote. Example: with num = 2, swiping from
		 // index 1 opens index 2, and swiping from index 2 does nothing.
		 if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY)
			{
				 if (index >= 0&&index < num) {		
					 	int index1= index+1;
						refreshActivity(index1);			
				}
			}else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){
				// A left-to-right swipe goes to the previous remote, so index 0 stays put.
				if (index > 0&&index <= num) {
						int index1= index-1;		
						refreshActivity(index1);			
				}			
			}
		// Returning false leaves the fling unconsumed whether or not a switch happened.
		return false;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Gives the detector every touch on the layout. Its result tells the view whether the
		// event was used.
		return mGestureDetector.onTouchEvent(event);
	}


	/**
	 * Opens the screen for the remote at the given position and closes this one. The new screen
	 * gets the same list and the new index, so swiping can go on from there.
	 */
	public void refreshActivity(int index){
			// head is replaced before the switch, so even a type with no matching case changes
			// head while the screen stays open.
			head=mListData.get(index);
			// Each case sends the same list and index extras and differs only in the target
			// activity class.
			switch (head.getType()) {
				case 49152:
						Intent intent1 = new Intent(Intent.ACTION_VIEW );
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.setClassName(this,AirActivity.class.getName());
		
						Bundle mBundle1 = new Bundle();
						mBundle1.putSerializable("list", (Serializable)mListData); 
		
						intent1.putExtras(mBundle1);
		
						intent1.putExtra("index", index);
						startActivity (intent1);
						finish();	
					break;			
				case 32768:
						Intent intent3 = new Intent(Intent.ACTION_VIEW );
						intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent3.setClassName(this,FansActivity.class.getName());
		
						Bundle mBundle3 = new Bundle();
						mBundle3.putSerializable("list", (Serializable)mListData); 
		
						intent3.putExtras(mBundle3);
		
						intent3.putExtra("index", index);
						startActivity (intent3);
						finish();
					break;
					
				case 40960:				
						Intent intent4 = new Intent(Intent.ACTION_VIEW );
						intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent4.setClassName(this,PJTActivity.class.getName());
		
						Bundle mBundle4 = new Bundle();
						mBundle4.putSerializable("list", (Serializable)mListData); 
		
						intent4.putExtras(mBundle4);
		
						intent4.putExtra("index", index);
						startActivity (intent4);
						finish();					
					break;	
					
				case 16384:				
						Intent intent5 = new Intent(Intent.ACTION_VIEW );
						intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent5.setClassName(this,STBActivity.class.getName());
		
						Bundle mBundle5 = new Bundle();
						mBundle5.putSerializable("list", (Serializable)mListData); 
		
						intent5.putExtras(mBundle5);
		
						intent5.putExtra("index", index);
						startActivity (intent5);
						finish();
					
						break;
						
				// Type 24576 reopens this same activity for another DVD remote in the list. It is
				// the same remote type used for database lookups above.
				case 24576:			
						Intent intent2 = new Intent(Intent.ACTION_VIEW );
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent2.setClassName(this,DVDActivity.class.getName());
		
						Bundle mBundle2 = new Bundle();
						mBundle2.putSerializable("list", (Serializable)mListData); 
		
						intent2.putExtras(mBundle2);
		
						intent2.putExtra("index", index);
						startActivity (intent2);
						finish();			
					break;		
						
				case 8192:			
						Intent intent = new Intent(Intent.ACTION_VIEW );
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClassName(this,TVActivity.class.getName());
		
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("list", (Serializable)mListData); 
		
						intent.putExtras(mBundle);
		
						intent.putExtra("index", index);
						startActivity (intent);
						finish();			
					break;
				}	
		}


	/**
	 * A long press only does something while edit mode is on. Returning true then stops the press
	 * from also counting as a click.
	 */
	@Override
	public boolean onLongClick(View v) {//长按，进入学习状态
		int btnId = v.getId();
		// First asks whether to replace the key's existing code. The dialog's confirm button leads
		// to onlongKeyToStudy with this button's id.
		if (isStudy) {//开启学习状态
			showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_restudy_replace_tips), 
					null, false, false, btnId);	
			return true;
		}
				
		return false;
	}
	
	/**
	 * Builds the learn entity for the pressed button and starts learning. key and keyName are
	 * reset first, so an unknown view gives key 0 and only a toast.
	 */
	public void onlongKeyToStudy(int btnId) {//长按后需要显示的界面
		key = 0;
		keyName = null;
		switch (btnId) {
		case R.id.dvd_power:
			key=24587; //开关
			keyName = getString(R.string.dvd_power);
			break;
		case R.id.dvd_open://打开
			key=24609;
			keyName = getString(R.string.dvd_open);
			break;
		case R.id.dvd_quickforward://快进
			key=24595;
			keyName = getString(R.string.dvd_quickforward);
			break;
		case R.id.dvd_play://播放
			key=24593;
			keyName = getString(R.string.dvd_play);
			break;
		case R.id.dvd_quickback://快退
			key=24591;
			keyName = getString(R.string.dvd_quickback);
			break;
		case R.id.dvd_mute://静音
			key=24589;
			keyName = getString(R.string.dvd_mute);
			break;
		case R.id.dvd_upsong://上一曲
			key=24597;
			keyName = getString(R.string.dvd_upsong);
			break;
		case R.id.dvd_pause://暂停
			key=24605;
			keyName = getString(R.string.dvd_pause);
			break;
		case R.id.dvd_downsong://下一曲
			key=24601;
			keyName = getString(R.string.dvd_downsong);
			break;
		case R.id.dvd_av://AV
			key=24603;
			keyName = getString(R.string.dvd_av);
			break;
		case R.id.dvd_menu://菜单
			key=24611;
			keyName = getString(R.string.dvd_menu);
			break;
		case R.id.dvd_stop://停止
			key=24599;
			keyName = getString(R.string.dvd_stop);
			break;
		case R.id.dvd_title://标题
			key=24607;
			keyName = getString(R.string.dvd_title);
			break;
		case R.id.dvd_back://返回
			key=24613;
			keyName = getString(R.string.dvd_back);
			break;
		case R.id.dvd_up://上
			key=24579;
			keyName = getString(R.string.dvd_up);
			break;
		case R.id.dvd_left://左
			key=24577;
			keyName = getString(R.string.dvd_left);
			break;
		case R.id.dvd_ok://确定
			key=24581;
			keyName = getString(R.string.dvd_ok);
			break;
		case R.id.dvd_right://右
			key=24585;
			keyName = getString(R.string.dvd_right);
			break;
		case R.id.dvd_down://下
			key=24583;
			keyName = getString(R.string.dvd_down);
			break;
		
		default:
			 break;
		}
		// Example: dvd_ok sets key 24581 with its label. Any unmapped id leaves key at 0.
		if (key == 0) {
			Toast.makeText(this, "键值获取失败！", Toast.LENGTH_SHORT).show();
		}else {
			// The entity carries device type 6 and remote type 24576, plus the current gateway,
			// address, endpoint, rows and cols. These are the fields the click lookup uses to find
			// the code again.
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
			keyValueEntity.setViewId(btnId);
			// The same entity object is kept in keyValueEntity, so the reply parser and the save
			// step can use it.
			openIRStudyStatus(keyValueEntity);
		}
	}
	
	/**
	 * Shows one dialog, replacing any earlier one, in one of four modes. view == null means a
	 * plain confirm box. A view with both flags false means learning is in progress. isDefault
	 * means failure or timeout, and isSuccess means a code was learned.
	 */
	private void showMessageDialog(String title, String message, View view, 
			boolean isDefault, final boolean isSuccess, final int btnId) {
		
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setIcon(null);
		builder.setTitle(title);
		// The inflated layout shows the key name on a button and the status text beside it. A null
		// key name or empty message falls back to "---".
		if (view != null) {//显示自定义view
			final Button btn = (Button)view.findViewById(R.id.dialog_tv_key);
			TextView content = (TextView)view.findViewById(R.id.dialog_show_content);
			if (keyName != null) {
				btn.setText(keyName);
			}else {
				btn.setText("---");
			}
			
			if(message != null && !message.equals("")){
				content.setText(message);
			}else {
				content.setText("---");
			}
			builder.setView(view);
			builder.setCancelable(false);
			// In the learning state the only button is a placeholder. After show() it is replaced
			// below, so pressing it cannot close the dialog.
			if (!isDefault && !isSuccess) {
				builder.setPositiveButton(getString(R.string.string_remote_diy_learning_tips), null);
			}
			
			// On failure or timeout the key button is greyed and disabled. The user can dismiss or
			// start the same request again.
			if (isDefault) {//学习失败或超时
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
						// Relearning sends the stored keyValueEntity again. openIRStudyStatus
						// rearms isStudyGet and the timeout.
						openIRStudyStatus(keyValueEntity);
					}
				});
			}
			
			// On success the key button becomes a test trigger. It sends the newly learned code as
			// a device-control request before anything is saved.
			if (isSuccess) {
				btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btn.setEnabled(true);
				btn.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						data.setRequestType(32);//设备控制请求
						SettingPreference setting = SettingPreference.getInstance(DVDActivity.this);
						byte[] KeyValue = CommonUtil.hexStringToBytes(keyValueEntity.getKeyValue());
						byte[] self_motion_power = SwitchProtocolEncode.encodeQuerySelfMotionPower(setting, address, endpoint, KeyValue);
						System.out.println("测试的红外编码==="+KeyValue);
						System.out.println("测试发送值==="+CommonUtil.bytesToHexString(self_motion_power));
						data.setDataBuffer(self_motion_power);
						Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("request_data", data);
						intent.putExtras(mBundle); 
						startService(intent);
					}
				});
				
				// Confirming writes the entity to the database, but only when a code was actually
				// extracted. Without that code, later clicks would find no key value.
				builder.setPositiveButton(getString(R.string.string_remote_diy_confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//学习成功后，保存自定义按钮的学习码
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
			
			
		}else {//弹框
			// Plain confirm box for replacing a key. Its confirm action runs onlongKeyToStudy with
			// the button id passed in.
			builder.setMessage(message);
			if (title != null) {
				builder.setPositiveButton(getString(R.string.string_remote_diy_restudy_replace_tips), null);
				builder.setPositiveButton(getString(R.string.string_remote_diy_restudy_replace_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				// The replace confirmation sits on the negative slot. Pressing it moves on to
				// building the learn entity.
				builder.setNegativeButton(getString(R.string.string_remote_diy_restudy_replace_ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onlongKeyToStudy(btnId);
					}
				});
			} 
		}
		
		// The dialog must be shown before getButton below returns its positive button.
		dialog = builder.create();
		dialog.show();
		// Only the learning state starts a timeout. Any older timer is cancelled first, so just
		// one 24-second timeout is ever pending.
		if (view != null) {
			if (!isDefault && !isSuccess) {//学习过程
				if (mytimer != null) {
					mytimer.cancel();
					mytimer = null;
				}
				
				if (mytimer == null) {
					mytimer = new MyTimer();
					//学习超时
					mytimer.schedule(new MyTimer.MyTimerTaskListener() {
						
						@Override
						public void runTask() {
							View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
							showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_learn_timeout), 
									view, true, false, btnId);
						}
					}, 24000);
				}
				
				// Overriding the positive button's click after show() skips AlertDialog's
				// automatic dismiss. Pressing it only shows a warning toast, and the dialog stays
				// up.
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(DVDActivity.this, getString(R.string.string_remote_diy_key_learning_warning), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		
	}
	
	/**
	 * Starts a learning round. It arms isStudyGet, sends request type 134 with the entity's
	 * fields, and opens the learning dialog that also starts the timeout. The broadcast reply is
	 * what finishes the round, through NetworkServiceReceiver and analyseGetIRStudyResult.
	 */
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity) {
		isStudyGet = true;
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(134);//红外学习请求
		SettingPreference setting = SettingPreference.getInstance(this);
		byte[] diyKeyStudyData = SwitchProtocolEncode.encodeOpenIRStudyStatus(setting, keyValueEntity);
		System.out.println("打开红外学习：=="+CommonUtil.bytesToHexString(diyKeyStudyData));
		data.setDataBuffer(diyKeyStudyData);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("request_data", data);
		intent.putExtras(mBundle); 
		startService(intent);
		// A fresh view is inflated each time, since a view can only belong to one dialog.
		View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
		showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_key_learning), 
				view, false, false, 0);
	}
	
	/**
	 * Parses a learn reply from fixed byte positions, then shows the failure or success dialog.
	 * Bytes 0-1 are read as the source address, byte 3 is param_len, byte 8 is rows, bytes 9-10
	 * are the key ID and byte 11 is the status. The learned code starts at byte 12.
	 */
	private void analyseGetIRStudyResult(byte data[]){
		// At least 12 bytes are required so that every fixed read, up to the status at index 11,
		// stays in bounds. Shorter replies are dropped with no dialog change.
		if(data != null && data.length >= 12){
			System.out.println("学码返回值：=="+CommonUtil.bytesToHexString(data));
			int currentDataIndex = 0;
			byte srcAddressByte[] = new byte[2];
			srcAddressByte[0] = data[currentDataIndex++];
			srcAddressByte[1] = data[currentDataIndex++];
			CommonUtil.bytesToHexString(srcAddressByte);
			CommonUtil.byteToInt(data[currentDataIndex++]);
			// param_len counts from the byte after it and includes 8 fixed bytes before the code.
			// So the code length is param_len - 8.
			int param_len = CommonUtil.byteToInt(data[currentDataIndex++]);
			
			byte redeviceBytes[] = new byte[2];
			redeviceBytes[0] = data[currentDataIndex++];
			redeviceBytes[1] = data[currentDataIndex++];
			CommonUtil.wordToInt(redeviceBytes);
			byte colsBytes[] = new byte[2];
			colsBytes[0] = data[currentDataIndex++];
			colsBytes[1] = data[currentDataIndex++];
			CommonUtil.wordToInt(colsBytes);
			int rows = CommonUtil.byteToInt(data[currentDataIndex++]);
			System.out.println("rows值===="+rows);
			byte keyIdByte[] = new byte[2];
			keyIdByte[0] = data[currentDataIndex++];
			keyIdByte[1] = data[currentDataIndex++];
			// Only the low byte of the key ID is compared. On a mismatch the reply is ignored and
			// isStudyGet is set again, so the next reply can still be parsed.
			if ((CommonUtil.wordToInt(keyIdByte) & 0xFF) != (keyValueEntity.getKeyId() & 0xFF)) {
				isStudyGet = true;
				return;
			}
			int status = CommonUtil.byteToInt(data[currentDataIndex++]);
			String keyCode = null;
			// The code is copied only when it is non-empty and fits in the buffer. Example:
			// param_len 20 needs 12 code bytes, so data must hold at least 24 bytes. Otherwise
			// keyCode stays null.
			if (param_len - 8 > 0 && param_len - 8 <= data.length - currentDataIndex) {
				byte keyCodeByte[] = new byte[param_len - 8];
				System.arraycopy(data, currentDataIndex, keyCodeByte, 0, param_len-8);
				keyCode = CommonUtil.bytesToHexString(keyCodeByte);
				System.out.println("学到的码为：=="+keyCode);
			}
			
			// Status 0 means learning failed. The timeout is cancelled so it cannot replace this
			// failure dialog later.
			if (status == 0) {//学习失败
				if (mytimer != null) {
					mytimer.cancel();
					mytimer = null;
				}
				View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
				showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_learn_default), 
						view, true, false, 0);
			}else {//学习成功
				if (mytimer != null) {
					mytimer.cancel();
					mytimer = null;
				}
				// Any nonzero status counts as success even if keyCode is null. In that case the
				// confirm button skips the database save.
				keyValueEntity.setKeyValue(keyCode);
				View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout, null);
				showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_learn_success), 
						view, false, true, 0);
			}
		}
	}
	
	
	/*
	 * 网络服务进程返回接口
	 * 广播接收器
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {
		/**
		 * Handles broadcasts from the network service. Only response type 69, the learn result, is
		 * used, and only while a learn request is pending.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().
					equalsIgnoreCase ("android.intent.action.network_service_response")){					
				NetworkServiceRespondData data = 
					(NetworkServiceRespondData)intent.getSerializableExtra("broadcast_data");
				int respondType = data.getRespondType();
				switch (respondType) {
				case 69://红外学习
					// Clearing the flag before parsing makes a duplicate reply for the same
					// request be ignored, unless the parser rearms it.
					if (isStudyGet) {
						isStudyGet = false;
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
