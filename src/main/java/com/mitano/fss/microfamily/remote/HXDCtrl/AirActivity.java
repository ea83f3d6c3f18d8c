/*
 * Shows an air-conditioner remote for one entry of a device list passed in the launching intent,
 * and keeps the unit's state in an ETDeviceAIR model. onStart restores that state from
 * remote_control_table, looked up by address, endpoint, rows and cols, and paints the mode,
 * wind-rate, wind-direction and temperature views. onPause writes the state back, inserting a row
 * when none matches. Each button click maps to a key code, asks the model for that key's bytes,
 * wraps them in a network request handed to a service, then repaints through UpdateView.
 * Horizontal flings on the layout step to the neighbouring list entry by opening the activity that
 * matches its type.
 */
package com.mitano.fss.microfamily.remote.HXDCtrl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.remote.RemoteHead;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceAIR;
import com.mitano.fss.microfamily.remote.etclass.ETKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 空调
 */
@SuppressLint("ClickableViewAccessibility")
public class AirActivity extends SherlockActivity implements View.OnClickListener,
		View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Remote list from the intent; its order defines the pages that flings step through, and it is
	 * passed on whole to whichever activity opens next.
	 */
	private List<RemoteHead> mListData = null;
	/**
	 * Entry at index; its fields supply the database key, the model size and the title.
	 */
	private RemoteHead head;

	private LinearLayout airlayout;
	/**
	 * Fed by onTouch with the layout's touch events and reports flings back to onFling.
	 */
	private GestureDetector mGestureDetector;

	// 当前页索引
	private int index;
	// 数量
	private int num;

	/**
	 * A fling must travel more than 50 pixels horizontally; with a velocity floor of 0, any
	 * nonzero horizontal velocity passes.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;

	/**
	 * Together with address these pick the stored row in remote_control_table; rows and cols also
	 * size the ETDeviceAIR model.
	 */
	private int endpoint, cols, rows;
	private String address, name;

	/* 当前空调状态 */
	private ETDeviceAIR mDevice = null;

	/* 空调按键 */
	private ImageButton air_power;
	private ImageButton air_mode;
	private ImageButton air_tempadd;
	private ImageButton air_tempsub;
	private ImageButton air_wind_auto_dir;
	private ImageButton air_wind_count;
	private ImageButton air_wind_dir;

	/* 工作模式图标 */
	private ImageView airMode;
	/* 工作模式文本 */
	private TextView airModeText;
	/* 风速图标 */
	private ImageView airBlast;
	/* 风速文本 */
	private TextView airBlastText;
	/* 风向图标 */
	private ImageView airDirection;
	/* 风向文本 */
	private TextView airDirectionText;
	/* 设置温度 */
	private TextView setAirTemperature;

	/* 临时变量 */
	private int mMode, mWindCount, mWindDir, mTmp;
	/**
	 * The int fields above hold drawable ids and these hold labels chosen by the last repaint; a
	 * switch value that matches no case leaves the previous choice in place.
	 */
	private String modetext, blasttext, dirtext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_air_layout);

		// 获取数据
		Intent intent = getIntent();
		mListData = (ArrayList<RemoteHead>) intent.getSerializableExtra("list");
		// num is the last valid index, e.g. a list of 4 entries gives 3; onFling keeps any new
		// index within 0..num.
		num = mListData.size() - 1;
		index = intent.getIntExtra("index", 0);
		// index defaults to 0 when the extra is absent and must be below the list size.
		head = mListData.get(index);

		// 获取key
		endpoint = head.getEndpoint();
		address = head.getAddress();
		cols = head.getCols();
		rows = head.getRows();
		name = head.getName();

		// 获取对象模型
		mDevice = new ETDeviceAIR(rows, cols);

		// 触屏类
		mGestureDetector = new GestureDetector(this, this);
		// 空调菜单布局
		airlayout = (LinearLayout) findViewById(R.id.id_remote_air_layout);
		airlayout.setOnTouchListener(this);
		// Because onDown returns false, the detector does not claim the down event; making the
		// layout long-clickable lets it consume the down, so the later move and up events still
		// reach onTouch and a fling can be detected.
		airlayout.setLongClickable(true);

		setAirTemperature = (TextView) findViewById(R.id.id_remote_air_temperature);
		airMode = (ImageView) findViewById(R.id.id_remote_air_mode);
		airModeText = (TextView) findViewById(R.id.id_remote_air_mode_text);
		airBlast = (ImageView) findViewById(R.id.id_remote_air_blast);
		airBlastText = (TextView) findViewById(R.id.id_remote_air_blast_text);
		airDirection = (ImageView) findViewById(R.id.id_remote_air_direction);
		airDirectionText = (TextView) findViewById(R.id.id_remote_air_direction_text);

		initView();

		TitleActivity title_activity = new TitleActivity(this); // 标题栏显示文件初始化
		title_activity.initBackTitle();
		title_activity.setTitleName("  " + name);
	}

	/* 初始化按钮 */
	private void initView() {

		air_power = (ImageButton) findViewById(R.id.remote_air_power);
		air_power.setOnClickListener(this);

		air_mode = (ImageButton) findViewById(R.id.remote_air_mode);
		air_mode.setOnClickListener(this);

		air_tempadd = (ImageButton) findViewById(R.id.remote_air_tempadd);
		air_tempadd.setOnClickListener(this);

		air_tempsub = (ImageButton) findViewById(R.id.remote_air_tempsub);
		air_tempsub.setOnClickListener(this);

		air_wind_auto_dir = (ImageButton) findViewById(R.id.remote_air_wind_auto_dir);
		air_wind_auto_dir.setOnClickListener(this);

		air_wind_count = (ImageButton) findViewById(R.id.remote_air_wind_count);
		air_wind_count.setOnClickListener(this);

		air_wind_dir = (ImageButton) findViewById(R.id.remote_air_wind_dir);
		air_wind_dir.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {

		DataBaseHelper helper = new DataBaseHelper(this);
		SQLiteDatabase db = helper.getDatabase();
		// Only address is bound as an argument; the integer parts are concatenated into the
		// clause, and onStart builds the same clause so both methods reach the same row.
		String whereClause = "address=?" + " AND endpoint="
				+ endpoint + " AND rows=" + rows + " AND cols=" + cols;
		Cursor cursor = db.query("remote_control_table", null, whereClause,
				new String[] { String.valueOf(address) }, null, null, null);
		long remote_control_id = -1;
		// When several rows match, the last one wins; the value in column 0 is used as the _id for
		// the update below.
		while (cursor.moveToNext()) {
			remote_control_id = cursor.getInt(0);
		}

		if (cursor != null) {
			cursor.close();
		}
		// data2 to data7 receive temperature, wind rate, wind direction, auto direction, mode and
		// power, in that order.
		ContentValues values = new ContentValues();
		// mTmp is set once a temperature has been shown or restored in onStart. While it is still 0
		// the row gets data2 = 0, and onStart then ignores the whole saved state.
		values.put("data2", mTmp);
		values.put("data3",
				mDevice.GetWindRate());
		values.put("data4", mDevice.GetWindDir());
		values.put("data5",
				mDevice.GetAutoWindDir());
		values.put("data6", mDevice.GetMode());
		values.put("data7", mDevice.GetPower());

		// -1 means no row matched, so a new row is inserted; otherwise the matched row is updated
		// in place.
		if (remote_control_id == -1) {
			db.insert("remote_control_table", null, values);
		} else {
			long i = db.update("remote_control_table", values, "_id="
					+ remote_control_id, null);
		}

		if (db != null) {
			db.close();
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onStart() {
		// Runs on every start, so coming back from another screen reloads the saved state over the
		// in-memory model before painting.
		super.onStart();

		DataBaseHelper helper = new DataBaseHelper(this);
		SQLiteDatabase db = helper.getDatabase();
		String whereClause = "address=?" + " AND endpoint="
				+ endpoint + " AND rows=" + rows + " AND cols=" + cols;
		Cursor cursor = db.query("remote_control_table", null, whereClause,
				new String[] { String.valueOf(address) }, null, null, null);

		// These stay 0 when no row matches, and the model then keeps whatever state it already
		// held.
		byte tmpNumber = 0;
		byte windRate = 0, winddir = 0, autowinddir = 0, mode = 0, subpart = 0;
		while (cursor.moveToNext()) {

			// Columns are read by position 11 to 16, not by name, so this depends on the table's
			// column order; each value is narrowed to a byte, which wraps anything outside
			// -128..127.
			tmpNumber = (byte) cursor.getInt(11);
			mode = (byte) cursor.getInt(15);
			autowinddir = (byte) cursor.getInt(14);
			windRate = (byte) cursor.getInt(12);
			winddir = (byte) cursor.getInt(13);
			subpart = (byte) cursor.getInt(16);
		}
		// All six saved values are applied together or none is; mTmp is set here only when a saved
		// state exists.
		if (tmpNumber != 0) {
			mDevice.SetMode(mode);
			mDevice.SetAutoWindDir(autowinddir);
			mDevice.SetWindDir(winddir);
			mDevice.SetWindRate(windRate);
			mDevice.SetTemp(tmpNumber);
			mDevice.SetPower(subpart);
			mTmp = tmpNumber;
		}

		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close();
		}
		// Power other than 1 takes the else branch, which shows neutral icons and blanks the
		// temperature but leaves the mode, wind and direction labels unchanged.
		if (mDevice.GetPower() == 1) {
			switch (mDevice.GetMode()) {
			case 1:
				mMode = R.drawable.remote_air_mode_self;
				modetext = getString(R.string.air_wind_count_value_1);
				break;
			case 2:
				mMode = R.drawable.remote_air_mode_refrigeration;
				modetext = getString(R.string.air_mode_value_2);
				break;
			case 3:
				mMode = R.drawable.remote_air_mode_dehumidify;
				modetext = getString(R.string.air_mode_value_3);
				break;
			case 4:
				mMode = R.drawable.remote_air_mode_wind;
				modetext = getString(R.string.air_mode_value_4);
				break;
			case 5:
				mMode = R.drawable.remote_air_mode_hot;
				modetext = getString(R.string.air_mode_value_5);
				break;
			default:
				break;
			}

			switch (mDevice.GetWindRate()) {
			case 1:
				mWindCount = R.drawable.remote_air_mode_self;
				blasttext = getString(R.string.air_wind_count_value_1);
				break;
			case 2:
				mWindCount = R.drawable.remote_air_blast_low;
				blasttext = getString(R.string.air_wind_count_value_2);
				break;
			case 3:
				mWindCount = R.drawable.remote_air_blast_centre;
				blasttext = getString(R.string.air_wind_count_value_3);
				break;
			case 4:
				mWindCount = R.drawable.remote_air_blast_tall;
				blasttext = getString(R.string.air_wind_count_value_4);
				break;
			default:
				break;
			}

			// Auto wind direction set to 1 overrides the stored direction for display.
			if (mDevice.GetAutoWindDir() == 1) {
				mWindDir = R.drawable.remote_air_direction_self;
				dirtext = getString(R.string.air_wind_dir_value_4);
			} else {
				switch (mDevice.GetWindDir()) {
				case 1:
					mWindDir = R.drawable.remote_air_direction_up;
					dirtext = getString(R.string.air_wind_dir_value_1);
					break;
				case 2:
					mWindDir = R.drawable.remote_air_direction_centre;
					dirtext = getString(R.string.air_wind_dir_value_2);
					break;
				case 3:
					mWindDir = R.drawable.remote_air_direction_down;
					dirtext = getString(R.string.air_wind_dir_value_3);
					break;

				default:
					break;
				}
			}

			// Only modes 2 and 5 (refrigeration and hot icons) show a temperature here; UpdateView
			// shows it in every powered-on mode.
			if (mDevice.GetMode() == 2 || mDevice.GetMode() == 5) {

				mTmp = Byte.valueOf((byte) mDevice.GetTemp());

				// Colour bands: 20 or below uses the low colour, 21 to 25 the centre colour, above
				// 25 the tall colour; e.g. 26 shows the tall colour.
				if (mTmp <= 20) {

					setAirTemperature
							.setTextColor(getResources().getColor(
									R.color.color_remote_air_text_low));

				} else if (mTmp > 20 && mTmp <= 25) {

					setAirTemperature
							.setTextColor(getResources().getColor(
									R.color.color_remote_air_text_centre));

				} else {

					setAirTemperature
							.setTextColor(getResources().getColor(
									R.color.color_remote_air_text_tall));
				}

				setAirTemperature.setText(String.valueOf(mTmp)
						+ getString(R.string.d));
			} else {
				setAirTemperature.setText("");
			}

			// If a switch matched nothing on this first paint, the drawable field is still 0, and
			// setBackgroundResource(0) removes the background.
			airMode.setBackgroundResource(mMode);
			airModeText.setText(modetext);

			airDirection.setBackgroundResource(mWindDir);
			airDirectionText.setText(dirtext);

			airBlast.setBackgroundResource(mWindCount);
			airBlastText.setText(blasttext);

		} else {
			airMode.setBackgroundResource(R.drawable.remote_air_mode_self);
			airBlast.setBackgroundResource(R.drawable.remote_air_mode_self);
			airDirection.setBackgroundResource(R.drawable.remote_air_direction_self);
			setAirTemperature.setText("");
		}
	}

	@Override
	public void onClick(View v) {

		// key stays 0 for an unrecognised view; the check at the send step then skips the network
		// call.
		int key = 0;

		switch (v.getId()) {

		case R.id.remote_air_tempadd:
			key = 0xC00B;
			break;

		case R.id.remote_air_power:
			key = 0xC001;
			break;

		case R.id.remote_air_tempsub:
			key = 0xC00D;
			break;

		case R.id.remote_air_wind_auto_dir:
			key = 0xC009;
			break;

		case R.id.remote_air_wind_count:
			key = 0xC005;
			break;

		case R.id.remote_air_mode:
			key = 0xC003;
			break;

		case R.id.remote_air_wind_dir:
			key = 0xC007;
			break;

		default:
			break;
		}
		ETKey k = mDevice.GetKeyByValue(key);

		// 如果电源是关闭状态且不是开关键则不发命令值
		if (k.GetState() == (byte) 1 || k.GetState() == (byte) 4 || key == 0xC001
				|| mDevice.GetPower() == 1) {
			// A key of 0 never reaches the network even when the condition above holds, e.g. while
			// the device is on.
			if (key != 0) {
				try {
					// UpdateView reads power, mode and temperature back from the model after this
					// call, so the screen shows whatever state the model holds afterwards; a null
					// buffer means nothing is sent and nothing is repainted.
					byte[] buffer = mDevice.GetKeyValue(key);
					if (buffer != null) {
						NetworkServiceRequestData requestData = new NetworkServiceRequestData();
						requestData
								.setRequestType(32);
						SettingPreference settingPreference = SettingPreference
								.getInstance(this);
						// Combines the stored settings, the device address and endpoint with the
						// key bytes into the payload the service sends.
						byte[] data = SwitchProtocolEncode
								.encodeQuerySelfMotionPower(settingPreference,
										address, endpoint, buffer);
						requestData.setDataBuffer(data);
						// Sending is handed to a service started with this action string; the
						// request travels as a Serializable extra under request_data.
						Intent intent = new Intent(
								"com.mitano.fss.microfamily.network.networkservice.start");
						Bundle bundle = new Bundle();
						bundle.putSerializable(
								"request_data",
								requestData);
						intent.putExtras(bundle);
						this.startService(intent);
						// 更新页面
						UpdateView();
					}
				} catch (Exception e) {
					// Any failure while building or starting the request is only printed, and the
					// screen is then not repainted.
					e.printStackTrace();
				}
			}

		}

	}
	/* 更新页面 */

	public void UpdateView() {

		// Called after each sent key; it refreshes mTmp, so the next onPause saves the temperature
		// now on screen.
		if (mDevice.GetPower() == 1) {
			switch (mDevice.GetMode()) {
			case 1:
				mMode = R.drawable.remote_air_mode_self;
				modetext = getString(R.string.air_wind_count_value_1);
				break;
			case 2:
				mMode = R.drawable.remote_air_mode_refrigeration;
				modetext = getString(R.string.air_mode_value_2);
				break;
			case 3:
				mMode = R.drawable.remote_air_mode_dehumidify;
				modetext = getString(R.string.air_mode_value_3);
				break;
			case 4:
				mMode = R.drawable.remote_air_mode_wind;
				modetext = getString(R.string.air_mode_value_4);
				break;
			case 5:
				mMode = R.drawable.remote_air_mode_hot;
				modetext = getString(R.string.air_mode_value_5);
				break;
			default:
				break;
			}

			switch (mDevice.GetWindRate()) {
			case 1:
				mWindCount = R.drawable.remote_air_mode_self;
				blasttext = getString(R.string.air_wind_count_value_1);
				break;
			case 2:
				mWindCount = R.drawable.remote_air_blast_low;
				blasttext = getString(R.string.air_wind_count_value_2);
				break;
			case 3:
				mWindCount = R.drawable.remote_air_blast_centre;
				blasttext = getString(R.string.air_wind_count_value_3);
				break;
			case 4:
				mWindCount = R.drawable.remote_air_blast_tall;
				blasttext = getString(R.string.air_wind_count_value_4);
				break;
			default:
				break;
			}

			if (mDevice.GetAutoWindDir() == 1) {
				mWindDir = R.drawable.remote_air_direction_self;
				dirtext = getString(R.string.air_wind_dir_value_4);
			} else {
				switch (mDevice.GetWindDir()) {
				case 1:
					mWindDir = R.drawable.remote_air_direction_up;
					dirtext = getString(R.string.air_wind_dir_value_1);
					break;
				case 2:
					mWindDir = R.drawable.remote_air_direction_centre;
					dirtext = getString(R.string.air_wind_dir_value_2);
					break;
				case 3:
					mWindDir = R.drawable.remote_air_direction_down;
					dirtext = getString(R.string.air_wind_dir_value_3);
					break;

				default:
					break;
				}
			}

			// Same colour bands as onStart: 20 or below low, 21 to 25 centre, above 25 tall.
			mTmp = Byte.valueOf((byte) mDevice.GetTemp());

			if (mTmp <= 20) {

				setAirTemperature.setTextColor(getResources().getColor(
						R.color.color_remote_air_text_low));

			} else if (mTmp > 20 && mTmp <= 25) {

				setAirTemperature.setTextColor(getResources().getColor(
						R.color.color_remote_air_text_centre));

			} else {

				setAirTemperature.setTextColor(getResources().getColor(
						R.color.color_remote_air_text_tall));
			}

			setAirTemperature.setText(String.valueOf(mTmp)
					+ getString(R.string.d));

			airMode.setBackgroundResource(mMode);
			airModeText.setText(modetext);

			airDirection.setBackgroundResource(mWindDir);
			airDirectionText.setText(dirtext);

			airBlast.setBackgroundResource(mWindCount);
			airBlastText.setText(blasttext);

		} else {
			airMode.setBackgroundResource(R.drawable.remote_air_mode_self);
			airBlast.setBackgroundResource(R.drawable.remote_air_mode_self);
			airDirection.setBackgroundResource(R.drawable.remote_air_direction_self);
			setAirTemperature.setText("");
		}
	}

	// 触屏实现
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

		// A right-to-left swipe, where the start x is more than 50 px right of the end x, goes to
		// the next entry; e.g. a swipe from 100 to 40 moves from index 2 to 3.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// index < num keeps index + 1 inside the list, so on the last page the swipe does
			// nothing.
			if (index >= 0 && index < num) {
				int position = index + 1;
				refreshActivity(position);
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// index > 0 keeps index - 1 non-negative, so on the first page a left-to-right swipe
			// does nothing.
			if (index > 0 && index <= num) {
				int position = index - 1;
				refreshActivity(position);
			}
		}

		// Returns true even when no page change happened, so every fling counts as handled.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, which onFling makes true for flings and onDown makes
		// false for a plain press.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 按设备类型打开指定位置的遥控页面
	 * 
	 * @param index
	 *            列表中的位置
	 */
	public void refreshActivity(int index) {
		// Overwrites head but not the index field; the opened activity reads its index from the
		// intent, and this screen finishes right after starting it.
		head = mListData.get(index);
		Intent intent;

		// The type value chooses which remote activity opens; each case passes the list and the
		// new index the same way, and an unmatched type leaves this screen open.
		switch (head.getType()) {

		case 49152:

			intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(268435456);
			intent.setClassName(this, AirActivity.class.getName());
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle1);
			intent.putExtra("index", index);
			startActivity(intent);
			// finish follows startActivity, and onPause still runs while finishing, so the current
			// device state is saved before the next screen reads it.
			finish();
			break;

		case 24576:
			intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(268435456);
			intent.setClassName(this, DVDActivity.class.getName());
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle2);
			intent.putExtra("index", index);
			startActivity(intent);
			finish();
			break;

		case 32768:
			intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(268435456);
			intent.setClassName(this, FansActivity.class.getName());
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle3);
			intent.putExtra("index", index);
			startActivity(intent);
			finish();
			break;

		case 40960:
			intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(268435456);
			intent.setClassName(this, PJTActivity.class.getName());
			Bundle bundle4 = new Bundle();
			bundle4.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle4);
			intent.putExtra("index", index);
			startActivity(intent);
			finish();
			break;

		case 16384:
			intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(268435456);
			intent.setClassName(this, STBActivity.class.getName());
			Bundle bundle5 = new Bundle();
			bundle5.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle5);
			intent.putExtra("index", index);
			startActivity(intent);
			finish();
			break;

		case 8192:
			intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(268435456);
			intent.setClassName(this, TVActivity.class.getName());
			Bundle bundle6 = new Bundle();
			bundle6.putSerializable("list", (Serializable) mListData);
			intent.putExtras(bundle6);
			intent.putExtra("index", index);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

}
