package com.mitano.fss.microfamily.common;

import com.mitano.fss.microfamily.data.SettingPreference;

/**
 * 协议组包
 */
public class SwitchProtocolEncode {
	/**
	 * Every packet starts with a two-byte total length, six serial bytes, the phone flag and a
	 * command byte, in that order.
	 */
	private SwitchProtocolEncode() {}

	/**
	 * 用户登录组包
	 */
	public static byte[] encodeLanding(SettingPreference mPref,String user_name, String user_pass) {
		byte[] name = CommonUtil.stringToBytes(user_name);  //用户名
		byte[] pass = CommonUtil.stringToBytes(user_pass);  //用户密码
		// The serial number must decode to at least six bytes, or indexing it throws
		// ArrayIndexOutOfBoundsException; every builder here copies exactly its first six bytes.
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber()); //序列号
		
		int name_len = name.length;
		int pass_len = pass.length;

		// 长度 + 序列号 + 标识 + 命令 + 参数长度 + 用户名长度 + 密码长度
		int len = 2 + 6 + 1 + 1 + 1 + 1 + 1 + name_len + pass_len;
		// The total is the 13 fixed bytes plus both strings: "abc" and "1234" give 13 + 3 + 4 =
		// 20. It is written as the two-byte length field at the front.
		byte[] buffer = new byte[len];

		int i = 0;
		byte[] tmp = CommonUtil.intToWord(len);
		buffer[i++] = tmp[0];
		buffer[i++] = tmp[1];

		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识

