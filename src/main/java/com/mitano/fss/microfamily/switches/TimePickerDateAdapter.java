/*
 * Wheel adapter that shows each int of the given array as one text item in the R.id.time_value
 * view of the item layout; the array length is the item count.
 */
package com.mitano.fss.microfamily.switches;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.mitano.fss.microfamily.R;

public class TimePickerDateAdapter extends AbstractWheelTextAdapter{
	private Context context = null;
	private int[] timeValue = null;
	protected TimePickerDateAdapter(Context context, int itemResource,
			int[] timeValue) {
		super(context, itemResource, 0);
		this.context = context;
		this.timeValue = timeValue;
		setItemTextResource(R.id.time_value);
	}

	@Override
	public int getItemsCount() {
		return timeValue.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return timeValue[index]+"";
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// The superclass builds or reuses the item view; the text is then set again from timeValue
		// so the shown value matches the index.
		View view = super.getItem(index, cachedView, parent);
		TextView textView = (TextView) view.findViewById(R.id.time_value);
		
		//设置当前时间数据到列表
		textView.setText(timeValue[index]+"");
		return view;
	}
	
	
}
