/*
 * Lets the user set air-conditioner values for a timed task by pressing on-screen remote buttons,
 * then hands the edited task back to the caller. onCreate reads a TimeTaskItem from the intent and
 * builds an ETDeviceAIR from its rows and columns. It loads the stored power, temperature, wind
 * and mode values into that device and draws the matching icons and labels. Each button press asks
 * the device for that key's code, then UpdateView redraws from the device's getters. Saving copies
 * the device's values and the last key code into the item and returns it with result code 101.
 */
package com.mitano.fss.microfamily.switches;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceAIR;
import com.mitano.fss.microfamily.remote.etclass.ETKey;
import com.belnolio.dialog.BelnolioAlertDialog;

@SuppressLint("ClickableViewAccessibility")
public class TimeTaskAirSettingActivity extends SherlockActivity implements
		View.OnClickListener {
	private int endpoint;
	private String name;
	private int rows, cols;
	private String address;// 设备地址
	private int remoteType;
	private ETDeviceAIR mDevice = null; // 遥控器主类
	private ImageView airMode, airBlast, airDirection;
	private TextView airModeText, airBlastText, airDirectionText;
	private TextView setAirTemperature; // 设置温度
	private int mTmp;// 温度值
	private int mMode;
	private int mWindCount;
	private int mWindDir;
	/**
	 * Reset to null at the start of every press and filled only when the device returns a code, so
	 * on save it holds the code of the last press alone, not a history of presses.
	 */
	private byte[] keyValue = null; // 当前点击的key键
	private String modetext, blasttext, dirtext;
	private ImageButton air_power, air_tempadd, air_tempsub,
			air_wind_auto_dir, air_mode, air_wind_count, air_wind_dir;
	/**
	 * The task being edited; it is received through the intent, written to only by the save
	 * button, and sent back to the caller in CallBack.
	 */
	private TimeTaskItem timeTaskItem = null;
	/**
	 * Result code that the caller checks to know that the returned item carries new settings.
	 */
	public static final int RESULT_SETTING_AIR_OK = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_air_layout);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must put a TimeTaskItem under this key, because initData reads from it
		// straight away.
		timeTaskItem = (TimeTaskItem) bundle
				.getSerializable("toSetting_timetask_key");
		// Order matters: initData creates mDevice and getViewByIds binds the views, and
		// initContent uses both, so it must run after them.
		initData();
		getViewByIds();
		initContent();
		initTitle();
	}

	private void initData() {
		endpoint = timeTaskItem.getEndPoint();
		address = timeTaskItem.getAddress();
		cols = timeTaskItem.getCols();
		rows = timeTaskItem.getRows();
    	remoteType = timeTaskItem.getRemoteType();
    	name = timeTaskItem.getName();
    	// The device is sized from the task's rows and columns; it starts in its own default state
    	// until initContent loads the stored values into it.
    	mDevice = new ETDeviceAIR(rows, cols); // 遥控器主类
	}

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

	private void initTitle(){
		TitleActivity title = new TitleActivity(this);
		title.initBackTitleByCustom();
		title.setTitleName("  " + name);
		title.getBackTouchLayout().setOnClickListener(new View.OnClickListener() {
							
			@Override
			public void onClick(View arg0) {
				// Back asks for confirmation; OK finishes without calling setResult, so the caller
				// gets the default cancelled result and none of the edits.
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(TimeTaskAirSettingActivity.this);
				builder.setTitle(getString(R.string.str_or_save_link));
				builder.setIcon(null);
				builder.setNegativeButton(TimeTaskAirSettingActivity.this.getString(android.R.string.cancel), null);
				builder.setPositiveButton(TimeTaskAirSettingActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
									
					@Override
					public void onClick(DialogInterface dialog, int which) {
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
				// Fields are mapped as data1 power, data2 temperature, data3 wind rate, data4 wind
				// direction, data5 auto direction and data6 mode; initContent reads them back with
				// the same mapping.
				if(mDevice != null){
					timeTaskItem.setData1(mDevice.GetPower());
					timeTaskItem.setData2((int)mDevice.GetTemp());
					timeTaskItem.setData3(mDevice.GetWindRate());
					timeTaskItem.setData4(mDevice.GetWindDir());
					timeTaskItem.setData5(mDevice.GetAutoWindDir());
					timeTaskItem.setData6(mDevice.GetMode());
					// Stored as a hex string of the code produced by the most recent button press.
					timeTaskItem.setData9(CommonUtil.bytesToHexString(keyValue));
				}
				CallBack();
			}
		});
	}
	
	/**
	 * Sends the edited item back under the same extra key it arrived with, sets result code 101
	 * and closes the screen.
	 */
	private void CallBack(){
		Intent intent = new Intent(this,TimeTaskViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("toSetting_timetask_key", timeTaskItem);
		intent.putExtras(bundle);
		this.setResult(RESULT_SETTING_AIR_OK, intent);
		finish();
	}
	
	public void initContent(){
	    int temp = timeTaskItem.getData2();
	    int windRate = timeTaskItem.getData3();
	    int windDir = timeTaskItem.getData4();
	    int autoWindDir = timeTaskItem.getData5();
	    int mode = timeTaskItem.getData6();
	    
	    // A stored wind rate of 0 skips loading all five values, so the device keeps its default
	    // state; power is still applied below in either case.
	    if(timeTaskItem.getData3() != 0){
	    	mDevice.SetMode((byte)mode);
	    	mDevice.SetAutoWindDir((byte)autoWindDir);
		    mDevice.SetWindDir((byte)windDir);
		    mDevice.SetWindRate((byte)windRate);
		    mDevice.SetTemp((byte)temp);
	    }
	 	
	 	mDevice.SetPower((byte)timeTaskItem.getData1());
		// Only a powered-on state shows mode, wind and direction; a value that matches no case
		// leaves the matching drawable and text fields unchanged, which on first load means
		// resource id 0 and null text.
		if(mDevice.GetPower() == 1){//开机
			switch(mDevice.GetMode()){
				case 1: // 自控
					mMode = R.drawable.remote_air_mode_self;
					modetext = getString(R.string.air_wind_count_value_1);
					break;
				case 2: // 制冷
					mMode = R.drawable.remote_air_mode_refrigeration;
					modetext = getString(R.string.air_mode_value_2);
					break;
				case 3: // 除湿
					mMode = R.drawable.remote_air_mode_dehumidify;
					modetext = getString(R.string.air_mode_value_3);
					break;
				case 4: // 送风
					mMode = R.drawable.remote_air_mode_wind;
					modetext = getString(R.string.air_mode_value_4);
					break;
				case 5: // 制暖
					mMode = R.drawable.remote_air_mode_hot;
					modetext = getString(R.string.air_mode_value_5);
					break;
			}	
			
			switch(mDevice.GetWindRate()){
				case 1: // 自风
					mWindCount = R.drawable.remote_air_mode_self;
					blasttext = getString(R.string.air_wind_count_value_1);
					break;
				case 2: // 低风
					mWindCount = R.drawable.remote_air_blast_low;
					blasttext = getString(R.string.air_wind_count_value_2);
					break;
				case 3: // 中风
					mWindCount = R.drawable.remote_air_blast_centre;
					blasttext = getString(R.string.air_wind_count_value_3);
					break;
				case 4: // 高风
					mWindCount = R.drawable.remote_air_blast_tall;
					blasttext = getString(R.string.air_wind_count_value_4);
					break;
			}	
			
			// Auto direction takes priority: when it is 1 the fixed direction value is ignored for
			// display.
			if(mDevice.GetAutoWindDir() == 1){
				mWindDir = R.drawable.remote_air_direction_self;
				dirtext = getString(R.string.air_wind_dir_value_4);
			}else{
				switch(mDevice.GetWindDir()){
					case 1: // 上风
						mWindDir = R.drawable.remote_air_direction_up;
						dirtext = getString(R.string.air_wind_dir_value_1);
						break;
					case 2: // 中风
						mWindDir = R.drawable.remote_air_direction_centre;
						dirtext = getString(R.string.air_wind_dir_value_2);
						break;
					case 3: // 下风
						mWindDir = R.drawable.remote_air_direction_down;
						dirtext = getString(R.string.air_wind_dir_value_3);
						break;
					}
			}
					
			// Temperature is shown only for modes 2 and 5; every other mode leaves the temperature
			// text empty.
			if(mDevice.GetMode() != 2 && mDevice.GetMode() != 5) {
				setAirTemperature.setText("");
			}else {
				// Colour bands: 20 or below uses the low colour, 21 to 25 the centre colour and
				// anything above 25 the high colour, so for example 23 is drawn in the centre
				// colour.
				mTmp = Byte.valueOf(mDevice.GetTemp());
				/*temperature init*/
	    		if (mTmp <= 20) { // low
					setAirTemperature.setTextColor(getResources().getColor(R.color.color_remote_air_text_low));
				} else if (mTmp > 20 && mTmp <= 25) {
					setAirTemperature.setTextColor(getResources().getColor(R.color.color_remote_air_text_centre));
				} else {
					setAirTemperature.setTextColor(getResources().getColor(R.color.color_remote_air_text_tall));
				}
				// 设置字符串
				setAirTemperature.setText(String.valueOf(mTmp) + getString(R.string.d));
			}
			/*mode,way,direction init*/
    		airMode.setBackgroundResource(mMode);
    		airModeText.setText(modetext);
    		airDirection.setBackgroundResource(mWindDir);
    		airDirectionText.setText(dirtext);
    		airBlast.setBackgroundResource(mWindCount);
    		airBlastText.setText(blasttext);
		}else {//关机
			// When powered off, the three icons are reset and the temperature is cleared, but the
			// three label texts keep whatever they showed before.
			airMode.setBackgroundResource(R.drawable.remote_air_mode_self);
    		airBlast.setBackgroundResource(R.drawable.remote_air_mode_self);
    		airDirection.setBackgroundResource(R.drawable.remote_air_direction_self);
    		setAirTemperature.setText("");
		}
	}
	 
	@Override
	public void onClick(View v) {
		// An unmatched view id leaves key at 0, and the key != 0 check below then skips the
		// request.
		int key = 0;
		keyValue = null;
		switch (v.getId()) {// key value
		case R.id.remote_air_power:
			key = 0xc001;
			break;
		case R.id.remote_air_mode:
			key = 0xc003;
			break;
		case R.id.remote_air_tempadd:
			key = 0xc00b;
			break;
		case R.id.remote_air_tempsub:
			key = 0xc00d;
			break;
		case R.id.remote_air_wind_auto_dir:
			key = 0xc009;
			break;
		case R.id.remote_air_wind_count:
			key = 0xc005;
			break;
		case R.id.remote_air_wind_dir:
			key = 0xc007;
			break;
		}

		// The key object is fetched before the power check because its state takes part in
		// deciding whether the press is allowed.
		ETKey k = mDevice.GetKeyByValue(key);
		// A press goes through if the key's state is 1 or 4, if it is the power key, or if the
		// device is already on; so while the device is off, only power and keys in those states
		// respond.
		if(k.GetState() == 1 || k.GetState() == 4 || key== 0xc001 || mDevice.GetPower() == 1){//只在设备开机或者开机状态才调用
			if(key != 0){
				try {
					// The device returns the code for this key; a null result leaves the display
					// unchanged, and any exception is printed and ignored, so keyValue stays null.
					keyValue = mDevice.GetKeyValue(key);
					System.out.println("指令值===="+CommonUtil.bytesToHexString(keyValue));
					if (keyValue != null) {
						UpdateView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void sentParam(byte[] keyValue) {
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(32);
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeQuerySelfMotionPower(settingPreference,address, endpoint, keyValue);
		data.setDataBuffer(buffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}
	
	/*** 更新view刷新 **/
	public void UpdateView() {
			// Draws the screen from the device state in the same way as initContent, with one
			// difference: the temperature is always shown while the device is on, whatever the
			// mode.
			if(mDevice.GetPower() == 1){//开机
				switch(mDevice.GetMode()){
					case 1: // 自控
						mMode = R.drawable.remote_air_mode_self;
						modetext = getString(R.string.air_wind_count_value_1);
						break;
					case 2: // 制冷
						mMode = R.drawable.remote_air_mode_refrigeration;
						modetext = getString(R.string.air_mode_value_2);
						break;
					case 3: // 除湿
						mMode = R.drawable.remote_air_mode_dehumidify;
						modetext = getString(R.string.air_mode_value_3);
						break;
					case 4: // 送风
						mMode = R.drawable.remote_air_mode_wind;
						modetext = getString(R.string.air_mode_value_4);
						break;
					case 5: // 制暖
						mMode = R.drawable.remote_air_mode_hot;
						modetext = getString(R.string.air_mode_value_5);
						break;
				}	
				
				switch(mDevice.GetWindRate()){
					case 1: // 自风
						mWindCount = R.drawable.remote_air_mode_self;
						blasttext = getString(R.string.air_wind_count_value_1);
						break;
					case 2: // 低风
						mWindCount = R.drawable.remote_air_blast_low;
						blasttext = getString(R.string.air_wind_count_value_2);
						break;
					case 3: // 中风
						mWindCount = R.drawable.remote_air_blast_centre;
						blasttext = getString(R.string.air_wind_count_value_3);
						break;
					case 4: // 高风
						mWindCount = R.drawable.remote_air_blast_tall;
						blasttext = getString(R.string.air_wind_count_value_4);
						break;
				}	
				
				if(mDevice.GetAutoWindDir() == 1){
					mWindDir = R.drawable.remote_air_direction_self;
					dirtext = getString(R.string.air_wind_dir_value_4);
				}else{
					switch(mDevice.GetWindDir()){
						case 1: // 上风
							mWindDir = R.drawable.remote_air_direction_up;
							dirtext = getString(R.string.air_wind_dir_value_1);
							break;
						case 2: // 中风
							mWindDir = R.drawable.remote_air_direction_centre;
							dirtext = getString(R.string.air_wind_dir_value_2);
							break;
						case 3: // 下风
							mWindDir = R.drawable.remote_air_direction_down;
							dirtext = getString(R.string.air_wind_dir_value_3);
							break;
						}
				}
						
				// Uses the same colour bands as initContent: 20 or below low, 21 to 25 centre,
				// above 25 high; for example 26 gets the high colour.
				mTmp = Byte.valueOf(mDevice.GetTemp());
				/*temperature init*/
	    		if (mTmp <= 20) { // low
					setAirTemperature.setTextColor(getResources().getColor(R.color.color_remote_air_text_low));
				} else if (mTmp > 20 && mTmp <= 25) {
					setAirTemperature.setTextColor(getResources().getColor(R.color.color_remote_air_text_centre));
				} else {
					setAirTemperature.setTextColor(getResources().getColor(R.color.color_remote_air_text_tall));
				}
				// 设置字符串
				setAirTemperature.setText(String.valueOf(mTmp) + getString(R.string.d));
				/*mode,way,direction init*/
	    		airMode.setBackgroundResource(mMode);
	    		airModeText.setText(modetext);
	    		airDirection.setBackgroundResource(mWindDir);
	    		airDirectionText.setText(dirtext);
	    		airBlast.setBackgroundResource(mWindCount);
	    		airBlastText.setText(blasttext);
			}else {//关机
				// The off branch matches initContent's: the icons are reset and the temperature is
				// cleared, while the labels keep their last text.
				airMode.setBackgroundResource(R.drawable.remote_air_mode_self);
	    		airBlast.setBackgroundResource(R.drawable.remote_air_mode_self);
	    		airDirection.setBackgroundResource(R.drawable.remote_air_direction_self);
	    		setAirTemperature.setText("");
			}
	}
	
}
