/*
 * Runs a TV infrared remote screen. Each button press maps a view id to a key code, turns it into
 * infrared bytes from either the built-in device table or codes stored for a user-defined remote,
 * encodes them, and asks the network service to send them. Horizontal flings step through the
 * shared list of remotes and reopen the matching screen for the neighbour. For user-defined
 * remotes, learn mode makes long presses request code learning; a dialog waits up to 24 seconds
 * for a broadcast reply, which is parsed into a failure dialog or a success dialog that can test
 * and save the code.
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
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.MyTimer;
import com.mitano.fss.microfamily.common.MyTimer.MyTimerTaskListener;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.remote.HXDCtrl.EditCheckBoxWindow.OnSetParamListener;
import com.mitano.fss.microfamily.remote.RemoteDiyKeyValueEntity;
import com.mitano.fss.microfamily.remote.RemoteHead;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceTV;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.io.Serializable;
import java.util.List;

/**
 * 电视控制界面
 */

public class TVActivity extends SherlockActivity implements OnClickListener ,OnLongClickListener,OnTouchListener,OnGestureListener{

	/**
	 * Remote list passed in by the caller; refreshActivity hands it unchanged to whichever screen
	 * it opens, so flings can walk across every remote in it.
	 */
	private List<RemoteHead> mListData = null ; 
	/**
	 * List entry at index; its endpoint, address, cols, rows and name configure this screen.
	 */
	private RemoteHead head  ; 
	private int index  ; //当前点击item的position
	/**
	 * Highest valid index, list size minus one; with four remotes num is 3, so a leftward fling at
	 * index 3 goes nowhere.
	 */
	private int num ; // 总共对数
	/**
	 * Built-in key table, created only when rows is not 0xff; it stays null for user-defined
	 * remotes, whose codes come from the database.
	 */
	private ETDeviceTV mDevice = null ; 
	
	private int endpoint  ; // 设备endpoint值
	private String address ; // 设备address值
	/**
	 * Copied from the list entry; they size the built-in table and also form part of the database
	 * key of a user-defined remote's stored codes.
	 */
	private int cols ;
	private int rows ;
	private boolean isDiyRemote = false ; // 是否为用户自定义红外转发设备
	/**
	 * Database helper and database are opened once in onCreate and reused for code lookups in
	 * onClick and saves after learning.
	 */
	private DataBaseHelper mDataBaseHelper = null ;
	private SQLiteDatabase mDataBase = null ;
	/**
	 * Gateway serial number, used both in database lookups and in the learning entity, so stored
	 * codes are tied to one gateway.
	 */
	private String gatewaySn = null ;
	private String name ; // 标题
	/**
	 * Set just before a learning request is sent and cleared when the receiver takes a reply, so
	 * learning replies arriving with no request outstanding are ignored.
	 */
	private boolean isStudyGet = false ; //红外学码返回命令 标示
	/**
	 * Learn mode, toggled from the title-bar edit window; while true, long presses open the
	 * relearn prompt instead of sending codes.
	 */
	private boolean isStudy = false ; //是否进行 红外长按设置
	/**
	 * Only one dialog is kept at a time; showMessageDialog dismisses the previous one before
	 * showing the next.
	 */
	private AlertDialog dialog = null ;
	/**
	 * Key code and label of the key being learned, set by onlongKeyToStudy; keyName labels the key
	 * button inside the learning dialogs.
	 */
	private int key=0 ;
	private String keyName = null ;
	/**
	 * Learning timeout timer; cancelled when a reply arrives, when a new learning dialog starts
	 * another, and in onDestroy.
	 */
	private MyTimer mytimer = null ;
	/**
	 * Key currently being learned; a successful reply fills its code, which is saved only when the
	 * user confirms.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null ; 
	/**
	 * A fling counts only after more than 50 pixels of horizontal travel; with a minimum velocity
	 * of 0, any nonzero horizontal speed passes.
	 */
	private static final  int FLING_MIN_DISTANCE = 50;
	private static final  int FLING_MIN_VELOCITY = 0 ;
	private GestureDetector mGestureDetector ;
	private LinearLayout airlayout ;
	private LayoutInflater inflater = null ; 
	
