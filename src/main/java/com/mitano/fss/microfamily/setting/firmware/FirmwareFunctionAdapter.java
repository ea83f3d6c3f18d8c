package com.mitano.fss.microfamily.setting.firmware;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One text row for each feature line of a firmware version.
 */
public class FirmwareFunctionAdapter extends ArrayAdapter<String> {

	public FirmwareFunctionAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
