/*
 * Shows one scene's details: the devices the scene switches, in a grid, and its linkages, in a
 * list, each linkage carrying its own devices. Requests go out as intents that start a network
 * service, each carrying a serialized request with a type code and an encoded buffer. Replies come
 * back as broadcasts, which the inner receiver handles only between onResume and onPause and
 * routes by response type to the parsers. The parsers decode fixed byte layouts, fill in names and
 * state from the local database, drop duplicates, and append to the two lists the adapters share.
 * A shared progress dialog, opened with the switch request, is closed by several reply types or by
 * its own timeout.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.MyGridView;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;

import java.util.ArrayList;
import java.util.List;

public class ProfilesDetailsActivity extends SherlockActivity{
	
	/**
	 * Single shared progress dialog; null means none is showing. getSwitchData opens it only when
	 * null, and every close path sets it back to null so the next refresh can open a new one.
	 */
	private CustomProgressDialog mProgressDialog = null;
	private NetworkServiceReceiver mNetworkReceiver = null;
	private Handler handler = null;
	private SettingPreference settingPreference = null;
	private TextView nameText;
	private ListView linkList;
	private MyGridView gridView;
	private String sceneName = null;
	/**
	 * Taken from the launching intent; sceneId is compared case-insensitively with the hex text of
	 * two reply bytes, so replies for other scenes are ignored.
	 */
	private String sceneId = null;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	/**
	 * Linkages in reply order, shared with the list adapter; each entry's data list later receives
	 * the devices reported for its link id.
	 */
	private List<LinkageEntity> linkageListData = new ArrayList<LinkageEntity>();
	/**
	 * Scene devices shared with the grid adapter; never cleared, so a refresh adds only entries
	 * not already present.
	 */
	private List<ProfilesSwitch> switchAllListData = new ArrayList<ProfilesSwitch>();
	private ProfilesDetailslLinkListAdapter listAdapter = null;
	private ProfilesDetailslDeviceGridAdapter gridAdapter = null;
	/**
	 * Gates handling of response type 56: set true by each refresh, cleared the first time a 56
	 * arrives, so later 56 replies in the same cycle are ignored.
	 */
	private boolean tag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.profiles_details_layout);
		
		settingPreference = SettingPreference.getInstance(this);
		
		Intent intent = getIntent();
		// The activity needs extras holding scene_id and scene_name; getExtras returns null when
		// the intent carries none.
		Bundle bundle = intent.getExtras();
		sceneId = bundle.getString("scene_id");
		sceneName = bundle.getString("scene_name");
		
		mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		
		initview();
		// The adapters wrap the same list objects that the parsers mutate, so notifyDataSetChanged
		// is enough to show new entries.
		listAdapter = new ProfilesDetailslLinkListAdapter(this, linkageListData);
		linkList.setAdapter(listAdapter);
		setListViewHeight(linkList);
		
		gridAdapter = new ProfilesDetailslDeviceGridAdapter(this, switchAllListData);
		gridView.setAdapter(gridAdapter);
		initTitle();
		
		// Switch data is requested first because getSwitchData opens the progress dialog that the
		// later replies dismiss.
		getSwitchData();
		getLinkageData();
		
		
		nameText.setText(getString(R.string.str_profiles_link_name)+sceneName);
		
	}
	
	public void initview(){
		// Created on the main thread during onCreate, so runnables posted to it run on the UI
		// thread.
		handler = new Handler();
		nameText = (TextView) findViewById(R.id.id_profiles_details_name);
		linkList = (ListView) findViewById(R.id.id_profiles_details_link_list);
		gridView = (MyGridView) findViewById(R.id.id_profiles_details_device_grid_item);
	}
	
	private void initTitle()
	{		
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(sceneName+getString(R.string.str_details));	
		title.getImageBtn().setVisibility(View.VISIBLE);
		title.getImageBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Refresh re-arms the type-56 gate and repeats both requests; existing entries
				// stay, and the duplicate checks keep them from being added twice.
				tag = true;
				getSwitchData();
				getLinkageData();
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if (mNetworkReceiver == null)
		{
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			// Registered with a permission, so only senders holding NETWORK_SERVICE_RESPONSE reach
			// the receiver; the null check keeps it from being registered twice.
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	
	@Override
	public void onPause() 
	{
		// Replies arriving while paused are not received, because the receiver is unregistered
		// here; the dialog is closed along with it.
		super.onPause();
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		if (mNetworkReceiver != null)
		{
			this.unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	@Override
	public void onDestroy()
 	{
		super.onDestroy();
	}
	
	/* 获取单个联动 */
	private void getLinkageData() { 
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// Request type 111 carries the encoded linkage query for this scene; the service gets it
		// serialized under request_data, and nothing is returned here, as the reply arrives later
		// as a broadcast.
		data.setRequestType(111);
		byte[] buffer = SwitchProtocolEncode.encodeProfileGetLinkage(settingPreference, sceneId);
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}
	/* 获取场景开关 */
	private void getSwitchData() { 
		
		if (mProgressDialog == null)
		{
			mProgressDialog = CustomProgressDialog.createDialog(this);
			mProgressDialog.setMessage(getString(R.string.str_network_service_get_profiles_detail_prompt));
			// If nothing closes the dialog within 5 seconds, the timer cancels it and shows a
			// failure toast; the work is posted to the main-thread handler so the dialog and toast
			// are touched on the UI thread.
			mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener(){
				@Override
				public void runTask()
				{
					handler.post(new Runnable() {
						@Override
						public void run() 
						{
							mProgressDialog.cancel();
							Toast.makeText(getBaseContext(), getString(R.string.str_get_profiles_details_failed), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}, 5 * 1000L);
			mProgressDialog.show();
		}
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// Request type 112 carries the encoded switch query for this scene, sent the same way as
		// the linkage request.
		data.setRequestType(112);
		byte[] buffer = SwitchProtocolEncode.encodeProfileGetSwitch(
				settingPreference,sceneId);
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}

	private void handleNetworkDisconnect()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Any pending dialog is dismissed before the network error prompt is shown.
		CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_network_disconnect, this);
	}
	
	/**
	 * 分析获取场景联动回复
	 */
	private void analyzeProfileLinkageRespondData(byte[]buffer) {
		// Eighteen bytes is the fixed record read below: offsets 0 to 17 hold link id, address,
		// endpoint, condition, attribute id, value, scene id, start minute and hour, end minute
		// and hour, repeat and state.
		if (buffer == null || buffer.length < 18) {
			return;
		}
		System.out.println("获取联动回复------" + CommonUtil.bytesToHexString(buffer));

		int pos = 0;
		byte[]com_scene_id = new byte[2];
		// The scene id is taken 8 bytes from the end; for an 18-byte record that is offset 10, the
		// same two bytes as the scene id field parsed below. A mismatch skips the record but still
		// refreshes the list.
		com_scene_id[0] = buffer[buffer.length-8];
		com_scene_id[1] = buffer[buffer.length-7];
		String rsSceneId = CommonUtil.bytesToHexString(com_scene_id);
		if(rsSceneId.equalsIgnoreCase(sceneId)){
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			byte[]linkIdByte = { buffer[pos++], buffer[pos++] }; // 联动ID
			String linkId = CommonUtil.bytesToHexString(linkIdByte);

			byte[]address = { buffer[pos++], buffer[pos++] }; // 地址
			String strAddress = CommonUtil.bytesToHexString(address);

			int endpoint = CommonUtil.byteToInt(buffer[pos++]);// 物理端
			int factor = CommonUtil.byteToInt(buffer[pos++]);// 联动条件
			byte[]attrIdByte = { buffer[pos++], buffer[pos++]};
			String attrId = CommonUtil.bytesToHexString(attrIdByte);
			byte[]valueByte = { buffer[pos++], buffer[pos++] };
			int value = CommonUtil.bytesToInt(valueByte);
			byte[]scene_id = { buffer[pos++], buffer[pos++] }; // 场景ID
			String str_scene_id = CommonUtil.bytesToHexString(scene_id);

			int s_min = CommonUtil.byteToInt(buffer[pos++]);
			// Times arrive minute byte first, then hour; e.g. minute 5 and hour 9 give a start
			// time of 09:05.
			String str_start_min = timeComplete(s_min);
			int s_hour = CommonUtil.byteToInt(buffer[pos++]);
			String str_start_hour = timeComplete(s_hour);
			String startTime = str_start_hour + ":" + str_start_min;
			
			int e_min = CommonUtil.byteToInt(buffer[pos++]);
			String str_end_min = timeComplete(e_min);
			int e_hour = CommonUtil.byteToInt(buffer[pos++]);
			String str_end_hour = timeComplete(e_hour);
			String endTime = str_end_hour + ":" + str_end_min;
			
			int repeat = CommonUtil.byteToInt(buffer[pos++]);// 重复
			int state = CommonUtil.byteToInt(buffer[pos++]);// 状态
			// Looks up the sensor by address and endpoint; if several rows match, the last row's
			// name, type, online flag and status win, and with no match the defaults stay empty
			// and zero.
			Cursor cursor = mDataBaseHelper.getSwitchByAddressAndEndPoindCursor(mDataBase, strAddress, endpoint);
			String sensorName = "";
			int sensorType = 0;
			int online = 0;
			int status = 0;

			while (cursor.moveToNext()) {
				sensorName = cursor.getString(4);
				sensorType = cursor.getInt(1);
				online = cursor.getInt(7);
				status = cursor.getInt(8);
			}
			
			if (cursor != null) {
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
			// The state byte from the reply goes to setStatus, while the status column from the
			// database goes to setState.
			link_entity.setStatus(state);
			link_entity.setValue(value);
			link_entity.setOnline(online);
			link_entity.setState(status);
			link_entity.setDataList(new ArrayList<ProfilesSwitch>());
			
			// A link id already in the list ends the method without refreshing the list and
			// without querying its devices again, so only the first reply for a link id triggers
			// queryLinkDevice.
			boolean isRepeat = false;
			for (int i = 0; i < linkageListData.size(); i++) {
				LinkageEntity linkEntity = linkageListData.get(i);
				if (link_entity.getLinkId().equalsIgnoreCase(linkEntity.getLinkId())) {
					isRepeat = true;
				}
			}
			if (isRepeat) {
				return;
			}
			linkageListData.add(link_entity);
			// Asks for the devices of this new linkage; handleRespondQueryDevice appends their
			// replies to its data list.
			queryLinkDevice(linkId);
		}
		listAdapter.notifyDataSetChanged();
		setListViewHeight(linkList);
	}

	/**
	 * Pads to two digits: 7 gives 07, 12 gives 12.
	 */
	private String timeComplete(int s_min) {
		String str_min = "";
		if (s_min < 10) {
			str_min = "0" + s_min;
		} 
		else {
			str_min = s_min + "";
		}
		return str_min;
	}
	
	public void queryLinkDevice(String linkID) {
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		// Request type 98 queries the devices of one linkage, keyed by its hex link id.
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
	 * 分析获取场景开关回复
	 */
	private void analyzeProfileSwitchRespondData(byte[]buffer) {

		// The fixed part is 22 bytes: scene id, address, endpoint, device type, remote type,
		// columns, rows, task type, eight data bytes and a length byte at offset 21; a variable
		// payload and two trailing bytes follow.
		if (buffer == null || buffer.length < 22) {
			return;
		}
		System.out.println("获取开关回复------" + CommonUtil.bytesToHexString(buffer));
		
		int pos = 0;
		byte[] scene_id = { buffer[pos++], buffer[pos++] }; // 场景ID
		String rsSceneId = CommonUtil.bytesToHexString(scene_id);
		// Records for another scene are ignored without touching the dialog or the grid.
		if(rsSceneId.equalsIgnoreCase(sceneId)){
			byte[] address = { buffer[pos++], buffer[pos++] }; // 地址
			String strAddress = CommonUtil.bytesToHexString(address);

			int endpoint = CommonUtil.byteToInt(buffer[pos++]);// 物理端
			byte[]switchTypeByte = { buffer[pos++], buffer[pos++] }; // 设备类型
			int switchType = CommonUtil.bytesToInt(switchTypeByte);
			
			byte[]remote=new byte[2];
			remote[0]=buffer[pos++];
			remote[1]=buffer[pos++];
			
			int remoteType=CommonUtil.bytesToInt(remote);
			
			byte[]col=new byte[2];
			col[0]=buffer[pos++];
			col[1]=buffer[pos++];
			
			int cols=CommonUtil.bytesToInt(col);
			
			int rows=CommonUtil.byteToInt(buffer[pos++]);
			
			int taskType = CommonUtil.byteToInt(buffer[pos++]);
			int switchState = CommonUtil.byteToInt(buffer[pos++]); // 开关状态
			int switchLevel = CommonUtil.byteToInt(buffer[pos++]); // 等级
			int switchHue = CommonUtil.byteToInt(buffer[pos++]);// 色相
			int switchSaturation = CommonUtil.byteToInt(buffer[pos++]);// 饱和度
			int data5 = CommonUtil.byteToInt(buffer[pos++]);
			int data6 = CommonUtil.byteToInt(buffer[pos++]);
			int data7 = CommonUtil.byteToInt(buffer[pos++]);
			int data8 = CommonUtil.byteToInt(buffer[pos++]);
			
			int datalen = CommonUtil.byteToInt(buffer[pos++]);
			// After the length byte is read pos is 22, so the buffer must hold 24 + datalen bytes;
			// e.g. datalen 3 needs at least 27, otherwise the record is dropped.
			if (pos + datalen + 2 > buffer.length) {
				return;
			}
			if (datalen > 0) {
				byte[] data9 = new byte[datalen];
				// This loop moves pos past the payload so that the two trailing bytes are read
				// after it.
				for (int i = 0; i < datalen; i++, pos++) {
					data9[i] = buffer[pos];
				}
				CommonUtil.bytesToHexString(data9);
			}
			
			int OenOrDone = CommonUtil.byteToInt(buffer[pos++]);
			// endOid equal to 1 marks the reply that closes the progress dialog below.
			int endOid = CommonUtil.byteToInt(buffer[pos++]);

			System.out.println("地址：" + strAddress + "  endpoint--" + endpoint);
			ProfilesSwitch pfSwitch = new ProfilesSwitch();
			String switchName = "";
			String attrId = "";
			int online = 0;
			int state = 0;
			String openInstruct = "";
			String closeInstruct = "";
			
			// Task type 3 is looked up as a remote entry by address, endpoint, remote type, column
			// and row, giving the name and the open and close instructions; other types use the
			// switch lookup, giving name, attribute id, online flag and state. In both, the last
			// matching row wins.
			if (taskType == 3) { // 遥控器
				Cursor cursor = mDataBaseHelper.getHandleRemoteCursor(mDataBase, strAddress, endpoint, remoteType, cols, rows);
				while (cursor.moveToNext()) {
					switchName = cursor.getString(1);
					openInstruct = cursor.getString(8);
					closeInstruct = cursor.getString(9);
				}
				
				if (cursor != null) {
					cursor.close();
				}
			} else {
				Cursor cursor = mDataBaseHelper.getSwitchByAddressAndEndPoindCursor(mDataBase, strAddress, endpoint);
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
			// For task type 3, an entry counts as a duplicate of any listed entry with the same
			// remote type, column and row, whatever its address; other entries match on address,
			// ignoring case, and endpoint.
			for (int i = 0; i < switchAllListData.size(); i++) {
				ProfilesSwitch allSwitch = switchAllListData.get(i);
				if (taskType == 3) {
					if (remoteType == allSwitch.getRemoteType()&&cols==allSwitch.getCols()&&rows==allSwitch.getRows()) {
						isRepeat = true;
					}
				} else {
					if (pfSwitch.getAddress().equalsIgnoreCase(allSwitch.getAddress())&&pfSwitch.getEndPoint()==allSwitch.getEndPoint()) {
						isRepeat = true;
					}
				}
			}
			// The dialog is closed only when the end-marked record is new; if it is a duplicate,
			// the dialog stays until another reply closes it or the 5-second timer fires.
			if (!isRepeat) {
				// 如果当前设备不在所有设备列表中
				switchAllListData.add(pfSwitch);
				gridAdapter.notifyDataSetChanged();
				if (endOid == 1) {
					if (mProgressDialog != null) {
						mProgressDialog.cancel();
						mProgressDialog = null;
					}
					gridAdapter.notifyDataSetChanged();
				}
			}
		}
		
		
		
	}
	
	/**
	 * Sizes the list to the summed height of all its rows plus the dividers between them, so every
	 * row shows without the list scrolling; e.g. three rows of 100 px with a 2 px divider give
	 * 304.
	 */
	public void setListViewHeight(ListView listView) {

		ProfilesDetailslLinkListAdapter listAdapter = (ProfilesDetailslLinkListAdapter) listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();

			for (int i = 0; i < len; i++) {
				// Each row is built fresh and measured with unspecified constraints, so its height
				// comes from the row layout's own content.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));
			listView.setLayoutParams(params);

		}

	}
	public void setGridViewHeight(GridView gridView) {

		ProfilesDetailslDeviceGridAdapter gAdapter = (ProfilesDetailslDeviceGridAdapter) gridView.getAdapter();
		if (gAdapter != null) {
			int totalHeight = 0;
			int len = gAdapter.getCount();

			for (int i = 0; i < len; i++) {
				View listItem = gAdapter.getView(i, null, gridView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight + (gridView.getHeight() * (gAdapter.getCount()-1));
			gridView.setLayoutParams(params);

		}

	}
	
	/**
	 * Handles response type 56 once per refresh: clears the gate and closes the dialog.
	 */
	private void handleNullLayout() {
		tag = false;
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
	}
	
	public void handleRespondQueryDevice(byte[] buffer) {
		
		// The dialog is closed before the length check, so even a short reply ends the wait.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		if (buffer == null || buffer.length < 22) {
			return;
		}
		int pos = 0;
		// Same layout as the scene switch reply, except that the first two bytes carry the link id
		// instead of the scene id; there is no scene check.
		byte[] linkid = { buffer[pos++], buffer[pos++] }; // 联动id
		String linkID = CommonUtil.bytesToHexString(linkid);

		byte[] Address = { buffer[pos++], buffer[pos++] };
		String strAddress = CommonUtil.bytesToHexString(Address);

		int endpoint = CommonUtil.byteToInt(buffer[pos++]);

		byte[] switchTypeByte = { buffer[pos++], buffer[pos++] }; // 设备类型
		int switchType = CommonUtil.bytesToInt(switchTypeByte);
		
		byte[] remote = new byte[2];
		remote[0] = buffer[pos++];
		remote[1] = buffer[pos++];
		int remoteType = CommonUtil.bytesToInt(remote);
		
		byte[]col=new byte[2];
		col[0]=buffer[pos++];
		col[1]=buffer[pos++];
		int cols=CommonUtil.bytesToInt(col);
		int rows=CommonUtil.byteToInt(buffer[pos++]);
		
		int taskType = CommonUtil.byteToInt(buffer[pos++]);
		int switchState = CommonUtil.byteToInt(buffer[pos++]); // 开关状态

		int switchLevel = CommonUtil.byteToInt(buffer[pos++]); // 等级

		int switchHue = CommonUtil.byteToInt(buffer[pos++]);// 色相

		int switchSaturation = CommonUtil.byteToInt(buffer[pos++]);// 饱和度

		int data5 = CommonUtil.byteToInt(buffer[pos++]);

		int data6 = CommonUtil.byteToInt(buffer[pos++]);

		int data7 = CommonUtil.byteToInt(buffer[pos++]);

		int data8 = CommonUtil.byteToInt(buffer[pos++]);
		int datalen = CommonUtil.byteToInt(buffer[pos++]);
		// As in the switch reply, the buffer must hold 24 + datalen bytes for the two trailing
		// bytes to be read.
		if (pos + datalen + 2 > buffer.length) {
			return;
		}
		if (datalen > 0) {
			byte[] data9 = new byte[datalen];
			for (int i = 0; i < datalen; i++, pos++) {
				data9[i] = buffer[pos];
			}
			CommonUtil.bytesToHexString(data9);
		}
		int OenOrDone = CommonUtil.byteToInt(buffer[pos++]);

		int endOid = CommonUtil.byteToInt(buffer[pos++]);
		ProfilesSwitch pfSwitch = new ProfilesSwitch();
		String switchName = "";
		String attrId = "";
		int online = 0;
		int state = 0;
		String openInstruct = "";
		String closeInstruct = "";
		
		if (taskType == 3) { // 遥控器
			Cursor cursor = mDataBaseHelper.getHandleRemoteCursor(mDataBase, strAddress, endpoint, remoteType, cols, rows);
			while (cursor.moveToNext()) {
				switchName = cursor.getString(1);
				openInstruct = cursor.getString(8);
				closeInstruct = cursor.getString(9);
			}
			if (cursor != null) {
				cursor.close();
			}
		} else {
			Cursor cursor = mDataBaseHelper.getSwitchByAddressAndEndPoindCursor(mDataBase, strAddress, endpoint);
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
		pfSwitch.setEndPoint(endpoint);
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
		// The device is added to every linkage whose id matches exactly; both ids come from
		// bytesToHexString, so their case agrees. With no duplicate check, a repeated reply adds
		// the device again.
		for (int i = 0; i < linkageListData.size(); i++) {
			if(linkageListData.get(i).getLinkId().equals(linkID)){
				linkageListData.get(i).getDataList().add(pfSwitch);
			}
		}
		listAdapter.notifyDataSetChanged();
		setListViewHeight(linkList);
	}


	/**
	 * Registered without a handler, so onReceive runs on the main thread and the parsers can
	 * update the lists and adapters directly.
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response"))
			{
				Object extra = intent.getSerializableExtra("broadcast_data");
				// Broadcasts whose broadcast_data extra is missing or not a
				// NetworkServiceRespondData are ignored.
				if (!(extra instanceof NetworkServiceRespondData))
				{
					return;
				}
				NetworkServiceRespondData data = (NetworkServiceRespondData) extra;
				int type = data.getRespondType();
				switch (type)
				{
				case 37:	
					handleCloseDialog();
					break;
				case 40:	
					handleNetworkDisconnect();
					break;
				case 49:
					analyzeProfileSwitchRespondData(data.getDataByteBuffer());
					break;
				case 48:
					analyzeProfileLinkageRespondData(data.getDataByteBuffer());
					break;
				case 63:
					handleRespondQueryDevice(data.getDataByteBuffer());
					break;
				case 56:
					// Type 56 is acted on only while the gate is open, so it closes the dialog at
					// most once per refresh.
					if(tag){
						handleNullLayout();
					}
					break;
				default:
					break;
				}
			}
		}
		
		private void handleCloseDialog() {
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}	
	}
}