		buffer[i++] = (byte)0xAF;
		// The parameter length counts both one-byte length prefixes plus the two strings: name
		// "abc" and password "1234" give 3 + 2 + 4 = 9. It goes out in a single byte, so name and
		// password together must stay within 253 bytes.
		int paramlen = name_len + 2 + pass_len;
		buffer[i++] = CommonUtil.intToByte(paramlen);
		buffer[i++] = CommonUtil.intToByte(name_len);
		System.arraycopy(name, 0, buffer, i, name_len);
		i += name_len;
		buffer[i++] = CommonUtil.intToByte(pass_len);
		System.arraycopy(pass, 0, buffer, i, pass_len);
		i += pass_len;
		return buffer;
	}
	
	/**
	 * 修改密码组包
	 * @param user_pass  新密码
	 */
	public static byte[] encodeModifyPassword(SettingPreference mPref,String user_name, String user_pass) {
		// Same layout as the login packet; only the command byte differs, and user_pass carries
		// the new password.
		byte[] name = CommonUtil.stringToBytes(user_name);  //用户名
		byte[] pass = CommonUtil.stringToBytes(user_pass);  //用户密码
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber()); //序列号
		
		int name_len = name.length;
		int pass_len = pass.length;

		// 长度 + 序列号 + 标识 + 命令 + 参数长度 + 用户名长度 + 密码长度
		int len = 2 + 6 + 1 + 1 + 1 + 1 + 1 + name_len + pass_len;
		byte[] buffer = new byte[len];

		int i = 0;
		byte[] tmp = CommonUtil.intToWord(len);
		buffer[i++] = tmp[0];
		buffer[i++] = tmp[1];

		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识

		buffer[i++] = (byte)0xAE;
		int paramlen = name_len + 2 + pass_len;
		buffer[i++] = CommonUtil.intToByte(paramlen);
		buffer[i++] = CommonUtil.intToByte(name_len);
		System.arraycopy(name, 0, buffer, i, name_len);
		i += name_len;
		buffer[i++] = CommonUtil.intToByte(pass_len);
		System.arraycopy(pass, 0, buffer, i, pass_len);
		i += pass_len;
		return buffer;
	}
	
	/**
	 * 设备同步数据
	 */
	public static byte[] encodeDeviceSynchrodata(SettingPreference mPref) {
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber()); //序列号
		
		// Ten bytes: two length bytes, six serial bytes, the flag and the command, with no
		// parameter section.
		int len = 6 + 2 + 2 ;
		byte[] buffer = new byte[len];

		int i = 0;
		// The length goes out as its own value followed by a zero byte. This holds only while the
		// packet stays under 256 bytes, which all the fixed-size packets here do.
		buffer[i++] = (byte) len;
		buffer[i++] = (byte) 0x00;
		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识
		buffer[i++] = (byte)0x81;
		return buffer;
	}
	
	/**
	 * 获取同步数据报文组包参数命令
	 */
	public static byte[] GetDeviceSynchrodata(SettingPreference mPref) {
		// Same ten-byte layout as encodeDeviceSynchrodata; only the command byte differs.
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber()); //序列号
		
		int len = 6 + 2 + 2 ;
		byte[] buffer = new byte[len];

		int i = 0;
		buffer[i++] = (byte) len;
		buffer[i++] = (byte) 0x00;
		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识
		buffer[i++] = (byte)0xC8;//获取参数
		return buffer;
	}
	
	/**
	 * 开关控制
	 */
	public static byte[] encodeSetStatus(SettingPreference mPref,String mac, int ep, int value) {
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber()); //序列号
		byte[] buffer = new byte[24];

		int i = 0;
		buffer[i++] = 24;
		buffer[i++] = 0;
		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识

		buffer[i++] = (byte)0x82;
		// 13 counts every byte after this one: the byte 2, two address bytes, six zeros, ep, two
		// zeros and the value.
		buffer[i++] = 13;
		buffer[i++] = 2;
		// The mac string must decode to at least two bytes. Only those two are sent, padded with
		// six zero bytes to an eight-byte field.
		byte[] tmpbuf = CommonUtil.hexStringToBytes(mac);
		buffer[i++] = tmpbuf[0];
		buffer[i++] = tmpbuf[1];
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = CommonUtil.intToByte(ep);
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = CommonUtil.intToByte(value);
		return buffer;
	}
	
	/**
	 * 传感器开关控制
	 */
	public static byte[] encodeSetSensorStatus(SettingPreference mPref,String mac, int ep, int value) {
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber()); //序列号
		byte[] buffer = new byte[24];

		int i = 0;
		buffer[i++] = 24;
		buffer[i++] = 0;
		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识

		// Same 24-byte layout as encodeSetStatus; only the command byte differs.
		buffer[i++] = (byte)0xAD;
		buffer[i++] = 13;
		buffer[i++] = 2;
		byte[] tmpbuf = CommonUtil.hexStringToBytes(mac);
		buffer[i++] = tmpbuf[0];
		buffer[i++] = tmpbuf[1];
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = CommonUtil.intToByte(ep);
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = CommonUtil.intToByte(value);
		return buffer;
	}
	
	/**
	 * 获取开关状态
	 */
	public static byte[] encodeGetStatus(SettingPreference mPref,String mac, int ep) {
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber()); //序列号
		
		// 23 = 6 serial + 2 length + flag and command + 8-byte address field + parameter length,
		// the byte 2, ep and two trailing zeros.
		int len = 6 + 2 + 2 + 8 + 5;
		byte[] buffer = new byte[len];
		int i = 0;
		buffer[i++] = (byte) len;
		buffer[i++] = 0;
		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识

		buffer[i++] = (byte)0x85;
		// 12 covers the byte 2, eight address bytes, ep and two zeros; no value byte follows in a
		// status request.
		buffer[i++] = 12;
		buffer[i++] = (byte) 0x02;
		byte[] tmpbuf =  CommonUtil.hexStringToBytes(mac);
		buffer[i++] = tmpbuf[0];
		buffer[i++] = tmpbuf[1];
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		buffer[i++] =  CommonUtil.intToByte(ep);
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		return buffer; 
	}
	
	/**
	 * 调光控制
	 */
	public static byte[] encodeSetLevel(SettingPreference mPref,String mac, int ep, int value, int time) {
		// 26 is the 23-byte request layout plus one level byte and two time bytes, so the
		// parameter length below is 12 + 3 = 15.
		byte[] buffer = new byte[26];
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber());
		int i = 0;

		buffer[i++] = 26;
		buffer[i++] = 0;
		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识

		buffer[i++] = (byte)0x83;
		buffer[i++] = 15;
		buffer[i++] = 2;

		byte[] tmpbuf = CommonUtil.hexStringToBytes(mac);
		buffer[i++] = tmpbuf[0];
		buffer[i++] = tmpbuf[1];
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = CommonUtil.intToByte(ep);
		buffer[i++] = 0;
		buffer[i++] = 0;

		buffer[i++] =  CommonUtil.intToByte(value);

		// The time takes two bytes through the same helper that writes the login length field.
		tmpbuf = CommonUtil.intToWord(time);
		buffer[i++] = tmpbuf[0];
		buffer[i++] = tmpbuf[1];
		return buffer;
	}

	/**
	 * 开关调光状态请求
	 */
	public static byte[] encodeGetLevel(SettingPreference mPref,String mac, int ep) {
		// Same 23-byte layout as encodeGetStatus with a different command byte.
		byte[] buffer = new byte[23];
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber());

		int i = 0;
		buffer[i++] = 23;
		buffer[i++] = 0;
		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识
		
		buffer[i++] = (byte)0x86;
		buffer[i++] = 12;
		buffer[i++] = 2;
		
		byte[] tmpbuf = CommonUtil.hexStringToBytes(mac);
		buffer[i++] = tmpbuf[0];
		buffer[i++] = tmpbuf[1];
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] =  CommonUtil.intToByte(ep);
		buffer[i++] = 0;
		buffer[i++] = 0;
		return buffer;
	}
	
	/**
	 * 彩灯设置
	 */
	public static byte[] encodeSetColor(SettingPreference mPref,String mac, int ep, int hue, int sat, int time) {
		// 27 is the 23-byte request layout plus hue, saturation and two time bytes, so the
		// parameter length below is 12 + 4 = 16.
		byte[] buffer = new byte[27];
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber());

		int i = 0;
		buffer[i++] = 27;
		buffer[i++] = 0;
		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识

		buffer[i++] = (byte)0x84;
		buffer[i++] = 16;
		buffer[i++] = 2;

		byte[] tmpbuf = CommonUtil.hexStringToBytes(mac);
		buffer[i++] = tmpbuf[0];
		buffer[i++] = tmpbuf[1];
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = CommonUtil.intToByte(ep);
		buffer[i++] = 0;
		buffer[i++] = 0;

		buffer[i++] =  CommonUtil.intToByte(hue);
		buffer[i++] =  CommonUtil.intToByte(sat);

		tmpbuf = CommonUtil.intToWord(time);
		buffer[i++] = tmpbuf[0];
		buffer[i++] = tmpbuf[1];
		return buffer;
	}

	/**
	 * 彩灯色相请求
	 */
	public static byte[] encodeGetHue(SettingPreference mPref,String mac, int ep) {
		// Same 23-byte layout as encodeGetStatus with a different command byte.
		byte[] buffer = new byte[23];
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber());

		int i = 0;

		buffer[i++] = 23;
		buffer[i++] = 0;
		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识

		buffer[i++] = (byte)0x87;
		buffer[i++] = 12;
		buffer[i++] = 2;

		byte[] tmpbuf = CommonUtil.hexStringToBytes(mac);
		buffer[i++] = tmpbuf[0];
		buffer[i++] = tmpbuf[1];
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] = 0;
		buffer[i++] =  CommonUtil.intToByte(ep);
		buffer[i++] = 0;
		buffer[i++] = 0;
		return buffer;
	}
}
