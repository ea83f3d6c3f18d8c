/*
 * Lets the user pick an LED lamp's brightness, hue and saturation for a scheduled task, then hands
 * them back to the caller. onCreate takes a TimeTaskItem from the launching intent and at once
 * sends its stored colour and level to the lamp, so the lamp shows the values being edited. Later
 * touches on the colour picker and releases of the seek bar send new set requests, as start
 * intents to the network service. Replies arrive as broadcasts, caught by a receiver that is
 * registered only from onResume to onPause. Saving writes the values back into the item and
 * finishes with RESULT_SETTING_COLOR_RED_OK.
 */
package com.mitano.fss.microfamily.switches;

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
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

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
public class TimeTaskLedSettingActivity extends SherlockActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener{
	/**
	 * Result code the caller gets with the edited item under the key "toSetting_timetask_key".
	 */
	public static final int RESULT_SETTING_COLOR_RED_OK = 10;
	private String address;
	private int endpoint;
	private String name;
	private ColourPicker picker;
	private String sceneID;
	private SeekBar seekBar;
	
	private int mCurrentHue = 0;
	private int mCurrentSat = 0;
	/**
	 * Brightness has a floor of 61: onCreate and onProgressChanged both raise any lower value to
	 * it.
	 */
	private int mCurrentLevel = 61;
	/**
	 * Hue as loaded from the item; saving falls back to it when the current hue is 0.
	 */
	private int saveCurrentHue = 0;
	private CustomProgressDialog mProgressDialog = null;
	private NetworkServiceReceiver mNetworkReceiver = null;
	
