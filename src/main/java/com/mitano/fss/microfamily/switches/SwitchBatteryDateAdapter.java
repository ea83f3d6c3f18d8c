/*
 * Wheel adapter that shows each number in timeValue as one item and puts the same timeName label
 * next to every item. The item count is the array length. getItem lets the superclass build or
 * reuse the row view, then fills its value and label TextViews.
 */
package com.mitano.fss.microfamily.switches;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.mitano.fss.microfamily.R;

public class SwitchBatteryDateAdapter extends AbstractWheelTextAdapter {

	private Context context = null;
	private String timeName = null;
	private int[] timeValue = null;

	protected SwitchBatteryDateAdapter(Context context, int layoutResId,
			int[] timeValue, String timeName) {
		// The text resource passed here is 0, and setItemTextResource below names the value
		// TextView, so the base class knows which child shows getItemText.
		super(context, layoutResId, 0);
		this.context = context;
		this.timeName = timeName;
		this.timeValue = timeValue;
		setItemTextResource(R.id.time_value);
	}

	@Override
	public int getItemsCount() {
		return timeValue.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Item text is the plain decimal form of the array entry; for example, 15 shows as "15".
		return new StringBuilder(String.valueOf(timeValue[index])).toString();
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		TextView tv = (TextView) view.findViewById(R.id.time_value);
		// The value is written again here, so the value TextView always matches timeValue[index],
		// even in a reused view.
		tv.setText(new StringBuilder(String.valueOf(timeValue[index])).toString());

		TextView format = (TextView) view.findViewById(R.id.time_format_tips);
		// Every row gets the same label, because timeName is fixed when the adapter is built.
		format.setText(timeName);
		return view;
	}

}
