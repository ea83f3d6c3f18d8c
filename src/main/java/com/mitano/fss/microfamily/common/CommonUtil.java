/*
 * Static helpers shared across the app: modal dialogs that can log the user out, byte, string and
 * hex conversions for protocol fields stored low byte first, a local database lookup that builds
 * push-notification text, package version queries, DNS resolution and a list maximum. The two
 * logout dialogs build the same request as NetworkUtil.interuptNetWork. Each one puts a
 * NetworkServiceRequestData of type 25 with an empty buffer under the "request_data" key of an
 * Intent with the networkservice.start action, then passes it to startService. Public static
 * fields hold values shared by every caller.
 */
package com.mitano.fss.microfamily.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.account.AccountSettingActivity;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.push.PushMessage;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.List;

public class CommonUtil {

	/**
	 * Holds only static members; the private constructor stops instances from being made.
	 */
	private CommonUtil() {

	}

	public static int lastRecord = 0;

	public static final int COUNTDOWNNUM = 120;

	/**
	 * One shared timer slot, null until a caller stores a MyTimer in it.
	 */
	public static MyTimer staticMyTimer = null;

	/** 版本更新提示信息 */
	public static String updateTips = "";

	/**
	 * 直接提示.
	 * 
	 * @param title
	 *            title
	 * @param message
	 *            message
	 * @param context
	 *            context
	 */
	public static void informationPrompt(int title, int message,
			final Context context) {

		// Title and message are resource ids; OK only dismisses, and the dialog stays cancelable,
		// so back also closes it.
		AlertDialog.Builder alert = new BelnolioAlertDialog.Builder(context);

		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		alert.show();
	}

