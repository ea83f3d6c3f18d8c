/*
 * Feeds the scan screen's grid with SwitchAddItem entries and shows each entry's name and an icon
 * chosen by its numeric type. Row views are reused through a ViewHolder stored in the view's tag.
 * The activity shares the same list with this adapter, adds items to it and calls
 * notifyDataSetChanged.
 */
package com.mitano.fss.microfamily.switches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;

import java.util.List;

public class SwitchAddAdapter extends BaseAdapter {
	
	private List<SwitchAddItem> mListData = null;
	private LayoutInflater mInflater = null;
	
	public SwitchAddAdapter(Context context,List<SwitchAddItem> listData) {
		mListData = listData;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the grid to
	 * redraw.
	 */
	public void setList(List<SwitchAddItem> listData) {
		mListData = listData;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing instead of failing.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row inflates the layout and finds its two children once; a recycled row takes
		// them from its tag and skips findViewById.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.switch_add_grid_item_layout,null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.id_switch_add_grid_item_image);
			holder.textView = (TextView) convertView.findViewById(R.id.id_switch_add_grid_item_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SwitchAddItem item = (SwitchAddItem) mListData.get(position);
		
		// Types 1 and 257 share an icon. A type not listed leaves the image as it was, but the
		// activity only adds types that isKnowType accepts, and those are exactly these cases.
		switch (item.getType()) {
		case 1:
			holder.imageView.setImageResource(R.drawable.switch_adjustable_off);
			break;
		case 2:
			holder.imageView.setImageResource(R.drawable.switch_power_off);
			break;
		case 6:
			holder.imageView.setImageResource(R.drawable.remote_control_on);
			break;
		case 9:
			holder.imageView.setImageResource(R.drawable.switch_free_off);
			break;
		case 10:
			holder.imageView.setImageResource(R.drawable.switch_door_lock_off);
			break;
		case 81:
			holder.imageView.setImageResource(R.drawable.switch_socket_off);
			break;
		case 257:
			holder.imageView.setImageResource(R.drawable.switch_adjustable_off);
			break;
		case 258:
			holder.imageView.setImageResource(R.drawable.switch_led_off);
			break;
		case 259:
			holder.imageView.setImageResource(R.drawable.switch_double_control_off);
			break;
		case 263:
			holder.imageView.setImageResource(R.drawable.security_human_off);
			break;
		case 264:
			holder.imageView.setImageResource(R.drawable.security_magets_off);
			break;
		case 265:
			holder.imageView.setImageResource(R.drawable.security_water_off);
			break;
		case 266:
			holder.imageView.setImageResource(R.drawable.security_fuel_gas_off);
			break;
		case 513:
			holder.imageView.setImageResource(R.drawable.switch_screen_on);
			break;
		case 515:
			holder.imageView.setImageResource(R.drawable.switch_curtain_off);
			break;
		case 770:
			holder.imageView.setImageResource(R.drawable.secutiry_humidity_off);
			break;
		}
		
		holder.textView.setText(item.getName());
		return convertView;
	}

	/**
	 * Holds one row's child views, so a recycled row can be updated without looking them up again.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
	
}
