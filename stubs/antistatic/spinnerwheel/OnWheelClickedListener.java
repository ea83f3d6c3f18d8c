package antistatic.spinnerwheel;

/**
 * A stand-in for android-spinnerwheel (served by no registry), written from this project's calls:
 * told which item of a wheel was tapped.
 */
public interface OnWheelClickedListener {

	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
