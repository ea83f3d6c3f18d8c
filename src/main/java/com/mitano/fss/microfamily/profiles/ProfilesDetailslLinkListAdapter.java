/*
 * Lists linkage entries as rows. Each row shows the sensor name with a link suffix, its icon, an
 * optional threshold line, an open/close label and the time window. Each row also holds a nested
 * grid of the entry's devices, filled by its own item adapter. Threshold text appears only for
 * sensor type 770 with attribute "0000" or "0400"; factors 1 and 3 produce text.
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
import com.mitano.fss.microfamily.common.MyGridView;
import com.mitano.fss.microfamily.common.ProfilesUtil;

import java.util.List;

public class ProfilesDetailslLinkListAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<LinkageEntity> mListData = null;
    private Context mContext;
    /**
     * Overwritten on each getView call, so it holds only the device list of the row drawn most
     * recently.
     */
    private List<ProfilesSwitch> nlist = null;
    /**
     * Replaced with a new adapter for each row that has devices; only the most recent one is kept
     * here.
     */
    private ProfilesDetailslLinkListItemAdapter itemAdapter = null;
    
    public ProfilesDetailslLinkListAdapter(Context context,List<LinkageEntity> mls){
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.profiles_details_list_set_view,null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.id_profiles_details_list_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.id_profiles_details_link_text_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.id_profiles_details_link_number);
            holder.onView = (TextView) convertView.findViewById(R.id.id_profiles_details_link_on_off);
            holder.timeView = (TextView) convertView.findViewById(R.id.id_profiles_details_link_time);
            holder.Grid = (MyGridView) convertView.findViewById(R.id.id_profiles_details_device);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LinkageEntity linkSwitch = mListData.get(position);
        holder.nameView.setText(linkSwitch.getSensorName()+mContext.getString(R.string.str_link));
        holder.img.setBackgroundResource(ProfilesUtil.getTypeImage(linkSwitch.getSensorType(),linkSwitch.getOnline(),linkSwitch.getState()));
        // Reset before the checks below, because a reused row would otherwise keep the previous
        // row's threshold text. The line stays hidden unless a threshold applies.
        holder.numberView.setText("");
        holder.numberView.setVisibility(View.GONE);
        // 温湿度传感器
        if(linkSwitch.getSensorType() == 770){
            if(linkSwitch.getAttrId().equals("0000")){
                //温度
                holder.numberView.setVisibility(View.VISIBLE);
                if(linkSwitch.getFactor() == 1){
                    holder.numberView.setText(mContext.getString(R.string.str_temp)+" > "+linkSwitch.getValue());
                }else if(linkSwitch.getFactor() == 3){
                    holder.numberView.setText(mContext.getString(R.string.str_temp)+"< "+linkSwitch.getValue());
                }
            }
            if(linkSwitch.getAttrId().equals("0400")){
                //湿度
                holder.numberView.setVisibility(View.VISIBLE);
                if(linkSwitch.getFactor() == 1){
                    holder.numberView.setText(mContext.getString(R.string.str_hum)+"> "+linkSwitch.getValue());
                }else if(linkSwitch.getFactor() == 3){
                    holder.numberView.setText(mContext.getString(R.string.str_hum)+"< "+linkSwitch.getValue());
                }
            }
        }
        // Only a status of exactly 1 shows the open label; every other value shows the close
        // label.
        if(linkSwitch.getStatus() == 1){
            holder.onView.setText(mContext.getString(R.string.str_open));
        }else{
            holder.onView.setText(mContext.getString(R.string.str_close));
        }
        nlist = linkSwitch.getDataList();
        // The nested grid gets a new adapter only when the row has devices. With a null or empty
        // list its adapter is cleared.
        if(nlist != null && nlist.size() > 0){
            itemAdapter = new ProfilesDetailslLinkListItemAdapter(mContext,nlist);
            holder.Grid.setAdapter(itemAdapter);
            itemAdapter.notifyDataSetChanged();
        }else{
            holder.Grid.setAdapter(null);
        }
        holder.timeView.setText(linkSwitch.getStartTime()+"-"+linkSwitch.getEndTime());
        
        return convertView;
    }
    
    class ViewHolder {
        ImageView img;
        TextView nameView;
        TextView numberView;
        TextView onView;
        TextView timeView;
        MyGridView Grid;
    }
}
