/*
 * Lets the user pick a colour and brightness for one lamp in a scene or linkage, and saves the
 * result back to the calling screen. The lamp arrives as a ProfilesSwitch extra. Each colour or
 * brightness change is sent to the device at once through the network service. Replies come back
 * as broadcasts, and NetworkServiceReceiver routes them to handlers that read values from the
 * database or parse the save reply. Saving either returns straight away (link mode) or first sends
 * an add-switch request and returns only when a matching reply arrives.
 */
package com.mitano.fss.microfamily.profiles;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ColourPicker;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.belnolio.dialog.BelnolioAlertDialog;

@SuppressLint("ClickableViewAccessibility")
public class ProfilesLedSettingActivity extends SherlockActivity implements View.OnClickListener,
		View.OnTouchListener ,SeekBar.OnSeekBarChangeListener{

	/**
	 * Colour wheel view; its touch callback feeds hue and saturation into mCurrentHue and
	 * mCurrentSat.
	 */
	private ColourPicker picker;
	
	private int mCurrentHue = 0;
	
	private int mCurrentSat = 0;
	
	private SeekBar seekBar;
	
	/**
	 * Brightness sent to the lamp; onCreate and onProgressChanged never let it drop below 61.
	 */
	private int mCurrentLevel = 61;
	
	private CustomProgressDialog	    mProgressDialog	= null;	
	
	private NetworkServiceReceiver      mNetworkReceiver		= null;
	
	/**
	 * Copied from pfswitch in onCreate and used as the target of every device request built here.
	 */
	private String address;
	private int endpoint;
	private String name;
	private String sceneID;
	private ProfilesSwitch pfswitch;
	/**
	 * Counts read-back replies; the progress dialog is closed only once three have arrived, one
	 * each for level, hue and saturation.
	 */
	private int 		   resultCount = 0;
	/**
	 * True from a save until CallBack or the save timeout, and only while it is true are type 54
	 * replies parsed.
	 */
	private boolean        isAll = false;
	/**
	 * Chooses how saving works: true returns at once, false first sends the add-switch request.
	 */
	private boolean        isLink = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profiles_led_setting_layout);		
		Intent intent = getIntent();
		// Requires a "linkage_setting" extra; without it getExtras() or pfswitch is null and
		// onCreate throws.
		pfswitch = (ProfilesSwitch)intent.getExtras().getSerializable("linkage_setting");	
		isLink = intent.getBooleanExtra("link", false);
		address = pfswitch.getAddress();
		endpoint = pfswitch.getEndPoint();
		name = pfswitch.getName();
		// data2, data3 and data4 of the switch hold level, hue and saturation, and onClick writes
		// them back in that same order.
		mCurrentLevel = pfswitch.getData2();
		mCurrentHue = pfswitch.getData3();
		mCurrentSat = pfswitch.getData4();
		sceneID = pfswitch.getmSenceID();
		
		picker = (ColourPicker)findViewById(R.id.id_led_profiles_colourpicker);
		
		//设置色调和饱和度
		handleSetHueSat();
		
		//颜色
		picker.upDateColorPreivew(CommonUtil.intToByte(mCurrentHue), CommonUtil.intToByte(mCurrentSat));
		// The picker only pushes a new colour to the lamp when the finger lifts; see onTouch.
		picker.setOnTouchListener(this);
		
		//亮度
		seekBar = (SeekBar)findViewById(R.id.id_led_profiles_seekbar);
		
		// Raises the stored level to 61 before it is sent and shown, so a stored 30 reaches the
		// device and the seek bar as 61.
		if(mCurrentLevel<61){
			mCurrentLevel = 61;
		}
		handleSetLedLevel();
		
		seekBar.setProgress(mCurrentLevel);
		seekBar.setOnSeekBarChangeListener(this);
		
		initTitle();
	}
	

    /**
     * Builds the custom title bar: its back area asks for confirmation, and its save button is
     * wired to onClick.
     */
    private void initTitle()
    {
    	TitleActivity title = new TitleActivity(this);
        title.initBackTitleByCustom();
        title.setTitleName(" "+name+getString(R.string.str_setting));
        title.getBackTouchLayout().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	// OK calls finish() without setResult, so the caller gets no updated switch;
            	// Cancel only closes the dialog.
            	AlertDialog.Builder builder = new BelnolioAlertDialog.Builder( 
 					            ProfilesLedSettingActivity.this); 
 					            builder.setTitle( 
 					            		getString(R.string.str_or_save_link)); 
 					            builder.setIcon(null); 
 					            builder.setNegativeButton( 
 					            		getString(android.R.string.cancel), null); 
 					            builder.setPositiveButton( 
 					            		getString(android.R.string.ok), new DialogInterface.OnClickListener() { 

 				                    @Override 
 				                    public void onClick(DialogInterface dialog, int which) { 
 				                    	finish(); 
 				                    } }); 
 				            builder.show(); 
            }
        });
        // The save button shares this activity's onClick, which tells it apart by the
        // R.id.save_btn id.
        title.showSaveBtn();
        title.getSaveBtn().setOnClickListener(this);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet;
		// Back is intercepted only on ACTION_DOWN and shows the same confirmation as the title
		// back area; other keys and actions go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder( 
 					            ProfilesLedSettingActivity.this); 
 					            builder.setTitle( 
 					            		getString(R.string.str_or_save_link)); 
 					            builder.setIcon(null); 
 					            builder.setNegativeButton( 
 					            		getString(android.R.string.cancel), null); 
 					            builder.setPositiveButton( 
 					            		getString(android.R.string.ok), new DialogInterface.OnClickListener() { 

 				                    @Override 
 				                    public void onClick(DialogInterface dialog, int which) { 
 				                    	finish(); 
 				                    } }); 
 				            builder.show(); 
				bRet = true;
			}else{
				bRet = super.onKeyDown(keyCode, event);
			}
			
		} else
			bRet = super.onKeyDown(keyCode, event);
		return bRet;

	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:			
			// isAll must be set before the request goes out, or the receiver would drop the type
			// 54 reply.
			isAll = true;
			pfswitch.setData2(mCurrentLevel);
			pfswitch.setData3(mCurrentHue);
			pfswitch.setData4(mCurrentSat);
			// In link mode nothing is sent, and the updated pfswitch goes straight back to the
			// caller.
			if(isLink){
				CallBack();
			}
			else{
				changeSwitchStatus(pfswitch);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 回调到链接页面或者情景模式列表页面
	 */
	private void CallBack(){
		// Returns pfswitch to the caller with result code 102 under "linkage_setting" and
		// finishes. Any open dialog is closed and isAll cleared first so that later replies are
		// not parsed.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		isAll = false;
		Intent intent;
		if(isLink){
			intent = new Intent(ProfilesLedSettingActivity.this,LinkSettingActivity.class);
		}
		else{
			intent = new Intent(ProfilesLedSettingActivity.this,ProfilesModifyViewActivity.class);
		}
		Bundle bunlde = new Bundle();
		bunlde.putSerializable("linkage_setting",pfswitch);
		intent.putExtras(bunlde);
		// Callers must check for code 102 to pick up the edited switch.
		setResult(102,intent);
		finish();
	}
	
	/**
	 * Sends the edited switch as request 0x75 and shows a progress dialog. The type 54 reply then
	 * leads to analyzeProfileAddSwitchRespondData and CallBack.
	 */
	private void changeSwitchStatus(ProfilesSwitch pfswitch) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_set_led_prompt));
		// After 5000 ms the dialog closes and isAll is cleared, so a late reply no longer finishes
		// the activity.
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener()
		{
			@Override
			public void runTask()
			{
				if (mProgressDialog != null) 
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				isAll = false;
			}
			
		}, 5000L);
		mProgressDialog.show();
		SettingPreference pre = SettingPreference.getInstance(this);
		NetworkServiceRequestData requestData	= new NetworkServiceRequestData();
		// The request body is built from the stored preferences plus the switch's address,
		// endpoint and data fields.
		requestData.setRequestType( 0x75);
		byte[] dataBufer = SwitchProtocolEncode.encodeProfileAddSwitch(pre,pfswitch);
		requestData.setDataBuffer(dataBufer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
	}	
	
	@Override
	public void onResume()
	{
		super.onResume();
        // The null check keeps onResume from registering a second receiver; onPause clears the
        // field again.
        if (mNetworkReceiver == null)
        {
            mNetworkReceiver 	= new NetworkServiceReceiver();
            IntentFilter filter	= new IntentFilter();
            filter.addAction("android.intent.action.network_service_response");
            // Broadcasts are delivered only from senders holding NETWORK_SERVICE_RESPONSE.
            registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
        }
	}
	
	@Override
	public void onPause()
	{
        super.onPause();
        // Any pending dialog is dropped and the receiver removed, so replies that arrive while
        // paused are not handled.
        if (mProgressDialog != null)
        {
        	mProgressDialog.dismiss();
        	mProgressDialog = null;
        }
        if (mNetworkReceiver != null)
        {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * Maps true to 1 and false to 0 and sends it as request 24 for this lamp's address and
	 * endpoint, with no dialog.
	 */
	public void ChangeDefaultStatus(boolean isSwitch){
		int mState = 0;
		if (isSwitch){
			mState = 1;
		}else{
			mState = 0;
		}
		SettingPreference pre = SettingPreference.getInstance(this);
        NetworkServiceRequestData rquestData	= new NetworkServiceRequestData();
        rquestData.setRequestType( 24);
        byte [] dataBufer = SwitchProtocolEncode.encodeSwitchSet(pre,address,endpoint,mState);
        //将需要发送的数据封装到请求对象里面
        rquestData.setDataBuffer(dataBufer);
        //发送请求
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", rquestData);
        intent.putExtras(bundle);
        startService(intent);
        
	}
	
	/**
	 * Shows a progress dialog with a 5000 ms timeout and requests the current level as request 6;
	 * the reply arrives as type 7.
	 */
	public void getLedLevel() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog
				.setMessage(getString(R.string.str_network_service_set_led_prompt));
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
			@Override
			public void runTask() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				
			}

		}, 5000L);
		mProgressDialog.show();

		SettingPreference pre = SettingPreference.getInstance(this);
		NetworkServiceRequestData levelRequestData = new NetworkServiceRequestData();

		levelRequestData
				.setRequestType(6);
		byte[] levelDataBufer = SwitchProtocolEncode.encodeGetLevel(pre,
				address, endpoint);
		levelRequestData.setDataBuffer(levelDataBufer);

		Intent levelIntent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle levelBundle = new Bundle();
		levelBundle.putSerializable("request_data", levelRequestData);
		levelIntent.putExtras(levelBundle);
		startService(levelIntent);

	}
	
	/**
	 * 获取色调
	 */
	public void getHueLevel() {
		// Requests the hue as request 8 without its own dialog; the reply arrives as type 9.
		SettingPreference pre = SettingPreference.getInstance(this);
		NetworkServiceRequestData TransitionTimeRequestData = new NetworkServiceRequestData();

		TransitionTimeRequestData
				.setRequestType(8);
		byte[] TransitionTimeDataBufer = SwitchProtocolEncode.encodeGetHue(
				pre, address, endpoint);
		TransitionTimeRequestData.setDataBuffer(TransitionTimeDataBufer);

		Intent TransitionTimeIntent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle TransitionTimeBundle = new Bundle();
		TransitionTimeBundle
				.putSerializable("request_data", TransitionTimeRequestData);
		TransitionTimeIntent.putExtras(TransitionTimeBundle);
		startService(TransitionTimeIntent);
	}

	/**
	 * 获取饱和度
	 */
	public void getSatLevel() {
		// Requests the saturation as request 9 without its own dialog; the reply arrives as type
		// 10.
		SettingPreference pre = SettingPreference.getInstance(this);
		NetworkServiceRequestData TransitionTimeRequestData = new NetworkServiceRequestData();

		TransitionTimeRequestData
				.setRequestType(9);
		byte[] TransitionTimeDataBufer = SwitchProtocolEncode
				.encodeGetSaturation(pre, address, endpoint);
		TransitionTimeRequestData.setDataBuffer(TransitionTimeDataBufer);

		Intent TransitionTimeIntent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle TransitionTimeBundle = new Bundle();
		TransitionTimeBundle
				.putSerializable("request_data", TransitionTimeRequestData);
		TransitionTimeIntent.putExtras(TransitionTimeBundle);
		startService(TransitionTimeIntent);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP reads the picker and sends a colour, so dragging sends nothing until
		// release.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			picker.onTouchRefalshValue(event);
			mCurrentHue = picker.getmHueLevel();
			mCurrentSat = picker.getmSatLevel();
			handleSetHueSat();

		}
		// Returning true consumes every touch, so the picker's own onTouchEvent is never called.
		return true;
	}

	/**
	 * 处理获取亮度的响应，从数据库读取当前亮度
	 */
	private void handleGetLedLevelResult() {
		// Each of the three read-back handlers adds one; for example level gives 1, hue gives 2
		// and saturation gives 3, and only then does the dialog close.
		resultCount ++;
		if (mProgressDialog != null && resultCount >= 3) 
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		DataBaseHelper dbHelper = new DataBaseHelper(this);
		SQLiteDatabase dbw = dbHelper.getDatabase();
		Cursor cursor = null;
		// The endpoint is joined into the SQL text while the address is bound as a parameter.
		String strWhere = "address=? AND endpoint=" + endpoint;

		cursor = dbw.query("switch_table", null, strWhere,
				new String[] { String.valueOf(address) }, null, null, null);
		// If several rows match, the last one wins; with no rows the level stays unchanged.
		while (cursor.moveToNext()) {
			mCurrentLevel = cursor
					.getInt(9);			
		}
		
		// Moves the seek bar to the level just read, which fires onProgressChanged with the 61
		// floor applied.
		seekBar.setProgress(mCurrentLevel);
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		if (dbw != null) {
			dbw.close();
			dbw = null;
		}
	}
	
	/**
	 * 处理色调的响应，从数据库读取当前色调
	 */
	private void handleSetHueResult() {
		resultCount ++;
		// 隐藏进度框
		if (mProgressDialog != null && resultCount >= 3) 
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		DataBaseHelper dbHelper = new DataBaseHelper(this);
		SQLiteDatabase dbw = dbHelper.getDatabase();
		// Reads the row for this address and endpoint; if none matches, the hue keeps its old
		// value.
		Cursor cursor = dbHelper.getSwitchByAddressAndEndPoindCursor(dbw, address, endpoint);

		// Column 10 of this lamp's row becomes the hue.
		while (cursor.moveToNext()) {			
			mCurrentHue = cursor.getInt(10);
		}
		// The preview is redrawn from both fields, so the saturation shown is whatever is held
		// now.
		picker.upDateColorPreivew(CommonUtil.intToByte(mCurrentHue),
				CommonUtil.intToByte(mCurrentSat));
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		if (dbw != null) {
			dbw.close();
			dbw = null;
		}
	}
	/**
	 * 处理饱和度的响应，从数据库读取当前饱和度
	 */
	private void handleSetSatResult() {
		// Mirrors handleSetHueResult, but writes mCurrentSat.
		resultCount ++;
		if (mProgressDialog != null && resultCount >= 3) 
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		DataBaseHelper dbHelper = new DataBaseHelper(this);
		SQLiteDatabase dbw = dbHelper.getDatabase();
		Cursor cursor = dbHelper.getSwitchByAddressAndEndPoindCursor(dbw, address, endpoint);

		// Column 11 of this lamp's row becomes the saturation.
		while (cursor.moveToNext()) {			
			mCurrentSat = cursor
					.getInt(11);
		}
		picker.upDateColorPreivew(CommonUtil.intToByte(mCurrentHue),
				CommonUtil.intToByte(mCurrentSat));
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		if (dbw != null) {
			dbw.close();
			dbw = null;
		}
	}

	
	/**
	 * 分析情景模式添加开关的响应数据
	 * @param buffer 响应数据
	 */
	private void analyzeProfileAddSwitchRespondData(byte [] buffer)
	{		
		// The dialog is closed before checking the buffer, so even a rejected or foreign reply
		// ends the wait.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// A null or empty buffer is ignored; a non-empty one must hold at least 12 bytes or the
		// indexing below throws.
		if (buffer == null || buffer != null && buffer.length == 0) 
		{
			return;
		}
		// idx walks a fixed layout: 2 scene-id bytes, 2 address bytes, endpoint, status, 2 time
		// bytes, 2 command bytes, command id and command value, ending at 12.
		int idx = 0;
		byte [] bid = new byte[2];
		bid[0] = buffer[idx++];
		bid[1] = buffer[idx++];
		String rsSceneId = CommonUtil.bytesToHexString(bid);
		System.out.println("场景id值---"+rsSceneId);
		// Replies for another scene are dropped, and case is ignored in the hex comparison.
		if(!rsSceneId.equalsIgnoreCase(sceneID)){
			return;
		}
		
		byte [] byad = new byte[2];		
		byad[0] = buffer[idx++];
		byad[1] = buffer[idx++];
		String strAddr = CommonUtil.bytesToHexString(byad);
		int mEndpoint = CommonUtil.byteToInt(buffer[idx++]);
		int lp_per = CommonUtil.byteToInt(buffer[idx++]);
		byte [] byRemainTime = new byte[2];
		byRemainTime[0] = buffer[idx++];
		byRemainTime[1] = buffer[idx++];
		int remainTime = CommonUtil.bytesToInt(byRemainTime);
		
		byte [] cmd = new byte[2];
		cmd[0] = buffer[idx++];
		cmd[1] = buffer[idx++];
		int cmdType = CommonUtil.bytesToInt(cmd);
		
		int cmdId = CommonUtil.byteToInt(buffer[idx++]);
		int cmdValue = CommonUtil.byteToInt(buffer[idx++]);
		// A status of 1 counts as success; any other value shows a failure toast and leaves the
		// screen open.
		if(lp_per == 1){
			// A successful reply for a different lamp is ignored silently, with the dialog already
			// closed.
			if(address.equalsIgnoreCase(strAddr) && endpoint == mEndpoint)
			{
				pfswitch.setAddress(strAddr);
				pfswitch.setEndPoint(mEndpoint);
				// data1 is written back unchanged; only level, hue and saturation take the current
				// values.
				pfswitch.setData1(pfswitch.getData1());
				pfswitch.setData2(mCurrentLevel);
				pfswitch.setData3(mCurrentHue);
				pfswitch.setData4(mCurrentSat);
				CallBack();
			}
		}else{			
			Toast.makeText(this, "设置彩灯失败！请重新保存！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Handles reply type 37 by closing the progress dialog without reading any data.
	 */
	private void handleCloseDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Registered in onResume and removed in onPause, so it only acts while the activity is in the
	 * foreground.
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver
	{
		public NetworkServiceReceiver()
		{
			
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) 
			{
		
				// Every response carries a NetworkServiceRespondData under "broadcast_data"; its
				// type selects the handler.
				NetworkServiceRespondData broadcastdata = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
				int respondType = broadcastdata.getRespondType();
				switch(respondType)
				{
		
				// Types 7, 9 and 10 are the read-back replies that advance resultCount.
				case 7:
			
					handleGetLedLevelResult();
					break;
				case 9:
				
					handleSetHueResult();
					break;
				case 10:
				
					handleSetSatResult();
					break;
					
				// Save replies are parsed only while a save is in progress.
				case 54:
					if (isAll) {		
					
						byte[] dataBuffer = broadcastdata.getDataByteBuffer();
						analyzeProfileAddSwitchRespondData(dataBuffer);
					}
					
					break;
				case 37:
					handleCloseDialog();
					break;
				default:
					break;
				}
			}

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {		
		// Values under 61 are stored as 61, but the bar itself still shows the lower position
		// until it is set again.
		if(mCurrentLevel != progress){
			if(progress < 61){
				mCurrentLevel = 61;
			}else{
				mCurrentLevel = progress;
			}
		}		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The new level is sent once the user releases the bar, not on every progress step.
		handleSetLedLevel();
	}
	
	/**
	 * Sends mCurrentLevel as request 5 to this lamp; it is called from onCreate and after each
	 * seek bar release.
	 */
	private void handleSetLedLevel() {
		SettingPreference pre = SettingPreference.getInstance(this);
		NetworkServiceRequestData rquestData = new NetworkServiceRequestData();
        rquestData.setRequestType(5);
        // Passed as the time argument of encodeSetLevel, fixed at 0.
        int time = 0;
        byte [] dataBufer = SwitchProtocolEncode.encodeSetLevel(pre,address,endpoint,mCurrentLevel,time);
        //将需要发送的数据封装到请求对象里面
        rquestData.setDataBuffer(dataBufer);

        //发送请求
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", rquestData);
        intent.putExtras(bundle);
        startService(intent);

	}
	
	/**
	 * Sends the current hue and saturation as request 7 with time 0; it is called from onCreate
	 * and after each touch release on the picker.
	 */
	private void handleSetHueSat() {
		SettingPreference pre = SettingPreference.getInstance(this);
		NetworkServiceRequestData rquestData = new NetworkServiceRequestData();
        rquestData.setRequestType(7);
        int time = 0;
        byte [] dataBufer = SwitchProtocolEncode.encodeSetColor(pre,address,endpoint,mCurrentHue,
        		mCurrentSat, time);
        //将需要发送的数据封装到请求对象里面
        rquestData.setDataBuffer(dataBufer);

        //发送请求
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", rquestData);
        intent.putExtras(bundle);
        startService(intent);

	}

}
