/*
 * Shows the switch devices stored in the local switch_table as a pull-to-refresh grid, and turns
 * taps and long presses into requests for a background network service. Every request is a
 * NetworkServiceRequestData with a numeric type and a buffer from SwitchProtocolEncode, started
 * through the networkservice.start intent. The service answers with network_service_response
 * broadcasts, which NetworkServiceReceiver routes by type to the handle methods. Most of those
 * handlers reload the grid by swapping mMainCursor for a fresh query of switch_table, which sync
 * requests empty first. mProgressDialog and myTimer are shared by all flows, so each flow
 * dismisses or cancels the old one before making its own, and onPause clears both along with the
 * receiver.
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
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.MyTimer;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belnolio.dialog.BelnolioAlertDialog;

public class SwitchFragment extends Fragment{
	
	public static final int SETCOLORRIGHT = 212;
	 
	/**
	 * Cursor bound to the grid adapter. Long-press and menu handlers move it to a grid position
	 * and read columns by index (1 type, 2 address, 3 endpoint, 4 name, 5 ieee, 7 online flag), so
	 * it must always be the cursor the adapter currently shows.
	 */
	private Cursor mMainCursor = null;
	
	private DataBaseHelper mDataBaseHelper = null;
	/**
	 * Opened through DataBaseHelper in onStart and closed in onDestroy; every reload and every
	 * clear of switch_table goes through this handle.
	 */
	private SQLiteDatabase mDataBase = null;
	
	private SwitchGridAdapter mSwitchGridAdapter = null;
	private PullToRefreshGridView mGridView = null;
	
	private CustomProgressDialog mProgressDialog = null;
	private NetworkServiceReceiver mNetworkReceiver = null;
	
	private SettingPreference mSettingPreference = null;
	
	/**
	 * Fallback timer for a pull-down refresh. Any sync result, close-dialog or relogin broadcast
	 * cancels it, so it fires only when no answer arrives within 15 seconds.
	 */
	private MyTimer myTimer = null;
	
	/**
	 * Set by a tap on a type 2 or 81 device whose state is 1. A type 26 broadcast is shown only
	 * while this is set, and handleExtentTotal clears it once it reads a non-empty payload.
	 */
	private boolean showPowerTag = false;
	
	private Handler handler = null;
	
	/**
	 * Kept so that a type 58 broadcast can push the queried progress into the curtain popup that
	 * is currently open.
	 */
	private CurtainPopupWindow cpopupWindow = null;
	
	//长按弹出菜单
	private AdapterView.OnItemLongClickListener mGridLongItemListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick (AdapterView<?> parent, View view, int position, long id) {
			// The position is copied to a final so the dialog callbacks can use it later; they
			// re-read the row from mMainCursor at that time.
			final int item = position;
			
			Cursor cursor = mMainCursor;
			cursor.moveToPosition(position);
			
			String name = cursor.getString(4);
			// The online flag is captured when the menu opens, so the check inside the menu uses
			// the state at the moment of the long press.
			final int online = cursor.getInt(7);
			final int type = cursor.getInt(1);
			
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(getActivity());
			
			// Each special device type gets its own menu array. Entries 0 and 1 are always rename
			// and delete; the later entries open screens, and the settings entries need the device
			// online.
			if(type == 81){
				builder.setTitle(name);
				builder.setItems(R.array.switch_battery_context_menu, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0: { //修改设备名称
								handleModify(item);	
								break;
							}
							case 1: { //删除设备
								handleDelete(item);
								break;
							}
							case 2: { //统计
								handleTotal(item);
								break;
							}
							case 3:{ //设置
								//若设备不在线不能设置
								if(online != 0){
									handleSet(item);
								} else {
									CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_device_unline, getActivity());
								}								
								break;
							}
							default:
								break;
						}
					}
				});	
				builder.show();
			} else if(type == 9){
				builder.setTitle(name);
				builder.setItems(R.array.switch_context_menu_socket, new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0: { //修改设备名称
								handleModify(item);	
								break;
							}
							case 1: { //删除设备
								handleDelete(item);
								break;
							}
							case 2: { //管理
								//若设备不在线不能设置
								if(online != 0){
									// For type 9 the settings entry opens SwitchMoveSetting; type
									// 258 below uses the same menu array but opens the LED
									// settings screen.
									handlemoveSet(item);
								} else {
									CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_device_unline, getActivity());
								}							
								break;
							}	
							default:
								break;
						}
					}
				});
				builder.show();
			} else if(type == 258){
				builder.setTitle(name);
				builder.setItems(R.array.switch_context_menu_socket, new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0: { //修改设备名称
								handleModify(item);	
								break;
							}
							case 1: { //删除设备
								handleDelete(item);
								break;
							}
							case 2: { //设置
								//若设备不在线不能设置
								if(online != 0){
									handleLedSet(item);
								} else {
									CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_device_unline, getActivity());
								}							
								break;
							}	
							default:
								break;
						}
					}
				});
				builder.show();
			} else {	
				builder.setTitle(name);
				builder.setItems(R.array.switch_context_menu, new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0: { //修改设备名称
								handleModify(item);	
								break;
							}
							case 1: { //删除设备
								handleDelete(item);
								break;
							}
							default:
								break;
						}
					}
				});
				builder.show();
			}
			// Returning true consumes the long press so the ordinary click listener does not also
			// fire.
			return true;
		}
	};
	
	private AdapterView.OnItemClickListener mGridItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
			// Passes the row id along so the click handler can look the row up by _ID instead of
			// by grid position.
			executeItemClick(id, view, position);		
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The grid inside this layout is looked up later in onStart through the activity's view
    	// tree, so the view must be attached by then.
    	View contentView = inflater.inflate(R.layout.switch_layout, container, false);    		
    	return contentView;
    }
    
    @Override
	public void onStart(){
		super.onStart();	
		
		setDelayTimer();
		
		// A new Handler is created on each start; it posts the refresh work to the thread that
		// runs onStart.
		handler = new Handler();
		mSettingPreference = SettingPreference.getInstance(getActivity());
		
		//取出数据库中的信息
		if(mMainCursor != null) {
			mMainCursor.close();
			mMainCursor = null;
		}
		if(mDataBase != null) {
			mDataBase.close();
		}
		mDataBaseHelper = new DataBaseHelper(getActivity());
		mDataBase = mDataBaseHelper.getDatabase();
		
	    mGridView = (PullToRefreshGridView) getActivity().findViewById(R.id.id_switch_grid_view);
	    mMainCursor = mDataBaseHelper.getSwitchCursor(mDataBase);
	    
	    mSwitchGridAdapter = new SwitchGridAdapter(getActivity(), mMainCursor);
	    mGridView.setAdapter(mSwitchGridAdapter);
	    
	    //按钮监听器
	    mGridView.getRefreshableView().setOnItemLongClickListener(mGridLongItemListener);
	    mGridView.setOnItemClickListener(mGridItemListener);
	    mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				//手动刷新时关闭定时器
				if(myTimer != null) {
					myTimer.cancel();
					myTimer=null;
				}
				
				ControlActivity.errorRelogin = true;
				
				boolean tag = mSettingPreference.getPreferenceNetwork();
				// Taps are disabled while a refresh is in flight. The sync result handler, the
				// fallback timer or the no-network branch puts mGridItemListener back.
				mGridView.setOnItemClickListener(null);
				
				// The network preference decides whether a sync is sent at all; when it is false,
				// the spinner stops right away.
				if(tag){
					handler.post(new Runnable() { 						
						@Override
						public void run() {
							deviceRefreshSynchrodata();							
							// If no type 3 result cancels this timer within 15 seconds, the task
							// stops the spinner, empties switch_table and reloads. The grid is
							// then left empty until a later sync fills the table.
							myTimer = new MyTimer();
							myTimer.schedule(new MyTimer.MyTimerTaskListener() {								
								@Override
								public void runTask() {	
									mGridView.onRefreshComplete();
									mGridView.setOnItemClickListener(mGridItemListener);
									
									mDataBase.delete("switch_table", null, null);
									
									Cursor newCursor = mDataBaseHelper.getSwitchCursor(mDataBase);
									
									// changeCursor receives the new cursor before the old one is
									// closed, so the adapter never points at a closed cursor.
									// Every reload in this class uses the same swap order.
									mSwitchGridAdapter.changeCursor(newCursor);
								  	   
								  	if (mMainCursor != null) {
								  		mMainCursor.close();
								  	}
								  	mMainCursor = newCursor;	
								  	
								  	if(myTimer != null) {
									myTimer.cancel();
									myTimer=null;
									}
								}
							}, 15 * 1000L);			
						}
					});					
				} else {
					mGridView.onRefreshComplete();
					mGridView.setOnItemClickListener(mGridItemListener);
				}				
			}
			// A pull-up only ends the gesture; no request is sent.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				//上拉不刷新
				mGridView.onRefreshComplete();
			}
	    });
    }
    
    private void setDelayTimer() {
    }
    
    @Override
	public void onResume(){
		super.onResume();
        
		//恢复时刷新列表
        Cursor newCursor = mDataBaseHelper.getSwitchCursor(mDataBase);
	    // The grid is queried again on every resume, so it shows whatever switch_table holds now,
	    // including rows written while the fragment was paused.
	    mSwitchGridAdapter.changeCursor(newCursor);
	  	   
	  	if (mMainCursor != null) {
	  		mMainCursor.close();
	  	}
	  	
	  	mMainCursor = newCursor;
	  	   
        // The null check keeps the receiver from being registered twice; onPause unregisters it
        // and sets it back to null. Passing the permission means only broadcasters holding
        // NETWORK_SERVICE_RESPONSE reach it.
        if(mNetworkReceiver == null) {
			 mNetworkReceiver = new NetworkServiceReceiver();
			 IntentFilter filter = new IntentFilter();
			 filter.addAction("android.intent.action.network_service_response");
			 getActivity().registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
        }	
	}
    
    @Override
	public void onPause(){
		super.onPause();	
		
		//同步更新窗口消除
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		//注销服务接收器
		if(mNetworkReceiver != null){    		
			getActivity().unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
		
		if(myTimer != null) {
			myTimer.cancel();
			myTimer=null;
		}
		
		// The spinner is also stopped here, because the timer that would have stopped it is
		// cancelled just above.
		mGridView.onRefreshComplete();
	}
    
    @Override
	public void onDestroy(){
		super.onDestroy();
    	
    	// The database is closed only when a cursor is still open; onStart always creates the two
    	// together.
    	if(mMainCursor != null) {
    		mMainCursor.close();
    		mDataBase.close();
    		mMainCursor = null;
    	}
	}
    
    private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each response carries a NetworkServiceRespondData under broadcast_data.
			// getRespondType picks the handler, which reads either the string buffer or the byte
			// buffer. Types not listed are ignored.
			if(intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")){
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
				switch(type){
					case 5: {	
						handleGetSwitchStatusResult(data.getDataStringBuffer());
						break;
					}
					case 6: {	
						 handleSetLedLevelResult(data.getDataByteBuffer());
						 break;
					}
					case 7: {	
						handleGetLedLevelResult(data.getDataStringBuffer());
						break;
					}
					case 3: {						
						handleDeviceInformationSynchrodataResult(data.getDataStringBuffer());
						break;
					}
					case 11: {
						handleDelDeviceResult(data.getDataStringBuffer());
						break;
					}
					case 12: {
						handleRenameDeviceResult(data.getDataStringBuffer());
						break;
					}
					case 26:{
						// Type 26 results are dropped unless a tap on a power device asked for one
						// through showPowerTag.
						if(showPowerTag){
							handleExtentTotal(data.getDataByteBuffer());
						}
						break;
					}
					case 40: {
						handleNetworkDisconnect();
						break;
					}
					case 67:{
						reLoginAutoSynchrodata();
						break;
					}
					case 37: {
						handleCloseDialog();
						break;
					}
					case 58: {
						// The string buffer must hold a decimal integer; Integer.parseInt throws
						// NumberFormatException otherwise.
						handleSetCurtainProgrees(Integer.parseInt(data.getDataStringBuffer()));
						break;
					}
					default: {
						break;
					}
				}
			}
		}
		
		/**
		 * After a relogin, the pending timer, dialog and spinner are cleared. A full sync is sent
		 * only when ControlActivity.isConnectCheck is set, and the flag is then cleared, so one
		 * relogin triggers at most one sync.
		 */
		private void reLoginAutoSynchrodata(){
			if(myTimer != null) {
				myTimer.cancel();
				myTimer=null;
			}
				
			if(mProgressDialog != null){
			   mProgressDialog.dismiss();
			   mProgressDialog = null;
			}
				
			mGridView.onRefreshComplete();
			
			if(ControlActivity.isConnectCheck){
				 deviceRefreshSynchrodata();
				 ControlActivity.isConnectCheck = false;
			}
		}
			
		/**
		 * Clears the same pending state as a relogin but sends no request.
		 */
		private void handleCloseDialog(){
			if(myTimer != null) {
			    myTimer.cancel();
			    myTimer=null;
			}
			
			if(mProgressDialog != null){
			   mProgressDialog.dismiss();
			   mProgressDialog = null;
			}			
			
			mGridView.onRefreshComplete();
		}
	}
    
    /**
     * Row values are copied into finals before the dialog opens, because a reload may replace
     * mMainCursor before OK is pressed.
     */
    private void handleDelete(int position){
		Cursor cursor = mMainCursor;
    	cursor.moveToPosition(position);
    	
    	final String name = cursor.getString(4);
    	final String address = cursor.getString(2);
    	final int endpoint = cursor.getInt(3); 
    	final String ieee = cursor.getString(5); 
    	
    	AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.str_profiles_menu_del) + "“" + name + "”?");
		builder.setMessage(null);
		builder.setIcon(null);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {		
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// If no answer arrives within 5 seconds, the timeout resyncs the whole list. A
				// type 11 answer resyncs through handleDelDeviceResult instead.
				mProgressDialog = CustomProgressDialog.createDialog(getActivity());
				mProgressDialog.setMessage(getString(R.string.str_network_service_del_device_prompt));
				mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
					@Override
					public void runTask() {
						deviceRefreshSynchrodata();	
						if(mProgressDialog != null){
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
					}
				}, 5 * 1000L);
				mProgressDialog.show();
				
				NetworkServiceRequestData data = new NetworkServiceRequestData();
				data.setRequestType(10);

				SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
				// The device is addressed by the short address, endpoint and IEEE value taken from
				// columns 2, 3 and 5.
				byte[] buffer = SwitchProtocolEncode.encodeDelDevice(settingPreference, address, endpoint, ieee);
				data.setDataBuffer(buffer);
				
				Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
				Bundle bundle = new Bundle();
				bundle.putSerializable("request_data", data);
				intent.putExtras(bundle);			    
				getActivity().startService(intent);
			}
		});
		builder.show();
	}
	
	private void handleModify(int position){
		Cursor cursor = mMainCursor;
    	cursor.moveToPosition(position);
    	    	
    	final String name = cursor.getString(4);
    	final String address = cursor.getString(2);
    	final int endpoint = cursor.getInt(3); 
    	
    	 final EditText inputServer = new EditText(getActivity());
		 inputServer.setGravity(Gravity.TOP) ;
		 inputServer.setText(name) ;
		 // The cursor is placed after the current name; a null name places it at 0.
		 inputServer.setSelection(name == null ? 0 : name.length());
		 inputServer.setFocusable(true);
		 inputServer.setTextColor(getResources().getColor(R.color.alertex_dlg_edit_text_color));
		 inputServer.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);
	    	
    	AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.str_switch_modify_title));
		builder.setIcon(null);
		builder.setView(inputServer);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString().trim();
				dialog.dismiss(); 
				byte[] bName = CommonUtil.stringToUtf8Bytes(inputName);
				// Each character outside 0x00-0xff becomes three asterisks, so it counts as three
				// toward the limit of 21. "Lamp" counts 4 and passes; seven such characters count
				// 21 and pass; eight count 24 and show the too-long toast. The bytes actually sent
				// are the UTF-8 form of the trimmed input, not this counting string.
				String str = inputName.replaceAll("[^\\x00-\\xff]", "***");
				if(str.length() <= 21){
				  deviceRename(address, endpoint, bName);	    						    						
				} else {
				  Toast.makeText(getActivity(), getString(R.string.str_name_too_long), Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.show();
	}
	
	private void handleTotal(int position){
		Cursor cursor = mMainCursor;
    	cursor.moveToPosition(position);
    	    	
    	String name = cursor.getString(4);
    	String address = cursor.getString(2);
    	int endpoint = cursor.getInt(3); 
    	
    	// Builds the per-device table name that is passed on. For address "1A2B" and endpoint 1 it
    	// is "battery1A2B1_table".
    	String str = "battery" + address + endpoint + "_table";
    	
    	Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
		intent.putExtra("name", name);
		intent.putExtra("tName", str);
		intent.putExtra("address", address);
		intent.putExtra("endpoint", endpoint);
		intent.setClassName(getActivity(), SwitchBatteryActivity.class.getName());	

		getActivity().startActivity(intent);
	}
	
	private void handleExtentTotal(byte[] result){
		// Payload layout: two address bytes, turned into a hex string; one endpoint byte; then
		// four value bytes. The value bytes are read only when the stored extent-power preference
		// for that address and endpoint is set.
		if(result != null && result.length != 0){
    		int pos = 0;
    		byte[] address = new byte[2];	
    		address[0] = result[pos++];
    		address[1] = result[pos++];
    		String strAddress = CommonUtil.bytesToHexString(address);
    		
    	    int endPoint = CommonUtil.byteToInt(result[pos++]);
    	    boolean extentPower = mSettingPreference.getPreferenceExtentPower(strAddress, endPoint);
    	    if(extentPower){
    	    	byte[] tempBuf = new byte[4];
    			tempBuf[0] = result[pos++];
    			tempBuf[1] = result[pos++];
    			tempBuf[2] = result[pos++];
    			tempBuf[3] = result[pos++];
    			int value = CommonUtil.ExtentToInt(tempBuf);
    			// The value is in hundredths, so 1234 becomes 12.34. Because value is an int, any
    			// value at or below 0 gives data below 0.009 and shows the "< 0.01" text, while 1
    			// already gives 0.01.
    			float data = (float)(value) / 100;
    			
    			Cursor cursor = mMainCursor;

    			// Finds the grid row with the same address and endpoint to show its name. If none
    			// matches, postion stays 0 and the first row's name is used.
    			int postion = 0;
    			for(int i = 0; i < cursor.getCount(); i++){
    				cursor.moveToPosition(i);
    				if(cursor.getString(2).equals(strAddress) && cursor.getInt(3) == endPoint){
    					postion = cursor.getPosition();
    					break;
    				}
    			}    			
    			
    			cursor.moveToPosition(postion);
    			String name = cursor.getString(4);
    			if(name == null || name.equals("")){
    				name = getString(R.string.str_device_name_null);
    			}  			
    		    
    			Toast toast = null;
    			if(data < 0.009){
    				toast = Toast.makeText(getActivity(), getString(R.string.str_total_result) + "\n" + name + "---" + getString(R.string.str_quantity_count) + " < 0.01" + " " + getString(R.string.str_sheshidu), 1);				
    			} else {
    				toast = Toast.makeText(getActivity(), getString(R.string.str_total_result) + "\n" + name + "---" + getString(R.string.str_quantity_count) + "  " + data + " " + getString(R.string.str_sheshidu), 1);
    			}			
    			toast.setGravity(Gravity.BOTTOM, 0, 0);  		 
    			LinearLayout toastView = (LinearLayout) toast.getView();  			    
    			// The launcher icon is inserted at index 0 of the toast's layout, so it appears
    			// before the text.
    			ImageView imageCodeProject = new ImageView(getActivity());  
    			imageCodeProject.setImageResource(R.drawable.ic_launcher);  
    			if(toastView != null) { // a text toast has no view of its own on current Android
    				toastView.addView(imageCodeProject, 0);
    			}
    			toast.show();
    	    }
    	    // Cleared for every non-empty payload, whether or not the preference allowed a toast,
    	    // so one tap yields at most one toast.
    	    showPowerTag = false;
		}
	}
	
	/**
	 * Opens SwitchSetting for the row. handlemoveSet and handleLedSet follow the same pattern with
	 * another target activity; handleLedSet also passes columns 9 to 11 as level, hue and sat.
	 */
	private void handleSet(int position){
		Cursor cursor = mMainCursor;
		cursor.moveToPosition(position);
		String address =  cursor.getString(2);
		int endpoint = cursor.getInt(3);
		String titlename = cursor.getString(4);
		
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.putExtra("address", address);
    	intent.putExtra("endpoint",endpoint);
    	intent.putExtra("titlename",titlename);

    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.setClassName(getActivity(), SwitchSetting.class.getName());
    	getActivity().startActivity(intent);
    }
	
	private void handlemoveSet(int position){
		Cursor cursor = mMainCursor;
		cursor.moveToPosition(position);
		String address =  cursor.getString(2);
		int endpoint = cursor.getInt(3);
		String titlename = cursor.getString(4);
		
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.putExtra("address", address);
    	intent.putExtra("endpoint",endpoint);
    	intent.putExtra("titlename",titlename);

    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.setClassName(getActivity(), SwitchMoveSetting.class.getName());
    	getActivity().startActivity(intent);
    }
	
	
	private void handleLedSet(int position){
		Cursor cursor = mMainCursor;
		cursor.moveToPosition(position);
		String address =  cursor.getString(2);
		int endpoint = cursor.getInt(3);
		String titlename = cursor.getString(4);
		
		// These three values let the LED screen start from the values stored for the device.
		int level = cursor.getInt(9);
		int hue = cursor.getInt(10);
		int sat = cursor.getInt(11);
		
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.putExtra("address", address);
    	intent.putExtra("endpoint",endpoint);
    	intent.putExtra("titlename",titlename);
    	intent.putExtra("level", level);
    	intent.putExtra("hue", hue);
    	intent.putExtra("sat", sat);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.setClassName(getActivity(), SwitchLedSettingActivity.class.getName());
    	getActivity().startActivity(intent);
    }

	//同步数据
	public void deviceInformationSynchrodata(){
		// Full sync with a progress dialog. The 5-second timeout only dismisses the dialog; the
		// list reloads when the type 3 result arrives.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_switch_prompt));
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
			@Override
			public void runTask() {
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}, 5 * 1000L);
		mProgressDialog.show();
		
		// switch_table is emptied before the request so the rows the service reports fill it from
		// scratch. Until then, any reload shows an empty grid.
		mDataBase.delete("switch_table", null, null);
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(2);

		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
		byte[] buffer = SwitchProtocolEncode.encodeDeviceSynchrodata(settingPreference);
		data.setDataBuffer(buffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		
		getActivity().startService(intent);		
	}
	
	//手动刷新数据
	public void deviceRefreshSynchrodata(){
		// Sends the same request as deviceInformationSynchrodata but shows no dialog; during a
		// pull-down, the fallback timer takes the dialog's place.
		mDataBase.delete("switch_table", null, null);
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(2);

		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
		byte[] buffer = SwitchProtocolEncode.encodeDeviceSynchrodata(settingPreference);
		data.setDataBuffer(buffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		
		getActivity().startService(intent);	
	}
	
	private void executeItemClick(long id, View view, int position){
		int type = 0;
    	String address = "";
    	int endpoint = 0; 
    	int online = 0;
    	int state = 0;
    	int data = 0;
    	String name = "";
    	
		// Looks the row up by _ID. If no row matches, online stays 0 and the user sees the offline
		// prompt instead of a request being sent.
		String selection = BaseColumns._ID + "=" + id;
    	Cursor cursor = mDataBase.query("switch_table", null, selection, null, null, null, null);
    	while(cursor.moveToNext()){
    		type = cursor.getInt(1);
    		address = cursor.getString(2);
    		endpoint = cursor.getInt(3); 
    		online = cursor.getInt(7); 
    		state = cursor.getInt(8); 
    		data = cursor.getInt(9); 
    		name = cursor.getString(4);
    	}
    	cursor.close();
    	
    	//若设备不在线不能设置
		if(online == 0){
			CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_device_unline, getActivity());
			return;
		}
    	
    	//不同的设备处理不同
    	switch (type) {
	     	case 1:
	     	case 257:{ //可调节的灯
	     		modifyAdjustableParam(address, endpoint, state, data);
	     		break;
	     	}
	     	case 2:
	     	case 81:{ //电量
	     		// A state of exactly 1 also sets showPowerTag, so the type 26 result that follows
	     		// is shown as a toast.
	     		if(state == 1){
	     			showPowerTag = true;
	     		}
	     		// Any positive state counts as on and sends 0; zero or a negative state sends 1.
	     		if(state > 0){
	     			setSwitchStauts(address, endpoint, 0);
	     		} else{
	     			setSwitchStauts(address, endpoint, 1);
	     		}
	     		break;
	     	}
	     	case 9: //单火线控制器
	     	case 10:
	     	case 258:{ //LED
	     		if(state > 0){
	     			setSwitchStauts(address, endpoint, 0);
	     		} else{
	     			setSwitchStauts(address, endpoint, 1);
	     		}
	     		break;
	     	}
	     	case 515:{ //窗帘
	     		modifyCurtainParam(address, endpoint, state, name, data);
	     		break;
	     	}
	     	case 513:{ //电视幕布
	     		modifyScreenParam(address, endpoint, state, name);
	     		break;
	     	}
	     	default:{
	     		break;
	     	}
    	}	
	}
	
	private void modifyCurtainParam(final String address, final int endpoint, int state, String name, int progress) {		
		// Stored in cpopupWindow so later type 58 broadcasts can update it. The progress query is
		// sent before the popup shows, and its answer arrives asynchronously.
		cpopupWindow = new CurtainPopupWindow(getActivity());
		cpopupWindow.create(name, state, progress, new CurtainPopupWindow.OnSetParamListener() {
			@Override
			public void setParam(int type, int data) {
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
								
				SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
				NetworkServiceRequestData rquestData = new NetworkServiceRequestData();		
				
				byte[] buffer = null;
				
				// Popup type 0 sends a plain status as request 3, and type 1 sends a progress
				// value as request 96; data is passed through unchanged.
				if(type == 0) {
					rquestData.setRequestType(3);
					buffer = SwitchProtocolEncode.encodeSetStatus(settingPreference, address, endpoint, data);
				}
				
				if(type == 1) {
					rquestData.setRequestType(96);
					buffer = SwitchProtocolEncode.encodeSettingCurtainProgress(settingPreference, address, endpoint, data);
				}		
				
				rquestData.setDataBuffer(buffer);
		
				Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
				Bundle bundle = new Bundle();
				bundle.putSerializable("request_data", rquestData);
				intent.putExtras(bundle);				
				getActivity().startService(intent);
			}
		});	
		queryCurtainProgress(address, endpoint);
		cpopupWindow.show();		
	}
	
	public void handleSetCurtainProgrees(int progress){
		if(cpopupWindow != null) {
			cpopupWindow.setProgress(progress);
		}
	}
	
	public void queryCurtainProgress(String address, int endpoint){
    	SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
		NetworkServiceRequestData rquestData = new NetworkServiceRequestData();		
		
		//查询窗帘进度
    	rquestData.setRequestType(97);
		byte[] buffer = SwitchProtocolEncode.encodeQueryCurtainProgress(settingPreference, address, endpoint);
		System.out.println(CommonUtil.bytesToHexString(buffer));
		rquestData.setDataBuffer(buffer);

		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", rquestData);
		intent.putExtras(bundle);
		
		getActivity().startService(intent);		
	}
	
	private void modifyScreenParam(final String address, final int endpoint,int state, String name) {		
		ScreenPopupWindow popupWindow = new ScreenPopupWindow(getActivity());
		// The popup's type is not checked here; data always goes out as a status with request type
		// 3.
		popupWindow.createScreen(name, state, new ScreenPopupWindow.OnSetParamListener() {
			@Override
			public void setParam(int type, int data) {
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				
				SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
				NetworkServiceRequestData rquestData = new NetworkServiceRequestData();		
				
				rquestData.setRequestType(3);
				byte[] buffer = SwitchProtocolEncode.encodeSetStatus(settingPreference, address, endpoint, data);
				rquestData.setDataBuffer(buffer);

				Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
				Bundle bundle = new Bundle();
				bundle.putSerializable("request_data", rquestData);
				intent.putExtras(bundle);
			
				getActivity().startService(intent);
			}
		});	
		popupWindow.show();		
	}
	
	private void modifyAdjustableParam(final String address, final int endpoint, int state, int level) {		
		LevelPopupWindow popupWindow = new LevelPopupWindow(getActivity());
		popupWindow.create(R.id.id_switch_layout, state, level, new LevelPopupWindow.OnSetParamListener() {
			@Override
			public void setParam(int type, int data) {
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				
				SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
				NetworkServiceRequestData rquestData = new NetworkServiceRequestData();		
				
				// Type 0 is an on/off change sent as request 3. Any other type sends data as a
				// level with request 5, with 0 as the last encoder argument.
				if(type == 0) {
					rquestData.setRequestType(3);
					byte[] buffer = SwitchProtocolEncode.encodeSetStatus(settingPreference, address, endpoint, data);
					rquestData.setDataBuffer(buffer);
				} else {
					rquestData.setRequestType(5);
					byte[] buffer = SwitchProtocolEncode.encodeSetLevel(settingPreference, address, endpoint, data, 0);
					rquestData.setDataBuffer(buffer);
				}

				Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
				Bundle bundle = new Bundle();
				bundle.putSerializable("request_data", rquestData);
				intent.putExtras(bundle);
			
				getActivity().startService(intent);
			}
		});	
		popupWindow.show();		
	}
	
	private void setSwitchStauts(final String address, final int endpoint, int status){
		
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_switch_status_prompt));
		// On the 5-second timeout, the status is read back with a type 4 request. A type 5 result
		// then reloads the grid and dismisses the dialog.
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
			@Override
			public void runTask() {
				handleSetSwitchStatusResult(address, endpoint);
				
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}, 5 * 1000L);
		mProgressDialog.show();
		
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(3);
		byte[] buffer = SwitchProtocolEncode.encodeSetStatus(settingPreference, address, endpoint, status);
		data.setDataBuffer(buffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);				
		getActivity().startService(intent);
	}	
	
	private void deviceRename(final String address, final int endpoint, byte[] name){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.str_network_service_rename_device_prompt));
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
			@Override
			public void runTask() {
				// On timeout, the rename reuses the status read-back for this address and
				// endpoint.
				handleSetSwitchStatusResult(address, endpoint);				
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}, 5 * 1000L);
		mProgressDialog.show();
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(11);
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
		byte[] buffer = SwitchProtocolEncode.encodeRenameDevice(settingPreference, address, endpoint, name);
		data.setDataBuffer(buffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start"); 
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);				
		getActivity().startService(intent);
		
	    // Runs right after the rename request starts. It replaces mProgressDialog with its own
	    // sync dialog, and a camera query follows.
	    deviceInformationSynchrodata();
		
		getCameradevicedata();
	}
	
	//获取摄像头信息
	public void getCameradevicedata(){
		// Sent with no dialog and no timeout, using request type 40.
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(40);
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
		byte[] buffer = SwitchProtocolEncode.encodeGetRemoteCamera(settingPreference);
		data.setDataBuffer(buffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start"); 
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);				
		getActivity().startService(intent);
	}
	
	private void handleConnectResult(String result){
		if(result != null && result.equalsIgnoreCase("error")){
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_connect, getActivity());
		}
	}
	
	//同步更新结果
	private void handleDeviceInformationSynchrodataResult(String result){
		// Any sync result ends a pull-down refresh: the fallback timer is cancelled, taps are
		// re-enabled and the spinner stops. On "error" the grid keeps its current cursor;
		// otherwise it is queried again. The result must be non-null.
		if(myTimer != null) {
			myTimer.cancel();
			myTimer=null;
		}
		
		mGridView.setOnItemClickListener(mGridItemListener);
		
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		if(result.equalsIgnoreCase("error")){
			mGridView.onRefreshComplete();
		} else {				
			mGridView.onRefreshComplete();
			
			Cursor newCursor = mDataBaseHelper.getSwitchCursor(mDataBase);
				
				mSwitchGridAdapter.changeCursor(newCursor);
				if (mMainCursor != null) {
					mMainCursor.close();
		  	}
		  	
			mMainCursor = newCursor;
		}
	}
	
	//设置开关状态结果
	private void handleSetSwitchStatusResult(String address, int endpoint){
		
		// Reads the status back after a set or a rename, waiting one second before starting the
		// service.
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(4);
		byte[] buffer = SwitchProtocolEncode.encodeGetStatus(settingPreference, address, endpoint);
		data.setDataBuffer(buffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);				
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		getActivity().startService(intent);
	}	
	
	//读取开关状态结果
	private void handleGetSwitchStatusResult(String result){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		// Only "ok" reloads the grid; any other text just dismisses the dialog. The result must be
		// non-null.
		if(result.equalsIgnoreCase("ok")){
			Cursor newCursor = mDataBaseHelper.getSwitchCursor(mDataBase);
  	   
			mSwitchGridAdapter.changeCursor(newCursor);
	  	   
			if (mMainCursor != null) {
				mMainCursor.close();
			}
	  	   
			mMainCursor = newCursor;
		}
	}
	
	//设置LED灯亮度
	private void handleSetLedLevelResult(byte[] result){
		//解析该数据包头
		byte[] buf = new byte[2];
		// The payload must hold at least three bytes: two address bytes, hex-encoded into the
		// string form the encoder takes, and one endpoint byte. The level is then read back with
		// request 6.
		buf[0] = result[0];
		buf[1] = result[1];
		String address = CommonUtil.bytesToHexString(buf);
				
		int endpoint = CommonUtil.byteToInt(result[2]);
		
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(6);
		byte[] buffer = SwitchProtocolEncode.encodeGetLevel(settingPreference, address, endpoint);
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}
	
	//读取LED灯亮度结果
	private void handleGetLedLevelResult(String result){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		// Same rule as the status result: only "ok" queries the grid again.
		if(result.equalsIgnoreCase("ok")){
			Cursor newCursor = mDataBaseHelper.getSwitchCursor(mDataBase);
				
			mSwitchGridAdapter.changeCursor(newCursor);
		 	   
			if (mMainCursor != null) {
				mMainCursor.close();
			}
		  	   
			mMainCursor = newCursor;
		}
	}
	
	//删除设备结果
	private void handleDelDeviceResult(String result){		
		setDelayTimer();
		
		// The result text is not inspected. Either way, switch_table is emptied and a request 2
		// sync is sent, and its type 3 result reloads the grid.
		mDataBase.delete("switch_table", null, null);
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(2);

		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
		byte[] buffer = SwitchProtocolEncode.encodeDeviceSynchrodata(settingPreference);
		data.setDataBuffer(buffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		
		getActivity().startService(intent);
	}
	
	//重命名设备结果
	private void handleRenameDeviceResult(String result){
		setDelayTimer();
		
		// Performs the same resync as after a delete; the result text is likewise ignored.
		mDataBase.delete("switch_table", null, null);
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(2);

		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());
		byte[] buffer = SwitchProtocolEncode.encodeDeviceSynchrodata(settingPreference);
		data.setDataBuffer(buffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		
		getActivity().startService(intent);
	}
	
	//网络中断提示
	private void handleNetworkDisconnect(){
    	if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
    	
    	// Stops the spinner and dismisses any dialog before showing the disconnect prompt.
    	mGridView.onRefreshComplete();
    	
    	CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_network_disconnect, getActivity());
	}
}
