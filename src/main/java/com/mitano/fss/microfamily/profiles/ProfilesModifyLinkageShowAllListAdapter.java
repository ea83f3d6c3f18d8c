/*
 * Shows every LinkageEntity as a row with a sensor icon, a name, an optional trigger condition, a
 * time window, a repeat label and an on/off switch. getView fills each row from its entity, using
 * initCondition for the condition text. It forwards switch changes to the
 * OnLinkageShowAllListListener as CHANGE_STATE with the row position and the new checked state.
 * The ignoreChange flag is shared by all rows and keeps the switch silent while getView itself
 * sets it.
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

public class ProfilesModifyLinkageShowAllListAdapter extends BaseAdapter{
	private List<LinkageEntity> 				linkageAllListData 		= null;
	private Context 							context		 			= null;
	private OnLinkageShowAllListListener 		listener 				= null;
	/**
	 * The only type code this adapter passes to setParam.
	 */
	public static final int CHANGE_STATE = 0x0B;
	/**
	 * True while getView sets the switch from code, so the change callback does not report.
	 */
	private boolean ignoreChange = true;

	public ProfilesModifyLinkageShowAllListAdapter(Context context,
			List<LinkageEntity> linkageAllListData,
			OnLinkageShowAllListListener listener) {
		super();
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.profiles_modify_list_item_linkage,	null);
			// The ViewHolder constructor tags the view with itself, so the getTag below works for
			// fresh and recycled views alike.
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		LinkageEntity item = getItem(position);

		holder.iv_icon.setImageResource(ProfilesUtil.getTypeImage(item.getSensorType(), item.getOnline(),item.getState()));
		holder.tv_name.setText(item.getSensorName());
		
		StringBuilder sb_condition=initCondition(item);
		// Sensor types without a condition get an empty builder and hide the condition line, so a
		// recycled row does not keep an earlier row's text.
		if(sb_condition!=null&&!sb_condition.toString().trim().equals("")){
			holder.tv_condition.setVisibility(View.VISIBLE);
			holder.tv_condition.setText(sb_condition.toString());
		}else{
			holder.tv_condition.setVisibility(View.GONE);
		}
		
		// Example: a start of 08:00 and an end of 18:00 give the text (08:00-18:00).
		final StringBuilder sb_time = new StringBuilder();
		sb_time.append("(");
		sb_time.append(item.getStartTime()).append("-").append(item.getEndTime());
		sb_time.append(")");
		holder.tv_time.setText(sb_time.toString());
		
		// Only a repeat value of exactly 1 shows the repeat text; any other value shows the
		// not-repeat text.
		if(item.getRepeat()==1){
			holder.tv_repeat.setText(context.getString(R.string.str_repeat));
		}else{
			holder.tv_repeat.setText(context.getString(R.string.str_not_repeat));
		}

        // A recycled view still carries the previous bind's listener, bound to another position,
        // so ignoreChange is raised first to keep setChecked from reporting that stale position. A
        // status of zero or below shows off, and any positive status shows on.
        ignoreChange = true;
        if (item.getStatus() <= 0)
        {
            holder.stateButton.setChecked(false);
        }
        else
        {
            holder.stateButton.setChecked(true);
        }
        ignoreChange = false;
        holder.stateButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (false==ignoreChange)
                {
                    if (isChecked)
                    {
                    	listener.setParam(CHANGE_STATE, position, true);
                    }
                    else
                    {
                    	listener.setParam(CHANGE_STATE, position, false);
                    }
                }
            }
        });
        
		return convertView;
	}

	/**
	 * Builds an opening parenthesis, a label, a sign from factor 1, 2 or 3 (>, =, <), the value, a
	 * unit and a closing parenthesis. Only sensor types 770 and 262 get this; all others return an
	 * empty builder. Example: type 770 with attr id 0000, factor 3 and value 20 gives ( plus the
	 * str_temp text plus <20℃). An unknown factor drops the sign, and an unknown attr id drops the
	 * label and unit.
	 */
	private StringBuilder initCondition(LinkageEntity item) {
		StringBuilder sb_condition=new StringBuilder();
		if(item.getSensorType()==770){
			sb_condition.append("(");
			if(item.getAttrId()!=null&&item.getAttrId().equals("0000")){
				sb_condition.append(context.getString(R.string.str_temp));
			}else if(item.getAttrId()!=null&&item.getAttrId().equals("0400")){
				sb_condition.append(context.getString(R.string.str_hum));
			}
			if(item.getFactor()==1){
				sb_condition.append(">");
			}else if(item.getFactor()==2){
				sb_condition.append("=");
			}else if(item.getFactor()==3){
				sb_condition.append("<");
			}
			sb_condition.append(item.getValue());
			if(item.getAttrId()!=null&&item.getAttrId().equals("0000")){
				sb_condition.append("℃");
			}else if(item.getAttrId()!=null&&item.getAttrId().equals("0400")){
				sb_condition.append("%");
			}
			sb_condition.append(")");
		}else if(item.getSensorType()==262){
			sb_condition.append("(");
			sb_condition.append(context.getString(R.string.str_illumination));
			if(item.getFactor()==1){
				sb_condition.append(">");
			}else if(item.getFactor()==2){
				sb_condition.append("=");
			}else if(item.getFactor()==3){
				sb_condition.append("<");
			}
			sb_condition.append(item.getValue());
			sb_condition.append(")");
		}
		return sb_condition;
	}

	static class ViewHolder {
		ImageView 				iv_icon;
		TextView 				tv_name;
		SwitchButton 			stateButton;
		TextView				tv_time;
		TextView                tv_condition;
		TextView                tv_repeat;
		public ViewHolder(View view) {
			this.iv_icon = (ImageView) view.findViewById(R.id.sensor_icon);
			this.tv_name = (TextView) view.findViewById(R.id.sensor_name);
			this.stateButton = (SwitchButton) view.findViewById(R.id.id_status_set_btn);
			this.tv_condition=(TextView)view.findViewById(R.id.link_condition);
			this.tv_time=(TextView)view.findViewById(R.id.link_time);
			this.tv_repeat=(TextView)view.findViewById(R.id.link_repeat);
			view.setTag(this);
		}

	}
	public interface OnLinkageShowAllListListener {
		void setParam(int type, int position, boolean state);
	}
}
