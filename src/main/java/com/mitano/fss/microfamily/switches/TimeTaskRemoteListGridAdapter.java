/*
 * Fills a grid of remote items from a cursor, showing the name from column 1 and an icon that
 * ProfilesUtil chooses from the type in column 3. Each cell is inflated from
 * remote_grid_item_layout without a parent.
 */
package com.mitano.fss.microfamily.switches;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ProfilesUtil;

public class TimeTaskRemoteListGridAdapter extends CursorAdapter {

	private Context mContext=null;

	public TimeTaskRemoteListGridAdapter(Context context, Cursor c) {
		// Automatic requerying is off, so new data arrives only through changeCursor.
		super(context, c, false);
		this.mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int type = cursor.getInt(3);
		String name = cursor.getString(1);
		ImageView image = (ImageView) view.findViewById(R.id.id_remote_grid_item_image);
		// The two extra arguments are always 0 here, so the icon depends only on the type.
		image.setImageResource(ProfilesUtil.getTypeImage(type, 0, 0));
		
		// set name data for UI
		TextView textView = (TextView) view.findViewById(R.id.id_remote_grid_item_text);
		textView.setText(name);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v;
		v = View.inflate(mContext, R.layout.remote_grid_item_layout, null);
		return v;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}
}
