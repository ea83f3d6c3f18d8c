/*
 * Shows the security devices stored in the local database as a pull-to-refresh grid, and drives
 * them through requests to a network service and, for rows of type 1025, through the native camera
 * SDK. Every server request is built the same way: a NetworkServiceRequestData gets a type and an
 * encoded buffer, is put in an Intent, and is passed to startService. Replies come back as
 * broadcasts, caught by NetworkServiceReceiver while the fragment is resumed, and most of them
 * re-query the database and swap the adapter's cursor. Camera actions run in two steps: the row's
 * values are stored in fields, connect is set, and the device is opened with DeviceSDK; the status
 * callback later finishes the action on the handler's thread. mMainCursor, mDataBase,
 * mProgressDialog and the static userid are shared by all these paths, so each path dismisses any
 * earlier dialog before showing its own and closes the old cursor only after the adapter holds the
 * new one.
 */
package com.mitano.fss.microfamily.security;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.camera.nativecaller.DeviceSDK;
import com.mitano.fss.microfamily.camera.player.BridgeService;
import com.mitano.fss.microfamily.camera.player.CameraWifiSetting;
import com.mitano.fss.microfamily.camera.player.DevicePlayActivity;
import com.mitano.fss.microfamily.camera.player.DeviceStatusListener;
import com.mitano.fss.microfamily.camera.player.SettingsListener;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.MyTimer;
import com.mitano.fss.microfamily.common.MyTimer.MyTimerTaskListener;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belnolio.dialog.BelnolioAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so BridgeService, registered in onStart, can deliver camera
 * connection statuses and parameter-set results; both are filtered against the static userid
 * before they reach a Handler.
 */
public class SecurityFragment extends Fragment implements DeviceStatusListener, SettingsListener
{

	// ////////////////////////////////////////////////////////////////////////
	// 声明
	// ////////////////////////////////////////////////////////////////////////
	private static final int OPEN_CAMERA_SECYRUTY = 1;

	private static final int UPDATE_CAMERA_NAME = 2;

	private static final int UPDATE_CAMERA_ACCOUNT = 3;

	// ////////////////////////////////////////////////////////////////////////
	// 全局变量
	// ////////////////////////////////////////////////////////////////////////

	public static long userid;

	/**
	 * Last parameter type reported by callBack_setParam for the current userid; mHandler compares
	 * it only when the result is 1.
	 */
	private int backType;

	// 定义主页面Cursor。
	private Cursor mMainCursor = null;

	// 定义数据库操作类对象。
	private DataBaseHelper mDataBaseHelper = null;

	// 定义数据库实例。
	private SQLiteDatabase mDataBase = null;

	// 定义实例适配器对象。
	private SecurityGridAdapter mSecurityGridAdapter = null;

	// 定义GridView列表。
	private PullToRefreshGridView mGridView = null;

	// 定义Fragment广播接收器对象。
	private NetworkServiceReceiver mNetworkReceiver = null;

	// 定义等待对话框。
	private CustomProgressDialog mProgressDialog = null;
    
	
	/**
	 * Name, Account, Sin and Pwd carry the camera row being renamed or deleted from the moment the
	 * user confirms until the later SDK callback, which has no access to the cursor row.
	 * deviceCamearaRename, handleCameraDelete and saveErrorDeleteCamera read them, so they must be
	 * assigned before those methods are called.
	 */
	private String Name = "";
	private String Account = "";
	private String Sin = "";
	private String Pwd = "";
	/**
	 * Pending camera action that handler runs when the device reports status 100. The values are 0
	 * for none, 1 to open the player (executeItemClick), 2 to push the new name (handleModify) and
	 * 3 to reset the account after a delete (handleDelete). It is set back to 0 once an action
	 * completes or fails; under 3 it stays set across status 100, so later statuses still see the
	 * delete in progress.
	 */
	private int connect = 0;
	
	/**
	 * Fetched in onStart and read by the pull-down listener to decide whether the network is
	 * available before starting a sync.
	 */
	private SettingPreference mSettingPreference=null;

