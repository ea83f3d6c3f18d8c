/*
 * Feeds a list of RemoteHead categories to grid cells that each show an icon and a name. The icon
 * is chosen in getView by a switch on the entry's type code. Cells are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.mitano.fss.microfamily.remote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;

import java.util.List;

public class RemoteControlDeviceAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater = null;
	/**
	 * Holds the caller's list by reference. getCount and getView read it directly on every call.
	 */
	private List<RemoteHead> mListData = null;
	
	class ViewHolder{
		TextView nameView;
		ImageView imageView;
	}
	
	public RemoteControlDeviceAdapter(Context context,List<RemoteHead> list){
		
		this.mContext = context;
		this.mListData = list;
		
		mInflater = LayoutInflater.from(mContext);
		
	}

	public int getCount() {
		return mListData.size();
	}

	public Object getItem(int position) {
		return mListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates a new cell only when no recycled view is offered, and otherwise reuses the
		// tagged holder.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.remote_control_adapter_layout, null);
			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.id_remote_grid_adapter_text);
			holder.imageView = (ImageView)convertView.findViewById(R.id.id_remote_grid_adapter_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		RemoteHead rhead = mListData.get(position);
		String name = rhead.getName();
		int devicetype = rhead.getType();
		
		// Stays 0 for an unlisted type. Setting background resource 0 removes the background, so
		// such a cell shows only its name.
		int resurce = 0;
		// Maps each category code to its drawable. For example, 0x4000 selects remote_control_stb.
		switch (devicetype) {
		case 0x2000:
			// 电视
			resurce = R.drawable.remote_control_tv;
			break;
		case 0X8000:
			// 风扇
			resurce = R.drawable.remote_control_fans;
			break;
		case 0Xc000:
			// 空调
			resurce = R.drawable.remote_control_air;
			break;
		case 0x6000:
			// dvd
			resurce = R.drawable.remote_control_dvd;
			break;
		case 0x4000:
			// 机顶盒
			resurce = R.drawable.remote_control_stb;
			break;
		case 0Xa000:
			// 投影器
			resurce = R.drawable.remote_control_pjt;
			break;
		case 0x2900:
			// 自定义
			resurce = R.drawable.remote_control_custom;
			break;
		default:
			break;
		}
		
		holder.imageView.setBackgroundResource(resurce);
		holder.nameView.setText(name);
		
		return convertView;
	}

}