	private TimeTaskItem timeTaskItem = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profiles_led_setting_layout);

		Intent intent = this.getIntent();
		// The item's data2, data3 and data4 hold level, hue and saturation, and onClick writes
		// them back to the same fields.
		timeTaskItem = (TimeTaskItem) intent.getExtras().getSerializable("toSetting_timetask_key");
		address = timeTaskItem.getAddress();
		endpoint = timeTaskItem.getEndPoint();
		name = timeTaskItem.getName();
		mCurrentLevel = timeTaskItem.getData2();
		mCurrentHue = timeTaskItem.getData3();
		saveCurrentHue = timeTaskItem.getData3();
		mCurrentSat = timeTaskItem.getData4();
		
		picker = (ColourPicker) findViewById(R.id.id_led_profiles_colourpicker);
		// Sends the loaded colour to the lamp before any touch, and shows it in the picker
		// preview.
		handleSetHueSat();
		picker.upDateColorPreivew(CommonUtil.intToByte(mCurrentHue), CommonUtil.intToByte(mCurrentSat));
		picker.setOnTouchListener(this);
		
		seekBar = (SeekBar) findViewById(R.id.id_led_profiles_seekbar);
		// The floor is applied before the level is sent and shown, so a stored 40 goes out as 61.
		if(mCurrentLevel < 61)
			mCurrentLevel = 61;
		handleSetLedLevel();
		seekBar.setProgress(mCurrentLevel);
		seekBar.setOnSeekBarChangeListener(this);
		initTitle();
	}
	
	private void initTitle(){
        TitleActivity title = new TitleActivity(this);
        title.initBackTitleByCustom();
        title.setTitleName(" "+ name + getString(R.string.str_switch_menu_title));
        // Back asks for confirmation, and OK finishes without calling setResult, so the edits are
        // not returned.
        title.getBackTouchLayout().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new  BelnolioAlertDialog.Builder(TimeTaskLedSettingActivity.this);
				builder.setTitle(getString(R.string.str_or_save_link));
				builder.setIcon(null);
				builder.setNegativeButton(getString(android.R.string.cancel),null);
				builder.setPositiveButton(getString(android.R.string.ok),new DialogInterface.OnClickListener(){
					  @Override
					  public void onClick(DialogInterface dialog, int which) {
						  TimeTaskLedSettingActivity.this.finish();		
					  }					  
				  });
				builder.show();
			}
        });
		title.showSaveBtn();
		title.getSaveBtn().setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
            case R.id.save_btn:
            	timeTaskItem.setData2(mCurrentLevel);
            	// A hue of 0 is treated as not chosen: with a loaded hue of 120 and a current hue
            	// of 0, 120 is stored.
            	if(mCurrentHue == 0)
            		timeTaskItem.setData3(saveCurrentHue);
            	else
            		timeTaskItem.setData3(mCurrentHue);
            	timeTaskItem.setData4(mCurrentSat);
            	CallBack();
            	break;
		}
	}
	/**
	 * Dismisses any open progress dialog before finishing, then returns the edited item as the
	 * result data.
	 */
	private void CallBack(){
	    if (mProgressDialog != null){
		    mProgressDialog.dismiss();
		    mProgressDialog = null;
	    }
	    Intent localIntent = new Intent(this, TimeTaskViewActivity.class);
	    Bundle localBundle = new Bundle();
		localBundle.putSerializable("toSetting_timetask_key", timeTaskItem);
		localIntent.putExtras(localBundle);
		this.setResult(RESULT_SETTING_COLOR_RED_OK, localIntent);
	    finish();
    }
	@Override
	public void onResume(){
		super.onResume();
		// The null check stops a second registration; onPause unregisters and clears the field so
		// the next onResume registers again.
		if(mNetworkReceiver == null){
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			// Passing the permission means only senders holding it can deliver responses to this
			// receiver.
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	
	@Override
	public void onPause(){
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
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
		
	/**
	 * Maps the flag to 1 or 0 and sends it as a type 24 switch-set request for this address and
	 * endpoint.
	 */
	public void ChangeDefaultStatus(boolean status){
		int statusValue = 0;
		if(status)
			statusValue = 1;
		else
			statusValue = 0;
		SettingPreference settingPreference = SettingPreference.getInstance(this);
        NetworkServiceRequestData data = new NetworkServiceRequestData(); 
        data.setRequestType(24);
        byte[] buf = SwitchProtocolEncode.encodeSwitchSet(settingPreference, address, endpoint, statusValue);
        data.setDataBuffer(buf);
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle mBundle = new Bundle();    
        mBundle.putSerializable("request_data", data);
        intent.putExtras(mBundle);
        startService(intent);
	}
	
	/**
	 * Shows a progress dialog, then asks the lamp for its level with a type 6 request.
	 */
	public void getLedLevel(){
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_set_led_prompt));
		// The timer closes the dialog after 5 seconds even if fewer than three responses have
		// arrived.
		mProgressDialog.setTimeTaskDefine (new CustomProgressDialog.MyTimerTaskListener() {
			@Override
			public void runTask(){
				if (mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}, 5*1000L);
		mProgressDialog.show();
		SettingPreference settingPreference = SettingPreference.getInstance(this);
        NetworkServiceRequestData lightRequestData = new NetworkServiceRequestData(); 
        lightRequestData.setRequestType(6);
        byte[] lightBuf = SwitchProtocolEncode.encodeGetLevel(settingPreference, address, endpoint);
        lightRequestData.setDataBuffer(lightBuf);
        
        Intent lightIntent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle lightBundle = new Bundle();    
        lightBundle.putSerializable("request_data", lightRequestData);
        lightIntent.putExtras(lightBundle);
        startService(lightIntent);
	}
	
	public void getHueLevel(){
		SettingPreference settingPreference = SettingPreference.getInstance(this);
        NetworkServiceRequestData hueRequestData = new NetworkServiceRequestData(); 
        hueRequestData.setRequestType(8);
        byte[] hueBuf = SwitchProtocolEncode.encodeGetHue(settingPreference, address, endpoint);
        hueRequestData.setDataBuffer(hueBuf);
        
        Intent hueIntent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle hueBundle = new Bundle();    
        hueBundle.putSerializable("request_data", hueRequestData);
        hueIntent.putExtras(hueBundle);
        startService(hueIntent);
	}
	
	public void getSatLevel(){
		SettingPreference settingPreference = SettingPreference.getInstance(this);
        NetworkServiceRequestData satRequestData = new NetworkServiceRequestData(); 
        satRequestData.setRequestType(9);
        byte[] satBuf = SwitchProtocolEncode.encodeGetSaturation(settingPreference, address, endpoint);
        satRequestData.setDataBuffer(satBuf);
        
        Intent satIntent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle satBundle = new Bundle();    
        satBundle.putSerializable("request_data", satRequestData);
        satIntent.putExtras(satBundle);
        startService(satIntent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a release updates the colour, so one set request goes out per touch rather than per
		// move.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			picker.onTouchRefalshValue(event);
			mCurrentHue = picker.getmHueLevel();
			mCurrentSat = picker.getmSatLevel();
			
        	handleSetHueSat();
		}
		// Returning true consumes every event, so the picker's own touch handling does not run; it
		// is refreshed only through onTouchRefalshValue.
		return true;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The seek bar itself can still show a value below 61, while the stored level is held at
		// 61 or more.
		if(mCurrentLevel != progress)
		{
			if(progress < 61)
				mCurrentLevel = 61;
			else
				mCurrentLevel = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The level is sent only when a drag ends, so one request covers the whole drag.
		handleSetLedLevel();
	}
	
	/**
	 * Sends mCurrentLevel as a type 5 request, with 0 as the transition time.
	 */
	private void handleSetLedLevel(){
		SettingPreference settingPreference = SettingPreference.getInstance(this);
        NetworkServiceRequestData rquestData = new NetworkServiceRequestData(); 
        rquestData.setRequestType(5);
        byte[] buffer = SwitchProtocolEncode.encodeSetLevel(settingPreference, address, endpoint, mCurrentLevel, 0);    // 使用 0 作为剩余时间
        rquestData.setDataBuffer(buffer);
        
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();    
        bundle.putSerializable("request_data", rquestData);
        intent.putExtras(bundle);
        startService(intent);
	}
	
	/**
	 * Sends the current hue and saturation together as a type 7 request.
	 */
	private void handleSetHueSat(){
		SettingPreference settingPreference = SettingPreference.getInstance(this);
        NetworkServiceRequestData rquestData = new NetworkServiceRequestData(); 
        rquestData.setRequestType(7);
        byte[] buffer = SwitchProtocolEncode.encodeSetColor(settingPreference, address, endpoint, mCurrentHue, mCurrentSat, 0);    // 使用 0 作为剩余时间
        rquestData.setDataBuffer(buffer);
        
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();    
        bundle.putSerializable("request_data", rquestData);
        intent.putExtras(bundle);
        startService(intent);
	}
	
	/**
	 * Shared by the three result handlers and never reset here, so the dialog closes on the third
	 * handled response since creation.
	 */
	private int responseCount = 0;
	/**
	 * Rereads the level from column 9 of this lamp's row in switch_table instead of parsing the
	 * response, then moves the seek bar to it.
	 */
	private void handleGetLedLevelResult(){
		responseCount++;
		if (mProgressDialog != null && responseCount >= 3) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
    	SQLiteDatabase db = dataBaseHelper.getDatabase();
    	// The endpoint is written into the selection text, and the address is passed as a bound
    	// argument.
    	String selection = "address=? AND endpoint=" + endpoint;
    	Cursor cursor = db.query("switch_table", null, selection, new String[]{address}, null, null, null);
    	// If several rows match, the last one wins; if none match, mCurrentLevel keeps its value.
    	while(cursor.moveToNext()){
    		mCurrentLevel = cursor.getInt(9);
    	}
		seekBar.setProgress(mCurrentLevel);
		
		if (cursor != null){
			cursor.close();
		}
		// The helper's database is closed after each read, so each handler opens a fresh one.
		if(db != null)
        { 
        	db.close();
        }
	}
	
	/**
	 * Rereads the hue from the stored switch row and redraws the preview with the saturation it
	 * already holds.
	 */
	private void handleSetHueResult(){
		responseCount++;
		if (mProgressDialog != null && responseCount >= 3) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
    	SQLiteDatabase db = dataBaseHelper.getDatabase();
    	Cursor cursor = dataBaseHelper.getSwitchByAddressAndEndPoindCursor(db, address, endpoint);
    	while(cursor.moveToNext()){
    		// Column 10 of this lamp's row is read as hue.
    		mCurrentHue = cursor.getInt(10);
    	}
    	picker.upDateColorPreivew(CommonUtil.intToByte(mCurrentHue), CommonUtil.intToByte(mCurrentSat));
		
    	if (cursor != null){
			cursor.close();
		}
		if(db != null)
        { 
        	db.close();
        }
	}
	
	/**
	 * Same as the hue handler, but it reads the saturation and keeps the current hue.
	 */
	private void handleSetSatResult(){
		responseCount++;
		if (mProgressDialog != null && responseCount >= 3) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
    	SQLiteDatabase db = dataBaseHelper.getDatabase();
    	Cursor cursor = dataBaseHelper.getSwitchByAddressAndEndPoindCursor(db, address, endpoint);
    	while(cursor.moveToNext()){
    		// Column 11 of this lamp's row is read as saturation.
    		mCurrentSat = cursor.getInt(11);
    	}
    	picker.upDateColorPreivew(CommonUtil.intToByte(mCurrentHue), CommonUtil.intToByte(mCurrentSat));
		
    	if (cursor != null){
			cursor.close();
		}
		if(db != null)
        { 
        	db.close();
        }
	}
	
	private void handleCloseDialog(){
		if(mProgressDialog!=null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
		}
	}
	
	/**
	 * Dispatches by response type: 7 reloads the level, 9 the hue and 10 the saturation, while 37
	 * only closes the progress dialog.
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response"))
			{
				NetworkServiceRespondData data = (NetworkServiceRespondData)intent.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
	    	 	switch(type){
	    	 		case 7:
	    	 			handleGetLedLevelResult();
	    	 			break;
	    	 		case 9:
	    	 			handleSetHueResult();
	    	 			break;
	    	 		case 10:
	    	 			handleSetSatResult();
	    	 			break;				
	    			case 37:
	    				handleCloseDialog();
	    			default:
	    				break;
	    	 	}
	    	}
		}
	}
}