	// 定义定时器。
    private MyTimer myTimer=null; 
	// ////////////////////////////////////////////////////////////////////////
	// 重写函数
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only inflates the layout. Grid lookup and adapter wiring wait until onStart because they go
	 * through getActivity().findViewById, which needs this view already attached to the activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.security_layout, container, false);
		return contentView;
	}

	/**
	 * Rebuilds the database connection, cursor, adapter and listeners on every start. A cursor
	 * left from an earlier start is closed together with its database first, so repeated
	 * start/stop cycles do not keep stale connections open. It also registers this fragment with
	 * BridgeService for device statuses and settings results.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		
		mSettingPreference=SettingPreference.getInstance(getActivity());
		
		// 获取数据库实例。
		if (mMainCursor != null)
		{
			mMainCursor.close();
			mDataBase.close();
		}
		mDataBaseHelper = new DataBaseHelper(getActivity());
		mDataBase = mDataBaseHelper.getDatabase();

		// 获取Grid列表控件。
		mGridView = (PullToRefreshGridView) getActivity().findViewById(R.id.id_security_grid_view);

		// 打开主页面数据的Cursor。
		mMainCursor = mDataBaseHelper.getSecurityCursor(mDataBase);

		// 初始化适配器。
		mSecurityGridAdapter = new SecurityGridAdapter(getActivity(), mMainCursor);

		// 为主页面设置适配器。
		mGridView.setAdapter(mSecurityGridAdapter);

		// 设置Grid点击事件监听器。
		mGridView.getRefreshableView().setOnItemLongClickListener(mGridLongItemListener);

		// 设置Grid点击事件监听器。
		mGridView.setOnItemClickListener(mGridItemListener);

		// 设置点击刷新事件监听器。
		mGridView.setOnRefreshListener(new OnRefreshListener2<GridView>()
		{
			// Pull-down starts a full re-sync. A timer left from an earlier pull is cancelled
			// first. When the network flag is set, a new 10000 ms timer ends the refresh animation
			// if no sync reply has arrived; handleDeviceInformationSynchrodataResult cancels the
			// same timer when the reply comes first. With no network the spinner stops at once.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				if (myTimer!=null) 
				{
					myTimer.cancel();
					myTimer=null;
				}
				// Raised on every pull, whether or not the network flag is set.
				ControlActivity.errorRelogin = true;
				// 判断网络状态。
		    	boolean tag = mSettingPreference.getPreferenceNetwork();
				if (tag)
		    	{
				    // 刷新处理。
			    	deviceRefreshSynchrodata();
					myTimer=new MyTimer();
					myTimer.schedule(new MyTimerTaskListener() 
		    		{
						public void runTask() 
						{
							// The timer cancels and clears itself so that a later pull or sync
							// reply does not act on a finished timer; the null check covers a
							// reply that already cleared it.
							if(myTimer!=null)
							{
								myTimer.cancel();
								myTimer=null;
							}
							mGridView.onRefreshComplete();
						}
					}, 10000);
		    	}
		    	else
		    	{
		    		mGridView.onRefreshComplete();
		    	}
			}

			// Pull-up loads nothing; it only ends the refresh gesture.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				mGridView.onRefreshComplete();
			}
		});
		
		BridgeService.setDeviceStatusListener(this);
		BridgeService.setSettingsListener(this);
		
	}

	/**
	 * Re-queries on every resume so changes made while paused appear. The new cursor goes into the
	 * adapter before the old one is closed, so the grid is never bound to a closed cursor. The
	 * receiver is registered only when none is held, and with the NETWORK_SERVICE_RESPONSE
	 * permission, so only broadcasters holding that permission reach it.
	 */
	@Override
	public void onResume()
	{
		
		super.onResume();

		// 获取主页面Cursor。
		Cursor cursor = mDataBaseHelper.getSecurityCursor(mDataBase);

		// 变更Cursor。
		mSecurityGridAdapter.changeCursor(cursor);

		// 关闭重复打开的cursor。
		if (mMainCursor != null)
		{
			mMainCursor.close();
		}

		// 保存cursor。
		mMainCursor = cursor;

		// 判断接收器为空。
		if (mNetworkReceiver == null)
		{
			// 创建对象。
			mNetworkReceiver = new NetworkServiceReceiver();

			// 创建intent推送过滤器。
			IntentFilter filter = new IntentFilter();

			// 添加要过滤的Action。
			filter.addAction("android.intent.action.network_service_response");

			// 注册Fragment广播接收器。
			getActivity().registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}

	}

	/**
	 * Dismisses any waiting dialog and unregisters the receiver. Replies that arrive while paused
	 * are not handled here; their rows are picked up by the re-query in the next onResume. Nulling
	 * the field lets onResume register a fresh receiver.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		// 关闭等待对话框。
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		// 注销广播接收器。
		if (mNetworkReceiver != null)
		{
			getActivity().unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	/**
	 * Closes the last cursor and the database opened in onStart. The database is closed only when
	 * a cursor exists, which onStart always leaves set.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// 关闭连接数据库操作。
		if (mMainCursor != null)
		{
			mMainCursor.close();
			mDataBase.close();
			mMainCursor = null;
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// 成员函数
	// ////////////////////////////////////////////////////////////////////////

	// 实现GridView的单击事件。
	private void executeItemClick(int position)
	{
		// 获得Cursor的当前指针位置。
		Cursor cursor = mMainCursor;

		// 移动到指定位置。
		cursor.moveToPosition(position);

		// Reads the row at position from mMainCursor by column index: 1 type, 2 address, 3
		// endpoint, 7 online, 8 state, 9 pwd, 10 sin, 11 account, 16 security. The position comes
		// from the grid, so this relies on mMainCursor being the cursor the adapter currently
		// shows.
		String address = cursor.getString(2);
		int endpoint = cursor.getInt(3);
		
		int online = cursor.getInt(7);
		int state = cursor.getInt(8);
		int security = cursor.getInt(16);
		
		int type = cursor.getInt(1);
		
		String account = cursor.getString(11);
		final String pwd = cursor.getString(9);
		final String sin = cursor.getString(10);

		// Type 1025 rows are opened through DeviceSDK with the row's account, pwd and sin. A
		// userid of 0 or less means createDevice failed, and nothing is shown. Otherwise connect=1
		// makes handler start DevicePlayActivity once the device reports status 100.
		if(type==1025)
		{
			userid = DeviceSDK.createDevice(account, pwd, "", 0, sin, 1);
			if (userid>0)
			{
				if (mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				mProgressDialog = CustomProgressDialog.createDialog(getActivity());
				mProgressDialog.setMessage(getString(R.string.str_network_service_get_switch_prompt));
				mProgressDialog.show();
				
				connect = 1;
				
				DeviceSDK.openDevice(userid);
			}
		}
		else
		{
			// 判断安防设备在线状态。
			if (online == 0)
			{
				// 弹出网络断开提示框。
				CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_device_unline, getActivity());
			}
			else
			{
				// 判断安防状态。
				if (security > 0)
				{
					// If either security or state is above 0, the sensor is set to 0; otherwise it
					// is set to 1. Example: security 0 and state 2 sends 0, while security 0 and
					// state 0 sends 1. Offline rows (online 0) get only the prompt above.
					setSwitchStauts(address, endpoint, 0);
				}
				else if (state > 0)
				{
					setSwitchStauts(address, endpoint, 0);
				}
				else
				{
					setSwitchStauts(address, endpoint, 1);
				}
	
				// Sent right after the change so the status reply refreshes the grid. It replaces
				// the dialog that setSwitchStauts just showed with one carrying the same message.
				QuerySwitchStauts(address, endpoint);
			}
		}
	}
	
	// 设备信息同步函数。
	public void deviceInformationSynchrodata()
	{

		// Same request chain as deviceRefreshSynchrodata, but under a waiting dialog that
		// dismisses itself after 5000 ms. It empties switch_table before asking the server for the
		// device list (request type 2).
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_switch_prompt));
		mProgressDialog.setDismissDelayTime(5000);
		mProgressDialog.show();

		// 清空数据表。
		mDataBase.delete("switch_table", null, null);

		// 创建网络服务请求模型。
		NetworkServiceRequestData data = new NetworkServiceRequestData();

		// 设置请求类型。
		data.setRequestType(2);

		// 创建个人设置管理对象。
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());

		// 获取请求缓冲。
		byte[] buffer = SwitchProtocolEncode.encodeDeviceSynchrodata(settingPreference);

		// 设置请求缓冲。
		data.setDataBuffer(buffer);

		// 启动网络服务。
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		
		intent.putExtras(bundle);
		getActivity().startService(intent);
		
		getCameraThread th = new getCameraThread();
		th.start();

	}
	
	// 设备刷新同步数据函数。
		
	protected void deviceRefreshSynchrodata()
	{

		// 清空数据表。
		mDataBase.delete("switch_table", null, null);

		// 创建网络服务请求模型。
		NetworkServiceRequestData data = new NetworkServiceRequestData();

		// 设置请求类型。
		data.setRequestType(2);

		// 创建个人设置管理对象。
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());

		// 获取请求缓冲。
		byte[] buffer = SwitchProtocolEncode.encodeDeviceSynchrodata(settingPreference);

		// 设置请求缓冲。
		data.setDataBuffer(buffer);

		// 启动网络服务。
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		
		intent.putExtras(bundle);
		getActivity().startService(intent);
		
		// The camera list is requested separately: getCameraThread sends request type 40 one
		// second after the sync request has been started.
		getCameraThread th = new getCameraThread();
		th.start();

	}

/**
 * Sends request type 40 with the buffer from encodeGetRemoteCamera. It runs on the getCameraThread
 * worker rather than the main thread, and it touches no views.
 */
