/*
 * Lets the user edit one scene, named by the "scene_id" and "scene_name" extras, through two
 * lists: the devices and remote keys the scene drives, and the sensor linkages that trigger it. No
 * change is applied to a list when it is sent. Each action encodes a byte request with
 * SwitchProtocolEncode and passes it to a network service through startServiceFunc. Replies come
 * back as broadcasts to NetworkServiceReceiver, whose analyze methods parse the bytes, check the
 * scene id and only then update the shared lists and adapters. The candidates offered in the add
 * dialogs come from the local database, and entries move between candidate and scene lists as add
 * and delete replies confirm them. One progress dialog field is shared by the detail fetch and the
 * bulk add, and the receiver is registered only between onResume and onPause.
 */
package com.mitano.fss.microfamily.profiles;

import android.app.AlertDialog;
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
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import java.util.List;

public class ProfilesModifyViewActivity extends SherlockActivity {
	
	/**
	 * Request codes for startActivityForResult. This class starts activities with 101, 102 and
	 * 103. onActivityResult also requires the child's result code to equal the request code, so a
	 * child must finish with that same value.
	 */
	public static final int GETAIRVALUE = 103;
	public static final int GETDVDVALUE = 107;
	public static final int GETFANSVALUE = 105;
	public static final int GETLEDVALUE = 102;
	public static final int GETLINKFROMLINKSETTING = 101;
	public static final int GETPJTVALUE = 106;
	public static final int GETSTBVALUE = 108;
	public static final int GETTVVALUE = 104;
	/**
	 * Bundle key under which a whole ProfilesSwitch goes to the LED and air settings screens and
	 * is read back from their result intent.
	 */
	public static final String PROFILESETTING_KEY = "linkage_setting";
	public static final int TYPE_COLOR_SWITCH = 2;
	public static final int TYPE_REMOTE = 3;
	public static final int TYPE_SWITCH = 1;

	/**
	 * Despite its name, this view shows the devices already in the scene, through switchAllAdapter
	 * over switchAllListData.
	 */
	private SwipeMenuListView switchAddListView;
	/**
	 * Shows the scene's linkages, through linkageAllAdapter over linkageListData.
	 */
	private SwipeMenuListView linkageAddListView;
	private LinearLayout startLayout;
	private LinearLayout endLayout;
	private TextView startTime;
	private TextView endTime;
	
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	
	/**
	 * Candidates offered by the add-device dialog, built from the database in initData. An entry
	 * leaves this list when an add reply confirms it and returns when a delete reply confirms its
	 * removal.
	 */
	private List<ProfilesSwitch> switchAllDialogListData = new ArrayList<ProfilesSwitch>();
	/**
	 * Devices the server reports as part of the scene. The fetch, add and delete reply parsers
	 * fill and shrink it, and the visible device list is bound to it.
	 */
	private List<ProfilesSwitch> switchAllListData = new ArrayList<ProfilesSwitch>();
	/**
	 * Devices ticked when OK was pressed in the add dialog. They are sent one at a time, and add
	 * replies are matched against this list to tell a new add from a toggle of an existing device.
	 */
	private List<ProfilesSwitch> switchAddListData = new ArrayList<ProfilesSwitch>();
	/**
	 * Selected devices whose add reply reported a failure. It is cleared each time the add
	 * dialog's OK is pressed.
	 */
	private List<ProfilesSwitch> switchFailListData = new ArrayList<ProfilesSwitch>();
	/**
	 * Online sensors offered when creating a linkage. The sensor dialog adapter holds this same
	 * list object.
	 */
	private List<ProfilesSwitch> sensorAllDialogListData = new ArrayList<ProfilesSwitch>();
	
	/**
	 * Linkages of the scene, filled by fetch replies, changed by status and delete replies, and
	 * merged with results from LinkSettingActivity.
	 */
	private List<LinkageEntity> linkageListData = new ArrayList<LinkageEntity>();
	/**
	 * The linkage last built from the sensor dialog or returned by LinkSettingActivity.
	 */
	private LinkageEntity linkageObj = null;
	
	private ProfilesModifySwitchDialogListAdapter switchAddAdapter = null;
	private ProfilesModifySwitchShowAllListAdapter switchAllAdapter = null;
	private ProfilesModifyLinkageDialogListAdapter linkageAddAdapter = null;
	private ProfilesModifyLinkageShowAllListAdapter linkageAllAdapter = null;
	private String sceneName = null;
	private String sceneId = null;
	
	private SettingPreference settingPreference = null;
	private NetworkServiceReceiver mNetworkReceiver = null;
	/**
	 * Number of add replies still expected for the current bulk add. When it reaches zero or
	 * below, the progress dialog is closed.
	 */
	private int checkSwitchAddSum = 0;
	/**
	 * Position in switchAddListData of the device whose add request was last sent. Each add reply
	 * for this scene advances it and sends the next device.
	 */
	private int switchAddIndex = 0;
	
	/**
	 * Shared by the detail fetch and the bulk add. The reply handlers set it back to null after
	 * dismissing it, so the next fetch or add creates and shows a fresh dialog.
	 */
	private CustomProgressDialog mProgressDialog = null;
	private Handler handler = null;
	private AlertDialog.Builder builder = null;
	
	/**
	 * Copied as the start and end time into each new LinkageEntity built from the sensor dialog.
	 */
	private String starttime = "";
	private String endtime = "";
	
	/**
	 * Scratch values used when the air-conditioner instructions are rebuilt in the device toggle
	 * callback.
	 */
	private byte[] keyValue = null;
	private ETDeviceAIR AIRDevice = null;
    
    /**
     * The same key is used to send a linkage to LinkSettingActivity and to read it back from the
     * result.
     */
    public static final String LINKAGENTITY_KEY = "linkage_entity";//联动对象
    /**
     * Set to true only when an existing linkage is opened for editing. A new linkage is started
     * without this extra.
     */
    public static final String UPDATE_LINK = "update_link";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps run in order. The database is opened before the two candidate lists query it,
		// and the views are found before the content methods attach adapters and listeners. The
		// two fetch requests are sent last, and their replies are handled by the receiver that
		// onResume registers.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profiles_modify_view_layout);
		
