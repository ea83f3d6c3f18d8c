package com.mitano.fss.microfamily.common;

import com.mitano.fss.microfamily.data.SettingPreference;

// Static helpers that build byte-array protocol frames for switch, curtain, power and battery commands.
public class SwitchProtocolEncode {

	public static byte[] encodeSwitchLock(SettingPreference settingPreference,String swidth, int mv) {
		// The serial number must decode to at least 6 bytes (12 hex digits), or the copy below
		// throws.
		byte[] bstr = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		int len = 23;
		byte[] message = new byte[len];
		int index = 0;
		message[index++] = (byte) len;
		message[index++] = 0x00;
		message[index++] = bstr[0];
		message[index++] = bstr[1];
		message[index++] = bstr[2];
		message[index++] = bstr[3];
		message[index++] = bstr[4];
		message[index++] = bstr[5];
		message[index++] = settingPreference.getPreferenceControlFlag(); 
		message[index++] = (byte) 0xB1;
		// Byte 10 is the frame length minus the 11 header bytes: 23 - 11 = 12. Change it whenever
		// the frame size changes.
		message[index++] = (byte) 12;
		message[index++] = 0x02;
		// swidth must decode to at least 2 bytes (4 hex digits). Only the first two are sent.
		byte[] smtid = CommonUtil.hexStringToBytes(swidth);
		message[index++] = (byte) smtid[0];
		message[index++] = (byte) smtid[1];
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = (byte) CommonUtil.intToByte(mv);
		message[index++] = 0;
		message[index++] = 0;
		return message;
	}

	public static byte[] encodePowerreport(SettingPreference settingPreference,String swidth, int mv, String start,String end) {
		byte[] bstr = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		int len = 31;
		byte[] message = new byte[len];
		int index = 0;
		message[index++] = (byte) len;
		message[index++] = 0x00;
		message[index++] = bstr[0];
		message[index++] = bstr[1];
		message[index++] = bstr[2];
		message[index++] = bstr[3];
		message[index++] = bstr[4];
		message[index++] = bstr[5];
		message[index++] = settingPreference.getPreferenceControlFlag(); 
		message[index++] = (byte) 0xA5;
		// Sub-length 20 is the total of 31 minus 11 header bytes.
		message[index++] = (byte) 20;
		message[index++] = 0x02;
		byte[] smtid = CommonUtil.hexStringToBytes(swidth);
		message[index++] = (byte) smtid[0];
		message[index++] = (byte) smtid[1];
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = (byte) CommonUtil.intToByte(mv);
		message[index++] = 0;
		message[index++] = 0;
		// start and end are read as yyyyMMdd digit strings and written as day, month, then two
		// year bytes. Shorter or non-numeric strings throw.
		message[index++] = (byte) CommonUtil.intToByte(Integer.parseInt(start.substring(6, 8)));		
		message[index++] = (byte) CommonUtil.intToByte(Integer.parseInt(start.substring(4, 6)));
		// Only the first two bytes returned by intToBytes are sent for the year.
		byte[] start_year = CommonUtil.intToBytes(Integer.parseInt(start.substring(0, 4)));

		message[index++] = start_year[0];	
		message[index++] = start_year[1];	
		
		message[index++] = (byte) CommonUtil.intToByte(Integer.parseInt(end.substring(6, 8)));		
		message[index++] = (byte) CommonUtil.intToByte(Integer.parseInt(end.substring(4, 6)));
		byte[] end_year = CommonUtil.intToBytes(Integer.parseInt(end.substring(0, 4)));
		message[index++] = end_year[0];	
		message[index++] = end_year[1];	

		return message;
	}

