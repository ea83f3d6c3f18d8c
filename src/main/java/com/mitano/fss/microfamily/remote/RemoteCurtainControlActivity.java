/*
 * Shows the stored remote devices in a grid and lets the user open, rename or delete them. The
 * grid adapter and the click handlers share one database cursor by row position. That cursor is
 * swapped on each resume and after each successful sync. Rename and delete build a protocol
 * buffer, wrap it in a serializable request and start the network service with an intent, and the
 * answer comes back as a broadcast to the inner receiver. Delete and rename answers clear
 * switch_table and request a full sync, and the sync answer closes the progress dialog and reloads
 * the grid, so one progress dialog spans the whole chain.
 */
package com.mitano.fss.microfamily.remote;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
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
import com.belnolio.dialog.BelnolioAlertDialog;

import java.util.List;

public class RemoteCurtainControlActivity extends SherlockFragmentActivity {
	private RemoteGridAdapter mRemoteGridAdapter = null;
	
	private GridView mGridView = null;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null; 
	/**
	 * Cursor behind both the adapter and the click handlers, which move it to the clicked position
	 * and read columns by index; an old cursor is closed only after its replacement has been
	 * handed to the adapter.
	 */
	private Cursor mMainCursor = null;
	
	/**
	 * At most one progress dialog exists; each new request dismisses the old one first, and it
	 * stays up until a sync answer arrives or the activity pauses.
	 */
	private CustomProgressDialog mProgressDialog = null;
	
	/**
	 * Null means no receiver is registered; onResume and onPause test it so registration and
	 * unregistration each happen once per resume and pause.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	
	private List<RemoteHead> mListdata = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_select_curtain_layout);
        mDataBaseHelper = new DataBaseHelper(this);
        // One database handle is opened here and kept for the activity's life; onDestroy closes
        // it.
        mDataBase = mDataBaseHelper.getDatabase();
        
        mGridView = (GridView) findViewById(R.id.id_remote_grid_view);
        mMainCursor = mDataBaseHelper.getRemoteCursor(mDataBase);
        mRemoteGridAdapter = new RemoteGridAdapter(this, mMainCursor);
        mGridView.setAdapter(mRemoteGridAdapter);
        mGridView.setOnItemClickListener(mGridItemListener);
        mGridView.setOnItemLongClickListener(mGridLongItemListener);
        
        TitleActivity title = new TitleActivity(this);
        title.initBackTitle();
        title.setTitleName(R.string.str_remote_control_curtain);
        
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	/* 更新数据库内容 */
    	Cursor cursor = mDataBaseHelper.getRemoteCursor(mDataBase);
        mRemoteGridAdapter.changeCursor(cursor);
        // The old cursor is closed only after the adapter holds the new one, so the grid never
        // reads a closed cursor; on the first resume this closes the cursor opened in onCreate.
        if(mMainCursor != null) {
        	mMainCursor.close();
        }
        mMainCursor = cursor;
        
        if(mNetworkReceiver == null) {
        	mNetworkReceiver = new NetworkServiceReceiver();
	        IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			// Only senders holding this permission can deliver to the receiver; since it is
			// unregistered in onPause, answers broadcast while the activity is paused are not
			// received here.
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
        }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// A request still in flight then finishes without visible progress, and its answer is not
    	// seen by this screen.
    	if(mProgressDialog != null) {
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
    	if (mMainCursor != null) {
    		mMainCursor.close();
    		mMainCursor = null;
    	}
    	
    	// Closed after the cursor, which reads from this database.
    	if (mDataBase != null) {
    		mDataBase.close();
    	}
    }
    
