/*
 * Runs a firmware update screen for a remote device. It shows the installed firmware version and,
 * when a newer one is offered, that version and its feature list, then lets the user start an
 * update. Requests go to a network service through startService intents that carry a
 * NetworkServiceRequestData. Answers come back as broadcasts, and the inner receiver routes them
 * by response type. A download request (type 90) that answers with result zero leads to an upgrade
 * request (type 91). The upgrade's progress reports drive the circle view until a finish flag
 * offers to log out. mProgressDialog is shared by all these steps, and each step that ends or
 * fails dismisses it and sets it to null.
 */
package com.mitano.fss.microfamily.setting.firmware;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CircleProgressBarView;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class UpdateFirmwareActivity extends SherlockActivity{
	
	private SettingPreference mSettingPreference = null;
	private CustomProgressDialog mProgressDialog = null;
	/**
	 * Created and registered in onResume and dropped in onPause, so network responses reach this
	 * screen only while it is in the foreground.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	
	/**
	 * Its maximum is set to 100 to match the percentage that getFirmwareProgress derives by
	 * dividing the reported word by 100.
	 */
	private CircleProgressBarView circle = null;
	
	private ListView currentList = null;
	private ListView newList = null;
	private TextView currentText = null;
	private TextView newText = null;
	private FirmwareFunctionAdapter functionAdapter = null;
	private List<String> mListData = null;
	private List<String> nListData = null;
	
	private LinearLayout newLayout = null;
	
	private LinearLayout updateLayout = null;
	private RelativeLayout firmwareLayout = null;
	
	/**
	 * Time of the last back press during an upgrade, used to detect a second press within 2000 ms.
	 */
	private long mExitTime = 0;
	
	private int width = 0;
	private int height = 0;
	
	/**
	 * True while the progress circle is shown, which makes onKeyDown keep the activity alive
	 * instead of finishing it.
	 */
	private boolean isCircle = false;
	
	/**
	 * verson is the installed version and number is the offered one, both parsed from preferences
	 * in setFirmwareVerson; their difference decides whether getFirmwareUpdate marks the download
	 * as done.
	 */
	private int verson;
	private int number;
	
	/**
	 * Last upload (num2) and install (num3) progress values, kept so the circle never moves
	 * backwards; each is reset to 0 when its phase reaches 100 or the update finishes.
	 */
	private int num2 = 0;
	private int num3 = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.firmware_layout);
        
        mSettingPreference = SettingPreference.getInstance(this);
        
        TitleActivity title = new TitleActivity(this);
		// isCircle is still false at this point, so this call always passes true.
		title.initFirmwareBackTitle(!isCircle);
		title.setTitleName(R.string.str_setting_firmware_title);
        
        initView();
    }
	
	
	public void initView(){
		currentText = (TextView)findViewById(R.id.id_firmware_current_verson_number);
		newText = (TextView)findViewById(R.id.id_firmware_new_verson_number);
		
		currentList = (ListView)findViewById(R.id.id_firmware_current_verson_function);
		newList = (ListView)findViewById(R.id.id_firmware_new_verson_function);
		
		
		newLayout = (LinearLayout)findViewById(R.id.id_firmware_new_layout);
		
		updateLayout = (LinearLayout)findViewById(R.id.id_firmware_text_layout);
		
		firmwareLayout = (RelativeLayout)findViewById(R.id.id_update_firmware_layout);
		
		circle = (CircleProgressBarView)findViewById(R.id.id_firmware_circleprogressbar);
		circle.setMax(100);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
	    width = metric.widthPixels;
	    height = metric.heightPixels;
	    
		// Centres the circle on the full display, measured in pixels just above.
		circle.setCircleX(width / 2);
		circle.setCircleY(height / 2);
		
		// Must run after the findViewById calls, because it writes to the version text views and
		// list views.
		setFirmwareVerson();
		
		String functionStr = this.getString(R.string.str_function);
		// Splits on the literal "||", so a string such as "A||B" gives the two rows "A" and "B".
		String [] function = functionStr.split("\\|\\|");
		mListData = new ArrayList<String>();
		for(int i = 0; i < function.length; i++){
			mListData.add(function[i]);
		}
		functionAdapter = new FirmwareFunctionAdapter(this, mListData);
		currentList.setAdapter(functionAdapter);
		
		// Resizes the list to fit all its rows, so every feature row is laid out at once rather
		// than in a scrolling region.
		setListViewHeight(currentList);
	}
	
	public void clickFunc(View v) {
		switch (v.getId()) {
		case R.id.id_firmware_update_layout:
			
			final String firmwareName = mSettingPreference.getPreferenceFirmwareName();
			final String sumData = mSettingPreference.getPreferenceCheckSum();
			
			// Non single-byte characters are widened so that only 8 single-byte characters pass
			String sumStr = sumData.replaceAll("[^\\x00-\\xff]", "***");
			// For example "1A2B3C4D" has length 8 and passes, while "1A2B3C4" has length 7 and
			// shows the error toast.
			if (sumStr.length() == 8) {
				handleUpdate(firmwareName, sumData);
			} else {
				Toast.makeText(getBaseContext(),
						this.getString(R.string.str_check_sum_error), 1)
						.show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows a confirmation dialog before updating. On OK, if preferences say the file was already
	 * downloaded, it goes straight to upgradeFirmware; otherwise it starts with downloadFirmware,
	 * whose success response leads to the upgrade.
	 */
	public void handleUpdate(final String firefile,final String sum) {
		AlertDialog.Builder alertDialog = new BelnolioAlertDialog.Builder(this);
		alertDialog.setTitle("固件升级提示");
		alertDialog.setMessage("固件升级过程中不能进行其他操作，是否对固件进行升级!");
		alertDialog.setIcon(null);
		alertDialog.setNegativeButton(this.getString(android.R.string.cancel),
				null);
		alertDialog.setPositiveButton(this.getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (mSettingPreference.getPreferenceFirmwareisDownload()) {
							upgradeFirmware(firefile, sum);
						} else {
							downloadFirmware(firefile, sum);							
						}
					}

				});
		alertDialog.show();
	}	
	
	@Override
    public void onResume()
    {	
		super.onResume();
		
		// The null check keeps repeated onResume calls from registering the receiver a second
		// time.
		if(mNetworkReceiver == null)
    	{
    		mNetworkReceiver = new NetworkServiceReceiver();
    		IntentFilter mIntentFilter = new IntentFilter();
    		mIntentFilter.addAction("android.intent.action.network_service_response");
    		// The permission argument accepts these broadcasts only from senders that hold the
    		// app's NETWORK_SERVICE_RESPONSE permission.
    		registerReceiver(mNetworkReceiver, mIntentFilter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
    	}
    	
	}
    
	@Override
    public void onPause()
    {
		super.onPause();
		
		// Dismissing here means a dialog's own timeout cannot fire on a screen that is no longer
		// visible.
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
    	if(mNetworkReceiver != null)
    	{
    		unregisterReceiver(mNetworkReceiver);
    		mNetworkReceiver = null;
    	}
    		
	}
    
    @Override
    public void onDestroy()
    {	
    	super.onDestroy();
	}
    
	/**
	 * Replaces any open dialog with a new one that dismisses itself after 100000 ms (100 s). It
	 * then asks the service to fetch the firmware file with request type 90, and the answer
	 * arrives as broadcast type 45.
	 */
	public void downloadFirmware(String firefile,String sum){
		
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
				
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(this.getString(R.string.str_network_service_get_firmware_prompt));
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener(){
			@Override
			public void runTask() 
			{
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
			
		}, 100000L);
		mProgressDialog.show();
		NetworkServiceRequestData rquestData = new NetworkServiceRequestData();
		rquestData.setRequestType(90);
		byte []frameData = SwitchProtocolEncode.encodeGetRemoteFirmware(mSettingPreference, firefile, sum);
		rquestData.setDataBuffer(frameData);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", rquestData);
		intent.putExtras(bundle);
		startService(intent);
	}
	/**
	 * When called from getFirmwareFile, the download dialog is still open, so only its message
	 * changes and its 100 s timer stays. A fresh dialog gets a 600000 ms (10 min) timeout instead,
	 * because an upgrade runs longer.
	 */
	public void upgradeFirmware(String firmwareName,String sum){
		if(mProgressDialog != null)
		{
			mProgressDialog.setMessage(this.getString(R.string.str_network_service_update_firmware_prompt));
		}
		else
		{
			mProgressDialog = CustomProgressDialog.createDialog(this);
			mProgressDialog.setMessage(this.getString(R.string.str_network_service_update_firmware_prompt));
			mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener(){
				@Override
				public void runTask() 
				{
					if(mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				}
				
			}, 600000L);
			mProgressDialog.show();
		}
		NetworkServiceRequestData rquestData = new NetworkServiceRequestData();
		rquestData.setRequestType(91);
		byte []frameData = SwitchProtocolEncode.encodeUpgradeRemoteFirmware(mSettingPreference, firmwareName, sum);
		rquestData.setDataBuffer(frameData);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", rquestData);
		intent.putExtras(bundle);
		startService(intent);
	}
	
	
	
	/**
	 * Integer.parseInt throws NumberFormatException if either stored version is not a decimal
	 * integer, and that exception would abort initView and onCreate.
	 */
	public void setFirmwareVerson()
	{
		String cverson = mSettingPreference.getPreferenceCurrentFirmwareVerson();
		verson = Integer.parseInt(cverson);
		currentText.setText(this.getString(R.string.str_setting_firmware_current_verson) + "V"+verson);
		
		String gverson = mSettingPreference.getPreferenceFirmwareVerson();
		number =Integer.parseInt(gverson);

		// For example, installed 3 and offered 4 shows the new version block and the update
		// button. Equal or lower versions hide both, so no update can be started.
		if(number > verson)
		{
			newLayout.setVisibility(View.VISIBLE);
			updateLayout.setVisibility(View.VISIBLE);
			
			newText.setText(this.getString(R.string.str_setting_firmware_new_verson) + "V" +number);
			
			String functionStr = mSettingPreference.getPreferenceFirmwareFeature();
			String [] function = functionStr.split("\\|\\|");
			nListData = new ArrayList<String>();
			for(int i = 0; i < function.length; i++){
				nListData.add(function[i]);
			}
			functionAdapter = new FirmwareFunctionAdapter(this, nListData);
			newList.setAdapter(functionAdapter);
			
			setListViewHeight(newList);
		}
		else
		{
			newLayout.setVisibility(View.GONE);
			updateLayout.setVisibility(View.GONE);
		}
		
	}

   /**
    * Handles the download response. Byte 0 is a result code: zero chains straight into the upgrade
    * with the same name and checksum from preferences, and any other value closes the dialog and
    * reports failure. Null or empty data is ignored, which leaves the dialog open until its timer
    * fires.
    */
   public void getFirmwareFile(byte[] data){
	   if((data != null) && (data.length != 0)){
		   int index = 0;
		   int result = CommonUtil.byteToInt(data[index++]);
		
		   if(result == 0x00){			
			   
			   final String firmwareName = mSettingPreference.getPreferenceFirmwareName();
			   final String sumData = mSettingPreference.getPreferenceCheckSum();
			   
			   upgradeFirmware(firmwareName, sumData);
			   
			   
		   }else{
			   if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				Toast.makeText(this.getApplicationContext(), this.getString(R.string.str_download_firmware_fail),Toast.LENGTH_LONG).show();
		   }
	   }
   }
   public void getFirmwareUpdate(byte[] data){
	   if((data != null) && (data.length != 0)){
		  int index = 0;
		  int result = CommonUtil.byteToInt(data[index++]);
		  // Codes 0x00 and 0x04 both count as accepted. The download is marked done only when the
		  // offered version is exactly one above the installed one, so 5 over 4 sets the flag but
		  // 6 over 4 does not.
		  if(result == 0x00 || result == 0x04){
			  int  versonNumberTmp = number - verson;
			  if(versonNumberTmp == 1){
				  mSettingPreference.setPreferenceFirmwareisDownload(true);
			  }
		  }
		  	if(result == 0x00 || result == 0x04){
		  		if(mProgressDialog!= null)
		  			mProgressDialog.setMessage(this.getString(R.string.str_network_service_update_firmware_prompt));
		  	}else if(result == 0x02){		  	
		  		if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				Toast.makeText(this.getApplicationContext(), this.getString(R.string.str_update_firmware_fail),Toast.LENGTH_LONG).show();
		   }else if(result == 0x07){	
			   if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				Toast.makeText(this.getApplicationContext(), this.getString(R.string.str_update_firmware_fail),Toast.LENGTH_LONG).show();
		   } 
       }
   }
  
   /**
    * Reads a phase flag from byte 0 and a 16-bit word from bytes 1 and 2, which is divided by 100,
    * so a word of 5000 becomes 50. Data shorter than three bytes throws
    * ArrayIndexOutOfBoundsException when the word is read.
    */
   public void getFirmwareProgress(byte[] data){
	   
	   
	   if((data != null) && (data.length != 0))
	   {
	     int index = 0;
	     int flag = CommonUtil.byteToInt(data[index++]);
	     
	     System.out.println("flag=.............." + flag);
	     
	     byte buff[] = new byte[2];
	     buff[0] = data[index++];
	     buff[1] = data[index++];
	     
	     int progress = CommonUtil.wordToInt(buff);	
	     progress = progress/100;
	     
	     // Any progress report replaces the text dialog with the circle and hides the update
	     // button, whatever the flag is.
	     if(mProgressDialog != null)
	     {
	    	 mProgressDialog.dismiss();
	     	mProgressDialog = null;
	     }
	     
	     circle.setVisibility(View.VISIBLE);
		 circle.setFocusableInTouchMode(false);
		 updateLayout.setVisibility(View.GONE);
		 isCircle = true;
	     	     
	     if(flag == 0){
	    	 circle.setVisibility(View.VISIBLE);
			 circle.setFocusableInTouchMode(false);
			 updateLayout.setVisibility(View.GONE);
			 isCircle = true;
	     }

	     
	     
	     // Flag 2 is the upload phase. A value is drawn only if it is higher than the previous
	     // one, so 40 followed by 35 leaves the circle at 40 while num2 drops to 35.
	     if(flag == 2){
	    	 circle.setUpload(true);
	    	 if(progress > num2){
	    		 circle.setProgress(progress);
	    	 }
	    	 num2 = progress;
	    	    	    	 
	    	 if(progress == 100){
	    		 num2 = 0;
	    		 circle.setUpload(false);
	    	 }
	     }
	     
   
	     
	     // Flag 3 is the install phase and uses the same rule with its own counter, num3.
	     if(flag == 3){
	    	 circle.setInstall(true);
	    	 if(progress > num3){
	    		 circle.setProgress(progress);
	    	 }
	    	 num3 = progress;
	    	 
	    	 if(progress == 100){
	    		 circle.setInstall(false);   
	    		 num3 = 0;
	    	 }
	     }
	     
	    	

	     
	     // Flag 4 ends the update. Clearing the download flag makes the next update download a
	     // file again, and the counters and views go back to their idle state before the exit
	     // prompt appears.
	     if(flag == 4){
	    	 if(mProgressDialog != null)
	    	 {
	    		 mProgressDialog.dismiss();
	    		 mProgressDialog = null;
	    	 }
	    	 mSettingPreference.setPreferenceFirmwareisDownload(false); 
	    	 num2 = 0;
		     num3 = 0;
		     
		     circle.setUpload(false);
	    	 circle.setInstall(false);
	    	 circle.setVisibility(View.GONE);
			 updateLayout.setVisibility(View.VISIBLE);
			 isCircle = false;
			 exitDialog();	
	     }
	     
	    
	   }

  }
   


   /**
    * OK logs out and closes the screen through exitApp; Cancel only closes the dialog and leaves
    * the screen in its idle state.
    */
   public void exitDialog(){
	   AlertDialog.Builder alertDialog=new BelnolioAlertDialog.Builder(this);	
	    alertDialog.setTitle(this.getString(R.string.str_update_firmware_success));
	    alertDialog.setMessage(null);
	    alertDialog.setIcon(null);
	    alertDialog.setNegativeButton(this.getString(android.R.string.cancel),null);
	    alertDialog.setPositiveButton(this.getString(android.R.string.ok),new DialogInterface.OnClickListener()
	    {
	    	@Override
	    	public void onClick(DialogInterface dialog, int which)
	    	{
	    		exitApp();
	    	}
            	
	    }
	    		
	    );
	    alertDialog.show();
  	   }
     
   
/**
 * Clears the stored self flag, sends request type 25 with an empty buffer to the network service,
 * then finishes the activity.
 */
public void exitApp(){
	
	mSettingPreference.setPreferenceSelf(false);

	NetworkServiceRequestData data = new NetworkServiceRequestData();
	data.setRequestType(25);
	data.setDataBuffer("");
	
	Intent intentlogout = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
	Bundle bundle = new Bundle();
	bundle.putSerializable("request_data", data);
	intentlogout.putExtras(bundle);
	startService(intentlogout);
	
	finish();

}   
  
	

   /**
    * measure(0, 0) measures each row with UNSPECIFIED limits, and the row heights are summed with
    * one divider between each pair of rows. For example, three rows of 40 px with a 1 px divider
    * give 122 px.
    */
   public void  setListViewHeight(ListView listView){  
	   
	       FirmwareFunctionAdapter listAdapter = (FirmwareFunctionAdapter) listView.getAdapter();  
	       if (listAdapter == null) {  
	           return;  
	       }  
	   
	       int totalHeight = 0;  
	       final int N=listAdapter.getCount();
	       for (int i = 0; i < N; i++) {  
	           View listItem = listAdapter.getView(i, null, listView);  
	           listItem.measure(0, 0);
	           totalHeight += listItem.getMeasuredHeight();  
	       }  
	   
	       ViewGroup.LayoutParams params = listView.getLayoutParams();  
	       params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	      
	       listView.setLayoutParams(params);  
   }  

	/**
	 * Routes each response by its type: 40 handles a lost connection, 37 closes the dialog, and
	 * 45, 46 and 47 are the download, upgrade and progress results.
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.network_service_response")) {
				NetworkServiceRespondData refreshData = (NetworkServiceRespondData) intent
						.getSerializableExtra("broadcast_data");
				int respondType = refreshData.getRespondType();
				switch (respondType) {
				case 40:
					handleNetworkDisconnect();
					break;
				case 37:
					handleCloseDialog();
					break;
				case 45:
					getFirmwareFile(refreshData.getDataByteBuffer());
					break;
				case 46:
					getFirmwareUpdate(refreshData.getDataByteBuffer());
					break;

				case 47:
					getFirmwareProgress(refreshData.getDataByteBuffer());
					break;

				default:
					break;
				}

			}
		}

		private void handleCloseDialog() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}

	}
	
	/**
	 * Closes any pending dialog first, so the network error prompt is not shown on top of a
	 * progress dialog.
	 */
	private void handleNetworkDisconnect() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		CommonUtil
				.informationPrompt(R.string.str_network_error_title,
						R.string.str_network_error_network_disconnect, this);
	}
	
	/**
	 * Consumes the back key. During an upgrade, the first press shows a toast, and a second press
	 * within 2 s moves the task to the background rather than finishing, so the activity keeps
	 * receiving progress. Otherwise back finishes the screen.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = true;

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			
			if(isCircle){
				
				if ((System.currentTimeMillis() - mExitTime) > 2000) {					
					 Toast.makeText(this.getApplicationContext(),
							 this.getString(R.string.str_control_exit_prompt),
							 Toast.LENGTH_SHORT).show();
					 mExitTime = System.currentTimeMillis();
					 
				} else {
					 moveTaskToBack(true);
				}
				
				
			}else{
				finish();
			}


		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
