/*
 * Fills the switch grid of the timed-task picker: newView inflates one cell layout per row, and
 * bindView sets the cell icon from ProfilesUtil.getTypeImage using the row's type, online and
 * state columns, and the cell text from its name column.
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

public class TimeTaskSwitchListGridAdapter extends CursorAdapter
{
    private Context mContext = null;

    public TimeTaskSwitchListGridAdapter(Context context, Cursor cursor)
    {
        // autoRequery is false, so the adapter does not requery the cursor when its content
        // changes; the activity that passes the cursor closes it.
        super(context, cursor, false);
        mContext = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // These column indexes match the ones the activity reads on a click, so a cell shows the
        // same row the click returns.
        int type = cursor.getInt(1);
        int online = cursor.getInt(7);
        int state = cursor.getInt(8);
        String name = cursor.getString(4);

        ImageView iconview = (ImageView)view.findViewById(R.id.id_switch_list_grid_item_image);
        iconview.setImageResource(ProfilesUtil.getTypeImage(type, online, state));

        TextView tv = (TextView)view.findViewById(R.id.id_switch_list_grid_item_text);
        tv.setText(name);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // Inflated with no parent; bindView fills the cell, so newView needs nothing from the
        // cursor.
        View convertView = View.inflate(mContext, R.layout.switch_list_grid_item_layout, null);

        return convertView;
    }

    @Override
    public void changeCursor(Cursor cursor)
    {
        // CursorAdapter.changeCursor closes the previous cursor, so a caller swapping cursors must
        // not close the old one again.
        super.changeCursor(cursor);
    }
}
