/*
 * Binds a list of ProfilesSwitch items to grid cells. Each cell shows the item's name and a blue
 * or grey circle background chosen by its data1 value, and cells are recycled through a ViewHolder
 * kept in each view's tag.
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

import java.util.List;

public class ProfilesDetailslLinkListItemAdapter extends BaseAdapter {

	private Context mContext = null;
	
	private LayoutInflater mInflater = null;
	
	private List<ProfilesSwitch> mListData = null;
	
	public ProfilesDetailslLinkListItemAdapter(Context context,List<ProfilesSwitch> listdata)
	{
		mContext = context;
		
		mListData = listdata;
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.profiles_link_details_devcie_grid, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.id_profiles_device_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.id_profiles_device_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		final ProfilesSwitch linkSwitch = mListData.get(position);
		holder.nameView.setText(linkSwitch.getName());
		
		// The blue circle appears only when data1 is exactly 1. A value of 0, 2 or any other
		// number falls through to grey.
		if(linkSwitch.getData1() == 1)
		{
			holder.img.setBackgroundResource(R.drawable.profiles_details_btn_circle_blue);
		}
		else
		{
			holder.img.setBackgroundResource(R.drawable.profiles_details_btn_circle_grey);
		}
		
		return convertView;
	}

	/**
	 * Holds one cell's image and name views so they are looked up once per inflated view instead
	 * of on every bind.
	 */
	class ViewHolder{ 
		ImageView img;
		TextView nameView; 
	}
}
