/*
 * Shows the remote-control entries stored in the local database as a pull-to-refresh grid, and
 * lets the user open, rename or delete them. Lifecycle callbacks rebuild the shared mListData from
 * the remote_control_table rows and push it into the grid adapter. Rename, delete and refresh send
 * an encoded request to the network service by intent. A broadcast receiver registered in onResume
 * turns the service's responses back into a reload of the list. A MyTimer timeout ends a
 * pull-to-refresh when no response arrives. mProgressDialog, myTimer and the database handle are
 * shared by all these paths and are reset before each reuse.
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
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import com.mitano.fss.microfamily.remote.HXDCtrl.AirActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.CustomActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.DVDActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.FansActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.PJTActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.STBActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.TVActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemoteFragment extends Fragment{
	/**
	 * Adapter built once in onStart around mListData; later reloads only call notifyDataSetChanged
	 * with the same list.
	 */
	private RemoteControlGridAdapter mRemoteGridAdapter = null;
	private PullToRefreshGridView mGridView = null;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	/**
	 * Grid contents, one RemoteHead per table row. The list is cleared and refilled in place, so
	 * the adapter keeps pointing at the same list object.
	 */
	private List<RemoteHead> mListData = null;
	/**
	 * Entry last tapped, set by handleCall; the long-press and rename paths use their own local of
	 * the same name instead.
	 */
	private RemoteHead rehead = null;
	/**
	 * Only one progress dialog is kept. Each path dismisses the old one before creating another,
	 * and onPause and the response handlers dismiss it too.
	 */
	private CustomProgressDialog mProgressDialog = null;
	/**
	 * Non-null exactly while registered; onPause unregisters it and sets it to null so the next
	 * onResume registers a fresh one.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	private SettingPreference mSettingPreference = null;
	/**
	 * Pull-to-refresh timeout, null when no refresh is pending; each path that ends a refresh
	 * cancels and clears it.
	 */
	private MyTimer myTimer = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	//view初始化
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		
		View contentView = inflater.inflate(R.layout.remote_layout, container, false);
		
		return contentView;
	}
	
	public void onStart() {
		super.onStart();
		
		// Read later by the refresh listener to decide whether to send a network request.
		mSettingPreference = SettingPreference.getInstance(getActivity());
		
		// onStart runs on every restart, so the previous database handle is closed before a new
		// one is opened.
		if (mDataBase != null) {
			mDataBase.close();
		}
		mDataBaseHelper = new DataBaseHelper(getActivity());
		mDataBase = mDataBaseHelper.getDatabase();

		// The list must be loaded before the adapter is built, because the adapter is given
		// mListData directly.
		initializetRemoteDatabase();
	    
		mGridView = (PullToRefreshGridView) getActivity().findViewById(R.id.id_remote_grid_view);
		mRemoteGridAdapter = new RemoteControlGridAdapter(getActivity(), mListData);
		mGridView.setAdapter(mRemoteGridAdapter);
		// Taps go through the pull-to-refresh wrapper's listener and long presses through the
		// inner GridView; only the tap listener is swapped to null and back during a refresh.
		mGridView.setOnItemClickListener(mGridItemListener);
		mGridView.getRefreshableView().setOnItemLongClickListener(mGridLongItemListener);
		
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// A new pull drops any earlier timeout so only one timer is pending.
				if (myTimer != null) {
					myTimer.cancel();
					myTimer = null;
				}
				
				//允许设备出错重新登陆
				ControlActivity.errorRelogin = true;

				boolean tag = mSettingPreference.getPreferenceNetwork();
        		// Taps stay disabled until a type 30 response re-enables them in
        		// handleRespondCurtain, the timeout or (without network) the end of the pull.
        		mGridView.setOnItemClickListener(null);
        		if (tag) {
        			// Clears the table and sends the fetch request; the grid keeps showing the old
        			// list until a response or the timeout reloads it.
        			deviceRefreshSynchrodata();
        			// If no type 30 response cancels the timer first, the task ends the refresh,
        			// restores taps, clears the table and reloads, so the grid shows only rows
        			// present in the table at that moment.
        			myTimer = new MyTimer();
        			myTimer.schedule(new MyTimer.MyTimerTaskListener() {
            			public void runTask() {
            				mGridView.onRefreshComplete();
            				mGridView.setOnItemClickListener(mGridItemListener);
            				mDataBase.delete("remote_control_table", null, null);
            				
            				updateDevice();
            				if (myTimer != null) {
            					myTimer.cancel();
            					myTimer = null;
            				}
            			}
            		}, 14*1000);
				} else {
					// Without network nothing is sent, so the refresh ends at once and taps are
					// re-enabled.
					mGridView.onRefreshComplete();
					mGridView.setOnItemClickListener(mGridItemListener);
				}
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull-up only completes the gesture; nothing is loaded.
				mGridView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Rebuilds mListData from the remote_control_table cursor by fixed column index: 0 record ID
	 * (also stored as _id), 1 name, 2 device type, 3 remote type, 4 address, 5 endpoint, 6 cols, 7
	 * rows, 11 to 15 data2 to data6. A null cursor leaves the list empty.
	 */
	private void initializetRemoteDatabase() {
		int mRecordID = -1;
	    int mRemoteType = -1;
		String mAddress = null;
		int Endpoint = -1;
		String mName = null;
		int mDevice = -1;
		int mDeviceId = -1;
		RemoteHead remote = null;
		
		int data2 = -1;
		int data3 = -1;
		int data4 = -1;
		int data5 = -1;
		int data6 = -1;
		int row = -1;
		int col = -1;
		int status = -1;
		
		if (mListData == null) {
			mListData = new ArrayList<RemoteHead>();
		} else {
			mListData.clear();
		}
		
		Cursor cursor = mDataBaseHelper.getRemoteControlCursor(mDataBase);
		if (cursor != null) {
			while(cursor.moveToNext()) {
				remote = new RemoteHead();
				mDevice = cursor.getInt(2);
				remote.setDevicetype(mDevice);
				
				mRecordID = cursor.getInt(0);
				remote.setmRecordID(mRecordID);
				mName = cursor.getString(1);
				remote.setName(mName);
				
				mRemoteType = cursor.getInt(3);
				remote.setType(mRemoteType);
				
				mAddress = cursor.getString(4);
				remote.setAddress(mAddress);

				col = cursor.getInt(6);
				remote.setCols(col);
				row = cursor.getInt(7);
				remote.setRows(row);
				
				Endpoint = cursor.getInt(5);
				remote.setEndpoint(Endpoint);
				
				mDeviceId = cursor.getInt(0);
				remote.set_id(mDeviceId);
				
				data2 = cursor.getInt(11);
				remote.setData2(data2);
				data3 = cursor.getInt(12);
				remote.setData3(data3);
				data4 = cursor.getInt(13);
				remote.setData4(data4);
				data5 = cursor.getInt(14);
				remote.setData5(data5);
				data6 = cursor.getInt(15);
				remote.setData6(data6);
				
				// Online status is a separate helper lookup per row, keyed by address and
				// endpoint.
				status = mDataBaseHelper.getSwitchOnlineStatus(mDataBase, remote.getAddress(), remote.getEndpoint());
				remote.setOnline(status);
				
				mListData.add(remote);
			}
			
			cursor.close();
		}
	}
	
	
	public void onResume() {
		super.onResume();
		
		// The null check keeps repeated resumes from registering twice; the permission argument
		// limits delivery to senders holding NETWORK_SERVICE_RESPONSE.
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.network_service_response");
			getActivity().registerReceiver(mNetworkReceiver, intentFilter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}

		// Reloads on every resume, so the grid reflects the table's current rows after returning
		// from another screen.
		initializetRemoteDatabase();
		mRemoteGridAdapter.notifyDataSetChanged(mListData);
	}
	
	public void onPause() {
		super.onPause();
		
		// With the timer, dialog and receiver gone, responses arriving while paused are not
		// handled; the reload in onResume picks up the table state instead.
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (mNetworkReceiver != null) {
			getActivity().unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	private AdapterView.OnItemLongClickListener mGridLongItemListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position is copied into a final so the dialog's click handler can use it.
			final int item = position;
			RemoteHead rehead = mListData.get(position);
			// An entry with record ID -1 gets no menu; returning false leaves the long press
			// unconsumed.
			if (rehead.getmRecordID() == -1) {
				return false;
			}
			
			AlertDialog.Builder Builder = new BelnolioAlertDialog.Builder(getActivity());
			Builder.setTitle(rehead.getName());
			Builder.setItems(R.array.remote_context_switchmenu, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Menu item 0 renames; any other item deletes.
					if (which == 0) {
						handleView(item);
					} else {
						handleDelete(item);
					}
				}
			});
			Builder.show();
			
			return true;
		}
	};
	
	private AdapterView.OnItemClickListener mGridItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			handleCall(position);
		}
	};
	
	private void handleCall(int position) {
		// Stored in the field. An entry with record ID -1 opens the add screen instead of a
		// control page.
		rehead = mListData.get(position);
		if (rehead.getmRecordID() == -1) {
			excuteAddRemoteDevice();
			return;
		}
		
		Intent intent;
		Bundle bundle;
		// The remote type picks the control activity. Each one gets the whole list plus the tapped
		// index, and only the 49152 page also gets address, endpoint, cols, rows and name.
		// Unlisted types do nothing.
		switch (rehead.getType()) {
		case 49152:		//空调页面
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(getActivity(), AirActivity.class.getName());
			bundle = new Bundle();
			// The cast holds because mListData is only ever created as an ArrayList, which is
			// Serializable.
			bundle.putSerializable("list", (Serializable)mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", position);

			intent.putExtra("address", rehead.getAddress());
			intent.putExtra("endpoint", rehead.getEndpoint());
			intent.putExtra("cols", rehead.getCols());
			System.out.println("rehead.getCols():"+rehead.getCols());
			intent.putExtra("rows", rehead.getRows());
			System.out.println("rehead.getRows():"+rehead.getRows());
			intent.putExtra("name", rehead.getName());
			
			getActivity().startActivity(intent);
			break;
		case 8192:		//电视页面
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(getActivity(), TVActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable)mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", position);
			getActivity().startActivity(intent);
			break;
		case 40960:		//投影仪页面
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(getActivity(), PJTActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable)mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", position);
			getActivity().startActivity(intent);
			break;
		case 16384:		//机顶盒页面
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(getActivity(), STBActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable)mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", position);
			getActivity().startActivity(intent);
			break;
		case 32768:		//风扇页面
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(getActivity(), FansActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable)mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", position);
			getActivity().startActivity(intent);
			break;
		case 24576:		//播放器页面
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(getActivity(), DVDActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable)mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", position);
			getActivity().startActivity(intent);
			break;
		case 10496:		//自定义设备
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(getActivity(), CustomActivity.class.getName());
			bundle = new Bundle();
			bundle.putSerializable("list", (Serializable)mListData);
			intent.putExtras(bundle);
			intent.putExtra("index", position);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	public void excuteAddRemoteDevice() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(getActivity(), RemoteCurtainControlActivity.class.getName());
		getActivity().startActivity(intent);
	}
	
	private void handleView(int position) {
		final int num = position;
		final RemoteHead rehead = mListData.get(position);
		String name = rehead.getName();
		
		final EditText inputServer = new EditText(getActivity());
		inputServer.setGravity(Gravity.TOP);
		inputServer.setText(name);
		// The current name is prefilled with the cursor placed at its end.
		inputServer.setSelection(name.length());
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(R.color.alertex_dlg_edit_text_color));
		inputServer.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);
		
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.str_switch_modify_title));
		builder.setIcon(null);
		builder.setView(inputServer);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString().trim();
				dialog.dismiss();
				
				// non-Latin-1 characters count as three when checking the length limit
				String instring = inputName.replaceAll("[^\\x00-\\xff]", "***");
				// Example: seven Chinese characters become 21 and pass, while eight become 24 and
				// are rejected with a toast. Plain ASCII names may have up to 21 characters.
				if (instring.length() <= 21) {
					handleModifyName(rehead, inputName);
				} else {
					Toast.makeText(getActivity(), getString(R.string.str_name_too_long), Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.show();
	}
	
	private void handleModifyName(RemoteHead rehead, String name) {
		String address = rehead.getAddress();
		int endpoint = rehead.getEndpoint();
		int devicetype = rehead.getDevicetype();
		int remotetype = rehead.getType();
		int row = rehead.getCols();
		int col = rehead.getRows();
		String strName = rehead.getName();
		
		// An unchanged name, compared after trimming, shows a toast and sends nothing.
		if (strName.equals(name)) {
			Toast.makeText(getActivity(), "名字没有变化！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_switch_prompt));
		mProgressDialog.setDismissDelayTime(5000);
		mProgressDialog.show();
		
		// Every row is deleted and the grid reloaded before the request goes out, so the grid
		// stays empty until a type 30 response reloads it from the table.
		mDataBase.delete("remote_control_table", null, null);
		updateDevice();
		
		// The request reaches the network service as a Serializable inside the intent's bundle;
		// type 35 is also used by handleUpdate and the pull refresh.
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData.setRequestType(35);
		
		SettingPreference mSettingPreference = SettingPreference.getInstance(getActivity());
		byte[] dataBuffer = SwitchProtocolEncode.encodeUpdateRemoteCurtain(mSettingPreference, address, endpoint, devicetype, remotetype, row, col, name);
		requestData.setDataBuffer(dataBuffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}
	
	//更新协议数据
	public void handleUpdate() {
		// Same flow as a rename, but with the payload from encodeGetDurtainData: show the dialog,
		// clear and reload the grid, then send type 35.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_switch_prompt));
		mProgressDialog.setDismissDelayTime(5000);
		mProgressDialog.show();
		
		mDataBase.delete("remote_control_table", null, null);
		updateDevice();
		
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData.setRequestType(35);
		
		SettingPreference mSettingPreference = SettingPreference.getInstance(getActivity());
		byte[] dataBuffer = SwitchProtocolEncode.encodeGetDurtainData(mSettingPreference);
		requestData.setDataBuffer(dataBuffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}
	
	//同步数据
	protected void deviceRefreshSynchrodata() {
		// Unlike handleUpdate, this neither reloads the grid nor shows a dialog; the pull spinner
		// and timer cover the wait instead.
		mDataBase.delete("remote_control_table", null, null);
		
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData.setRequestType(35);
		
		SettingPreference mSettingPreference = SettingPreference.getInstance(getActivity());
		byte[] dataBuffer = SwitchProtocolEncode.encodeGetDurtainData(mSettingPreference);
		requestData.setDataBuffer(dataBuffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}
	
	private void handleDelete(int position) {
		// Values are copied into finals before the dialog, so the confirm handler uses the entry
		// as it was when the menu opened.
		final RemoteHead rehead = mListData.get(position);
		final String address = rehead.getAddress();
		final int endpoint = rehead.getEndpoint();
		final int remotetype = rehead.getType();
		final int row = rehead.getRows();
		final int col = rehead.getCols();
		String name = rehead.getName();
		
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.str_profiles_menu_del) + "“" + name + "”?");
		builder.setMessage(null);
		builder.setIcon(null);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				mProgressDialog = CustomProgressDialog.createDialog(getActivity());
				mProgressDialog.setMessage(getString(R.string.str_network_service_delete_curtain_prompt));
				mProgressDialog.setDismissDelayTime(5000);
				mProgressDialog.show();
				
				// As with renames, the table is emptied and the grid reloaded before the type 36
				// request is sent.
				mDataBase.delete("remote_control_table", null, null);
				updateDevice();
				
				NetworkServiceRequestData requestData = new NetworkServiceRequestData();
				requestData.setRequestType(36);
				
				SettingPreference mSettingPreference = SettingPreference.getInstance(getActivity());
				byte[] dataBuffer = SwitchProtocolEncode.encodeDeleteRemoteCurtain(mSettingPreference, address, endpoint, remotetype, row, col);
				requestData.setDataBuffer(dataBuffer);
				
				Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
				Bundle bundle = new Bundle();
				bundle.putSerializable("request_data", requestData);
				intent.putExtras(bundle);
				getActivity().startService(intent);
			}
		});
		builder.show();
	}
	
	/**
	 * Handles a type 30 response: ends any pending refresh and its timer, restores taps, drops the
	 * dialog and reloads the grid from the table.
	 */
	public void handleRespondCurtain() {
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
		mGridView.setOnItemClickListener(mGridItemListener);
		
		mGridView.onRefreshComplete();
		
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		updateDevice();
	}
	
	/**
	 * Common reload: refills mListData from the database and hands the same list to the adapter.
	 */
	public void updateDevice() {
		initializetRemoteDatabase();
		mRemoteGridAdapter.notifyDataSetChanged(mListData);
	}
	
	//网络服务广播接收器
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {			
			// Response types: 30 reloads, 40 reports a disconnect, 37 only closes the dialog; all
			// others are ignored.
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData broadCastData = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
				
				int broadCastType = broadCastData.getRespondType();
				switch (broadCastType) {
				case 30:
					handleRespondCurtain();
					break;
				case 40:
					handleNetworkDisconnect();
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
	
	private void handleNetworkDisconnect() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Ends any pull-to-refresh in progress as well, before showing the disconnect prompt.
		mGridView.onRefreshComplete();
		
		CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_network_disconnect, getActivity());
	}
	
	/**
	 * Handles type 37: closes the dialog and ends a pull, without reloading the list.
	 */
	private void handleCloseDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mGridView.onRefreshComplete();
	}
	
}
