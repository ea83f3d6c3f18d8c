/*
 * Lists linkage entries, one row each. A row shows the sensor icon, the sensor name and a
 * condition text built from the sensor type, attribute, factor and threshold. It also shows the
 * time window, a repeat label and an on/off switch. Flipping the switch is passed to the listener
 * as CHANGE_STATE plus the row position and the new state; the adapter does not change the entry
 * itself.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ProfilesUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class ProfilesDetailsLinkageShowAllListAdapter extends BaseAdapter {

    private Context context;
    private List<LinkageEntity> linkageAllListData = null;
    private OnLinkageShowAllListListener listener;
    
    /**
     * Type code sent as the first argument of setParam when a row's switch is flipped.
     */
    public static final int CHANGE_STATE = 11;
    
    public interface OnLinkageShowAllListListener{
        /**
         * The listener receives a type code, the row position and the new checked state.
         */
        void setParam(int _type,int _position,boolean _state);
    }
    
    public ProfilesDetailsLinkageShowAllListAdapter(Context context,List<LinkageEntity> linkageAllListData, OnLinkageShowAllListListener listener){
        this.context = context;
        this.linkageAllListData = linkageAllListData;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return linkageAllListData.size();
    }

    @Override
    public LinkageEntity getItem(int position) {
        return linkageAllListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and reused; the ViewHolder stored as the tag saves repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.profiles_all_link_list_item, null);
            convertView.setTag(new  ViewHolder(convertView));
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        LinkageEntity item = getItem(position);
        holder.iv_icon.setImageResource(ProfilesUtil.getTypeImage(item.getSensorType(),item.getOnline(),item.getState()));
        holder.tv_name.setText(item.getSensorName());
        StringBuilder sb_condition = initCondition(item);
        holder.tv_condition.setText(sb_condition.toString());
        StringBuilder sb_time = new StringBuilder();
        sb_time.append("(");
        sb_time.append(item.getStartTime()).append("-").append(item.getEndTime());
        sb_time.append(")");
        holder.tv_time.setText(sb_time.toString());
        
        // A repeat value of exactly 1 shows the repeat label; every other value shows the
        // not-repeat label.
        if(item.getRepeat() == 1){
            holder.tv_repeat.setText(context.getString(R.string.str_repeat));
        }else{
            holder.tv_repeat.setText(context.getString(R.string.str_not_repeat));
        }
        
        // The old listener is removed before setChecked, so restoring a reused row's state does
        // not report a change for the position that row used to show.
        holder.stateButton.setOnCheckedChangeListener(null);
        // A status of zero or below shows as off, and any positive status shows as on.
        if(item.getStatus() <= 0){
            holder.stateButton.setChecked(false);
        }else{
            holder.stateButton.setChecked(true);
        }
        
        holder.stateButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {    
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {                
                    listener.setParam(CHANGE_STATE, position, true);
                }else{
                    listener.setParam(CHANGE_STATE, position, false);
                }
            }
            
        });
        return convertView;
    }
    
    /**
     * Builds text only for sensor types 770 and 262; every other type yields an empty string.
     * Attribute "0000" maps to the temperature label and "0400" to the humidity label. Factor 1
     * gives ">", 2 gives "=" and 3 gives "<", and any other factor adds no operator. For example,
     * type 770 with attribute "0000", factor 1 and value 30 gives "(", the temperature label,
     * ">30)".
     */
    private StringBuilder initCondition(LinkageEntity item){
        StringBuilder sb_condition = new StringBuilder();
        if(item.getSensorType() == 770){
            /*温湿度联动*/
            sb_condition.append("(");
            if(item.getAttrId() != null && item.getAttrId().equals("0000")){
                sb_condition.append(context.getString(R.string.str_temp));
            }else if(item.getAttrId() != null && item.getAttrId().equals("0400")){
                sb_condition.append(context.getString(R.string.str_hum));
            }
            if(item.getFactor() == 1){
                sb_condition.append(">");
            }else if(item.getFactor() == 2){
                sb_condition.append("=");
            }else if(item.getFactor() == 3){
                sb_condition.append("<");
            }
            sb_condition.append(item.getValue());
            sb_condition.append(")");
        }else if(item.getSensorType() == 262){
            /*红外光照度感应联动*/
            sb_condition.append("(");
            sb_condition.append(context.getString(R.string.str_illumination));
            /*联动阈值则判*/
            if(item.getFactor() == 1){
                sb_condition.append(">");
            }else if(item.getFactor() == 2){
                sb_condition.append("=");
            }else if(item.getFactor() == 3){
                sb_condition.append("<");
            }
            sb_condition.append(item.getValue());
            sb_condition.append(")");
        }
        return sb_condition;
    }
    
    class ViewHolder {
        ImageView iv_icon;
        SwitchButton stateButton;
        TextView tv_name;
        TextView tv_condition;
        TextView tv_time;
        TextView tv_repeat;

        public ViewHolder(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.profiles_link_sensor_icon);
            tv_name = (TextView) view.findViewById(R.id.profiles_link_sensor_name);
            stateButton = (SwitchButton) view.findViewById(R.id.id_profiles_link_status_set_btn);
            tv_condition = (TextView) view.findViewById(R.id.profiles_link_condition);
            tv_time = (TextView) view.findViewById(R.id.profiles_link_time);
            tv_repeat = (TextView) view.findViewById(R.id.profiles_link_repeat);
            view.setTag(this);
        }
    }

}
