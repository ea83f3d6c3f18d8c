/*
 * Turns each row of the switch cursor into a grid cell. newView inflates
 * switch_list_grid_item_layout, and bindView fills it with the name from column 4 and an icon
 * chosen by column 7.
 */
package com.mitano.fss.microfamily.setting;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;

/**
 * 双控开关列表的网格视图适配器
 * 
 * 
 */
public class SetSwitchListGridAdapter extends CursorAdapter {
	private Context mContext = null;

	public SetSwitchListGridAdapter(Context context, Cursor c) {
		// Passing false turns off auto-requery, so the grid changes only when its owner swaps in a
		// new cursor with changeCursor.
		super(context, c, false);
		mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String deviceName = cursor.getString(4);
		int deviceStatus = cursor.getInt(7);
		int deviceClusterID = cursor.getInt(8);
		ImageView imageView = (ImageView) view.findViewById(R.id.id_switch_list_grid_item_image);
		// A status above 0 shows the normal icon and 0 or less shows the disabled one.
		// SelectSwitchActivity uses the same test to decide whether a tap may open the switch.
		if (deviceStatus > 0) {
			imageView.setImageResource(R.drawable.switch_double_control_off);
		} else {
			imageView.setImageResource(R.drawable.switch_double_control_disable);
		}
		TextView textView = (TextView) view.findViewById(R.id.id_switch_list_grid_item_text);
		textView.setText(deviceName);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		// Inflated without a parent; the GridView recycles these views and hands them back to
		// bindView.
		View convertView = View.inflate(mContext, R.layout.switch_list_grid_item_layout, null);
		return convertView;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

}
