/*
 * Shows every linkage rule grouped under the scene it triggers, collected by asking a network
 * service and parsing its replies. onCreate opens the database and binds the adapter to the shared
 * linkObj list. It then starts one service request per profile row. Replies arrive as broadcasts
 * to NetworkServiceReceiver, which exists only between onResume and onPause. Each reply of type 48
 * is decoded into a LinkageEntity and filed into linkObj by scene ID, after which the adapter is
 * told to redraw.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.MyListView;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;

import java.util.ArrayList;
import java.util.List;

public class ProfilesAllLinkageActivity extends SherlockActivity {
    
    /**
     * Progress dialog handle; every path that touches it dismisses it and resets it to null, so a
     * later dismissal finds null and does nothing.
     */
    private CustomProgressDialog mProgressDialog = null;
    /**
     * Non-null exactly while the receiver is registered; onResume and onPause rely on this to
     * register and unregister it once each.
     */
    private NetworkServiceReceiver mNetworkReceiver = null;
    private SettingPreference settingPreference = null;
    private DataBaseHelper mDataBaseHelper = null;
    private SQLiteDatabase mDataBase = null;
    
    private MyListView allList;
    
    private List<LinkageEntity> linkageListData;
    private Cursor mMainCursor = null;
    
    private ProfilesLinkListAdapter adapter;
    //联动场景
    private List<ProfilesLinkageObj> linkObj = new ArrayList<ProfilesLinkageObj>();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles_all_link_layout);
        allList = (MyListView) findViewById(R.id.profiles_all_link_list);
        
        mDataBaseHelper = new DataBaseHelper(this);
        mDataBase = mDataBaseHelper.getDatabase();
        settingPreference = SettingPreference.getInstance(ProfilesAllLinkageActivity.this);
        initTitle();
        adapter = new ProfilesLinkListAdapter(ProfilesAllLinkageActivity.this, linkObj, new ProfilesLinkListAdapter.OnSetParamListener() {
            
            @Override
            public void setParam(int _type,int _position,boolean _state) {
                
            }
        });
        allList.setAdapter(adapter);
        // Runs after the adapter is set, so groups built from replies go into the list the adapter
        // already shows.
        initAllLinkData();
    }

    /**
     * 初始化标题.
     */
    public void initTitle() {
        TitleActivity title = new TitleActivity(ProfilesAllLinkageActivity.this);
        title.initBackTitle();
        title.setTitleName("联动信息");
    }
    
    /**
     * Reads the profile ID from column 1 of each profile row and sends one linkage request per ID.
     * An empty cursor sends nothing and the list stays empty. The cursor is closed after the loop.
     */
    public void initAllLinkData() {
        mMainCursor = mDataBaseHelper.getProfilesCursor(mDataBase);
        while (mMainCursor.moveToNext()) {
            String sID = mMainCursor.getString(1);
            getLinkageData(sID);
        }
        mMainCursor.close();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps a second onResume from registering a second receiver.
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkServiceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.network_service_response");
            // Passing the permission means only senders holding it can deliver these broadcasts.
            // The null scheduler makes onReceive run on the main thread.
            registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
        }
        
    }
    
    @Override
    public void onPause() {
        super.onPause();        
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        
        // Unregistering and nulling lets the next onResume register a fresh receiver; replies
        // broadcast while paused are not received.
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }
    
    
    /**
     * Builds a type 111 request whose payload is the encoded linkage query for one profile ID. The
     * request is serialized under "request_data" and handed to the network service with
     * startService. The reply comes back later as a broadcast, not as a return value.
     */
    private void getLinkageData(String str){
        NetworkServiceRequestData networkServiceRequestData = new NetworkServiceRequestData();
        networkServiceRequestData.setRequestType(111);
        byte[] buffer = null;
        buffer = SwitchProtocolEncode.encodeProfileGetLinkage(settingPreference, str);
        networkServiceRequestData.setDataBuffer(buffer);
        
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", networkServiceRequestData);
        intent.putExtras(bundle);
        startService(intent);
    }
    
    /**
     * 获取联动数据.
     * @param buffer
     */
    private void analyzeProfileLinkageRespondData(byte[] buffer) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        
        if (buffer == null || buffer.length == 0) {
            return;
        }
        System.out.println("获取联动回复------" + CommonUtil.bytesToHexString(buffer));
        // Read offset, advanced by one after each byte so the fields are taken strictly in the
        // order above.
        int pos = 0;
        
        /*联动ID*/
        byte[] LINKID = new byte[2];
        LINKID[0] = buffer[pos];
        pos++;
        LINKID[1] = buffer[pos];
        pos++;
        String linkId = CommonUtil.bytesToHexString(LINKID);
        /*联动设备地址*/
        byte[] ADDRESS = new byte[2];
        ADDRESS[0] = buffer[pos];
        pos++;
        ADDRESS[1] = buffer[pos];
        pos++;
        String strAddress = CommonUtil.bytesToHexString(ADDRESS);
        /*联动设备端点*/
        int endpoint = CommonUtil.byteToInt(buffer[pos]);
        pos++;
        /*联动阈值则判*/
        int factor = CommonUtil.byteToInt(buffer[pos]);
        pos++;
        /*联动属性ID*/
        byte[] ATTRID = new byte[2];
        ATTRID[0] = buffer[pos];
        pos++;
        ATTRID[1] = buffer[pos];
        pos++;
        String attrId = CommonUtil.bytesToHexString(ATTRID);
        /*联动阈值*/
        byte[] VALUE = new byte[2];
        VALUE[0] = buffer[pos];
        pos++;
        VALUE[1] = buffer[pos];
        pos++;
        int value = CommonUtil.bytesToInt(VALUE);
        /*联动场景ID*/
        byte[] scene_id = new byte[2];
        scene_id[0] = buffer[pos];
        pos++;
        scene_id[1] = buffer[pos];
        pos++;
        String sceneId_respond = CommonUtil.bytesToHexString(scene_id);
        System.out.println("scene_id:"+sceneId_respond);
        /*开始时间分钟*/
        int s_min = CommonUtil.byteToInt(buffer[pos]);
        // Minute comes before hour in the buffer, so the string is assembled hour first; minute 5
        // and hour 8 give "08:05".
        String str_start_min = timeComplete(s_min);
        pos++;
        /*开始时间小时*/
        int s_hour = CommonUtil.byteToInt(buffer[pos]);
        String str_start_hour = timeComplete(s_hour);
        String startTime = str_start_hour+":"+str_start_min;
        pos++;
        /*结束时间分钟*/
        int e_min = CommonUtil.byteToInt(buffer[pos]);
        String str_end_min = timeComplete(e_min);
        pos++;
        /*结束时间小时*/
        int e_hour = CommonUtil.byteToInt(buffer[pos]);
        String str_end_hour = timeComplete(e_hour);
        String endTime = str_end_hour+":"+str_end_min;
        pos++;
        int repeat = CommonUtil.byteToInt(buffer[pos]);
        pos++;
        int state = CommonUtil.byteToInt(buffer[pos]);
        pos++;
        
        // Finds the sensor by address and endpoint, taking its type from column 1 and its name
        // from column 4. With several matches the last row wins; with none, the name stays "" and
        // the type stays 0.
        Cursor cursor = mDataBaseHelper.getSwitchByAddressAndEndPoindCursor(mDataBase, strAddress, endpoint);
        String sensorName = "";
        int sensorType = 0;
        while (cursor.moveToNext()) {
            sensorName = cursor.getString(4);
            sensorType = cursor.getInt(1);
        }
        if (cursor != null) {
            cursor.close();
        }
        LinkageEntity link_entity = new LinkageEntity();
        link_entity.setAttrId(attrId);
        link_entity.setStartTime(startTime);
        link_entity.setEndTime(endTime);
        link_entity.setFactor(factor);
        link_entity.setLinkId(linkId);
        link_entity.setRepeat(repeat);
        link_entity.setSceneId(sceneId_respond);
        link_entity.setSensorAddress(strAddress);
        link_entity.setSensorEndPoint(endpoint);
        link_entity.setSensorName(sensorName);
        link_entity.setSensorType(sensorType);
        link_entity.setStatus(state);
        link_entity.setValue(value);
        
        // Scene name comes from column 2 of the matching profile row, the last match winning, or
        // "" if there is none.
        Cursor newCursor = mDataBaseHelper.getProfilesNameCursor(mDataBase, sceneId_respond);
        String profilesName = "";
        while (newCursor.moveToNext()) {
            profilesName = newCursor.getString(2);
        }
        newCursor.close();
        // Groups by scene ID with a linear search. A matching group gets the entry appended;
        // otherwise a new group holding just this entry is added. The empty-list branch builds
        // that same new group. For example, two replies whose scene ID is "0102" end up as two
        // entries in one group.
        if(linkObj.size() == 0){
            ProfilesLinkageObj obj = new ProfilesLinkageObj();
            obj.setProfilesName(profilesName);
            obj.setProfilesId(sceneId_respond);
            List<LinkageEntity> link = new ArrayList<LinkageEntity>();
            link.add(link_entity);
            obj.setLinkAge(link);
            linkObj.add(obj);
        }else{
            boolean found = false;
            for (int i = 0; i < linkObj.size(); i++) {
                String strId = linkObj.get(i).getProfilesId();
                if(strId.equals(sceneId_respond)){
                    linkObj.get(i).getLinkAge().add(link_entity);
                    found = true;
                    break;
                }
            }
            if(!found){
                ProfilesLinkageObj obj  = new ProfilesLinkageObj();
                obj.setProfilesName(profilesName);
                obj.setProfilesId(sceneId_respond);
                List<LinkageEntity> link = new ArrayList<LinkageEntity>();
                link.add(link_entity);
                obj.setLinkAge(link);
                linkObj.add(obj);
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Pads values below 10 with a leading zero: 7 becomes "07" and 15 stays "15".
     */
    private String timeComplete(int s_min){
        String str_min;
        if (s_min < 10) {
            str_min  = "0" + s_min;
        } else {
            str_min  = s_min + "";
        }
        return str_min;
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    
    /**
     * 设置listview.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ProfilesLinkListAdapter listAdapter = (ProfilesLinkListAdapter) listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            /**
             * listView.getDividerHeight()获取子项间分隔符占用的高度 params.height最后得到整个ListView完整显示需要的高度
             */
            listView.setLayoutParams(params);
        }
    }
    
    /**
     * Clears any progress dialog before showing the disconnect prompt, so the two never show at
     * once.
     */
    private void handleNetworkDisconnect() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        CommonUtil.informationPrompt(R.string.str_network_error_title, 
                R.string.str_network_error_network_disconnect, ProfilesAllLinkageActivity.this);
    }
    
    /**
     * Dispatches on the reply type. Type 37 closes the dialog, 40 reports a lost connection and 48
     * carries a linkage record; all other types are ignored.
     */
    private class NetworkServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
                NetworkServiceRespondData networkServiceRespondData = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
                int type = networkServiceRespondData.getRespondType();
                switch (type) {
                    case 37:
                        handleCloseDialog();
                        break;
                    case 40:
                        handleNetworkDisconnect();
                        break;
                    case 48 :
                        analyzeProfileLinkageRespondData(networkServiceRespondData.getDataByteBuffer());
                        break;
                    default:
                        break;
                }
                
            }
        }
        
        private void handleCloseDialog() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }
}