	public static byte[] encodeDefaultState(SettingPreference settingPreference,String swidth, int mv) {
		byte[] bstr = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		int len = 23;
		byte[] message = new byte[len];
		int index = 0;
		message[index++] = (byte) len;
		message[index++] = 0x00;
		message[index++] = bstr[0];
		message[index++] = bstr[1];
		message[index++] = bstr[2];
		message[index++] = bstr[3];
		message[index++] = bstr[4];
		message[index++] = bstr[5];
		message[index++] = settingPreference.getPreferenceControlFlag(); 
		message[index++] = (byte) 0xA2;
		// Sub-length 12 is the total of 23 minus 11 header bytes.
		message[index++] = (byte) 12;
		message[index++] = 0x02;
		byte[] smtid = CommonUtil.hexStringToBytes(swidth);
		message[index++] = (byte) smtid[0];
		message[index++] = (byte) smtid[1];
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = (byte) CommonUtil.intToByte(mv);
		message[index++] = 0;
		message[index++] = 0;
		return message;
		
	}

	
	public static byte[] encodeClearBattery(SettingPreference settingPreference,String swidth, int mv, String start,String end) {
		byte[] bstr = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		int len = 31;
		byte[] message = new byte[len];
		int index = 0;
		message[index++] = (byte) len;
		message[index++] = 0x00;
		message[index++] = bstr[0];
		message[index++] = bstr[1];
		message[index++] = bstr[2];
		message[index++] = bstr[3];
		message[index++] = bstr[4];
		message[index++] = bstr[5];
		message[index++] = settingPreference.getPreferenceControlFlag(); 
		message[index++] = (byte) 0xA6;
		// Sub-length 20 is the total of 31 minus 11 header bytes.
		message[index++] = (byte) 20;
		message[index++] = 0x02;
		byte[] smtid = CommonUtil.hexStringToBytes(swidth);
		message[index++] = (byte) smtid[0];
		message[index++] = (byte) smtid[1];
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = (byte) CommonUtil.intToByte(mv);
		message[index++] = 0;
		message[index++] = 0;
		// start and end are hex strings here, not dates, and each must give at least 4 bytes (8
		// hex digits). Only the first 4 bytes are sent.
		byte[] s = CommonUtil.hexStringToBytes(start);
		message[index++] = s[0];
		message[index++] = s[1];
		message[index++] = s[2];
		message[index++] = s[3];
		byte[] e = CommonUtil.hexStringToBytes(end);
		message[index++] = e[0];
		message[index++] = e[1];
		message[index++] = e[2];
		message[index++] = e[3];
	
		return message;
		
	}

	/**
	 * This frame matches the 23-byte layout plus one trailing time byte, so the total is 24 and
	 * the sub-length is 13.
	 */
	public static byte[] encodeSelfMotionPower(SettingPreference settingPreference,String swidth, int mv, int time) {
		byte[] bstr = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		int len = 24;
		byte[] message = new byte[len];
		int index = 0;
		message[index++] = (byte) len;
		message[index++] = 0x00;
		message[index++] = bstr[0];
		message[index++] = bstr[1];
		message[index++] = bstr[2];
		message[index++] = bstr[3];
		message[index++] = bstr[4];
		message[index++] = bstr[5];
		message[index++] = settingPreference.getPreferenceControlFlag(); 
		message[index++] = (byte) 0xA3;
		message[index++] = (byte) 13;
		message[index++] = 0x02;
		byte[] smtid = CommonUtil.hexStringToBytes(swidth);
		message[index++] = (byte) smtid[0];
		message[index++] = (byte) smtid[1];
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = (byte) CommonUtil.intToByte(mv);
		message[index++] = 0;
		message[index++] = 0;
		// time is sent as a single byte after the fixed fields.
		message[index++] = (byte)CommonUtil.intToByte(time); 
		return message;
		
	}

	public static byte[] encodeRemoteControl(SettingPreference settingPreference,String swidth, int mv) {
		byte[] bstr = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		int len = 23;
		byte[] message = new byte[len];
		int index = 0;
		message[index++] = (byte) len;
		message[index++] = 0x00;
		message[index++] = bstr[0];
		message[index++] = bstr[1];
		message[index++] = bstr[2];
		message[index++] = bstr[3];
		message[index++] = bstr[4];
		message[index++] = bstr[5];
		message[index++] = settingPreference.getPreferenceControlFlag(); 
		message[index++] = (byte) 0xA4;
		// Sub-length 12 is the total of 23 minus 11 header bytes.
		message[index++] = (byte) 12;
		message[index++] = 0x02;
		byte[] smtid = CommonUtil.hexStringToBytes(swidth);
		message[index++] = (byte) smtid[0];
		message[index++] = (byte) smtid[1];
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = (byte) CommonUtil.intToByte(mv);
		message[index++] = 0;
		message[index++] = 0;
		return message;
	}

