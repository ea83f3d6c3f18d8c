/*
 * Feeds RemoteHead entries to grid cells with an icon and a name, recycling cells through a tagged
 * ViewHolder. An entry whose record ID is -1 becomes an empty cell. Other entries get an icon
 * chosen by type code. notifyDataSetChanged(List) swaps in a whole new list and asks the grid to
 * rebind. The online flag is read for each known type, but both branches pick the same drawable,
 * so the icon depends on the type alone.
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

public class RemoteControlGridAdapter extends BaseAdapter{
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Replaced wholesale by notifyDataSetChanged(List). The list is not copied.
	 */
	private List<RemoteHead> mListData = null;
	
	
	class ViewHolder{
		ImageView imageView;
		TextView nameView;
	}

	
	public RemoteControlGridAdapter(Context context,List<RemoteHead> list){
		mContext = context;
		mListData = list;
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
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.remote_grid_item_layout, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.id_remote_grid_item_image);
			holder.nameView = (TextView)convertView.findViewById(R.id.id_remote_grid_item_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Read fresh on every bind, so a list swapped in by notifyDataSetChanged(List) takes
		// effect at the next layout.
		RemoteHead remotehead = mListData.get(position);
		
		// A record ID of -1 returns the cell as inflated or recycled. Its image and name are
		// cleared.
		if(remotehead.getmRecordID() == -1)
		{
			holder.imageView.setBackgroundResource(0);
			holder.nameView.setText("");
			return convertView;
		}
		
		String name = remotehead.getName();
		int devicetype = remotehead.getType();
		
		// Stays 0 for an unlisted type, leaving the cell with no background image.
		int resurce = 0;
		// For example, type 0x2000 yields remote_control_tv whether getOnline returns 0 or 1.
		switch (devicetype) {
		case 0x2000:
			// 电视
			if(remotehead.getOnline() == 0)
			{
				resurce = 0;
				resurce = R.drawable.remote_control_tv;
			}
			else{
				resurce = 0;
				resurce = R.drawable.remote_control_tv;
			}
			break;
		case 0X8000:
			// 风扇
			if(remotehead.getOnline() == 0)
			{
				resurce = 0;
				resurce = R.drawable.remote_control_fans;
			}
			else{
				resurce = 0;
				resurce = R.drawable.remote_control_fans;
			}
			break;
		case 0Xc000:
			// 空调
			if(remotehead.getOnline() == 0)
			{
				resurce = 0;
				resurce = R.drawable.remote_control_air;
			}
			else{
				resurce = 0;
				resurce = R.drawable.remote_control_air;
			}
			break;
		case 0x6000:
			// dvd
			if(remotehead.getOnline() == 0)
			{
				resurce = 0;
				resurce = R.drawable.remote_control_dvd;
			}
			else{
				resurce = 0;
				resurce = R.drawable.remote_control_dvd;
			}
			break;
		case 0x4000:
			// 机顶盒
			if(remotehead.getOnline() == 0)
			{
				resurce = 0;
				resurce = R.drawable.remote_control_stb;
			}
			else{
				resurce = 0;
				resurce = R.drawable.remote_control_stb;
			}
			break;
		case 0Xa000:
			// 投影仪
			if(remotehead.getOnline() == 0)
			{
				resurce = 0;
				resurce = R.drawable.remote_control_pjt;
			}
			else{
				resurce = 0;
				resurce = R.drawable.remote_control_pjt;
			}
			break;
		case 0x2900:
			// 自定义
			if(remotehead.getOnline() == 0)
			{
				resurce = 0;
				resurce = R.drawable.remote_control_custom;
			}
			else{
				resurce = 0;
				resurce = R.drawable.remote_control_custom;
			}
			break;
		default:
			break;
		}
		// Set on every bind, so a recycled cell that last showed a placeholder gets its image and
		// name back.
		holder.imageView.setBackgroundResource(resurce);
		holder.nameView.setText(name);

		return convertView;
	}
	
	/**
	 * Replaces the list reference, then calls the base notifyDataSetChanged. The grid then queries
	 * getCount and getView against the new list.
	 */
	public void notifyDataSetChanged(List<RemoteHead> mList){
		mListData = mList;
		notifyDataSetChanged();
	}

}
