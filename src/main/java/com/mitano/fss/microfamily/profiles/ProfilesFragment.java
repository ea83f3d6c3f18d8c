/*
 * Shows the scenes stored in the local profiles_table in a pull-to-refresh grid and sends scene
 * requests to a network service through start-service intents. onStart opens the database, queries
 * the main cursor and wires the tap, long-press and refresh listeners. onResume registers a
 * broadcast receiver for service replies, and onPause unregisters it and cancels the refresh
 * timer. A tap sends request type 19, the long-press menu opens the rename, details or edit
 * screens or confirms a delete with request type 21, and a pull sends request type 17.
 * NetworkServiceReceiver dispatches replies by type to handlers that swap the grid's cursor, close
 * the progress dialog or end the refresh.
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
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belnolio.dialog.BelnolioAlertDialog;

/**
 * 场景
 */
public class ProfilesFragment extends Fragment {

	/**
	 * These are the extra keys under which the scene id, scene name and logo id are passed to the
	 * scene activities started from the long-press menu.
	 */
	public static final String LOGOID = "logo_id";
	
	public static final String SCENEID = "scene_id";
	
	public static final String SCENENAME = "scene_name";
	
	/** 数据库辅助 */
	private DataBaseHelper mDataBaseHelper = null;
	
	/** 数据库 */
	private SQLiteDatabase mDataBase = null;
	
	/** 适配器 */
	private ProfilesGridAdapter mProfilesGridAdapter = null;
	
	/** 表格 */
	private PullToRefreshGridView mGridView = null;
	
	/** 等待提示框 */
	private CustomProgressDialog mProgressDialog = null;

	/** 网络广播接收器 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	
	/** 设置偏好 */
	private SettingPreference mSettingPreference = null;

	/** 主要游标 */
	private Cursor mMainCursor = null;
	