public void getCameradevicedata()
{
	
	// 创建网络服务请求模型。
			NetworkServiceRequestData data = new NetworkServiceRequestData();

			// 设置请求类型。
			data.setRequestType(40);

			// 创建个人设置管理对象。
			SettingPreference settingPreference = SettingPreference.getInstance(getActivity());

			// 获取请求缓冲。
			byte[] buffer = SwitchProtocolEncode.encodeGetRemoteCamera(settingPreference);

			// 设置请求缓冲。
			data.setDataBuffer(buffer);

			// 启动网络服务。
			Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("request_data", data);
			
			intent.putExtras(bundle);
			getActivity().startService(intent);
}

	// 实现GridView的长按事件。
	private OnItemLongClickListener mGridLongItemListener = new OnItemLongClickListener()
	{
		// Long press opens a menu titled with the row's name (column 4). Type 1025 rows use
		// security_camera_menu, where index 0 opens the Wi-Fi screen and indexes 1 and 2 modify
		// and delete. Other rows use security_context_menu, where modify and delete are indexes 0
		// and 1. These indexes must match the item order in the array resources.
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
		{
			// 获得Cursor的当前指针位置。
			Cursor cursor = mMainCursor;
            
			// 移动到指定位置。
			cursor.moveToPosition(position);
		
			// 获取设备名称。
			String name = cursor.getString(4);
			
			final String account = cursor.getString(11);
			final String pwd = cursor.getString(9);
			final int type = cursor.getInt(1);
			final String sin = cursor.getString(10);
			
			if(type==1025)
			{
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(getActivity());
				builder.setTitle(name);
				builder.setItems(R.array.security_camera_menu, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case 0:
								openWifiSetting(sin,account,pwd);
								break;
							case 1:
								handleModify(position);
								break;
							case 2:
								handleDelete(position);
								break;
							default:
								break;
						}
					}
				});
				builder.show();
				
			}
			else
			{
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(getActivity());
				builder.setTitle(name);
				builder.setItems(R.array.security_context_menu, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
						case 0:
							handleModify(position);
							break;
						case 1:
							handleDelete(position);
							break;
						default:
							break;
						}
					}
				});
				builder.show();
			}
			// Returning true consumes the long press, so the click listener does not also fire for
			// the same touch.
			return true;
		}
	};

	// 实现GridView的单击事件。
	private OnItemClickListener mGridItemListener = new OnItemClickListener()
	{
		// A single tap acts only on rows of type 263 or 1025; taps on any other type are ignored.
		// executeItemClick re-reads the same row.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{   
			// 获得Cursor的当前指针位置。
			Cursor cursor = mMainCursor;

			// 移动到指定位置。
			cursor.moveToPosition(position);
		    
			int type = cursor.getInt(1);
			if(type==263||type==1025)
			{
			   executeItemClick(position);
		    }
		}
	};

	// 处理摄像头参数设置回调。
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		// Created at field initialisation with no Looper argument, so both handlers run messages
		// on the thread that built the fragment. Here, any settings result other than 1 closes the
		// waiting dialog and shows the device-offline prompt.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case OPEN_CAMERA_SECYRUTY:

					if (msg.arg1 == 1)
					{
						if (backType == 9986)
						{
							
						}
						
					}
					else
					{
						// 关闭等待对话框。
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_device_unline, getActivity());
					}

					break;
			}
		}
	};
	
	/**
	 * Processes camera statuses forwarded by receiveDeviceStatus, with the status in arg1; a
	 * status of 0 is ignored. Status 100 finishes the action chosen by connect. Statuses 101, 10,
	 * 9, 5 and 1 close the dialog, release the device with destoryDevice and show an error; under
	 * connect 3 they first record the camera through saveErrorDeleteCamera. Status 11 releases the
	 * device and, under connect 3, reports the delete and re-syncs.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(msg.what==0&&msg.arg1!=0)
			{
				if (msg.arg1==100)
				{
					if(connect==1)
					{
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						
						connect = 0;
						
						Intent intent = new Intent (getActivity(),DevicePlayActivity.class);
						startActivity(intent);
					}
					// These are sequential ifs, not else-ifs. The first two branches reset connect
					// to 0 before the next check, so only one branch runs per message.
					if(connect==2)
					{
						connect = 0;
					   // 变更摄像头名字。
					   updateCameraName(Name);
					}
					// connect stays 3 here, so a later failure status or status 11 still treats
					// the exchange as a delete.
					if(connect==3)
					{
					   // 设置摄像头账号。
					   setCameraAccount();
					}
				}
				else if (msg.arg1==101)
				{
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					if(connect==3)
					{
					     connect = 0;
					     // 保存错误摄像头。
                         saveErrorDeleteCamera();
					}
					DeviceSDK.destoryDevice(userid);
					Toast.makeText(getActivity(), R.string.str_connect_camera_is_error, Toast.LENGTH_SHORT).show();
				}
				else if (msg.arg1==10)
				{
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					if(connect==3)
					{
					     connect = 0;
					     // 保存错误摄像头。
                         saveErrorDeleteCamera();
					}
					DeviceSDK.destoryDevice(userid);
					Toast.makeText(getActivity(), R.string.str_connect_camera_time_out, Toast.LENGTH_SHORT).show();
				}
				else if (msg.arg1==9)
				{
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					if(connect==3)
					{
					     connect = 0;
					     // 保存错误摄像头。
                         saveErrorDeleteCamera();
					}
					CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_device_unline, getActivity());
					DeviceSDK.destoryDevice(userid);
				}
				else if (msg.arg1==5)
				{
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					if(connect==3)
					{
					     connect = 0;
					     // 保存错误摄像头。
                         saveErrorDeleteCamera();
					}
					DeviceSDK.destoryDevice(userid);
					Toast.makeText(getActivity(), R.string.str_connect_camera_in_vain_id, Toast.LENGTH_SHORT).show();
				}
				else if (msg.arg1==11)
				{
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					DeviceSDK.destoryDevice(userid);
					if(connect==3)
					{
						connect = 0;
					 
					    // This is the only place a camera delete ends in success; the re-sync then
					    // reloads both devices and cameras.
					    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
					    deviceRefreshSynchrodata();
					}
					else
					{
						Toast.makeText(getActivity(), "断开连接", Toast.LENGTH_SHORT).show();
					}
				}
				else if (msg.arg1==1)
				{
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					if(connect==3)
					{
					     connect = 0;
					     // 保存错误摄像头。
                         saveErrorDeleteCamera();
					}
					DeviceSDK.destoryDevice(userid);
					Toast.makeText(getActivity(), "用户名密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	// 设置安防传感器状态函数。
	private void setSwitchStauts(String address, int endpoint, int status)
	{

		// Sends request type 31, built by encodeChangeSensor from the address, the endpoint and
		// the new status (0 or 1 from executeItemClick), under a dialog that closes itself after
		// 5000 ms.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_switch_status_prompt));
		mProgressDialog.setDismissDelayTime(5000);
		mProgressDialog.show();

		// 创建个人设置管理对象。
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());

		// 创建网络服务请求模型。
		NetworkServiceRequestData data = new NetworkServiceRequestData();

		// 设置请求类型。
		data.setRequestType(31);

		// 获取请求缓冲。
		byte[] buffer = SwitchProtocolEncode.encodeChangeSensor(settingPreference, address, endpoint, status);

		// 设置请求缓冲。
		data.setDataBuffer(buffer);

		// 启动网络服务。
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}

	// 获取开关状态函数。
	private void QuerySwitchStauts(String address, int endpoint)
	{

		// Sends request type 27, built by encodeSwitchLock for the same address and endpoint, and
		// replaces the previous dialog with another one that closes itself after 5000 ms.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_switch_status_prompt));
		mProgressDialog.setDismissDelayTime(5000);
		mProgressDialog.show();

		// 创建个人设置管理对象。
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());

		// 创建网络服务请求模型。
		NetworkServiceRequestData data = new NetworkServiceRequestData();

		// 设置请求类型。
		data.setRequestType(27);

		// 获取请求缓冲。
		byte[] buffer = SwitchProtocolEncode.encodeSwitchLock(settingPreference, address, endpoint);

		// 设置请求缓冲。
		data.setDataBuffer(buffer);

		// 启动网络服务。
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}

	// 变更状态处理函数。
	private void handleGetSensorResult(String result)
	{

		// Re-queries only when the reply string equals "ok", ignoring case. Any other text leaves
		// the grid unchanged and leaves the dialog open.
		if (result.equalsIgnoreCase("ok"))
		{
			// 获得主页面Cursor。
			final Cursor cursor = mDataBaseHelper.getSecurityCursor(mDataBase);

			// 变更Cursor。
			mSecurityGridAdapter.changeCursor(cursor);

			// 关闭重复打开的cursor。
			if (mMainCursor != null)
			{
				mMainCursor.close();
			}

			// 保存cursor。
			mMainCursor = cursor;
		}
	
	}

	// 处理获取开关状态请求结果。
	private void handleGetSwitchStatusResult(byte[] buffer)
	{

		// 关闭等待对话框。
		if (mProgressDialog != null)
		{
			// Closes the dialog and re-reads the rows from the database, whatever the reply buffer
			// holds.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		// 获取主页面Cursor。
		Cursor cursor = mDataBaseHelper.getSecurityCursor(mDataBase);

		// 变更Cursor。
		mSecurityGridAdapter.changeCursor(cursor);

		// 关闭重复打开的cursor。
		if (mMainCursor != null)
		{
			mMainCursor.close();
		}

		// 保存cursor。
		mMainCursor = cursor;
	}

	// 处理设备信息同步请求结果。
	private void handleDeviceInformationSynchrodataResult(String result)
	{

		// Ends the pull-down state in every case: the fallback timer is cancelled, the dialog is
		// closed and the refresh animation stops. Any reply other than "error" (compared ignoring
		// case) also releases the SDK device held in userid and reloads the grid. The receiver
		// routes both response type 3 and response type 31 here.
		if (myTimer!=null) 
		{
			myTimer.cancel();
			myTimer=null;
		}
		// 关闭等待对话框。
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mGridView.onRefreshComplete();

		if (!result.equalsIgnoreCase("error"))
		{
			DeviceSDK.destoryDevice(userid);
			// 获取主页面Cursor。
			Cursor cursor = mDataBaseHelper.getSecurityCursor(mDataBase);

			// 变更Cursor。
			mSecurityGridAdapter.changeCursor(cursor);

			// 关闭重复打开的cursor。
			if (mMainCursor != null)
			{
				mMainCursor.close();
			}

			// 保存cursor。
			mMainCursor = cursor;

		}

	}

	// 处理删除设备请求结果。
	private void handleDelDeviceResult(String result)
	{

		// 清空数据表。
		mDataBase.delete("switch_table", null, null);

		// 创建网络服务请求模型。
		NetworkServiceRequestData data = new NetworkServiceRequestData();

		// 设置请求类型。
		data.setRequestType(2);

		// 创建个人设置管理对象。
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());

		// 获取请求缓冲。
		byte[] buffer = SwitchProtocolEncode.encodeDeviceSynchrodata(settingPreference);

		// 设置请求缓冲。
		data.setDataBuffer(buffer);

		// 启动网络服务。
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		
		// The delete result is not inspected; any delete response starts a full re-sync, cameras
		// included, since the table emptied above held them too.
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		
		intent.putExtras(bundle);
		getActivity().startService(intent);
		// Starting getCameraThread directly means the camera request follows the sync request one
		// second later, as it does in deviceRefreshSynchrodata.
		new getCameraThread().start();
	}

	// 处理上下文菜单修改事件。
	private void handleModify(int position)
	{
		// 获得Cursor的当前指针位置。
		Cursor cursor = mMainCursor;

		// 移动到指定位置。
		cursor.moveToPosition(position);
		
		// Reads name (4), address (2), endpoint (3), type (1), pwd (9), sin (10) and account (11)
		// from the row. It then shows a rename box seeded with the current name and places the
		// text cursor at its end; a null name puts the text cursor at 0.
		final String name = cursor.getString(4);
		final String address = cursor.getString(2);
		final int endpoint = cursor.getInt(3);
		final int type = cursor.getInt(1);
		final String pwd = cursor.getString(9);
		final String sin = cursor.getString(10);
		final String account =  cursor.getString(11);

		// 创建输入文本框。
		final EditText inputServer = new EditText(getActivity());
		inputServer.setGravity(Gravity.TOP);
		inputServer.setText(name);
		inputServer.setSelection(name == null ? 0 : name.length());
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(R.color.alertex_dlg_edit_text_color)); 
		inputServer.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);

		// 构建重命名对话框。
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.str_switch_modify_title));
		builder.setIcon(null);
		builder.setView(inputServer);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok), new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String inputName = inputServer.getText().toString().trim();
				dialog.dismiss();  
				
				// Each character outside 0x00–0xff counts as three, and the total must be 21 or
				// less. Example: a name of seven CJK characters becomes 21 asterisks and is
				// accepted; eight become 24 and are rejected; 21 ASCII characters pass unchanged.
				String str = inputName.replaceAll("[^\\x00-\\xff]", "***");  
				int llen = str.length();
				
				if (llen<=21)
				{
					// For type 1025 the new name goes both to the server (deviceCamearaRename,
					// request 38) and to the camera itself. The fields are set first because
					// deviceCamearaRename reads them. connect=2 makes handler call
					// updateCameraName once the opened device reports status 100.
					if(type==1025)
					{
						Name = inputName;
						Sin = sin;
						Account = account;
						Pwd = pwd;
						deviceCamearaRename();
						userid = DeviceSDK.createDevice(account, pwd, "", 0, sin, 1);
						if (userid>0)
						{
							
							connect = 2;

				            DeviceSDK.openDevice(userid);
							
						}
						
					}
					else
					{
					    deviceRename(address,endpoint,inputName);
					}
				}
				else
				{
					Toast.makeText(getActivity(), getString(R.string.str_name_too_long), Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.show();
	}
	/**
	 * Sends request type 11 with the row's address and endpoint and the new name as UTF-8 bytes
	 * from CommonUtil, under a dialog that closes itself after 5000 ms.
	 */
	private void deviceRename(String address,int endpoint,String name)
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.str_network_service_rename_device_prompt));
		mProgressDialog.setDismissDelayTime(5000);
		mProgressDialog.show();

		// 创建网络服务请求模型。
		NetworkServiceRequestData data = new NetworkServiceRequestData();

		// The name goes into the buffer as bytes, so the encoder receives the UTF-8 form rather
		// than a Java string.
		byte[] bName=CommonUtil.stringToUtf8Bytes(name);
		
		// 设置请求类型。
		data.setRequestType(11);

		// 创建个人设置管理对象。
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());

		// 获取请求缓冲。
		byte[] buffer = SwitchProtocolEncode.encodeRenameDevice(settingPreference, address,endpoint, bName);

		// 设置请求缓冲。
		data.setDataBuffer(buffer);

		// 启动网络服务。
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}
	/**
	 * Takes no arguments and reads Sin, Name, Pwd and Account from the fields, so callers must
	 * assign them beforehand. It sends request type 38 under a dialog that closes itself after
	 * 5000 ms.
	 */
	private void deviceCamearaRename()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.str_network_service_rename_device_prompt));
		mProgressDialog.setDismissDelayTime(5000);
		mProgressDialog.show();

		// 创建网络服务请求模型。
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		
		// 设置请求类型。
		data.setRequestType(38);

		// 创建个人设置管理对象。
		SettingPreference settingPreference = SettingPreference.getInstance(getActivity());

		// 获取请求缓冲。
		byte[] buffer = SwitchProtocolEncode.encodeUpdateRemoteCamera(settingPreference, Sin, Name, Pwd, Account);
		

		// 设置请求缓冲。
		data.setDataBuffer(buffer);

		// 启动网络服务。
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}
   
     // 设置摄像头名字。
		private void updateCameraName(String name)
		{
			// Sends {"alias": name} to the SDK device opened under userid. A result reported
			// through callBack_setParam for that userid is then handled by mHandler.
			JSONObject obj=new JSONObject();
			try 
			{
				obj.put("alias", name);
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			DeviceSDK.setDeviceParam(userid, 0x2702, obj.toString());
		}
		// 设置摄像头账号。
		private void setCameraAccount()
		{
			// Writes the account parameter to the device under userid, with user3 set to "admin"
			// and every other user and password field empty. handler calls it after a delete has
			// opened the camera (connect 3).
			JSONObject obj=new JSONObject();
			try 
			{
				obj.put("pwd1","");
				obj.put("pwd2","");
				obj.put("pwd3","");
				obj.put("user1","");
				obj.put("user2","");
				obj.put("user3","admin");
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			DeviceSDK.setDeviceParam(userid, 0x2002, obj.toString());
		}
		// 处理删除摄像头。
		private void handleCameraDelete()
		{
			// 创建网络服务请求模型。
			NetworkServiceRequestData data = new NetworkServiceRequestData();
			
			// 删除该摄像头的本地记录。
			final DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
			// Uses its own helper and database instead of mDataBase, and closes that database
			// right after deleting the rows whose data2 equals Sin. Sin must already hold this
			// camera's value. It then sends request type 39 for the same Sin.
			final SQLiteDatabase dataBase = dataBaseHelper.getDatabase();
			
	        String where = "data2" + "=?";
			dataBase.delete("switch_table", where, new String[] { String.valueOf(Sin) });
			dataBase.close();

			// 设置请求类型。
			data.setRequestType(39);

			// 创建个人设置管理对象。
			SettingPreference settingPreference = SettingPreference.getInstance(getActivity());

			// 获取请求缓冲。
			byte[] buffer = SwitchProtocolEncode.encodeDeleteRemoteCamera(settingPreference, Sin);
			

			// 设置请求缓冲。
			data.setDataBuffer(buffer);

			// 启动网络服务。
			Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("request_data", data);
			
			intent.putExtras(bundle);
			getActivity().startService(intent);
		
		}
		// 处理上下文菜单删除事件。
		private void handleDelete(int position)
		{
			// 获得Cursor的当前指针位置。
			Cursor cursor = mMainCursor;

			// 移动到指定位置。
			cursor.moveToPosition(position);

			// Columns read: address 2, endpoint 3, ieee 5, sin 10, type 1, account 11, pwd 9, name
			// 4. They are captured as finals because the confirm listener runs later, when
			// mMainCursor may have moved to another row or been replaced.
			final String address = cursor.getString(2);
			final int endpoint = cursor.getInt(3);
			final String ieee = cursor.getString(5);
			final String sin = cursor.getString(10);
			
			final int type = cursor.getInt(1);
		   
			final String account = cursor.getString(11);
			final String pwd = cursor.getString(9);

			final String name = cursor.getString(4);

			// 构建删除确认对话框。
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.str_profiles_menu_del) + "“" + name + "”?");
			builder.setMessage(null);
			builder.setIcon(null);
			builder.setNegativeButton(getString(android.R.string.cancel), null);
			builder.setPositiveButton(getString(android.R.string.ok), new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}

					mProgressDialog = CustomProgressDialog.createDialog(getActivity());
					mProgressDialog.setMessage(getString(R.string.str_network_service_del_device_prompt));
					mProgressDialog.setDismissDelayTime(5000);
					mProgressDialog.show();

					// 创建网络服务请求模型。
					NetworkServiceRequestData data = new NetworkServiceRequestData();
					
					// On the camera path the fields are set first for handleCameraDelete and
					// saveErrorDeleteCamera. The local row and the server record are removed at
					// once; then the camera is opened with connect=3 and recorded in
					// error_camera_table. If createDevice returns 0 or less, only the delete has
					// happened and nothing is recorded.
					if(type==1025)
					{
						Sin = sin;
						Account = account;
						Pwd = pwd;
						handleCameraDelete();
						
						userid = DeviceSDK.createDevice(account, pwd, "", 0, sin, 1);
						if (userid>0)
						{
							connect = 3;
							
				            DeviceSDK.openDevice(userid);
				            
				            saveErrorDeleteCamera();
						}
					}
					else
					{

					// 设置请求类型。
						data.setRequestType(10);

						// 创建个人设置管理对象。
						SettingPreference settingPreference = SettingPreference.getInstance(getActivity());

						// 获取请求缓冲。
						byte[] buffer = SwitchProtocolEncode.encodeDelDevice(settingPreference, address, endpoint, ieee);

						// 设置请求缓冲。
						data.setDataBuffer(buffer);

						// 启动网络服务。
						Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
						
						// Other devices are deleted on the server only, with request type 10
						// carrying address, endpoint and ieee. The local table is rebuilt when a
						// type 11 response reaches handleDelDeviceResult.
						Bundle bundle = new Bundle();
						bundle.putSerializable("request_data", data);
						
						intent.putExtras(bundle);
						getActivity().startService(intent);
					}
				}
			});
			builder.show();
		}

	// 弹出网络断开提示框。
	private void handleNetworkDisconnect()
	{

		// 关闭等待对话框。
		if (mProgressDialog != null)
		{
			// Response type 40 lands here. The waiting dialog and the refresh animation are
			// stopped before the disconnect prompt is shown.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		// 停止刷新事件。
		mGridView.onRefreshComplete();

		CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_network_disconnect, getActivity());
	}

	// 关闭等待对话框。
	private void handleCloseDialog()
	{
		// 关闭等待对话框。
		if (mProgressDialog != null)
		{
			// Response type 37 only clears the dialog and the refresh state; the grid is not
			// re-queried.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mGridView.onRefreshComplete();
	}
	
	/**
	 * Starts CameraWifiSetting with the row's sin, account and pwd under the extra keys "sin",
	 * "account" and "pwd"; the receiving screen must read those same keys.
	 */
	private void openWifiSetting(String sin,String account,String pwd)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName((Context)this.getActivity(), CameraWifiSetting.class.getName());
        intent.putExtra("sin", sin);
        intent.putExtra("account", account);
        intent.putExtra("pwd", pwd);
        getActivity().startActivity(intent);
	}
	// ///////////////////////////////////////////////////////////////////////////////////
	// 内部类
	// ///////////////////////////////////////////////////////////////////////////////////

	// 延时一秒后获取远程摄像头列表。
	private class getCameraThread extends Thread
	{
		/**
		 * Waits 1000 ms so the camera request goes out after the sync request; an interrupt only
		 * cuts the wait short. The getActivity() check skips the request if the fragment was
		 * detached in the meantime, because getCameradevicedata needs the activity to start the
		 * service.
		 */
		public void run()
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			if (getActivity() != null)
			{
				getCameradevicedata();
			}
		}
	 }
	
	// 实现安防模块广播接收器。
	private class NetworkServiceReceiver extends BroadcastReceiver
	{
		/**
		 * Handles only the network_service_response action. Response types missing from the switch
		 * are ignored, and types 3 and 31 both go through the sync-result handler, which ends any
		 * pull-down refresh.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response"))
			{
				// 获取传递过来的数据包。
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");

				// 获取一般数据类型。
				int type = data.getRespondType();

				switch (type)
				{
					case 3:
						handleDeviceInformationSynchrodataResult(data.getDataStringBuffer());
						break;
					case 5:
						handleSecurityStatus(data.getDataStringBuffer());
						break;

					// 删除设备设置。
					case 11:
						handleDelDeviceResult(data.getDataStringBuffer());
						break;
					case 31:
						handleDeviceInformationSynchrodataResult(data.getDataStringBuffer());
						break;
					// 获取开关状态。
					case 24:
						handleGetSwitchStatusResult(data.getDataByteBuffer());
						break;
					// 获取传感器状态。
					case 22:
						handleGetSensorResult(data.getDataStringBuffer());
						break;
					// 获取传感器警报日志。
					case 23:
						handleAlarmLogDataResult(data.getDataStringBuffer());
						break;
					case 37:
						handleCloseDialog();
						break;
					// 网络断开。
					case 40:
						handleNetworkDisconnect();
						break;
				}
			}
		}
	}
	
	/**
	 * Reloads the grid and shows a toast with the reply text followed by str_switch_menu_police.
	 * As in the other reload paths, the new cursor is handed to the adapter before the old one is
	 * closed.
	 */
	private void handleAlarmLogDataResult(String result){

		final Cursor cursor = mDataBaseHelper.getSecurityCursor(mDataBase);
		
		// 变更Cursor。
		mSecurityGridAdapter.changeCursor(cursor);

		Toast.makeText(getActivity(), result + getString(R.string.str_switch_menu_police), Toast.LENGTH_SHORT).show();
		
		// 关闭重复打开的cursor。
		if (mMainCursor != null)
		{
			mMainCursor.close();
		}

		// 保存cursor。
		mMainCursor = cursor;

	}
	
	/**
	 * Performs the same reload as the other result handlers, but ignores the reply text and leaves
	 * any waiting dialog open.
	 */
	private void handleSecurityStatus(String result){

		final Cursor cursor = mDataBaseHelper.getSecurityCursor(mDataBase);
		
		// 变更Cursor。
		mSecurityGridAdapter.changeCursor(cursor);

		// 关闭重复打开的cursor。
		if (mMainCursor != null)
		{
			mMainCursor.close();
		}

		// 保存cursor。
		mMainCursor = cursor;

	}

	/**
	 * Drops statuses for any other device id and posts matching ones to handler with the status as
	 * arg1, which moves the work onto the handler's thread. The parameter shadows the static
	 * field, hence the qualified name in the comparison.
	 */
	@Override
	public void receiveDeviceStatus(long userid, int status)
	{
		if (SecurityFragment.userid == userid)
		{
		  Message msg = handler.obtainMessage(0, status, 0);
		  handler.sendMessage(msg);
		}
	}
	/**
	 * The search, get-param and record-list callbacks have empty bodies here, so those events have
	 * no effect on this screen.
	 */
	@Override
	public void CallBack_SearchDevice(String Deviceinfo) 
	{
		
	}
	@Override
	public void callBack_getParam(long UserID, long nType, String param) 
	{
		
	}
	/**
	 * Stores nType in backType, narrowed from long to int, and posts nResult as arg1 to mHandler,
	 * again only for the current userid.
	 */
	@Override
	public void callBack_setParam(long UserID, long nType, int nResult) 
	{
		if(UserID==userid)
		{
			backType = (int) nType;
			Message msg = mHandler.obtainMessage(OPEN_CAMERA_SECYRUTY, nResult, 0);
			mHandler.sendMessage(msg);
		}
	}
	@Override
	public void recordFileList(long UserID, int filecount, String fname,
			String strDate, int size) 
	{
		
	}
	
	// 保存错误摄像头。
	public void saveErrorDeleteCamera()
	{
		// Upserts the current Sin, Account and Pwd into error_camera_table through its own
		// database, which is closed at the end. The loop keeps column 0 of the last matching row,
		// so when several rows share one sn only the last is updated; with no match, id stays -1
		// and a new row is inserted. Example: the first call for an sn inserts, and a second call
		// for the same sn updates that row.
		final DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
		final SQLiteDatabase dataBase = dataBaseHelper.getDatabase();
		
		String where = "sn" + "=?";
	    Cursor cursor = dataBase.query("error_camera_table", null, where, new String[] { String.valueOf(Sin) }, null, null, null);
	   
		long id = -1;
		
		while (cursor.moveToNext()) 
		{
			id = cursor.getInt(0);
		}
		
		cursor.close();
		
		ContentValues values = new ContentValues();
		values.put("sn", Sin);
		values.put("account", Account);
		values.put("pwd", Pwd);
		
	    if (id==-1) 
	    {
		    dataBase.insert("error_camera_table", null, values);
		}
	    else
	    {
	    	long r = dataBase.update("error_camera_table", values, "_id="+id, null);
	    }
	    
	    dataBase.close();
	}
}
