/*
 * Grid adapter backed by a Cursor that shows one switch per row, with an icon and a name. newView
 * inflates the item layout. bindView reads columns 1 (type), 4 (name), 7 (online) and 8 (state)
 * from the current row. getTypeImage turns type, online and state into a drawable id. Each handled
 * type has its own icon family, and online and state choose among its on, off and disable icons.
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

public class SwitchGridAdapter extends  CursorAdapter{
	
	private Context mContext = null;


	public SwitchGridAdapter(Context context, Cursor c) {
		// The false argument turns off automatic requery, so fresh data reaches the grid only when
		// a new cursor is passed to changeCursor.
		super(context, c, false);
		mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		// Columns are read by position, so the cursor's column order must match these indexes.
		int type = cursor.getInt(1);
		int online = cursor.getInt(7);
		int state = cursor.getInt(8);
		String name = cursor.getString(4);
		
		ImageView itemImage = (ImageView) view.findViewById(R.id.id_switch_grid_item_image);
		itemImage.setImageResource(getTypeImage(type,online,state));
		
		TextView itemText = (TextView) view.findViewById(R.id.id_switch_grid_item_text);
		itemText.setText(name);
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The view is inflated with no parent, and bindView fills it afterwards.
		View convertView = View.inflate(mContext, R.layout.switch_grid_item_layout,null);
		return convertView;
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		// This only delegates; the base CursorAdapter swaps in the new cursor and closes the old
		// one.
		super.changeCursor(cursor);
	}

	/**
	 * Picks a drawable for one row. Any type not matched below keeps the starting value
	 * switch_adjustable_on. Example: type 0x0002 with online 1 and state 0 takes the TYPE_POWER
	 * case and returns switch_power_off.
	 */
	private int getTypeImage(int type,int online,int state){
		final int TYPE_ADJUSTABLE = 0x0001;
		final int TYPE_POWER = 0x0002;
		final int TYPE_LED = 0x0102;
		final int TYPE_SOCKET = 0x0051;
		final int TYPE_CURTAIN = 0x0203;
		final int TYPE_SCREEN = 0x0201;
		final int TYPE_FREE = 0x0009;
		final int TYPE_DOOR_LOCK = 0x000A;
		
		int id = R.drawable.switch_adjustable_on;
		
		switch(type){
		case TYPE_ADJUSTABLE:	
		// Type 0x0101 falls through to the same icons as TYPE_ADJUSTABLE.
		case 0x0101:
			// Offline rows (online of 0 or less) always show the disable icon, whatever the state.
			// Online rows show on when state is above 0, otherwise off.
			if(online > 0){
				if(state > 0){
					id = R.drawable.switch_adjustable_on;
				}else{
					id = R.drawable.switch_adjustable_off;
				}
			}else{
				id = R.drawable.switch_adjustable_disable;
			}
			break;
		case TYPE_POWER:
			if(online > 0){
				if(state > 0){
					id = R.drawable.switch_power_on;
				}else{
					id = R.drawable.switch_power_off;
				}
			}else{
				id = R.drawable.switch_power_disable;
			}
			break;
		
		case TYPE_FREE:		
			
			if(online > 0){
				if(state > 0){
					id = R.drawable.switch_free_on;
				}else{
					id = R.drawable.switch_free_off;
				}
			}else{
				id = R.drawable.switch_free_disable;
			}
			break;
		case TYPE_DOOR_LOCK:		
			
			if(online > 0){
				if(state > 0){
					id = R.drawable.switch_door_lock_on;
				}else{
					id = R.drawable.switch_door_lock_off;
				}
			}else{
				id = R.drawable.switch_door_lock_disable;
			}
			break;	
		case TYPE_LED:		
			if(online > 0){
				if(state > 0){
					id = R.drawable.switch_led_on;
				}else{
					id = R.drawable.switch_led_off;
				}
			}else{
				id = R.drawable.switch_led_disable;
			}
			break;	
			
		case TYPE_SOCKET:		
			if(online > 0){
				if(state > 0){
					id = R.drawable.switch_socket_on;
				}else{
					id = R.drawable.switch_socket_off;
				}
			}else{
				id = R.drawable.switch_socket_disable;
			}
			break;	
		case TYPE_CURTAIN:	
			if(online > 0){
				if(state > 0){
					id = R.drawable.switch_curtain_on;
				}else{
					id = R.drawable.switch_curtain_on;
				}
			}else{
				id = R.drawable.switch_curtain_disable;
			}
			break;	
		case TYPE_SCREEN:		
			if(online > 0){
				if(state > 0){
					id = R.drawable.switch_screen_on;
				}else{
					id = R.drawable.switch_screen_on;
				}
			}else{
				id = R.drawable.switch_screen_disable;
			}
			break;	
		}
		return id;
	}
}