	/** 定时任务处理 */
	private MyTimer myTimer = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.profiles_layout, container, false);
		return contentView;
	}

	/** 过程 */
	public void onStart() {
		super.onStart();
		
		// The preference instance is fetched here because onResume and the refresh listener both
		// read it, and onStart always runs before onResume.
		mSettingPreference = SettingPreference.getInstance(getActivity());
		
		// onStart runs again after each onStop. The cursor and database from the previous start
		// are closed before new ones replace them.
		if (mMainCursor != null) {
			mMainCursor.close();
		}
		if (mDataBase != null) {
			mDataBase.close();
		}
		mDataBaseHelper = new DataBaseHelper(getActivity());
		
		mDataBase = mDataBaseHelper.getDatabase();
		
		mMainCursor = mDataBaseHelper.getProfilesCursor(mDataBase);

		// The grid is looked up through the activity, not the fragment's own view, so it must
		// already be attached to the activity's view tree by onStart.
		mGridView = (PullToRefreshGridView) getActivity().findViewById(R.id.id_profiles_grid_view);

		mProfilesGridAdapter = new ProfilesGridAdapter(getActivity(), mMainCursor);
		mGridView.setAdapter(mProfilesGridAdapter);
		mGridView.getRefreshableView().setOnItemLongClickListener(mGridLongItemListener);
		mGridView.setOnItemClickListener(mGridItemListener);
		
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				
				// Any timer left from an earlier pull is cancelled first, so only one 14000 ms
				// timeout is pending at a time.
				if(myTimer != null)
				{
					myTimer.cancel();
					myTimer = null;
				}
				ControlActivity.errorRelogin = true;
				boolean tag = mSettingPreference.getPreferenceNetwork();
				// Item clicks stay off until a type 17 list reply reaches
				// handleGetProfilesdataResult, the timeout or (without network) the end of the pull
				// puts the listener back.
				mGridView.setOnItemClickListener(null);
				if(tag)
				{
					deviceRefreshSynchrodata();
					//定时任务，
					myTimer = new MyTimer();
					// If no list reply cancels this timer within 14000 ms, it ends the pull,
					// empties the table, binds the empty result and turns item clicks back on.
					myTimer.schedule(new MyTimer.MyTimerTaskListener() {
						
						@Override
						public void runTask() {
							mGridView.onRefreshComplete();
							
							// The grid is rebound to an empty query, so a refresh that times out
							// shows no scenes rather than the rows from before the pull.
							mDataBase.delete("profiles_table", null, null);
							Cursor newCursor = mDataBaseHelper.getProfilesCursor(mDataBase);
							mProfilesGridAdapter.changeCursor(newCursor);
							if (mMainCursor != null) {
								mMainCursor.close();
							}
							// mMainCursor must follow the adapter's cursor, because the tap and
							// menu handlers read rows by grid position from it.
							mMainCursor = newCursor;
							mProfilesGridAdapter.notifyDataSetChanged();
							mGridView.setOnItemClickListener(mGridItemListener);
							
							if (myTimer != null) {
								myTimer.cancel();
								myTimer = null;
							}
						}
					},14000);
				}else
				{
					// With the network preference off, nothing is sent. The pull ends at once and
					// clicks are restored.
					mGridView.onRefreshComplete();
					mGridView.setOnItemClickListener(mGridItemListener);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// A pull-up only ends the refresh animation and loads nothing.
				mGridView.onRefreshComplete();
			}
			
		});
	}

	/** 过程 */
	public void onResume() {
		super.onResume();

		// A stored flag asks for one list reload when the screen resumes. It is cleared right
		// after the request is sent, so the reload happens only once.
		if (mSettingPreference.getPreferenceProfileUpdate()) {
			deviceRefreshSynchrodata();
			mSettingPreference.setPreferenceProfileUpdate(false);
		}

		// The null check stops a second registration if onResume runs again without onPause. Only
		// broadcasts from senders that hold NETWORK_SERVICE_RESPONSE are delivered.
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			getActivity().registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	/** 过程 */
	public void onPause() {
		super.onPause();
		// Once the receiver is unregistered, no reply can close the dialog or end the pull. The
		// dialog and the pending timeout are dropped here for that reason.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (mNetworkReceiver != null) {
			getActivity().unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
		
		if(myTimer != null){
			myTimer.cancel();
			myTimer = null;
		}
	}

	/** 过程 */
	public void onDestroy() {
		super.onDestroy();
		// These close the cursor and database opened in the last onStart.
		if (mMainCursor != null) {
			mMainCursor.close();
		}
		if (mDataBase != null) {
			mDataBase.close();
		}
	}
	
	/** 长按 */
	private AdapterView.OnItemLongClickListener mGridLongItemListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			
			// 获取对象
			mMainCursor.moveToPosition(position);
			// The grid position matches the cursor row because the adapter is bound to
			// mMainCursor. Column 2 holds the scene name, which becomes the dialog title.
			final String sceneName = mMainCursor.getString(2);
			
			
			// 对话框
			AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(getActivity());
			// 标题
			builder.setTitle(sceneName);
			// 菜单
			builder.setItems(R.array.profiles_context_switchmenu, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// which is the index of the tapped entry in
					// R.array.profiles_context_switchmenu. Any index past 3 does nothing.
					switch (which) {
					
					// 重命名
					case 0:
						handleSetNameAndLogo(position);
						break;
					// 查看
					case 1:						
						handledetails(position);
						break;
					// 编辑
					case 2:
						handleView(position);
						break;
					// 删除
					case 3:
						handleDelete(position);
						break;
					default:
						break;
					}
				}
			});

			// 显示
			builder.show();
			
			return true;
		}
	};
	
	/** 处理设置场景名称和图标 */
	private void handleSetNameAndLogo(int position) 
	{
		// 获取对象
		mMainCursor.moveToPosition(position);
		// Columns 1, 2 and 3 hold the scene id, name and logo id. This screen is the only one of
		// the menu targets that also receives the logo id.
		String senceID = mMainCursor.getString(1);
		String senceName = mMainCursor.getString(2);
		int logoId = mMainCursor.getInt(3);
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(SCENEID, senceID);
		bundle.putString(SCENENAME, senceName);
		bundle.putInt(LOGOID, logoId);
		intent.setClassName(getActivity(),ProfilesNameAndLogoModifyActivity.class.getName());
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}
	
	
	/**
	 * Opens ProfilesDetailsActivity with only the scene id and name for the row at position.
	 */
	public void handledetails(int position) {
		// 获取对象
		mMainCursor.moveToPosition(position);
		String senceID = mMainCursor.getString(1);
		String senceName = mMainCursor.getString(2);
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(SCENEID, senceID);
		bundle.putString(SCENENAME, senceName);
		intent.setClassName(getActivity(),ProfilesDetailsActivity.class.getName());
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}
	
	/** 处理场景查看 */
	private void handleView(int position) 
	{
		// 获取对象
		mMainCursor.moveToPosition(position);
		// Passes the same two extras as handledetails, but starts ProfilesModifyViewActivity.
		String senceID = mMainCursor.getString(1);
		String senceName = mMainCursor.getString(2);
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(SCENEID, senceID);
		bundle.putString(SCENENAME, senceName);
		intent.setClassName(getActivity(),ProfilesModifyViewActivity.class.getName());
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	/** 处理删除 */
	private void handleDelete(int position) {
		// 获取对象
		mMainCursor.moveToPosition(position);
		// The id and name are captured before the dialog shows. By the time OK is pressed, a reply
		// may have moved mMainCursor or replaced it.
		final String sceneName = mMainCursor.getString(2);
		final String sceneID = mMainCursor.getString(1);
		
		// 对话框
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(getActivity());
		// 标题
		builder.setTitle(getString(R.string.str_profiles_menu_del) + "“" + sceneName + "”?");
		// 内容
		builder.setMessage(null);
		// 图标
		builder.setIcon(null);
		
		// 否定按钮
		builder.setNegativeButton(getString(android.R.string.cancel), null);

		// 肯定按钮
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Any earlier progress dialog is dismissed first, so the field never loses track
				// of one that is still showing.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				//等待提示框
				mProgressDialog = CustomProgressDialog.createDialog(getActivity());
				mProgressDialog.setMessage(getString(R.string.str_network_service_get_profiles_del_prompt));
				mProgressDialog.setDismissDelayTime(8000);
				mProgressDialog.show();
				
				NetworkServiceRequestData requestData = new NetworkServiceRequestData();
				// The delete request carries the scene id encoded with the settings. The receiver
				// passes reply type 53 to handleDelProfilesdataResult.
				requestData.setRequestType(21);
				
				SettingPreference mSettingPreference = SettingPreference.getInstance(getActivity());
				byte[] sendBuffer = SwitchProtocolEncode.encodeDelProfilesAllData(mSettingPreference, sceneID);
				requestData.setDataBuffer(sendBuffer);
				
				// Requests go to the network service as a serializable "request_data" extra on a
				// start-service intent. Replies come back as broadcasts to NetworkServiceReceiver.
				Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
				Bundle bundle = new Bundle();
				bundle.putSerializable("request_data", requestData);
				intent.putExtras(bundle);
				getActivity().startService(intent);
			}
		});

		// 显示对话框
		builder.show();
	}

	/** 网格项目监听 */
	private AdapterView.OnItemClickListener mGridItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			// A tap on any cell calls the scene at that position.
			handleCall(position);
		}
	};
	
	/** 调用场景 */
	private void handleCall(int position) {
		// 获取对象
		mMainCursor.moveToPosition(position);
		// Column 1 of the row holds the scene id that goes into the call request.
		String senceID = mMainCursor.getString(1);

		
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		//等待提示框
		mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_profiles_call_prompt));
		// The waiting dialog gets a delay of 24000 here, against 8000 for a delete. It is
		// dismissed earlier when a list, disconnect or type 37 reply arrives.
		mProgressDialog.setDismissDelayTime(24000);
		mProgressDialog.show();
		
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		// A type 19 reply runs handleCallProfilesResult, which requests the list. The list reply
		// then closes this dialog and rebinds the grid.
		requestData.setRequestType(19);
		
		SettingPreference mSettingPreference = SettingPreference.getInstance(getActivity());
		byte[] sendBuffer = SwitchProtocolEncode.encodeCallProfilesData(mSettingPreference, senceID);
		requestData.setDataBuffer(sendBuffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}

	/** 获取场景数据 */
	protected void deviceRefreshSynchrodata() {
		//清除数据库
		mDataBase.delete("profiles_table", null, null);
		// 场景列表请求
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		// The table has already been emptied above. The grid keeps its current cursor until a type
		// 17 reply or the timeout swaps in a new one.
		requestData.setRequestType(17);
		
		SettingPreference mSettingPreference = SettingPreference.getInstance(getActivity());
		// The list request is encoded from the settings alone. The call and delete requests also
		// encode a scene id.
		byte[] sendBuffer = SwitchProtocolEncode.encodeGetProfilesData(mSettingPreference);
		requestData.setDataBuffer(sendBuffer);
		
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}
	
	/** 网络消息接收广播 */
	private class NetworkServiceReceiver extends BroadcastReceiver {
		/** 过程 */
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered for this single action, and the check ignores anything
			// else that reaches it.
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				
				// The reply arrives as a serializable "broadcast_data" extra. Types 17 and 19 use
				// its string payload, type 53 uses its byte payload, and unknown types are
				// ignored.
				NetworkServiceRespondData mRespondData = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");

				int type = mRespondData.getRespondType();
				
				switch (type) {
				// 断开连接
				case 40:
					handleNetworkDisconnect();
					break;
					
				// A type 37 reply only closes the dialog and ends the pull.
				case 37:
					handleCloseDialog();
					break;
				case 17:
					handleGetProfilesdataResult(mRespondData.getDataStringBuffer());
					break;
				case 19:
					handleCallProfilesResult(mRespondData.getDataStringBuffer());
					break;
				case 53:
					handleDelProfilesdataResult(mRespondData.getDataByteBuffer());
					break;
				default:
					break;
				}
			}
		}
	}
	
	/** 调用场景的处理--过程 */
	private void handleCallProfilesResult(String resultBuffer) {
		// 场景列表请求
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		// resultBuffer is not read. Any call reply leads to a new list request, and unlike
		// deviceRefreshSynchrodata, this request does not empty the table first.
		requestData.setRequestType(17);
		SettingPreference mSettingPreference = SettingPreference.getInstance(getActivity());
		byte[] sendBuffer = SwitchProtocolEncode.encodeGetProfilesData(mSettingPreference);
		requestData.setDataBuffer(sendBuffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}

	/**
	 *  处理获取场景列表
	 */
	private void handleGetProfilesdataResult(String resultBuffer) {
		//处理下拉刷新结果，完成下拉刷新
		mGridView.onRefreshComplete();
		// Cancelling the timer here keeps the 14000 ms timeout from later emptying the table and
		// rebinding after a reply has already arrived.
		if(myTimer != null)
		{
			myTimer.cancel();
			myTimer = null;
		}
		// Clicks come back whether or not the reply reports an error.
		mGridView.setOnItemClickListener(mGridItemListener);
		
		// 关闭对话框
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// A reply equal to "error", in any letter case, leaves the grid on its current cursor
		// without a new query.
		if(!(resultBuffer.equalsIgnoreCase("error"))){
			// Otherwise the table is queried again and the new cursor goes to both the adapter and
			// mMainCursor, so position lookups stay aligned with the grid.
			Cursor newCursor = mDataBaseHelper.getProfilesCursor(mDataBase);
			mProfilesGridAdapter.changeCursor(newCursor);
			if (mMainCursor != null) {
				mMainCursor.close();
			}
			mMainCursor = newCursor;
		}
	}
	
	/** 处理删除场景结果 */
	private void handleDelProfilesdataResult(byte[] resultBuffer) {
		
		// A null or empty reply returns early and leaves the progress dialog open until something
		// else dismisses it.
		if(resultBuffer == null)
			return;
	
		if(resultBuffer.length == 0)
			return;
		System.out.println("获取删除回复------" + CommonUtil.bytesToHexString(resultBuffer));
		// The reply is read in order: two bytes of scene id, two bytes of device address, one
		// device type byte, and one result byte at index 5.
		int index = 0;

		// 场景头
		byte[] sceneIdInt = new byte[2];
		sceneIdInt[0] = resultBuffer[index++];
		sceneIdInt[1] = resultBuffer[index++];
		// The scene id is kept as the hex text of its two bytes, and the delete below matches the
		// sceneid column against that text.
		String rsSceneId = CommonUtil.bytesToHexString(sceneIdInt);
		System.out.println("场景id值---" + rsSceneId);
		
		// 设备地址
		byte[] deviceIdInt = new byte[2];
		deviceIdInt[0] = resultBuffer[index++];
		deviceIdInt[1] = resultBuffer[index++];
		// The device address and type are read only to move index forward, and their values are
		// discarded.
		CommonUtil.bytesToHexString(deviceIdInt);
		// 设备类型
		CommonUtil.byteToInt(resultBuffer[index++]);
		
		// 结果
		int deleteResult = CommonUtil.byteToInt(resultBuffer[index++]);
		
		
		// 删除成功
		if (deleteResult == 1) {
			String whereCase = "sceneid=?";
			String whereArgs[] = { rsSceneId };
			// The local row is removed at once. deviceRefreshSynchrodata then empties the whole
			// table and requests the list, and the grid is only re-queried when the list reply
			// arrives.
			mDataBase.delete("profiles_table", whereCase, whereArgs);
			//刷新删除后的游标数据
			deviceRefreshSynchrodata();
		} else {
			Toast.makeText(getActivity(), "删除场景失败！",
					Toast.LENGTH_SHORT).show();
		}

		// 关闭对话框
		if (mProgressDialog != null) {
			// The dialog is closed whether the delete succeeded or failed.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/** 处理网络断开 */
	private void handleNetworkDisconnect() {
		// This does not cancel the refresh timer or restore item clicks. A pending timeout still
		// runs later and does both.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mGridView.onRefreshComplete();
		CommonUtil.informationPrompt(R.string.str_network_error_title,R.string.str_network_error_network_disconnect,getActivity());
	}
	
	/** 处理关闭对话框 */
	private void handleCloseDialog() {
		// Used for type 37 replies. It ends the waiting UI without touching the database or the
		// cursor.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mGridView.onRefreshComplete();
	}

}
