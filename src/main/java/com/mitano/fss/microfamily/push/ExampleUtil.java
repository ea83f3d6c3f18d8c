package com.mitano.fss.microfamily.push;

/**
 * Push helpers. The network check lives in ControlActivity.isNetworkConnected.
 */
public class ExampleUtil {

	/** A push alias or tag may hold only letters, digits, Chinese characters and _@!#$&*+=.| */
	public static boolean isValidTagAndAlias(String s) {
		return s.matches("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");
	}
}
