/*
 * Lets the user choose a switch from the locally stored switch list to pair with the switch named
 * by the launching intent. It sends unbind and bind requests to a network service and reacts to
 * the service's broadcast replies. Rows whose stored endpoint matches this switch's endpoint load
 * as already bound. Saving unbinds every bound row one at a time, last to first, with each step
 * started by the previous reply, and then binds the selected row. Results arrive only through
 * NetworkServiceReceiver, which dispatches by response type to handlers that share
 * mProgressDialog, bindedSum, listBinded and mListData.
 */
package com.mitano.fss.microfamily.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;

import java.util.ArrayList;
import java.util.List;

public class DoubleControlSwitchActivity extends SherlockActivity
{
    /**
     * Cursor over the switch rows, kept only so it can be closed: it is replaced on each resume
     * and closed on destroy or when a save ends. The list is built from separate cursors.
     */
    private Cursor mMainCursor = null;
    
    private DataBaseHelper mDataBaseHelper = null;

    private SQLiteDatabase mDataBase = null;

    private DoubleControlSwitchAdapter doubleControlAdapter = null;

    private ListView mListView = null;

    private NetworkServiceReceiver mNetworkReceiver = null;

    /**
     * Rows shown by the adapter. The same list object is cleared and refilled on each reload, so
     * the adapter keeps a valid reference.
     */
    private List<DoubleControlHead> mListData = null;
    
    /**
     * Shared wait dialog. Every handler cancels it and sets it to null, so whichever of a reply or
     * the timeout comes second finds it null and skips it.
     */
    private CustomProgressDialog mProgressDialog = null;

    /** A save's wait dialog that no reply closes is cancelled and the save button re-enabled. */
    private final CustomProgressDialog.MyTimerTaskListener mSaveTimeout = new CustomProgressDialog.MyTimerTaskListener()
    {
        
        @Override
        public void runTask()
        {
            saveBtn.setEnabled(true);
            if (mProgressDialog != null)
            {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
            
        }
    };

    /**
     * Rows that were bound when the list loaded. Saving unbinds each of these before any new bind
     * is sent.
     */
    private List<DoubleControlHead> listBinded = null;

    /**
     * Index into listBinded of the row whose unbind is in flight; it counts down to 0.
     */
    private int bindedSum = 0;
    
    private String address;
    
    /**
     * Endpoint of the switch being configured. It is compared with each row's stored value to find
     * rows already bound to it, and it is sent in every request.
     */
    private int endpoint;
    
    private String iee;
    
    private String name;
    
    private Button saveBtn = null;
    
    /**
     * True while a save is running; set back to false when the save ends or is refused.
     */
    private boolean saveTab = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.double_control_switch_layout);
        mDataBaseHelper = new DataBaseHelper(this);
        mDataBase = mDataBaseHelper.getDatabase();
        
        mListView = (ListView) findViewById(R.id.id_double_switch_list_item);
        // This cursor is never read. The rows come from intitializeDatabase.
        mMainCursor = mDataBaseHelper.getSwitchPowerCursor(mDataBase);
        
        Intent intent = getIntent();
        // These extras are read once here and used in every request. Endpoint falls back to 0 when
        // its extra is missing.
        address = intent.getStringExtra("address");
        endpoint = intent.getIntExtra("endpoint", 0);
        iee = intent.getStringExtra("iee");
        name = intent.getStringExtra("name");
        
        //初始化数据库信息，自定义控件的
        intitializeDatabase();
        //查询这个设备的当前状态,用于显示当前绑定状态
        querySwitch();
        