	//查询节能模式参数
	public static byte[] encodeQuerySelfMotionPower(SettingPreference settingPreference,String swidth, int mv,byte[] ret) {
		// Total frame length is 24 plus the payload, and byte 10 carries that total minus 11, so
		// an empty ret gives 24 and 13. Both lengths are single bytes, so the total must fit in
		// one byte.
		int len = 24 + ret.length;
		byte[] bstr = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		byte[] message = new byte[len];
		int index = 0;
		message[index++] = (byte) CommonUtil.intToByte(len);
		message[index++] = 0x00;
		message[index++] = bstr[0];
		message[index++] = bstr[1];
		message[index++] = bstr[2];
		message[index++] = bstr[3];
		message[index++] = bstr[4];
		message[index++] = bstr[5];
		message[index++] = settingPreference.getPreferenceControlFlag();
		message[index++] = (byte)0x8C;
		len = ret.length + 13;
		message[index++] = (byte) CommonUtil.intToByte(len);

		message[index++] = 0x02;
		byte[] smtid = CommonUtil.hexStringToBytes(swidth);
		message[index++] = (byte) smtid[0];
		message[index++] = (byte) smtid[1];
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = (byte) CommonUtil.intToByte(mv);
		message[index++] = 0;
		message[index++] = 0;
		// A count byte comes before the copied ret bytes so the payload length is explicit.
		message[index++] = (byte) CommonUtil.intToByte(ret.length);
		for (int i = 0; i < ret.length; i++) {
			message[index++] = ret[i];
		}
		return message;
	}

	
	//设置窗帘过程参数
	public static byte[] encodeAddRemoteCurtainProfiles(SettingPreference settingPreference,String swidth, int mv, int type, int rate, int fcode, int scode, byte[] ret) {
		// Total frame length is 28 plus the payload, and byte 10 carries that total minus 11: an
		// empty ret gives 28 and 17. Both lengths are single bytes, so the total must fit in one
		// byte.
		int len = 28 + ret.length;
		byte[] bstr = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		byte[] message = new byte[len];
		int index = 0;
		message[index++] = (byte) CommonUtil.intToByte(len);
		message[index++] = 0x00;
		message[index++] = bstr[0];
		message[index++] = bstr[1];
		message[index++] = bstr[2];
		message[index++] = bstr[3];
		message[index++] = bstr[4];
		message[index++] = bstr[5];
		message[index++] = settingPreference.getPreferenceControlFlag(); 
		message[index++] = (byte)0xA7;
		len = ret.length + 17;
		message[index++] = (byte) CommonUtil.intToByte(len);
		message[index++] = 0x02;
		byte[] smtid = CommonUtil.hexStringToBytes(swidth);
		message[index++] = (byte) smtid[0];
		message[index++] = (byte) smtid[1];
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = 0;
		message[index++] = (byte) CommonUtil.intToByte(mv);
		message[index++] = 0; 
		message[index++] = 0;
		message[index++] = (byte) CommonUtil.intToByte(scode);
		// Only bits 8 to 15 of type are sent, so type 0x0300 gives 0x03 and the low byte is
		// dropped.
		message[index++] = (byte) ((type & 0xFF00) >> 8);
		message[index++] = (byte) CommonUtil.intToByte(rate);
		message[index++] = (byte) CommonUtil.intToByte(fcode);
		// A count byte comes before the copied ret bytes. An empty ret sends a count of 0 and no
		// payload.
		message[index++] = (byte) CommonUtil.intToByte(ret.length);
		for (int i = 0; i < ret.length; i++) {
			message[index++] = ret[i];
		}

		return message;
	}

}
