/*
 * Shows ProfilesImgs entries in grid cells with the name, the logo id as text, and a "select" or
 * "cancel" image chosen by each entry's selection flag. Cells are recycled, and a ViewHolder kept
 * in each view's tag holds their child views.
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

public class ProfilesImgsAdapter extends BaseAdapter {

	private Context mContext = null;
	
	private LayoutInflater mInflater = null;
	
	private List<ProfilesImgs> imgs = null;
	
	public ProfilesImgsAdapter(Context context,List<ProfilesImgs> imgs){
		this.mContext = context;
		this.imgs = imgs;
		this.mInflater = LayoutInflater.from(mContext); 
	}
	
	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new cell is inflated and its three child views are looked up once. A recycled cell
		// reuses the holder from its tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.profiles_view_imgs_grid_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.id_img_grid_item_text);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.id_img_grid_item_image);
			viewHolder.logoView = (TextView) convertView.findViewById(R.id.id_img_grid_item_logoid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		final ProfilesImgs img = imgs.get(position);
		viewHolder.nameView.setText(img.getName());
		// The logo id is turned into text by appending an empty string, so 5 shows as "5".
		viewHolder.logoView.setText(img.getLogoId()+"");
		// The flag picks which map key is read. Each entry's map needs both "select" and "cancel"
		// keys holding Integer resource ids, or the cast fails.
		if(img.getSelectFlag()){
			viewHolder.imageView.setImageResource((Integer) img.getResouceIds().get("select"));
		}else {
			viewHolder.imageView.setImageResource((Integer) img.getResouceIds().get("cancel"));
		}

		return convertView;
	}

	/**
	 * Caches the image, name and logo-id views of one inflated cell.
	 */
	class ViewHolder{ 
		ImageView imageView;
		TextView nameView; 
		TextView logoView;
	}
}