    private AdapterView.OnItemClickListener mGridItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Columns are read by index: 1 type, 2 address, 3 endpoint, 7 online flag, 8 status.
			Cursor cursor = mMainCursor;
			cursor.moveToPosition(position);
			String address = cursor.getString(2);
			int endpoint = cursor.getInt(3);
			int mtype = cursor.getInt(1);
			int status = cursor.getInt(8);
			int online = cursor.getInt(7);
			// Any positive online value counts as reachable; 0 or below shows the offline prompt
			// instead of opening the control screen.
			if(online > 0) {
				excuteDevice(mtype, status, address, endpoint);
			} else {
				CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_device_unline, 
						RemoteCurtainControlActivity.this);
			}
		}
    };
    
    
    private void excuteDevice(int mtype, int status, String addr, int endpoint) {
    	// setClassName makes this an explicit intent, so it opens RemoteControlDeviceActivity
    	// whatever the action is; the four extras identify and describe the clicked device.
    	Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intent.putExtra("address", addr);
		intent.putExtra("endpoint", endpoint);
		intent.putExtra("mtype", mtype);
		intent.putExtra("status", status);
		intent.setClassName(RemoteCurtainControlActivity.this, RemoteControlDeviceActivity.class.getName()); 
		startActivity(intent);
    }
    
    

    
    private AdapterView.OnItemLongClickListener mGridLongItemListener = new AdapterView.OnItemLongClickListener() {

    	@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position is copied to a final so the dialog listener can pass it on later; the
			// handlers re-position the cursor themselves because it may have moved by then.
			final int item = position;
			Cursor cursor = mMainCursor;
			cursor.moveToPosition(position);
			final String mtName = cursor.getString(4);
			int mtype = cursor.getInt(1);
			// Only rows of type 6 get the menu; for any other type the long press is still
			// consumed and nothing happens.
			if(mtype == 6) {
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(RemoteCurtainControlActivity.this);
			    builder.setTitle(mtName);
			    builder.setItems(R.array.switch_context_menu, new DialogInterface.OnClickListener() {
			        @Override
					public void onClick(DialogInterface dlg, int index) {
			            // Index 0 leads to rename, 1 to delete; any other index is ignored.
			            switch(index) {
			                case 0:
			                	handleModify(item);
		                        break;
			                case 1:
			                	handleDelete(item);
			                    break;
			                default:
			                    break;
			            }// switch
			        }// onClick
			    });
			    builder.show();
			}
			// Returning true consumes the long press, so the grid does not also fire the item
			// click for it.
			return true;
		}
    };
    
    
    
    private void handleModify(int item) {
    	Cursor cursor = mMainCursor;
		// Address and endpoint are read now and captured as finals, so the rename targets this row
		// even if the cursor is moved or swapped before OK is pressed.
		cursor.moveToPosition(item);
		String mtName = cursor.getString(4);
		final String address = cursor.getString(2);
		final int endpoint = cursor.getInt(3);
		
		final EditText inputServer = new EditText(this);
		inputServer.setGravity(Gravity.TOP);
		inputServer.setText(mtName);
		// Caret is placed after the current name so typing appends to it.
		inputServer.setSelection(mtName.length());
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(R.color.alertex_dlg_edit_text_color));
		inputServer.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);

		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.str_switch_modify_title));
		builder.setIcon(null);
		builder.setView(inputServer);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		        String inputName = inputServer.getText().toString().trim();
		        dialog.dismiss();
		        // Encoded before the length check; the bytes are sent only if the check passes.
		        byte[] utf8 = CommonUtil.stringToUtf8Bytes(inputName);
		        
		        // Each character outside 0x00-0xFF becomes three asterisks, so the length below
		        // counts such a character as 3 and any other as 1: seven Chinese characters give
		        // 21 and pass, eight give 24 and are rejected, and a 21-letter ASCII name passes.
		        String regExp = "[^\\x00-\\xff]";   
		        String tmp = inputName.replaceAll(regExp, "***");   
		        int strLength = tmp.length(); 
		        // The limit is inclusive, and an empty name after trimming has length 0 and is
		        // also sent.
		        if(strLength <= 21) {
		        	deviceRename(address, endpoint, utf8);
		        } else {
		        	Toast.makeText(getApplicationContext(), getString(R.string.str_name_too_long), Toast.LENGTH_SHORT).show();
		        }
		    }
		});
		builder.show();
    }
    
    
    private void handleDelete(int item) {
    	Cursor cursor = mMainCursor;
		cursor.moveToPosition(item);
		String mtName = cursor.getString(4);
		final String address = cursor.getString(2);
		final int endpoint = cursor.getInt(3);
		// The IEEE address is read only here; rename encodes just address and endpoint.
		final String ieeeAddr = cursor.getString(5);
		
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.str_profiles_menu_del) + "“" + mtName + "”?");
		builder.setMessage(null);
		builder.setIcon(null);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		    	// Replace any earlier dialog so only one is ever shown.
		    	if(mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				
		    	mProgressDialog = CustomProgressDialog.createDialog(RemoteCurtainControlActivity.this);
				mProgressDialog.setTitle(R.string.str_network_service_title);
				mProgressDialog.setMessage(getString(R.string.str_network_service_del_device_prompt));
				mProgressDialog.show();
				
				NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		    	requestData.setRequestType(10);
		    	Context mContext = RemoteCurtainControlActivity.this;
		    	SettingPreference settingPreference = SettingPreference.getInstance(mContext); 
				// The encoded buffer travels inside the serialized request under the key
				// request_data; the outcome returns asynchronously through NetworkServiceReceiver,
				// not from startService.
				byte[] buffer = SwitchProtocolEncode.encodeDelDevice(settingPreference, address, endpoint, ieeeAddr);
				requestData.setDataBuffer(buffer);
		    	Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
				Bundle bundle = new Bundle();
				bundle.putSerializable("request_data", requestData);
				intent.putExtras(bundle);
				startService(intent);
		    }
		});
		builder.show();
    }
    
    private void deviceRename(String address, int endpoint, byte[] utf8Buffer) {
    	if(mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
    	// Shown before starting the service and kept until the sync answer dismisses it.
    	mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setTitle(R.string.str_network_service_title);
		mProgressDialog.setMessage(getString(R.string.str_network_service_rename_device_prompt));
		mProgressDialog.show();
		
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
    	requestData.setRequestType(11);
    	SettingPreference settingPreference = SettingPreference.getInstance(this); 
		byte[] buffer = SwitchProtocolEncode.encodeRenameDevice(settingPreference, address, endpoint, utf8Buffer);
		requestData.setDataBuffer(buffer);
    	Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
		
    }
    
    
    private void handleDelDeviceResult(String result) {
    	// Every row of switch_table is removed, not just the affected device, and the table is
    	// refilled by the sync request below; the result string is not inspected and the progress
    	// dialog stays up meanwhile.
    	mDataBase.delete("switch_table", null, null);
    	
    	NetworkServiceRequestData requestData = new NetworkServiceRequestData();
    	requestData.setRequestType(2);
    	Context mContext = RemoteCurtainControlActivity.this;
    	SettingPreference settingPreference = SettingPreference.getInstance(mContext); 
		byte[] buffer = SwitchProtocolEncode.encodeDeviceSynchrodata(settingPreference);
		requestData.setDataBuffer(buffer);
    	Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
    }
    
    private void handleRenameDeviceResult(String result) {
    	// Same steps as after a delete: the table is cleared and refilled by a full sync, so the
    	// new name appears in the grid only after the sync answer.
    	mDataBase.delete("switch_table", null, null);
    	
    	NetworkServiceRequestData requestData = new NetworkServiceRequestData();
    	requestData.setRequestType(2);
    	Context mContext = RemoteCurtainControlActivity.this;
    	SettingPreference settingPreference = SettingPreference.getInstance(mContext); 
		byte[] buffer = SwitchProtocolEncode.encodeDeviceSynchrodata(settingPreference);
		requestData.setDataBuffer(buffer);
    	Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
    }
    
    private void handleDeviceInformationSynchrodataResult(String result) {
    	// The dialog is dismissed whatever the result, ending the chain started by a delete or
    	// rename.
    	if(mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
    	// On "error", compared ignoring case, the grid keeps its current cursor and is not
    	// requeried.
    	if(!result.equalsIgnoreCase("error")) {
    		/* 更新数据库内容 */
        	Cursor cursor = mDataBaseHelper.getRemoteCursor(mDataBase);
            mRemoteGridAdapter.changeCursor(cursor);
            if(mMainCursor != null) {
            	mMainCursor.close();
            }
    		mMainCursor = cursor;
    	} 
    }
    
    
    private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is checked again here although the filter registered in onResume admits
			// only this action.
			if(action.equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData respondData = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
				int respond_type = respondData.getRespondType();
				// Type 3 is routed to the sync handler, 11 to the delete handler and 12 to the
				// rename handler; other types are ignored by this screen.
				switch(respond_type) {
				case 3:
					handleDeviceInformationSynchrodataResult(respondData.getDataStringBuffer());
					break;
				case 11:
					handleDelDeviceResult(respondData.getDataStringBuffer());
					break;
				case 12:
					handleRenameDeviceResult(respondData.getDataStringBuffer());
					break;
				default:
					break;
				}
			}
		}
    	
    }
    
    private class deleteCurtainThread extends Thread {
    	
    	@Override
    	public void run() {
    		if (mListdata.size() > 0) {
    			for(int i = 0; i < mListdata.size(); i++) {
    				boolean isDelete = true;
    				while(isDelete) {
    					
    				}
    			}
    		}
    	}
    }
}
