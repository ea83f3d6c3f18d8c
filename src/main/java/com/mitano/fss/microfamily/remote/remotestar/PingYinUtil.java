/*
 * Converts text to pinyin through ETPyin with option 2, and falls back to ETPyinEx only when that
 * call throws UnsupportedEncodingException.
 */
package com.mitano.fss.microfamily.remote.remotestar;

import et.song.jni.ETPyin;
import et.song.jni.ETPyinEx;

import java.io.UnsupportedEncodingException;

public class PingYinUtil {

	public static String getPingYin(String inputString)
	{
		String outString="";
		try
		{
			outString = ETPyin.Pyin(inputString, 2);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			outString = ETPyinEx.Pyin(inputString);
		}
		
		return outString;
	}
}
