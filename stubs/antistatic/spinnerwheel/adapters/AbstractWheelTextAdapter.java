package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A stand-in for android-spinnerwheel (served by no registry), written from this project's calls:
 * gives a wheel one view per item, inflated from itemResource (or a plain TextView when it is 0),
 * with getItemText written into the view itemTextResource names (or into the view itself).
 */
public abstract class AbstractWheelTextAdapter {

	private Context mContext;
	private int mItemResource;
	private int mItemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		mContext = context;
		mItemResource = itemResource;
		mItemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		mItemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (mItemResource != 0) {
				view = LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
			} else {
				TextView text = new TextView(mContext);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(20);
				int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
				text.setPadding(0, pad, 0, pad);
				view = text;
			}
		}
		View text = mItemTextResource != 0 ? view.findViewById(mItemTextResource) : view;
		if (text instanceof TextView) {
			((TextView) text).setText(getItemText(index));
		}
		return view;
	}
}
