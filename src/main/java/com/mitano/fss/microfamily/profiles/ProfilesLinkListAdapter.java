/*
 * Fills a list with one row per ProfilesLinkageObj: the profile's name, plus a nested MyListView.
 * The nested list is given a fresh ProfilesDetailsLinkageShowAllListAdapter over that profile's
 * linkage list. Recycled rows reuse their views through ViewHolder tags but always get a new inner
 * adapter.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.MyListView;

import java.util.List;

public class ProfilesLinkListAdapter extends BaseAdapter {
	
	private List<ProfilesLinkageObj> mListData = null;
	private LayoutInflater mInflater = null;
	public static final int TYPE_CHECKBOX = 0;
	public static final int TYPE_BUTTON = 1;
	private Context mContext;
	private OnSetParamListener mListener = null;
	
	/**
	 * Overwritten on every getView call, so after a layout pass these hold the last row's list and
	 * adapter.
	 */
	private List<LinkageEntity> linkageAllListData = null;
	private ProfilesDetailsLinkageShowAllListAdapter adapter;
	public ProfilesLinkListAdapter(Context context, List<ProfilesLinkageObj> listdata, OnSetParamListener listener) {
		
		mContext = context;
		mListData = listdata;
		mInflater = LayoutInflater.from(mContext);
		mListener = listener;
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
		
		// The position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		ViewHolder viewHolder = null;
		if(convertView==null)
		{
			// A new row caches its two views in a ViewHolder tag so recycled rows skip
			// findViewById.
			convertView = mInflater.inflate(R.layout.profiles_all_link_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.id_all_profiles_name);
		
			viewHolder.list = (MyListView) convertView.findViewById(R.id.id_all_linkage_list);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		ProfilesLinkageObj led = mListData.get(position);
		
		viewHolder.nameView.setText(led.getProfilesName());
		linkageAllListData = led.getLinkAge();
		// The inner adapter's setParam callback does nothing, so actions in the nested list are
		// not passed up.
		adapter = new ProfilesDetailsLinkageShowAllListAdapter(mContext, linkageAllListData, new ProfilesDetailsLinkageShowAllListAdapter.OnLinkageShowAllListListener() {
			
			@Override
			public void setParam(int actionId, int id, boolean flag) {
			
				
			}
		});
		viewHolder.list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		return convertView;
	}
	
	public interface OnSetParamListener {
		
		public void setParam(int actionId, int id, boolean on);
	}
	
	class ViewHolder{
		
		public TextView nameView = null;
		MyListView list;

	}
}
