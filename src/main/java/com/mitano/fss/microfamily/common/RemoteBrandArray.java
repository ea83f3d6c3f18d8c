/*
 * Lazily loads and caches six brand-name string arrays from the app's resources, one per appliance
 * kind. Each getter reads its array through the given Context on first use and returns the cached
 * static field on later calls.
 */
package com.mitano.fss.microfamily.common;

import android.content.Context;

import com.mitano.fss.microfamily.R;

public class RemoteBrandArray {

	/**
	 * The cached arrays are public static fields shared by every caller for the life of the
	 * process. If any code sets one of them to null or an empty array, the next getter call
	 * reloads it from resources.
	 */
	public static String[] tvs = null;

	public static String[] stbs = null;

	public static String[] dvds = null;

	public static String[] pjts = null;

	public static String[] fans = null;

	public static String[] airs = null;

	public static String[] getTvs(Context context) {
		// Both null and a zero-length array trigger a load. So if a resource array is empty, it is
		// re-read on every call. Once an array is cached, the context argument is ignored.
		if (tvs == null || tvs.length == 0) {
			tvs = context.getResources().getStringArray(R.array.strs_tv_brand);
		}
		return tvs;
	}

	public static String[] getStbs(Context context) {
		if (stbs == null || stbs.length == 0) {
			stbs = context.getResources().getStringArray(R.array.strs_stb_brand);
		}
		return stbs;
	}

	public static String[] getDvds(Context context) {
		if (dvds == null || dvds.length == 0) {
			dvds = context.getResources().getStringArray(R.array.strs_dvd_brand);
		}
		return dvds;
	}

	public static String[] getPjts(Context context) {
		if (pjts == null || pjts.length == 0) {
			pjts = context.getResources().getStringArray(R.array.strs_pjt_brand);
		}
		return pjts;
	}

	public static String[] getFans(Context context) {
		if (fans == null || fans.length == 0) {
			fans = context.getResources().getStringArray(
					R.array.strs_fans_brand);
		}
		return fans;
	}

	public static String[] getAirs(Context context) {
		if (airs == null || airs.length == 0) {
			airs = context.getResources().getStringArray(R.array.strs_air_brand);
		}
		return airs;
	}

}
