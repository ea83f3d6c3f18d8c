/*
 * Scans for new switches. The scan button sends a request of type 12, built from saved settings,
 * to the network service through startService. It also shows the scan animation and starts a
 * once-per-second countdown. Results come back as broadcasts: response type 3 carries the id of a
 * row in switch_table, and that row is read and added to the grid when its type is a known code.
 * The receiver lives from onResume to onPause, and the database is opened in onCreate and closed
 * in onDestroy.
 */
package com.mitano.fss.microfamily.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ScanView;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SwitchAddActivity extends SherlockActivity implements OnClickListener{
	
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	private List<SwitchAddItem> mSwitchAddList = null;
	private SwitchAddAdapter mSwitchAddAdapter = null;
	private GridView mGridView = null;
	private NetworkServiceReceiver mNetworkReceiver = null;
	
	/**
	 * Countdown ticks left in the current scan, reset to 60 each time the scan button is pressed.
	 */
	private int num = 60;
	private Timer timer = null;
	private TimerTask task;
	private ScanView scan_view = null;
	/**
	 * Created during activity construction, so messages are handled on the main thread and timer
	 * ticks never touch views from the timer's thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Stop the scan animation and the timer once the countdown has run out
				if (num <= 0) {
					scan_view.setSearching(false);
					timer.cancel();
					timer.purge();
					timer = null;
					task.cancel();
					task = null;
					num = 60;
				}
				num--;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_add_layout);
		
		Button scane = (Button) findViewById(R.id.id_switch_add_scane);
		scane.setOnClickListener(this);
		scan_view = (ScanView) findViewById(R.id.search_switch_view);
		scan_view.setWillNotDraw(false);
		
		mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		mSwitchAddList = new ArrayList<SwitchAddItem>();
		mSwitchAddAdapter = new SwitchAddAdapter(this,mSwitchAddList);
		mGridView = (GridView)findViewById(R.id.id_switch_add_grid_view);
		mGridView.setAdapter(mSwitchAddAdapter);
		
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(R.string.str_switch_add_scane);
	}
	
	public void onResume() {
		super.onResume();
		// The null check keeps the receiver from being registered twice, and only senders holding
		// the NETWORK_SERVICE_RESPONSE permission can reach it.
		if(mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver, intentFilter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	
	public void onPause() {
		super.onPause();
		// Stops the animation when the screen leaves the foreground, and the receiver is removed
		// so results are not handled while paused.
		scan_view.setSearching(false);
		if(mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mDataBase != null) {
			mDataBase.close();
			mDataBase = null;
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.id_switch_add_scane:
			// The request goes out first, then any running timer and task are cancelled, so only
			// one countdown runs at a time.
			scaneAddSwitch();
			num = 60;
			
					if(timer != null){
						timer.cancel();
						timer.purge();
						timer=null;
						}
					timer = new Timer();
					
					if(task != null){
						task.cancel();
						task=null;
						}
					
					task = new MyTask();
					// First tick after one second, then one per second until the handler cancels
					// the timer.
					timer.schedule(task, 1000, 1000);
			break;
		}
	}
	
		/**
		 * Runs on the Timer's background thread, so it only posts message 1 to the handler and
		 * leaves all view work to it.
		 */
		public class MyTask extends TimerTask{
			@Override
			public void run() {
				Message message = new Message();
				message.what =  1;
				handler.sendMessage(message);
			}
			
		}
	
	/**
	 * Earlier results are cleared and the grid is hidden while scanning; the grid shows again when
	 * a result arrives.
	 */
	private void scaneAddSwitch() {
		scan_view.setVisibility(View.VISIBLE);
		mGridView.setVisibility(View.GONE);
		scan_view.setSearching(true);
		mSwitchAddList.clear();
		
		NetworkServiceRequestData requestData = new NetworkServiceRequestData();
		requestData.setRequestType(12);
		SettingPreference preference = SettingPreference.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeAddSwitch(preference);
		requestData.setDataBuffer(buffer);
		// The request travels to the network service as the serializable extra request_data.
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", requestData);
		intent.putExtras(bundle);
		startService(intent);
	}
	
	/**
	 * Any response switches back from the animation to the grid. null or "error" adds nothing, and
	 * non-numeric text returns early. " 42 " parses to 42 and queries the row with _id 42.
	 */
	private void handleDeviceInformationSynchrodataResult(String strDataBuffer) {
		scan_view.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
		if(strDataBuffer != null && !strDataBuffer.equalsIgnoreCase("error")) {
			long id;
			try {
				id = Integer.parseInt(strDataBuffer.trim());
			} catch (NumberFormatException e) {
				return;
			}
			String where = "_id = ?";
			String[] whereValues = { Long.toString(id) };
			Cursor cursor = mDataBase.query("switch_table", null, where, whereValues, null, null, null);
			SwitchAddItem item = new SwitchAddItem();
			int type = 0;
			// With no matching row, type stays 0, which isKnowType rejects, so nothing is added.
			if(cursor.moveToNext()) {
				// Column 1 holds the switch type, column 4 its name
				type = cursor.getInt(1);
				String strName = cursor.getString(4);
				item.setType(type);
				item.setName(strName);
			}
			cursor.close();
			// Filters with the same codes the adapter has icons for.
			if(isKnowType(type)) {
				mSwitchAddList.add(item);
				mSwitchAddAdapter.setList(mSwitchAddList);
				mSwitchAddAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private class NetworkServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				Object extra = intent.getSerializableExtra("broadcast_data");
				// The instanceof check also rejects a missing extra, since null is not an
				// instance.
				if(!(extra instanceof NetworkServiceRespondData)) {
					return;
				}
				NetworkServiceRespondData respondData = (NetworkServiceRespondData) extra;
				int respondType = respondData.getRespondType();
				switch (respondType) {
				// Result of a device information sync: the id of the added switch, or "error"
				case 3:
					handleDeviceInformationSynchrodataResult(respondData.getDataStringBuffer());
					break;
				}
			}
		}
		
	}
	/**
	 * True only for the 16 listed codes, which are the same codes SwitchAddAdapter gives icons to.
	 */
	public boolean isKnowType(int type){
		boolean state=false;
		switch (type) {
		case 1:
		case 2:
		case 6:
		case 9:
		case 10:
		case 81:
		case 257:
		case 258:
		case 259:
		case 263:
		case 264:
		case 265:
		case 266:
		case 513:
		case 515:
		case 770:
			state=true;
			break;
		default:
			break;
		}
		return state;
	}
}
