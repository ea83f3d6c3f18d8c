/*
 * Lets the user pick one switch, remote control or profile as the target of a timed task and hands
 * that choice back to the activity that started this one. onCreate opens the database, finds the
 * three grids and binds each grid to its own cursor-backed adapter. A click handler then reads the
 * tapped row from the same cursor that grid shows, copies it into the single TimeTaskItem held by
 * the activity, and finishes with a result code that names the grid used. The cursors and the
 * database stay open for the activity's whole life and are closed only in onDestroy.
 */
package com.mitano.fss.microfamily.switches;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.MyGridView;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;

public class TimeTaskSwitchListActivity extends Activity
{
    /**
     * Result codes passed to setResult, one per grid, so the caller can tell which kind of entry
     * the returned item describes; they must stay distinct from each other.
     */
    public static final int RESULT_SWITCH_OK = 0;
    public static final int RESULT_REMOTE_OK = 1;
    public static final int RESULT_PROFILE_OK = 2;

    private DataBaseHelper mDataBaseHelper = null;
    private SQLiteDatabase mDataBase = null;

    /**
     * Extras key under which the chosen TimeTaskItem is put, as a Serializable, into the result
     * intent.
     */
    public static final String SELECTTIMETASKDEVICE_KEY = "selected_timetask_device";

    /**
     * Each grid has its own adapter and cursor; the cursor is handed to the adapter, read again by
     * the matching click handler at the clicked position, and closed in onDestroy.
     */
    private MyGridView switchGridView = null;
    private TimeTaskSwitchListGridAdapter mSwitchGridAdapter = null;
    private Cursor cursor_switch = null;

    private MyGridView remoteGridView = null;
    private TimeTaskRemoteListGridAdapter mRemoteGridAdapter = null;
    private Cursor cursor_remote = null;

    private MyGridView profileGridView = null;
    private TimeTaskProfileListGridAdapter mProfileGridAdapter = null;
    private Cursor cursor_profile = null;

    /**
     * One item is shared by all three click handlers; since each handler ends with finish, only
     * one of them fills it per activity, and fields that handler does not set keep the item's
     * initial values.
     */
    private TimeTaskItem timeTaskItem = new TimeTaskItem();

