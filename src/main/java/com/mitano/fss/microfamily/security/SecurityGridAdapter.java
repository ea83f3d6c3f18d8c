/*
 * Binds rows of a security-device cursor to grid cells, choosing by device type between an icon
 * layout and a temperature-and-humidity text layout. Each row is read by fixed column index, so
 * the query feeding this adapter must keep columns 1, 4, 7, 8, 9, 10 and 16 in place. newView
 * inflates one cell layout and bindView fills it. Types other than the six handled leave a
 * recycled cell showing whatever the previous row set.
 */
package com.mitano.fss.microfamily.security;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;

public class SecurityGridAdapter extends CursorAdapter
{
	/**
	 * Context from the constructor, used by newView to inflate cells instead of the context passed
	 * with each call.
	 */
	private Context mContext = null;

	public SecurityGridAdapter(Context context, Cursor c)
	{
		// autoRequery is false, so content changes do not refresh the grid; the owner must supply
		// a new cursor through changeCursor.
		super(context, c, false);
		mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// Columns read: 1 device type, 4 display name, 9 and 10 raw readings, 7 online flag, 8
		// on/off state, 16 security status.
		int type = cursor.getInt(1);
		String item_name = cursor.getString(4);
		int state1 = cursor.getInt(9);
		int state2 = cursor.getInt(10);
		int onLine = cursor.getInt(7);
		int state = cursor.getInt(8);
		int security_status = cursor.getInt(16);

		LinearLayout mTemptrueLayout = (LinearLayout) view
				.findViewById(R.id.id_security_grid_item_temptrue_layout);
		LinearLayout mImageLayout = (LinearLayout) view
				.findViewById(R.id.id_security_grid_item_image_layout);

		ImageView imageView;

		// human sensor
		if (type == 263)
		{
			mTemptrueLayout.setVisibility(View.GONE);
			mImageLayout.setVisibility(View.VISIBLE);
			imageView = (ImageView) view
					.findViewById(R.id.id_security_grid_item_image_image);
			// An offline human sensor shows the disabled icon, but a security status of 1 replaces
			// it with the self icon; state is ignored while offline.
			if (onLine == 0)
			{
				imageView.setImageResource(R.drawable.security_human_disable);
				if (security_status == 1)
				{
					imageView.setImageResource(R.drawable.security_human_self);
				}
			} else
			{
				// When online, security status 1 wins over state; otherwise state 0 picks the off
				// icon and any other value picks the on icon.
				if (security_status == 1)
				{
					imageView.setImageResource(R.drawable.security_human_self);
				} else
				{
					if (state == 0)
					{
						imageView.setImageResource(R.drawable.security_human_off);
					} else
					{
						imageView.setImageResource(R.drawable.security_human_on);
					}
				}
			}
			TextView imageNameView = (TextView) view
					.findViewById(R.id.id_security_grid_item_image_name);
			imageNameView.setText(item_name);
		}

		// door magnet
		if (type == 264)
		{
			mTemptrueLayout.setVisibility(View.GONE);
			mImageLayout.setVisibility(View.VISIBLE);
			imageView = (ImageView) view
					.findViewById(R.id.id_security_grid_item_image_image);
			// Door, water and gas sensors ignore the online flag: security status 1 is checked
			// first, then state 0 gives off and anything else gives on.
			if (security_status == 1)
			{
				imageView.setImageResource(R.drawable.security_magets_self);
			} else
			{
				if (state == 0)
				{
					imageView
							.setImageResource(R.drawable.security_magets_off);
				} else
				{
					imageView.setImageResource(R.drawable.security_magets_on);

				}
			}
			TextView imageNameView = (TextView) view
					.findViewById(R.id.id_security_grid_item_image_name);
			imageNameView.setText(item_name);
		}

		// water alarm
		if (type == 265)
		{
			mTemptrueLayout.setVisibility(View.GONE);
			mImageLayout.setVisibility(View.VISIBLE);
			imageView = (ImageView) view
					.findViewById(R.id.id_security_grid_item_image_image);
			if (security_status == 1)
			{
				imageView.setImageResource(R.drawable.security_water_self);
			} else
			{
				if (state == 0)
				{
					imageView.setImageResource(R.drawable.security_water_off);
				} else
				{
					imageView.setImageResource(R.drawable.security_water_on);

				}
			}
			TextView imageNameView = (TextView) view
					.findViewById(R.id.id_security_grid_item_image_name);
			imageNameView.setText(item_name);
		}

		// fuel gas alarm
		if (type == 266)
		{
			mTemptrueLayout.setVisibility(View.GONE);
			mImageLayout.setVisibility(View.VISIBLE);
			imageView = (ImageView) view
					.findViewById(R.id.id_security_grid_item_image_image);
			if (security_status == 1)
			{
				imageView.setImageResource(R.drawable.security_fuel_gas_self);
			} else
			{
				if (state == 0)
				{
					imageView
							.setImageResource(R.drawable.security_fuel_gas_off);
				} else
				{
					imageView.setImageResource(R.drawable.security_fuel_gas_on);
				}
			}
			TextView imageNameView = (TextView) view
					.findViewById(R.id.id_security_grid_item_image_name);
			imageNameView.setText(item_name);
		}

		// camera
		if (type == 1025)
		{
			// Camera cells always show the same icon, whatever the state columns hold.
			mTemptrueLayout.setVisibility(View.GONE);
			mImageLayout.setVisibility(View.VISIBLE);
			ImageView imageView1 = (ImageView) view
					.findViewById(R.id.id_security_grid_item_image_image);
			imageView1.setImageResource(R.drawable.remote_camera_image);
			TextView imageNameView = (TextView) view
					.findViewById(R.id.id_security_grid_item_image_name);
			imageNameView.setText(item_name);
		}

		// thermostat: temperature and humidity
		if (type == 770)
		{
			mTemptrueLayout.setVisibility(View.VISIBLE);
			mImageLayout.setVisibility(View.GONE);
			LinearLayout mTextLayout = (LinearLayout) view
					.findViewById(R.id.id_security_grid_item_text_layout);
			TextView temptureView = (TextView) view
					.findViewById(R.id.id_security_grid_item_text_tempture);
			// temperature is a signed 16-bit value in hundredths of a degree
			if (state1 > 32767)
				state1 -= 65536;
			// For example, a raw 65436 becomes 65436 - 65536 = -100 and shows -1.0℃, while 2350
			// stays positive and shows 23.5℃.
			float t = (float) state1 / 100.0f;
			String tStr = String.valueOf(t);
			temptureView.setText(tStr + "℃");
			TextView humidityView = (TextView) view
					.findViewById(R.id.id_security_grid_item_text_humidity);
			// Humidity gets no sign correction: a raw 4550 shows as 45.5%.
			t = (float) state2 / 100.0f;
			tStr = String.valueOf(t);
			humidityView.setText(tStr + "%");
			TextView textNameView = (TextView) view
					.findViewById(R.id.id_security_grid_item_text_name);
			textNameView.setText(item_name);

			LinearLayout mTextLayout1 = (LinearLayout) view
					.findViewById(R.id.id_security_grid_item_text_layout_1);
			LinearLayout mTextLayout2 = (LinearLayout) view
					.findViewById(R.id.id_security_grid_item_text_layout_2);
			// These text rows are only set for type 770; other types hide the whole text area
			// through mTemptrueLayout instead.
			mTextLayout.setBackgroundResource(R.drawable.secutiry_humidity_on);
			mTextLayout1.setVisibility(View.VISIBLE);
			mTextLayout2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// Inflated with no parent, so the root layout params from the XML are not applied;
		// bindView fills in the content afterwards.
		View convertView = View.inflate(mContext,
				R.layout.security_grid_item_layout, null);
		return convertView;
	}

	@Override
	public void changeCursor(Cursor cursor)
	{
		// Only delegates; CursorAdapter.changeCursor closes the previous cursor, so callers must
		// stop using it.
		super.changeCursor(cursor);
	}

}