	/**
	 * Non-null only between onResume and onPause, so learning replies reach this screen only while
	 * it is in the foreground.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null ; 
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.remote_tv_layout);
		
		mDataBaseHelper = new DataBaseHelper(TVActivity.this);
		mDataBase = mDataBaseHelper.getDatabase();
		this.inflater = LayoutInflater.from(TVActivity.this) ; 
		// Read once here; every later lookup and learning request uses this value.
		gatewaySn = SettingPreference.getInstance(this).getPreferenceSerialNumber() ; //获取网关 序列号
		
		Intent intent = this.getIntent();
		// The caller must supply the list under "list"; "index" defaults to 0 and must be a valid
		// position in it.
		mListData = (List<RemoteHead>)intent.getSerializableExtra("list");
		num = mListData.size() - 1 ; 
		index = intent.getIntExtra("index", 0);
		
		head =  mListData.get(index);
		endpoint = head.getEndpoint() ;
		address = head.getAddress() ;
		cols = head.getCols() ; 
		rows = head.getRows() ; 
		name = head.getName() ; 
		
		// This choice decides every later code lookup: onClick reads the built-in table for
		// ordinary remotes and the database for user-defined ones.
		if(rows ==0xff){
			isDiyRemote = true ; // 用户自定义红外转发设备
		}else{
			mDevice = new ETDeviceTV(rows,cols); // 电视功能类
			isDiyRemote = false ;
		}
		
		// The activity itself is the listener, but of the gesture callbacks only onFling acts.
		mGestureDetector = new GestureDetector(this);
		/*获取到布局对象*/
		airlayout = (LinearLayout)this.findViewById(R.id.id_remote_tv_layout);
		// Because onDown returns false, the detector does not claim the touch; the layout's
		// long-clickable flag makes its own touch handling claim it, so later move and up events
		// still reach the detector and a fling can be seen.
		airlayout.setOnTouchListener(this);
		airlayout.setLongClickable(true);
		
		// Every key button sends its code on click and is also registered for long press, which
		// repeats volume or starts learning.
		Button tv_key0 = (Button)findViewById(R.id.tv_key0);
		tv_key0.setOnClickListener(this);
		tv_key0.setOnLongClickListener(this);
		
		Button tv_key1 = (Button)findViewById(R.id.tv_key1);
		tv_key1.setOnClickListener(this);
		tv_key1.setOnLongClickListener(this);
		
		Button tv_key2 = (Button)findViewById(R.id.tv_key2);
		tv_key2.setOnClickListener(this);
		tv_key2.setOnLongClickListener(this);
		
		Button tv_key3 = (Button)findViewById(R.id.tv_key3);
		tv_key3.setOnClickListener(this);
		tv_key3.setOnLongClickListener(this);
		
		Button tv_key4 = (Button)findViewById(R.id.tv_key4);
		tv_key4.setOnClickListener(this);
		tv_key4.setOnLongClickListener(this);
		
		Button tv_key5 = (Button)findViewById(R.id.tv_key5);
		tv_key5.setOnClickListener(this);
		tv_key5.setOnLongClickListener(this);
		
		Button tv_key6 = (Button)findViewById(R.id.tv_key6);
		tv_key6.setOnClickListener(this);
		tv_key6.setOnLongClickListener(this);
		
		Button tv_key7 = (Button)findViewById(R.id.tv_key7);
		tv_key7.setOnClickListener(this);
		tv_key7.setOnLongClickListener(this);
		
		Button tv_key8 = (Button)findViewById(R.id.tv_key8);
		tv_key8.setOnClickListener(this);
		tv_key8.setOnLongClickListener(this);
		
		Button tv_key9 = (Button)findViewById(R.id.tv_key9);
		tv_key9.setOnClickListener(this);
		tv_key9.setOnLongClickListener(this);
		
		Button tv_10 = (Button)findViewById(R.id.tv_key10);
		tv_10.setOnClickListener(this);
		tv_10.setOnLongClickListener(this);
		
		Button tv_power = (Button)findViewById(R.id.tv_power);
		tv_power.setOnClickListener(this);
		tv_power.setOnLongClickListener(this);
		
		Button tv_av = (Button)findViewById(R.id.tv_av);
		tv_av.setOnClickListener(this);
		tv_av.setOnLongClickListener(this);
		
		Button tv_mute = (Button)findViewById(R.id.tv_mute);
		tv_mute.setOnClickListener(this);
		tv_mute.setOnLongClickListener(this);
		
		Button tv_back = (Button)findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_back.setOnLongClickListener(this);
		
		Button tv_chadd = (Button)findViewById(R.id.tv_chadd);
		tv_chadd.setOnClickListener(this);
		tv_chadd.setOnLongClickListener(this);
		
		Button tv_chsub = (Button)findViewById(R.id.tv_chsub);
		tv_chsub.setOnClickListener(this);
		tv_chsub.setOnLongClickListener(this);
		
