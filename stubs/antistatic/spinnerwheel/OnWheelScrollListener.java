package antistatic.spinnerwheel;

/**
 * A stand-in for android-spinnerwheel (served by no registry), written from this project's calls:
 * told when the user starts turning a wheel and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
