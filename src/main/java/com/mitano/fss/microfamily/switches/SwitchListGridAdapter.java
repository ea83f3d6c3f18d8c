/*
 * Fills grid cells from a device cursor with an icon and the device name. newView inflates the
 * item layout; bindView reads type, status, on/off state and name by column position and asks
 * getTypeImage for the icon, which maps each type code to a set of on, off and disabled drawables.
 * The base CursorAdapter is built with auto-requery off.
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

public class SwitchListGridAdapter extends CursorAdapter {
	private Context mContext = null;

	public SwitchListGridAdapter(Context context, Cursor c) {
		super(context, c, false);
		mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Positions 1 type, 7 status, 9 on/off and 4 name must match the column order of the
		// cursor this adapter is given.
		int nDeviceType = cursor.getInt(1);
		int nDeviceStatus = cursor.getInt(7);
		int nOnOff = cursor.getInt(9);
		String strNodeName = cursor.getString(4);
		
		ImageView imageView = (ImageView)view.findViewById(R.id.id_switch_list_grid_item_image);
		// get image by type and status
		int nDefaultResId = getTypeImage(nDeviceType, nDeviceStatus, nOnOff);
		imageView.setImageResource(nDefaultResId);
		
		TextView textView = (TextView)view.findViewById(R.id.id_switch_list_grid_item_text);
		textView.setText(strNodeName);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without a parent. The base class reuses returned views for later rows, so all
		// per-row content must be set in bindView.
		View view = View.inflate(mContext, R.layout.switch_list_grid_item_layout, null);
		
		return view;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// Only delegates; the base class swaps in the new cursor and closes the old one.
		super.changeCursor(cursor);
	}

	/**
	 * Get the image of a device by its type, status and on/off state.
	 * @param deviceType Type of the device.
	 * @param deviceStatus Greater than 0 if the device is online.
	 * @param onOff Greater than 0 if the device is on.
	 * @return Return id of image.
	 */
	private int getTypeImage(int deviceType, int deviceStatus, int onOff) {
		// Also the icon for any type code not listed below.
		int image = R.drawable.switch_adjustable_disable;
		// Example: type 2, status 1, onOff 0 gives switch_power_off; with status 0 it gives
		// switch_power_disable whatever onOff is. Type 5 falls to default and gives
		// switch_adjustable_disable. Every case first checks status, then onOff.
		switch(deviceType){
		case 1:
		case 257:
			if (deviceStatus > 0) {
				if (onOff > 0) {
					image = R.drawable.switch_adjustable_on;
				} else {
					image = R.drawable.switch_adjustable_off;
				}
			}else{
				image = R.drawable.switch_adjustable_disable;
			}
			break;
		case 2:// 开关 
			if (deviceStatus > 0) {
				if (onOff > 0) {
					image = R.drawable.switch_power_on;
				} else {
					image = R.drawable.switch_power_off;
				}
			}else{
				image = R.drawable.switch_power_disable;
			}
			break;
		case 9:
		case 259:
			if (deviceStatus > 0) {
				if (onOff > 0) {
					image = R.drawable.switch_free_on;
				} else {
					image = R.drawable.switch_free_off;
				}
			}else{
				image = R.drawable.switch_free_disable;
			}
			break;
		case 81:
			if (deviceStatus > 0) {
				if (onOff > 0) {
					image = R.drawable.switch_socket_on;
				} else {
					image = R.drawable.switch_socket_off;
				}
			}else{
				image = R.drawable.switch_socket_disable;
			}
			break;
		case 258:// 灯 
			if (deviceStatus > 0) {
				if (onOff > 0) {
					image = R.drawable.switch_led_on;
				} else {
					image = R.drawable.switch_led_off;
				}
			}else{
				image = R.drawable.switch_led_disable;
			}
			break;
		case 263:// 红外
			if (deviceStatus > 0) {
				if (onOff > 0) {
					image = R.drawable.security_human_on;
				} else {
					image = R.drawable.security_human_off;
				}
			}else{
				image = R.drawable.security_human_disable;
			}
			break;
		case 515:// 窗帘
			if (deviceStatus > 0) {
				if (onOff > 0) {
					image = R.drawable.switch_curtain_on;
				} else {
					image = R.drawable.switch_curtain_off;
				}
			}else{
				image = R.drawable.switch_curtain_disable;
			}
			break;
		case 770:
			// For type 770, onOff does not change the icon; only status picks between the two
			// drawables.
			if (deviceStatus > 0) {
				if (onOff > 0) {
					image = R.drawable.secutiry_humidity_off;
				} else {
					image = R.drawable.secutiry_humidity_off;
				}
			}else{
				image = R.drawable.secutiry_humidity_disable;
			}
			break;
		default:
			image = R.drawable.switch_adjustable_disable;
			break;
		}
		return image;
	}
}
