/*
 * List adapter that binds each TimeTaskItem into a row with its time, name, weekdays, an on/off
 * state label, a device or scene logo and a switch. Turning a row's switch reports the position
 * and new state to OnSetParamListener; changes made while binding are filtered out by the
 * ignoreChange flag.
 */
package com.mitano.fss.microfamily.switches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.LoadSceneImagesResource;
import com.mitano.fss.microfamily.common.ProfilesUtil;
import com.mitano.fss.microfamily.common.SceneImageObj;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class TimeTaskAdapter extends BaseAdapter {
	
	public static final int TYPE_BUTTON = 1;
	
	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<TimeTaskItem> mListData = null;
	private OnSetParamListener mListener = null;
	/**
	 * Shared by all rows: it is true only while getView sets a switch's checked state, so the
	 * listener still attached from an earlier binding does not report that change.
	 */
	private boolean ignoreChange = true;
	
	public TimeTaskAdapter(Context mContext, List<TimeTaskItem> aList, OnSetParamListener mListener) {
		this.mContext = mContext;
		this.mListData = aList;
		mInflater = LayoutInflater.from(mContext);
		this.mListener = mListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		 // Rows are reused through the ViewHolder stored in the view's tag, so every field below
		 // must be set each time, or the previous item's values stay visible.
		 if(convertView == null) {
			 convertView = mInflater.inflate(R.layout.time_task_item_layout, null);
			 holder = new ViewHolder();
			 holder.timeView = (TextView)convertView.findViewById(R.id.id_time_task_list_item_view_time);
			 holder.deviceLogoView = (ImageView)convertView.findViewById(R.id.id_time_task_list_item_view_devicelogo);
			 holder.nameView = (TextView)convertView.findViewById(R.id.id_time_task_list_item_view_devicename);
			 holder.weekView = (TextView)convertView.findViewById(R.id.id_time_task_list_item_view_week);
			 holder.taskSwitchButtonView = (SwitchButton)convertView.findViewById(R.id.id_time_task_list_item_view_taskstate);
			 holder.stateView = (TextView)convertView.findViewById(R.id.id_time_task_list_item_view_devicestate);
			 convertView.setTag(holder);
		 }else {
			 holder = (ViewHolder)convertView.getTag();
		 }
		 
		//设置时间
		TimeTaskItem timeTaskItem = this.mListData.get(position);
		// Shows only the first five characters, for example "08:30:00" becomes "08:30"; the time
		// string must have at least five characters.
		holder.timeView.setText(timeTaskItem.getTime().substring(0, 5));
		holder.nameView.setText(timeTaskItem.getName());
		holder.weekView.setText(timeTaskItem.getmWeekString());
		ignoreChange = true;
		if(timeTaskItem.getTaskState() == 1) {
			holder.taskSwitchButtonView.setChecked(true);			
		}else {
			holder.taskSwitchButtonView.setChecked(false);
		}
		ignoreChange = false;
		// A new listener replaces the old one on each bind so that it captures this row's
		// position.
		holder.taskSwitchButtonView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!ignoreChange) {
					mListener.setParam(TYPE_BUTTON, position, isChecked);
				}
			}
        });

		int data1 = timeTaskItem.getData1();
		// Device type 515 counts as on when data1 is 5; all other types count as on when data1 is
		// 1. Any other value shows the red off label.
		if(timeTaskItem.getDeviceType() == 515) {
			if(data1 == 5) {
				holder.stateView.setTextColor(mContext.getResources().getColor(R.color.color_timetask_txt_green));
				holder.stateView.setText("("+mContext.getString(R.string.str_time_task_task_on)+")");
			}else {
				holder.stateView.setTextColor(mContext.getResources().getColor(R.color.color_timetask_txt_red));
				holder.stateView.setText("("+mContext.getString(R.string.str_time_task_task_off)+")");
			}
		}else {
			if(data1 == 1) {
				holder.stateView.setTextColor(mContext.getResources().getColor(R.color.color_timetask_txt_green));
				holder.stateView.setText("("+mContext.getString(R.string.str_time_task_task_on)+")");
			}else {
				holder.stateView.setTextColor(mContext.getResources().getColor(R.color.color_timetask_txt_red));
				holder.stateView.setText("("+mContext.getString(R.string.str_time_task_task_off)+")");
			}
		}
		

		//获取类型
		switch(timeTaskItem.getTaskType()) {
		// Types 1 and 2 take the logo from the device type and type 3 from the remote type. Type 4
		// shows a scene logo and replaces the on/off label with the profiles label. Other types
		// leave the logo and label visibility from the reused row.
		case 1:
		case 2:
			holder.stateView.setVisibility(View.VISIBLE);
			holder.deviceLogoView.setImageResource(ProfilesUtil.getTypeImage(timeTaskItem.getDeviceType(), timeTaskItem.getOnline(), timeTaskItem.getNowState()));
			break;
		case 3:
			holder.stateView.setVisibility(View.VISIBLE);
			holder.deviceLogoView.setImageResource(ProfilesUtil.getTypeImage(timeTaskItem.getRemoteType(), timeTaskItem.getOnline(), timeTaskItem.getNowState()));
			break;
		case 4:
			holder.stateView.setVisibility(View.VISIBLE);
			holder.stateView.setTextColor(mContext.getResources().getColor(R.color.color_timetask_txt_green));
			holder.stateView.setText("("+mContext.getString(R.string.str_profiles)+")");
			holder.deviceLogoView.setImageResource(profileGetLogoState(timeTaskItem.getSceneLogoId(), timeTaskItem.getNowState()));
			break;
		}

		return convertView;
	}

	/**
	 * Scans the scene image list, loaded on every call, for a matching logo id. State 0 picks the
	 * "cancel" resource and any other state picks "select". It returns 0 when no id matches.
	 */
	private int profileGetLogoState(int logoID,int state) {
		List<SceneImageObj> mData = LoadSceneImagesResource.getImages(mContext);
		int resure = 0;
		for(int i=0;i<mData.size();i++) {
			int id = mData.get(i).getLogoId();
			if(logoID == id) {
				if(state == 0) {
					resure = mData.get(i).getResouceIds().get("cancel");
				}else {
					resure = mData.get(i).getResouceIds().get("select");
				}
				break;
			}
		}
		return resure;
	}
	
	/**
	 * Receives the change type (TYPE_BUTTON), the row position and the switch's new checked state.
	 */
	public interface OnSetParamListener {
		void setParam(int type, int position, boolean isChecked);
	}
	
	 class ViewHolder {
		TextView timeView;
		ImageView deviceLogoView;
		TextView nameView;
		TextView weekView;
		SwitchButton taskSwitchButtonView;
		TextView stateView;
	 }
	
}
