/*
 * Edits one sensor-triggered linkage and the devices it drives, then saves it through the network
 * service. onCreate reads a LinkageEntity from the intent, copies it into fields and fills the
 * form (time window, repeat, and for sensor types 770 or 262 a condition, comparison sign and
 * threshold). Devices are picked from the local database into sListData. Saving first sends an
 * add-linkage request; once the broadcast reply returns a link id, each device is sent in turn.
 * When every device has been acknowledged, the entity is returned to the caller with result code
 * 101. The isAll flag, mProgressDialog and the addSwitchIndex/Num/Sum counters are shared between
 * the request methods and the broadcast receiver, and they hold this sequence together.
 */
package com.mitano.fss.microfamily.profiles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceAIR;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 智能联动相关设置
 */
public class LinkSettingActivity extends SherlockActivity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * The index in this array is tied to factor: index 0 (">") is stored as factor 1 and index 1
	 * ("<") as factor 3.
	 */
	private static final String SYMBOLS[] = {">", "<"};
	/**
	 * Filled from string resources in onCreate, so it is rebuilt on every creation. Index 0 pairs
	 * with the temp attribute id and index 1 with hum.
	 */
	private static String CONDITION_NAMES[] = null;

	private LinearLayout slayout;
	private LinearLayout elayout;
	private LinearLayout deviceLayout;
	private LinearLayout conditionLayout;
	private LinearLayout promptLayout;
	private LinearLayout addLayout;
	private LinearLayout repButton;
	private TextView startTime;
	private TextView endTime;
	private TextView selectText;
	private TextView conText;
	private TextView factorText;
	private EditText valuesText;
	/**
	 * 显示联动中设备的列表
	 */
	private SwipeMenuListView list;
	/**
	 * 联动的设备信息从数据库中读取
	 */
	private List<ProfilesSwitch> mListData = null;
	/**
	 * 联动中需要的设备
	 */
	private List<ProfilesSwitch> sListData = null;
	/**
	 * ListView的适配器
	 */
	private LinkSettingListAdapter sensorAdapter = null;
	/**
	 * 选择设备对话框的适配器，设备信息从数据库中读取
	 */
	private SelectDeviceAdapter uadapter = null;
	/**
	 * 页面传送过来的参数，传感的属性
	 */
	private String attrId = "";
	/**
	 * 页面传送过来的参数，场景的id
	 */
	private String sceneId = "";
	/**
	 * 网络请求的进度条
	 */
	private CustomProgressDialog mProgressDialog = null;
	/**
	 * 网络服务的广播
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	/**
	 * 联动的对象
	 */
	private LinkageEntity link = null;

	/**
	 * Hex text of the two-byte link id. It is sent as "0000" for a new linkage, and a reply
	 * carrying "0000" is treated as failure.
	 */
	private String linkID = "";

	/**
	 * Sensor address and endpoint from the entity. An add-linkage reply is acted on only if it
	 * echoes these same two values.
	 */
	private String address = "";

	/**
	 * factor takes 1 or 3 for threshold links and 2 for other links. values is the threshold,
	 * repeat is toggled between 0 and 1, and type decides whether the condition controls are
	 * shown.
	 */
	private int endpoint, factor = 1, values = 0, repeat = 0, type;

	/**
	 * Times are kept as "HH:mm" text. initAttrbute and both save methods fill in "00:00" and
	 * "23:59" when a time is empty.
	 */
	private String starttime = "", endtime = "";

	/**
	 * Copied from the entity and written back unchanged on save.
	 */
	private int status = 0;
	/**
	 * 联动的名称，显示在页面的title中
	 */
	private String Name = "";
	/** tag的值为 true 创建的是大于或小于的联动， false 创建的是场景的联动 */
	private boolean tag = false;
	/**
	 * 温度的属性
	 */
	private String temp = "0000";

	/**
	 * Attribute id chosen for the humidity condition, paired with temp.
	 */
	private String hum = "0400";
	/**
	 * linkTag的值为true表示联动已存在，不用重新创建联动
	 */
	private boolean linkTag = false;

	/**
	 * Gates the broadcast replies 55, 57 and 65. It is set on save and on query, and cleared on a
	 * failed add, on the add timeout, on a close-dialog reply and in CallBack.
	 */
	private boolean isAll = false;

	/**
	 * Copied from the entity and written back on save.
	 */
	private int online = 0, state = 0;
	/**
	 * Opened once in onCreate and used by handleRespondQueryDevice for name lookups.
	 * intitializeDatabase opens and closes its own connection instead.
	 */
	private DataBaseHelper mDataBaseHelper = null;

	private SQLiteDatabase mDataBase = null;

	/**
	 * Num counts device-add replies and Sum is the number of devices being sent. The save finishes
	 * when the two are equal.
	 */
	private int Num = 0, Sum = 0;

	/**
	 * Scratch objects used to rebuild air remote codes when a device's on/off switch changes.
	 */
	private ETDeviceAIR AIRDevice = null;
	private byte[] keyValue = null;

	/**
	 * Index in sListData of the device whose add request is currently outstanding.
	 */
	private int addSwitchIndex = 0;

	/**
	 * These constants serve both as request codes for the settings screens and as the result codes
	 * onActivityResult expects. Only GETLEDVALUE and GETAIRVALUE are used here.
	 */
	public static final int GETLEDVALUE = 102;
	public static final int GETAIRVALUE = 103;
	public static final int GETTVVALUE = 104;
	public static final int GETFANSVALUE = 105;
	public static final int GETPJTVALUE = 106;
	public static final int GETDVDVALUE = 107;
	public static final int GETSTBVALUE = 108;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_link_layout);
		// Built here rather than statically because the names come from resources, which need a
		// Context.
		CONDITION_NAMES = new String[]{getString(R.string.str_temp), getString(R.string.str_hum)};
		Intent intent = getIntent();
		// The starting intent must carry extras. The linkage_entity value itself may be absent,
		// and initAttrbute tolerates a null entity.
		link = (LinkageEntity) intent.getExtras().getSerializable("linkage_entity");
		// true means the linkage already exists on the server. That keeps its id on save and loads
		// its devices below.
		linkTag = intent.getBooleanExtra("update_link", false);
		mDataBaseHelper = new DataBaseHelper(LinkSettingActivity.this);
		mDataBase = mDataBaseHelper.getDatabase();
		// Must run before the title and init, because both read Name, repeat, type, factor,
		// attrId, values and the times that it copies from the entity.
		initAttrbute();
		TitleActivity title = new TitleActivity(LinkSettingActivity.this);
		title.initBackTitleByCustom();
		title.setTitleName(Name + getString(R.string.str_link));
		// The title back arrow shows the same confirm dialog as the hardware back key. OK only
		// finishes, with no result set and nothing sent.
		title.getBackTouchLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(LinkSettingActivity.this);
				builder.setTitle(getString(R.string.str_or_save_link));
				builder.setIcon(null);
				builder.setNegativeButton(getString(android.R.string.cancel), null);
				builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LinkSettingActivity.this.finish();
					}
				});

				builder.show();
			}
		});
		title.showSaveBtn();
		title.getSaveBtn().setOnClickListener(this);
		init();
		// An existing linkage has its device list fetched from the server. Each reply then lands
		// in handleRespondQueryDevice.
		if (linkTag) {
			queryLinkDevice();
		}

	}

	/**
	 * 按下返回键时，显示是否保存的对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is handled here. Returning true consumes it so the
		// activity is not closed before the dialog is answered.
		if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(LinkSettingActivity.this);
			builder.setTitle(getString(R.string.str_or_save_link));
			builder.setIcon(null);
			builder.setNegativeButton(getString(android.R.string.cancel), null);
			builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LinkSettingActivity.this.finish();
				}
			});
			builder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finds the views and wires their listeners, then puts the field values copied by initAttrbute
	 * into the form. It also chooses between the threshold save path and the plain save path by
	 * setting tag.
	 */
	public void init() {
		startTime = (TextView) findViewById(R.id.id_link_start_time);
		slayout = (LinearLayout) findViewById(R.id.id_link_start_time_layout);
		slayout.setOnTouchListener(LinkSettingActivity.this);
		endTime = (TextView) findViewById(R.id.id_link_end_time);
		// An existing linkage shows its own window. A new one shows the last window that CallBack
		// stored in preferences, and the save methods read that text back from the views.
		if (linkTag) {
			startTime.setText(starttime);
			endTime.setText(endtime);
		} else {
			SettingPreference preference = new SettingPreference(LinkSettingActivity.this);
			startTime.setText(preference.getPreferenceStartLinkTime());
			endTime.setText(preference.getPreferenceEndLinkTime());
		}
		elayout = (LinearLayout) findViewById(R.id.id_link_end_time_layout);
		elayout.setOnTouchListener(LinkSettingActivity.this);
		conditionLayout = (LinearLayout) findViewById(R.id.id_link_condition);
		promptLayout = (LinearLayout) findViewById(R.id.id_link_prompt_layout);
		addLayout = (LinearLayout) findViewById(R.id.device_add);
		addLayout.setOnClickListener(LinkSettingActivity.this);
		deviceLayout = (LinearLayout) findViewById(R.id.id_link_add_device_layout);
		list = (SwipeMenuListView) findViewById(R.id.id_sensor_up_list);
		repButton = (LinearLayout) findViewById(R.id.id_rep_btn);
		// The background reflects repeat: 0 uses the disabled style and anything else the enabled
		// one.
		if (repeat == 0) {
			repButton.setBackgroundResource(R.drawable.link_condition_disable_rounded);
		} else {
			repButton.setBackgroundResource(R.drawable.link_condition_rounded);
		}
		repButton.setOnClickListener(LinkSettingActivity.this);
		// Only these two sensor types show the condition rows and set tag true, which sends save
		// through saveNumberLink. All other types hide the rows and save through saveLink.
		if (type == 770 || type == 262) {
			conditionLayout.setVisibility(View.VISIBLE);
			promptLayout.setVisibility(View.VISIBLE);
			tag = true;
			selectText = (TextView) findViewById(R.id.id_select_symbol);
			// Any factor other than 1 or 3 is shown as ">" and reset to 1. For example, factor 2
			// left from a plain linkage becomes 1.
			if (factor == 1) {
				selectText.setText(SYMBOLS[0]);
			} else if (factor == 3) {
				selectText.setText(SYMBOLS[1]);
			} else {
				selectText.setText(SYMBOLS[0]);
				factor = 1;
			}
			selectText.setOnClickListener(LinkSettingActivity.this);
			conText = (TextView) findViewById(R.id.id_select_temperature_humidity_text);
			factorText = (TextView) findViewById(R.id.id_select_link_factor);
			// A local flag, separate from the field of the same name. It stays true until attrId
			// matches temp or hum, and then selects the temperature default below.
			boolean tag = true;
			if (attrId != null && !attrId.equals("")) {
				if (attrId.equals(temp)) {
					conText.setText(CONDITION_NAMES[0]);
					factorText.setText(getString(R.string.d));
					tag = false;
				}
			}
			if (attrId != null && !attrId.equals("")) {
				if (attrId.equals(hum)) {
					conText.setText(CONDITION_NAMES[1]);
					factorText.setText("%");
					tag = false;
				}
			}
			if (tag) {// 未设置条件属性时，默认为温度
				attrId = temp;
				conText.setText(CONDITION_NAMES[0]);
				factorText.setText(getString(R.string.d));
			}

			conText.setOnClickListener(LinkSettingActivity.this);
			valuesText = (EditText) findViewById(R.id.id_select_link_values);
			// A new linkage starts with threshold 25, while an existing one keeps its stored
			// value.
			if (!linkTag) {
				values = 25;
			}
			valuesText.setText("" + values);
			// Puts the cursor after the last digit, e.g. "25" gives position 2.
			valuesText.setSelection(String.valueOf(values).length());
		} else {
			conditionLayout.setVisibility(View.GONE);
			promptLayout.setVisibility(View.GONE);
			tag = false;
		}
	}

	/**
	 * Rebuilds the list from sListData without adding the current selection. It is called after
	 * each query reply adds a device.
	 */
	public void setValues() {
		if (sListData != null && sListData.size() > 0) {
			showSwitch(false);
		}
	}

	/**
	 * With a null entity nothing is copied, so type stays 0 and the condition controls are hidden.
	 */
	public void initAttrbute() {
		if (link != null) {
			sceneId = link.getSceneId();
			Name = link.getSensorName();
			linkID = link.getLinkId();
			address = link.getSensorAddress();
			endpoint = link.getSensorEndPoint();
			factor = link.getFactor();
			values = link.getValue();
			repeat = link.getRepeat();
			status = link.getStatus();
			type = link.getSensorType();
			attrId = link.getAttrId();
			starttime = link.getStartTime();
			endtime = link.getEndTime();
			online = link.getOnline();
			state = link.getState();
			if (starttime == null || starttime.equals("")) {
				starttime = "00:00";
			}
			if (endtime == null || endtime.equals("")) {
				endtime = "23:59";
			}
		}
	}

	/**
	 * 初始化设备列表从数据库获取数据
	 */
	private void intitializeDatabase() {
		// Rebuilds mListData, the devices offered in the picker. It takes switches and non-DIY
		// remote controls from the database and skips any entry already in sListData. It is called
		// again after every add or remove so the two lists never share a device.
		if (mListData == null) {
			mListData = new ArrayList<ProfilesSwitch>();
		} else {
			mListData.clear();
		}
		DataBaseHelper dataBaseHelper = new DataBaseHelper(LinkSettingActivity.this);
		SQLiteDatabase db = dataBaseHelper.getDatabase();
		Cursor cursor = dataBaseHelper.getaddSwitchCursor(db);
		while (cursor.moveToNext()) {
			boolean isExist = true;
			ProfilesSwitch pSwitch = new ProfilesSwitch();
			// The switch cursor is read by column position: 1 type, 2 address, 3 endpoint, 4 name,
			// 7 online, 8 state, 13 attribute id.
			String ress = cursor.getString(2);
			int point = cursor.getInt(3);
			int DeviceType = cursor.getInt(1);
			pSwitch.setName(cursor.getString(4));
			pSwitch.setDeviceType(DeviceType);
			pSwitch.setAddress(cursor.getString(2));
			pSwitch.setEndPoint(point);
			pSwitch.setAttrId(cursor.getString(13));
			pSwitch.setOnline(cursor.getInt(7));
			pSwitch.setState(cursor.getInt(8));
			// Type 515 starts with data1 = 6 and the others with 0. These are the same "off"
			// values the on/off handlers write: 5 and 6 for type 515, 1 and 0 for the rest.
			if (DeviceType == 515) {
				pSwitch.setData1(6);
			} else {
				pSwitch.setData1(0);
			}
			pSwitch.setData2(0);
			pSwitch.setData3(0);
			pSwitch.setData4(0);
			pSwitch.setData5(0);
			pSwitch.setData6(0);
			pSwitch.setData7(0);
			pSwitch.setData8(0);
			pSwitch.setRemoteType(0);
			pSwitch.setRows(0);
			pSwitch.setCols(0);
			// Type 258 switches get task type 2 and other switches 1. Remote controls below always
			// get 3, which handleRespondQueryDevice uses to pick the lookup table.
			if (DeviceType == 258) {
				pSwitch.setTaskType(2);
			} else {
				pSwitch.setTaskType(1);
			}
			pSwitch.setOpenInstruct("");
			pSwitch.setCloseInstruct("");
			pSwitch.setSelectFlag(false);
			pSwitch.setmSenceID(sceneId);
			// A switch counts as already chosen when both its address and its endpoint match an
			// entry in sListData.
			if (sListData != null && sListData.size() > 0) {
				for (int i = 0; i < sListData.size(); i++) {
					if (ress.equals(sListData.get(i).getAddress()) && point == sListData.get(i).getEndPoint()) {
						isExist = false;
						break;
					}
				}
			}
			// A switch is offered only if it is online (online not 0) and not yet chosen.
			if (pSwitch.getOnline() != 0) {
				if (isExist) {
					mListData.add(pSwitch);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// The remote cursor columns are 1 name, 2 type, 3 remote type, 4 address, 5 endpoint, 6
		// cols, 7 rows, 8 and 9 open and close instructions, and 10–17 data1–data8.
		Cursor mCursor = dataBaseHelper.getRemoteControlNoDiyCursor(db);
		while (mCursor.moveToNext()) {
			boolean isExist = true;
			ProfilesSwitch pSwitch = new ProfilesSwitch();
			int remoteType = mCursor.getInt(3);
			int cols = mCursor.getInt(6);
			int rows = mCursor.getInt(7);
			pSwitch.setName(mCursor.getString(1));
			pSwitch.setDeviceType(mCursor.getInt(2));
			pSwitch.setRemoteType(remoteType);
			pSwitch.setAddress(mCursor.getString(4));
			pSwitch.setEndPoint(mCursor.getInt(5));
			pSwitch.setCols(cols);
			pSwitch.setRows(rows);
			pSwitch.setOpenInstruct(mCursor.getString(8));
			pSwitch.setCloseInstruct(mCursor.getString(9));
			pSwitch.setData1(mCursor.getInt(10));
			pSwitch.setData2(mCursor.getInt(11));
			pSwitch.setData3(mCursor.getInt(12));
			pSwitch.setData4(mCursor.getInt(13));
			pSwitch.setData5(mCursor.getInt(14));
			pSwitch.setData6(mCursor.getInt(15));
			pSwitch.setData7(mCursor.getInt(16));
			pSwitch.setData8(mCursor.getInt(17));
			pSwitch.setAttrId("");
			pSwitch.setOnline(1);
			pSwitch.setState(1);
			pSwitch.setTaskType(3);
			pSwitch.setSelectFlag(false);
			pSwitch.setmSenceID(sceneId);
			// Remote entries are compared by remote type, cols and rows, not by address. They are
			// always marked online, so only this check can exclude them.
			if (sListData != null && sListData.size() > 0) {
				for (int i = 0; i < sListData.size(); i++) {
					if (remoteType == sListData.get(i).getRemoteType() && cols == sListData.get(i).getCols()
							&& rows == sListData.get(i).getRows()) {
						isExist = false;
						break;
					}
				}
			}
			if (isExist) {
				mListData.add(pSwitch);
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}
		// Closes the connection opened at the top of this method. mDataBase is not affected.
		if (db != null) {
			db.close();
		}
	}

	public void onResume() {
		super.onResume();
		// Registered once per resume. Requiring the permission limits which senders can deliver to
		// this receiver.
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	/**
	 * Replies that arrive while paused are not received. Nulling the receiver lets onResume
	 * register it again.
	 */
	public void onPause() {
		super.onPause();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.device_add:
				selectDevice();
				break;
			case R.id.id_select_temperature_humidity_text:
				selectConditionDialog();
				break;
			case R.id.id_select_symbol:
				selectDialog();
				break;
			case R.id.id_rep_btn:
				// Flips repeat between 0 and 1 and updates the button style to match.
				if (repeat == 0) {
					repButton.setBackgroundResource(R.drawable.link_condition_rounded);
					repeat = 1;
				} else {
					repButton.setBackgroundResource(R.drawable.link_condition_disable_rounded);
					repeat = 0;
				}
				break;
			case R.id.save_btn:
				// Set before the request goes out so the add-linkage reply, types 55 or 57, is not
				// ignored by the receiver.
				isAll = true;
				if (link == null) {
					link = new LinkageEntity();
				}
				link.setLinkId(linkID);
				link.setRepeat(repeat);
				link.setSceneId(sceneId);
				// An empty list gives DstNum 0. Both save methods then stop with the select-device
				// message.
				if (sListData == null) {
					sListData = new ArrayList<ProfilesSwitch>();
				}
				link.setDstNum(sListData.size());
				link.setAttrId(attrId);
				link.setSensorAddress(address);
				link.setSensorEndPoint(endpoint);
				link.setSensorName(Name);
				link.setSensorType(type);
				link.setValue(values);
				link.setStatus(status);
				link.setStartTime(starttime);
				link.setEndTime(endtime);
				link.setFactor(factor);
				link.setOnline(online);
				link.setState(state);
				// tag was fixed in init by the sensor type: true validates a threshold, false
				// stores fixed defaults.
				if (tag) {
					saveNumberLink();
				} else {
					saveLink();
				}
				break;
		}
	}

	/**
	 * 选择比较符号，factor 可以有大于，小于两种选择
	 */
	public void selectDialog() {
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(LinkSettingActivity.this);
		builder.setTitle(getString(R.string.str_link_select_condition));
		// Choosing "<" stores 3, not 2. Value 2 is used only by saveLink.
		builder.setItems(SYMBOLS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						factor = 1;
						selectText.setText(SYMBOLS[0]);
						break;
					case 1:
						factor = 3;
						selectText.setText(SYMBOLS[1]);
						break;
				}
			}
		});
		builder.show();
	}

	/**
	 * 选择联动的条件属性 attrId，温度或湿度
	 */
	public void selectConditionDialog() {
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(LinkSettingActivity.this);
		builder.setTitle(getString(R.string.str_link_select_temp));
		// Besides attrId, the unit label changes too: the degree string for temperature and "%"
		// for humidity.
		builder.setItems(CONDITION_NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						attrId = temp;
						conText.setText(CONDITION_NAMES[0]);
						factorText.setText(getString(R.string.d));
						break;
					case 1:
						attrId = hum;
						conText.setText(CONDITION_NAMES[1]);
						factorText.setText("%");
						break;
				}
			}
		});
		builder.show();
	}

	/**
	 * 返回联动对象给上一个页面并关闭
	 */
	private void CallBack() {
		// Clearing isAll makes the receiver ignore any later add replies. The times stored here
		// become the defaults for the next new linkage.
		isAll = false;
		SettingPreference preference = new SettingPreference(LinkSettingActivity.this);
		preference.setPreferenceStartLinkTime(startTime.getText().toString());
		preference.setPreferenceEndLinkTime(endTime.getText().toString());
		Intent intent = new Intent(LinkSettingActivity.this, ProfilesModifyViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("linkage_entity", link);
		intent.putExtras(bundle);
		// The caller receives the updated entity under linkage_entity with result code 101.
		setResult(101, intent);
		finish();
	}

	/**
	 * Checks the inputs in this order: threshold text, condition attribute, at least one device,
	 * then scene id. The first failure shows a toast and returns without a request. If all pass,
	 * it copies the time window and value into link and calls addLink.
	 */
	public void saveNumberLink() {
		starttime = startTime.getText().toString().trim();
		endtime = endTime.getText().toString().trim();
		if (valuesText.getText() == null || valuesText.getText().toString().trim().equals("")) {
			Toast.makeText(LinkSettingActivity.this, getString(R.string.linkage_setting_value_input_tips),
					Toast.LENGTH_LONG).show();
			return;
		}
		// Integer.parseInt accepts only an optional sign and decimal digits, e.g. "25" gives 25
		// and "-5" gives -5.
		values = Integer.parseInt(valuesText.getText().toString().trim());
		if (starttime == null || starttime.equals("")) {
			starttime = "00:00";
		}
		if (endtime == null || endtime.equals("")) {
			endtime = "23:59";
		}
		if (attrId == null || attrId.equals("")) {
			Toast.makeText(getBaseContext(), getString(R.string.str_link_temp_not_null), Toast.LENGTH_LONG).show();
			return;
		} else {
			if (sListData != null && sListData.size() >= 1) {
				if (sceneId == null || sceneId.equals("")) {
					Toast.makeText(getBaseContext(), getString(R.string.str_link_and_sensor_is_null),
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// The other fields were already copied in onClick. Only the values re-read
					// here need updating.
					link.setStartTime(starttime);
					link.setEndTime(endtime);
					link.setValue(values);
					addLink();
				}
			} else {
				Toast.makeText(getBaseContext(), getString(R.string.str_link_select_device), Toast.LENGTH_LONG).show();
				return;
			}
		}

	}
	/**
	 * 非温湿度条件的联动，使用默认的条件属性、比较符和值
	 */
	public void saveLink() {
		// Used for linkages without a threshold. It stores the temperature attribute, factor 2 and
		// value 1, then applies the same device and scene checks as saveNumberLink.
		starttime = startTime.getText().toString().trim();
		endtime = endTime.getText().toString().trim();
		attrId = temp;
		factor = 2;
		values = 1;
		if (starttime == null || starttime.equals("")) {
			starttime = "00:00";
		}
		if (endtime == null || endtime.equals("")) {
			endtime = "23:59";
		}
		if (sListData != null && sListData.size() >= 1) {
			if (sceneId.equals("")) {
				Toast.makeText(getBaseContext(), getString(R.string.str_link_and_sensor_is_null), Toast.LENGTH_LONG)
						.show();
				return;
			} else {
				link.setStartTime(starttime);
				link.setEndTime(endtime);
				link.setAttrId(attrId);
				link.setFactor(factor);
				link.setValue(values);
				addLink();
			}
		} else {
			Toast.makeText(getBaseContext(), getString(R.string.str_link_select_device), Toast.LENGTH_LONG).show();
			return;
		}

	}

	private void selectDevice() {
		// Reloads the candidates every time, so devices chosen earlier are no longer offered.
		intitializeDatabase();
		ListView list = new ListView(LinkSettingActivity.this);
		list.setFocusable(true);
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(LinkSettingActivity.this);
		builder.setTitle(getString(R.string.str_plase_select));
		builder.setIcon(null);
		if (mListData != null && mListData.size() > 0) {
			for (int i = 0; i < mListData.size(); i++) {
				if (mListData.get(i).getOnline() == 0) {
					mListData.remove(i);
				}
			}
			uadapter = new SelectDeviceAdapter(LinkSettingActivity.this, mListData,
					new SelectDeviceAdapter.OnSetParamListener() {
						@Override
						public void setParam(int type, int position, boolean state) {
							ProfilesSwitch profiles;
							switch (type) {
								case 0:
									profiles = mListData.get(position);
									profiles.setSelectFlag(state);
									if (!state) {
										profiles.setData1(0);
									}
									uadapter.notifyDataSetChanged();
									break;// 选中条目
								case 1:
									if (state) {
										if (mListData.get(position).getDeviceType() == 515) {
											mListData.get(position).setData1(5);
										} else {
											mListData.get(position).setData1(1);
										}
									} else {
										if (mListData.get(position).getDeviceType() == 515) {
											mListData.get(position).setData1(6);
										} else {
											mListData.get(position).setData1(0);
										}
									}
									uadapter.notifyDataSetChanged();
									break;// 设置开关状态
							}
						}
					});
			builder.setView(list);
			list.setAdapter(uadapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ProfilesSwitch profiles = mListData.get(position);
					boolean state = profiles.getSelectFlag();
					profiles.setSelectFlag(!state);
					uadapter.notifyDataSetChanged();
				}
			});
			builder.setNegativeButton(getString(android.R.string.cancel), null);
			// OK moves the selected rows into sListData through showSwitch. Cancel leaves the
			// flags set, but the next call rebuilds mListData anyway.
			builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showSwitch(true);
				}
			});
			builder.create();
			builder.show();
		} else {
			Toast.makeText(this, getString(R.string.str_link_not_select_device), Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * 展示联动中的设备列表
	 * @param isBoolean 为 true 时先将选中的设备添加到联动列表中
	 */
	protected void showSwitch(boolean isBoolean) {
		// When isBoolean is true, the selected candidates are appended and mListData is rebuilt
		// without them. A new adapter and all list listeners are then set on each call.
		if (isBoolean) {
			if (mListData == null) {
				return;
			}
			if (sListData == null) {
				sListData = new ArrayList<ProfilesSwitch>();
			}
			for (int i = 0; i < mListData.size(); i++) {
				ProfilesSwitch profiles = mListData.get(i);
				if (profiles.getSelectFlag()) {
					sListData.add(profiles);
				}
			}
			intitializeDatabase();
		}
		// sListData must be non-null here. setValues checks this, and the branch above creates the
		// list.
		if (sListData.size() > 0) {
			deviceLayout.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		} else {
			deviceLayout.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
		sensorAdapter = new LinkSettingListAdapter(this, sListData, new LinkSettingListAdapter.OnSetParamListener() {
			@Override
			public void setParam(int type, int position, boolean state) {
				// Type 1 sets on/off in data1 (5 or 6 for type 515, 1 or 0 otherwise). Type 11
				// opens the light settings and type 13 the air settings; their results come back
				// through onActivityResult.
				ProfilesSwitch profiles = sListData.get(position);
				switch (type) {
					case 1:
						if (profiles.getDeviceType() == 515) {
							if (state) {
								profiles.setData1(5);
							} else {
								profiles.setData1(6);
							}
						} else {
							if (state) {
								profiles.setData1(1);
							} else {
								profiles.setData1(0);
							}
							// For remote task type 3 with remote type 49152 and a nonzero data3,
							// the open and close instructions are rebuilt from data1–data6. data1
							// is power, data6 mode, data5 auto wind direction, data4 wind
							// direction, data3 wind rate and data2 temperature.
							if (profiles.getTaskType() == 3
									&& profiles.getRemoteType() == 49152) {
								if (profiles.getData3() != 0) {
									keyValue = null;
									AIRDevice = new ETDeviceAIR(profiles.getRows(), profiles.getCols());
									AIRDevice.SetPower((byte) profiles.getData1());
									AIRDevice.SetMode((byte) profiles.getData6());
									AIRDevice.SetAutoWindDir((byte) profiles.getData5());
									AIRDevice.SetWindDir((byte) profiles.getData4());
									AIRDevice.SetWindRate((byte) profiles.getData3());
									AIRDevice.SetTemp((byte) profiles.getData2());
									// If the key code cannot be generated, the trace is printed
									// and the instructions keep their earlier values.
									try {
										if (profiles.getData1() == 0) {
											keyValue = AIRDevice.GetKeyValue(49153);
											profiles.setOpenInstruct(CommonUtil.bytesToHexString(keyValue));
											keyValue = AIRDevice.GetKeyValue(49153);
											profiles.setCloseInstruct(CommonUtil.bytesToHexString(keyValue));
										} else {
											keyValue = AIRDevice.GetKeyValue(49153);
											profiles.setCloseInstruct(CommonUtil.bytesToHexString(keyValue));
											keyValue = AIRDevice.GetKeyValue(49153);
											profiles.setOpenInstruct(CommonUtil.bytesToHexString(keyValue));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						break;
					case 11:
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(LinkSettingActivity.this, ProfilesLedSettingActivity.class);
						bundle.putSerializable("linkage_setting", profiles);
						intent.putExtras(bundle);
						intent.putExtra("link", true);
						startActivityForResult(intent, GETLEDVALUE);
						break;
					case 13:
						Intent intent1 = new Intent();
						Bundle bundle1 = new Bundle();
						intent1.setClass(LinkSettingActivity.this, ProfilesAirSettingActivity.class);
						bundle1.putSerializable("linkage_setting", profiles);
						intent1.putExtras(bundle1);
						intent1.putExtra("link", true);
						startActivityForResult(intent1, GETAIRVALUE);
						break;
				}
			}
		});
		list.setAdapter(sensorAdapter);
		// Any item of the context menu removes the device, because the chosen index is not
		// checked. The candidates are then reloaded so it can be picked again. Returning false
		// leaves the event unconsumed.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				ProfilesSwitch pfswitch = sListData.get(position);
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(LinkSettingActivity.this);
				builder.setTitle(pfswitch.getName());
				builder.setItems(R.array.timetask_context_menu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sListData.remove(position);
						sensorAdapter.notifyDataSetChanged();
						intitializeDatabase();
						if (sListData.size() < 1) {
							deviceLayout.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
						}
					}
				});
				builder.show();
				return false;
			}
		});
		// 滑动删除联动中的设备
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		list.setMenuCreator(creator);
		// Index 0 is the only menu item, the delete item made by the creator above. Removing a
		// device also rebuilds the candidates and shows the empty hint when the list becomes
		// empty.
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						sListData.remove(position);
						sensorAdapter.notifyDataSetChanged();
						intitializeDatabase();
						if (sListData.size() < 1) {
							deviceLayout.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
						}
						break;
				}
			}
		});
		list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
	}

	/**
	 * Converts dp to pixels using the screen density, e.g. 90 dp at density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Shows the progress dialog and sends request type 93 with the encoded linkage to the network
	 * service. The reply comes back as broadcast type 55 or 57. If no reply arrives within 22 s,
	 * the timer clears isAll and shows a timeout message.
	 */
	public void addLink() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_add_device_prompt));
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
			@Override
			public void runTask() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				isAll = false;
				Toast.makeText(getBaseContext(), getString(R.string.str_link_add_overtime), Toast.LENGTH_LONG).show();
			}
		}, 22000L);
		mProgressDialog.show();
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		// A new linkage is sent with id "0000". An existing one, or one whose earlier attempt
		// already got an id, keeps its id.
		if (!linkTag) {
			link.setLinkId("0000");
		}
		data.setRequestType(93);
		byte[] buffer = SwitchProtocolEncode.encodeAddLinkage(settingPreference, link);
		System.out.println(CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**
	 * Reply layout: bytes 0–1 are the sensor address, byte 2 the endpoint, and bytes 3–4 the new
	 * link id. Anything shorter than 5 bytes is ignored.
	 */
	public void handleRespondAddLink(byte[] buffer) {
		if (buffer == null || buffer.length < 5) {
			return;
		}
		int pos = 0;
		byte[] Address = new byte[2];
		Address[0] = buffer[pos++];
		Address[1] = buffer[pos++];
		String strAddress = CommonUtil.bytesToHexString(Address);
		int strPoint = CommonUtil.byteToInt(buffer[pos++]);
		byte[] Addr = new byte[2];
		Addr[0] = buffer[pos++];
		Addr[1] = buffer[pos++];
		linkID = CommonUtil.bytesToHexString(Addr);
		// A zero id means the server did not create the linkage. The progress dialog is left for
		// its timer to close.
		if (linkID.equals("0000")) {
			isAll = false;
			Toast.makeText(getBaseContext(), getString(R.string.str_link_add_failed), Toast.LENGTH_LONG).show();
		} else {
			// From here on a retry reuses this id instead of sending "0000".
			linkTag = true;
			// Devices are sent one at a time. With 3 devices, request 0 goes out now; each reply
			// sends the next one; the third reply makes Num 3 equal Sum 3 and calls CallBack.
			if (strAddress.equals(address) && strPoint == endpoint) {
				link.setLinkId(linkID);
				if (sListData != null && sListData.size() > 0) {
					addSwitchIndex = 0;
					Num = 0;
					Sum = sListData.size();
					addLinkDevice(sListData.get(addSwitchIndex));
				}
			}
		}
	}

	/**
	 * Sends request type 94 for one device under the current linkID. Its reply is broadcast type
	 * 62.
	 */
	public void addLinkDevice(ProfilesSwitch pSwitch) {
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		data.setRequestType(94);
		byte[] buffer = SwitchProtocolEncode.encodeAddLinkageDevice(settingPreference, pSwitch, linkID);
		System.out.println(CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**
	 * Shows a 5 s progress dialog and sends request type 98 for linkID. Each reply, type 63, adds
	 * one device to sListData.
	 */
	public void queryLinkDevice() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_query_device_prompt));
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
			@Override
			public void runTask() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				Toast.makeText(getBaseContext(), getString(R.string.str_link_query_overtime), Toast.LENGTH_LONG).show();
			}
		}, 5000L);
		mProgressDialog.show();
		isAll = true;
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		data.setRequestType(98);
		byte[] buffer = SwitchProtocolEncode.encodeQueryLinkageDevice(settingPreference, linkID);
		System.out.println(CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**
	 * The counter moves and the next device is sent before the reply is checked. So the chain
	 * continues even for a short reply or one for another link.
	 */
	public void handleRespondDevice(byte[] buffer) {
		Num = Num + 1;
		addSwitchIndex = addSwitchIndex + 1;
		if (addSwitchIndex < sListData.size()) {
			addLinkDevice(sListData.get(addSwitchIndex));
		}
		// Layout: bytes 0–1 link id, 2–3 address, 4 endpoint, 5 switch type, 6–7 remote type, 8–9
		// cols, 10 rows, 11–12 task type. That makes 13 bytes at minimum.
		if (buffer == null || buffer.length < 13) {
			return;
		}
		int pos = 0;
		byte[] Addr = new byte[2];
		Addr[0] = buffer[pos++];
		Addr[1] = buffer[pos++];
		String strAddr = CommonUtil.bytesToHexString(Addr);
		if (strAddr.equals(linkID)) {
			byte[] Address = new byte[2];
			Address[0] = buffer[pos++];
			Address[1] = buffer[pos++];
			String strAddress = CommonUtil.bytesToHexString(Address);
			int strPoint = CommonUtil.byteToInt(buffer[pos++]);
			int switchType = CommonUtil.byteToInt(buffer[pos++]);
			byte[] Ty = new byte[2];
			Ty[0] = buffer[pos++];
			Ty[1] = buffer[pos++];
			int remoteType = CommonUtil.bytesToInt(Ty);
			byte[] Co = new byte[2];
			Co[0] = buffer[pos++];
			Co[1] = buffer[pos++];
			int cols = CommonUtil.bytesToInt(Co);
			int rows = CommonUtil.byteToInt(buffer[pos++]);
			byte[] Task = new byte[2];
			Task[0] = buffer[pos++];
			Task[1] = buffer[pos++];
			int taskType = CommonUtil.bytesToInt(Task);
			// Completion needs the dialog to still be shown. If the 22 s timer has already closed
			// it, CallBack is not reached.
			if (mProgressDialog != null) {
				if (Num == Sum) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
					CallBack();
				}
			}
		}
	}

	/**
	 * The dialog is closed and the list shown before the length check, so even an empty reply ends
	 * the query wait.
	 */
	public void handleRespondQueryDevice(byte[] buffer) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		deviceLayout.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		// Fixed part: bytes 0–1 link id, 2–3 address, 4 endpoint, 5–6 switch type, 7–8 remote
		// type, 9–10 cols, 11 rows, 12 task type, 13–20 data1–data8, 21 datalen. After that come
		// datalen bytes and then two more bytes, so with datalen 0 the minimum is 24.
		if (buffer == null || buffer.length < 24) {
			return;
		}
		int pos = 0;
		byte[] sId = new byte[2];
		sId[0] = buffer[pos++];
		sId[1] = buffer[pos++];
		String linkId = CommonUtil.bytesToHexString(sId);
		if (linkId.equals(linkID)) {
			byte[] Address = new byte[2];
			Address[0] = buffer[pos++];
			Address[1] = buffer[pos++];
			String strAddress = CommonUtil.bytesToHexString(Address);
			int strPoint = CommonUtil.byteToInt(buffer[pos++]);
			byte[] Typ = new byte[2];
			Typ[0] = buffer[pos++];
			Typ[1] = buffer[pos++];
			int switchType = CommonUtil.bytesToInt(Typ);
			byte[] Ty = new byte[2];
			Ty[0] = buffer[pos++];
			Ty[1] = buffer[pos++];
			int remoteType = CommonUtil.bytesToInt(Ty);
			byte[] Co = new byte[2];
			Co[0] = buffer[pos++];
			Co[1] = buffer[pos++];
			int cols = CommonUtil.bytesToInt(Co);
			int rows = CommonUtil.byteToInt(buffer[pos++]);
			int taskType = CommonUtil.byteToInt(buffer[pos++]);
			int switchState = CommonUtil.byteToInt(buffer[pos++]);
			int switchLevel = CommonUtil.byteToInt(buffer[pos++]);
			int switchHue = CommonUtil.byteToInt(buffer[pos++]);
			int switchSaturation = CommonUtil.byteToInt(buffer[pos++]);
			int data5 = CommonUtil.byteToInt(buffer[pos++]);
			int data6 = CommonUtil.byteToInt(buffer[pos++]);
			int data7 = CommonUtil.byteToInt(buffer[pos++]);
			int data8 = CommonUtil.byteToInt(buffer[pos++]);
			int datalen = CommonUtil.byteToInt(buffer[pos++]);
			// Makes sure the variable part and the two trailing bytes are present. For example,
			// datalen 4 needs a length of at least 22 + 4 + 2 = 28.
			if (datalen < 0 || buffer.length < pos + datalen + 2) {
				return;
			}
			if (datalen > 0) {
				byte[] data9 = new byte[datalen];
				int i = 0;
				while (i < datalen) {
					data9[i] = buffer[pos++];
					i++;
				}
				String data = CommonUtil.bytesToHexString(data9);
			}
			int data10 = CommonUtil.byteToInt(buffer[pos++]);
			int data11 = CommonUtil.byteToInt(buffer[pos++]);
			if (sListData == null) {
				sListData = new ArrayList<ProfilesSwitch>();
			}
			ProfilesSwitch pfSwitch = new ProfilesSwitch();
			String switchName = "";
			String attrId = "";
			int online = 0;
			int state = 0;
			String openInstruct = "";
			String closeInstruct = "";
			Cursor cursor;
			// Remote devices (task type 3) take their name and instructions from the remote table.
			// Other devices take name, attribute, online and state from the switch table. If no
			// row matches, the empty defaults above are kept.
			if (taskType == 3) {
				cursor = mDataBaseHelper.getHandleRemoteCursor(mDataBase, strAddress, strPoint, remoteType, cols, rows);
				while (cursor.moveToNext()) {
					switchName = cursor.getString(1);
					openInstruct = cursor.getString(8);
					closeInstruct = cursor.getString(9);
				}
				if (cursor != null) {
					cursor.close();
				}
			} else {
				cursor = mDataBaseHelper.getSwitchByAddressAndEndPoindCursor(mDataBase, strAddress, strPoint);
				while (cursor.moveToNext()) {
					switchName = cursor.getString(4);
					attrId = cursor.getString(13);
					online = cursor.getInt(7);
					state = cursor.getInt(8);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			pfSwitch.setDeviceType(switchType);
			pfSwitch.setRemoteType(remoteType);
			pfSwitch.setAddress(strAddress);
			pfSwitch.setEndPoint(strPoint);
			pfSwitch.setmSenceID(sceneId);
			pfSwitch.setName(switchName);
			pfSwitch.setSelectFlag(false);
			pfSwitch.setTaskType(taskType);
			pfSwitch.setData1(switchState);
			pfSwitch.setData2(switchLevel);
			pfSwitch.setData3(switchHue);
			pfSwitch.setData4(switchSaturation);
			pfSwitch.setData5(data5);
			pfSwitch.setData6(data6);
			pfSwitch.setData7(data7);
			pfSwitch.setData8(data8);
			pfSwitch.setOpenInstruct(openInstruct);
			pfSwitch.setCloseInstruct(closeInstruct);
			pfSwitch.setAttrId(attrId);
			pfSwitch.setOnline(online);
			pfSwitch.setState(state);
			pfSwitch.setCols(cols);
			pfSwitch.setRows(rows);
			boolean isRepeat = false;
			// A device already listed with the same address, endpoint, remote type, cols and rows
			// is not added twice.
			if (sListData.size() > 0) {
				for (int i = 0; i < sListData.size(); i++) {
					String isAddress = sListData.get(i).getAddress();
					int isPoint = sListData.get(i).getEndPoint();
					int isreType = sListData.get(i).getRemoteType();
					int isCol = sListData.get(i).getCols();
					int isRow = sListData.get(i).getRows();
					if (strAddress.equals(isAddress) && isPoint == strPoint && isreType == remoteType && isCol == cols
							&& isRow == rows) {
						isRepeat = true;
					}
				}
			}
			if (!isRepeat) {
				sListData.add(pfSwitch);
			}
			// setValues creates sensorAdapter here because the list is now non-empty, so the
			// notify below has an adapter.
			setValues();
			sensorAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 接收灯光、空调设置页面返回的参数，更新联动列表中的设备
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ProfilesSwitch prof;
		String ress, strid;
		int poin;
		// The result code must equal the request code. Rows are matched by address, endpoint and
		// scene id; air results must also match remote type, cols and rows. Light results copy
		// data1–data4, and air results copy data1–data6 plus both instructions.
		switch (requestCode) {
			case GETLEDVALUE:
				if (resultCode == GETLEDVALUE) {
					prof = (ProfilesSwitch) data.getExtras().getSerializable("linkage_setting");
					strid = prof.getmSenceID();
					ress = prof.getAddress();
					poin = prof.getEndPoint();
					for (int i = 0; i < sListData.size(); i++) {
						if (sListData.get(i).getAddress().equals(ress) && poin == sListData.get(i).getEndPoint()) {
							if (sListData.get(i).getmSenceID().equals(strid)) {
								sListData.get(i).setData1(prof.getData1());
								sListData.get(i).setData2(prof.getData2());
								sListData.get(i).setData3(prof.getData3());
								sListData.get(i).setData4(prof.getData4());
							}
						}
					}
					sensorAdapter.notifyDataSetChanged();
				}
				break;
			case GETAIRVALUE:
				if (resultCode == GETAIRVALUE) {
					prof = (ProfilesSwitch) data.getExtras().getSerializable("linkage_setting");
					strid = prof.getmSenceID();
					ress = prof.getAddress();
					poin = prof.getEndPoint();
					int remoteType = prof.getRemoteType();
					int cols = prof.getCols();
					int rows = prof.getRows();
					for (int i = 0; i < sListData.size(); i++) {
						if (sListData.get(i).getAddress().equals(ress) && poin == sListData.get(i).getEndPoint()) {
							if (sListData.get(i).getmSenceID().equals(strid)
									&& (sListData.get(i).getRemoteType() == remoteType
									&& sListData.get(i).getCols() == cols && sListData.get(i).getRows() == rows)) {
								sListData.get(i).setData1(prof.getData1());
								sListData.get(i).setData2(prof.getData2());
								sListData.get(i).setData3(prof.getData3());
								sListData.get(i).setData4(prof.getData4());
								sListData.get(i).setData5(prof.getData5());
								sListData.get(i).setData6(prof.getData6());
								sListData.get(i).setCloseInstruct(prof.getCloseInstruct());
								sListData.get(i).setOpenInstruct(prof.getOpenInstruct());
							}
						}
					}
					sensorAdapter.notifyDataSetChanged();
				}
				break;
		}
	}
	/**
	 * 点击开始时间和结束时间 弹出时间选择框
	 */
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		// Only ACTION_DOWN opens the picker, preset to the current time in 24-hour form. Returning
		// true consumes every touch on both layouts.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View view = View.inflate(this, R.layout.link_date_time_dialog, null);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(LinkSettingActivity.this);
			builder.setView(view);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
			if (v.getId() == R.id.id_link_start_time_layout) {
				startTime.setFocusable(true);
				startTime.setFocusableInTouchMode(true);
				startTime.requestFocus();
				builder.setTitle(getString(R.string.str_start_time));
				builder.setPositiveButton(getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						sb.append(
								String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
						startTime.setText(sb.toString());
						starttime = startTime.getText().toString();
						endtime = endTime.getText().toString();
						if (!endtime.equals("")) {
							// Times are compared as numbers after the colon is removed, e.g.
							// "08:30" gives 830 and "17:05" gives 1705. A start later than the end
							// clears the start just chosen; equal times are accepted.
							int sNum = Integer.parseInt(starttime.trim().replace(":", ""));
							int eNum = Integer.parseInt(endtime.trim().replace(":", ""));
							if (sNum > eNum) {
								startTime.setText("");
								starttime = "";
								Toast.makeText(getBaseContext(), getString(R.string.str_link_start_time),
										Toast.LENGTH_LONG).show();
							}
						}

					}
				});
			} else if (v.getId() == R.id.id_link_end_time_layout) {
				endTime.setFocusable(true);
				endTime.setFocusableInTouchMode(true);
				endTime.requestFocus();
				builder.setTitle(getString(R.string.str_end_time));
				builder.setPositiveButton(getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						sb.append(
								String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
						endTime.setText(sb.toString());
						starttime = startTime.getText().toString();
						endtime = endTime.getText().toString();
						if (!starttime.equals("")) {
							int sNum = Integer.parseInt(starttime.trim().replace(":", ""));
							// Same comparison, but a failure clears the end time just chosen
							// instead.
							int eNum = Integer.parseInt(endtime.trim().replace(":", ""));
							if (sNum > eNum) {
								endTime.setText("");
								endtime = "";
								Toast.makeText(getBaseContext(), getString(R.string.str_link_end_time),
										Toast.LENGTH_LONG).show();
							}
						}

					}
				});
			}
			Dialog dialog = builder.create();
			dialog.show();
		}
		return true;
	}

	/**
	 * Handles reply type 40. It closes the progress dialog and shows the disconnected message.
	 */
	private void handleNetworkDisconnect() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_network_disconnect,
				LinkSettingActivity.this);
	}

	/**
	 * 网络广播的处理，依据返回码进行处理
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reply types: 37 always closes the dialog, and 65 does so only while isAll is set. 40
			// reports a disconnect. 55 and 57 are add-linkage replies handled only while isAll is
			// set. 62 is a device-add reply and 63 a query reply, both handled without the isAll
			// check.
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent
						.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
				switch (type) {
					case 37:
						handleCloseDialog();
						break;
					case 40:
						handleNetworkDisconnect();
						break;
					case 55:
						if (isAll) {
							handleRespondAddLink(data.getDataByteBuffer());
						}
						break;
					case 57:
						if (isAll) {
							handleRespondAddLink(data.getDataByteBuffer());
						}
						break;
					case 62:
						handleRespondDevice(data.getDataByteBuffer());
						break;
					case 63:
						handleRespondQueryDevice(data.getDataByteBuffer());
						break;
					case 65:
						if (isAll) {
							handleCloseDialog();
						}
						break;
				}
			}
		}

		/**
		 * Also clears isAll, so later add-linkage replies are dropped until the next save.
		 */
		private void handleCloseDialog() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			isAll = false;
			Toast.makeText(getBaseContext(), getString(R.string.str_link_not_device), Toast.LENGTH_LONG).show();
		}
	}

}
