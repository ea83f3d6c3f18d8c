/*
 * Lets the user set an air-conditioner state for a scene or linkage entry and hands the edited
 * ProfilesSwitch back to the calling activity. The switch arrives in the linkage_setting extra,
 * and its fields seed an ETDeviceAIR model that the button handler drives and the two render
 * methods draw. Saving copies the model's power, temperature, wind and mode into data1 to data6
 * and stores the last generated instruction as the open or close instruct. For a linkage the
 * switch is returned at once; otherwise a type 117 request goes to the network service, and the
 * screen waits for a type 54 broadcast whose scene, address, endpoint and remote shape match
 * before returning it.
 */
package com.mitano.fss.microfamily.profiles;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceAIR;
import com.mitano.fss.microfamily.remote.etclass.ETKey;
import com.belnolio.dialog.BelnolioAlertDialog;

/**
 * The activity is its own click listener, so every remote button wired in getViewByIds goes
 * through the single onClick switch below.
 */
@SuppressLint("ClickableViewAccessibility")
public class ProfilesAirSettingActivity extends SherlockActivity implements
		View.OnClickListener {
	public static final int RESULT_SETTING_AIR_OK = 101;


	/**
	 * Together with endpoint, remoteType, cols and rows, this identifies the target device;
	 * analyzeProfileAddSwitchRespondData accepts a success reply only when all five match the
	 * values copied in initData.
	 */
	private String address; // 节点地址
	private int endpoint; // endPoint

	
	/**
	 * rows and cols also size the ETDeviceAIR model built in initData.
	 */
	private int cols;
	private int rows;
	private int remoteType;

	
	/**
	 * Holds the air conditioner's current state; button presses go through it in onClick, both
	 * render methods draw from it, and the save button reads it back into the switch.
	 */
	private ETDeviceAIR mDevice = null;
	/**
	 * Instruction bytes from the saved open or close instruct until a button is pressed, then
	 * those of the latest press; written back as hex when saving.
	 */
	private byte[] keyValue = null;

	private TextView setAirTemperature;
	private ImageView airMode;

	private ImageView airDirection;

	// ---------------
	private ImageButton air_power;
	private ImageButton air_tempsub;
	private ImageButton air_tempadd;
	private ImageButton air_mode;
	private ImageButton air_wind_dir;
	private ImageButton air_wind_auto_dir;
	private ImageButton air_wind_count;

	// -----------

	private String modetext;
	private String dirtext;
	private TextView airModeText;
	private TextView airDirectionText;
	private ImageView airBlast;

	/**
	 * mWindDir, mMode and mWindCount hold drawable ids picked by the render methods; they start at
	 * 0 and keep their previous value when a model field matches no case.
	 */
	private int mWindDir;
	private int mMode;

	private TextView airBlastText;
	private String blasttext;
	private int mWindCount;
	private int mTmp; // 保存当前 的设备温度

	/**
	 * Shared by the save path, the timeout task, onPause and the reply handler; each one dismisses
	 * it and sets it to null, which is why every use checks for null first.
	 */
	private CustomProgressDialog mProgressDialog = null;

	private NetworkServiceReceiver mNetworkReceiver = null;

	private ProfilesSwitch pfswitch;

	/**
	 * True only from a save press until CallBack runs or the 5 second timeout fires; the receiver
	 * ignores type 54 replies while it is false.
	 */
	private boolean isAll = false;// 增加场景与save返回判断
	/**
	 * Read from the link extra; when true, saving returns the switch directly with no network
	 * round trip.
	 */
	private boolean isLink = false;

	/**
	 * Hex scene id that the first two reply bytes must match, compared ignoring case.
	 */
	private String sceneID;

	private String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_air_layout);

		Intent intent = getIntent();
		// getExtras() must be non-null and carry a ProfilesSwitch under linkage_setting, otherwise
		// this line throws before any view is set up.
		pfswitch = (ProfilesSwitch) intent.getExtras().getSerializable(
				"linkage_setting");
		isLink = intent.getBooleanExtra("link", false);

		// initData must run first so mDevice exists, and getViewByIds must run before initContent,
		// which draws the restored state into those views.
		initData();
		getViewByIds();
		initContent();
		initTitle();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver exists only while resumed; registering it with the NETWORK_SERVICE_RESPONSE
		// permission means only senders holding that permission can reach it.
		if (mNetworkReceiver == null) {
			// 注册广播
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filterNetwork = new IntentFilter();
			filterNetwork
					.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver, filterNetwork, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing drops the progress dialog and the receiver, so a reply that arrives while the
		// screen is paused is not handled here.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		endpoint = pfswitch.getEndPoint();
		address = pfswitch.getAddress();
		cols = pfswitch.getCols();
		rows = pfswitch.getRows();
		remoteType = pfswitch.getRemoteType();
		name = pfswitch.getName();
		sceneID = pfswitch.getmSenceID();

		mDevice = new ETDeviceAIR(rows, cols);

		// data1 is the saved power state: 0 loads the close instruct, 1 the open instruct, and any
		// other value leaves keyValue null.
		if (pfswitch.getData1() == 0) {
			keyValue = CommonUtil.hexStringToBytes(pfswitch.getCloseInstruct());
		} else if (pfswitch.getData1() == 1) {
			keyValue = CommonUtil.hexStringToBytes(pfswitch.getOpenInstruct());
		}
	}

	// 初始化控件
	private void getViewByIds() {
		setAirTemperature = (TextView) findViewById(R.id.id_remote_air_temperature);
		airMode = (ImageView) findViewById(R.id.id_remote_air_mode);
		airModeText = (TextView) findViewById(R.id.id_remote_air_mode_text);
		airBlast = (ImageView) findViewById(R.id.id_remote_air_blast);
		airBlastText = (TextView) findViewById(R.id.id_remote_air_blast_text);
		airDirection = (ImageView) findViewById(R.id.id_remote_air_direction);
		airDirectionText = (TextView) findViewById(R.id.id_remote_air_direction_text);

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

	private void initTitle() {
		// 初始化基本标题

		TitleActivity title = new TitleActivity(ProfilesAirSettingActivity.this);
		title.initBackTitleByCustom();
		title.setTitleName("  " + name);
		// Confirming finishes without writing the switch back or calling setResult, so the caller
		// gets the default canceled result; cancel simply keeps the screen open.
		title.getBackTouchLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(
						ProfilesAirSettingActivity.this);
				builder.setTitle(getString(R.string.str_or_save_link));
				builder.setIcon(null);
				builder.setNegativeButton(getString(android.R.string.cancel),
						null);
				builder.setPositiveButton(getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								finish();
							}
						});
				builder.show();
			}
		});
		title.showSaveBtn();
		title.getSaveBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the model into the switch; keyValue goes to the close instruct when the
				// model is off and to the open instruct otherwise, so each power state keeps its
				// own instruction.
				if (mDevice != null) {
					pfswitch.setData1(mDevice.GetPower());
					pfswitch.setData2(mDevice.GetTemp());
					pfswitch.setData3(mDevice.GetWindRate());
					pfswitch.setData4(mDevice.GetWindDir());
					pfswitch.setData5(mDevice.GetAutoWindDir());
					pfswitch.setData6(mDevice.GetMode());

					if (pfswitch.getData1() == 0) {
						pfswitch.setCloseInstruct(CommonUtil
								.bytesToHexString(keyValue));
					} else {
						pfswitch.setOpenInstruct(CommonUtil
								.bytesToHexString(keyValue));
					}
				}
				// isAll is raised before the request is sent so the receiver will accept the
				// reply; CallBack clears it again.
				isAll = true;
				if (isLink) {
					CallBack();
				} else {
					changeSwitchStatus(pfswitch);
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same confirm-then-finish as the title back button; returning true stops the default back
		// handling, which would otherwise finish at once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
			builder.setTitle(getString(R.string.str_or_save_link));
			builder.setIcon(null);
			builder.setNegativeButton(getString(android.R.string.cancel), null);
			builder.setPositiveButton(getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns the edited switch to the caller under linkage_setting with result code 103 and
	 * closes the screen. The intent is only passed to setResult, so the class it names is never
	 * started. isAll is cleared so later replies are ignored.
	 */
	private void CallBack() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		isAll = false;
		Intent intent;
		if (isLink) {
			intent = new Intent(ProfilesAirSettingActivity.this,
					LinkSettingActivity.class);

		} else {
			intent = new Intent(ProfilesAirSettingActivity.this,
					ProfilesModifyViewActivity.class);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("linkage_setting", pfswitch);
		intent.putExtras(bundle);
		setResult(103, intent);
		finish();
	}

	/**
	 * Shows a progress dialog and asks the network service to store the switch as request type
	 * 117; the outcome arrives later through NetworkServiceReceiver, not as a return value.
	 */
	private void changeSwitchStatus(ProfilesSwitch profilesSwitch) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog
				.createDialog(ProfilesAirSettingActivity.this);
		mProgressDialog.setMessage(getString(R.string.str_link_set_air_status));

		// If no matching reply arrives within 5000 ms the dialog closes and isAll is cleared,
		// leaving the user on this screen to save again.
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
			@Override
			public void runTask() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				isAll = false;
			}
		}, 5000L);

		mProgressDialog.show();
		SettingPreference settingPreference = SettingPreference
				.getInstance(this);
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData.setRequestType(117);

		// The payload is built from the stored settings plus the whole switch, including the data
		// fields and instruct that the save handler just filled in.
		byte[] dataBuffer = SwitchProtocolEncode.encodeProfileAddSwitch(
				settingPreference, profilesSwitch);
		requestData.setDataBuffer(dataBuffer);
		// 通知启动Service
		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundlet = new Bundle();
		bundlet.putSerializable("request_data",
				requestData);
		intent.putExtras(bundlet);
		startService(intent);
	}

	/**
	 * Restores the model from the saved switch and draws it. Mode, swing, direction, wind rate and
	 * temperature are restored only when data3 (the wind rate) is non-zero, so a zero there keeps
	 * the state ETDeviceAIR was built with; power is always taken from data1.
	 */
	public void initContent() {
		int data2 = pfswitch.getData2();
		int data3 = pfswitch.getData3();
		int data4 = pfswitch.getData4();
		int data5 = pfswitch.getData5();
		int data6 = pfswitch.getData6();

		if (pfswitch.getData3() != 0) {
			// The byte cast keeps only the low 8 bits, so for example a stored 300 would become
			// 44.
			mDevice.SetMode((byte) data6);
			mDevice.SetAutoWindDir((byte) data5);
			mDevice.SetWindDir((byte) data4);
			mDevice.SetWindRate((byte) data3);
			mDevice.SetTemp((byte) data2);
		}
		mDevice.SetPower((byte) pfswitch.getData1());
		System.out.println("power值：" + mDevice.GetPower());
		// The full state is drawn only when the model is on; the else branch shows the dimmed
		// icons and blanks the temperature text.
		if (mDevice.GetPower() == 1) {
			// 设置模式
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
			}
			// 设置风量
			switch (mDevice.GetWindRate()) {
			case 1:// 自动
				mWindCount = R.drawable.remote_air_mode_self;
				blasttext = getString(R.string.air_wind_count_value_1);
				break;
			case 2:// 低风
				mWindCount = R.drawable.remote_air_blast_low;
				blasttext = getString(R.string.air_wind_count_value_2);
				break;
			case 3:// 中风
				mWindCount = R.drawable.remote_air_blast_centre;
				blasttext = getString(R.string.air_wind_count_value_3);
				break;
			case 4:// 高风
				mWindCount = R.drawable.remote_air_blast_tall;
				blasttext = getString(R.string.air_wind_count_value_4);
				break;
			}
			// Auto swing takes precedence: when GetAutoWindDir is 1 the swing icon is shown
			// whatever GetWindDir holds.
			if (mDevice.GetAutoWindDir() == 1) {// 扫风
				mWindDir = R.drawable.remote_air_direction_self;
				dirtext = getString(R.string.air_wind_dir_value_4);
			} else {
				switch (mDevice.GetWindDir()) {
				case 1:// 上风
					mWindDir = R.drawable.remote_air_direction_up;
					dirtext = getString(R.string.air_wind_dir_value_1);
					break;
				case 2:// 中风
					mWindDir = R.drawable.remote_air_direction_centre;
					dirtext = getString(R.string.air_wind_dir_value_2);
					break;
				case 3:// 下风
					mWindDir = R.drawable.remote_air_direction_down;
					dirtext = getString(R.string.air_wind_dir_value_3);
					break;
				}
			}
			// Colour bands: 20 or below uses the low colour, 21 to 25 the centre colour and
			// anything higher the tall colour, so 26 shows in the tall colour.
			mTmp = Byte.valueOf(mDevice.GetTemp());
			// only temperature are change color
			if (mTmp <= 20)
				setAirTemperature.setTextColor(getResources().getColor(
						R.color.color_remote_air_text_low));
			else if (mTmp > 20 && mTmp <= 25)
				setAirTemperature.setTextColor(getResources().getColor(
						R.color.color_remote_air_text_centre));
			else
				setAirTemperature.setTextColor(getResources().getColor(
						R.color.color_remote_air_text_tall));

			setAirTemperature.setText(String.valueOf(mTmp)
					+ getString(R.string.d));
			// An id still at 0 because a value matched no case makes setBackgroundResource remove
			// the background.
			airMode.setBackgroundResource(mMode);
			airModeText.setText(modetext);
			airDirection.setBackgroundResource(mWindDir);
			airDirectionText.setText(dirtext);
			airBlast.setBackgroundResource(mWindCount);
			airBlastText.setText(blasttext);

			System.out.println("到这么？？");

		} else {
			// 设置背景为暗
			airMode.setBackgroundResource(R.drawable.remote_air_mode_self);
			airBlast.setBackgroundResource(R.drawable.remote_air_mode_self);
			airDirection
					.setBackgroundResource(R.drawable.remote_air_direction_self);
			setAirTemperature.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing first means that after any press keyValue holds only this press's instruction,
		// or null when the press is rejected or throws.
		keyValue = null;
		// A key of 0 stands for an unrecognised view and stops any instruction from being fetched
		// below.
		int key = 0;
		switch (v.getId()) {

		case R.id.remote_air_tempadd: // 加大温度
			key = 49163; // 加大温度键值

			break;
		case R.id.remote_air_power:
			key = 49153; // 电源开关
			break;
		case R.id.remote_air_tempsub: // 降低温度
			key = 49165; // 降低温度键值

			break;
		case R.id.remote_air_wind_auto_dir: // 风向扫风
			key = 49161; // 风向扫风键值

			break;
		case R.id.remote_air_wind_count: // 风量控制
			key = 49157; // 风量控制键值
			break;
		case R.id.remote_air_mode: // 模式控制
			key = 49155; // 模式控制键值

			break;
		case R.id.remote_air_wind_dir: // 送风方向
			key = 49159; // 送风方向键值
			break;
		default:
			break;
		}

		// 获取当前按键对象
		ETKey curKey = mDevice.GetKeyByValue(key);
		// A press goes ahead when the key's state is 1 or 4, when it is the power key, or when the
		// model is already on; so while off, other keys act only if their state allows it.
		if (curKey.GetState() == 1 || curKey.GetState() == 4 || key == 49153
				|| mDevice.GetPower() == 1) {
			if (key != 0) {
				try {
					// The view is redrawn only when bytes came back, and UpdateView reads
					// everything from mDevice, so the screen shows whatever state the model holds
					// after GetKeyValue.
					keyValue = mDevice.GetKeyValue(key);// 获取key值
					System.out.println("指令值===="
							+ CommonUtil.bytesToHexString(keyValue));
					if (keyValue != null) {
						// 更新其他model 按下按钮status
						UpdateView();
					}

				} catch (Exception e) {
					// The exception is printed and swallowed, so a failed lookup just leaves
					// keyValue null and the view unchanged.
					e.printStackTrace();
				}
			}
		}
	}

	private void sentParam(byte[] keyValue) {
		// 构建并发送网络请求
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData
				.setRequestType(32);
		SettingPreference settingPreference = SettingPreference
				.getInstance(this);
		byte[] dataBuffer = SwitchProtocolEncode.encodeQuerySelfMotionPower(
				settingPreference, address, endpoint, keyValue);
		requestData.setDataBuffer(dataBuffer);
		// 通知启动Service
		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundlet = new Bundle();
		bundlet.putSerializable("request_data",
				requestData);
		intent.putExtras(bundlet);
		startService(intent);
	}

	/**
	 * Redraws every indicator from mDevice using the same mapping as initContent; any change to
	 * the icons, texts or colour bands has to be made in both places.
	 */
	public void UpdateView() { // 更新界面

		if (mDevice.GetPower() == 1) {
			// 设置模式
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
			}

			switch (mDevice.GetWindRate()) {

			case 1:// 自动
				mWindCount = R.drawable.remote_air_mode_self;
				blasttext = getString(R.string.air_wind_count_value_1);
				break;
			case 2:// 低风
				mWindCount = R.drawable.remote_air_blast_low;
				blasttext = getString(R.string.air_wind_count_value_2);
				break;
			case 3:// 中风
				mWindCount = R.drawable.remote_air_blast_centre;
				blasttext = getString(R.string.air_wind_count_value_3);
				break;
			case 4:// 高风
				mWindCount = R.drawable.remote_air_blast_tall;
				blasttext = getString(R.string.air_wind_count_value_4);
				break;
			}

			if (mDevice.GetAutoWindDir() == 1) {

				mWindDir = R.drawable.remote_air_direction_self;
				dirtext = getString(R.string.air_wind_dir_value_4);
			}

			else {
				switch (mDevice.GetWindDir()) {
				case 1:// 上风
					mWindDir = R.drawable.remote_air_direction_up;
					dirtext = getString(R.string.air_wind_dir_value_1);

					break;
				case 2:// 中风
					mWindDir = R.drawable.remote_air_direction_centre;
					dirtext = getString(R.string.air_wind_dir_value_2);

					break;
				case 3:// 下风
					mWindDir = R.drawable.remote_air_direction_down;
					dirtext = getString(R.string.air_wind_dir_value_3);

					break;

				}
			}

			mTmp = Byte.valueOf(mDevice.GetTemp());

			// only temperature are change color
			if (mTmp <= 20)
				setAirTemperature.setTextColor(getResources().getColor(
						R.color.color_remote_air_text_low));
			else if (mTmp > 20 && mTmp <= 25)
				setAirTemperature.setTextColor(getResources().getColor(
						R.color.color_remote_air_text_centre));
			else
				setAirTemperature.setTextColor(getResources().getColor(
						R.color.color_remote_air_text_tall));

			setAirTemperature.setText(String.valueOf(mTmp)
					+ getString(R.string.d));
			airMode.setBackgroundResource(mMode);
			airModeText.setText(modetext);
			airDirection.setBackgroundResource(mWindDir);
			airDirectionText.setText(dirtext);
			airBlast.setBackgroundResource(mWindCount);
			airBlastText.setText(blasttext);

		} else {
			// 设置背景为暗
			airMode.setBackgroundResource(R.drawable.remote_air_mode_self);
			airBlast.setBackgroundResource(R.drawable.remote_air_mode_self);
			airDirection
					.setBackgroundResource(R.drawable.remote_air_direction_self);
			setAirTemperature.setText("");

		}

	}

	// 增加场景放回解析
	private void analyzeProfileAddSwitchRespondData(byte[] dataBuffer) {
		System.out.println("返回：==" + CommonUtil.bytesToHexString(dataBuffer));
		// Reply layout is 12 bytes: scene id at 0 to 1, address 2 to 3, endpoint 4, status 5,
		// remote type 6 to 7, cols 8 to 9, rows 10 and group id 11; a shorter or null buffer is
		// dropped and the dialog stays up until the timeout.
		if (dataBuffer == null || dataBuffer.length < 12) {
			return;
		}
		int index = 0;
		//添加场景id解析
		byte[] data_mSceneID = new byte[2];
		data_mSceneID[0] = dataBuffer[index++];
		data_mSceneID[1] = dataBuffer[index++];
		String rsSceneId = CommonUtil.bytesToHexString(data_mSceneID);
		System.out.println("场景id值---" + rsSceneId);
		// A reply for another scene returns here without touching the dialog or isAll, so a later
		// matching reply or the timeout ends the wait.
		if(!rsSceneId.equalsIgnoreCase(sceneID)){
			return;
		}
		
		byte[] data_address = new byte[2];
		data_address[0] = dataBuffer[index++];
		data_address[1] = dataBuffer[index++];
		String strAddress = CommonUtil.bytesToHexString(data_address);

		int intEndPoint = CommonUtil.byteToInt(dataBuffer[index++]);

		// 设置结果状态
		int intStatus = CommonUtil.byteToInt(dataBuffer[index++]);

		byte[] data_intRemoteType = new byte[2];
		data_intRemoteType[0] = dataBuffer[index++];
		data_intRemoteType[1] = dataBuffer[index++];
		int rstyep = CommonUtil.bytesToInt(data_intRemoteType);

		byte[] data_cols = new byte[2];
		data_cols[0] = dataBuffer[index++];
		data_cols[1] = dataBuffer[index++];
		int rscols = CommonUtil.bytesToInt(data_cols);

		int rsrows = CommonUtil.byteToInt(dataBuffer[index++]);
		int rsgroupid = CommonUtil.byteToInt(dataBuffer[index++]);

		// Status 1 with every field matching returns the switch; status 1 with any mismatch only
		// closes the dialog, and any other status also shows a short toast (duration 0 is
		// LENGTH_SHORT). In neither of those cases is isAll cleared here.
		if (intStatus == 1) {
			if (this.address.equalsIgnoreCase(strAddress) && this.endpoint == intEndPoint&&  this.remoteType==rstyep && this.cols==rscols
					&& this.rows==rsrows) {
				// 更新界面
				CallBack();
			}

		} else {
			Toast.makeText(this,
					getString(R.string.str_link_set_air_failed),
					0).show();
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

	}

	/**
	 * Checks the action again, ignores extras that are not NetworkServiceRespondData, and passes
	 * on only type 54 replies, and only while isAll is set.
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equalsIgnoreCase(
							"android.intent.action.network_service_response")) {
				Object extra = intent.getSerializableExtra("broadcast_data");
				if (!(extra instanceof NetworkServiceRespondData)) {
					return;
				}
				NetworkServiceRespondData respondData = (NetworkServiceRespondData) extra;
				int requestType = respondData.getRespondType();
				switch (requestType) {
				case 54: {
					if (isAll) {
						analyzeProfileAddSwitchRespondData(respondData
								.getDataByteBuffer());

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
