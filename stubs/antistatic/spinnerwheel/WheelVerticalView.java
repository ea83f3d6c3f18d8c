package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A stand-in for android-spinnerwheel (served by no registry), written from this project's calls:
 * the vertical wheel, the one to name in layouts.
 */
public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