		Button tv_voladd = (Button)findViewById(R.id.tv_voladd);
		tv_voladd.setOnClickListener(this);
		tv_voladd.setOnLongClickListener(this);
		
		Button tv_volsub = (Button)findViewById(R.id.tv_volsub);
		tv_volsub.setOnClickListener(this);
		tv_volsub.setOnLongClickListener(this);
		
		Button tv_ok = (Button)findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		tv_ok.setOnLongClickListener(this);
		
		Button tv_menu = (Button)findViewById(R.id.tv_menu);
		tv_menu.setOnClickListener(this);
		tv_menu.setOnLongClickListener(this);
		
		//初始化 标题栏
	 	initTitle();
	}

	
	 private void initTitle(){
		
		 // Kept final so the edit button's click listener can reach the title's save button.
		 final TitleActivity title = new TitleActivity(this);
		 title.initBackTitle();
		 title.setTitleName("  "+name);
		 // Only user-defined remotes get the edit button. It opens a window seeded with the
		 // current learn-mode flag, and a type 0 selection from that window becomes the new flag.
		 if(isDiyRemote){ //显示标题中的 编辑按钮
			title.showSaveBtn();
			title.getSaveBtn().setText(getString(R.string.string_remote_diy_reedit));
			title.getSaveBtn().setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					EditCheckBoxWindow win = new EditCheckBoxWindow(TVActivity.this,title.getSaveBtn(),isStudy);
					win.createAralm(new OnSetParamListener(){
						@Override
						public void setParam(int type, boolean isSelected) {
							if (type==0){
								isStudy =isSelected;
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
		// The null check keeps a second receiver from being registered; the permission argument
		// limits delivery to broadcasts from senders holding that permission.
		if(null == mNetworkReceiver){
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
		    filter.addAction("android.intent.action.network_service_response");
		    registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Unregistering and clearing the field here lets the next onResume register again.
		if(null != mNetworkReceiver){
			this.unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null ; 
		    
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancelling here stops a pending learning timeout from opening a dialog after the screen
		// is gone.
		if(mytimer != null){
			mytimer.cancel();
			mytimer = null ; 
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View _view) {
		// Local variable that shadows the key field, so clicks never change the key being learned.
		int key = 0 ; // 键值id号
		
		// Views not listed leave key at 0, and nothing is sent.
		switch (_view.getId()) {        
        case R.id.tv_key1:      key= 8207;            break;
        case R.id.tv_key2:      key= 8209;            break;
        case R.id.tv_key3:      key= 8211;            break;
        case R.id.tv_key4:      key= 8213;            break;
        case R.id.tv_key5:      key= 8215;            break;
        case R.id.tv_key6:      key= 8217;            break;
        case R.id.tv_key7:      key= 8219;            break;
        case R.id.tv_key8:      key= 8221;            break;
        case R.id.tv_key9:      key= 8223;            break;
        case R.id.tv_menu:      key= 8197;            break;
        case R.id.tv_key0:      key= 8227;            break;
        case R.id.tv_key10:      key= 8225;           break;
        case R.id.tv_chadd:      key= 8195;           break;
        case R.id.tv_voladd:      key= 8201;          break;
        case R.id.tv_ok:      key= 8233;              break;
        case R.id.tv_volsub:      key= 8193;          break;
        case R.id.tv_chsub:      key= 8199;           break;
        case R.id.tv_power:      key= 8203;           break;
        case R.id.tv_av:      key= 8229;              break;
        case R.id.tv_mute:      key= 8205;            break;
        case R.id.tv_back:      key= 8231;            break;        
	    }
		
		if(key != 0){
			try{
				 byte[]  keyValue = null ;
				 // Ordinary remotes get the bytes from the built-in table; user-defined remotes
				 // look up the stored hex string.
				 if(!isDiyRemote){ //厂商自有红外转发设备控制
					 keyValue = mDevice.GetKeyValue(key);
				 }else{ // 用户自定义红外转发设备控制
					 // The lookup matches on gateway serial, key code, address, endpoint, remote
					 // type 8192, cols and rows, the same fields the learning entity carries when
					 // it is saved.
					 String value = mDataBaseHelper.getKeyValueFromDiyRemoteKVTable(mDataBase, gatewaySn,key,address, endpoint, 8192,cols,rows);
					 keyValue =CommonUtil.hexStringToBytes(value); // 转换成字节数组
				 }
				 
				 // A null result, meaning no code for this key, sends nothing.
				 if (keyValue!=null){
					 // Request type 32 and the encoded buffer travel serialized in the intent; the
					 // service started by the action string does the sending, so this returns
					 // without waiting for any reply.
					 NetworkServiceRequestData data = new NetworkServiceRequestData();
					 data.setRequestType(32); // 命令请求
					 SettingPreference settingPreference =SettingPreference.getInstance(this);
					 byte[] buffer = SwitchProtocolEncode.encodeQuerySelfMotionPower(settingPreference,address, endpoint, keyValue);
					 data.setDataBuffer(buffer);

					 Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");//启动 NetworkService 发送请求
					 Bundle bundle = new Bundle();
					 bundle.putSerializable("request_data", data);
					 intent.putExtras(bundle);
					 this.startService(intent);
				 }
			}catch(Exception e){
				// Any failure in lookup, conversion or encoding is printed and the press is
				// dropped.
				e.printStackTrace();
			}
		}
		
	}
	
	
	@Override
	public boolean onLongClick(View v) {
		int viewId = v.getId() ;
		// Outside learn mode only the two volume keys act, sending the built-in table's extended
		// code the same way a click sends its code; other buttons do nothing on long press.
		if(! isStudy){ //正常长按
			int key = 0 ; // 键值id号
			switch (viewId) {        
	        case R.id.tv_voladd:      key= 8201;       break;
	        case R.id.tv_volsub:      key= 8193;       break;
		    }
			
			if(key !=0){
			 try{
				 byte[] keyValue = mDevice.GetKeyValueEx(key);
	            if(keyValue != null){
	            	if(keyValue != null){
	            		NetworkServiceRequestData data = new NetworkServiceRequestData();
	            		data.setRequestType(32); // 命令请求
	                   
	            		SettingPreference settingPreference =SettingPreference.getInstance(this);
	                    byte[] buffer =  SwitchProtocolEncode.encodeQuerySelfMotionPower(settingPreference,address, endpoint, keyValue);
	                    data.setDataBuffer(buffer);

	                    Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");//启动 NetworkService 发送请求
	                    Bundle bundle = new Bundle();
	                    bundle.putSerializable("request_data", data);
	                    intent.putExtras(bundle);
	                    startService(intent);
	            	}
	            }
			 }catch(Exception e){
					e.printStackTrace();
				}
		  }
		}else{// 长按学习状态，按键提示
			// In learn mode any key button opens a confirm prompt carrying its view id; confirming
			// calls onlongKeyToStudy with that id, and returning true consumes the long press.
			showMessageDialog(getString(R.string.string_remote_diy_study_title),getString(R.string.string_remote_diy_restudy_replace_tips),null,false,false,viewId);
			return true;
		}
		// Returning false leaves the long press unconsumed.
		return false;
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
				// A leftward fling, where the start x exceeds the end x by more than 50, moves to
				// the next remote; a rightward one moves to the previous. For example, at index 0
				// with num 3, leftward opens index 1 and rightward is ignored.
				int position = index ; // item 位置
				if(e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){ // 滑向屏幕左边
					// Bounds keep position within 0..num, so refreshActivity never reads outside
					// the list.
					if(index >= 0 && index < num){
						position = index + 1 ; 
						refreshActivity(position);
					}
				}else if(e2.getX() - e1.getX() >FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){ // 滑向屏幕右边
					if(index > 0 && index <= num){
						position = index - 1 ; 
						refreshActivity(position);
					}
				}
		// The fling is never reported as consumed.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/*将当前activity上触摸事件传递给手势类*/
		 return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * 刷新页面
	 * @param position
	 */
	public void  refreshActivity(int position){
		// Opens the screen for the remote at position, chosen by its type, with the same list and
		// the new index, then finishes this screen so only one remote screen stays open. Types not
		// listed leave this screen as it is; position must be a valid list index.
		head =  mListData.get(position);
		switch (head.getType()) {  // 根据设备类型跳转
		case 8192: // TV 电视机类
			   // Each case builds an explicit ACTION_VIEW intent with NEW_TASK for the matching
			   // screen class; only the target class differs between the cases.
			   Intent intent = new Intent(Intent.ACTION_VIEW);  
	           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	           intent.setClassName(this, TVActivity.class.getName());  
	           
	           Bundle bundle = new Bundle();  
	           bundle.putSerializable("list",(Serializable) mListData); 
	           intent.putExtras(bundle);  
	           intent.putExtra("index", position);
	           startActivity(intent);
	           finish();
		    break ;
		case 49152: // 空调器
			Intent intentAir = new Intent(Intent.ACTION_VIEW);  
			intentAir.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intentAir.setClassName(this, AirActivity.class.getName());  
	           
			Bundle bundleAir = new Bundle();  
			bundleAir.putSerializable("list",(Serializable) mListData); 
			intentAir.putExtras(bundleAir);  
			intentAir.putExtra("index", position);
			startActivity(intentAir); 
			finish();
			break;
		case 24576: // DVD
			Intent intent1 = new Intent(Intent.ACTION_VIEW);  
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent1.setClassName(this, DVDActivity.class.getName());  
	           
			Bundle bundle1 = new Bundle();  
			bundle1.putSerializable("list",(Serializable) mListData); 
			intent1.putExtras(bundle1);  
			intent1.putExtra("index", position);
			startActivity(intent1);
			finish();
			break;
		case 16384: // STB 机顶盒
			Intent intent2 = new Intent(Intent.ACTION_VIEW);  
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent2.setClassName(this, STBActivity.class.getName());  
	           
			Bundle bundle2= new Bundle();  
			bundle2.putSerializable("list",(Serializable) mListData); 
			intent2.putExtras(bundle2);  
			intent2.putExtra("index", position);
			startActivity(intent2);
			finish();
			break;
		case 40960: // 投影仪
			Intent intent3 = new Intent(Intent.ACTION_VIEW);  
			intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent3.setClassName(this, PJTActivity.class.getName());  
	           
			Bundle bundle3= new Bundle();  
			bundle3.putSerializable("list",(Serializable) mListData); 
			intent3.putExtras(bundle3);  
			intent3.putExtra("index", position);
			startActivity(intent3);
			finish();
			break;
		case 32768: // 电风扇
			Intent intent4 = new Intent(Intent.ACTION_VIEW);  
			intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent4.setClassName(this, FansActivity.class.getName());  
	           
			Bundle bundle4= new Bundle();  
			bundle4.putSerializable("list",(Serializable) mListData); 
			intent4.putExtras(bundle4);  
			intent4.putExtra("index", position);
			startActivity(intent4);
			finish();
		    break;
		default:
			break;
		}
		
	}
	
	
	 /*************************************************** 红外学码功能 begin *****************************************************************/
	 /**
	  * 如果是 自定义红外转发设备 则可以进行 学码功能
	  */
	 public void onlongKeyToStudy(int btnId){
		// Both fields are reset first, so a button not in the table leaves them cleared and only
		// the failure toast appears.
		key = 0;
		keyName = null ; 
		switch (btnId) {        
        // Codes match onClick's table, so a learned code is stored under the same key code that a
        // click later looks up.
        case R.id.tv_key1:      key= 8207;keyName = getString(R.string.tv_key1);            break;
        case R.id.tv_key2:      key= 8209;keyName = getString(R.string.tv_key2);            break;
        case R.id.tv_key3:      key= 8211;keyName = getString(R.string.tv_key3);            break;
        case R.id.tv_key4:      key= 8213;keyName = getString(R.string.tv_key4);            break;
        case R.id.tv_key5:      key= 8215;keyName = getString(R.string.tv_key5);            break;
        case R.id.tv_key6:      key= 8217;keyName = getString(R.string.tv_key6);            break;
        case R.id.tv_key7:      key= 8219;keyName = getString(R.string.tv_key7);            break;
        case R.id.tv_key8:      key= 8221;keyName = getString(R.string.tv_key8);            break;
        case R.id.tv_key9:      key= 8223;keyName = getString(R.string.tv_key9);            break;
        case R.id.tv_menu:      key= 8197;keyName = getString(R.string.tv_menu);            break;
        case R.id.tv_key0:      key= 8227;keyName = getString(R.string.tv_key0);            break;
        case R.id.tv_key10:      key= 8225;keyName = getString(R.string.tv_key10);          break;
        case R.id.tv_chadd:      key= 8195;keyName = getString(R.string.tv_chadd);          break;
        case R.id.tv_voladd:      key= 8201;keyName = getString(R.string.tv_voladd);        break;
        case R.id.tv_ok:      key= 8233;keyName = getString(R.string.tv_ok);                break;
        case R.id.tv_volsub:      key= 8193;keyName = getString(R.string.tv_volsub);        break;
        case R.id.tv_chsub:      key= 8199;keyName = getString(R.string.tv_chsub);          break;
        case R.id.tv_power:      key= 8203;keyName=getString(R.string.tv_power);            break;
        case R.id.tv_av:      key= 8229;keyName=getString(R.string.tv_av);                  break;
        case R.id.tv_mute:      key= 8205;keyName=getString(R.string.tv_mute);              break;
        case R.id.tv_back:      key= 8231;keyName=getString(R.string.tv_back);              break;        
	   }
		if(key == 0){
			Toast.makeText(this, "键值获取失败！", Toast.LENGTH_SHORT).show();
		}else{
			// The entity gathers what identifies the code: gateway, address, endpoint, key code,
			// label, remote type 8192, cols and rows, with device type 6 passed as is; viewId lets
			// dialogs refer back to the button.
			keyValueEntity = new RemoteDiyKeyValueEntity();
			keyValueEntity.setGatewaySn(gatewaySn);
			keyValueEntity.setAddress(address);
			keyValueEntity.setEndpoint(endpoint);
			keyValueEntity.setDeviceType(6);
			keyValueEntity.setKeyId(key);
			keyValueEntity.setKeyName(keyName);
			keyValueEntity.setRemoteType(8192);
			keyValueEntity.setCols(cols); 
			keyValueEntity.setRows(rows);
			keyValueEntity.setViewId(btnId);
			openIRStudyStatus(keyValueEntity);
		}
	    
	 }
	 
	 /**
	  * 打开响应的dialog
	  * @param title
	  * @param content
	  * @param view  ： 当情况为 dialog加载状态、学码成功、学码失败时 传递有效参数；其它情况为 null
	  * @param isDefault ： true 表示默认值、false 表示非默认值
	  * @param isSuccess ： true 表示 学码成功、false 表示 非学码成功
	  * @param viewId ： 重新学习时对应的按键id
	  */
	 @SuppressWarnings("deprecation")
	private void showMessageDialog(String title,String content,View view,boolean isDefault,boolean isSuccess,final int  viewId){
			 // Dismissing the old dialog first means each call replaces, rather than stacks, the
			 // dialog on screen.
			 if(dialog !=null){
				 dialog.dismiss();
				 dialog=null ;
			 }
			 
		     AlertDialog.Builder  builder = new BelnolioAlertDialog.Builder(this);
		     builder.setIcon(null);
		     builder.setTitle(title);
		     
		     // With a custom view the flags pick one of three modes: learning when both are false,
		     // failure or timeout when isDefault is true, and success when isSuccess is true.
		     if(view !=null){ //用户自定义对话框
		    	 Button btn = (Button)view.findViewById(R.id.dialog_tv_key);
			     TextView textContent = (TextView)view.findViewById(R.id.dialog_show_content);
			     // keyName comes from the last onlongKeyToStudy call; without one the button shows
			     // "---".
			     if(keyName != null){
			    	 btn.setText(keyName);
			     }else{
			    	 btn.setText("---");
			     }
			     
			     if(content != null && !content.equals("")){
			    	 textContent.setText(content);
			     }else{
			    	 textContent.setText("---");
			     }
			     
			     builder.setView(view);
			     // Back cannot close these dialogs, so only their buttons, a reply or the timeout
			     // can move on.
			     builder.setCancelable(false);// 不允许回退返回
			     
			     // In learning mode the positive button's listener is replaced after show, below.
			     if(!isDefault && !isSuccess){
			    	 builder.setPositiveButton(getString(R.string.string_remote_diy_learning_tips), null);
			     }
			     
			     // Failure mode greys out and disables the key button; cancel just closes, and
			     // relearn restarts learning with the same entity.
			     if(isDefault){ //默认状态下
			    	 btn.setBackgroundResource(R.drawable.remote_curtain_btn_normal_bg);
			    	 btn.setEnabled(false) ;
			    	 builder.setPositiveButton(getString(R.string.string_remote_diy_cancel), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface arg0, int arg1) {
                        	arg0.dismiss();
                        }
                     });
			    	 
			    	 builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface arg0, int arg1) {
                        	openIRStudyStatus(keyValueEntity);
                        }
                     });
			     }
			     
			     // Success mode enables the key button, and each press test-sends the learned code
			     // without saving it.
			     if(isSuccess){ // 学码成功
			    	 btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
			    	 btn.setEnabled(true) ;
			    	 btn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							 NetworkServiceRequestData data = new NetworkServiceRequestData();
							 data.setRequestType(32);
							 SettingPreference settingPreference =SettingPreference.getInstance(TVActivity.this);
							 // The learned hex string goes back to bytes and is encoded exactly as
							 // a normal key press would be.
							 byte[] keyValue = CommonUtil.hexStringToBytes(keyValueEntity.getKeyValue());
							 byte[] buffer = SwitchProtocolEncode.encodeQuerySelfMotionPower(settingPreference,address, endpoint, keyValue);
							 System.out.println("测试的红外编码==="+keyValue);
							 System.out.println("测试发送值==="+CommonUtil.bytesToHexString(buffer));
							 data.setDataBuffer(buffer);
							 
							 Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");//启动 NetworkService 发送请求
							 Bundle bundle = new Bundle();
							 bundle.putSerializable("request_data", data);
							 intent.putExtras(bundle);
							 startService(intent);
						}
			    	 });
			    	 
			    	 // Confirm saves only when the entity holds a code, so a success reply without
			    	 // payload stores nothing.
			    	 builder.setPositiveButton(getString(R.string.string_remote_diy_confirm), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface arg0, int arg1) {
                        	arg0.dismiss();
                        	//存储该 键值
                    	    if(keyValueEntity != null && keyValueEntity.getKeyValue() != null){
                    	    	 mDataBaseHelper.saveDiyRemote(mDataBase,keyValueEntity); //保存到 数据库中
                    	    }
                        }
                     });
			    	 
			    	 builder.setNegativeButton(getString(R.string.string_remote_diy_learn_again), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface arg0, int arg1) {
                        	openIRStudyStatus(keyValueEntity);
                        }
                     });
			     }
		     }else{
		    	 // Without a view the content is a plain message; a non-null title adds cancel,
		    	 // which closes, and ok, which calls onlongKeyToStudy with viewId to start
		    	 // learning that key.
		    	 builder.setMessage(content);
		    	 
		    	 if(title != null){ // ====标示为 该键已经学习过，是否 重新学习？
		    		 builder.setPositiveButton(getString(R.string.string_remote_diy_restudy_replace_tips), null);
		    		 builder.setPositiveButton(getString(R.string.string_remote_diy_restudy_replace_cancel), new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface arg0, int arg1) {
                            	arg0.dismiss();
                            }
                         });
                     builder.setNegativeButton(getString(R.string.string_remote_diy_restudy_replace_ok), new DialogInterface.OnClickListener(){
                           public void onClick(DialogInterface arg0, int arg1) {
                        	   onlongKeyToStudy(viewId);
                           }
                        });
		    	 }
		     }
   			dialog=builder.create();
   			dialog.show();
   			
   			// Only the learning mode gets a timeout: after 1000*24 = 24000 ms the timer replaces
   			// this dialog with the timeout dialog in failure mode, keeping the same viewId.
   			if(view != null && !isDefault && !isSuccess){
   				
   				// Any earlier timer is cancelled first, so only one timeout is ever pending.
   				if(mytimer != null){
   					mytimer.cancel();
   					mytimer = null ; 
   				}
   				
   				if(mytimer == null){
   					mytimer = new MyTimer();
   	   				mytimer.schedule(new MyTimerTaskListener(){
   						@Override
   						public void runTask() {
   							View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout,null); 
   					    	showMessageDialog(getString(R.string.string_remote_diy_study_title),
   												getString(R.string.string_remote_diy_learn_timeout),view,true,false,viewId);
   						}
   	   					
   	   				},1000*24);// 24s 延时
   				}
   				
   				// getButton returns the real button only after show; setting its listener directly
   				// bypasses the builder's automatic dismiss, so pressing it only shows a warning
   				// toast and the learning dialog stays open.
   				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Toast.makeText(TVActivity.this, getString(R.string.string_remote_diy_key_learning_warning), 0).show();
					}
   					
   				}); 
   			}
	}
	 
	/**
	 * 打开学码开关
	 * 1、当用户长按时，首先需要打开 学码窗口；
	 * 2、设备开始 上传学码值，
	 * 3、服务器返回 学码值
	 */
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity){
		// Set before the request goes out, so the reply is accepted by the receiver.
		isStudyGet = true ; 
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// Request type 134 carries a buffer encoded from the entity; the network service sends it
		// like any other request.
		data.setRequestType(134);
		SettingPreference settingPreference =SettingPreference.getInstance(this);
	    byte[] buffer = SwitchProtocolEncode.encodeOpenIRStudyStatus(settingPreference,keyValueEntity);
	    System.out.println("打开红外学习：==" + CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");//启动 NetworkService 发送请求
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		
		//开始学习
		View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout,null); 
	    // Shows the learning dialog, which also starts the 24 second timeout; viewId 0 is passed
	    // because this dialog has no relearn prompt.
	    showMessageDialog(getString(R.string.string_remote_diy_study_title), getString(R.string.string_remote_diy_key_learning),view,false,false,0);
	}

	/**
	 * 解析返回的学码值
	 * @param param
	 */
	private void analyseGetIRStudyResult(byte[] param){
		// Null or shorter-than-11-byte replies are ignored, leaving the learning dialog to the
		// timeout.
		if (param == null || param.length < 11){
		}else{
			System.out.println("学码返回值：=="+CommonUtil.bytesToHexString(param));
			// Local index shadows the field and walks the reply: 2-byte id, command byte,
			// parameter-length byte, 2-byte forwarder type, 2-byte device type, rows byte, 2-byte
			// key id, result byte; the payload starts at byte 12.
			int index = 0 ;
			byte[] redevIdByte = new byte[2] ;
			redevIdByte[0]  = param[index++];
			redevIdByte[1]  = param[index++];
			String redevId = CommonUtil.bytesToHexString(redevIdByte);
			
			int cmd = CommonUtil.byteToInt(param[index++]) ; 
			int param_len = CommonUtil.byteToInt(param[index++]) ; 
			
			byte[] redevice = new byte[2]; // 转发设备的类型
			redevice[0] = param[index++];
			redevice[1] = param[index++];
			int redeviceType = CommonUtil.wordToInt(redevice) ; 
			
			byte[] colsdevice = new byte[2]; // 设备类型
			colsdevice[0] = param[index++];
			colsdevice[1] = param[index++];
			int colgetdevice= CommonUtil.wordToInt(colsdevice) ; 
			
			int rows = CommonUtil.byteToInt(param[index++]) ; 
			System.out.println("rows值===="+rows);
			
			byte[] keyIdByte = new byte[2] ;  // 键值标示id
			keyIdByte[0] = param[index++];
			keyIdByte[1] = param[index++];
			int keyId = CommonUtil.wordToInt(keyIdByte);
			// Only the low bytes are compared: key 8207 is 0x200F, so any key id whose low byte is
			// 0x0F matches. On a mismatch isStudyGet is set again, so the receiver keeps waiting
			// for the right reply while the dialog and timer stay.
			if((keyId & 0xFF) != (keyValueEntity.getKeyId() & 0xFF)){
				isStudyGet = true ;
				return ;
			}
			
			int  result = CommonUtil.byteToInt(param[index++]);//0表示学习超时或者取码失败，其它表示取码成功

			//参数长度大于 8，下面的值才存在
			byte[] keyNameByte = null ;
			String keyValue = null ;
			// The payload length is param_len minus 8; param_len 20 gives 12 code bytes starting
			// at byte 12. If fewer bytes remain, the reply is dropped without a dialog change.
			if(param_len - 8 > param.length - index){
				return ;
			}
			// With param_len 8 or less there is no payload, and keyValue stays null.
			if(param_len - 8 > 0){
				keyNameByte = new byte[param_len - 8] ;
				System.arraycopy(param, index, keyNameByte, 0, param_len - 8);
				index = index + param_len - 8  ; 
				
				keyValue = CommonUtil.bytesToHexString(keyNameByte);
				System.out.println("学到的码为："+"=="+keyValue);
			}
			
			// Result 0 cancels the timeout and shows the failure dialog, which offers relearning.
			if(result == 0){ //设备端 超时 返回
				
				if(mytimer != null){
					mytimer.cancel();
					mytimer = null ; 
				}
				
				View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout,null); 
		    	showMessageDialog(getString(R.string.string_remote_diy_study_title),
											getString(R.string.string_remote_diy_learn_default),view,true,false,0);
			}else{
				//学码成功
				if(mytimer != null){
					mytimer.cancel();
					mytimer = null ; 
				}
				// Any nonzero result stores the code's hex string, possibly null, on the entity
				// before the success dialog lets the user test and confirm it.
				keyValueEntity.setKeyValue(keyValue);
				View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout,null); 
		    	showMessageDialog(getString(R.string.string_remote_diy_study_title),
											getString(R.string.string_remote_diy_learn_success),view,false,true,0);
			}
		}
	}
	
	
	/*************************************************** 红外学码功能 end *****************************************************************/
	
	
	private class NetworkServiceReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// The action is checked again even though the filter registered only this one.
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData data = (NetworkServiceRespondData)intent.getSerializableExtra("broadcast_data");
				if(data == null){
					return ;
				}
				// Only type 69 is handled, and only while a learning request is outstanding; the
				// flag is cleared before parsing, so one reply is taken per request unless the key
				// id mismatches.
				int type = data.getRespondType();
				switch(type){
				case  69: // 红外学码返回命令
						if(isStudyGet){
							isStudyGet = false ; //得到value了
							analyseGetIRStudyResult(data.getDataByteBuffer());
						}
				}
			}
		}
	}
}
