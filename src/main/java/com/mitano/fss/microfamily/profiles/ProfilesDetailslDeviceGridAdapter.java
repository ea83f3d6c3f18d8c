/*
 * Fills a grid cell for each ProfilesSwitch with its name, a type icon and an on/off marker. The
 * icon is chosen from the remote type when the task type is 3 and from the device type otherwise,
 * always combined with the online and state values. The marker shows "on" only when data1 equals
 * 1.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ProfilesUtil;

import java.util.List;

public class ProfilesDetailslDeviceGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    
    private List<ProfilesSwitch> mListData = null;
    private Context mContext;
    public ProfilesDetailslDeviceGridAdapter(Context context,List<ProfilesSwitch> mls){
        this.mContext = context;
        this.mListData = mls;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // A new cell is inflated and its views cached in a holder; a reused cell gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.profiles_details_gridview_item,null);
            holder = new ViewHolder();
            holder.nImg = (ImageView) convertView.findViewById(R.id.id_profiles_details_gridview_item_img);
            holder.sImg = (ImageView) convertView.findViewById(R.id.id_profiles_details_gridview_item_on_off);
            holder.nameView = (TextView) convertView.findViewById(R.id.id_profiles_details_gridview_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProfilesSwitch pfSwitch = mListData.get(position);
        holder.nameView.setText(pfSwitch.getName());
        // Task type 3 takes its icon from the remote type, and every other task type uses the
        // device type.
        if(pfSwitch.getTaskType() == 3){//红外
            holder.nImg.setBackgroundResource(ProfilesUtil.getTypeImage(pfSwitch.getRemoteType(),pfSwitch.getOnline(),pfSwitch.getState()));  
        }else{//开关
            holder.nImg.setBackgroundResource(ProfilesUtil.getTypeImage(pfSwitch.getDeviceType(),pfSwitch.getOnline(),pfSwitch.getState()));
        }
        if(pfSwitch.getData1() == 1){
            holder.sImg.setBackgroundResource(R.drawable.id_profiles_details_gridview_on);
        }else{
            holder.sImg.setBackgroundResource(R.drawable.id_profiles_details_gridview_off);
        }
        return convertView;
    }
    class ViewHolder {
        ImageView nImg;
        ImageView sImg;
        TextView nameView;
    }
}
