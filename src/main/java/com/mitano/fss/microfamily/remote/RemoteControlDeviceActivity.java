/*
 * Shows a grid of seven fixed remote-control device categories and opens RemoteListActivity for
 * the tapped category. onCreate reads endpoint, address and mtype from the launching intent. It
 * then builds the category list and hands that list to a RemoteControlDeviceAdapter. A tap stores
 * the category's type and name in fields, and connectDeviceActivity forwards those together with
 * the three launch values.
 */
package com.mitano.fss.microfamily.remote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.TitleActivity;

import java.util.ArrayList;
import java.util.List;

public class RemoteControlDeviceActivity extends SherlockActivity implements
		View.OnClickListener {
	private GridView mGridView = null;
	private List<RemoteHead> mListData = null;
	private RemoteControlDeviceAdapter deviceadapter = null;
	/**
	 * endpoint, address and mType come from the launching intent and are passed on unchanged. type
	 * and name are set by each tap just before connectDeviceActivity reads them.
	 */
	private int endpoint;
	private String address;
	private int type;
	private String name;
	private int mType;

	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_control_type_layout);

		mGridView = (GridView) findViewById(R.id.id_remote_device_grid_view);

		Intent intent = getIntent();
		// Falls back to 9090 when the intent carries no endpoint. address is null if absent.
		endpoint = intent.getIntExtra("endpoint", 9090);
		address = intent.getStringExtra("address");
		mType = intent.getIntExtra("mtype", 0);

		// Must run before the adapter is built, because it creates the list the adapter is given.
		// Without it the adapter would get a null list.
		initHead();
		deviceadapter = new RemoteControlDeviceAdapter(
				RemoteControlDeviceActivity.this, mListData);
		mGridView.setAdapter(deviceadapter);
		
		// The listener is a field set up when the activity is constructed. It reads mListData only
		// on a tap, after onCreate has filled it.
		mGridView.setOnItemClickListener(mGridItemListener);
		
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(R.string.str_remote_control_device_type);
	}

	private AdapterView.OnItemClickListener mGridItemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			RemoteHead dvhead = new RemoteHead();
			dvhead = mListData.get(position);
			name = dvhead.getName();
			int devicetype = dvhead.getType();
			// Each known category copies its own code into type and launches. For example, tapping
			// the cell with 0xc000 sets type to 0xc000. An unrecognised code does nothing.
			switch (devicetype) {
			case 0x2000:
				// 电视
				type = 0x2000;
				connectDeviceActivity();
				break;
			case 0X8000:
				// 风扇
				type = 0X8000;
				connectDeviceActivity();
				break;
			case 0Xc000:
				// 空调
				type = 0Xc000;
				connectDeviceActivity();
				break;
			case 0x6000:
				// dvd
				type = 0x6000;
				connectDeviceActivity();
				break;
			case 0x4000:
				// 机顶盒
				type = 0x4000;
				connectDeviceActivity();
				break;
			case 0Xa000:
				// 投影器
				type = 0Xa000;
				connectDeviceActivity();
				break;
			case 0x2900:
				// 自定义
				type = 0x2900;
				connectDeviceActivity();
				break;
			default:
				break;
			}
		}
	};

	// 启动新界面
	public void connectDeviceActivity() {
		// The explicit class name makes RemoteListActivity the target despite the generic action.
		// The extra keys match those read in onCreate, plus type and name.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("address", address);
		intent.putExtra("endpoint", endpoint);
		intent.putExtra("mtype", mType);
		intent.putExtra("type", type);
		intent.putExtra("name", name);
		intent.setClassName(this, RemoteListActivity.class.getName());
		startActivity(intent);
	}

	/**
	 * Cells appear in the order added here: TV, air conditioner, fan, DVD, projector, set-top box,
	 * custom. Each type code matches a case in the tap handler and in the adapter's icon switch.
	 */
	public void initHead() {
		mListData = new ArrayList<RemoteHead>();

		RemoteHead remosubhead = new RemoteHead();
		remosubhead.setType(0x2000);
		remosubhead.setName(getString(R.string.str_tv));
		mListData.add(remosubhead);

		RemoteHead remoairhead = new RemoteHead();
		remoairhead.setType(0xc000);
		remoairhead.setName(getString(R.string.air));
		mListData.add(remoairhead);

		RemoteHead dvhead = new RemoteHead();
		dvhead.setType(0x8000);
		dvhead.setName(getString(R.string.str_fans));
		mListData.add(dvhead);

		RemoteHead dvdhead = new RemoteHead();
		dvdhead.setType(0x6000);
		dvdhead.setName(getString(R.string.str_dvd));
		mListData.add(dvdhead);

		RemoteHead pjthead = new RemoteHead();
		pjthead.setType(0xa000);
		pjthead.setName(getString(R.string.str_pjt));
		mListData.add(pjthead);

		RemoteHead stbhead = new RemoteHead();
		stbhead.setType(0x4000);
		stbhead.setName(getString(R.string.str_stb));
		mListData.add(stbhead);

		RemoteHead customhead = new RemoteHead();
		customhead.setType(0x2900);
		customhead.setName(getString(R.string.str_custom));
		mListData.add(customhead);
	}

}