    private AdapterView.OnItemClickListener mSwitchGridItemListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            executeSwitchItemClick(position);
        }
    };

    private AdapterView.OnItemClickListener mRemoteGridItemListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            executeRemoteItemClick(position);
        }
    };

    private AdapterView.OnItemClickListener mProfileGridItemListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            executeProfileItemClick(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_list_layout);

        mDataBaseHelper = new DataBaseHelper(this);
        // The database handle is kept in a field because the cursors queried from it must stay
        // usable until onDestroy closes them.
        mDataBase = mDataBaseHelper.getDatabase();

        // getViewIds must run before initContent, which calls setAdapter and
        // setOnItemClickListener on the grids it finds.
        getViewIds();
        initContent();

        TitleActivity title = new TitleActivity(this);
        title.initBackTitle();
        title.setTitleName(getString(R.string.str_timetask_select_device_and_profiles));
    }

    private void initContent()
    {
        // Each query runs once here; the switch adapter is built with autoRequery false, so its
        // grid does not refresh while the activity is shown.
        cursor_switch = mDataBaseHelper.getTimeTaskSwitchCursor(mDataBase);
        cursor_remote = mDataBaseHelper.getRemoteControlNoDiyCursor(mDataBase);
        cursor_profile = mDataBaseHelper.getProfilesCursor(mDataBase);

        mSwitchGridAdapter = new TimeTaskSwitchListGridAdapter(this, cursor_switch);
        mRemoteGridAdapter = new TimeTaskRemoteListGridAdapter(this, cursor_remote);
        mProfileGridAdapter = new TimeTaskProfileListGridAdapter(this, cursor_profile);

        switchGridView.setAdapter(mSwitchGridAdapter);
        remoteGridView.setAdapter(mRemoteGridAdapter);
        profileGridView.setAdapter(mProfileGridAdapter);

        switchGridView.setOnItemClickListener(mSwitchGridItemListener);
        remoteGridView.setOnItemClickListener(mRemoteGridItemListener);
        profileGridView.setOnItemClickListener(mProfileGridItemListener);
    }

    private void getViewIds()
    {
        switchGridView = (MyGridView) findViewById(R.id.id_switch_list_grid_view);
        remoteGridView = (MyGridView) findViewById(R.id.id_remote_list_grid_view);
        profileGridView = (MyGridView) findViewById(R.id.id_profile_list_grid_view);

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cursors are closed before the database they were queried from; each is null-checked in
        // case initContent never ran.
        if(cursor_switch != null)
            cursor_switch.close();
        if(cursor_remote != null)
            cursor_remote.close();
        if(cursor_profile != null)
            cursor_profile.close();
        if(mDataBase != null)
            mDataBase.close();
    }


    private void executeSwitchItemClick(int position)
    {
        // position comes from the grid whose adapter wraps this same cursor, so it is a row index
        // of it; the column indexes below must match the column order of getTimeTaskSwitchCursor
        // and the ones TimeTaskSwitchListGridAdapter reads for the same cell.
        cursor_switch.moveToPosition(position);

        String name = cursor_switch.getString(4);
        String address = cursor_switch.getString(2);
        int endPoint = cursor_switch.getInt(3);
        int online = cursor_switch.getInt(7);
        int nowState = cursor_switch.getInt(8);
        int deviceType = cursor_switch.getInt(1);
        System.out.println(name + "==" + address + "====" + endPoint);

        timeTaskItem.setName(name);
        timeTaskItem.setAddress(address);
        timeTaskItem.setEndPoint(endPoint);
        // Task type 1 marks a switch entry; the remote and profile handlers set 3 and 4 instead.
        timeTaskItem.setTaskType(1);
        timeTaskItem.setOnline(online);
        timeTaskItem.setNowState(nowState);
        timeTaskItem.setDeviceType(deviceType);

        Intent intent = new Intent(TimeTaskSwitchListActivity.this, TimeTaskViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECTTIMETASKDEVICE_KEY, timeTaskItem);
        intent.putExtras(bundle);
        // The intent only carries the extras back; the caller receives it with the result code
        // through onActivityResult.
        setResult(RESULT_SWITCH_OK, intent);
        finish();
    }

    private void executeRemoteItemClick(int position)
    {
        // Column indexes follow getRemoteControlNoDiyCursor, whose layout differs from the switch
        // cursor, for example the name is in column 1 and the address in column 4.
        cursor_remote.moveToPosition(position);

        int deviceType = cursor_remote.getInt(2);
        String remoteName = cursor_remote.getString(1);
        int remoteType = cursor_remote.getInt(3);
        String address = cursor_remote.getString(4);
        int cols = cursor_remote.getInt(6);
        int rows = cursor_remote.getInt(7);
        int endPoint=cursor_remote.getInt(5);

        timeTaskItem.setName(remoteName);
        timeTaskItem.setAddress(address);
        timeTaskItem.setEndPoint(endPoint);
        timeTaskItem.setTaskType(3);
        timeTaskItem.setDeviceType(deviceType);
        timeTaskItem.setRemoteType(remoteType);
        timeTaskItem.setCols(cols);
        timeTaskItem.setRows(rows);
        // data1 is set to 1 only for remote entries.
        timeTaskItem.setData1(1);

        Intent intent = new Intent(TimeTaskSwitchListActivity.this, TimeTaskViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECTTIMETASKDEVICE_KEY, timeTaskItem);
        intent.putExtras(bundle);
        setResult(RESULT_REMOTE_OK, intent);
        finish();
    }

    private void executeProfileItemClick(int position)
    {
        // Profiles carry no address or end point; the item is identified by sceneId instead and
        // gets device type 0.
        cursor_profile.moveToPosition(position);

        String sceneId = cursor_profile.getString(1);
        String sceneName = cursor_profile.getString(2);
        int sceneStatus = cursor_profile.getInt(4);
        int sceneLogoId = cursor_profile.getInt(3);

        timeTaskItem.setName(sceneName);
        timeTaskItem.setTaskType(4);
        timeTaskItem.setDeviceType(0);
        timeTaskItem.setNowState(sceneStatus);
        timeTaskItem.setSceneId(sceneId);
        timeTaskItem.setSceneLogoId(sceneLogoId);

        Intent intent = new Intent(TimeTaskSwitchListActivity.this, TimeTaskViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECTTIMETASKDEVICE_KEY, timeTaskItem);
        intent.putExtras(bundle);
        setResult(RESULT_PROFILE_OK, intent);
        finish();
    }

}
