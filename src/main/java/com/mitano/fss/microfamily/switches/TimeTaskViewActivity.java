/*
 * Edits one timed task. onCreate takes a TimeTaskItem from the launching intent in edit mode, or
 * starts a blank one, then fills the weekday buttons, the hour and minute wheels and the target
 * panel from it. Targets and their parameters are picked in child activities, and onActivityResult
 * copies their answers into the shared timeTaskItem. showSelectDeviceLayout then derives the task
 * type and which panels show from a numeric device or remote type. The on/off switch writes data1
 * and a hex key code in data9 through setOnOrOff, guarded by ignoreChange so that setChecked calls
 * made by the code don't rewrite the item. Saving encodes the item with SwitchProtocolEncode and
 * starts a network service by intent; a receiver registered from onResume to onPause handles the
 * reply.
 */
package com.mitano.fss.microfamily.switches;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.WheelVerticalView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.LoadSceneImagesResource;
import com.mitano.fss.microfamily.common.ProfilesUtil;
import com.mitano.fss.microfamily.common.SceneImageObj;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.remote.etclass.ETDeviceAIR;
import com.belnolio.dialog.BelnolioAlertDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 定时任务视图设置页面
 * 
 */
public class TimeTaskViewActivity extends SherlockActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Task type codes kept in timeTaskItem.getTaskType(). showSelectDeviceLayout assigns them from
     * the device or remote type, and onClick, initializeData and setOnOrOff branch on them.
     */
    private static final int SWITCHTYPE = 1;
    private static final int COLORSWITCHTYPE = 2;
    private static final int REMOTETYPE = 3;
    private static final int PROFILETYPE = 4;

    /**
     * Bundle key under which the item is handed to the LED and air setting pages and read back
     * from their results in onActivityResult.
     */
    public static final String SETTING_TIMETASKITEM_KEY = "toSetting_timetask_key";

    /**
     * Weekday bitmask: 0x01 is Monday up to 0x40 for Sunday, so 0x7F means every day. For example,
     * Monday plus Friday gives 0x01 + 0x10 = 0x11. It is written into the item as its week when
     * saving.
     */
    private int mWorkType = 0x00;
    private TextView btnMon, btnTue, btnWed, btnThu, btnFri, btnSat, btnSun;

    /**
     * Parsed from the item's "HH:MM:SS" string or read from the clock. The wheels open at mHour
     * and mMinute; on save both are reread from the wheels, and the seconds are sent as 0 whatever
     * mSecond holds.
     */
    private int mHour = 0;
    private int mMinute = 0;
    private int mSecond = 0;

    /**
     * The helper and its database are read here only through getDefaultParamByRemoteDB, to fetch
     * the stored open and close codes of a remote.
     */
    private DataBaseHelper mDataBaseHelper = null;
    private SQLiteDatabase mDataBase = null;

    private WheelVerticalView mHourWheelView = null;
    private WheelVerticalView mMinuteWheelView = null;
    /**
     * Value that save copies into data1. It is 0 or 1 in general, and 5 or 6 for device type 515.
     * It is set by setOnOrOff, showAirSetting, initializeData and device selection.
     */
    private int mSwitchState = 0x00;
    private SwitchButton mSwitchStateButton = null;

    /**
     * Progress dialog shown while a request runs; every result handler dismisses it and sets it
     * back to null.
     */
    private CustomProgressDialog mProgressDialog = null;
    /**
     * Non-null only while registered, which lets onResume and onPause pair registration and
     * unregistration without doing either twice.
     */
    private NetworkServiceReceiver mNetworkReceiver = null;

    private LinearLayout addSwitchLayout = null;
    private RelativeLayout statelayout = null;
    private LinearLayout saveButton;

    /**
     * Backing values for the wheels, filled so that each index equals its value (0..23 and 0..59).
     * That is why getCurrentItem() is used directly as the hour or minute.
     */
    private int[] hourValue = new int[24];
    private int[] minValue = new int[60];

    // 标示星期的选中状态
    private boolean[] itemFlag = new boolean[7];

    // 当前编辑的定时任务
    private TimeTaskItem timeTaskItem = null;
    // 判断是否是编辑模式
    private boolean isUpdate = false;

    // 设备界面选择
    private ImageView deviceLogoView;
    /**
     * Views of the target panel. deviceParam1 carries the temperature and is made visible only for
     * remote type 49152.
     */
    private TextView deviceNameView;
    private TextView deviceTypeTips;
    private TextView deviceParam1;

    private LinearLayout device_param_all_layout;
    private LinearLayout deviceLayout;
    private LinearLayout device_param_layout, device_main_param_layout;

    /**
     * Three parameter lines reused per task type. They show level, hue and saturation for type
     * 258, and mode, wind direction and wind rate for remote type 49152.
     */
    private TextView txt_data2, txt_data3, txt_data4, device_param_set_btn;

    /**
     * Labels last resolved by showAirSetting. A code outside that method's cases leaves the
     * previous label, so an empty string shows until some code matches.
     */
    private String modetext = "";
    private String blasttext = "";
    private String dirtext = "";

    /**
     * keyValue holds the key code bytes, from AIRDevice or from the remote table; setOnOrOff
     * clears it first and stores its hex in data9. AIRDevice is created only in
     * showSelectDeviceLayout for remote type 49152, so that pass must have run before the switch
     * is toggled for that type.
     */
    private byte[] keyValue = null;
    private ETDeviceAIR AIRDevice = null;

    // 需要过滤切换开关
    private boolean ignoreChange = true;

    /**
     * Request codes given to startActivityForResult and matched against requestCode in
     * onActivityResult.
     */
    private static final int TOPAGE_SELECTSWITCH = 1;
    private static final int TOPAGE_LETSETTING = 2;
    private static final int TOPAGE_AIRSETTING = 3;
    private static final int TOPAGE_DVDSETTING = 4;
    private static final int TOPAGE_FANSSETTING = 5;
    private static final int TOPAGE_PJTSETTING = 6;
    private static final int TOPAGE_STBSETTING = 7;
    private static final int TOPAGE_TVSETTING = 8;

    /**
     * Set when a remote is picked from the list. The next layout pass for type 49152 then asks
     * AIRDevice for a key code, refreshes data1..data6 and data9 from it, and clears the flag.
     */
    private boolean isChooseResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_task_view_layout);
        mDataBaseHelper = new DataBaseHelper(this);
        mDataBase = mDataBaseHelper.getDatabase();

        // Edit mode is chosen by the "time_task_update" extra; in that case the item must arrive
        // as the serializable "time_task_item" extra, otherwise a fresh item is used.
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("time_task_update", false);
        if (isUpdate) {
            timeTaskItem = (TimeTaskItem) intent.getExtras().getSerializable("time_task_item");
        } else {
            timeTaskItem = new TimeTaskItem();
        }
        // Order matters: initializeData uses views found by getViewIds and sets mHour, mMinute and
        // mWorkType, which initWheelView and displayWorkType then read.
        getViewIds();
        initializeData();
        initWheelView();
        displayWorkType();
        initTitle();
    }

    /**
     * Looks up every view field and registers this activity as click and checked-change listener;
     * all later methods assume these fields are set.
     */
    private void getViewIds() {
        btnSun = (TextView) findViewById(R.id.id_Sun);
        btnSun.setOnClickListener(this);
        btnMon = (TextView) findViewById(R.id.id_Mon);
        btnMon.setOnClickListener(this);
        btnTue = (TextView) findViewById(R.id.id_Tue);
        btnTue.setOnClickListener(this);
        btnWed = (TextView) findViewById(R.id.id_Wed);
        btnWed.setOnClickListener(this);
        btnThu = (TextView) findViewById(R.id.id_Thu);
        btnThu.setOnClickListener(this);
        btnFri = (TextView) findViewById(R.id.id_Fri);
        btnFri.setOnClickListener(this);
        btnSat = (TextView) findViewById(R.id.id_Sat);
        btnSat.setOnClickListener(this);

        addSwitchLayout = (LinearLayout) findViewById(R.id.id_time_task_view_add_switch_layout);
        addSwitchLayout.setOnClickListener(this);

        saveButton = (LinearLayout) findViewById(R.id.id_time_task_save_btn);
        saveButton.setOnClickListener(this);

        deviceLayout = (LinearLayout) findViewById(R.id.device_layout);
        deviceLogoView = (ImageView) findViewById(R.id.device_logo);
        deviceNameView = (TextView) findViewById(R.id.device_name);
        deviceTypeTips = (TextView) findViewById(R.id.device_type_tips);
        deviceParam1 = (TextView) findViewById(R.id.device_param1);

        device_param_all_layout = (LinearLayout) findViewById(R.id.device_param_all_layout);
        device_param_layout = (LinearLayout) findViewById(R.id.device_param_layout);
        device_main_param_layout = (LinearLayout) findViewById(R.id.device_main_param_layout);

        device_param_set_btn = (TextView) findViewById(R.id.device_param_set_btn);
        device_param_set_btn.setOnClickListener(this);

        txt_data2 = (TextView) findViewById(R.id.txt_data2);
        txt_data3 = (TextView) findViewById(R.id.txt_data3);
        txt_data4 = (TextView) findViewById(R.id.txt_data4);

        mSwitchStateButton = (SwitchButton) findViewById(R.id.id_time_task_view_switch_state);
        mSwitchStateButton.setOnCheckedChangeListener(this);
    }

    /**
     * Both wheels are cyclic, so scrolling past 23 or 59 wraps to 0. Their start items come from
     * initializeData, which has to run first.
     */
    private void initWheelView() {
        initDateValue(hourValue);
        initDateValue(minValue);

        TimePickerDateAdapter hourAdapter = new TimePickerDateAdapter(this,
                R.layout.time_task_number_picker, hourValue);
        mHourWheelView = (WheelVerticalView) findViewById(R.id.id_time_task_view_wheel_hour);
        mHourWheelView.setViewAdapter(hourAdapter);
        mHourWheelView.setCyclic(true);
        mHourWheelView.setCurrentItem(mHour);

        TimePickerDateAdapter minAdapter = new TimePickerDateAdapter(this,
                R.layout.time_task_number_picker, minValue);
        mMinuteWheelView = (WheelVerticalView) findViewById(R.id.id_time_task_view_wheel_minute);
        mMinuteWheelView.setViewAdapter(minAdapter);
        mMinuteWheelView.setCyclic(true);
        mMinuteWheelView.setCurrentItem(mMinute);

    }

    /**
     * Stores each slot's own index, e.g. a length of 24 gives 0..23.
     */
    private void initDateValue(int[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = i;
        }
    }

    /**
     * The title text depends on isUpdate, so this runs after onCreate has read the extra.
     */
    private void initTitle() {
        TitleActivity title = new TitleActivity(this);
        title.initBackTitle();
        if (!isUpdate) {
            title.setTitleName(R.string.str_time_task_view_title);
        } else {
            title.setTitleName(R.string.str_update_time_task_view_title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers only when no receiver is held, and only for senders holding the app's
        // NETWORK_SERVICE_RESPONSE permission. Responses broadcast while the activity is paused
        // are not delivered here.
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkServiceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.network_service_response");
            registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering and clearing the field lets onResume register again cleanly when the
        // activity comes back.
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Only calls through; the receiver was already removed in onPause.
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_Sun:
                // Each weekday button flips its own flag, and selectDate then rebuilds mWorkType
                // and repaints. Tapping the same day twice restores both the flag and the mask.
                if (itemFlag[6]) {
                    itemFlag[6] = false;
                } else {
                    itemFlag[6] = true;
                }
                selectDate();
                break;
            case R.id.id_Mon:
                if (itemFlag[0]) {
                    itemFlag[0] = false;
                } else {
                    itemFlag[0] = true;
                }
                selectDate();
                break;
            case R.id.id_Tue:
                if (itemFlag[1]) {
                    itemFlag[1] = false;
                } else {
                    itemFlag[1] = true;
                }
                selectDate();
                break;
            case R.id.id_Wed:
                if (itemFlag[2]) {
                    itemFlag[2] = false;
                } else {
                    itemFlag[2] = true;
                }
                selectDate();
                break;
            case R.id.id_Thu:
                if (itemFlag[3]) {
                    itemFlag[3] = false;
                } else {
                    itemFlag[3] = true;
                }
                selectDate();
                break;
            case R.id.id_Fri:
                if (itemFlag[4]) {
                    itemFlag[4] = false;
                } else {
                    itemFlag[4] = true;
                }
                selectDate();
                break;
            case R.id.id_Sat:
                if (itemFlag[5]) {
                    itemFlag[5] = false;
                } else {
                    itemFlag[5] = true;
                }
                selectDate();
                break;
            case R.id.id_time_task_view_add_switch_layout:
                // Opens the target list. Its reply returns under TOPAGE_SELECTSWITCH, and
                // resultCode 0, 1 or 2 decides how the item is filled.
                Intent resultIntent = new Intent();
                resultIntent.setClassName(this, TimeTaskSwitchListActivity.class.getName());
                startActivityForResult(resultIntent, TOPAGE_SELECTSWITCH);
                break;
            case R.id.device_param_set_btn:
                // Only the color switch and remote types show this button. Type 2 opens the LED
                // page, and remote type 49152 opens the air page; each receives the current item
                // under SETTING_TIMETASKITEM_KEY. Other remote types fall through and nothing
                // opens.
                if (timeTaskItem.getTaskType() == COLORSWITCHTYPE) {

                    Intent intent = new Intent();
                    intent.setClassName(this, TimeTaskLedSettingActivity.class.getName());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(SETTING_TIMETASKITEM_KEY, timeTaskItem);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, TOPAGE_LETSETTING);

                } else if (timeTaskItem.getTaskType() == REMOTETYPE) {

                    Intent intent = new Intent();
                    switch (timeTaskItem.getRemoteType()) {
                        case 49152:
                            intent.setClassName(this, TimeTaskAirSettingActivity.class.getName());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(SETTING_TIMETASKITEM_KEY, timeTaskItem);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, TOPAGE_AIRSETTING);
                            break;
                        default:
                            break;
                    }

                }

                break;

            case R.id.id_time_task_save_btn:
                // The switch value is copied into data1 right before encoding, so a save sends
                // whatever mSwitchState last held. isUpdate then picks the modify request or the
                // add request.
                timeTaskItem.setData1(mSwitchState);
                if (isUpdate == true) {
                    modifyTimeTask();
                } else {
                    addTimeTask();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A child that returns no intent, for example one left with the back key, is ignored and
        // the item stays as it was.
        if (intent == null) {
            return;
        } else {

            switch (requestCode) {
                case TOPAGE_SELECTSWITCH:

                    // The list page sends a TimeTaskItem under "selected_timetask_device".
                    // resultCode 0 is handled as a device, 1 as a remote with rows and columns,
                    // and 2 as a scene with its own scene id.
                    TimeTaskItem rtTimeTaskItem = (TimeTaskItem) intent.getExtras()
                            .getSerializable("selected_timetask_device");

                    System.out.println("新页面--------" + rtTimeTaskItem.getName() + "=="
                            + rtTimeTaskItem.getAddress() + "====" + rtTimeTaskItem.getEndPoint());

                    if (rtTimeTaskItem != null) {

                        // The switch is reset to off with callbacks muted, so setOnOrOff does not
                        // run against an item that is only half filled.
                        ignoreChange = true;
                        mSwitchStateButton.setChecked(false);
                        ignoreChange = false;

                        switch (resultCode) {

                            case 0:

                                // Online state, device type and current state are copied into the
                                // item and also drive the logo chosen below.
                                int online = rtTimeTaskItem.getOnline();
                                int deviceType = rtTimeTaskItem.getDeviceType();
                                int nowState = rtTimeTaskItem.getNowState();

                                timeTaskItem.setName(rtTimeTaskItem.getName());
                                timeTaskItem.setAddress(rtTimeTaskItem.getAddress());
                                timeTaskItem.setEndPoint(rtTimeTaskItem.getEndPoint());
                                timeTaskItem.setOnline(online);
                                timeTaskItem.setNowState(nowState);
                                timeTaskItem.setDeviceType(deviceType);
                                // Devices use scene id "0000". addTimeTask refuses to save while
                                // the address or scene id is null or empty, so filling both here
                                // makes a picked device savable.
                                timeTaskItem.setSceneId("0000");

                                // 窗帘设备默认为关闭状态
                                if (timeTaskItem.getDeviceType() == 515) {
                                    timeTaskItem.setData1(6);
                                } else {
                                    timeTaskItem.setData1(0);
                                }

                                // The default data1 becomes the switch state, data2..data8 are
                                // cleared and data9 is nulled, so parameters of an earlier target
                                // do not leak into the new one.
                                mSwitchState = timeTaskItem.getData1();
                                timeTaskItem.setData2(0);
                                timeTaskItem.setData3(0);
                                timeTaskItem.setData4(0);
                                timeTaskItem.setData5(0);
                                timeTaskItem.setData6(0);
                                timeTaskItem.setData7(0);
                                timeTaskItem.setData8(0);
                                timeTaskItem.setData9(null);

                                // The task type and visible panels follow from the device type:
                                // e.g. 258 gives COLORSWITCHTYPE, and a type matching no branch
                                // gives SWITCHTYPE.
                                showSelectDeviceLayout(deviceType);

                                deviceLogoView.setImageResource(ProfilesUtil.getTypeImage(
                                        deviceType, online, nowState));
                                deviceNameView.setText(rtTimeTaskItem.getName());

                                break;

                            case 1:
                                timeTaskItem.setName(rtTimeTaskItem.getName());
                                timeTaskItem.setAddress(rtTimeTaskItem.getAddress());
                                timeTaskItem.setEndPoint(rtTimeTaskItem.getEndPoint());
                                timeTaskItem.setRemoteType(rtTimeTaskItem.getRemoteType());
                                timeTaskItem.setCols(rtTimeTaskItem.getCols());
                                timeTaskItem.setRows(rtTimeTaskItem.getRows());
                                timeTaskItem.setTaskType(rtTimeTaskItem.getTaskType());
                                timeTaskItem.setDeviceType(rtTimeTaskItem.getDeviceType());
                                timeTaskItem.setSceneId("0000");
                                timeTaskItem.setData1(rtTimeTaskItem.getData1());
                                timeTaskItem.setData9(null);

                                // Hidden first; showSelectDeviceLayout shows it again for the
                                // remote types it recognises.
                                device_param_layout.setVisibility(View.GONE);

                                // Makes the coming layout pass for type 49152 fetch a fresh key
                                // code and state from AIRDevice.
                                isChooseResult = true;

                                // A remote is laid out by its remote type rather than its device
                                // type, and its logo is drawn with online and state both 0.
                                showSelectDeviceLayout(rtTimeTaskItem.getRemoteType());

                                deviceLogoView.setImageResource(ProfilesUtil.getTypeImage(
                                        rtTimeTaskItem.getRemoteType(), 0, 0));
                                deviceNameView.setText(rtTimeTaskItem.getName());

                                break;

                            case 2:
                                timeTaskItem.setName(rtTimeTaskItem.getName());
                                // Scenes use address "0000" and endpoint 0 and keep the returned
                                // scene id, which is what lets addTimeTask accept them.
                                timeTaskItem.setAddress("0000");
                                timeTaskItem.setEndPoint(0);
                                timeTaskItem.setTaskType(rtTimeTaskItem.getTaskType());
                                timeTaskItem.setDeviceType(rtTimeTaskItem.getDeviceType());
                                timeTaskItem.setSceneId(rtTimeTaskItem.getSceneId());
                                timeTaskItem.setData9(null);

                                // Laid out by device type; a type of 0 sets PROFILETYPE and hides
                                // the switch and all parameter views.
                                showSelectDeviceLayout(rtTimeTaskItem.getDeviceType());

                                deviceLogoView
                                        .setImageResource(profileGetLogoState(
                                                (rtTimeTaskItem.getSceneLogoId()),
                                                (rtTimeTaskItem.getNowState())));
                                deviceNameView.setText(rtTimeTaskItem.getName());
                                break;

                            default:
                                break;

                        }
                    }

                    break;
                case TOPAGE_LETSETTING:

                    // Only resultCode 10 carries LED settings. Level, hue and saturation go into
                    // data2..data4 and are shown at once.
                    if (resultCode == 10) {

                        TimeTaskItem settingItem = (TimeTaskItem) intent.getExtras()
                                .getSerializable(SETTING_TIMETASKITEM_KEY);

                        timeTaskItem.setData2(settingItem.getData2());
                        timeTaskItem.setData3(settingItem.getData3());
                        timeTaskItem.setData4(settingItem.getData4());

                        device_param_layout.setVisibility(View.VISIBLE);
                        txt_data2.setText(getString(R.string.str_level) + settingItem.getData2());
                        txt_data3.setText(getString(R.string.str_hue) + settingItem.getData3());
                        txt_data4.setText(getString(R.string.str_sat) + settingItem.getData4());

                    }

                    break;

                case TOPAGE_AIRSETTING:

                    // Only resultCode 101 carries air settings. data1..data6 and the key code in
                    // data9 are copied, then showAirSetting syncs the switch and the labels.
                    if (resultCode == 101) {

                        TimeTaskItem settingItem = (TimeTaskItem) intent.getExtras()
                                .getSerializable(SETTING_TIMETASKITEM_KEY);

                        timeTaskItem.setData1(settingItem.getData1());
                        timeTaskItem.setData2(settingItem.getData2());
                        timeTaskItem.setData3(settingItem.getData3());
                        timeTaskItem.setData4(settingItem.getData4());
                        timeTaskItem.setData5(settingItem.getData5());
                        timeTaskItem.setData6(settingItem.getData6());

                        timeTaskItem.setData9(settingItem.getData9());

                        device_param_layout.setVisibility(View.VISIBLE);

                        showAirSetting(timeTaskItem);

                    }

                    break;
            }
        }

    }

    /**
     * 显示空调设置内容
     * 
     * @param taskItem
     */
    private void showAirSetting(TimeTaskItem taskItem) {

        // The switch follows data1 == 1 while callbacks are muted, so this redraw does not call
        // setOnOrOff and overwrite data9.
        ignoreChange = true;
        if (timeTaskItem.getData1() == 1) {
            mSwitchState = 1;
            mSwitchStateButton.setChecked(true);
        } else {
            mSwitchState = 0;
            mSwitchStateButton.setChecked(false);
        }
        ignoreChange = false;

        // The mode code in data6 picks the mode label from 1 to 5; other codes keep the previous
        // label.
        switch (taskItem.getData6()) {
            case 1:
                modetext = this.getString(R.string.air_wind_count_value_1);
                break;

            case 2:
                modetext = this.getString(R.string.air_mode_value_2);
                break;

            case 3:
                modetext = this.getString(R.string.air_mode_value_3);
                break;

            case 4:
                modetext = this.getString(R.string.air_mode_value_4);
                break;

            case 5:
                modetext = this.getString(R.string.air_mode_value_5);
                break;

            default:
                break;
        }
        // The wind rate code in data3 picks the wind label from 1 to 4.
        switch (taskItem.getData3()) {

            case 1:
                blasttext = this.getString(R.string.air_wind_count_value_1);
                break;
            case 2:
                blasttext = this.getString(R.string.air_wind_count_value_2);
                break;
            case 3:
                blasttext = this.getString(R.string.air_wind_count_value_3);
                break;

            case 4:
                blasttext = this.getString(R.string.air_wind_count_value_4);
                break;
            default:
                break;
        }
        // Auto direction (data5 == 1) takes precedence over the fixed direction code in data4.
        if (taskItem.getData5() == 1) {
            dirtext = this.getString(R.string.air_wind_dir_value_4);
        } else {
            switch (taskItem.getData4()) {
                case 1:
                    dirtext = this.getString(R.string.air_wind_dir_value_1);
                    break;

                case 2:
                    dirtext = this.getString(R.string.air_wind_dir_value_2);
                    break;

                case 3:
                    dirtext = this.getString(R.string.air_wind_dir_value_3);
                    break;
                default:
                    break;
            }
        }

        // The temperature in data2 picks a color band: up to 20 is low, 21..25 is middle, above 25
        // is high. For example, 22 gets the middle color.
        int mTmp = taskItem.getData2();
        if (mTmp <= 20) {
            deviceParam1.setTextColor(getResources().getColor(R.color.color_remote_air_text_low));
        } else if (mTmp > 20 && mTmp <= 25) {
            deviceParam1.setTextColor(getResources().getColor(R.color.color_remote_air_text_centre));
        } else {
            deviceParam1.setTextColor(getResources().getColor(R.color.color_remote_air_text_tall));
        }

        deviceParam1.setText(String.valueOf(mTmp) + getString(R.string.d));

        // Each line is its prefix string followed by the label chosen above.
        txt_data2.setText(getString(R.string.air_mode_val) + modetext);
        txt_data3.setText(getString(R.string.air_wind_dir_val) + dirtext);
        txt_data4.setText(getString(R.string.air_wind_val) + blasttext);

    }

    /**
     * 显示选择设备的布局
     */
    private void showSelectDeviceLayout(int type) {
        // Type 0 is laid out as a profile: the switch, parameter panels and setting button are
        // hidden, leaving the logo, name and tip.
        if (type == 0) {
            timeTaskItem.setTaskType(PROFILETYPE);
            deviceLayout.setVisibility(View.VISIBLE);
            mSwitchStateButton.setVisibility(View.GONE);
            device_main_param_layout.setVisibility(View.GONE);

            deviceParam1.setVisibility(View.GONE);
            device_param_all_layout.setVisibility(View.GONE);
            device_param_layout.setVisibility(View.GONE);
            device_param_set_btn.setVisibility(View.GONE);

            deviceTypeTips.setText(getString(R.string.str_profiles));
        } else if (type == 258) {
            timeTaskItem.setTaskType(COLORSWITCHTYPE);
            deviceLayout.setVisibility(View.VISIBLE);
            mSwitchStateButton.setVisibility(View.VISIBLE);
            device_main_param_layout.setVisibility(View.VISIBLE);

            deviceParam1.setVisibility(View.GONE);
            device_param_all_layout.setVisibility(View.VISIBLE);
            device_param_set_btn.setVisibility(View.VISIBLE);

            if (timeTaskItem.getData2() != 0) {
                device_param_layout.setVisibility(View.VISIBLE);
            } else {
                device_param_layout.setVisibility(View.GONE);
            }

            txt_data2.setText(getString(R.string.str_level) + timeTaskItem.getData2());
            txt_data3.setText(getString(R.string.str_hue) + timeTaskItem.getData3());
            txt_data4.setText(getString(R.string.str_sat) + timeTaskItem.getData4());

            // The switch follows mSwitchState while callbacks are muted.
            ignoreChange = true;
            if (mSwitchState == 1) {
                mSwitchStateButton.setChecked(true);
            } else {
                mSwitchStateButton.setChecked(false);
            }
            ignoreChange = false;

            deviceTypeTips.setText(getString(R.string.str_capacity_light));
        } else if (type == 49152 || type == 8192
                || type == 32768 || type == 24576
                || type == 40960 || type == 16384) {
            timeTaskItem.setTaskType(REMOTETYPE);
            deviceLayout.setVisibility(View.VISIBLE);
            mSwitchStateButton.setVisibility(View.VISIBLE);
            device_main_param_layout.setVisibility(View.VISIBLE);

            device_param_set_btn.setVisibility(View.VISIBLE);

            device_param_layout.setVisibility(View.VISIBLE);
            deviceTypeTips.setText(getString(R.string.str_remote_control));

            switch (type) {
                case 49152:

                    device_param_all_layout.setVisibility(View.VISIBLE);
                    // AIRDevice is rebuilt on every layout pass from the item's rows and columns,
                    // starting from the power value stored in data1.
                    AIRDevice = new ETDeviceAIR(timeTaskItem.getRows(), timeTaskItem.getCols());
                    AIRDevice.SetPower((byte) timeTaskItem.getData1());

                    System.out.println("编码值：===" + timeTaskItem.getData9());

                    // A non-zero wind rate in data3 is taken as saved settings and pushed into
                    // AIRDevice. At zero none were saved, so the device's own defaults are read
                    // back into data2..data6.
                    if (timeTaskItem.getData3() != 0) {

                        AIRDevice.SetMode((byte) timeTaskItem.getData6());
                        AIRDevice.SetAutoWindDir((byte) timeTaskItem.getData5());
                        AIRDevice.SetWindDir((byte) timeTaskItem.getData4());
                        AIRDevice.SetWindRate((byte) timeTaskItem.getData3());
                        AIRDevice.SetTemp((byte) timeTaskItem.getData2());

                    } else {
                        timeTaskItem.setData2(AIRDevice.GetTemp());
                        timeTaskItem.setData3(AIRDevice.GetWindRate());
                        timeTaskItem.setData4(AIRDevice.GetWindDir());
                        timeTaskItem.setData5(AIRDevice.GetAutoWindDir());
                        timeTaskItem.setData6(AIRDevice.GetMode());
                    }

                    // After a fresh pick from the list, the code for key 49153 is fetched,
                    // data1..data6 are refreshed from AIRDevice and data9 gets the code in hex. An
                    // exception is only printed, and keyValue keeps what it held before.
                    if (isChooseResult == true) {
                        int key = 49153;
                        if (key == 0) {
                            return;
                        }

                        try {
                            keyValue = AIRDevice.GetKeyValue(key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        timeTaskItem.setData1(AIRDevice.GetPower());
                        timeTaskItem.setData2(AIRDevice.GetTemp());
                        timeTaskItem.setData3(AIRDevice.GetWindRate());
                        timeTaskItem.setData4(AIRDevice.GetWindDir());
                        timeTaskItem.setData5(AIRDevice.GetAutoWindDir());
                        timeTaskItem.setData6(AIRDevice.GetMode());
                        timeTaskItem.setData9(CommonUtil.bytesToHexString(keyValue));

                        isChooseResult = false;
                    }

                    deviceParam1.setVisibility(View.VISIBLE);
                    // The temperature view is shown, and the labels and switch are resynced from
                    // the item.
                    showAirSetting(timeTaskItem);

                    break;

                case 8192:
                case 16384:
                case 24576:
                case 32768:
                case 40960:

                    // None of these remote types has parameter rows to show.
                    device_param_all_layout.setVisibility(View.GONE);
                    deviceParam1.setVisibility(View.GONE);

                    // Other remote types have no parameter page. data1 and the switch are forced
                    // to 0, so data9 gets the off code read from the remote table.
                    timeTaskItem.setData1(0);
                    mSwitchState = 0;
                    String param = getDefaultParamByRemoteDB(timeTaskItem.getData1(),
                            timeTaskItem.getAddress(), timeTaskItem.getEndPoint(),
                            timeTaskItem.getRemoteType(), timeTaskItem.getCols(),
                            timeTaskItem.getRows());
                    // When the table has no matching row, param stays null and data9 becomes null.
                    timeTaskItem.setData9(param);

                    break;
                default:
                    break;

            }

            // The switch is synced to mSwitchState for every remote type after its case.
            ignoreChange = true;
            if (mSwitchState == 1) {
                mSwitchStateButton.setChecked(true);
            } else {
                mSwitchStateButton.setChecked(false);
            }
            ignoreChange = false;

        } else {
            // Any other type is a plain switch task showing only the on/off control.
            timeTaskItem.setTaskType(SWITCHTYPE);
            deviceLayout.setVisibility(View.VISIBLE);
            device_main_param_layout.setVisibility(View.VISIBLE);
            mSwitchStateButton.setVisibility(View.VISIBLE);

            deviceParam1.setVisibility(View.GONE);
            device_param_all_layout.setVisibility(View.GONE);
            device_param_layout.setVisibility(View.GONE);
            device_param_set_btn.setVisibility(View.GONE);
            deviceTypeTips.setText(getString(R.string.str_device));

            // 窗帘设备：5为打开，6为关闭
            if (type == 515) {
                ignoreChange = true;
                System.out.println("窗帘开关====" + timeTaskItem.getData1());
                // A data1 other than 5 or 6 leaves the switch where it already was.
                if ((timeTaskItem.getData1()) == 5) {
                    mSwitchStateButton.setChecked(true);
                } else if ((timeTaskItem.getData1()) == 6) {
                    mSwitchStateButton.setChecked(false);
                }
                ignoreChange = false;
            } else {
                ignoreChange = true;
                if (mSwitchState == 1) {
                    mSwitchStateButton.setChecked(true);
                } else {
                    mSwitchStateButton.setChecked(false);
                }
                ignoreChange = false;
            }
        }
    }

    /**
     * 切换profile 图片
     * 
     * @param logoID
     * @param state
     */
    private int profileGetLogoState(int logoID, int state) {

        // Scans the scene image list for the first entry whose logo id matches. It returns that
        // entry's "cancel" drawable for state 0 and its "select" drawable otherwise. For example,
        // logo id 3 with state 1 gives entry 3's select id. With no match the result stays 0.
        int resure = 0;

        List<SceneImageObj> imgs = LoadSceneImagesResource.getImages(this);
        for (int i = 0; i < imgs.size(); i++) {

            int id;
            id = imgs.get(i).getLogoId();
            if (logoID != id) {
                continue;
            }
            if (state == 0) {
                resure = (Integer) imgs.get(i).getResouceIds().get("cancel");
            } else {
                resure = (Integer) imgs.get(i).getResouceIds().get("select");
            }
            break;
        }

        return resure;

    }

    /**
     * 初始化传入的数据
     */
    private void initializeData() {
        // Edit mode splits the stored time on ":". A string with fewer than three parts, or with a
        // part that is not a number, throws here.
        if (isUpdate == true && timeTaskItem != null) {
            mWorkType = timeTaskItem.getWeek();
            String[] buf = timeTaskItem.getTime().split(":");
            mHour = Integer.parseInt(buf[0]);
            mMinute = Integer.parseInt(buf[1]);
            mSecond = Integer.parseInt(buf[2]);

            // The stored data1 seeds the switch state before the layout pass, because
            // showSelectDeviceLayout reads mSwitchState.
            mSwitchState = timeTaskItem.getData1();
            int online = timeTaskItem.getOnline();
            int deviceType = timeTaskItem.getDeviceType();
            int remoteType = timeTaskItem.getRemoteType();
            int nowState = timeTaskItem.getNowState();

            int taskType = timeTaskItem.getTaskType();

            switch (taskType) {

                // SWITCHTYPE falls through to COLORSWITCHTYPE: both are laid out by device type
                // and use the device logo.
                case SWITCHTYPE:

                case COLORSWITCHTYPE:

                    showSelectDeviceLayout(deviceType);

                    deviceLogoView.setImageResource(ProfilesUtil.getTypeImage(deviceType, online,
                            nowState));
                    deviceNameView.setText(timeTaskItem.getName());
                    break;

                // Remotes are laid out by remote type. isChooseResult is still false at this
                // point, so stored air settings are kept, not replaced.
                case REMOTETYPE:

                    showSelectDeviceLayout(remoteType);

                    deviceLogoView.setImageResource(ProfilesUtil.getTypeImage(remoteType, online,
                            nowState));
                    deviceNameView.setText(timeTaskItem.getName());
                    break;

                // Profiles use the scene logo found by profileGetLogoState.
                case PROFILETYPE:
                    showSelectDeviceLayout(deviceType);

                    deviceLogoView
                            .setImageResource(profileGetLogoState((timeTaskItem.getSceneLogoId()),
                                    timeTaskItem.getNowState()));
                    deviceNameView.setText(timeTaskItem.getName());

                    break;
                default:
                    break;

            }
        } else {
            // A new task starts with every day selected (0x7F), the current hour and minute, the
            // switch off, and the target panel hidden until something is picked.
            mWorkType = 0x7F;
            Calendar calendar = Calendar.getInstance();
            mHour = calendar.get(Calendar.HOUR_OF_DAY);
            mMinute = calendar.get(Calendar.MINUTE);
            mSecond = calendar.get(Calendar.SECOND);
            mSwitchState = 0;

            deviceLayout.setVisibility(View.GONE);
        }
    }

    // itemFlag[0]~itemFlag[6] 对应周一到周日
    private void handleWorkType() {
        // Unpacks mWorkType into itemFlag, one bit per day. For example, 0x11 sets flags 0 and 4
        // and clears the other five.
        if ((mWorkType & 0x01) > 0) {
            itemFlag[0] = true;
        } else {
            itemFlag[0] = false;
        }
        if ((mWorkType & 0x02) > 0) {
            itemFlag[1] = true;
        } else {
            itemFlag[1] = false;
        }
        if ((mWorkType & 0x04) > 0) {
            itemFlag[2] = true;
        } else {
            itemFlag[2] = false;
        }
        if ((mWorkType & 0x08) > 0) {
            itemFlag[3] = true;
        } else {
            itemFlag[3] = false;
        }
        if ((mWorkType & 0x10) > 0) {
            itemFlag[4] = true;
        } else {
            itemFlag[4] = false;
        }
        if ((mWorkType & 0x20) > 0) {
            itemFlag[5] = true;
        } else {
            itemFlag[5] = false;
        }
        if ((mWorkType & 0x40) > 0) {
            itemFlag[6] = true;
        } else {
            itemFlag[6] = false;
        }
    }

    private void selectDate() {
        // Rebuilds the mask by adding each selected day's bit. Each bit is added at most once, so
        // the sum equals a bitwise OR: e.g. flags 0 and 6 give 0x41.
        mWorkType = 0x00;
        if (itemFlag[0] == true) {
            mWorkType += 0x01;
        }
        if (itemFlag[1] == true) {
            mWorkType += 0x02;
        }
        if (itemFlag[2] == true) {
            mWorkType += 0x04;
        }
        if (itemFlag[3] == true) {
            mWorkType += 0x08;
        }
        if (itemFlag[4] == true) {
            mWorkType += 0x10;
        }
        if (itemFlag[5] == true) {
            mWorkType += 0x20;
        }
        if (itemFlag[6] == true) {
            mWorkType += 0x40;
        }

        // Repainting reruns handleWorkType, which leaves itemFlag as it is because the mask was
        // just built from it.
        displayWorkType();
    }

    private void displayWorkType() {
        // Flags are refreshed first, so later taps toggle from the state on screen. Each day with
        // its bit set is then drawn white on red, and the others gray on the default circle.
        handleWorkType();
        if ((mWorkType & 0x01) > 0) {
            btnMon.setTextColor(getResources().getColor(R.color.color_white));
            btnMon.setBackgroundResource(R.drawable.circle_red);
        } else {
            btnMon.setTextColor(getResources().getColor(R.color.color_timetask_gray));
            btnMon.setBackgroundResource(R.drawable.circle_default);
        }
        if ((mWorkType & 0x02) > 0) {
            btnTue.setTextColor(getResources().getColor(R.color.color_white));
            btnTue.setBackgroundResource(R.drawable.circle_red);
        } else {
            btnTue.setTextColor(getResources().getColor(R.color.color_timetask_gray));
            btnTue.setBackgroundResource(R.drawable.circle_default);
        }
        if ((mWorkType & 0x04) > 0) {
            btnWed.setTextColor(getResources().getColor(R.color.color_white));
            btnWed.setBackgroundResource(R.drawable.circle_red);
        } else {
            btnWed.setTextColor(getResources().getColor(R.color.color_timetask_gray));
            btnWed.setBackgroundResource(R.drawable.circle_default);
        }
        if ((mWorkType & 0x08) > 0) {
            btnThu.setTextColor(getResources().getColor(R.color.color_white));
            btnThu.setBackgroundResource(R.drawable.circle_red);
        } else {
            btnThu.setTextColor(getResources().getColor(R.color.color_timetask_gray));
            btnThu.setBackgroundResource(R.drawable.circle_default);
        }
        if ((mWorkType & 0x10) > 0) {
            btnFri.setTextColor(getResources().getColor(R.color.color_white));
            btnFri.setBackgroundResource(R.drawable.circle_red);
        } else {
            btnFri.setTextColor(getResources().getColor(R.color.color_timetask_gray));
            btnFri.setBackgroundResource(R.drawable.circle_default);
        }
        if ((mWorkType & 0x20) > 0) {
            btnSat.setTextColor(getResources().getColor(R.color.color_white));
            btnSat.setBackgroundResource(R.drawable.circle_red);
        } else {
            btnSat.setTextColor(getResources().getColor(R.color.color_timetask_gray));
            btnSat.setBackgroundResource(R.drawable.circle_default);
        }
        if ((mWorkType & 0x40) > 0) {
            btnSun.setTextColor(getResources().getColor(R.color.color_white));
            btnSun.setBackgroundResource(R.drawable.circle_red);
        } else {
            btnSun.setTextColor(getResources().getColor(R.color.color_timetask_gray));
            btnSun.setBackgroundResource(R.drawable.circle_default);
        }
    }

    private void addTimeTask() {
        // Closes any earlier dialog before the reference is replaced.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        // Without a picked target, the address or scene id is empty; only a toast is shown and
        // nothing is sent.
        if (timeTaskItem.getAddress() == null || "".equals(timeTaskItem.getAddress())
                || timeTaskItem.getSceneId() == null || "".equals(timeTaskItem.getSceneId())) {

            Toast.makeText(TimeTaskViewActivity.this,
                    getString(R.string.str_timetask_select_profiles_or_device),
                    Toast.LENGTH_SHORT).show();

        } else {
            mProgressDialog = CustomProgressDialog.createDialog(this);
            mProgressDialog.setMessage(getString(R.string.str_network_service_add_time_task_prompt));
            mProgressDialog.show();

            // Wheel items are the values themselves, so items 7 and 5 give "07:05:00"; the seconds
            // field is always 0.
            mHour = mHourWheelView.getCurrentItem();
            mMinute = mMinuteWheelView.getCurrentItem();
            String time = String.format(Locale.US, "%02d:%02d:%02d", mHour, mMinute, 0);
            timeTaskItem.setWeek(mWorkType);
            timeTaskItem.setTime(time);
            timeTaskItem.setTaskState(1);

            NetworkServiceRequestData data = new NetworkServiceRequestData();
            // modifyTimeTask uses request type 15 as well. The receiver tells the replies apart by
            // response type: 15 for add and 16 for modify.
            data.setRequestType(15);
            SettingPreference settingPreference = SettingPreference.getInstance(this);

            // The encoder receives the item and the time parts. The resulting bytes travel to the
            // service inside a serializable request object under "request_data".
            byte[] buffer = SwitchProtocolEncode.encodeAddTimeTaskData(settingPreference,
                    timeTaskItem, mHour, mMinute, 0);

            // 参数设置
            data.setDataBuffer(buffer);

            // The service is started by its action string. Its answer comes back as a broadcast
            // handled by NetworkServiceReceiver.
            Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
            Bundle bundle = new Bundle();
            bundle.putSerializable("request_data", data);
            intent.putExtras(bundle);
            startService(intent);

        }
    }

    /**
     * Same steps as addTimeTask, but without the target check; only the dialog text and the
     * encoder differ.
     */
    private void modifyTimeTask() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mProgressDialog = CustomProgressDialog.createDialog(this);
        mProgressDialog.setMessage(getString(R.string.str_network_service_modify_time_task_prompt));
        mProgressDialog.show();

        mHour = mHourWheelView.getCurrentItem();
        mMinute = mMinuteWheelView.getCurrentItem();
        String time = String.format(Locale.US, "%02d:%02d:%02d", mHour, mMinute, 0);
        timeTaskItem.setWeek(mWorkType);
        timeTaskItem.setTime(time);
        timeTaskItem.setTaskState(1);

        NetworkServiceRequestData data = new NetworkServiceRequestData();
        data.setRequestType(15);
        SettingPreference settingPreference = SettingPreference.getInstance(this);

        byte[] buffer = SwitchProtocolEncode.encodeModifyTimeTaskData(settingPreference,
                timeTaskItem, mHour, mMinute, 0);

        // Prints the encoded request as hex to standard output.
        System.out.println("更新指令：==" + CommonUtil.bytesToHexString(buffer));

        // 参数设置
        data.setDataBuffer(buffer);

        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", data);
        intent.putExtras(bundle);
        startService(intent);

    }

    /**
     * 处理添加定时任务的返回结果
     * 
     * @param result
     */
    private void handleAddTimeTaskDataResult(String result) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        // The reply is a decimal task id. An id from 1 to 64 counts as success: it is stored in
        // the item and the page closes after OK. Any other id shows the add error, and a reply
        // that is not a number throws NumberFormatException.
        int taskID = Integer.parseInt(result);
        if (taskID > 0 && taskID <= 64) {
            timeTaskItem.setTaskId(taskID);
            AlertDialog.Builder alert = new BelnolioAlertDialog.Builder(this);
            alert.setTitle(R.string.str_time_task_title);
            alert.setMessage(R.string.str_time_task_add_success);
            alert.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            TimeTaskViewActivity.this.finish();
                        }
                    });
            alert.show();
        } else {
            CommonUtil.informationPrompt(R.string.str_network_error_title,
                    R.string.str_network_error_add_time_task, TimeTaskViewActivity.this);
        }
    }

    /**
     * 处理修改定时任务的返回结果
     * 
     * @param result
     */
    private void handleModifyTimeTaskDataResult(String result) {
        System.out.println("修改返回值：==" + result);

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        // The reply has the form "flag,id", and flag "0" means failure. Otherwise the second field
        // must be an id from 1 to 64: e.g. "1,12" stores task 12 and closes the page after OK. A
        // reply without a comma that does not start with "0" throws at res[1].
        String[] res = result.split(",");

        if (res[0].equals("0")) {
            CommonUtil.informationPrompt(R.string.str_network_error_title,
                    R.string.str_network_error_modify_time_task, this);
        } else {

            int taskID = Integer.parseInt(res[1]);

            if (taskID > 0 && taskID <= 64) {
                timeTaskItem.setTaskId(taskID);
                AlertDialog.Builder alert = new BelnolioAlertDialog.Builder(this);
                alert.setTitle(R.string.str_time_task_title);
                alert.setMessage(getString(R.string.str_timetask_update_success));
                alert.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                TimeTaskViewActivity.this.finish();
                            }
                        });
                alert.show();
            } else {
                CommonUtil.informationPrompt(R.string.str_network_error_title,
                        R.string.str_network_error_modify_time_task, TimeTaskViewActivity.this);
            }
        }

    }

    private void handleCloseDialog() {
        // Only dismisses the progress dialog; the receiver calls it for response type 37.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Receives network service responses while the activity is resumed and dispatches them by
     * response type: 37 closes the dialog, and 15 and 16 deliver the add and modify results. Other
     * types are ignored.
     */
    private class NetworkServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits the action, so this check repeats it without regard to
            // case.
            if (action.equalsIgnoreCase("android.intent.action.network_service_response")) {
                NetworkServiceRespondData data = (NetworkServiceRespondData) intent
                        .getSerializableExtra("broadcast_data");
                int type = data.getRespondType();
                switch (type) {
                    case 37:
                        handleCloseDialog();
                        break;
                    case 15:
                        handleAddTimeTaskDataResult(data.getDataStringBuffer());
                        break;

                    case 16:
                        handleModifyTimeTaskDataResult(data.getDataStringBuffer());
                        break;

                    default:
                        break;
                }
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // setChecked calls made by the code run with ignoreChange set, so only user toggles reach
        // setOnOrOff. The flag starts true and first turns false inside a layout pass or a list
        // result.
        if (ignoreChange) {
            return;
        }
        setOnOrOff(isChecked);
    }

    /**
     * 触发开关开和关
     * 
     * @param isChecked
     */
    private void setOnOrOff(boolean isChecked) {

        int taskType = timeTaskItem.getTaskType();
        // keyValue is cleared first, so a path that sets no code leaves data9 with the hex of
        // null.
        keyValue = null;

        if (isChecked == true)
        // 开关按钮打开
        {
            // Remote on: the state is 1. Type 49152 asks AIRDevice for key 49153; the other five
            // remote types read the stored open code from the table and convert its hex to bytes.
            if (taskType == REMOTETYPE) {
                mSwitchState = 1;
                int key = 0;
                switch (timeTaskItem.getRemoteType()) {
                    case 49152:
                        key = 49153;
                        if (key == 0) {
                            return;
                        }
                        try {
                            keyValue = AIRDevice.GetKeyValue(key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 8192:
                    case 16384:
                    case 24576:
                    case 32768:
                    case 40960:

                        String param = getDefaultParamByRemoteDB(mSwitchState,
                                timeTaskItem.getAddress(), timeTaskItem.getEndPoint(),
                                timeTaskItem.getRemoteType(), timeTaskItem.getCols(),
                                timeTaskItem.getRows());

                        keyValue = CommonUtil.hexStringToBytes(param);

                        break;
                    default:
                        break;
                }

            } else if (taskType == SWITCHTYPE) {
                // Type 515 uses 5 for on and 6 for off instead of 1 and 0.
                if (timeTaskItem.getDeviceType() == 515) {
                    mSwitchState = 5;
                } else {
                    mSwitchState = 1;
                }
            } else {
                mSwitchState = 1;
            }

        } else
        // 按钮关闭
        {
            // Remote off mirrors the on branch with state 0, so the table lookup returns the close
            // code.
            if (taskType == REMOTETYPE) {
                mSwitchState = 0;
                int key = 0;
                switch (timeTaskItem.getRemoteType()) {
                    case 49152:
                        key = 49153;
                        if (key == 0) {
                            return;
                        }

                        try {
                            keyValue = AIRDevice.GetKeyValue(key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 8192:
                    case 16384:
                    case 24576:
                    case 32768:
                    case 40960:

                        String param = getDefaultParamByRemoteDB(mSwitchState,
                                timeTaskItem.getAddress(), timeTaskItem.getEndPoint(),
                                timeTaskItem.getRemoteType(), timeTaskItem.getCols(),
                                timeTaskItem.getRows());

                        keyValue = CommonUtil.hexStringToBytes(param);

                        break;
                    default:
                        break;
                }
            } else if (taskType == SWITCHTYPE) {
                if (timeTaskItem.getDeviceType() == 515) {
                    mSwitchState = 6;
                } else {
                    mSwitchState = 0;
                }
            } else {
                mSwitchState = 0;
            }
        }

        // Both the state and the code are written on every user toggle, which keeps the item
        // matched to the switch.
        timeTaskItem.setData1(mSwitchState);
        timeTaskItem.setData9(CommonUtil.bytesToHexString(keyValue));
    }

    /**
     * 向数据库请求对应的编码值
     * 
     * @param data1
     * @param address
     * @param endpoint
     * @param remoteType
     */
    private String getDefaultParamByRemoteDB(int data1, String address, int endpoint,
            int remoteType, int cols, int rows) {

        // Queries the remote rows matching address, endpoint, type, cols and rows. Column 8 holds
        // the open code and column 9 the close code, and data1 of 0 or 1 picks one of them. With
        // several rows the last one wins; with no rows, or any other data1, null is returned.
        Cursor remoteCursor = null;
        String param = null;

        remoteCursor = mDataBaseHelper.getHandleRemoteCursor(mDataBase, address, endpoint,
                remoteType, cols, rows);

        while (remoteCursor.moveToNext()) {
            String open = null;
            String close = null;

            open = remoteCursor.getString(8);
            close = remoteCursor.getString(9);

            if (data1 == 0) {
                param = close;
            } else if (data1 == 1) {
                param = open;
            }

        }

        // The cursor is closed before the code string is returned.
        if (remoteCursor != null) {
            remoteCursor.close();
        }

        return param;

    }
}
