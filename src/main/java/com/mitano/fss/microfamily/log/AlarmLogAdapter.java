/*
 * Binds a list of AlarmLog entries to rows of a list view, reusing row views through a ViewHolder
 * stored as the view tag. For each row, getView turns the log's address, endpoint and status into
 * a PushMessage via CommonUtil. It then shows the message content and the time text, and picks a
 * badge label and colour from the message's sensor type.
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
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.push.PushMessage;

import java.util.List;

public class AlarmLogAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater mInflater = null;
	private List<AlarmLog> list = null;
	
	public AlarmLogAdapter(Context context, List<AlarmLog> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public List<AlarmLog> getItem(int position) {
		return list;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views are cached in the holder only when no recycled
		// view is offered; otherwise the holder saved in the tag is reused.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.alarm_log_item_layout, null);
			holder = new ViewHolder();
			holder.topLineView = convertView.findViewById(R.id.log_top_line);
			holder.symbolTextView = (TextView)convertView.findViewById(R.id.log_symbol_text);
			holder.numView = (TextView) convertView.findViewById(R.id.id_alarm_log_item_num);
			holder.titleView = (TextView) convertView.findViewById(R.id.id_alarm_log_item_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.id_alarm_log_item_content);
			holder.dateView = (TextView) convertView.findViewById(R.id.id_alarm_log_item_time);
			holder.log_item_layout = (LinearLayout) convertView.findViewById(R.id.log_item_layout);
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        AlarmLog mAlarmLog = list.get(position);
	
		PushMessage msg = CommonUtil.getMessage(context, mAlarmLog.getAddress(), mAlarmLog.getEndpoint(), mAlarmLog.getStatus());
		
		holder.numView.setVisibility(View.GONE);
		holder.titleView.setVisibility(View.GONE);
		// Keeps the time string from index 10 onward, so a stored time shorter than ten characters
		// throws StringIndexOutOfBoundsException.
		holder.dateView.setText(mAlarmLog.getTime().substring(10));
		holder.contentView.setText(msg.getContent());
		
		int sensorType = msg.getSensorType();
		// The badge is cleared first because a recycled row may still carry the previous row's
		// label and colour. Only the four sensor type codes below set it again, and any other type
		// leaves it blank.
		holder.symbolTextView.setText("");
		holder.symbolTextView.setBackgroundResource(0);
		// Each code maps to its own tip string and circle drawable. The checks are separate ifs,
		// but only one can match a given value.
		if(sensorType == 263) {
			
			holder.symbolTextView.setText(context.getString(R.string.str_log_top_tips1));
			holder.symbolTextView.setBackgroundResource(R.drawable.log_circle_purple);
		}
		if(sensorType == 264) {
			
			holder.symbolTextView.setText(context.getString(R.string.str_log_top_tips2));
			holder.symbolTextView.setBackgroundResource(R.drawable.log_circle_pink);
		}
		if(sensorType == 265) {
			
			holder.symbolTextView.setText(context.getString(R.string.str_log_top_tips3));
			holder.symbolTextView.setBackgroundResource(R.drawable.log_circle_yellow);
		}
		if(sensorType == 266) {
			
			holder.symbolTextView.setText(context.getString(R.string.str_log_top_tips4));
			holder.symbolTextView.setBackgroundResource(R.drawable.log_circle_red);
		}
		return convertView;
	}

	class ViewHolder {
		View topLineView = null;
		TextView symbolTextView = null;
		TextView numView = null;
		TextView titleView = null;
		TextView contentView = null;
		TextView dateView = null;
		LinearLayout log_item_layout = null;
	}
}
