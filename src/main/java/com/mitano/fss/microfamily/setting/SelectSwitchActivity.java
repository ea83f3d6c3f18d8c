/*
 * Shows the double-control switches stored on the device in a grid, and lets the user open, rename
 * or delete one while keeping the grid in step with the gateway. onCreate binds a cursor from
 * DataBaseHelper to SetSwitchListGridAdapter. Rename, delete and sync each wrap an encoded buffer
 * in a NetworkServiceRequestData, start the network service with it and show a progress dialog.
 * Rename and delete end by calling deviceInformationSynchrodata, which empties switch_table and
 * asks for a fresh copy. NetworkServiceReceiver exists only between onResume and onPause, and a
 * type 3 reply there swaps in a new cursor so the grid shows the refilled table.
 */
package com.mitano.fss.microfamily.setting;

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

import com.actionbarsherlock.app.SherlockActivity;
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

/**
 * 设置中双控开关列表
 * 
 */
public class SelectSwitchActivity extends SherlockActivity implements AdapterView.OnItemClickListener {
	/**
	 * The cursor the adapter currently shows; onResume and the sync handler replace the two
	 * together. Every click handler moves it to the tapped position and reads columns by index.
	 */
	private Cursor mMainCursor = null;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	private GridView mGridView = null;
	private SetSwitchListGridAdapter mSwitchGridAdapter = null;
	/**
	 * At most one progress dialog is kept: each method that shows one first dismisses the previous
	 * one and drops its reference.
	 */
	private CustomProgressDialog mProgressDialog = null;
	/**
	 * Non-null only while registered, so onResume never registers twice and onPause never
	 * unregisters a receiver that is not registered.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_switch_layout);

		// 打开开关的数据库
		mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		mGridView = (GridView) findViewById(R.id.id_set_switch_grid_view);
		// 打开开关数据库游标
		mMainCursor = mDataBaseHelper.getSwitchDoubleCursor(mDataBase);
		// 绑定适配器
		mSwitchGridAdapter = new SetSwitchListGridAdapter(this, mMainCursor);
		mGridView.setAdapter(mSwitchGridAdapter);
		mGridView.setOnItemClickListener(this);
		// Long presses open the rename/delete menu; plain taps go to onItemClick.
		mGridView.setOnItemLongClickListener(mGridLongItemListener);
		
		initTitle();
	}
	
	/**
	 * The title bar's image button starts a full resync of the switch list from the gateway.
	 */
	private void initTitle(){
		TitleActivity titleActivity = new TitleActivity(this);
		titleActivity.initBackTitle();
		titleActivity.setTitleName(R.string.str_switch_menu_double_setting);
		titleActivity.showImageBtn();
		titleActivity.getImageBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				deviceInformationSynchrodata(); // 同步设备数据
			}
		});
	}
	
	private AdapterView.OnItemLongClickListener mGridLongItemListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int item, long id) {

			// 获取设备ID号
			Cursor cursor = mMainCursor;
			// Columns are read by index: column 1 is the device ID tested below and column 4 is
			// the name used as the menu title.
			cursor.moveToPosition(item);
			// 获取用户自定义设备名称
			final String name = cursor.getString(4);
			int devId = cursor.getInt(1);
			// Only rows whose device ID equals 0x0103 get the menu; for other rows nothing is
			// shown, yet the press is still reported as handled.
			if (devId == 0x0103) {
				AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(SelectSwitchActivity.this);
				builder.setTitle(name);
				builder.setItems(R.array.double_context_switchmenu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Entry positions follow R.array.double_context_switchmenu: 0 renames, 1
						// deletes, and any other index does nothing.
						switch (which) {
						case 0: // 修改双控开关名称
							handleModify(item);
							break;
						case 1: // 删除使能在该网关上的双控开关
							handleDelete(item);
							break;
						}
					}
				});
				builder.show();
			}
			// Returning true consumes the long press, so onItemClick does not also fire for the
			// same gesture.
			return true;
		}
	};

	// 单击列表项
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Cursor cursor = mMainCursor;
		cursor.moveToPosition(position);
		/* 获取设备支持的节点 */
		int clusterID = cursor.getInt(8);
		/* 获取设备在线状态 */
		int devLineState = cursor.getInt(7);
		// Column 7 holds the online state: a value above 0 opens the control screen, while 0 or
		// less shows the offline prompt.
		if (devLineState > 0) {
			connectSwitchActivity(position);
		} else {
			CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_device_unline,
					SelectSwitchActivity.this);
		}
	}

	// 连接双控开关控制界面
	public void connectSwitchActivity(int pos) {
		Cursor cursor = mMainCursor;
		cursor.moveToPosition(pos);
		// Reads address (column 2), endpoint (3), ieee (5) and name (4) and passes them under the
		// extra keys "address", "endpoint", "iee" and "name", spelled exactly as here.
		String deviceAddress = cursor.getString(2);
		int deviceEndpoint = cursor.getInt(3);
		String ieee = cursor.getString(5);
		String deviceName = cursor.getString(4);
		// 开启双控
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("address", deviceAddress);
		intent.putExtra("endpoint", deviceEndpoint);
		intent.putExtra("iee", ieee);
		intent.putExtra("name", deviceName);
		intent.setClassName(SelectSwitchActivity.this, DoubleControlSwitchActivity.class.getName());
		startActivity(intent);
	}

	// 修改双控开关名称
	private void handleModify(final int item) {

		Cursor cursor = mMainCursor;
		cursor.moveToPosition(item);
		final String oldName = cursor.getString(4);
		// Address and endpoint are copied into finals now because the cursor may be moved or
		// replaced before the OK button runs.
		final String deviceAddress = cursor.getString(2);
		final int deviceEndpoint = cursor.getInt(3);

		final EditText inputServer = new EditText(this);
		inputServer.setGravity(Gravity.TOP);
		inputServer.setText(oldName);
		// Puts the caret after the existing name; a null name gives position 0.
		inputServer.setSelection(oldName == null ? 0 : oldName.length());
		inputServer.setFocusable(true);
		inputServer.setTextColor(getResources().getColor(R.color.alertex_dlg_edit_text_color));
		inputServer.setBackgroundResource(R.drawable.belnolio_alertex_dlg_textinput_drawable);
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.str_switch_modify_title));
		builder.setIcon(null);
		builder.setView(inputServer);
		// Cancel has no listener, so the dialog just closes and nothing is sent.
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String newName = inputServer.getText().toString();
				dialog.dismiss();

				// 将字符串转成UTF8格式传送字符数组
				byte[] utf8OldName = CommonUtil.stringToUtf8Bytes(newName);
				// 非单字节字符按三个字符计算长度
				String temp = newName.replaceAll("[^\\x00-\\xff]", "***");
				int length = temp.length();
				// The limit is 21 counted units, so seven characters outside 0x00–0xff or 21
				// single-byte ones. Longer names only get a toast, and the dialog has already
				// closed.
				if (length <= 21) {
					deviceRename(deviceAddress, deviceEndpoint, utf8OldName);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.str_name_too_long), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		builder.show();
	}

	/**
	 * 
	 * 方法名 : deviceRename Purpose : Change the name of the device. <br/>
	 * deviceAddress:设备地址 deviceEndpoint:设备端点 deviceName:更改的名称
	 * 
	 * 
	 */
	private void deviceRename(String deviceAddress, int deviceEndpoint, byte[] deviceName) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// This rename dialog is dismissed almost at once by deviceInformationSynchrodata at the
		// end of the method, which shows its own sync dialog.
		mProgressDialog = CustomProgressDialog.createDialog(SelectSwitchActivity.this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_rename_device_prompt));
		mProgressDialog.show();
		// 封装包
		NetworkServiceRequestData mNetworkServiceRequestData = new NetworkServiceRequestData();
		// Request type 11 goes with the rename buffer; replies of type 11 are left unhandled by
		// NetworkServiceReceiver.
		mNetworkServiceRequestData.setRequestType(11);
		SettingPreference settingPreference = SettingPreference.getInstance(SelectSwitchActivity.this);
		byte[] renameBuff = SwitchProtocolEncode.encodeRenameDevice(settingPreference, deviceAddress, deviceEndpoint,
				deviceName);
		// 数据封装完毕
		mNetworkServiceRequestData.setDataBuffer(renameBuff);
		// 通知发送线程准备发送数据
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", mNetworkServiceRequestData);
		intent.putExtras(bundle);
		startService(intent);
		// Every rename is followed by a full resync, which clears switch_table before the
		// gateway's list comes back.
		deviceInformationSynchrodata();
	}

	// 删除双控开关
	private void handleDelete(final int item) {

		Cursor cursor = mMainCursor;
		cursor.moveToPosition(item);
		final String deviceAddress = cursor.getString(2);
		final int deviceEndpoint = cursor.getInt(3);
		// Deletion needs column 5 (ieee) as well as address and endpoint.
		final String ieee = cursor.getString(5);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(SelectSwitchActivity.this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_del_device_prompt));
		mProgressDialog.show();
		// 封装包
		NetworkServiceRequestData mNetworkServiceRequestData = new NetworkServiceRequestData();
		// Request type 10 goes with the delete buffer; as with rename, this progress dialog is
		// replaced right away by the sync dialog.
		mNetworkServiceRequestData.setRequestType(10);
		SettingPreference settingPreference = SettingPreference.getInstance(SelectSwitchActivity.this);
		byte[] sendBuff = SwitchProtocolEncode.encodeDelDevice(settingPreference, deviceAddress, deviceEndpoint, ieee);
		mNetworkServiceRequestData.setDataBuffer(sendBuff);
		// 通知发送线程准备发送数据
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", mNetworkServiceRequestData);
		intent.putExtras(bundle);
		startService(intent);
		// The resync empties switch_table and asks for the gateway's list again, so the grid shows
		// that list once a type 3 reply arrives.
		deviceInformationSynchrodata();
	}

	/**
	 * 
	 * 方法名 : deviceInformationSynchrodata Purpose : Net Thread request synchronous
	 * device parameters. <br/>
	 * 
	 * 
	 */
	public void deviceInformationSynchrodata() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(SelectSwitchActivity.this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_switch_prompt));
		mProgressDialog.show();
		// All rows of switch_table are deleted before the request goes out, so any requery returns
		// an empty table until the reply's data is stored again.
		mDataBase.delete("switch_table", null, null);
		// 数据封装完毕
		NetworkServiceRequestData mNetworkServiceRequestData = new NetworkServiceRequestData();
		// 发送同步数据协议
		mNetworkServiceRequestData.setRequestType(2);
		SettingPreference settingPreference = SettingPreference.getInstance(SelectSwitchActivity.this);
		byte[] sendBuff = SwitchProtocolEncode.encodeDeviceSynchrodata(settingPreference);
		mNetworkServiceRequestData.setDataBuffer(sendBuff);
		// 通知发送线程准备发送数据
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", mNetworkServiceRequestData);
		intent.putExtras(bundle);
		SelectSwitchActivity.this.startService(intent);
	}

	// 返回界面时刷新
	@Override
	public void onResume() {
		super.onResume();
		// 设置界面注册获取同步网络消息接收器并同步一次设备
		deviceInformationSynchrodata();
		// This query runs just after switch_table was emptied above, so the grid is filled only
		// when a type 3 reply requeries.
		Cursor newCursor = mDataBaseHelper.getSwitchDoubleCursor(mDataBase);
		mSwitchGridAdapter.changeCursor(newCursor);
		// 关闭旧游标
		if (mMainCursor != null) {
			mMainCursor.close();
		}
		mMainCursor = newCursor;
		// The receiver is registered with the NETWORK_SERVICE_RESPONSE permission, so only
		// broadcasts from senders holding it are delivered.
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("android.intent.action.network_service_response");
			SelectSwitchActivity.this.registerReceiver(mNetworkReceiver, mFilter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	// 当前界面生命周期停止
	@Override
	public void onPause() {
		super.onPause();
		// Drops any pending dialog: once the receiver is unregistered, no reply could dismiss it.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (mNetworkReceiver != null) {
			SelectSwitchActivity.this.unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	// 消毁界面对象
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The database is closed only together with a non-null cursor; neither may be used after
		// this.
		if (mMainCursor != null) {
			mMainCursor.close();
			mDataBase.close();
			mMainCursor = null;
		}
	}

	// 网关返回命令处理
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context mContext, Intent _Intent) {
			String sAction = _Intent.getAction();
			if (sAction.equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData mNetworkServiceRespondData = (NetworkServiceRespondData) _Intent
						.getSerializableExtra("broadcast_data");
				int iResType = mNetworkServiceRespondData.getRespondType();
				System.out.println("返回值：---------------------------------------------------------" + iResType);
				// Type 3 carries the sync result string, and type 11 is ignored, leaving any
				// dialog showing. Every other type just dismisses the progress dialog.
				switch (iResType) {
				case 3:
					handleDeviceInformationSynchrodataResult(mNetworkServiceRespondData.getDataStringBuffer());
					break;
				case 11:
					break;
				default:
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					break;
				}
			}
		}
	}

	private void handleDeviceInformationSynchrodataResult(String sErrorString) {
		// 隐藏等待条
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		// The string "error", in any case, means the sync failed: the dialog closes but the grid
		// keeps its cursor. Otherwise a new query of switch_table replaces the cursor in both the
		// adapter and mMainCursor.
		if (!sErrorString.equalsIgnoreCase("error")) {
			Cursor newCursor = mDataBaseHelper.getSwitchDoubleCursor(mDataBase);
			mSwitchGridAdapter.changeCursor(newCursor);
			if (mMainCursor != null) {
				mMainCursor.close();
			}
			mMainCursor = newCursor;
		}
	}
}
