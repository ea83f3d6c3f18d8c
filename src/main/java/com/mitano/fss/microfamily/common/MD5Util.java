package com.mitano.fss.microfamily.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the login password, as lowercase hex, for the login and password frames.
 */
public class MD5Util {

	public static String getMD5String(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return CommonUtil.bytesToHexString(md.digest(text.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
