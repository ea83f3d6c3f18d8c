/*
 * Shows a grid of customizable remote buttons for one device taken from a list passed in the
 * launching intent. It sends each button's stored IR code through a network service, and lets the
 * user rename or re-learn keys. onCreate reads the list and index, binds the nineteen buttons and
 * relabels them from the database; a click looks up the button's hex code and starts the network
 * service with an encoded request. When study mode, toggled from the title button, is on, a long
 * press opens a menu leading to renaming or to learning, which sends a study request, shows a
 * waiting dialog with a timeout timer and parses the broadcast response. The fields key, keyName
 * and keyValueEntity carry the current key from the long press through to the learn result, and
 * horizontal flings restart the screen for the neighbouring list entry.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.ArrayList;
import java.util.List;

public class CustomActivity extends SherlockActivity implements
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/**
	 * Entry of mListData at index; onCreate copies its endpoint, address, cols, rows and name into
	 * fields, and every database query and encoded request uses those copies.
	 */
	private RemoteHead head;
	private ETDeviceDVD mDevice = null;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	/**
	 * Gateway serial number from preferences; it is part of every database lookup and of every
	 * entity saved here.
	 */
	private String gatewaySn = null;
	/**
	 * Set when a study request is sent; the receiver parses a type 69 response only while it is
	 * true and clears it first, so one response is handled per request unless the parser sets it
	 * again for a key id mismatch.
	 */
	private boolean isStudyGet = false;
	/**
	 * Toggled by the first option of the edit window opened from the title button; while false,
	 * onLongClick returns false and no rename or learn menu appears.
	 */
	private boolean isStudy = false; // long click to study key
	/**
	 * The single status dialog built by showMessageDialog; it is dismissed before a new one is
	 * created, so waiting, timeout, failure and success dialogs replace each other instead of
	 * stacking.
	 */
	private AlertDialog dialog = null;
	/**
	 * Key id of the button last long-pressed, set by onLongClick and onlongKeyToStudy and read
	 * later by the rename dialog; onClick uses its own local variable and leaves this field alone.
	 */
	private int key = 0;
	/**
	 * Trimmed label of the long-pressed button; it pre-fills the rename box and is shown on the
	 * key button inside the status dialogs, with "---" when null.
	 */
	private String keyName = null;
	/**
	 * Learning timeout; a new one starts with each waiting dialog and is cancelled when a result
	 * arrives, when another waiting dialog replaces it, or in onDestroy.
	 */
	private MyTimer mytimer = null;
	/**
	 * Entity for the key being renamed or learned; the parser stores the learned hex code into it,
	 * and confirm or rename saves it through the database helper.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;
	private LayoutInflater inflater = null;
	
	private Button custom_power;
	private Button custom_mute;
	private Button custom_quickforward;
	private Button custom_play;
	private Button custom_quickback;
	private Button custom_timer;
	private Button custom_upsong;
	private Button custom_pause;
	private Button custom_downsong;
	private Button custom_av;
	private Button custom_menu;
	private Button custom_stop;
	private Button custom_title;
	private Button custom_back;
	private Button custom_up;
	private Button custom_left;
	private Button custom_ok;
	private Button custom_right;
	private Button custom_down;
	
	private String address;
	private int endpoint;
	private int cols;
	private int rows;
	/**
	 * Position of this device in mListData, read from the "index" extra and moved by one by
	 * flings.
	 */
	private int index;
	/**
	 * Highest valid index, size minus one; a left fling only advances while index is below it.
	 */
	private int num;
	private String name;
	
	private List<RemoteHead> mListData  = null;
	private GestureDetector mGestureDetector;
	/**
	 * A fling counts only when the finger travels more than 50 pixels horizontally; with the
	 * velocity minimum at 0, any nonzero horizontal speed passes.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	private static final String Button = null;
	/**
	 * Root layout; its touch events go to onTouch and from there to the gesture detector.
	 */
	private LinearLayout airlayout;
	/**
	 * 接收网络服务响应
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_custom_layout);
		mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		inflater = LayoutInflater.from(this);
		SettingPreference settingPreference = SettingPreference
				.getInstance(this);
		gatewaySn = settingPreference.getPreferenceSerialNumber();
		
		Intent intent = getIntent();
		// The "list" and "index" extras are the same keys that refreshActivity writes, so every
		// remote screen it starts reads them the same way.
		mListData = (ArrayList<RemoteHead>) intent.getSerializableExtra("list");
		num = mListData.size() - 1;
		index = intent.getIntExtra("index", 0); // 初始化位置
		head = mListData.get(index); // 获取此device的参数
		endpoint =head.getEndpoint();
		address = head.getAddress();
		cols = head.getCols();
		rows = head.getRows();
		name = head.getName();

		// The activity is its own gesture listener; the detector only sees events that onTouch
		// forwards from the root layout.
		mGestureDetector = new GestureDetector(this);
		airlayout = (LinearLayout) findViewById(R.id.id_remote_custom_layout);
		airlayout.setOnTouchListener(this);
		// onDown returns false, so the detector does not claim ACTION_DOWN; making the layout
		// long-clickable lets the view itself claim the gesture, so later move and up events still
		// reach onTouch and onFling can fire.
		airlayout.setLongClickable(true);
		getViewIds();
		// Replaces layout labels with names saved earlier by the rename dialog.
		initBtnName();
		//初始化标题栏
		initTitle();

	}
	/**
	 * Shows the device name in the title bar and turns its save button into the toggle for study
	 * mode: the popup gets the current isStudy, and selecting option 0 writes the new value back.
	 */
	private void initTitle() {
		final TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName("  "+name);
		title.showSaveBtn();
		title.getSaveBtn().setText(getString(R.string.string_remote_diy_reedit));
		title.getSaveBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditCheckBoxWindow win = new EditCheckBoxWindow(
						CustomActivity.this,title.getSaveBtn(),isStudy);
				win.createAralm(new EditCheckBoxWindow.OnSetParamListener() {
					@Override
					public void setParam(int index, boolean isSelected) {
						if (index == 0) {
							isStudy = isSelected;
						}
					}
				});
				win.show();
			}
		});
	}
	

	/**
	 * Loads saved entries for this gateway, address, endpoint, remote type 10496, cols and rows;
	 * each entry stores the view id of its button, so the saved name goes straight onto that
	 * button without going through the fields.
	 */
	private void initBtnName() {
		List<RemoteDiyKeyValueEntity> list = mDataBaseHelper
				.getKeyNameFromDiyRemoteKVTable(mDataBase, gatewaySn, address,
						endpoint, 10496, cols, rows);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				RemoteDiyKeyValueEntity entity = list.get(i);
				Button btn = (Button) findViewById(entity.getViewId());
				btn.setText(entity.getKeyName());
			}
		}

	}

	/**
	 * Registers this activity as click and long-click listener for all nineteen buttons; a new
	 * button also needs a case with the same key id in onClick, onLongClick and onlongKeyToStudy,
	 * since those tables are kept separately.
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

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check keeps a second onResume from registering a second receiver; onPause
		// clears the field so the next resume registers again.
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			// Passing the permission means only broadcasters holding it can deliver to this
			// receiver.
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 程序一旦退到后台则解除对网关数据变化的接收
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops a pending timeout from building a dialog after the activity is
		// destroyed.
		if (mytimer != null) {
			mytimer.cancel();
			mytimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Button ids map to the same key ids used by both long-press tables; an id outside the
		// table leaves 0, and nothing is sent.
		int key = 0;
		switch (v.getId()) {
		// 各个按键点击事件响应
		case R.id.custom_power:
			key = 24587; 
			break;
		case R.id.custom_mute:
			key = 24589; 
			break;
		case R.id.custom_quickforward:
			key = 24595; 
			break;
		case R.id.custom_play:
			key = 24593; 
			break;
		case R.id.custom_quickback:
			key = 24591; 
			break;
		case R.id.custom_timer:
			key = 24609; 
			break;
		case R.id.custom_upsong:
			key = 24597; 
			break;
		case R.id.custom_pause:
			key = 24605; 
			break;
		case R.id.custom_downsong:
			key = 24601; 
			break;
		case R.id.custom_av:
			key = 24603; 
			break;
		case R.id.custom_menu:
			key = 24611; 
			break;
		case R.id.custom_stop:
			key = 24599; 
			break;
		case R.id.custom_title:
			key = 24607; 
			break;
		case R.id.custom_back:
			key = 24613; 
			break;
		case R.id.custom_up:
			key = 24579; 
			break;
		case R.id.custom_left:
			key = 24577; 
			break;
		case R.id.custom_ok:
			key = 24581;
			break;
		case R.id.custom_right:
			key = 24585; 
			break;
		case R.id.custom_down:
			key = 24583; 
			break;			
		default:
			break;
		}
		if (key != 0) {
			try {
				// Reads the hex code saved for this key under the current device fields and
				// converts it to bytes; when the conversion gives null, for example because no
				// code was learned, no request is started.
				String dbValue = mDataBaseHelper
						.getKeyValueFromDiyRemoteKVTable(mDataBase, gatewaySn,
								key, address, endpoint, 10496, cols, rows);
				byte[] keyValue = CommonUtil.hexStringToBytes(dbValue);
				if (keyValue != null && keyValue != null) {
					NetworkServiceRequestData data = new NetworkServiceRequestData();
					// Request type 32 is also what the test button in the success dialog sends, so
					// a tested code and a clicked code travel the same way.
					data.setRequestType(32);
					SettingPreference settingPreference = SettingPreference
							.getInstance(this);
					byte[] buffer = SwitchProtocolEncode
							.encodeQuerySelfMotionPower(settingPreference,
									address, endpoint, keyValue);
					data.setDataBuffer(buffer);
					// The request reaches the network service as the Serializable extra
					// "request_data" on this start action; the result, if any, comes back as a
					// broadcast handled by the receiver.
					Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
					Bundle bundle = new Bundle();
					bundle.putSerializable("request_data", data);
					intent.putExtras(bundle);
					startService(intent);
				}
			} catch (Exception e) {
				// Any exception from the lookup, conversion or encoding is printed and the click
				// is dropped.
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

		// 向左滑动
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (index >= 0 && index <num) {
				int position = index + 1; 
				refreshActivity(position);
			}
		}
		// 向右滑动
		else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (index > 0 && index <= num) {
				int position = index - 1;
				refreshActivity(position);
			}
		}

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, which decides whether this listener consumes the event or
		// leaves it to the layout.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Starts the screen matching the type of the entry at position, passing the whole list and the
	 * new index, then finishes this one; head is replaced before the switch, so for a type without
	 * a case this screen stays open while head points at the new entry and address, endpoint, cols
	 * and rows still hold the old one.
	 */
	public void refreshActivity(int position) {
		// 根据id获取配置参数
		head = mListData.get(position);
		switch (head.getType()) {
		case 49152:
			Intent intent0 = new Intent(Intent.ACTION_VIEW);
			intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent0.setClassName(this, AirActivity.class.getName());
		
			Bundle bundle0 = new Bundle();
			bundle0.putSerializable("list", (Serializable) mListData);
			intent0.putExtras(bundle0);
			intent0.putExtra( "index", position );
			
			startActivity(intent0);
            finish();
			break;
		case 40960:
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setClassName(this, PJTActivity.class.getName());
		
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("list", (Serializable) mListData);
			intent1.putExtras(bundle1);
			intent1.putExtra( "index", position );
			
			startActivity(intent1);
			finish();
			break;
		case 32768:
			Intent intent2 = new Intent(Intent.ACTION_VIEW);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setClassName(this, FansActivity.class.getName());
		
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("list", (Serializable) mListData);
			intent2.putExtras(bundle2);
			intent2.putExtra( "index", position );
			
			startActivity(intent2);
			finish();
			break;
		case 24576:
			Intent intent3 = new Intent(Intent.ACTION_VIEW);
			intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.setClassName(this, DVDActivity.class.getName());
		
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("list", (Serializable) mListData);
			intent3.putExtras(bundle3);
			intent3.putExtra( "index", position );
			
			startActivity(intent3);
			finish();
			break;
		// Type 10496 routes back to this class and is the remote type used in every database call
		// here.
		case 10496:
			Intent intent4 = new Intent(Intent.ACTION_VIEW);
			intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent4.setClassName(this, CustomActivity.class.getName());
		
			Bundle bundle4 = new Bundle();
			bundle4.putSerializable("list", (Serializable) mListData);
			intent4.putExtras(bundle4);
			intent4.putExtra( "index", position );
			
			startActivity(intent4);
			finish();
			break;
		case 16384:
			Intent intent5 = new Intent(Intent.ACTION_VIEW);
			intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent5.setClassName(this, STBActivity.class.getName());
		
			Bundle bundle5 = new Bundle();
			bundle5.putSerializable("list", (Serializable) mListData);
			intent5.putExtras(bundle5);
			intent5.putExtra( "index", position );
			
			startActivity(intent5);
			finish();
			break;
		case 8192:
			Intent intent6 = new Intent(Intent.ACTION_VIEW);
			intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent6.setClassName(this, TVActivity.class.getName());
		
			Bundle bundle6 = new Bundle();
			bundle6.putSerializable("list", (Serializable) mListData);
			intent6.putExtras(bundle6);
			intent6.putExtra( "index", position );
			
			startActivity(intent6);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Only in study mode; returning true consumes the press so onClick does not also send the
	 * key's code, while returning false lets the normal click follow.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (isStudy) {
			keyName = null;
			key = 0;
			// Kept final so the menu callback can pass it on to rename or re-learn.
			final int viewid = v.getId();
			switch (v.getId()) {
			// 各个按键点击事件响应
			case R.id.custom_power:
				key = 24587; 
				keyName = custom_power.getText().toString().trim();
				break;
			case R.id.custom_mute:
				key = 24589; 
				keyName = custom_mute.getText().toString().trim();
				break;
			case R.id.custom_quickforward:
				key = 24595; 
				keyName = custom_quickforward.getText().toString().trim();
				break;
			case R.id.custom_play:
				key = 24593; 
				keyName = custom_play.getText().toString().trim();
				break;
			case R.id.custom_quickback:
				key = 24591; 
				keyName = custom_quickback.getText().toString().trim();
				break;
			case R.id.custom_timer:
				key = 24609; 
				keyName = custom_timer.getText().toString().trim();
				break;
			case R.id.custom_upsong:
				key = 24597; 
				keyName = custom_upsong.getText().toString().trim();
				break;
			case R.id.custom_pause:
				key = 24605; 
				keyName = custom_pause.getText().toString().trim();
				break;
			case R.id.custom_downsong:
				key = 24601; 
				keyName = custom_downsong.getText().toString().trim();
				break;
			case R.id.custom_av:
				key = 24603; 
				keyName = custom_av.getText().toString().trim();
				break;
			case R.id.custom_menu:
				key = 24611; 
				keyName = custom_menu.getText().toString().trim();
				break;
			case R.id.custom_stop:
				key = 24599; 
				keyName = custom_stop.getText().toString().trim();
				break;
			case R.id.custom_title:
				key = 24607; 
				keyName = custom_title.getText().toString().trim();
				break;
			case R.id.custom_back:
				key = 24613; 
				keyName = custom_back.getText().toString().trim();
				break;
			case R.id.custom_up:
				key = 24579; 
				keyName = custom_up.getText().toString().trim();
				break;
			case R.id.custom_left:
				key = 24577; 
				keyName = custom_left.getText().toString().trim();
				break;
			case R.id.custom_ok:
				key = 24581;
				keyName = custom_ok.getText().toString().trim();
				break;
			case R.id.custom_right:
				key = 24585; 
				keyName = custom_right.getText().toString().trim();
				break;
			case R.id.custom_down:
				key = 24583; 
				keyName = custom_down.getText().toString().trim();
				break;
			default:
				break;
			}
			// Only ids outside the table leave key at 0 and show the failure toast.
			if (key == 0) {
				Toast.makeText(this, "键值获取失败！", Toast.LENGTH_SHORT)
						.show();
			} else {
				showSelectItem(viewid);
			}
			return true;
		}
		return false;
	}

	/**
	 * Menu item 0 renames the button; item 1 opens a plain confirmation dialog with no view whose
	 * confirm button calls onlongKeyToStudy for the same button.
	 */
	private void showSelectItem(final int viewid) {
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setTitle(name);
		builder.setItems(R.array.remote_diy_custom_longclick_menu,
 
		new DialogInterface.OnClickListener() {
 
			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					reBtnName(viewid);
					break;
				case 1:
					System.out.println("按键id1=="+viewid);
					showMessageDialog(
							getString(R.string.string_remote_diy_study_title),
							getString(R.string.string_remote_diy_restudy_replace_tips),
							null, false, false, viewid);
					break;
				default:
					break;
				}
			}
 
		});
 
		builder.show();
	}

	/**
	 * 修改按键名称
	 */
	private void reBtnName(final int viewId) {
		// Pre-filled with the label taken on long press, with the cursor placed after its last
		// character.
		final EditText inputServer = new EditText(this);
		inputServer.setGravity(Gravity.TOP);
		inputServer.setText(keyName);
		inputServer.setSelection(keyName.length());
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(
				R.color.alertex_dlg_edit_text_color));
		inputServer
				.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setTitle(keyName);
		builder.setIcon(null);
		builder.setView(inputServer);

		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String inputName = inputServer.getText().toString()
								.trim();
						dialog.dismiss();
						// Each character outside 0x00-0xFF is counted as three, so the limit of 21
						// allows for example 21 ASCII characters or 7 wide ones; "abc" plus three
						// wide characters counts 12 and passes.
						String str = inputName
								.replaceAll("[^\\x00-\\xff]", "***");
						if (str.length() <= 21) {
							Button custom = (Button) findViewById(viewId);
							custom.setText(inputName);
							// Built from the current key id and view id; copying the stored code
							// when one exists means saving the new name keeps the learned code
							// with it.
							keyValueEntity = new RemoteDiyKeyValueEntity();
							keyValueEntity.setGatewaySn(gatewaySn);
							keyValueEntity.setAddress(address);
							keyValueEntity.setEndpoint(endpoint);
							keyValueEntity.setDeviceType(6);
							keyValueEntity.setKeyId(key);
							keyValueEntity.setKeyName(inputName);
							keyValueEntity.setRemoteType(10496);
							keyValueEntity.setCols(cols);
							keyValueEntity.setRows(rows);
							keyValueEntity.setViewId(viewId);
							String dbValue = mDataBaseHelper
									.getKeyValueFromDiyRemoteKVTable(
											mDataBase, gatewaySn, key, address,
											endpoint, 10496, cols,
											rows);
							if (dbValue != null) {
								keyValueEntity.setKeyValue(dbValue);
							}
							if (keyValueEntity != null) {
								mDataBaseHelper.saveDiyRemote(mDataBase,
										keyValueEntity);
							}
						} else {
							Toast.makeText(
									CustomActivity.this,
									getString(R.string.str_name_too_long),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder.show();
	}

	/**
	 * 打开网关学习状态请求
	 */
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity) {
		// Set before the request goes out so the receiver parses the reply that comes back.
		isStudyGet = true;
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(134);
		SettingPreference settingPreference = SettingPreference
				.getInstance(this);
		byte[] buffer = SwitchProtocolEncode
				.encodeOpenIRStudyStatus(settingPreference, keyValueEntity);
		System.out.println("打开红外学习：=="+CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		// With a view, both flags false and button id 0, showMessageDialog shows the waiting state
		// and starts the 24 second timeout.
		View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout,
				null);
		showMessageDialog(getString(R.string.string_remote_diy_study_title),
				getString(R.string.string_remote_diy_key_learning), view,
				false, false, 0);
	}

	/**
	 * 长按键，启动自定义学习
	 * 
	 * @param btnId
	 *            ，长按按键的id
	 */
	public void onlongKeyToStudy(int btnId) {
		// Cleared first so an id missing from the table shows the failure toast instead of reusing
		// the previous key; this path runs from the confirm button of the re-learn dialog.
		key = 0;
		keyName = null;

		switch (btnId) {
		// 各个按键长按响应强学
		case R.id.custom_power:
			key = 24587; 
			keyName = custom_power.getText().toString().trim();
			break;
		case R.id.custom_mute:
			key = 24589; 
			keyName = custom_mute.getText().toString().trim();
			break;
		case R.id.custom_quickforward:
			key = 24595; 
			keyName = custom_quickforward.getText().toString().trim();
			break;
		case R.id.custom_play:
			key = 24593; 
			keyName = custom_play.getText().toString().trim();
			break;
		case R.id.custom_quickback:
			key = 24591; 
			keyName = custom_quickback.getText().toString().trim();
			break;
		case R.id.custom_timer:
			key = 24609; 
			keyName = custom_timer.getText().toString().trim();
			break;
		case R.id.custom_upsong:
			key = 24597; 
			keyName = custom_upsong.getText().toString().trim();
			break;
		case R.id.custom_pause:
			key = 24605; 
			keyName = custom_pause.getText().toString().trim();
			break;
		case R.id.custom_downsong:
			key = 24601; 
			keyName = custom_downsong.getText().toString().trim();
			break;
		case R.id.custom_av:
			key = 24603; 
			keyName = custom_av.getText().toString().trim();
			break;
		case R.id.custom_menu:
			key = 24611; 
			keyName = custom_menu.getText().toString().trim();
			break;
		case R.id.custom_stop:
			key = 24599; 
			keyName = custom_stop.getText().toString().trim();
			break;
		case R.id.custom_title:
			key = 24607; 
			keyName = custom_title.getText().toString().trim();
			break;
		case R.id.custom_back:
			key = 24613; 
			keyName = custom_back.getText().toString().trim();
			break;
		case R.id.custom_up:
			key = 24579; 
			keyName = custom_up.getText().toString().trim();
			break;
		case R.id.custom_left:
			key = 24577; 
			keyName = custom_left.getText().toString().trim();
			break;
		case R.id.custom_ok:
			key = 24581;
			keyName = custom_ok.getText().toString().trim();
			break;
		case R.id.custom_right:
			key = 24585; 
			keyName = custom_right.getText().toString().trim();
			break;
		case R.id.custom_down:
			key = 24583; 
			keyName = custom_down.getText().toString().trim();
			break;
	
		default:
			break;
		}

		if (key == 0) {
			Toast.makeText(CustomActivity.this, "键值获取失败！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 生成新的学习添加数据对象，准备发起自定义学习
			keyValueEntity = new RemoteDiyKeyValueEntity();
			keyValueEntity.setGatewaySn(gatewaySn);
			keyValueEntity.setAddress(address);
			keyValueEntity.setEndpoint(endpoint);
			// Device type 6 and remote type 10496 match what the rename dialog saves, so both
			// paths write entries the lookups here find.
			keyValueEntity.setDeviceType(6);
			keyValueEntity.setKeyId(key);
			keyValueEntity.setKeyName(keyName);
			keyValueEntity.setRemoteType(10496);
			keyValueEntity.setCols(cols);
			keyValueEntity.setRows(rows);
			keyValueEntity.setViewId(btnId);
			openIRStudyStatus(keyValueEntity);
		}
	}

	/**
	 * 学习状态提示框
	 */
	private void showMessageDialog(String title, String message, View view,
			final boolean isDefault, final boolean isSuccess,final int btnId) {
		// With a view the flags pick one of three states: both false is waiting, isDefault is
		// timeout or failure, isSuccess is a learned code; without a view it is the plain re-learn
		// confirmation that calls onlongKeyToStudy with btnId.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setIcon(null);
		builder.setTitle(title);
		if (view != null) {

			final Button btn = (Button) view.findViewById(R.id.dialog_tv_key);
			final TextView content = (TextView) view
					.findViewById(R.id.dialog_show_content);
			if (keyName != null) {
				btn.setText(keyName);
			} else {
				btn.setText("---");
			}
			if (message != null && !message.equals("")) {
				content.setText(message);
			} else {
				content.setText("---");
			}
			builder.setView(view);
			// Back and outside taps cannot close it; the user leaves through its buttons, and the
			// waiting button is changed below so it stays open.
			builder.setCancelable(false);
			if (!isDefault && !isSuccess) {
				// Placeholder for the waiting state; its listener is replaced after show so
				// pressing it only warns.
				builder.setPositiveButton(
						getString(R.string.string_remote_diy_learning_tips),
						null);
			}
			// Failure state: the key button is disabled, and the user can close the dialog or send
			// the same entity for study again.
			if (isDefault) {
				btn.setBackgroundResource(R.drawable.remote_curtain_btn_normal_bg);
				btn.setEnabled(false);

				builder.setPositiveButton(
						getString(R.string.string_remote_diy_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.setNegativeButton(
						getString(R.string.string_remote_diy_learn_again),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								openIRStudyStatus(keyValueEntity);
							}
						});
			}
			// Success state: tapping the key button sends the just-learned code as a test before
			// anything is saved.
			if (isSuccess) {
				btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btn.setEnabled(true);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						data.setRequestType(32);
						SettingPreference settingPreference = SettingPreference
								.getInstance(CustomActivity.this);
						byte[] keyValue = CommonUtil
								.hexStringToBytes(keyValueEntity.getKeyValue());
						byte[] buffer = SwitchProtocolEncode
								.encodeQuerySelfMotionPower(settingPreference,
										address, endpoint, keyValue);
						System.out.println("测试的红外编码==="+keyValue);
						System.out.println("测试发送值==="+CommonUtil.bytesToHexString(buffer));
						data.setDataBuffer(buffer);
						Intent intent = new Intent(
								"com.mitano.fss.microfamily.network.networkservice.start");
						Bundle bundle = new Bundle();
						bundle.putSerializable("request_data",
								data);
						intent.putExtras(bundle);
						startService(intent);
					}
				});
				builder.setPositiveButton(
						getString(R.string.string_remote_diy_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Saving needs a learned code; a success reply with no code bytes
								// leaves the value null and this button only closes the dialog.
								if (keyValueEntity != null
										&& keyValueEntity.getKeyValue() != null) {
									mDataBaseHelper.saveDiyRemote(mDataBase,
											keyValueEntity);
								}
							}
						});
				builder.setNegativeButton(
						getString(R.string.string_remote_diy_learn_again),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								openIRStudyStatus(keyValueEntity);
							}
						});
			}
		} else {
			builder.setMessage(message);
			if (title != null) {
				builder.setPositiveButton(
						getString(R.string.string_remote_diy_restudy_replace_tips),
						null);

				builder.setPositiveButton(
						getString(R.string.string_remote_diy_restudy_replace_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.setNegativeButton(
						getString(R.string.string_remote_diy_restudy_replace_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								onlongKeyToStudy(btnId);
							}
						});
			}
		}

		// Stored in the field so the next call can dismiss it first.
		dialog = builder.create();
		dialog.show();
		// Only the waiting state starts a timer; after 24000 ms it rebuilds the dialog in the
		// failure state with the same btnId unless a result cancels it first.
		if (view != null && !isDefault && !isSuccess) {
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			if (mytimer == null) {
				mytimer = new MyTimer();
				mytimer.schedule(new MyTimer.MyTimerTaskListener() {

					@Override
					public void runTask() {
						View view = inflater.inflate(
								R.layout.remote_diy_dialog_show_layout, null);
						showMessageDialog(
								getString(R.string.string_remote_diy_study_title),
								getString(R.string.string_remote_diy_learn_timeout),
								view, true, false, btnId);
					}
				}, 24000);
			}
			// The button is fetched after show, and the new listener replaces the default dismiss,
			// so pressing it shows a toast while the dialog remains.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				Toast.makeText(CustomActivity.this, getString(R.string.string_remote_diy_key_learning_warning), Toast.LENGTH_SHORT).show();
				}
			});

		}
	}
	/**
	 * 接收广播，并处理响应结果
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equalsIgnoreCase(
							"android.intent.action.network_service_response")) {
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent
						.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
				switch (type) {
				// Type 69 carries the study result; it is ignored unless a study request is
				// outstanding.
				case 69:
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

	/**
	 * 解析红外学习数据
	 */
	private void analyseGetIRStudyResult(byte[] buffer) {
		// The header up to the status byte is exactly 12 bytes: address 2, endpoint 1, data size
		// 1, device type 2, cols 2, rows 1, key id 2, status 1; anything shorter is dropped.
		if (buffer == null || buffer.length < 12) {
			return;
		}
		System.out.println("学码返回值：=="+CommonUtil.bytesToHexString(buffer));
		// Only key id, status and the code bytes affect what follows. The other header fields are
		// read to advance pos.
		int pos = 0;
		byte[] address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];

		String str_address = CommonUtil.bytesToHexString(address);

		byte endpoint = buffer[pos++];
		int endpoint_hi = CommonUtil.byteToInt(endpoint);

		byte dataSize = buffer[pos++];
		int dataSize_hi = CommonUtil.byteToInt(dataSize);

		byte[] redevice = new byte[2];
		redevice[0] = buffer[pos++];
		redevice[1] = buffer[pos++];
		int devicetype = CommonUtil.wordToInt(redevice);
		byte[] colsdevice = new byte[2];
		colsdevice[0] = buffer[pos++];
		colsdevice[1] = buffer[pos++];
		int colsdev = CommonUtil.wordToInt(colsdevice);
		byte rowdevice = buffer[pos++];
		
		int rows = CommonUtil.byteToInt(rowdevice);
		System.out.println("rows值===="+rows);
		byte[] keyIdByte = new byte[2];
		keyIdByte[0] = buffer[pos++];
		keyIdByte[1] = buffer[pos++];
		int keyCode = CommonUtil.wordToInt(keyIdByte);
		// Only the low bytes of the two ids are compared; on a mismatch the flag is set again so a
		// later reply for the right key is still parsed.
		if ((keyCode & 0xFF) != (keyValueEntity.getKeyId() & 0xFF)) {
			isStudyGet = true;
			return;
		}
		byte status = buffer[pos++];
		int status_hi = CommonUtil.byteToInt(status);

		// Data size counts 8 bytes besides the code, so a size of 20 means 12 code bytes follow
		// the status; if fewer remain the reply is dropped, leaving the timer to show the timeout.
		int codeSize = dataSize_hi - 8;
		if (codeSize > buffer.length - pos) {
			return;
		}
		String strKey = null;
		if (codeSize > 0) {
			byte[] keyDataByte = new byte[codeSize];
			System.arraycopy(buffer, pos, keyDataByte, 0, codeSize);
			strKey = CommonUtil.bytesToHexString(keyDataByte);
			pos = pos + codeSize + 4;
			System.out.println("学到的码为：=="+strKey);
		}

		if (status_hi == 0) {
			// 网关返回学习失败，此处对学习的信息不做其他的操作，打开提示ui，提示用户操作。
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			View view = inflater.inflate(
					R.layout.remote_diy_dialog_show_layout, null);
			showMessageDialog(
					getString(R.string.string_remote_diy_study_title),
					getString(R.string.string_remote_diy_learn_default), view,
					true, false, 0);
		} else {
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			// Stores the hex code for the test button and for saving on confirm; a zero or
			// negative code size stores null here.
			keyValueEntity.setKeyValue(strKey);
			View view = inflater.inflate(
					R.layout.remote_diy_dialog_show_layout, null);
			showMessageDialog(
					getString(R.string.string_remote_diy_study_title),
					getString(R.string.string_remote_diy_learn_success), view,
					false, true, 0);
		}
	}
}