		settingPreference = SettingPreference.getInstance(this);
		// Created on the UI thread, so the progress-dialog timers post their cancel and toast
		// through it to run there.
		handler = new Handler();
		builder = new BelnolioAlertDialog.Builder(ProfilesModifyViewActivity.this);
		Intent mIntent = getIntent();
		sceneId = mIntent.getStringExtra("scene_id");
		sceneName = mIntent.getStringExtra("scene_name");
		mDataBaseHelper = new DataBaseHelper(ProfilesModifyViewActivity.this);
		mDataBase = mDataBaseHelper.getDatabase();
		initTitle();
		getViewsId();
		initDialogSwitchAddData();
		getSwitchData();
		initSwitchContent();
		initDialogSensorAddData();
		getLinkageData();
		initLinkageContent();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The null check stops a second registration if onResume runs again without onPause in
		// between. Broadcasts are accepted only from senders that hold the app's custom response
		// permission.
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
		// The receiver is unregistered and cleared so that onResume registers a new one. Replies
		// that arrive while the activity is paused are not seen by this screen.
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	//获取联动数据
	private void getLinkageData() {
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// Request type 111 carries the scene id. No progress dialog is shown.
		// analyzeProfileLinkageRespondData reads one linkage from each reply buffer it is given.
		data.setRequestType(111);
		
		byte[] buffer = SwitchProtocolEncode.encodeProfileGetLinkage(settingPreference, sceneId);
		data.setDataBuffer(buffer);
	    //调用服务，发送数据
		startServiceFunc(data);
	}
	//获取场景下的开关
	private void getSwitchData() {
		// A dialog is created only if none is showing. If no reply dismisses it within 5 seconds,
		// its timer posts a cancel to the UI thread and shows a failure toast.
		if (mProgressDialog == null) 
		{
			mProgressDialog = CustomProgressDialog.createDialog(ProfilesModifyViewActivity.this);
			mProgressDialog.setMessage(getString(R.string.str_network_service_get_profiles_detail_prompt));
			mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
				
				@Override
				public void runTask() {
					handler.post(new Runnable() {
					
						@Override
						public void run() {
							mProgressDialog.cancel();
							Toast.makeText(ProfilesModifyViewActivity.this, getString(R.string.str_get_profiles_details_failed), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}, 5*1000);
			mProgressDialog.show();
		}
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// Request type 112 asks for the scene's devices. analyzeProfileSwitchRespondData reads one
		// device per reply, and a record whose end flag is 1 closes this dialog.
		data.setRequestType(112);
		byte[] buffer = SwitchProtocolEncode.encodeProfileGetSwitch(settingPreference, sceneId);
		System.out.println("查询场景指令:"+CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		startServiceFunc(data);
	}
	
	//初始化联动内容
	private void initLinkageContent() {
		linkageAllAdapter = new ProfilesModifyLinkageShowAllListAdapter(this, linkageListData, new ProfilesModifyLinkageShowAllListAdapter.OnLinkageShowAllListListener() {
			
			@Override
			public void setParam(int type, int position, boolean state) {
				// Type 11 from the adapter is the enable toggle. The state is sent as 1 or 0, and
				// linkageListData keeps its old status until the status reply rewrites it.
				if(type == 11){
					LinkageEntity linkEntity = linkageListData.get(position);
					int state_id = state?1:0;
					changeLinkageStatus(linkEntity.getLinkId(),state_id);
				}
			}
		});
		linkageAddListView.setAdapter(linkageAllAdapter);
		linkageAddListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Declared final so the dialog listener can use it after this method returns.
				final LinkageEntity linkObj = linkageListData.get(position);
				
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(ProfilesModifyViewActivity.this);
				builder.setTitle(linkObj.getSensorName());
				// The selected menu index is not checked, so choosing any item of the menu deletes
				// the linkage.
				builder.setItems(R.array.timetask_context_menu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delLinkage(linkObj.getLinkId());
					}
				});
				builder.show();
				
				// Consumed, so the same touch does not also open the linkage (onItemClick).
				return true;
			}
		});
		// One red delete item 90 dp wide. It is index 0 in the swipe menu listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		linkageAddListView.setMenuCreator(creator);

		linkageAddListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:{
						// The entry stays in the list until a delete reply with result 1 removes
						// it.
						LinkageEntity linkObj = linkageListData.get(position);
						delLinkage(linkObj.getLinkId());
					}break;
				}
				
			}
		});
		// 跳转到联动参数设置界面
		linkageAddListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// This uses the same request code as a new linkage. onActivityResult updates the
				// entry with the matching link id, or appends the result if no link id matches.
				LinkageEntity linkObj = linkageListData.get(position);
				Intent intent = new Intent(ProfilesModifyViewActivity.this, LinkSettingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(LINKAGENTITY_KEY, linkObj);
				intent.putExtras(bundle);
				intent.putExtra(UPDATE_LINK, true);
				startActivityForResult(intent, GETLINKFROMLINKSETTING);
			}
		});
		linkageAddListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				
			}

			@Override
			public void onSwipeEnd(int position) {
				
			}
		});
	}
	
	//修改联动状态
	private void changeLinkageStatus(String linkId,int state) {
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// Request type 113 with the link id and the new state, 1 for enabled and 0 for disabled.
		data.setRequestType(113);
		byte[] buffer = SwitchProtocolEncode.encodeProfileSetLinkageStatus(settingPreference, linkId, state);
		data.setDataBuffer(buffer);
		startServiceFunc(data);
	}
	//删除联动
	private void delLinkage(String linkId) {
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// Request type 115 with the link id. The result is handled by
		// analyzeProfileDelLinkageRespondData.
		data.setRequestType(115);
		byte[] buffer = SwitchProtocolEncode.encodeProfileDelLinkage(settingPreference, linkId);
		data.setDataBuffer(buffer);
		startServiceFunc(data);
	}
	
	//初始化所有传感器
	private void initDialogSensorAddData() {
		
		// The field is replaced by the list initSensorData returns, and the adapter is built over
		// that list. Later changes must therefore be made in place, or the dialog will not see
		// them.
		if(sensorAllDialogListData==null){
			sensorAllDialogListData = new ArrayList<ProfilesSwitch>();
		}else{
			sensorAllDialogListData.clear();
		}
		sensorAllDialogListData = initSensorData();
		linkageAddAdapter = new ProfilesModifyLinkageDialogListAdapter(this, sensorAllDialogListData, new ProfilesModifyLinkageDialogListAdapter.OnSensorSetParamListener() {
			@Override
			public void setParam(int type, int position, boolean state) {
				// Type 0 is selection. Every flag is cleared before the chosen one is set, so at
				// most one sensor is selected, unlike the multi-select device dialog.
				switch (type) {
				case 0:
					for (ProfilesSwitch ps : sensorAllDialogListData) {
						ps.setSelectFlag(false);
					}
					sensorAllDialogListData.get(position).setSelectFlag(state);
					linkageAddAdapter.notifyDataSetChanged();
					break;
				}
				
			}
		});
		
	}
	
	//初始化在线的传感器
	private List<ProfilesSwitch> initSensorData(){
		// Columns are read by position: 1 is the type, 2 the address, 3 the endpoint, 4 the name,
		// 7 online, 8 state and 13 the attribute id. Parameters are zeroed and the task type is 1.
		// Rows whose online value is 0 are dropped.
		Cursor cursor = mDataBaseHelper.getSensorCursor(mDataBase);
		List<ProfilesSwitch> listData = new ArrayList<ProfilesSwitch>();
		while(cursor.moveToNext()){
			ProfilesSwitch profilesSwitch = new ProfilesSwitch();
			int DeviceType = cursor.getInt(1);
			profilesSwitch.setName(cursor.getString(4));
			profilesSwitch.setDeviceType(DeviceType);
			profilesSwitch.setAddress(cursor.getString(2));
			profilesSwitch.setEndPoint(cursor.getInt(3));
			profilesSwitch.setAttrId(cursor.getString(13));
			profilesSwitch.setOnline(cursor.getInt(7));
			profilesSwitch.setState(cursor.getInt(8));
			profilesSwitch.setData1(0);
			profilesSwitch.setData2(0);
			profilesSwitch.setData3(0);
			profilesSwitch.setData4(0);
			profilesSwitch.setData5(0);
			profilesSwitch.setData6(0);
			profilesSwitch.setData7(0);
			profilesSwitch.setData8(0);
			profilesSwitch.setRemoteType(0);
			profilesSwitch.setRows(0);
			profilesSwitch.setCols(0);
			profilesSwitch.setTaskType(1);
			profilesSwitch.setOpenInstruct("");
			profilesSwitch.setCloseInstruct("");
			profilesSwitch.setSelectFlag(false);
			profilesSwitch.setmSenceID(sceneId);
			if(profilesSwitch.getOnline()!=0){
				listData.add(profilesSwitch);
			}
		}
		
		if(cursor!=null){
			cursor.close();
		}
		return listData;
	}
	
	//初始化所有设备
	private void initDialogSwitchAddData() {
		
		// As with the sensor list, the adapter keeps the new list object that initData returns.
		// Later code removes from and adds to this list in place.
		if(switchAllDialogListData==null){
			switchAllDialogListData = new ArrayList<ProfilesSwitch>();
		}else{
			switchAllDialogListData.clear();
		}
		switchAllDialogListData = initData();
		switchAddAdapter = new ProfilesModifySwitchDialogListAdapter(this, switchAllDialogListData, new ProfilesModifySwitchDialogListAdapter.OnSetParamListener() {
			@Override
			public void setParam(int type, int position, boolean state) {
				int state_id = 0;
				// Type 0 toggles the selection, and several devices can be ticked. Type 1 stores
				// the wanted on or off value in Data1, which is sent when the device is added.
				switch (type) {
				case 0:
					switchAllDialogListData.get(position).setSelectFlag(state);
					switchAddAdapter.notifyDataSetChanged();
					break;
				case 1:
					// 515：彩灯，5/6 为其开/关状态值
					if(switchAllDialogListData.get(position).getDeviceType()==515){
						state_id = state?5:6;
					}else{
						state_id = state?1:0;
					}
					switchAllDialogListData.get(position).setData1(state_id);
					switchAddAdapter.notifyDataSetChanged();
					break;
				}
				
			}
		});
		
	}
	
	//初始化已添加开关
	private List<ProfilesSwitch> initData(){
		
		// First, online entries from the scene-addable switch query. A 515 device starts with
		// Data1 6 and any other device with 0. Task type 2 is given to device type 0x0102 and 1 to
		// all other devices.
		Cursor switchCursor = mDataBaseHelper.getSceneAddedSwitchCursor(mDataBase);
		List<ProfilesSwitch> listData = new ArrayList<ProfilesSwitch>();
		while(switchCursor.moveToNext()){
			ProfilesSwitch profilesSwitch = new ProfilesSwitch();
			int DeviceType = switchCursor.getInt(1);
			profilesSwitch.setName(switchCursor.getString(4));
			profilesSwitch.setDeviceType(DeviceType);
			profilesSwitch.setAddress(switchCursor.getString(2));
			profilesSwitch.setEndPoint(switchCursor.getInt(3));
			profilesSwitch.setAttrId(switchCursor.getString(13));
			profilesSwitch.setOnline(switchCursor.getInt(7));
			profilesSwitch.setState(switchCursor.getInt(8));
			if(DeviceType==515){
				profilesSwitch.setData1(6);
			}else{
				profilesSwitch.setData1(0);
			}
			profilesSwitch.setData2(0);
			profilesSwitch.setData3(0);
			profilesSwitch.setData4(0);
			profilesSwitch.setData5(0);
			profilesSwitch.setData6(0);
			profilesSwitch.setData7(0);
			profilesSwitch.setData8(0);
			profilesSwitch.setRemoteType(0);
			profilesSwitch.setRows(0);
			profilesSwitch.setCols(0);
			if(DeviceType==0x0102){
				profilesSwitch.setTaskType(2);
			}else{
				profilesSwitch.setTaskType(1);
			}
			
			profilesSwitch.setOpenInstruct("");
			profilesSwitch.setCloseInstruct("");
			profilesSwitch.setSelectFlag(false);
			profilesSwitch.setmSenceID(sceneId);
			if(profilesSwitch.getOnline()!=0){
				listData.add(profilesSwitch);
			}
		}
		if(switchCursor!=null){
			switchCursor.close();
		}
		
		// 遥控器开关
		Cursor remoteCursor = mDataBaseHelper.getRemoteControlNoDiyCursor(mDataBase);
		// Remote entries are added without an online check and are marked online 1 and state 1
		// with task type 3. Their name, types, address, endpoint, grid position, instructions and
		// Data1 to Data8 come from columns 1 to 17.
		while(remoteCursor.moveToNext()){
			ProfilesSwitch profilesSwitch = new ProfilesSwitch();
			profilesSwitch.setName(remoteCursor.getString(1));
			profilesSwitch.setDeviceType(remoteCursor.getInt(2));
			profilesSwitch.setRemoteType(remoteCursor.getInt(3));
			profilesSwitch.setAddress(remoteCursor.getString(4));
			profilesSwitch.setEndPoint(remoteCursor.getInt(5));
			profilesSwitch.setCols(remoteCursor.getInt(6));
			profilesSwitch.setRows(remoteCursor.getInt(7));
			profilesSwitch.setOpenInstruct(remoteCursor.getString(8));
			profilesSwitch.setCloseInstruct(remoteCursor.getString(9));
			profilesSwitch.setData1(remoteCursor.getInt(10));
			profilesSwitch.setData2(remoteCursor.getInt(11));
			profilesSwitch.setData3(remoteCursor.getInt(12));
			profilesSwitch.setData4(remoteCursor.getInt(13));
			profilesSwitch.setData5(remoteCursor.getInt(14));
			profilesSwitch.setData6(remoteCursor.getInt(15));
			profilesSwitch.setData7(remoteCursor.getInt(16));
			profilesSwitch.setData8(remoteCursor.getInt(17));
			profilesSwitch.setAttrId("");
			profilesSwitch.setOnline(1);
			profilesSwitch.setState(1);
			profilesSwitch.setTaskType(3);
			profilesSwitch.setSelectFlag(false);
			profilesSwitch.setmSenceID(sceneId);
			listData.add(profilesSwitch);
		}
		if(remoteCursor!=null){
			remoteCursor.close();
		}
		
		return listData;
	}

	//获取控件ID
	private void getViewsId() {
		// These must be found before initSwitchContent and initLinkageContent attach adapters to
		// them.
		switchAddListView= (SwipeMenuListView) findViewById(R.id.device_add_list);
		linkageAddListView= (SwipeMenuListView) findViewById(R.id.linkage_add_list);
	}
	//初始化场景开关内容
	private void initSwitchContent() {
		
		switchAllAdapter = new ProfilesModifySwitchShowAllListAdapter(this, switchAllListData, new ProfilesModifySwitchShowAllListAdapter.OnSwitchShowAllListListener() {
			
			@Override
			public void setParam(int type, int position, boolean state) {
				int state_id = 0;
				final ProfilesSwitch pfswitch = switchAllListData.get(position);
				if (type == 12) {
					if(pfswitch.getDeviceType()==515){
						state_id = state?5:6;
					}else{
						state_id = state?1:0;
						// 空调遥控：重新生成开/关指令
						if (pfswitch.getTaskType()==3 && pfswitch.getRemoteType()==0xC000 && pfswitch.getData3()!=0) {
							// Only for task-type-3 remotes of type 0xC000 with a nonzero Data3. A
							// new ETDeviceAIR is built from the stored rows and cols. It gets the
							// new power value and the saved Data2 to Data6, and the key value it
							// returns is stored as hex instruction strings before the request is
							// built.
							keyValue = null;
							AIRDevice=new ETDeviceAIR(pfswitch.getRows(), pfswitch.getCols());
							AIRDevice.SetPower((byte)state_id);
							AIRDevice.SetMode((byte)pfswitch.getData6());
							AIRDevice.SetAutoWindDir((byte)pfswitch.getData5());
							AIRDevice.SetWindDir((byte)pfswitch.getData4());
							AIRDevice.SetWindRate((byte)pfswitch.getData3());
							AIRDevice.SetTemp((byte)pfswitch.getData2());
							// If any exception is thrown, it is printed and the instructions keep
							// their previous values. Data1 is still updated and the request is
							// still sent.
							try {
								if(state_id==0){
									keyValue=AIRDevice.GetKeyValue(0xC001);
									pfswitch.setOpenInstruct(CommonUtil.bytesToHexString(keyValue));
									keyValue=AIRDevice.GetKeyValue(0xC001);
									pfswitch.setCloseInstruct(CommonUtil.bytesToHexString(keyValue));
								}else{
									keyValue=AIRDevice.GetKeyValue(0xC001);
									pfswitch.setCloseInstruct(CommonUtil.bytesToHexString(keyValue));
									keyValue=AIRDevice.GetKeyValue(0xC001);
									pfswitch.setOpenInstruct(CommonUtil.bytesToHexString(keyValue));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					pfswitch.setData1(state_id);
					changeSwitchStatus(pfswitch);
				}else{
				  // Other types open a settings screen with the whole ProfilesSwitch. 11 opens the
				  // LED screen and 13 the air screen. Any other type does nothing.
				  Intent intent = new Intent();
				  Bundle bundle = new Bundle();
				  switch (type) {
				  case 11:
				    intent.setClass(ProfilesModifyViewActivity.this, ProfilesLedSettingActivity.class);
				    bundle.putSerializable(PROFILESETTING_KEY, pfswitch);
				    intent.putExtras(bundle);
				    startActivityForResult(intent, GETLEDVALUE);
				    break;
				  case 13:// 空调
				    intent.setClass(ProfilesModifyViewActivity.this, ProfilesAirSettingActivity.class);
				    bundle.putSerializable(PROFILESETTING_KEY, pfswitch);
				    intent.putExtras(bundle);
				    startActivityForResult(intent, GETAIRVALUE);
				    break;
				  }
				}
			}
		});
		switchAddListView.setAdapter(switchAllAdapter);
		switchAddListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// As in the linkage list, choosing any menu item deletes the device, and the list
				// is changed only by the delete reply.
				final ProfilesSwitch pfswitch = switchAllListData.get(position);
				
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(ProfilesModifyViewActivity.this);
				builder.setTitle(pfswitch.getName());
				
				builder.setItems(R.array.timetask_context_menu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delSwitchFunc(pfswitch);
					}
				});
				builder.show();
				
				return false;
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		switchAddListView.setMenuCreator(creator);

		switchAddListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:{
						// Like the long-press path, this only sends the request.
						// analyzeProfileDelSwitchRespondData removes the row when the server
						// confirms.
						ProfilesSwitch profilesSwitch = switchAllListData.get(position);
						delSwitchFunc(profilesSwitch);
					}break;
				}
				
			}
		});

		switchAddListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				
			}

			@Override
			public void onSwipeEnd(int position) {
				
			}
		});
	}
	
	//改变开关状态
	private void changeSwitchStatus(ProfilesSwitch profilesSwitch) {
		
		// This uses the same encoding and request type, 117, as adding a device. The reply is
		// parsed by the add-reply handler, which sees that the device is already in
		// switchAllListData.
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(117);
		byte[] buffer = SwitchProtocolEncode.encodeProfileAddSwitch(settingPreference, profilesSwitch);
		System.out.println("发送指令：=="+CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		startServiceFunc(data);   
		
	}

	//删除场景设备
	private void delSwitchFunc(ProfilesSwitch profilesSwitch) {
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// Request type 116. The reply carries address, endpoint, remote type, cols, rows and task
		// type, which are used to find the row again.
		data.setRequestType(116);
		byte[] buffer = SwitchProtocolEncode.encodeProfileDelSwitch(settingPreference, profilesSwitch);
		System.out.println("删除场景设备：=="+CommonUtil.bytesToHexString(buffer));
		data.setDataBuffer(buffer);
		startServiceFunc(data);
	}

	//初始化标题
	private void initTitle() {
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(R.string.str_profiles_modify_view_title);
		title.setTitleName(sceneName + getString(R.string.str_compile));
	}

	//将dp值转换成像素值
	private int dp2px(int dp) {
		// Converts with the current display density and truncates the result. For example, 90 dp
		// at density 2.0 gives 180 px, and at density 1.5 it gives 135 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/*
	 * 描述：添加联动、添加设备的点击事件
	 * 输入参数：view：控件
	 * 返回结果：void 返回类型 
	 */
	public void clickFunc(View view) {
		// Dispatches on the clicked view's id. Any other id is ignored.
		int viewId = view.getId();
		switch (viewId) {
		case R.id.linkage_add:
			addLinkageClickFunc();
			break;
		case R.id.device_add:
			addSwitchClickFunc();
			break;
		}
	}
	
	//添加开关点击事件
	private void addSwitchClickFunc() {
		// Offline candidates are removed in place. i is stepped back so that the element that
		// shifts into the removed slot is checked as well. For example, with [A on, B off, C off],
		// B is removed at i=1, i goes back to 0, and the loop checks C at index 1.
		if(switchAllDialogListData!=null && switchAllDialogListData.size()>0){
			for (int i = 0; i < switchAllDialogListData.size(); i++) {
				if(switchAllDialogListData.get(i).getOnline()==0){
					switchAllDialogListData.remove(i);
					i--;
				}
			}
			
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(ProfilesModifyViewActivity.this);
			builder.setTitle(getString(R.string.str_profiles_select_device));
			builder.setCancelable(true);
			
			//OK按钮点击事件
			builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The selection is rebuilt from the tick flags each time OK is pressed. Only
					// the first selected device is sent here, and each add reply sends the next
					// one.
					switchAddListData.clear();
					switchFailListData.clear();
					for (ProfilesSwitch pfSwitch : switchAllDialogListData) 
					{
						if(pfSwitch.getSelectFlag())
						{
							switchAddListData.add(pfSwitch);
						}
					}
					if(switchAddListData != null && switchAddListData.size() > 0)
					{
						checkSwitchAddSum = switchAddListData.size();
						switchAddIndex = 0;
						addSceneSwitch(switchAddListData.get(switchAddIndex));
						// The dialog is created after the first request has been sent. It allows
						// 22 seconds for the whole chain before its timer cancels it and shows a
						// timeout toast.
						if (mProgressDialog == null) 
						{
							mProgressDialog = CustomProgressDialog.createDialog(ProfilesModifyViewActivity.this);
							mProgressDialog.setMessage(getString(R.string.str_profiles_add_device));
							mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
								@Override
								public void runTask() {
									handler.post(new Runnable() {
									
										@Override
										public void run() {
											mProgressDialog.cancel();
											Toast.makeText(ProfilesModifyViewActivity.this, getString(R.string.str_profiles_add_overtime), Toast.LENGTH_SHORT).show();
										}
									});
								}
							}, 22*1000);
							mProgressDialog.show();
						}
						
					}
					dialog.dismiss();
					
				}
			});
			
			//Cancel按钮点击事件
			builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// No dialog click listener is given. Ticks and state switches in the rows reach the
			// adapter's callback in initDialogSwitchAddData.
			builder.setAdapter(switchAddAdapter, null);
			builder.show();
		}else{
			// Shown when the candidate list is empty, for example once every online device has
			// been added to the scene.
			Toast.makeText(ProfilesModifyViewActivity.this, getString(R.string.str_profiles_choosable_device_is_null), Toast.LENGTH_SHORT).show();
		}
	}
	
	//添加场景设备
	private void addSceneSwitch(ProfilesSwitch pfSwitch) {
		
			// A null device sends nothing.
			if(pfSwitch!=null){
				NetworkServiceRequestData data = new NetworkServiceRequestData();
				data.setRequestType(117);
				byte[] buffer = SwitchProtocolEncode.encodeProfileAddSwitch(settingPreference, pfSwitch);
				System.out.println(CommonUtil.bytesToHexString(buffer));
				data.setDataBuffer(buffer);
				startServiceFunc(data);   
			}
		
	}

	//添加联动
	private void addLinkageClickFunc() {
		if(sensorAllDialogListData!=null && sensorAllDialogListData.size()>0){
			// Earlier ticks are cleared so that each time the dialog opens, it starts with no
			// sensor chosen.
			for (ProfilesSwitch sensor : sensorAllDialogListData) {
				sensor.setSelectFlag(false);
			}
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(ProfilesModifyViewActivity.this);
			builder.setTitle(getString(R.string.str_profiles_select_sensor));
			builder.setCancelable(true);
			
			builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					boolean select = false;
					
					// The sensor adapter keeps at most one selection. If several flags were set,
					// linkageObj would hold the last one.
					for (ProfilesSwitch pfSwitch : sensorAllDialogListData) {
						if(pfSwitch.getSelectFlag()){
							LinkageEntity link = new LinkageEntity();
							link.setSceneId(sceneId);
							// The link id is left null for a new linkage. The LinkSettingActivity
							// result supplies the one that is merged into linkageListData.
							link.setLinkId(null);
							link.setSensorAddress(pfSwitch.getAddress());
							link.setSensorEndPoint(pfSwitch.getEndPoint());
							link.setSensorName(pfSwitch.getName());
							link.setSensorType(pfSwitch.getDeviceType());
							link.setAttrId(pfSwitch.getAttrId());
							link.setOnline(pfSwitch.getOnline());
							link.setState(pfSwitch.getState());
							link.setStartTime(starttime);
							link.setEndTime(endtime);
							linkageObj = link;
							select = true;
						}
					}
					
					if(select){
						// UPDATE_LINK is not set, so LinkSettingActivity receives a new linkage
						// here rather than an edit.
						Intent intent = new Intent(ProfilesModifyViewActivity.this, LinkSettingActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable(LINKAGENTITY_KEY, linkageObj);
						intent.putExtras(bundle);
						startActivityForResult(intent, GETLINKFROMLINKSETTING);
						dialog.dismiss();
					}else{
						dialog.dismiss();
					}
					
				}
			});
			
			builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setAdapter(linkageAddAdapter, null);
			builder.show();
		}else{
			Toast.makeText(ProfilesModifyViewActivity.this, getString(R.string.str_profiles_choosable_device_is_null), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each case acts only when resultCode equals its request code. A cancelled child, or any
		// other code, leaves the lists unchanged.
		switch(requestCode){
		//联动返回参数
		case GETLINKFROMLINKSETTING:
			if(resultCode==GETLINKFROMLINKSETTING){
				// This assumes the result intent carries extras holding the linkage. The entry
				// with the same link id has every field overwritten, and if none matches, the
				// result is appended as a new linkage.
				linkageObj = (LinkageEntity) data.getExtras().getSerializable(LINKAGENTITY_KEY);
				String linkid = linkageObj.getLinkId();
				boolean tag = false;
				for (int i = 0; i < linkageListData.size(); i++) {
					if(linkageListData.get(i).getLinkId().equals(linkid))
					{
						linkageListData.get(i).setAttrId(linkageObj.getAttrId());
						linkageListData.get(i).setLinkId(linkageObj.getLinkId());
						linkageListData.get(i).setSceneId(linkageObj.getSceneId());
						linkageListData.get(i).setSensorAddress(linkageObj.getSensorAddress());
						linkageListData.get(i).setSensorName(linkageObj.getSensorName());
						linkageListData.get(i).setValue(linkageObj.getValue());
						linkageListData.get(i).setEndTime(linkageObj.getEndTime());
						linkageListData.get(i).setStartTime(linkageObj.getStartTime());
						linkageListData.get(i).setFactor(linkageObj.getFactor());
						linkageListData.get(i).setRepeat(linkageObj.getRepeat());
						linkageListData.get(i).setSensorEndPoint(linkageObj.getSensorEndPoint());
						linkageListData.get(i).setSensorType(linkageObj.getSensorType());
						linkageListData.get(i).setStatus(linkageObj.getStatus());
						linkageListData.get(i).setDstNum(linkageObj.getDstNum());
						linkageListData.get(i).setOnline(linkageObj.getOnline());
						linkageListData.get(i).setState(linkageObj.getState());
						tag = true;
					}
				}
				if(!tag){
					linkageListData.add(linkageObj);
				}
				linkageAllAdapter.notifyDataSetChanged();
			}
			break;
		case 102:
			// 灯传来的更改值
			if (resultCode == 102) {
				// Returned LED settings are matched by address, endpoint and scene id. Only Data1
				// to Data4 are copied, and no request is sent from here.
				ProfilesSwitch prof = (ProfilesSwitch) data.getExtras().getSerializable(PROFILESETTING_KEY);
				String strid = prof.getmSenceID();
				String ress = prof.getAddress();
				int poin = prof.getEndPoint();
				for (int i = 0; i < switchAllListData.size(); i++) 
				{
					if (switchAllListData.get(i).getAddress().equals(ress) && poin == switchAllListData.get(i).getEndPoint() && switchAllListData.get(i).getmSenceID().equals(strid)) 
					{
						switchAllListData.get(i).setData1(prof.getData1());
						switchAllListData.get(i).setData2(prof.getData2());
						switchAllListData.get(i).setData3(prof.getData3());
						switchAllListData.get(i).setData4(prof.getData4());
					}
				}
				
				switchAllAdapter.notifyDataSetChanged();
			}
			break;

		 case 103:
			// 空调传来的更改值
			if (resultCode == 103) {
				// Air settings are matched on remote type, cols and rows as well as address,
				// endpoint and scene id. Data1 to Data6 and both instructions are copied into the
				// matching row.
				ProfilesSwitch prof = (ProfilesSwitch) data.getExtras().getSerializable(PROFILESETTING_KEY);
				String strid = prof.getmSenceID();
				String ress = prof.getAddress();
				int poin = prof.getEndPoint();
				int remoteType = prof.getRemoteType();
				int cols = prof.getCols();
				int rows = prof.getRows();
				for (int i = 0; i < switchAllListData.size(); i++) 
				{
					if (switchAllListData.get(i).getAddress().equals(ress) && poin == switchAllListData.get(i).getEndPoint() && switchAllListData.get(i).getmSenceID().equals(strid) 
							&& switchAllListData.get(i).getRemoteType()==remoteType && switchAllListData.get(i).getCols()==cols && switchAllListData.get(i).getRows()==rows) 
					{
						switchAllListData.get(i).setData1(prof.getData1());
						switchAllListData.get(i).setData2(prof.getData2());
						switchAllListData.get(i).setData3(prof.getData3());
						switchAllListData.get(i).setData4(prof.getData4());
						switchAllListData.get(i).setData5(prof.getData5());
						switchAllListData.get(i).setData6(prof.getData6());
						switchAllListData.get(i).setCloseInstruct(prof.getCloseInstruct());
						switchAllListData.get(i).setOpenInstruct(prof.getOpenInstruct());
					}
				}
				switchAllAdapter.notifyDataSetChanged();
			}
			break;
		}
		
	}
	
	/*
	 * 描述：启动服务发送数据
	 * 输入参数：data:需要发送的数据
	 * 返回结果：void 返回类型 
	 */
	private void startServiceFunc(NetworkServiceRequestData data) {
		
		// An implicit intent with the service's start action. The request rides in the bundle
		// under "request_data". Nothing comes back from this call, and every result arrives later
		// as a broadcast.
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", data);
        intent.putExtras(bundle);
        startService(intent);
        
	}
	
	/**********************************************************************
	 * 网络服务广播接收器
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {
		
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            // The action is checked again before the payload is read. The payload is expected
            // under "broadcast_data".
            if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
            	
            	NetworkServiceRespondData data = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
            	int type = data.getRespondType();
            	
            	switch (type) {
            	//网络断开
				case 40:
					handleNetworkDisconnect();
					break;
					
				case 37:{
					handleCloseDialog();
				}break;
				
				case 56:{
					handleCloseDialog();
				}break;
				
				case 54:
					
					analyzeProfileAddSwitchRespondData(data.getDataByteBuffer());
					break;
				
				case 53:
					
					analyzeProfileDelSwitchRespondData(data.getDataByteBuffer());
					break;
				
				case 52:
					
					analyzeProfileDelLinkageRespondData(data.getDataByteBuffer());
					break;
				
				case 50:
					
					analyzeProfileSetLinkageStatusRespondData(data.getDataByteBuffer());
					break;
					
				case 49:
					
					analyzeProfileSwitchRespondData(data.getDataByteBuffer());
					break;
					
				case 48:
					
					analyzeProfileLinkageRespondData(data.getDataByteBuffer());
					break;

				default:
					break;
				}
            	
            }
        }
        
        private void handleCloseDialog(){
        	// The field is set to null as well, so the next fetch or bulk add creates a new
        	// dialog.
        	if (mProgressDialog != null) {
    			mProgressDialog.dismiss();
    			mProgressDialog = null;
    		}
        }
	}
	
	//处理网络断开
	private void handleNetworkDisconnect() {
		
		// Any pending dialog is closed first, so the error prompt is not hidden behind a dialog
		// that would otherwise wait for its own timer.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		CommonUtil.informationPrompt(
				R.string.str_network_error_title, 
				R.string.str_network_error_network_disconnect, 
				ProfilesModifyViewActivity.this);
	}
	//解析设置联动状态的回复
	private void analyzeProfileSetLinkageStatusRespondData(byte[] buffer){
		
		// Reply layout: bytes 0 and 1 are the link id, byte 2 is the result and byte 3 is the
		// status. A result of 0 shows a toast, but the status byte is still written to the
		// matching linkage. The id hex is compared ignoring case, so a reply for link 001A matches
		// a stored "001a".
		if (buffer == null || buffer.length < 4) {
			return ;
		}
		int pos = 0;
		
		System.out.println("获取设置联动状态回复------"+CommonUtil.bytesToHexString(buffer));
		//联动ID
		byte[] link_id = new byte[2];
		link_id[0] = buffer[pos++];
		link_id[1] = buffer[pos++];
		String rsLinkId = CommonUtil.bytesToHexString(link_id);
		System.out.println("联动id值---"+rsLinkId);
		//结果
		int result = CommonUtil.byteToInt(buffer[pos++]);
		if(result==0){
			Toast.makeText(ProfilesModifyViewActivity.this, getString(R.string.str_profiles_update_failed), Toast.LENGTH_SHORT).show();
		}
		//联动状态
		int status = CommonUtil.byteToInt(buffer[pos++]);
		for (int j = 0; j < linkageListData.size(); j++) {
			LinkageEntity linkObj = linkageListData.get(j);
			if (rsLinkId.equalsIgnoreCase(linkObj.getLinkId())) {
				linkageListData.get(j).setStatus(status);
				linkageAllAdapter.notifyDataSetChanged();
			}
		}
	}
	//解析删除联动回复
	private void analyzeProfileDelLinkageRespondData(byte[] buffer){
		
		// Bytes 0 and 1 are the link id and byte 2 is the result. Only a result of 1 removes the
		// linkage with that id. Any other result shows a failure toast and keeps the list.
		if (buffer == null || buffer.length < 3) {
			return ;
		}
		int pos = 0;
		
		System.out.println("获取删除回复------"+CommonUtil.bytesToHexString(buffer));
		//联动ID
		byte[] link_id = new byte[2];
		link_id[0] = buffer[pos++];
		link_id[1] = buffer[pos++];
		String rsLinkId = CommonUtil.bytesToHexString(link_id);
		System.out.println("联动id值---"+rsLinkId);
		//结果
		int result = CommonUtil.byteToInt(buffer[pos++]);
		if(result==1){
			for (int j = 0; j < linkageListData.size(); j++) {
				LinkageEntity linkObj = linkageListData.get(j);
				if (rsLinkId.equalsIgnoreCase(linkObj.getLinkId())) {
					
					linkageListData.remove(j);
					linkageAllAdapter.notifyDataSetChanged();
				}
			}
		}else{
			Toast.makeText(ProfilesModifyViewActivity.this, getString(R.string.str_link_delete_failed), Toast.LENGTH_SHORT).show();
		}
	}
	
	//解析删除场景开关回复
	private void analyzeProfileDelSwitchRespondData(byte[] buffer){
		
		// The 12-byte layout is the same as the add reply. Bytes 0–1 are the scene id, 2–3 the
		// address, 4 the endpoint, 5 the result, 6–7 the remote type, 8–9 the cols, 10 the rows
		// and 11 the task type. Replies for other scenes are ignored.
		if (buffer == null || buffer.length < 12) {
			return ;
		}
		
		System.out.println("获取删除回复------"+CommonUtil.bytesToHexString(buffer));
		
		int pos = 0;
		
		//场景ID
		byte[] scene_id = new byte[2];
		scene_id[0] = buffer[pos++];
		scene_id[1] = buffer[pos++];
		String rsSceneId = CommonUtil.bytesToHexString(scene_id);
		System.out.println("场景id值---"+rsSceneId);
		if(rsSceneId.equalsIgnoreCase(sceneId))
		{
			byte[] address = new byte[2];
			address[0] = buffer[pos++];
			address[1] = buffer[pos++];
			String strAddress = CommonUtil.bytesToHexString(address);
			//端点
			int endpoint = CommonUtil.byteToInt(buffer[pos++]);
			//Result
			int status = CommonUtil.byteToInt(buffer[pos++]);
			
			//Type
			byte[] remote = new byte[2];
			remote[0] = buffer[pos++];
			remote[1] = buffer[pos++];
			int remoteType = CommonUtil.bytesToInt(remote);
			
			//Col
			byte[] col = new byte[2];
			col[0] = buffer[pos++];
			col[1] = buffer[pos++];
			int cols = CommonUtil.bytesToInt(col);
			
			//Row
			int rows = CommonUtil.byteToInt(buffer[pos++]);
			
			//Task
			int taskType = CommonUtil.byteToInt(buffer[pos++]);
			//成功
			if(status==1){
				
				// On success the row is removed from the scene list and reset: unselected, Data1
				// set to its default off value (6 for 515 and 0 for others), and online for
				// remotes. It is then put back in the candidate list so it can be added again.
				ProfilesSwitch pfSwitch = checkProfilesSwitch(switchAllListData, taskType, strAddress, endpoint, remoteType, cols, rows);
				if(pfSwitch!=null){
					int index = 0;
					for(int i=0;i<switchAllListData.size();i++)
					{
						ProfilesSwitch temp = switchAllListData.get(i);
						
						if(temp.getRemoteType()==pfSwitch.getRemoteType() && 
								temp.getAddress().equalsIgnoreCase(pfSwitch.getAddress()) &&
								temp.getEndPoint() == pfSwitch.getEndPoint() &&
								temp.getCols() == pfSwitch.getCols() &&
								temp.getRows() == pfSwitch.getRows() &&
								temp.getTaskType() == pfSwitch.getTaskType())
						{
							index = i;
							break;
						}
					}
					switchAllListData.remove(index);
					
					if(taskType==3){
						pfSwitch.setOnline(1);
					}
					
					pfSwitch.setSelectFlag(false);
					
					if(pfSwitch.getDeviceType()==515){
						pfSwitch.setData1(6);
					}else{
						pfSwitch.setData1(0);
					}
					
					
					switchAllDialogListData.add(pfSwitch);
					switchAddAdapter.notifyDataSetChanged();
					switchAllAdapter.notifyDataSetChanged();
				}
				
			}else{
				Toast.makeText(ProfilesModifyViewActivity.this, getString(R.string.str_device_delete_failed), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	//解析联动返回数据
	private void analyzeProfileLinkageRespondData(byte[] buffer){
		
		// Reply layout: 0–1 link id, 2–3 address, 4 endpoint, 5 factor, 6–7 attribute id, 8–9
		// value, 10–11 scene id, 12–13 start minute and hour, 14–15 end minute and hour, 16 repeat
		// and 17 status. The scene check reads from the end of the buffer, so for an 18-byte
		// buffer it reads bytes 10 and 11.
		if (buffer == null || buffer.length < 18) {
			return ;
		}
		System.out.println("获取联动回复------"+CommonUtil.bytesToHexString(buffer));
		int pos = 0;
		//场景编号
		byte[] com_scene_id = new byte[2];
		com_scene_id[0] = buffer[buffer.length-8];
		com_scene_id[1] = buffer[buffer.length-7];
		String rsSceneId = CommonUtil.bytesToHexString(com_scene_id);
		if(rsSceneId.equalsIgnoreCase(sceneId)){
		
			// A linkage reply for this scene also closes any progress dialog, including the one
			// shown by the device fetch.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			List<ProfilesSwitch> listData = new ArrayList<ProfilesSwitch>();
			//联动编号
			byte[] link_id = new byte[2];
			link_id[0] = buffer[pos++];
			link_id[1] = buffer[pos++];
			String linkId = CommonUtil.bytesToHexString(link_id);
			//地址
			byte[] address = new byte[2];
			address[0] = buffer[pos++];
			address[1] = buffer[pos++];
			String strAddress = CommonUtil.bytesToHexString(address);
			//端点
			int endpoint = CommonUtil.byteToInt(buffer[pos++]);
			//联动条件
			int factor = CommonUtil.byteToInt(buffer[pos++]);
			//属性ID
			byte[] attrIdByte = new byte[2];
			attrIdByte[0] = buffer[pos++];
			attrIdByte[1] = buffer[pos++];
			String attrId = CommonUtil.bytesToHexString(attrIdByte);
			//属性值
			byte[] valueByte = new byte[2];
			valueByte[0] = buffer[pos++];
			valueByte[1] = buffer[pos++];
			int value = CommonUtil.bytesToInt(valueByte);
			//场景编号
			byte[] scene_id = new byte[2];
			scene_id[0] = buffer[pos++];
			scene_id[1] = buffer[pos++];
			// The scene id is read again at its front position only to move pos forward. The check
			// above has already matched the scene.
			CommonUtil.bytesToHexString(scene_id);
			//开始时间
			int s_min = CommonUtil.byteToInt(buffer[pos++]);
			String str_start_min = timeComplete(s_min);
			int s_hour = CommonUtil.byteToInt(buffer[pos++]);
			String str_start_hour = timeComplete(s_hour);
			// Hour and minute are padded to two digits and joined. For example, minute 5 and hour
			// 7 give "07:05".
			String startTime = str_start_hour+":"+str_start_min;
			//结束时间
			int e_min = CommonUtil.byteToInt(buffer[pos++]);
			String str_end_min = timeComplete(e_min);
			int e_hour = CommonUtil.byteToInt(buffer[pos++]);
			String str_end_hour = timeComplete(e_hour);
			String endTime = str_end_hour+":"+str_end_min;
			//重复
			int repeat = CommonUtil.byteToInt(buffer[pos++]);
			//状态
			int state = CommonUtil.byteToInt(buffer[pos++]);
			
			// If several rows match, the last one wins. With no row, the name stays empty and
			// type, online and state stay 0.
			Cursor cursor = mDataBaseHelper.getSwitchByAddressAndEndPoindCursor(mDataBase, strAddress, endpoint);
			String sensorName = "";
			int sensorType = 0;
			int sensorOnline = 0;
			int sensorState = 0;
			while (cursor.moveToNext()) {
				sensorName = cursor.getString(4);
				sensorType = cursor.getInt(1);
				sensorOnline = cursor.getInt(7);
				sensorState = cursor.getInt(8);
			}
			if(cursor!=null){
				cursor.close();
			}
			
			LinkageEntity link_entity = new LinkageEntity();
			link_entity.setAttrId(attrId);
			link_entity.setStartTime(startTime);
			link_entity.setEndTime(endTime);
			link_entity.setFactor(factor);
			link_entity.setLinkId(linkId);
			link_entity.setRepeat(repeat);
			link_entity.setSceneId(sceneId);
			link_entity.setSensorAddress(strAddress);
			link_entity.setSensorEndPoint(endpoint);
			link_entity.setSensorName(sensorName);
			link_entity.setSensorType(sensorType);
			link_entity.setStatus(state);	
			link_entity.setValue(value);
			link_entity.setOnline(sensorOnline);
			link_entity.setState(sensorState);
			
			// Linkages are identified by link id, so a repeated reply for a linkage that is
			// already listed adds nothing.
			boolean isRepeat = false;
			for (int j = 0; j < linkageListData.size(); j++) {
				LinkageEntity linkEntity = linkageListData.get(j);
				if(link_entity.getLinkId().equalsIgnoreCase(linkEntity.getLinkId())){
					isRepeat = true;
				}
			}
			
			if(!isRepeat){
				linkageListData.add(link_entity);
				linkageAllAdapter.notifyDataSetChanged();
			}
			
		}
		
	}
	
	private String timeComplete(int s_min) {
		// Pads values below 10 with one leading zero. 5 becomes "05" and 12 stays "12".
		String str_min = s_min<10?"0"+s_min:s_min+"";
		return str_min;
	}

	//解析场景返回数据
	private void analyzeProfileSwitchRespondData(byte[] buffer){
		
		// Layout: 0–1 scene, 2–3 address, 4 endpoint, 5–6 device type, 7–8 remote type, 9–10 cols,
		// 11 rows, 12 task type, 13–20 Data1 to Data8 and 21 message length. Then come the message
		// bytes, a result byte and an end flag. The 22-byte minimum covers the fields up to the
		// message length.
		if (buffer == null || buffer.length < 22) {
			return ;
		}
		System.out.println("获取开关回复------"+CommonUtil.bytesToHexString(buffer));
		int pos = 0;
		
		//场景编号
		byte[] scene_id = new byte[2];
		scene_id[0] = buffer[pos++];
		scene_id[1] = buffer[pos++];
		String rsSceneId = CommonUtil.bytesToHexString(scene_id);
		if(rsSceneId.equalsIgnoreCase(sceneId))
		{
			byte[] address = new byte[2];
			address[0] = buffer[pos++];
			address[1] = buffer[pos++];
			String strAddress = CommonUtil.bytesToHexString(address);
			//端点
			int endpoint = CommonUtil.byteToInt(buffer[pos++]);
			//设备类型
			byte[] switchTypeByte = new byte[2];
			switchTypeByte[0] = buffer[pos++];
			switchTypeByte[1] = buffer[pos++];
			int switchType = CommonUtil.bytesToInt(switchTypeByte);
			
			//Type
			byte[] remote = new byte[2];
			remote[0] = buffer[pos++];
			remote[1] = buffer[pos++];
			int remoteType = CommonUtil.bytesToInt(remote);
			
			//Col
			byte[] col = new byte[2];
			col[0] = buffer[pos++];
			col[1] = buffer[pos++];
			int cols = CommonUtil.bytesToInt(col);
			
			//Row
			int rows = CommonUtil.byteToInt(buffer[pos++]);
			System.out.println("remoteType=="+remoteType+"  col=="+col+"  rows=="+rows);
			//Task
			int taskType = CommonUtil.byteToInt(buffer[pos++]);
			//参数
			int switchState = CommonUtil.byteToInt(buffer[pos++]);
			int switchLevel = CommonUtil.byteToInt(buffer[pos++]);
			int switchHue = CommonUtil.byteToInt(buffer[pos++]);
			int switchSaturation = CommonUtil.byteToInt(buffer[pos++]);
			int data5 = CommonUtil.byteToInt(buffer[pos++]);
			int data6 = CommonUtil.byteToInt(buffer[pos++]);
			int data7 = CommonUtil.byteToInt(buffer[pos++]);
			int data8 = CommonUtil.byteToInt(buffer[pos++]);
			//消息长度
			int datalen = CommonUtil.byteToInt(buffer[pos++]);
			// The message and the two trailing bytes must fit in the buffer. For example, a
			// 22-byte buffer with length 0 gives 22 + 0 + 2 > 22, so it is dropped. A complete
			// record with no message needs 24 bytes.
			if (datalen < 0 || pos + datalen + 2 > buffer.length) {
				return;
			}
			//消息
			if(datalen>0){
				// The message bytes are copied out so that pos moves past them to the result and
				// end-flag bytes.
				byte[] data9 = new byte[datalen];
				for (int i = 0; i < datalen; i++) {
					data9[i] = buffer[pos++];
				}
				String data9String = CommonUtil.bytesToHexString(data9);
			}
			//Result
			int data10 = CommonUtil.byteToInt(buffer[pos++]);
			//End
			int endOid = CommonUtil.byteToInt(buffer[pos++]);
			System.out.println("地址："+strAddress+"  endpoint--"+endpoint);
			ProfilesSwitch pfSwitch = new ProfilesSwitch();
			
			String switchName = "";
			String attrId = "";
			int online = 0;
			int state = 0;
			String openInstruct = "";
			String closeInstruct = "";
			// Remotes take their name and instructions from the remote table, looked up by
			// address, endpoint, remote type, cols and rows. Other devices take their name,
			// attribute id, online value and state from the switch table. If several rows match,
			// the last row read wins.
			if(taskType==3){
				Cursor cursor = mDataBaseHelper.getHandleRemoteCursor(mDataBase, strAddress, endpoint, remoteType, cols, rows);
				while(cursor.moveToNext()){
					switchName = cursor.getString(1);
					openInstruct = cursor.getString(8);
					closeInstruct = cursor.getString(9);
				}				
				if(cursor!=null){
					cursor.close();
				}
			}else{
				Cursor cursor = mDataBaseHelper.getSwitchByAddressAndEndPoindCursor(mDataBase, strAddress, endpoint);
				while (cursor.moveToNext()) {
					switchName = cursor.getString(4);
					attrId = cursor.getString(13);
					online = cursor.getInt(7);
					state = cursor.getInt(8);
				}
				if(cursor!=null){
					cursor.close();
				}
			}
			
			pfSwitch.setDeviceType(switchType);
			pfSwitch.setRemoteType(remoteType);
			pfSwitch.setAddress(strAddress);
			pfSwitch.setEndPoint(endpoint);
			pfSwitch.setmSenceID(sceneId);
			pfSwitch.setName(switchName);
			pfSwitch.setSelectFlag(false);
			pfSwitch.setRemoteType(remoteType);
			pfSwitch.setCols(cols);
			pfSwitch.setRows(rows);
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
			boolean isRepeat = false;
			// Remotes count as duplicates when remote type, cols and rows match, without comparing
			// addresses. Other devices are compared on address, ignoring case, and endpoint.
			for (int i = 0; i < switchAllListData.size(); i++) {
				ProfilesSwitch allSwitch = switchAllListData.get(i);
				if(taskType==3){
					if(remoteType==allSwitch.getRemoteType() && cols==allSwitch.getCols() && rows==allSwitch.getRows()){
						isRepeat = true;
					}
				}else{
					if(pfSwitch.getAddress().equalsIgnoreCase(allSwitch.getAddress())
					 &&pfSwitch.getEndPoint()==allSwitch.getEndPoint()){
						isRepeat = true;
					}
				}
				
			}
			
			// A new record joins the scene list and its match is taken out of the candidates. Only
			// a non-duplicate record with end flag 1 closes the progress dialog and refreshes the
			// candidate dialog.
			if(!isRepeat){
				switchAllListData.add(pfSwitch);
				switchAllAdapter.notifyDataSetChanged();
				
				for (int i = 0; i < switchAllDialogListData.size(); i++) {
					ProfilesSwitch diaSwitch = switchAllDialogListData.get(i);
					if(taskType==3){
						if(remoteType==diaSwitch.getRemoteType() && cols==diaSwitch.getCols() && rows==diaSwitch.getRows()){
							switchAllDialogListData.remove(i);
						}
					}else{
						if(pfSwitch.getAddress().equalsIgnoreCase(diaSwitch.getAddress())
						 &&pfSwitch.getEndPoint()==diaSwitch.getEndPoint()){
							switchAllDialogListData.remove(i);
						}
					}
				}
				
				if (endOid==1) 
				{
					if (mProgressDialog != null) {
						mProgressDialog.cancel();
						mProgressDialog = null;
					}
					switchAddAdapter.notifyDataSetChanged();
				}
			}
			
		}
		
	}
	
	//解析添加场景开关回复
	private void analyzeProfileAddSwitchRespondData(byte[] buffer){
		
		// Same 12-byte layout as the delete reply. Each reply for this scene moves the chain on
		// before anything else is parsed, so at most one add is waiting at a time. With three
		// devices selected, the first reply leaves a count of 2 and sends the second device. The
		// third reply leaves 0, sends nothing and closes the dialog.
		if (buffer == null || buffer.length < 12) {
			return ;
		}
		
		System.out.println("添加开关回复------"+CommonUtil.bytesToHexString(buffer));
		int pos = 0;
		
		//场景ID
		byte[] scene_id = new byte[2];
		scene_id[0] = buffer[pos++];
		scene_id[1] = buffer[pos++];
		String rsSceneId = CommonUtil.bytesToHexString(scene_id);
		System.out.println("场景id值---"+rsSceneId);
		if(rsSceneId.equalsIgnoreCase(sceneId))
		{
			checkSwitchAddSum--;
			switchAddIndex++;
			if ( switchAddIndex<switchAddListData.size()) 
			{
				addSceneSwitch(switchAddListData.get(switchAddIndex));
			}
			byte[] address = new byte[2];
			address[0] = buffer[pos++];
			address[1] = buffer[pos++];
			String strAddress = CommonUtil.bytesToHexString(address);
			//端点
			int endpoint = CommonUtil.byteToInt(buffer[pos++]);
			//Result
			int status = CommonUtil.byteToInt(buffer[pos++]);
			
			//Type
			byte[] remote = new byte[2];
			remote[0] = buffer[pos++];
			remote[1] = buffer[pos++];
			int remoteType = CommonUtil.bytesToInt(remote);
			
			//Col
			byte[] col = new byte[2];
			col[0] = buffer[pos++];
			col[1] = buffer[pos++];
			int cols = CommonUtil.bytesToInt(col);
			
			//Row
			int rows = CommonUtil.byteToInt(buffer[pos++]);
			
			//Task
			int taskType = CommonUtil.byteToInt(buffer[pos++]);
			//成功
			if(status==1){
				// A success for a device already in the scene, such as a toggle sent by
				// changeSwitchStatus, returns at once without further changes. A success for a
				// device in the current selection moves it from the candidates into the scene
				// list.
				ProfilesSwitch switchAll = checkProfilesSwitch(switchAllListData, taskType, strAddress, endpoint, remoteType, cols, rows);
				if(switchAll!=null){
					
					return;
					
				}else{
					
					ProfilesSwitch switchAdd = checkProfilesSwitch(switchAddListData, taskType, strAddress, endpoint, remoteType, cols, rows);
					if(switchAdd!=null){
						switchAllListData.add(switchAdd);
						switchAllDialogListData.remove(switchAdd);
						switchAddAdapter.notifyDataSetChanged();
						switchAllAdapter.notifyDataSetChanged();
					}
				}
			}else{
				// On failure, a device from the selection is recorded in switchFailListData.
				// Otherwise the reply is treated as a failed toggle, and Data1 flips between 0 and
				// 1 to undo it. Other Data1 values, such as 5 and 6 for a 515 device, are left
				// unchanged.
				ProfilesSwitch switchAdd = checkProfilesSwitch(switchAddListData, taskType, strAddress, endpoint, remoteType, cols, rows);
				if(switchAdd!=null){
					switchFailListData.add(switchAdd);
				}else{
					ProfilesSwitch switchAll = checkProfilesSwitch(switchAllListData, taskType, strAddress, endpoint, remoteType, cols, rows);
					if(switchAll!=null){
						if(switchAll.getData1()==0){
							switchAll.setData1(1);
						}else if(switchAll.getData1()==1){
							switchAll.setData1(0);
						}
						switchAllAdapter.notifyDataSetChanged();
					}
				}
			}
			
			if (checkSwitchAddSum<=0&&mProgressDialog!=null)
			{
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			
		}
		
	}
	
	//在列表中查找匹配的开关
	private ProfilesSwitch checkProfilesSwitch(List<ProfilesSwitch> switchList, int taskType, String strAddress, int endpoint, int remoteType, int cols, int rows){
		
		// Returns the first matching entry, or null if there is none. Task-type-3 remotes must
		// match remote type, address (ignoring case), endpoint, cols and rows. Any other task type
		// matches on address and endpoint only.
		ProfilesSwitch pfSwitch = null;
		
		if(taskType==3){
			for (int i = 0; i < switchList.size(); i++) {
				ProfilesSwitch allSwitch = switchList.get(i);
				
				if(remoteType==allSwitch.getRemoteType()
					&& strAddress.equalsIgnoreCase(allSwitch.getAddress())
					&& endpoint == allSwitch.getEndPoint()
					&& cols == allSwitch.getCols()
					&& rows == allSwitch.getRows())
				{
					pfSwitch = allSwitch;
					break;
				}
			}
		}else{
			for (int i = 0; i < switchList.size(); i++) {
				ProfilesSwitch allSwitch = switchList.get(i);
				
				if(strAddress.equalsIgnoreCase(allSwitch.getAddress())
					&& endpoint == allSwitch.getEndPoint()){
					pfSwitch = allSwitch;
					break;
				}
			}
		}
		return pfSwitch;
	}
}
