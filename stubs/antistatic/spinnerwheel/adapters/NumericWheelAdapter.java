package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * A stand-in for android-spinnerwheel (served by no registry), written from this project's calls:
 * the numbers from min to max, each shown with the given format (plain when none).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int mMin;
	private int mMax;
	private String mFormat;

	public NumericWheelAdapter(Context context, int min, int max) {
		this(context, min, max, null);
	}

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		super(context, 0, 0);
		mMin = min;
		mMax = max;
		mFormat = format;
	}

	@Override
	public int getItemsCount() {
		return mMax - mMin + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = mMin + index;
		return mFormat == null ? Integer.toString(value) : String.format(mFormat, value);
	}
}
