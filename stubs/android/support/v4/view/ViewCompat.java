/*
 * A stand-in for the support library's ViewCompat. The only support-v4 jar served (r7) has a
 * ViewCompat without postInvalidateOnAnimation, which the chart library (hellocharts) calls; this
 * class takes its place with the members that the app's libraries call: r7's ViewPager calls
 * canScrollHorizontally and getOverScrollMode, hellocharts calls postInvalidateOnAnimation. On
 * the platforms the app runs on now, each is the View method of the same name.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
	public static final int OVER_SCROLL_ALWAYS = View.OVER_SCROLL_ALWAYS;
	public static final int OVER_SCROLL_IF_CONTENT_SCROLLS = View.OVER_SCROLL_IF_CONTENT_SCROLLS;
	public static final int OVER_SCROLL_NEVER = View.OVER_SCROLL_NEVER;

	public static boolean canScrollHorizontally(View view, int direction) {
		return view.canScrollHorizontally(direction);
	}

	public static int getOverScrollMode(View view) {
		return view.getOverScrollMode();
	}

	public static void postInvalidateOnAnimation(View view) {
		view.postInvalidateOnAnimation();
	}
}