        // The list is already filled before the adapter is created. The query reply later reloads
        // that same list in place.
        doubleControlAdapter = new DoubleControlSwitchAdapter(this, mListData);
        mListView.setAdapter(doubleControlAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 选中某个去绑定的设备
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.id_double_control_list_check);
                // Clears every other row first, so after any click at most one row stays selected.
                // Clicking the selected row again leaves no row selected.
                for (int i = 0; i < mListData.size(); i++)
                {
                    if (i != position)
                    {
                        mListData.get(i).setSelectFlag(false);
                    }
                }
                DoubleControlHead doubleSwitch = mListData.get(position);
                // 获取原有状态
                boolean selectFlag = doubleSwitch.getSelectFlag();
                if (selectFlag)
                {
                    doubleSwitch.setSelectFlag(false);
                    checkBox.setChecked(false);
                }
                else
                {
                    doubleSwitch.setSelectFlag(true);
                    checkBox.setChecked(true);
                }
                doubleControlAdapter.notifyDataSetChanged();
            }
        });
        
        initTitle();
    }
    
    private void initTitle()
    {
        TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(name);
		title.showSaveBtn();
		// saveBtn is set only here, at the end of onCreate. The save timeout and the save handlers
		// enable and disable it.
		saveBtn = title.getSaveBtn();
		saveBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				saveDoubleControl();
				
			}
		});
    }
    
    /**
     * Rebuilds listBinded and mListData from a fresh cursor, reusing the existing list objects so
     * the adapter's reference stays valid. Every row goes into mListData whatever its binding
     * state.
     */
    private void intitializeDatabase()
    {
        //listBinded ，保存之前一直绑定的设备信息
        if (listBinded == null)
        {
            listBinded = new ArrayList<DoubleControlHead>();
        }
        else
        {
            listBinded.clear();
        }
        
        if (mListData == null)
        {
            mListData = new ArrayList<DoubleControlHead>();
        }
        else
        {
            mListData.clear();
        }
        
        Cursor cursor = mDataBaseHelper.getSwitchPowerCursor(mDataBase);
        while (cursor.moveToNext())
        {
            DoubleControlHead doubleSwitch = new DoubleControlHead();
            doubleSwitch.setName(cursor.getString(4));
            doubleSwitch.setmAddress(cursor.getString(2));
            doubleSwitch.setmEndPoint(cursor.getInt(3));
            String str = cursor.getString(12);
            doubleSwitch.setIee(cursor.getString(5));
            // Column 12 holds either empty text or a number. A number equal to endpoint marks the
            // row selected, enabled and bound. Empty text marks it unselected and disabled. Any
            // other number leaves the row's flags untouched. Any other non-empty value makes
            // parseInt throw.
            if (!"".equals(str))
            {
                int path = Integer.parseInt(str);
                //当前设备处于绑定状态，并接用过列表里保存的有状态的设备
                if (path == endpoint)
                {
                    doubleSwitch.setSelectFlag(true);
                    doubleSwitch.setEnable(true);
                    listBinded.add(doubleSwitch);
                }
                
            }
            else
            {
                doubleSwitch.setSelectFlag(false);
                doubleSwitch.setEnable(false);
            }
            mListData.add(doubleSwitch);
        }
        if (cursor != null)
        {
            cursor.close();
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Opens the new cursor before closing the old one, then swaps it in.
        Cursor newCursor = mDataBaseHelper.getSwitchPowerCursor(mDataBase);
        if (mMainCursor != null)
        {
            mMainCursor.close();
        }
        
        // 更新cursor
        mMainCursor = newCursor;
        
        // Registers only when no receiver is held. onPause sets it to null, so each resume after a
        // pause registers again. The permission argument limits delivery to broadcasters that hold
        // it, and replies broadcast while the activity is paused are not received.
        if (mNetworkReceiver == null)
        {
            mNetworkReceiver = new NetworkServiceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.network_service_response");
            registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        if (mNetworkReceiver != null)
        {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mMainCursor != null)
        {
            mMainCursor.close();
            mDataBase.close();
            mMainCursor = null;
        }
    }
    
    /**
     * Shows a wait dialog with a 5000 ms timeout and disables the save button. When rows were
     * bound, it starts unbinding the last of them. Otherwise it binds the selected row, or refuses
     * with a toast when none is selected. With bound rows, the selection is read only after the
     * final unbind succeeds, so an empty selection then means unbind only.
     */
    private void saveDoubleControl()
    {
    	saveTab = true;
        bindedSum = 0;
        if (mListData != null)
        {
            mProgressDialog = CustomProgressDialog.createDialog(this);
            mProgressDialog.setMessage(this
                    .getString(R.string.str_network_service_get_switch_status_prompt));
            mProgressDialog.setTimeTaskDefine(mSaveTimeout, 5000L);
            mProgressDialog.show();
            saveBtn.setEnabled(false);
            //获取列表中打钩的项
            DoubleControlHead headSelected = getSelectedHead();
            
            if (listBinded != null && listBinded.size() > 0) // 绑定过设备
            {
                // Example: three bound rows give bindedSum 2, so listBinded.get(2) is unbound
                // first and handleDoubleRespondDataResult works down to index 0.
                bindedSum = listBinded.size(); // 获得当前绑定设备的个数
                bindedSum -= 1; // 绑定设备数减1
                DoubleControlHead headUnbinded1 = listBinded.get(bindedSum); // 获得最后一个绑定设备
                handleDoubleUnBind(headUnbinded1);
                
            }
            else
            { // 没绑定过设备
                // Refusing here undoes the setup above: the save flag is cleared, the button is
                // re-enabled, and the dialog is cancelled and dropped.
                if (headSelected == null)
                {
                    Toast.makeText(DoubleControlSwitchActivity.this, "请选择需要绑定的设备", Toast.LENGTH_LONG)
                            .show();
                    saveTab = false;
                    saveBtn.setEnabled(true);
                    mProgressDialog.cancel();
                    mProgressDialog = null;
                }
                else
                {// 当前列表选中一个，绑定一个
                    System.out.println("--------------------------------------------------绑定了！");
                    handleDoubleBindNewSelect(headSelected);
                }
                
            }
        }
    }
    
    /**
     * Returns the first row whose select flag is set, or null when none is. After the initial load
     * several bound rows can be flagged, and only the first of them counts.
     */
    private DoubleControlHead getSelectedHead()
    {
        DoubleControlHead head_selected = null;
        for (int i = 0; i < mListData.size(); i++)
        {
            if (mListData.get(i).getSelectFlag() == true)
            {
                head_selected = mListData.get(i);
                break;
            }
        }
        return head_selected;
    }
    
    // 解绑设备
    private void handleDoubleUnBind(DoubleControlHead head)
    {
        // Encodes an unbind of head from this switch as request type 81 and starts the network
        // service. Nothing waits here; the result is handled only when a broadcast arrives.
        NetworkServiceRequestData data = new NetworkServiceRequestData();
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        data.setRequestType(81);
        byte[] buffer = SwitchProtocolEncode.encodeDoubleCancleSwitchData(settingPreference, head,
                address, endpoint, iee);
        data.setDataBuffer(buffer);
        
        // The request travels as a serializable extra under request_data. Every request method in
        // this class sends it the same way.
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", data);
        intent.putExtras(bundle);
        startService(intent);
    }
    
    private void handleDoubleBindNewSelect(DoubleControlHead head)
    {
        NetworkServiceRequestData data = new NetworkServiceRequestData();
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        data.setRequestType(80);
        // 绑定一个新的
        byte[] buffer = SwitchProtocolEncode.encodeDoubleControlSwitchData(settingPreference, head,
                address, endpoint, iee);
        
        data.setDataBuffer(buffer);
        
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", data);
        intent.putExtras(bundle);
        startService(intent);
        
    }
    
    
    /**
     * Replaces any open dialog with one that has no timeout, so it closes only when
     * handleQueryDataResult, handleNormalDataResult or handleCloseDialog runs. Sends request type
     * 82, which carries only address and endpoint.
     */
    private void querySwitch()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        
        mProgressDialog = CustomProgressDialog.createDialog(this);
        mProgressDialog.setMessage(getString(R.string.str_network_service_get_double_switch_status));
        mProgressDialog.show();
        
        NetworkServiceRequestData data = new NetworkServiceRequestData();
        data.setRequestType(82);
        
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        byte[] buffer = SwitchProtocolEncode.encodeQueryDoubleSwitch(settingPreference, address,
                endpoint);
        
        data.setDataBuffer(buffer);
        
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", data);
        intent.putExtras(bundle);
        startService(intent);
    }
    
    /**
     * result must be numeric text, or parseInt throws. A value of 0 sends a save request for the
     * selected row and finishes the activity. Any other number shows a failure toast and keeps the
     * screen open. Either way the save flag, the button and the dialog are reset afterwards,
     * because finish() does not stop the rest of this method.
     */
    private void handleDoubleDataResult(String result)
    {
        // 处理绑定的数据
        int num = Integer.parseInt(result);
        if (num == 0)
        {
            if (mMainCursor != null)
            {
                mMainCursor.close();
            }
            DoubleControlHead head = getSelectedHead();
            saveBindData(head);
            Toast.makeText(DoubleControlSwitchActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            Toast.makeText(DoubleControlSwitchActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
        }
        saveTab = false;
        saveBtn.setEnabled(true);
        if (mProgressDialog != null)
        {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }
    
    /**
     * Sends request type 80-series save data as type 85 with the bind encoded for saving. Nothing
     * waits for its reply, since the caller finishes right after.
     */
    private void saveBindData(DoubleControlHead head)
    {
        NetworkServiceRequestData data = new NetworkServiceRequestData();
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        data.setRequestType(85);
        byte[] buffer = SwitchProtocolEncode.encodeDoubleControlSaveBindData(settingPreference, head,
                address, endpoint, iee);
        data.setDataBuffer(buffer);
        
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", data);
        intent.putExtras(bundle);
        startService(intent);
    }
    
    /**
     * Sends request type 81 with the unbind of head encoded for saving. It is called once for each
     * successful unbind reply.
     */
    private void saveUnBindData(DoubleControlHead head)
    {
        NetworkServiceRequestData data = new NetworkServiceRequestData();
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        data.setRequestType(81);
        byte[] buffer = SwitchProtocolEncode.encodeDoubleControlSaveUnBindData(settingPreference,
                head, address, endpoint, iee);
        data.setDataBuffer(buffer);
        
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", data);
        intent.putExtras(bundle);
        startService(intent);
    }
    
    // 解绑设备后的处理
    private void handleDoubleRespondDataResult(String result)
    {
        // Advances the unbind chain on each reply of 0: records the unbind of
        // listBinded[bindedSum], then unbinds the next lower index. Example with two bound rows:
        // saving unbinds index 1; that reply saves it and unbinds index 0; the next reply saves
        // index 0 and, with bindedSum at 0, moves on to binding the selection or finishing.
        int num = Integer.parseInt(result);
        System.out.println("解绑值：-------" + num);
        if (num == 0)
        {  
            //当前解绑的信息保存到数据库
            saveUnBindData(listBinded.get(bindedSum));
            // 解绑成功后进行的处理
            if (bindedSum > 0)
            {
                bindedSum -= 1;
                DoubleControlHead headUnbinded = listBinded.get(bindedSum);
                handleDoubleUnBind(headUnbinded); // 解绑
            }
            else
            {// 如果全部遍历完了，则解绑结束，判断当前列表是否有被选中的
                DoubleControlHead headSelected = getSelectedHead();
                // Opens a fresh dialog with its own 5000 ms timeout for the bind and returns
                // early. The reset below is therefore skipped, and handleDoubleDataResult ends the
                // save.
                if (headSelected != null)
                {
                    if (mProgressDialog != null)
                    {
                        mProgressDialog.cancel();
                        mProgressDialog = null;
                    }
                    mProgressDialog = CustomProgressDialog
                            .createDialog(DoubleControlSwitchActivity.this);
                    mProgressDialog.setMessage("开始进行绑定");
                    mProgressDialog.setTimeTaskDefine(mSaveTimeout, 5000L);
                    mProgressDialog.show();
                    handleDoubleBindNewSelect(headSelected);
                    return;
                }
                else
                { // 全部都取消了，没有选中的要绑定
                    Toast.makeText(DoubleControlSwitchActivity.this, "解除绑定成功！",
                            Toast.LENGTH_LONG).show();
                    finish();
                }
                saveTab = false;
                saveBtn.setEnabled(false);
                if (mProgressDialog != null)
                {
                    mProgressDialog.cancel();
                    mProgressDialog = null;
                }
                if(mMainCursor != null)
                {
                    mMainCursor.close();
                }
                 
            }
        }
        else
        {
            // A failed unbind stops the chain: no further unbind or bind is sent. The dialog and
            // the button stay as they are until the save timeout cancels the dialog and re-enables
            // the button.
            Toast.makeText(getBaseContext(), "解除绑定失败,无法重新绑定！\n请检查设备状态！",
                    Toast.LENGTH_SHORT).show();
            return;
        }
    }
    
    /**
     * Closes the query dialog. Only the exact text ok triggers a reload, which rebuilds both lists
     * from the database and redraws. Any other result leaves the list as it was loaded in
     * onCreate.
     */
    private void handleQueryDataResult(String result)
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        if (result.equals("ok"))
        {
            intitializeDatabase();
            doubleControlAdapter.notifyDataSetChanged(mListData);
        }
    }
    
    /**
     * Enables the checkbox of every row, including rows that loaded unbound and disabled, then
     * redraws.
     */
    private void handleNormalDataResult()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        if (mListData != null)
        {
            DoubleControlHead doubleSwitch = new DoubleControlHead();
            for (int i = 0; i < mListData.size(); i++)
            {
                mListData.get(i).setEnable(true);
                
            }
        }
        doubleControlAdapter.notifyDataSetChanged(mListData);
    }
    
    
    /**
     * Uses dismiss rather than cancel, and only closes the dialog; the list is left unchanged.
     */
    private void handleCloseDialog()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    /**
     * Registered only between onResume and onPause. With no handler given at registration,
     * onReceive runs on the main thread, so the handlers can touch views directly.
     */
    private class NetworkServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response"))
            {
                NetworkServiceRespondData data = (NetworkServiceRespondData) intent
                        .getSerializableExtra("broadcast_data");
                int type = data.getRespondType();
                
                // Any other response type is ignored.
                switch (type)
                {
                case 37:
                    handleCloseDialog();
                    break;
                case 32:
                    handleDoubleDataResult(data.getDataStringBuffer());
                    break;
                case 34:
                    handleDoubleRespondDataResult(data.getDataStringBuffer());
                    break;
                case 35:
                    handleQueryDataResult(data.getDataStringBuffer());
                    break;
                case 36:
                    handleNormalDataResult();
                    break;
                default:
                    break;
                }
            }
        }
    }
    
}
