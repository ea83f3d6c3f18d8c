/*
 * Lists the brands for the remote type named in the launching Intent and turns a choice into one
 * of two paths. Tapping a brand builds a RemoteHead and starts the network service with a save
 * request. When a broadcast reply of type 30 arrives, the activity opens that brand remote's
 * screen and finishes. The learn button skips the gateway: it reads the next free cols from the
 * local database and opens the learned-remote screen at once. Replies are only handled while the
 * screen is in front, because the receiver exists only from onResume to onPause.
 */
package com.mitano.fss.microfamily.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.RemoteBrandArray;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.remote.HXDCtrl.AirActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.DVDActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.DiyAirActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.DiyCustomActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.DiyDVDActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.DiyFansActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.DiyPJTActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.DiySTBActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.DiyTVActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.FansActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.PJTActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.STBActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.TVActivity;

import java.util.ArrayList;

/**
 * Adding a remote of one type to an IR transmitter: pick a brand from the list (the brand index is
 * saved as rows, code position 0 as cols) or learn a new remote key by key (rows 255).
 */
public class RemoteListActivity extends SherlockActivity implements
		View.OnClickListener {
	/**
	 * Non-null exactly while registered, so the null checks in onResume and onPause register and
	 * unregister it once per resume.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	private CustomProgressDialog mProgressDialog = null;
	private String address;
	private int endpoint;
	/**
	 * mType is only forwarded into the save request. type picks the brand list, the target screen
	 * class and the head's type.
	 */
	private int mType;
	private int type;
	private String name;
	private String[] brands = null;
	/**
	 * Replaced on every brand tap and read when the reply arrives, so a second tap before the
	 * reply changes which head gets opened.
	 */
	private RemoteHead head = null;
	/**
	 * True from sending a save request until its reply is handled; a type 30 broadcast that
	 * arrives while this is false is ignored.
	 */
	private boolean isAdd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_brand_list_layout);

		Intent intent = getIntent();
		address = intent.getStringExtra("address");
		endpoint = intent.getIntExtra("endpoint", 9090);
		mType = intent.getIntExtra("mtype", 0);
		type = intent.getIntExtra("type", 0);
		name = intent.getStringExtra("name");

		// Custom remotes have no brand list: only learning.
		switch (type) {
		// The same six type values appear in getRemoteClass; adding a type means updating both
		// switches.
		case 0x2000:
			brands = RemoteBrandArray.getTvs(this);
			break;
		case 0x4000:
			brands = RemoteBrandArray.getStbs(this);
			break;
		case 0x6000:
			brands = RemoteBrandArray.getDvds(this);
			break;
		case 0xa000:
			brands = RemoteBrandArray.getPjts(this);
			break;
		case 0x8000:
			brands = RemoteBrandArray.getFans(this);
			break;
		case 0xc000:
			brands = RemoteBrandArray.getAirs(this);
			break;
		default:
			// Uses an empty array rather than null because both the ArrayAdapter and the item
			// listener index into brands. Such types reach DiyCustomActivity through the learn
			// button.
			brands = new String[0];
			break;
		}
		ListView listView = (ListView) findViewById(R.id.id_remote_brand_list);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, brands));
		listView.setOnItemClickListener(mBrandItemListener);
		findViewById(R.id.id_remote_brand_learn).setOnClickListener(this);

		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(name);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			// The permission argument limits delivery to broadcasters that hold
			// NETWORK_SERVICE_RESPONSE.
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared here so a dialog is never left attached to a paused activity; it is recreated on
		// the next request.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	private AdapterView.OnItemClickListener mBrandItemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			head = new RemoteHead();
			head.setType(type);
			head.setAddress(address);
			head.setEndpoint(endpoint);
			// The list position becomes rows: tapping the third brand gives rows 2, cols 0 and the
			// name brands[2] followed by a space and the screen name.
			head.setRows(position);
			head.setCols(0);
			head.setName(brands[position] + " " + name);
			handleRequestCurtain();
		}
	};

	/**
	 * Saves the picked brand's remote on the gateway (request 34); the reply 30 opens its screen.
	 */
	private void handleRequestCurtain() {
		// Any earlier dialog is dismissed first, so repeated taps never leave two dialogs showing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_save_curtain_prompt));
		mProgressDialog.setDismissDelayTime(8000);
		mProgressDialog.show();

		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(34);
		SettingPreference pref = SettingPreference.getInstance(this);
		// Reads head, so this may only run after the brand listener has built it.
		byte[] buffer = SwitchProtocolEncode.encodeSaveRemoteCurtain(pref,
				address, endpoint, mType, type, head.getCols(), head.getRows(),
				head.getName());
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		// The request goes out through a started service; the answer comes back only as a
		// broadcast to NetworkServiceReceiver.
		startService(intent);
		isAdd = true;
	}

	private void handleRespondCurtain() {
		// Cleared before anything else, so a second type 30 reply that arrives before finish takes
		// effect does not open the screen again.
		isAdd = false;
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		ArrayList<RemoteHead> list = new ArrayList<RemoteHead>();
		list.add(head);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The remote screen receives a list and an index; a one-entry list with index 0 opens just
		// this head.
		intent.putExtra("list", list);
		intent.putExtra("index", 0);
		intent.setClassName(this, getRemoteClass(false));
		startActivity(intent);
		// Finishing removes the brand list, so Back from the remote screen skips past it.
		finish();
	}

	/**
	 * Learn a new remote: the next free cols of this transmitter's learned remotes of this type.
	 */
	public void onClick(View v) {
		DataBaseHelper helper = new DataBaseHelper(this);
		SQLiteDatabase db = helper.getDatabase();
		String gatewaySn = SettingPreference.getInstance(this).getPreferenceSerialNumber();
		// The 0xff passed here and the 0xff set as rows below must stay equal, since the database
		// lookup and the new head describe the same kind of remote.
		int cols = helper.getDiyRemoteColsNewIndex(db, gatewaySn, address,
				endpoint, type, 0xff);
		// Closed before the new screen starts, so the database is not left open.
		db.close();

		RemoteHead diyHead = new RemoteHead();
		diyHead.setType(type);
		diyHead.setAddress(address);
		diyHead.setEndpoint(endpoint);
		diyHead.setRows(0xff);
		diyHead.setCols(cols);
		diyHead.setName(name);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Bundle bundle = new Bundle();
		bundle.putSerializable("remote_head", diyHead);
		intent.putExtras(bundle);
		intent.setClassName(this, getRemoteClass(true));
		// Unlike the brand path, this does not finish, so Back returns to the brand list.
		startActivity(intent);
	}

	private String getRemoteClass(boolean diy) {
		switch (type) {
		case 0x2000:
			return diy ? DiyTVActivity.class.getName() : TVActivity.class.getName();
		case 0x4000:
			return diy ? DiySTBActivity.class.getName() : STBActivity.class.getName();
		case 0x6000:
			return diy ? DiyDVDActivity.class.getName() : DVDActivity.class.getName();
		case 0xa000:
			return diy ? DiyPJTActivity.class.getName() : PJTActivity.class.getName();
		case 0x8000:
			return diy ? DiyFansActivity.class.getName() : FansActivity.class.getName();
		case 0xc000:
			return diy ? DiyAirActivity.class.getName() : AirActivity.class.getName();
		default:
			// Any type not listed above opens DiyCustomActivity, whether or not diy is set.
			return DiyCustomActivity.class.getName();
		}
	}

	private class NetworkServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkServiceRespondData data = (NetworkServiceRespondData) intent
					.getSerializableExtra("broadcast_data");
			// Both conditions are needed: only a reply of type 30 that arrives while a save is
			// pending opens the remote.
			if (data.getRespondType() == 30 && isAdd) {
				handleRespondCurtain();
			}
		}
	}
}
