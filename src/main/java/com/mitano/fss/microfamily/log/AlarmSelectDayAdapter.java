/*
 * Renders a list of AlarmHead items as day cells, each showing the day number and styled by
 * whether that day is confirmed. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.mitano.fss.microfamily.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;

import java.util.List;

public class AlarmSelectDayAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private List<AlarmHead> mlist = null;
	private LayoutInflater mInflater = null;

	public final static int TYPE_BUTTON = 1;
      
    /**
     * Protected, so only this package or a subclass can build it. The list is kept by reference,
     * so changes to it appear once the adapter is notified.
     */
    protected AlarmSelectDayAdapter(Context context,List<AlarmHead> list) {
    	mContext = context;
    	mlist = list;
    	mInflater = LayoutInflater.from(mContext);
    }
	@Override
	public int getCount() {
		return mlist.size();
	}
	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.alarm_wheel_select_day, null);
			holder = new ViewHolder();
			holder.sView = (TextView) convertView.findViewById(R.id.alarm_select_value);
			holder.sLayout = (LinearLayout) convertView.findViewById(R.id.id_alarm_select_layout);
			
            convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AlarmHead alarmHead = mlist.get(position);
		// The int day becomes plain decimal text, e.g. 7 becomes "7".
		holder.sView.setText(new StringBuilder(alarmHead.getDay() + "").toString());
		
		// Both branches set text colour and background, so a recycled cell never keeps the styling
		// of the day it showed before.
		if(alarmHead.isConfirm()) {
			holder.sView.setTextColor(mContext.getResources().getColor(R.color.color_profiles_edit_add_text_pink));
			holder.sLayout.setBackgroundResource(R.drawable.alarm_confirm_btn_rounded);
		}else {
			holder.sLayout.setBackgroundResource(R.drawable.alarm_btn_rounded);
			holder.sView.setTextColor(mContext.getResources().getColor(R.color.color_white));
		}  
	
		return convertView;
	}

	class ViewHolder {
		LinearLayout cLayout = null;
		TextView cView = null;
		TextView sView = null;
		LinearLayout sLayout = null;
	}
	
	/**
	 * Callback shape for reporting a selection as a type code, a day and its confirmed flag.
	 */
	public interface OnSetParamListener {
		void setParam(int type,int day,boolean isConfirm);
	}
}