	/**
	 * 需要重新登录的提示, 确认后登出并关闭账号设置和控制界面.
	 * 
	 * @param title
	 *            title
	 * @param message
	 *            message
	 * @param context
	 *            context
	 */
	public static void pwdErrorPrompt(int title, int message,
			final Context context) {

		AlertDialog.Builder alert = new BelnolioAlertDialog.Builder(context);

		alert.setTitle(title);
		alert.setMessage(message);
		// Not cancelable, so OK is the only way out and the logout below runs whenever the dialog
		// closes this way.
		alert.setCancelable(false);
		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SettingPreference mSettingPreference = SettingPreference
								.getInstance(context);
						mSettingPreference.setPreferenceSelf(false);
						// Request type 25 with an empty buffer is handed to the network service
						// through the start action, keyed as "request_data".
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						// 登出请求
						data.setRequestType(25);
						data.setDataBuffer("");
						Intent intentlogout = new Intent(
								"com.mitano.fss.microfamily.network.networkservice.start");
						Bundle bundle = new Bundle();
						bundle.putSerializable("request_data", data);
						intentlogout.putExtras(bundle);
						context.startService(intentlogout);

						mSettingPreference.setPreferenceSelf(false);
						dialog.dismiss();
						// Both static activity instances must be non-null when OK is tapped, or
						// finish() throws NullPointerException.
						AccountSettingActivity.accountInstance.finish();
						ControlActivity.controlInstance.finish();
					}
				});

		alert.show();
	}

	/**
	 * 未登录时的提示, 确认后登出并关闭控制界面.
	 * 
	 * @param title
	 *            title
	 * @param message
	 *            message
	 * @param context
	 *            context
	 */
	public static void noLoginErrorPrompt(int title, int message,
			final Context context) {

		AlertDialog.Builder alert = new BelnolioAlertDialog.Builder(context);

		alert.setTitle(title);
		alert.setMessage(message);
		// Same logout sequence as pwdErrorPrompt, but only the control screen is closed
		// afterwards.
		alert.setCancelable(false);
		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SettingPreference mSettingPreference = SettingPreference
								.getInstance(context);
						mSettingPreference.setPreferenceSelf(false);
						NetworkServiceRequestData data = new NetworkServiceRequestData();
						// 登出请求
						data.setRequestType(25);
						data.setDataBuffer("");
						Intent intentlogout = new Intent(
								"com.mitano.fss.microfamily.network.networkservice.start");
						Bundle bundle = new Bundle();
						bundle.putSerializable("request_data", data);
						intentlogout.putExtras(bundle);
						context.startService(intentlogout);

						mSettingPreference.setPreferenceSelf(false);
						dialog.dismiss();
						// ControlActivity.controlInstance must be set when OK is tapped, or finish()
						// throws NullPointerException.
						ControlActivity.controlInstance.finish();
					}
				});
		alert.show();
	}

	/**
	 * ISO-8859-1 maps one char to each byte, so every byte value round-trips with stringToBytes;
	 * if the charset lookup fails the method returns null.
	 */
	public static String bytesToString(byte[] src) {
		String s = null;
		try {
			s = new String(src, "ISO-8859-1"); // 使用ISO-8859-1字符集
		} catch (java.io.UnsupportedEncodingException e) {
		}
		return s;
	}

	public static byte[] stringToBytes(String string) {
		byte[] bs = null;
		try {
			bs = string.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
		}
		return bs;
	}

	/**
	 * GBK decoding; as with the other converters, an unsupported charset yields null instead of an
	 * exception.
	 */
	public static String bytesToGbkString(byte[] src) {
		String s = null;
		try {
			s = new String(src, "GBK");
		} catch (java.io.UnsupportedEncodingException e) {
		}
		return s;
	}

	public static byte[] stringToGbkBytes(String string) {
		byte[] bs = null;
		try {
			bs = string.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
		}
		return bs;
	}

	public static String bytesToUtf8String(byte[] src) {
		String s = null;
		try {
			s = new String(src, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
		}
		return s;
	}

	/**
	 * Uses the charset alias "UTF8"; a null string throws NullPointerException here, as in every
	 * stringTo* method.
	 */
	public static byte[] stringToUtf8Bytes(String string) {
		byte[] bs = null;
		try {
			bs = string.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
		}
		return bs;
	}

	// 计算机的二进制存储是以补码的形式存储的，正数的补码是其本身，负数的补码是其原码取反+1
	// 所以计算正数负数时，结果也是一致的
	public static int byteToInt(byte value) {
		// Masking with 0xff drops sign extension: byte -1 (0xFF) becomes 255, not -1.
		int result = 0;
		result = value & 0xff;
		return result;
	}
	
	
	
	/**
	 * 将int类型的数据转换为一个字节.
	 * 
	 * @param value
	 *            value
	 * @return 返回一个字节 byte
	 */
	public static byte intToByte(int value) {
		// Keeps only the low 8 bits: 300 (0x12C) becomes 0x2C, and 200 becomes byte -56.
		byte b = (byte) value;
        return b;
	}
	
	
	/**
	 * 将长度为2的字节数组转换为整数.
	 * 
	 * @param value
	 *            value
	 * @return 转换后的整数 int
	 */
	public static int wordToInt(byte[] value) {
		// Needs at least two bytes, low byte first: {0x34, 0x12} gives 0x1234 = 4660.
		int result = 0;
		
		// 传递过来的byte数组最小的顺位是低位字节
		result = byteToInt(value[0]) + (byteToInt(value[1]) << 8);

		return result;
	}
	
	/**
	 * 将长度为4的字节数组转换为整数.
	 * 
	 * @param value
	 *            value
	 * @return 转换后的整数 int
	 */
	public static int ExtentToInt(byte[] value) {
		// Four bytes, low first: {0x01, 0, 0, 0} gives 1; a top byte of 0x80 or more shifts into
		// the sign bit and yields a negative int.
		int result = 0;
		
		// 传递过来的byte数组最小的顺位是低位字节
		result = byteToInt(value[0]) + (byteToInt(value[1]) << 8) +
				(byteToInt(value[2]) << 16) +  (byteToInt(value[3]) << 24);

		return result;
	}
	

	/**
	 * 将任意的十进制数转换为短整型字节数组.
	 * 
	 * @param value
	 *            value
	 * @return 返回指定长度的短整型字节数组 byte[]
	 */
	public static byte[] intToBytes(int value) {
		// Only the low 16 bits survive: 0x12345 gives {0x45, 0x23}, the same output as intToWord.
		byte[] src = new byte[2];
		src[1] = (byte) ((value >> 8) & 0xFF);
		src[0] = (byte) (value & 0xFF);
		return src;
	}

	/**
	 * 将长度为2的字节数组转换为整数.
	 * 
	 * @param src
	 *            源字节数组
	 * @return 返回转换后的整数 int
	 */
	public static int bytesToInt(byte[] src) {

		// Same result as wordToInt: {0xFF, 0x00} gives 255.
		int value = 0;
		value = ((src[0] & 0xFF) | ((src[1] & 0xFF) << 8));
		return value;
	}
	
	/**
	 * The first int is printed in hex unpadded, the other three in hex with a "0" prefix when
	 * below 10. For {0x12, 0x34, 0x05, 0x56}: "12" + "34" + "05" + "56" = "12340556".
	 */
	public static String TimeToString(int [] value) {
		String str1 = Integer.toHexString(value[0]);
		String str2 = null;
		if(value[1] < 10){
			 str2 = "0" + Integer.toHexString(value[1]);
		}else{
			 str2 = Integer.toHexString(value[1]);
		}
		
		String str3 = null;
		if(value[2] < 10){
			 str3 = "0" + Integer.toHexString(value[2]);
		}else{
			 str3 = Integer.toHexString(value[2]);
		}
		
		String str4 = null;
		if(value[3] < 10){
			 str4 = "0" + Integer.toHexString(value[3]);
		}else{
			 str4 = Integer.toHexString(value[3]);
		}
		
		String str5 = str1 + str2 + str3 + str4;
		return str5;
	}
	
	public static String ExtentToString(int [] value) {
		
		// Builds a big-endian hex string from four little-endian ints, value[3] first and
		// unpadded, the rest as two digits each.
		String str1 = Integer.toHexString(value[3]) + String.format("%02x", value[2]) + String.format("%02x", value[1]) + String.format("%02x", value[0]);
		
		// Parses that hex back to an int and prints it in decimal: {0x10, 0, 0, 0} gives
		// "0000010", which is 16, so "16". value[3] must stay below 0x80 or Integer.valueOf throws
		// NumberFormatException.
		String s1 = Integer.valueOf(str1 + "",16).toString();
		

		return s1;
	}

	/**
	 * 将整形数字转换为低字节在前,高字节在后的字节数组.
	 * 
	 * @param value
	 *            value
	 * @return 返回低字节在前,高字节在后的字节数组 byte[]
	 */
	public static byte[] intToWord(int value) {
		// Low byte first: 0x1234 gives {0x34, 0x12}; higher bits are dropped.
		byte[] temp = new byte[2];
		temp[0] = (byte) value;
		temp[1] = (byte) (value >> 8);
		return temp;
	}

	/**
	 * 将字节数组转换为十六进制字符串.
	 * 
	 * @param src
	 *            字节数组
	 * @return 转换后的十六进制字符串 String
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		// Null and empty input both return null, not an empty string.
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Pads single-digit values so every byte takes exactly two lowercase digits: {0x0A,
			// 0xFF} gives "0aff".
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * 将十六进制字符串转换为字节数组
	 * 
	 * @param hexString
	 *            十六进制字符串
	 * @return 返回对应的字节数组 byte[]
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		// Upper-casing lets charToByte match lowercase digits, so "0aff" becomes {0x0A, 0xFF}.
		hexString = hexString.toUpperCase();
		// Integer division drops an odd trailing character: "ABC" yields one byte, 0xAB.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}
	
	public static byte[] Stringtobyte(String str) {
		if (str == null || str.equals("")) {
			return null;
		}
		
		// Parses each pair with Integer.parseInt, so lowercase works and a non-hex pair throws
		// NumberFormatException; the loop bound skips an odd last character.
		byte[] d = new byte[str.length() / 2];
		
		int s,j = 0;
		for(int i=0;i< str.length()-1;i+=2){
			 s = Integer.parseInt(str.substring(i,i+2),16);		
			 d[j] = (byte)s;	
			 j++;
		}
		return d;
	}

	/**
	 * 
	 * 将char类型的字符转换为byte.
	 * 
	 * @param c
	 *            字符
	 * @return 转换后的byte类型的字节数据
	 */
	public static byte charToByte(char c) {
		// Returns the position in the uppercase digit table, so 'B' gives 11; any other character,
		// lowercase included, gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * 根据传递过来的地址和端点信息,去本地数据库查询相应的推送消息内容.
	 * 
	 * @param context
	 *            context
	 * @param address
	 *            address
	 * @param endpoint
	 *            endpoint
	 * @param power
	 *            power 当power的值为0的时候，返回 ：网络断开的推送消息
	 *            当power的值不为0的时候，返回： 根据address和endpoint查到的传感器消息
	 * @return 返回推送消息的信息 PushMessage
	 */
	public static PushMessage getMessage(Context context, String address,
			int endpoint, int power) {
		PushMessage message = new PushMessage();
		String content = "";
		String title = "";
		String devicename = "";

		int sensorType = 0;
		// A power of 0 skips the database and returns the offline title and text with sensor type
		// 0.
		if (power != 0) {
			DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
			SQLiteDatabase db = dataBaseHelper.getDatabase();

			// 获取用户自定义的开关名称
			String where = "address=?" + " AND " + "endpoint=?";
			String[] whereArgs = new String[] { String.valueOf(address),
					String.valueOf(endpoint) };
			Cursor cursor = db.query("switch_table", null, where,
					whereArgs, null, null, null);

			// If several rows match, the last one wins; with no match the name stays empty and
			// sensorType stays 0.
			while (cursor.moveToNext()) {
				// Columns are read by position, 4 for the name and 1 for the type, so a change in
				// the table's column order breaks these reads.
				devicename = cursor.getString(4); // 获取设备名称
				sensorType = cursor.getInt(1); // 获取传感器的类型
			}
			cursor.close();
			db.close();
		
			// Only types 263 to 266 fill title and content, each content as "name: text"; any
			// other type returns an empty title and content with that type set.
			if (sensorType == 263) {
				title = context
						.getString(R.string.str_jpush_invade_title);
				content = devicename
						+ ": "
						+ context
								.getString(R.string.str_jpush_infrared_content);
			}

			if (sensorType == 264) {
				title = context
						.getString(R.string.str_jpush_invade_title);
				content = devicename
						+ ": "
						+ context
								.getString(R.string.str_jpush_door_contact_content);
			}

			if (sensorType == 265) {
				title = context
						.getString(R.string.str_jpush_safety_title);
				content = devicename
						+ ": "
						+ context
								.getString(R.string.str_jpush_make_water_content);
			}

			if (sensorType == 266) {
				title = context
						.getString(R.string.str_jpush_safety_title);
				content = devicename
						+ ": "
						+ context
								.getString(R.string.str_jpush_coal_oven_gas_content);
			}

		} else {
			title = context
					.getString(R.string.str_jpush_network_off_line_title);
			content = context
					.getString(R.string.str_jpush_network_off_line_content);
		}

		message.setTitle(title);
		message.setContent(content);
		message.setSensorType(sensorType);
		return message;
	}

	/**
	 * 获取应用版本名称.
	 * 
	 * @param activity
	 *            activity
	 * @return 当前的版本名称 String
	 */
	public static String getVersionName(Activity activity) {
		// Looks up the package by its fixed name; if it is not found, the empty string is
		// returned.
		String versionName = "";
		try {
			versionName = activity.getPackageManager().getPackageInfo(
					"com.mitano.fss.microfamily", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * 获取应用版本号.
	 * 
	 * @param activity
	 *            activity
	 * @return 当前的版本号 int
	 */
	public static int getVersionCode(Activity activity) {
		// Returns 0 when the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(
					"com.mitano.fss.microfamily", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;

	}

	/**
	 * 通过domain获取服务器的IP地址.
	 * 
	 * @param domain
	 *            domain
	 * @return 返回获取到的服务器的IP地址 String
	 */
	public static String getIpByDomain(String domain) {
		// Returned unchanged when resolution throws, for example with no network.
		String ip = "203.0.113.10";
		try {
			InetAddress[] address = java.net.InetAddress
					.getAllByName(domain);
			// 返回数组
			System.out.println(address.length);
			// Each pass overwrites ip, so the last resolved address is the one returned.
			for (int i = 0; i < address.length; i++) {
				ip = address[i].getHostAddress();
			}
		} catch (Exception e) {
			System.out.println("无法连接外网：" + e.toString());

		}
		return ip;
	}

	/**
	 * 返回List<Integer>里的最大数.
	 * 
	 * @param source
	 *            source
	 * @return 返回List<Integer>中的最大数 int
	 */
	public static int getMaxNum(List<Integer> source) {
		// Starts at 0, so a null, empty or all-negative list gives 0: {-3, -1} gives 0, while {2,
		// 7, 5} gives 7.
		int maxNum = 0;
		if (source != null && source.size() > 0) {
			for (int i = 0; i < source.size(); i++) {
				int temp = source.get(i);
				if (maxNum < temp) {
					maxNum = temp;
				}
			}
			return maxNum;
		}
		return maxNum;
	}
}
