/*
 * Shows switch devices from the database in a grid and, when one is tapped, returns that device's
 * details to the calling activity. onCreate opens the database through DataBaseHelper, gets a
 * cursor from getaddSwitchCursor and hands it to SwitchListGridAdapter. The click listener passes
 * the row id to executeItemClick, which looks the row up in switch_table, builds a text result and
 * finishes. onDestroy closes the cursor and database opened in onCreate.
 */
package com.mitano.fss.microfamily.switches;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;

public class SwitchListActivity extends Activity {
	/**
	 * Hides the inherited Activity.RESULT_OK, so the code passed to setResult in executeItemClick
	 * is 0.
	 */
	public static final int RESULT_OK = 0;
	
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	
	private SwitchListGridAdapter mSwitchGridAdapter = null;
	private GridView mGridView = null;
	private Cursor mCursor = null;
	
	private AdapterView.OnItemClickListener mGridItemListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// For a CursorAdapter this id is the row's _id column, which executeItemClick matches
			// in its WHERE clause.
			executeItemClick(id);
		}
	};	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_list_layout);
		mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		
		mGridView = (GridView)findViewById(R.id.id_switch_list_grid_view);
		
		Cursor cursor = mDataBaseHelper.getaddSwitchCursor(mDataBase);
		// Kept in a field so onDestroy can close it.
		mCursor = cursor;
		mSwitchGridAdapter = new SwitchListGridAdapter(this, cursor);
		mGridView.setAdapter(mSwitchGridAdapter);
		mGridView.setOnItemClickListener(mGridItemListener);
		
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(R.string.str_switch_add_title);
	}
	
	@Override
	public void onResume(){
		super.onResume();		
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		if (mCursor != null) {
			mCursor.close();
		}
		if (mDataBase != null) {
			mDataBase.close();
		}
		super.onDestroy();
	}
	
	private void executeItemClick(long id){
		String strUNKey = ""; // 设备名称
		String strIEEE = ""; // 设备IEEE地址
		int nEndpoint = 0; // 设备Endpoint
		
		String strWhere = "_id=" + id;
		Cursor cusror = mDataBase.query("switch_table", 
						null, 
		                strWhere, 
		                null,
		                null,
		                null,
		                null);
		// Columns are read by position (name at 4, IEEE at 2, endpoint at 3) from a select of all
		// columns, so they depend on switch_table's column order. If no row matches, the defaults
		// stay and the result is ";;0"; if several match, the last one wins.
		while(cusror.moveToNext()){
			strUNKey = cusror.getString(4);
			strIEEE = cusror.getString(2);
			nEndpoint = cusror.getInt(3);
		}
		cusror.close();
		
		//返回选中设备的数据: 名称;IEEE地址;Endpoint
		String strResult = new StringBuilder(String.valueOf(strUNKey)).append(";").append(strIEEE).append(";").append(nEndpoint).toString();		
		// The caller reads this text back as the result Intent's data Uri.
		Uri uri = Uri.parse(strResult);
		Intent intent = new Intent(null, uri);
		setResult(RESULT_OK, intent);	
		finish();//结束当前的activity
	}

}
