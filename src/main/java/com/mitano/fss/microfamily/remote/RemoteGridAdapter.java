/*
 * Binds cursor rows into grid cells inflated from switch_grid_item_layout, each showing an icon
 * and a name. Columns are read by position, and the icon is picked from the row's type and online
 * values.
 */
package com.mitano.fss.microfamily.remote;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;

public class RemoteGridAdapter extends CursorAdapter {
	private Context mContext = null;
	
	public RemoteGridAdapter(Context context, Cursor c) {
		// autoRequery is false, so the adapter changes only when a new cursor is supplied.
		super(context, c, false);
		
		mContext = context;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Column 1 is the type, 7 the online value, 8 g_id and 4 the name.
		int id = cursor.getInt(1);
		int onLine = cursor.getInt(7);
		int g_id = cursor.getInt(8);
		String name = cursor.getString(4);
		
		ImageView image = (ImageView) view.findViewById(R.id.id_switch_grid_item_image);
		int resId = getTypeImage(id, onLine, g_id);
		image.setImageResource(resId);
		
		TextView text = (TextView) view.findViewById(R.id.id_switch_grid_item_text);
		text.setText(name);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView =  View.inflate(mContext, R.layout.switch_grid_item_layout, null);
		
		return convertView;
	}
	
	private int getTypeImage(int type, int onLine, int gid) {
		// Only type 6 changes the icon: online above 0 gives remote_control_on, otherwise
		// remote_control_disable; any other type keeps switch_adjustable_disable.
		int resId = R.drawable.switch_adjustable_disable;
		
		switch (type) {
		case 6:	//遥控
			if (onLine > 0) {
				resId = R.drawable.remote_control_on;
			} else {
				resId = R.drawable.remote_control_disable;
			}
			break;
		default:
			break;
		}
		
		return resId;
	}

}
