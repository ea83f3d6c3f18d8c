/*
 * Shows a projector remote screen for one entry of a RemoteHead list passed in the launching
 * Intent, and turns each button tap into an infrared send request handed to a network service. Key
 * bytes come from the ETDevicePJT code table, or, when the entry's rows is 255, from a learned hex
 * string stored in the database for a custom remote. A horizontal fling on the layout moves to the
 * neighbouring list entry by starting the activity that matches that entry's type and finishing
 * this one. In study mode a long press leads to relearning a key: a request opens learning on the
 * device, a waiting dialog runs a 24 second timeout, and NetworkServiceReceiver, registered only
 * between onResume and onPause, passes the learning reply to a parser that offers to test, save or
 * relearn the code.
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
import com.mitano.fss.microfamily.remote.etclass.ETDevicePJT;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as its own click, long-click, touch and gesture listener, so every button and the root
 * layout route into the methods of this class.
 */
public class PJTActivity extends SherlockActivity implements OnClickListener,
		OnLongClickListener, OnTouchListener, OnGestureListener {

	/**
	 * A fling changes page only when the finger travels more than 50 pixels horizontally; with a
	 * minimum velocity of 0, any nonzero horizontal speed passes.
	 */
	private final static int FLING_MIN_DISTANCE = 50, FLING_MIN_VELOCITY = 0;

	private LinearLayout airlayout;
	private GestureDetector mGestureDetector;
	private int rows; // 设备类型
	private int cols; // 设备子类型
	private String name; // 设备名称
	/**
	 * Entries passed in by the caller; index selects the current one and flings move through it by
	 * position.
	 */
	private List<RemoteHead> mListData = null;
	private ETDevicePJT mDevice = null;
	/**
	 * num holds the last valid position, size minus 1, so a list of 5 entries gives num 4 and
	 * flings stay within positions 0 to 4.
	 */
	private int index, num; // 当前界面的索引和list数组的大小
	private RemoteHead head;
	/**
	 * address and endpoint identify the target device and are encoded into every send and learning
	 * request.
	 */
	private String address;
	private int endpoint;
	/**
	 * True when rows is 255; key codes then come from the database and mDevice stays null.
	 */
	private boolean isDiyRemote = false;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	private String gatewaySn = null;
	/**
	 * Set when a learning request is sent and cleared by the receiver when a type 69 reply
	 * arrives, so only replies that are awaited get parsed.
	 */
	private boolean isStudyGet = false;
	/**
	 * Toggled only through the window opened from the title bar button, which exists only for
	 * custom remotes; onLongClick reads it.
	 */
	private boolean isStudy = false; // 是否开启学习状态
	/**
	 * The dialog on screen; showMessageDialog dismisses it before building the next one, and
	 * onDestroy dismisses it.
	 */
	private AlertDialog dialog = null;
	/**
	 * key and keyName describe the key being learned; onlongKeyToStudy sets them and the learning
	 * dialog shows keyName on its key button.
	 */
	private int key = 0;
	private String keyName = null;
	/**
	 * Learning timeout timer; it is cancelled when a reply is parsed, when a new waiting dialog
	 * starts, and in onDestroy.
	 */
	private MyTimer mytimer = null;
	/**
	 * Key under study: filled with the learned hex code on success, sent by the test button and
	 * saved on confirm.
	 */
	private RemoteDiyKeyValueEntity keyValueEntity = null;
	private LayoutInflater inflater = null;
	/**
	 * Non-null only while registered, which lets onResume and onPause pair registration and
	 * unregistration.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_pjt_layout);
		mDataBaseHelper = new DataBaseHelper(this);
		// One open database handle serves both the key lookup in onClick and the save after a
		// successful learn.
		mDataBase = mDataBaseHelper.getDatabase();
		inflater = LayoutInflater.from(this);
		gatewaySn = SettingPreference.getInstance(this)
				.getPreferenceSerialNumber();
		// The launching Intent must carry a list extra and a valid index; the entry at that index
		// supplies the device address, endpoint, type pair and title name.
		Intent intent = this.getIntent();
		// 获取传递的值
		mListData = (List<RemoteHead>) intent.getSerializableExtra("list");
		num = mListData.size() - 1;
		index = intent.getIntExtra("index", 0);
		head = mListData.get(index);
		endpoint = head.getEndpoint();
		address = head.getAddress();
		cols = head.getCols();
		rows = head.getRows();
		name = head.getName();
		// rows 为 255 表示自定义遥控器
		if (rows == 255) {
			this.isDiyRemote = true;
		} else {
			mDevice = new ETDevicePJT(rows, cols);
			this.isDiyRemote = false;
		}
		// Touches on the layout reach this detector through onTouch; making the layout
		// long-clickable lets it take the whole touch sequence, so the detector sees the move and
		// up events a fling needs.
		mGestureDetector = new GestureDetector(this);
		airlayout = (LinearLayout) findViewById(R.id.id_remote_pjt_layout);
		airlayout.setOnTouchListener(this);
		airlayout.setLongClickable(true);
		// Every button gets both listeners: a tap sends its code through onClick, and a long press
		// may start relearning through onLongClick.
		Button pjt_power_on = (Button) findViewById(R.id.pjt_power_on);
		pjt_power_on.setOnClickListener(this);
		pjt_power_on.setOnLongClickListener(this);
		Button pjt_power_off = (Button) findViewById(R.id.pjt_power_off);
		pjt_power_off.setOnClickListener(this);
		pjt_power_off.setOnLongClickListener(this);
		Button pjt_computer = (Button) findViewById(R.id.pjt_computer);
		pjt_computer.setOnClickListener(this);
		pjt_computer.setOnLongClickListener(this);
		Button pjt_video = (Button) findViewById(R.id.pjt_video);
		pjt_video.setOnClickListener(this);
		pjt_video.setOnLongClickListener(this);
		Button pjt_sign = (Button) findViewById(R.id.pjt_sign);
		pjt_sign.setOnClickListener(this);
		pjt_sign.setOnLongClickListener(this);
		Button pjt_zoomadd = (Button) findViewById(R.id.pjt_zoomadd);
		pjt_zoomadd.setOnClickListener(this);
		pjt_zoomadd.setOnLongClickListener(this);
		Button pjt_zoomsub = (Button) findViewById(R.id.pjt_zoomsub);
		pjt_zoomsub.setOnClickListener(this);
		pjt_zoomsub.setOnLongClickListener(this);
		Button pjt_pictureadd = (Button) findViewById(R.id.pjt_pictureadd);
		pjt_pictureadd.setOnClickListener(this);
		pjt_pictureadd.setOnLongClickListener(this);
		Button pjt_picturesub = (Button) findViewById(R.id.pjt_picturesub);
		pjt_picturesub.setOnClickListener(this);
		pjt_picturesub.setOnLongClickListener(this);
		Button pjt_brightness = (Button) findViewById(R.id.pjt_brightness);
		pjt_brightness.setOnClickListener(this);
		pjt_brightness.setOnLongClickListener(this);
		Button pjt_exit = (Button) findViewById(R.id.pjt_exit);
		pjt_exit.setOnClickListener(this);
		pjt_exit.setOnLongClickListener(this);
		Button pjt_menu = (Button) findViewById(R.id.pjt_menu);
		pjt_menu.setOnClickListener(this);
		pjt_menu.setOnLongClickListener(this);
		Button pjt_pause = (Button) findViewById(R.id.pjt_pause);
		pjt_pause.setOnClickListener(this);
		pjt_pause.setOnLongClickListener(this);
		Button pjt_mute = (Button) findViewById(R.id.pjt_mute);
		pjt_mute.setOnClickListener(this);
		pjt_mute.setOnLongClickListener(this);
		Button pjt_voladd = (Button) findViewById(R.id.pjt_voladd);
		pjt_voladd.setOnClickListener(this);
		pjt_voladd.setOnLongClickListener(this);
		Button pjt_volsub = (Button) findViewById(R.id.pjt_volsub);
		pjt_volsub.setOnClickListener(this);
		pjt_volsub.setOnLongClickListener(this);
		Button pjt_auto = (Button) findViewById(R.id.pjt_auto);
		pjt_auto.setOnClickListener(this);
		pjt_auto.setOnLongClickListener(this);
		Button pjt_up = (Button) findViewById(R.id.pjt_up);
		pjt_up.setOnClickListener(this);
		pjt_up.setOnLongClickListener(this);
		Button pjt_down = (Button) findViewById(R.id.pjt_down);
		pjt_down.setOnClickListener(this);
		pjt_down.setOnLongClickListener(this);
		Button pjt_left = (Button) findViewById(R.id.pjt_left);
		pjt_left.setOnClickListener(this);
		pjt_left.setOnLongClickListener(this);
		Button pjt_riht = (Button) findViewById(R.id.pjt_right);
		pjt_riht.setOnClickListener(this);
		pjt_riht.setOnLongClickListener(this);
		Button pjt_ok = (Button) findViewById(R.id.pjt_ok);
		pjt_ok.setOnClickListener(this);
		pjt_ok.setOnLongClickListener(this);
		// Runs last because the title reads name and isDiyRemote, which are set above.
		initTitle();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		final TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		// 设置标题
		title.setTitleName("  " + this.name);
		// Only custom remotes get the reedit button; it opens an EditCheckBoxWindow seeded with
		// the current study flag.
		if (isDiyRemote) {
			title.showSaveBtn();
			title.getSaveBtn().setText(
					this.getString(R.string.string_remote_diy_reedit));
			title.getSaveBtn().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					EditCheckBoxWindow win = new EditCheckBoxWindow(
							PJTActivity.this, title.getSaveBtn(), isStudy);
					win.createAralm(new OnSetParamListener() {

						@Override
						public void setParam(int type, boolean isSelected) {
							// Type 0 is the only option handled; it switches study mode, which
							// decides whether a long press offers relearning.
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

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check prevents registering twice; the filter requires the broadcaster to hold
		// the NETWORK_SERVICE_RESPONSE permission.
		if (mNetworkReceiver == null) {
			this.mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			this.registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering on pause means learning replies that arrive while the screen is hidden are
		// not received.
		if (this.mNetworkReceiver != null) {
			this.unregisterReceiver(this.mNetworkReceiver);
			this.mNetworkReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer keeps a pending timeout from opening a dialog after the activity is
		// gone.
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

	/**
	 * Maps the tapped button to a key id, looks up its code bytes and asks the network service to
	 * send them; onlongKeyToStudy uses the same id table.
	 */
	@Override
	public void onClick(View v) {
		// 0 marks a view with no key, in which case nothing is sent.
		int key = 0;
		switch (v.getId()) {
		case R.id.pjt_power_on:
			key = 40961;
			break;
		case R.id.pjt_computer:
			key = 40965;
			break;
		case R.id.pjt_video:
			key = 40967;
			break;
		case R.id.pjt_sign:
			key = 40969;
			break;
		case R.id.pjt_brightness:
			key = 41003;
			break;
		case R.id.pjt_zoomadd:
			key = 40971;
			break;
		case R.id.pjt_zoomsub:
			key = 40973;
			break;
		case R.id.pjt_pictureadd:
			key = 40975;
			break;
		case R.id.pjt_picturesub:
			key = 40977;
			break;
		case R.id.pjt_auto:
			key = 40999;
			break;
		case R.id.pjt_exit:
			key = 40991;
			break;
		case R.id.pjt_menu:
			key = 40979;
			break;
		case R.id.pjt_pause:
			key = 41001;
			break;
		case R.id.pjt_mute:
			key = 40997;
			break;
		case R.id.pjt_voladd:
			key = 40993;
			break;
		case R.id.pjt_volsub:
			key = 40995;
			break;
		case R.id.pjt_power_off:
			key = 40963;
			break;
		case R.id.pjt_up:
			key = 40983;
			break;
		case R.id.pjt_left:
			key = 40985;
			break;
		case R.id.pjt_ok:
			key = 40981;
			break;
		case R.id.pjt_right:
			key = 40987;
			break;
		case R.id.pjt_down:
			key = 40989;
			break;
		default:
			break;
		}
		if (key != 0) {
			// Any exception from lookup or encoding is caught and printed, so a failed key leaves
			// the screen running.
			try {
				byte[] keyValue = null;
				// Built-in remotes take bytes from ETDevicePJT; custom remotes read the hex string
				// stored for this gateway, key id, address, endpoint, remote type 40960, cols and
				// rows, then convert it to bytes.
				if (!isDiyRemote) {
					keyValue = mDevice.GetKeyValue(key);
				} else {
					keyValue = CommonUtil
							.hexStringToBytes(mDataBaseHelper
									.getKeyValueFromDiyRemoteKVTable(mDataBase,
											gatewaySn, key, address, endpoint,
											40960,
											cols, rows));
				}
				// A null code sends nothing.
				if (keyValue != null) {
					if (keyValue == null) {
						return;
					}
					NetworkServiceRequestData data = new NetworkServiceRequestData();
					// Request type 32 with a buffer from encodeQuerySelfMotionPower is the same
					// send the learning dialog's test button uses.
					data.setRequestType(32);
					SettingPreference settingPreference = SettingPreference
							.getInstance(this);
					byte[] buffer = null;
					buffer = SwitchProtocolEncode.encodeQuerySelfMotionPower(
							settingPreference, address, endpoint, keyValue);
					data.setDataBuffer(buffer);
					// The request reaches the network service through a start intent carrying the
					// data under the request_data key.
					Intent intent = new Intent(
							"com.mitano.fss.microfamily.network.networkservice.start");
					Bundle bundle = new Bundle();
					bundle.putSerializable("request_data", data);
					intent.putExtras(bundle);
					this.startService(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only onFling matters here; the other gesture callbacks do nothing and return false.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A left fling moves to the next entry unless already at num, the last; for example index
		// 2 with num 4 calls refreshActivity(3), while index 4 stays put.
		if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (index >= 0 && index < num) {
				this.refreshActivity(index + 1);
			}
		} else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// A right fling moves back one entry unless already at position 0.
			if (index > 0 && index <= num) {
				this.refreshActivity(index - 1);
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// The detector's result is returned as the touch's handled flag.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Opens the screen for the entry at the given position, chosen by its type, and passes the
	 * whole list with the new index so that screen can fling on; type 40960 reopens this activity
	 * for the new entry, and an unknown type opens nothing.
	 */
	public void refreshActivity(int index) {
		this.head = mListData.get(index);
		switch (head.getType()) {
		case 32768:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// finish() after each start makes a fling replace this screen rather than stacking one
			// screen per fling.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(this, FansActivity.class.getName());
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", index);
			startActivity(intent);
			this.finish();
			break;
		case 24576:
			Intent intent2 = new Intent(Intent.ACTION_VIEW);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setClassName(this, DVDActivity.class.getName());
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("list", (Serializable) mListData);
			intent2.putExtras(bundle2);
			intent2.putExtra("index", index);
			startActivity(intent2);
			this.finish();
			break;
		case 49152:
			Intent intent3 = new Intent(Intent.ACTION_VIEW);
			intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.setClassName(this, AirActivity.class.getName());
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("list", (Serializable) mListData);
			intent3.putExtras(bundle3);
			intent3.putExtra("index", index);
			startActivity(intent3);
			this.finish();
			break;
		case 40960:
			Intent intent4 = new Intent(Intent.ACTION_VIEW);
			intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent4.setClassName(this, PJTActivity.class.getName());
			Bundle bundle4 = new Bundle();
			bundle4.putSerializable("list", (Serializable) mListData);
			intent4.putExtras(bundle4);
			intent4.putExtra("index", index);
			startActivity(intent4);
			this.finish();
			break;
		case 16384:
			Intent intent5 = new Intent(Intent.ACTION_VIEW);
			intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent5.setClassName(this, STBActivity.class.getName());
			Bundle bundle5 = new Bundle();
			bundle5.putSerializable("list", (Serializable) mListData);
			intent5.putExtras(bundle5);
			intent5.putExtra("index", index);
			startActivity(intent5);
			this.finish();
			break;
		case 8192:
			Intent intent6 = new Intent(Intent.ACTION_VIEW);
			intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent6.setClassName(this, TVActivity.class.getName());
			Bundle bundle6 = new Bundle();
			bundle6.putSerializable("list", (Serializable) mListData);
			intent6.putExtras(bundle6);
			intent6.putExtra("index", index);
			startActivity(intent6);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int btnId = v.getId();
		if (isStudy) {
			this.showMessageDialog(
					this.getString(R.string.string_remote_diy_study_title),
					this.getString(R.string.string_remote_diy_restudy_replace_tips),
					null, false, false, btnId);
			return true;
		}
		return false;
	}

	/**
	 * Uses the same button-to-key-id table as onClick, adds a display name, and stores both in
	 * fields that the learning dialog reads.
	 */
	public void onlongKeyToStudy(int btnId) {
		key = 0;
		keyName = null;
		switch (btnId) {
		case R.id.pjt_power_on:
			key = 40961;
			keyName = this.getString(R.string.pjt_power_on);
			break;
		case R.id.pjt_computer:
			key = 40965;
			keyName = this.getString(R.string.pjt_computer);
			break;
		case R.id.pjt_video:
			key = 40967;
			keyName = this.getString(R.string.pjt_video);
			break;
		case R.id.pjt_sign:
			key = 40969;
			keyName = this.getString(R.string.pjt_sign);
			break;
		case R.id.pjt_brightness:
			key = 41003;
			keyName = this.getString(R.string.pjt_brightness);
			break;
		case R.id.pjt_zoomadd:
			key = 40971;
			keyName = this.getString(R.string.pjt_zoomadd);
			break;
		case R.id.pjt_zoomsub:
			key = 40973;
			keyName = this.getString(R.string.pjt_zoomsub);
			break;
		case R.id.pjt_pictureadd:
			key = 40975;
			keyName = this.getString(R.string.pjt_pictureadd);
			break;
		case R.id.pjt_picturesub:
			key = 40977;
			keyName = this.getString(R.string.pjt_picturesub);
			break;
		case R.id.pjt_auto:
			key = 40999;
			keyName = this.getString(R.string.pjt_auto);
			break;
		case R.id.pjt_exit:
			key = 40991;
			keyName = this.getString(R.string.pjt_exit);
			break;
		case R.id.pjt_menu:
			key = 40979;
			keyName = this.getString(R.string.pjt_menu);
			break;
		case R.id.pjt_pause:
			key = 41001;
			keyName = this.getString(R.string.pjt_pause);
			break;
		case R.id.pjt_mute:
			key = 40997;
			keyName = this.getString(R.string.pjt_mute);
			break;
		case R.id.pjt_voladd:
			key = 40993;
			keyName = this.getString(R.string.pjt_voladd);
			break;
		case R.id.pjt_volsub:
			key = 40995;
			keyName = this.getString(R.string.pjt_volsub);
			break;
		case R.id.pjt_power_off:
			key = 40963;
			keyName = this.getString(R.string.pjt_power_off);
			break;
		case R.id.pjt_up:
			key = 40983;
			keyName = this.getString(R.string.pjt_up);
			break;
		case R.id.pjt_left:
			key = 40985;
			keyName = this.getString(R.string.pjt_left);
			break;
		case R.id.pjt_ok:
			key = 40981;
			keyName = this.getString(R.string.pjt_ok);
			break;
		case R.id.pjt_right:
			key = 40987;
			keyName = this.getString(R.string.pjt_right);
			break;
		case R.id.pjt_down:
			key = 40989;
			keyName = this.getString(R.string.pjt_down);
			break;
		default:
			break;
		}

		// A button missing from the table shows a failure toast and starts no learning.
		if (key == 0) {
			Toast.makeText(PJTActivity.this, "键值获取失败！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The entity records gateway, address, endpoint, device type 6, key id and name,
			// remote type 40960, cols, rows and the button id; openIRStudyStatus encodes it into
			// the learning request.
			keyValueEntity = new RemoteDiyKeyValueEntity();
			keyValueEntity.setGatewaySn(gatewaySn);
			keyValueEntity.setAddress(address);
			keyValueEntity.setEndpoint(endpoint);
			keyValueEntity.setDeviceType(6);
			keyValueEntity.setKeyId(key);
			keyValueEntity.setKeyName(keyName);
			keyValueEntity.setRemoteType(40960);
			keyValueEntity.setCols(cols);
			keyValueEntity.setRows(rows);
			keyValueEntity.setViewId(btnId);
			this.openIRStudyStatus(keyValueEntity);
		}
	}

	/****
	 * 显示信息
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 * @param view
	 *            布局文件
	 * @param isDefault
	 *            是否默认码
	 * @param isSuccess
	 *            是否学码成功
	 * @param btnId
	 *            摁下的按钮的ID
	 * 
	 */
	private void showMessageDialog(String title, String message, View view,
			boolean isDefault, boolean isSuccess, final int btnId) {
		// Builds one of four dialogs from its arguments: a view with neither flag is the
		// learning-in-progress dialog with a timeout, isDefault is the timeout or default-code
		// result, isSuccess offers test, save or relearn, and no view gives the plain relearn
		// confirmation; any earlier dialog is dismissed first so one is shown.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setIcon(null);
		// 设置标题文本
		builder.setTitle(title);
		if (view != null) {
			Button btn = (Button) view.findViewById(R.id.dialog_tv_key);
			TextView content = (TextView) view
					.findViewById(R.id.dialog_show_content);
			// The key button shows the name of the key being learned, or --- when no name is set.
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
			// While learning, the positive button gets no listener here; after show() a listener
			// that only toasts replaces its click, so pressing it keeps the dialog open.
			if (!isDefault && !isSuccess) {
				builder.setPositiveButton(
						this.getString(R.string.string_remote_diy_learning_tips),
						null);
			}
			// Timeout or default-code result: the key button is disabled, cancel closes the
			// dialog, and learn again sends a new learning request for the same entity.
			if (isDefault) {
				btn.setBackgroundResource(R.drawable.remote_curtain_btn_normal_bg);
				btn.setEnabled(false);
				// 设置取消按钮文本
				builder.setPositiveButton(
						this.getString(R.string.string_remote_diy_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(
						this.getString(R.string.string_remote_diy_learn_again),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PJTActivity.this
										.openIRStudyStatus(keyValueEntity);
							}
						});
			}
			// Success: the key button becomes a test button that sends the learned code to the
			// device without saving it.
			if (isSuccess) {
				btn.setBackgroundResource(R.drawable.remote_curtain_menu_bg);
				btn.setEnabled(true);
				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						data.setRequestType(32);
						SettingPreference settingPreference = SettingPreference
								.getInstance(PJTActivity.this);
						// The learned hex string stored by the reply parser is turned back into
						// bytes for the send.
						byte[] keyValue = CommonUtil
								.hexStringToBytes(keyValueEntity.getKeyValue());
						byte[] buffer = SwitchProtocolEncode
								.encodeQuerySelfMotionPower(settingPreference,
										address, endpoint, keyValue);
						System.out.println("测试的红外编码===" + keyValue);
						System.out.println("测试发送值==="
								+ CommonUtil.bytesToHexString(buffer));
						data.setDataBuffer(buffer);

						Intent intent = new Intent(
								"com.mitano.fss.microfamily.network.networkservice.start");
						Bundle bundle = new Bundle();
						bundle.putSerializable("request_data", data);
						intent.putExtras(bundle);
						PJTActivity.this.startService(intent);
					}
				});
				// 设置确认按钮文本
				builder.setPositiveButton(
						this.getString(R.string.string_remote_diy_confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Confirm saves only when a learned code is present, so a success
								// with no code bytes saves nothing.
								if (keyValueEntity != null
										&& keyValueEntity.getKeyValue() != null) {
									mDataBaseHelper.saveDiyRemote(mDataBase,
											keyValueEntity);
								}
							}
						});
				builder.setNegativeButton(
						this.getString(R.string.string_remote_diy_learn_again),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PJTActivity.this
										.openIRStudyStatus(keyValueEntity);
							}
						});
			}
		} else {
			// Without a view the dialog is a plain message; this is the relearn confirmation
			// opened by onLongClick.
			builder.setMessage(message);
			if (title != null) {
				builder.setPositiveButton(
						this.getString(R.string.string_remote_diy_restudy_replace_tips),
						null);
				// The second setPositiveButton call replaces the first, so the positive button
				// shows the cancel text and only closes the dialog.
				builder.setPositiveButton(
						this.getString(R.string.string_remote_diy_restudy_replace_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Confirm runs onlongKeyToStudy with the button id captured from onLongClick.
				builder.setNegativeButton(
						this.getString(R.string.string_remote_diy_restudy_replace_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PJTActivity.this.onlongKeyToStudy(btnId);
							}
						});
			}
		}

		dialog = builder.create();
		dialog.show();
		// Only the waiting dialog starts a timeout; an earlier timer is cancelled first so one
		// timeout is pending at a time.
		if (view != null && !isDefault && !isSuccess) {
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			if (mytimer == null) {
				// After 24000 ms with no reply parsed, a default-style result dialog replaces the
				// waiting one, offering cancel or learn again.
				mytimer = new MyTimer();
				// 学习超时后提示
				mytimer.schedule(new MyTimerTaskListener() {

					@Override
					public void runTask() {
						// A new view is inflated because the earlier one is still attached to the
						// dialog being replaced.
						View view = inflater.inflate(
								R.layout.remote_diy_dialog_show_layout, null);
						PJTActivity.this
								.showMessageDialog(
										PJTActivity.this
												.getString(R.string.string_remote_diy_study_title),
										PJTActivity.this
												.getString(R.string.string_remote_diy_learn_timeout),
										view, true, false, btnId);
					}
				}, 24000L);
			}
			// getButton is called only after dialog.show(), since an AlertDialog creates its
			// buttons when shown.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(
									PJTActivity.this,
									PJTActivity.this.getString(R.string.string_remote_diy_key_learning_warning),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 打开学习状态
	 */
	private void openIRStudyStatus(RemoteDiyKeyValueEntity keyValueEntity) {
		// Marks a reply as awaited, sends request type 134 with the encoded entity, then shows the
		// waiting dialog that starts the timeout; the 0 button id is never read on this path,
		// because only the no-view confirmation uses btnId.
		isStudyGet = true;
		NetworkServiceRequestData data = new NetworkServiceRequestData();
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
		this.startService(intent);
		View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout,
				null);
		this.showMessageDialog(this.getString(R.string.string_remote_diy_study_title),
				this.getString(R.string.string_remote_diy_key_learning), view, false,
				false, 0);
	}

	/**
	 * 解析红外学习返回值
	 * 
	 * @param buffer
	 */
	private void analyseGetIRStudyResult(byte[] buffer) {
		// Reads a 12 byte header: address 2, endpoint 1, parameter length 1, remote type 2, cols
		// 2, rows 1, key id 2 and status 1, then param_len minus 8 code bytes; fields before the
		// key id are read only to advance pos, so shorter buffers are dropped.
		if (buffer == null || buffer.length < 12)
			return;
		System.out.println("学码返回值：==" + CommonUtil.bytesToHexString(buffer));
		int pos = 0;
		byte[] reDevice = new byte[2];
		reDevice[0] = buffer[pos++];
		reDevice[1] = buffer[pos++];
		@SuppressWarnings("unused")
		String address = CommonUtil.bytesToHexString(reDevice);
		@SuppressWarnings("unused")
		int endpoint = CommonUtil.byteToInt(buffer[pos++]);
		int param_len = CommonUtil.byteToInt(buffer[pos++]);
		byte[] remoteTypeByte = new byte[2];
		remoteTypeByte[0] = buffer[pos++];
		remoteTypeByte[1] = buffer[pos++];
		@SuppressWarnings("unused")
		int remoteType = CommonUtil.wordToInt(remoteTypeByte);
		byte[] colsdevice = new byte[2];
		colsdevice[0] = buffer[pos++];
		colsdevice[1] = buffer[pos++];
		@SuppressWarnings("unused")
		int cols = CommonUtil.wordToInt(colsdevice);
		int rows = CommonUtil.byteToInt(buffer[pos++]);
		System.out.println("rows值====" + rows);
		byte[] keyIdByte = new byte[2];
		keyIdByte[0] = buffer[pos++];
		keyIdByte[1] = buffer[pos++];
		int keyId = CommonUtil.wordToInt(keyIdByte);
		// Only the low byte of the key id is compared with the key being learned; on a mismatch
		// isStudyGet is set back to true so the receiver keeps waiting for the right reply.
		if ((keyId & 0xFF) != (keyValueEntity.getKeyId() & 0xFF)) {
			isStudyGet = true;
			return;
		}
		int resultStatus = CommonUtil.byteToInt(buffer[pos++]);
		String keyCode = null;
		// A code length larger than the bytes left stops parsing and leaves the waiting dialog and
		// its timeout in place.
		if (param_len - 8 > buffer.length - pos) {
			return;
		}
		// For example param_len 40 copies 32 code bytes from offset 12; param_len of 8 or less
		// leaves keyCode null.
		if (param_len - 8 > 0) {
			byte[] keyCodeByte = new byte[param_len - 8];
			System.arraycopy(buffer, pos, keyCodeByte, 0, param_len - 8);
			pos += param_len - 8;
			keyCode = CommonUtil.bytesToHexString(keyCodeByte);
			System.out.println("学到的码为：==" + keyCode);
		}
		// Status 0 means no code was learned and shows the default-code dialog; any other status
		// stores the code and shows the success dialog, and both cancel the timeout first so it
		// cannot replace the result.
		if (resultStatus == 0) {
			// 使用默认码
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout,
					null);
			this.showMessageDialog(this.getString(R.string.string_remote_diy_study_title),
					this.getString(R.string.string_remote_diy_learn_default), view, true,
					false, 0);
		} else {
			// 学码成功
			if (mytimer != null) {
				mytimer.cancel();
				mytimer = null;
			}
			// The code stored here is what the test button sends and what the confirm button
			// saves.
			keyValueEntity.setKeyValue(keyCode);
			View view = inflater.inflate(R.layout.remote_diy_dialog_show_layout,
					null);
			this.showMessageDialog(this.getString(R.string.string_remote_diy_study_title),
					this.getString(R.string.string_remote_diy_learn_success), view, false,
					true, 0);
		}
	}

	/**
	 * 自定义广播：执行S2C服务后的返回广播
	 * 
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {

		/**
		 * Handles only response type 69, and only while isStudyGet is set; clearing the flag
		 * before parsing drops later replies unless the parser sets it again after a key id
		 * mismatch.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.network_service_response")) {
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent
						.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
				switch (type) {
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
}
