/*
 * Builds outgoing command frames as byte arrays, one static method per command, and returns a new
 * array on each call with nothing kept between calls. Most frames open with the same ten-byte
 * head: a two-byte total length, six bytes decoded from the serial number held in
 * SettingPreference, the control flag from the same preference, and a one-byte command code. Many
 * bodies then carry a parameter-length byte equal to the total length minus 11, followed by the
 * command's fields in a fixed order. Many device-addressed bodies repeat one run: a 0x02 byte, two
 * address bytes, six zero bytes, an endpoint byte and two zero bytes. Variable parts such as
 * names, strings or instruction bytes are preceded by their own one-byte length, and callers must
 * pass hex strings that decode to enough bytes for every indexed position.
 */
package com.mitano.fss.microfamily.common;

import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.switches.TimeTaskItem;
import com.mitano.fss.microfamily.setting.DoubleControlHead;
import com.mitano.fss.microfamily.profiles.LinkageEntity;
import com.mitano.fss.microfamily.profiles.ProfilesSwitch;
import com.mitano.fss.microfamily.remote.RemoteDiyKeyValueEntity;

/**
 * 协议组包
 */
public class SwitchProtocolEncode {
	/**
	 * Private so the class can only be used through its static encoders; it holds no instance
	 * state.
	 */
	private SwitchProtocolEncode() {}

	/**
	 * 用户登录组包
	 */
	public static byte[] encodeLanding(SettingPreference mPref,String user_name, String user_pass) {
		// Encodes the login frame (command 0xAF): the head, a parameter-length byte, the name
		// length and name bytes, then the password length and password bytes. Frame size comes
		// from the lengths of the arrays returned by CommonUtil.stringToBytes, not from
		// String.length().
		byte[] name = CommonUtil.stringToBytes(user_name);  //用户名
		byte[] pass = CommonUtil.stringToBytes(user_pass);  //用户密码
		// The serial string must decode to at least six bytes; only the first six are copied, and
		// a shorter array makes the indexing below throw ArrayIndexOutOfBoundsException. The same
		// rule holds in every encoder that reads the serial number.
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber()); //序列号
		
		int name_len = name.length;
		int pass_len = pass.length;

		// 长度 + 序列号 + 标识 + 命令 + 参数长度 + 用户名长度 + 密码长度
		int len = 2 + 6 + 1 + 1 + 1 + 1 + 1 + name_len + pass_len;
		// Worked example: a 3-byte name and a 6-byte password give len = 13 + 3 + 6 = 22: two
		// length bytes, six serial bytes, flag, command, parameter length, name length, 3 name
		// bytes, password length and 6 password bytes.
		byte[] buffer = new byte[len];

		int i = 0;
		// Writes the total length as both bytes returned by CommonUtil.intToWord, unlike the
		// fixed-size frames below that write one length byte followed by 0.
		byte[] tmp = CommonUtil.intToWord(len);
		buffer[i++] = tmp[0];
		buffer[i++] = tmp[1];

		buffer[i++] = serial_num[0];
		buffer[i++] = serial_num[1];
		buffer[i++] = serial_num[2];
		buffer[i++] = serial_num[3];
		buffer[i++] = serial_num[4];
		buffer[i++] = serial_num[5];
		// The control flag is read from mPref while the frame is built, not cached in this class,
		// so each frame carries whatever the preference returns at that moment.
		buffer[i++] = mPref.getPreferenceControlFlag(); //手机标识

		buffer[i++] = (byte)0xAF;
		// The parameter length counts everything after its own byte: both one-byte length prefixes
		// plus the name and password bytes, 2 + 3 + 6 = 11 for the example above, which also
		// equals len - 11.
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
		// Same layout and size rule as encodeLanding, with command 0xAE instead of 0xAF; user_pass
		// carries the new password, and no field for an old password exists in this frame.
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
		// Encodes the ten-byte head alone with command 0x81; the frame has no parameter-length
		// byte and no body.
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber()); //序列号
		
		// Sums to 10: six serial bytes, two length bytes, flag and command; the first length byte
		// holds 10 and the second stays 0.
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
		buffer[i++] = (byte)0x81;
		return buffer;
	}
	
	/**
	 * 获取同步数据报文组包参数命令
	 */
	public static byte[] GetDeviceSynchrodata(SettingPreference mPref) {
		// Identical to encodeDeviceSynchrodata except for the command byte 0xC8, so a change to
		// the shared head has to be made in both.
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
		// Encodes an on/off command (0x82) for one endpoint; the 24-byte size is fixed because
		// every field after the head has a fixed width.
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
		// 13 counts the bytes after this one: the 0x02 byte, two address bytes, six zero bytes,
		// endpoint, two zero bytes and the value byte (1 + 2 + 6 + 1 + 2 + 1 = 13), which is 24 -
		// 11.
		buffer[i++] = 13;
		buffer[i++] = 2;
		// mac must decode to at least two bytes; only the first two are sent, and the six bytes
		// after them are always zero in this frame.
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
		// The value passes through CommonUtil.intToByte into a single byte, so callers should keep
		// it within one byte.
		buffer[i++] = CommonUtil.intToByte(value);
		return buffer;
	}
	
	/**
	 * 传感器开关控制
	 */
	public static byte[] encodeSetSensorStatus(SettingPreference mPref,String mac, int ep, int value) {
		// Byte-for-byte the layout of encodeSetStatus, differing only in command 0xAD;
		// encodeChangeSensor builds exactly the same bytes for the same arguments.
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
		// Encodes a status query (0x85): the encodeSetStatus layout without the trailing value
		// byte, hence 23 bytes and a parameter length of 12 (23 - 11).
		byte[] serial_num = CommonUtil.hexStringToBytes(mPref.getPreferenceSerialNumber()); //序列号
		
		// The terms sum to 23, the size shared by the query frames here that end at the two zero
		// bytes after the endpoint.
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
		// Encodes a level command (0x83): the addressed run, then one value byte and a two-byte
		// time from CommonUtil.intToWord, for 26 bytes and a parameter length of 15 (26 - 11).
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

		// The time takes two bytes, so it can carry a larger range than the one-byte value; its
		// byte order is whatever CommonUtil.intToWord produces, the helper that writes two-byte
		// frame lengths elsewhere.
		tmpbuf = CommonUtil.intToWord(time);
		buffer[i++] = tmpbuf[0];
		buffer[i++] = tmpbuf[1];
		return buffer;
	}

	/**
	 * 开关调光状态请求
	 */
	public static byte[] encodeGetLevel(SettingPreference mPref,String mac, int ep) {
		// Level query (0x86) with the 23-byte query layout of encodeGetStatus; only the command
		// byte differs.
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
		// Colour command (0x84): after the addressed run come hue and saturation (one byte each)
		// and a two-byte time, giving 27 bytes and a parameter length of 16 (27 - 11).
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

		// tmpbuf is reassigned only after its address bytes have been copied into buffer, so
		// reusing the variable for the time does not disturb the address.
		tmpbuf = CommonUtil.intToWord(time);
		buffer[i++] = tmpbuf[0];
		buffer[i++] = tmpbuf[1];
		return buffer;
	}

	/**
	 * 彩灯色相请求
	 */
	public static byte[] encodeGetHue(SettingPreference mPref,String mac, int ep) {
		// Hue query (0x87) with the same 23-byte query layout as encodeGetLevel.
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


    /**
     * 获取饱和度.
     *
     * @return
     */
    public static byte[] encodeGetSaturation(SettingPreference settingPreference, String id, int endpoint) {
        // Saturation query (0x88): written with an index counter and explicit casts, but producing
        // the same field order and 23-byte size as encodeGetHue.
        int index = 0;
        byte[] buffer = new byte[23];
        byte[] settingSN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
        buffer[index++] = (byte) 23;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) settingSN[0];
        buffer[index++] = (byte) settingSN[1];
        buffer[index++] = (byte) settingSN[2];
        buffer[index++] = (byte) settingSN[3];
        buffer[index++] = (byte) settingSN[4];
        buffer[index++] = (byte) settingSN[5];
        buffer[index++] = settingPreference.getPreferenceControlFlag();
        buffer[index++] = (byte) 0x88;
        buffer[index++] = (byte) 12;
        buffer[index++] = (byte) 0x02;
        // id must decode to at least two bytes; only the first two are sent.
        byte[] bId = CommonUtil.hexStringToBytes(id);
        // 设备id.
        buffer[index++] = (byte) bId[0];
        buffer[index++] = (byte) bId[1];
        // ieee.
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;

        buffer[index++] = CommonUtil.intToByte(endpoint);
        // cluster
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;

        return buffer;
    }

    /**
     * 删除节点.
     *
     * @param settingPreference
     * @param id
     * @param endpoint
     * @param ieee
     * @return
     */
    public static byte[] encodeDelDevice(SettingPreference settingPreference, String id, int endpoint, String ieee) {
        // Node deletion (0x95) is the 23-byte addressed frame that fills the eight bytes after the
        // address with caller data: all eight decoded ieee bytes, then the endpoint, with no
        // trailing zero pair (10 + 1 + 1 + 2 + 8 + 1 = 23).
        int index = 0;
        byte[] buffer = new byte[23];
        byte[] settingSN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());

        buffer[index++] = (byte) 23;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) settingSN[0];
        buffer[index++] = (byte) settingSN[1];
        buffer[index++] = (byte) settingSN[2];
        buffer[index++] = (byte) settingSN[3];
        buffer[index++] = (byte) settingSN[4];
        buffer[index++] = (byte) settingSN[5];
        buffer[index++] = settingPreference.getPreferenceControlFlag();
        buffer[index++] = (byte) 0x95;
        buffer[index++] = (byte) 12;
        buffer[index++] = (byte) 0x02;
        byte[] bId = CommonUtil.hexStringToBytes(id);
        // 设备id.
        buffer[index++] = (byte) bId[0];
        buffer[index++] = (byte) bId[1];
        // ieee.
        byte[] bIEEE = CommonUtil.hexStringToBytes(ieee);

        buffer[index++] = (byte) bIEEE[0];
        buffer[index++] = (byte) bIEEE[1];
        buffer[index++] = (byte) bIEEE[2];
        buffer[index++] = (byte) bIEEE[3];
        buffer[index++] = (byte) bIEEE[4];
        buffer[index++] = (byte) bIEEE[5];
        buffer[index++] = (byte) bIEEE[6];
        buffer[index++] = (byte) bIEEE[7];

        buffer[index++] = CommonUtil.intToByte(endpoint);

        return buffer;
    }

    /**
     * 重命名设备.
     *
     * @param settingPreference
     * @param id
     * @param endpoint
     * @return
     */
    public static byte[] encodeRenameDevice(SettingPreference settingPreference, String id, int endpoint, byte[] name) {
        // Rename (0x94) takes the name as raw bytes, so the caller decides its encoding; the frame
        // is 16 + name.length bytes.
        int index = 0;
        int len = 16 + name.length;
        byte[] buffer = new byte[len];
        byte[] settingSN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());

        byte[] bLen = CommonUtil.intToWord(len);

        buffer[index++] = (byte) bLen[0];
        buffer[index++] = (byte) bLen[1];
        buffer[index++] = (byte) settingSN[0];
        buffer[index++] = (byte) settingSN[1];
        buffer[index++] = (byte) settingSN[2];
        buffer[index++] = (byte) settingSN[3];
        buffer[index++] = (byte) settingSN[4];
        buffer[index++] = (byte) settingSN[5];
        buffer[index++] = settingPreference.getPreferenceControlFlag();
        buffer[index++] = (byte) 0x94;

        // Worked example: a 6-byte name gives len 22 and pLen 11, counting the 0x02 byte, two id
        // bytes, endpoint, name length byte and the 6 name bytes.
        int pLen = 5 + name.length;

        buffer[index++] = CommonUtil.intToByte(pLen);
        buffer[index++] = (byte) 0x02;

        byte[] bId = CommonUtil.hexStringToBytes(id);
        // 设备id.
        buffer[index++] = (byte) bId[0];
        buffer[index++] = (byte) bId[1];

        buffer[index++] = CommonUtil.intToByte(endpoint);

        buffer[index++] = CommonUtil.intToByte(name.length);
        // The name is copied at index, the last part of the frame; index is not advanced because
        // nothing follows.
        System.arraycopy(name, 0, buffer, index, name.length);

        return buffer;
    }

    /**
     * 添加智能开关.
     *
     * @param settingPreference
     * @return
     */
    public static byte[] encodeAddSwitch(SettingPreference settingPreference) {
        // Head-only frame with command 0x9f; like the other ten-byte frames it has no
        // parameter-length byte.
        byte[] settingSN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());

        byte[] buffer = new byte[10];
        int index = 0;
        buffer[index++] = (byte) 10;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) settingSN[0];
        buffer[index++] = (byte) settingSN[1];
        buffer[index++] = (byte) settingSN[2];
        buffer[index++] = (byte) settingSN[3];
        buffer[index++] = (byte) settingSN[4];
        buffer[index++] = (byte) settingSN[5];
        buffer[index++] = settingPreference.getPreferenceControlFlag();
        buffer[index++] = (byte) 0x9f;

        return buffer;
    }

    /**
     * 获取定时任务的数据.
     *
     * @param settingPreference
     * @return
     */
    public static byte[] encodeGetTimeTaskData(SettingPreference settingPreference) {
        // Head-only request with command 0x99.
        byte[] settingSN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());

        byte[] buffer = new byte[10];
        int index = 0;
        buffer[index++] = (byte) 10;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) settingSN[0];
        buffer[index++] = (byte) settingSN[1];
        buffer[index++] = (byte) settingSN[2];
        buffer[index++] = (byte) settingSN[3];
        buffer[index++] = (byte) settingSN[4];
        buffer[index++] = (byte) settingSN[5];
        buffer[index++] = settingPreference.getPreferenceControlFlag();
        buffer[index++] = (byte) 0x99;

        return buffer;
    }

    /**
     * 删除定时任务.
     *
     * @param settingPreference
     * @param taskID            任务的ID
     * @return
     */
    public static byte[] encodeDelTimeTaskData(SettingPreference settingPreference, int taskID) {
        // Deletes one timer task (0x9b): a parameter length of 1 followed by the task ID as a
        // single byte, so IDs are limited to what fits in one byte.
        byte[] settingSN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());

        byte[] buffer = new byte[12];
        int index = 0;
        buffer[index++] = (byte) 12;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) settingSN[0];
        buffer[index++] = (byte) settingSN[1];
        buffer[index++] = (byte) settingSN[2];
        buffer[index++] = (byte) settingSN[3];
        buffer[index++] = (byte) settingSN[4];
        buffer[index++] = (byte) settingSN[5];
        buffer[index++] = settingPreference.getPreferenceControlFlag();
        buffer[index++] = (byte) 0x9b;
        buffer[index++] = (byte) 1;
        buffer[index++] = CommonUtil.intToByte(taskID);


        return buffer;
    }

    /**
     * 添加定时任务.
     *
     * @param settingPreference
     * @param timeTaskItem      定时任务的数据
     * @param hour
     * @param min
     * @param sec
     * @return
     */
    public static byte[] encodeAddTimeTaskData(SettingPreference settingPreference, TimeTaskItem timeTaskItem, int hour, int min, int sec) {
        // data9 is optional: when it is null data9Len stays 0, the frame is exactly 45 bytes and
        // its last byte, the data9 length, is 0.
        byte[] data9 = null;
        int data9Len = 0;
        if (timeTaskItem.getData9() != null) {
            data9 = CommonUtil.hexStringToBytes(timeTaskItem.getData9());
            data9Len = data9.length;
        }
        // 45 fixed bytes: head, parameter length, 0x02, two address bytes, six zero bytes,
        // endpoint, two zero bytes, task type, two scene bytes, week, hour, minute, second, state,
        // two remote-type bytes, two column bytes, rows, data1 to data8 and the data9 length byte;
        // three data9 bytes make 48.
        int length = 45 + data9Len;
        byte[] buffer = new byte[length];
        int index = 0;

        byte[] blen = CommonUtil.intToWord(length);
        buffer[index++] = (byte) blen[0];
        buffer[index++] = (byte) blen[1];

        byte[] settingSN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
        buffer[index++] = (byte) settingSN[0];
        buffer[index++] = (byte) settingSN[1];
        buffer[index++] = (byte) settingSN[2];
        buffer[index++] = (byte) settingSN[3];
        buffer[index++] = (byte) settingSN[4];
        buffer[index++] = (byte) settingSN[5];
        buffer[index++] = settingPreference.getPreferenceControlFlag();
        buffer[index++] = (byte) 0x9a;

        // length - 11 counts the bytes after this one; for the 48-byte example it is 37.
        buffer[index++] = CommonUtil.intToByte(length - 11);
        buffer[index++] = (byte) 0x02;

        // The address must decode to at least two bytes; the scene ID read below likewise must
        // decode to at least two.
        byte[] bId = CommonUtil.hexStringToBytes(timeTaskItem.getAddress());
        // 设备id.
        buffer[index++] = (byte) bId[0];
        buffer[index++] = (byte) bId[1];

        // ieee.
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;

        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getEndPoint());

        // cluster
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;

        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getTaskType());

        byte[] scenebuf = CommonUtil.hexStringToBytes(timeTaskItem.getSceneId());
        // scene id.
        buffer[index++] = (byte) scenebuf[0];
        buffer[index++] = (byte) scenebuf[1];

        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getWeek());

        // 定时任务的时间
        buffer[index++] = CommonUtil.intToByte(hour);
        // hour, min and sec come from the arguments, not from timeTaskItem, and are written one
        // byte each in hour, minute, second order.
        buffer[index++] = CommonUtil.intToByte(min);
        buffer[index++] = CommonUtil.intToByte(sec);


        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getTaskState());
        // 遥控器类型
        byte[] typebuf =  CommonUtil.intToWord(timeTaskItem.getRemoteType());
        // Remote type and column count are two-byte fields from CommonUtil.intToWord, while rows
        // stays a single byte.
        buffer[index++] = (byte) typebuf[0];
        buffer[index++] = (byte) typebuf[1];

        // 列灯
        byte[] colsbuf =  CommonUtil.intToWord(timeTaskItem.getCols());
        buffer[index++] = (byte) colsbuf[0];
        buffer[index++] = (byte) colsbuf[1];

        // 行灯
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getRows());

        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData1());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData2());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData3());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData4());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData5());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData6());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData7());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData8());

        // The data9 length byte is written even when it is 0; the copy runs only when there are
        // bytes to append and then fills the buffer exactly to its end.
        buffer[index++] = CommonUtil.intToByte(data9Len);
        if (data9Len > 0) {
            System.arraycopy(data9, 0, buffer, index, data9Len);
        }
        return buffer;
    }

    /**
     * 修改定时任务.
     *
     * @param settingPreference
     * @param timeTaskItem      定时任务的数据
     * @param hour
     * @param min
     * @param sec
     * @return
     */
    public static byte[] encodeModifyTimeTaskData(SettingPreference settingPreference, TimeTaskItem timeTaskItem, int hour, int min, int sec) {
        // Unlike the add frame, a data9 string that is empty or only whitespace counts as absent
        // here and contributes no bytes.
        byte[] data9 = null;
        int data9Len = 0;
        if (timeTaskItem.getData9() != null && !timeTaskItem.getData9().trim().equals("")) {
           data9 = CommonUtil.hexStringToBytes(timeTaskItem.getData9());
            data9Len = data9.length;
        }
        // One byte larger than encodeAddTimeTaskData because the task ID sits right after the 0x02
        // byte, shifting every later field by one position.
        int length = data9Len + 46;    // 多长度一个任务的ID
        byte[] buffer = new byte[length];
        int index = 0;

        byte[] blen = CommonUtil.intToWord(length);
        buffer[index++] = (byte) blen[0];
        buffer[index++] = (byte) blen[1];

        byte[] settingSN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
        buffer[index++] = (byte) settingSN[0];
        buffer[index++] = (byte) settingSN[1];
        buffer[index++] = (byte) settingSN[2];
        buffer[index++] = (byte) settingSN[3];
        buffer[index++] = (byte) settingSN[4];
        buffer[index++] = (byte) settingSN[5];
        buffer[index++] = settingPreference.getPreferenceControlFlag();
        buffer[index++] = (byte) 0x9C;

        // With no data9 this is 46 - 11 = 35.
        buffer[index++] = CommonUtil.intToByte(length - 11);
        buffer[index++] = (byte) 0x02;

        // 任务的ID
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getTaskId());

        byte[] bId = CommonUtil.hexStringToBytes(timeTaskItem.getAddress());
        // 设备id.
        buffer[index++] = (byte) bId[0];
        buffer[index++] = (byte) bId[1];

        // ieee.
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;

        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getEndPoint());

        // cluster
        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;

        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getTaskType());

        byte[] scenebuf = CommonUtil.hexStringToBytes(timeTaskItem.getSceneId());
        // scene id.
        buffer[index++] = (byte) scenebuf[0];
        buffer[index++] = (byte) scenebuf[1];

        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getWeek());

        // 定时任务的时间.
        buffer[index++] = CommonUtil.intToByte(hour);
        buffer[index++] = CommonUtil.intToByte(min);
        buffer[index++] = CommonUtil.intToByte(sec);


        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getTaskState());
        // 遥控器类型
        byte[] typebuf =  CommonUtil.intToWord(timeTaskItem.getRemoteType());
        buffer[index++] = (byte) typebuf[0];
        buffer[index++] = (byte) typebuf[1];

        // 列灯
        byte[] colsbuf =  CommonUtil.intToWord(timeTaskItem.getCols());
        buffer[index++] = (byte) colsbuf[0];
        buffer[index++] = (byte) colsbuf[1];

        // 行灯
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getRows());

        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData1());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData2());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData3());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData4());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData5());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData6());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData7());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData8());

        // Same tail as the add frame: the length byte always, the copy only when data9Len > 0.
        buffer[index++] = CommonUtil.intToByte(data9Len);
        if (data9Len > 0) {
            System.arraycopy(data9, 0, buffer, index, data9Len);
        }
        return buffer;
    }


    /**
     * Builds a 13-byte frame (0xB5) with a parameter length of 2, the task item ID and an action
     * byte, each one byte, and prints its hex form to standard output before returning it.
     */
    public static byte[] encodeTimeTaskSettingStatus(SettingPreference settingPreference, int itemID, int action) {
        byte[] SN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
        int byteNum = 0;
        byte[] HeadByte;

        // Both the array size and the first length byte come from byteNum, so changing it keeps
        // the two in step.
        byteNum = 13;
        HeadByte = new byte[byteNum];
        int i = 0;
        HeadByte[i++] = CommonUtil.intToByte(byteNum);
        HeadByte[i++] = 0;

        HeadByte[i++] = SN[0];
        HeadByte[i++] = SN[1];
        HeadByte[i++] = SN[2];
        HeadByte[i++] = SN[3];
        HeadByte[i++] = SN[4];
        HeadByte[i++] = SN[5];

        HeadByte[i++] = settingPreference.getPreferenceControlFlag();
        HeadByte[i++] = (byte) 0xB5;

        HeadByte[i++] = CommonUtil.intToByte(2);

        HeadByte[i++] = CommonUtil.intToByte(itemID);
        HeadByte[i++] = CommonUtil.intToByte(action);

        System.out.println("修改定时状态：--" + CommonUtil.bytesToHexString(HeadByte));
        return HeadByte;
    }

    /**
     * 发包 GET Profiles数据
     */
    public static byte[] encodeGetProfilesData(final SettingPreference mSettingPreference) {
        // Head-only request with command 0x90; the first byte is the literal 10 rather than
        // byteNum, so both need changing together.
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());
        int byteNum = 10;
        byte[] HeadByte = new byte[byteNum];
        int i = 0;
        HeadByte[i++] = 10;
        HeadByte[i++] = 0;
        HeadByte[i++] = SN[0];
        HeadByte[i++] = SN[1];
        HeadByte[i++] = SN[2];
        HeadByte[i++] = SN[3];
        HeadByte[i++] = SN[4];
        HeadByte[i++] = SN[5];
        HeadByte[i++] = mSettingPreference.getPreferenceControlFlag();
        HeadByte[i++] = (byte) 0x90;
        return HeadByte;
    }

    /**
     * encodeGetProfilesDetailData 发包 GET Profiles详细数据 Scene ID必须
     */
    public static byte[] encodeGetProfilesDetailData(final SettingPreference mSettingPreference, String SceneID)
    {
        // Scene detail request (0x8A) with no parameter-length byte: the two scene ID bytes follow
        // the command directly, making 12 bytes.
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());
        // SceneID must decode to at least two bytes.
        byte[] IDBuf = CommonUtil.hexStringToBytes(SceneID);
        int Len = 12;
        byte[] HeadByte = new byte[Len];
        byte[] blen = CommonUtil.intToWord(Len);
        int i = 0;
        HeadByte[i++] = blen[0];
        HeadByte[i++] = blen[1];
        HeadByte[i++] = SN[0];
        HeadByte[i++] = SN[1];
        HeadByte[i++] = SN[2];
        HeadByte[i++] = SN[3];
        HeadByte[i++] = SN[4];
        HeadByte[i++] = SN[5];
        HeadByte[i++] = mSettingPreference.getPreferenceControlFlag();
        HeadByte[i++] = (byte) 0x8A;
        HeadByte[i++] = IDBuf[0];
        // The final write uses i without incrementing because the array ends at this position.
        HeadByte[i] = IDBuf[1];
        return HeadByte;
    }

    /**
     * Creates a profile (0xD0) from a UTF-8 name and a logo number; the frame is 14 bytes plus the
     * encoded name length.
     */
    public static byte[] encodeAddProfilesData(final SettingPreference mSettingPreference, String name, int logo)
    {
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());
        byte[] mNameArray = CommonUtil.stringToUtf8Bytes(name);

        int mNameArrayLen = mNameArray.length;
        // Example: a name of 5 UTF-8 bytes gives Len 19 and a parameter length of 8: the name
        // length byte, 5 name bytes, the logo and the trailing zero.
        int Len = 14 + mNameArrayLen;
        byte[] HeadByte = new byte[Len];

        byte[] blen = CommonUtil.intToWord(Len);

        int i = 0;
        HeadByte[i++] = blen[0];
        HeadByte[i++] = blen[1];

        HeadByte[i++] = SN[0];
        HeadByte[i++] = SN[1];
        HeadByte[i++] = SN[2];
        HeadByte[i++] = SN[3];
        HeadByte[i++] = SN[4];
        HeadByte[i++] = SN[5];

        HeadByte[i++] = mSettingPreference.getPreferenceControlFlag();
        HeadByte[i++] = (byte) 0xD0;

        HeadByte[i++] = CommonUtil.intToByte(mNameArrayLen + 3); //长度

        HeadByte[i++] = CommonUtil.intToByte(mNameArrayLen);
        for (int j = 0; j < mNameArrayLen; j++) {
            HeadByte[i++] = mNameArray[j];
        }

        HeadByte[i++] = CommonUtil.intToByte(logo);
        // A trailing zero byte ends the body; the parameter length of name length + 3 includes it.
        HeadByte[i++] = CommonUtil.intToByte(0);
        return HeadByte;
    }

    /**
     * encodeDelProfilesAllData 发包 Delete Profiles所有
     */
    public static byte[] encodeDelProfilesAllData(final SettingPreference mSettingPreference, String SceneID)
    {
        // Removal frame (0x8B) with a fixed 31-byte layout: 0x02, two 0xFF bytes, six zero bytes,
        // 0xFF, two zero bytes, six 0xFF bytes and the scene ID last; encodeDelProfilesData and
        // encodeProfileDelSwitch use the same command byte.
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());
        int Len = 31;
        byte[] HeadByte = new byte[Len];
        byte[] blen = CommonUtil.intToWord(Len);

        int i = 0;

        HeadByte[i++] = blen[0];
        HeadByte[i++] = blen[1];
        HeadByte[i++] = SN[0];
        HeadByte[i++] = SN[1];
        HeadByte[i++] = SN[2];
        HeadByte[i++] = SN[3];
        HeadByte[i++] = SN[4];
        HeadByte[i++] = SN[5];

        HeadByte[i++] = mSettingPreference.getPreferenceControlFlag();
        HeadByte[i++] = (byte) 0x8B;

        // 20 = 31 - 11, the bytes following this one.
        HeadByte[i++] = CommonUtil.intToByte(20);  //长度

        HeadByte[i++] = 0x02;

        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;

        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i++] = (byte) 0xFF;

        // SceneID must decode to at least two bytes; they end the frame.
        byte[] SceneIDByte = CommonUtil.hexStringToBytes(SceneID);
        HeadByte[i++] = SceneIDByte[0];
        HeadByte[i] = SceneIDByte[1];
        return HeadByte;
    }

    /**
     * encodeDelProfilesData 发包 Delete Profiles数据
     */
    public static byte[] encodeDelProfilesData(final SettingPreference mSettingPreference, String address, int EndPoint, String SceneID,  int GroupId, int ID)
    {
        // Same command 0x8B as encodeDelProfilesAllData but 27 bytes: after the 0xFF, 0, 0 run the
        // scene ID comes next and two 0xFF bytes close the frame.
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());
        byte[] SceneIDByte = CommonUtil.hexStringToBytes(SceneID);

        int Len = 27;
        byte[] HeadByte = new byte[Len];

        byte[] blen = CommonUtil.intToWord(Len);
        int i = 0;

        HeadByte[i++] = blen[0];
        HeadByte[i++] = blen[1];

        HeadByte[i++] = SN[0];
        HeadByte[i++] = SN[1];
        HeadByte[i++] = SN[2];
        HeadByte[i++] = SN[3];
        HeadByte[i++] = SN[4];
        HeadByte[i++] = SN[5];

        HeadByte[i++] = mSettingPreference.getPreferenceControlFlag();
        HeadByte[i++] = (byte) 0x8B;
        // 16 = 27 - 11.
        HeadByte[i++] = CommonUtil.intToByte(16); //长度

        HeadByte[i++] = 0x02 ;

        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;

        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = (byte) 0x00;
        HeadByte[i++] = SceneIDByte[0];
        HeadByte[i++] = SceneIDByte[1];
        HeadByte[i++] = (byte) 0xFF;
        HeadByte[i] = (byte) 0xFF;


        return HeadByte;
    }

    /**
     * SetProfiles调用场景
     *
     * @return 返回情景的数据 是数据包头
     */
    public static byte[] encodeCallProfilesData(final SettingPreference mSettingPreference, String SceneID)
    {
        // Activates a scene (0x92): parameter length 2 and the two scene ID bytes, 13 bytes in
        // all; the hex form is printed to standard output.
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());
        byte[] tagBuf = CommonUtil.hexStringToBytes(SceneID);

        //Buffer
        int Len = 13;

        byte[] HeadByte = new byte[Len];

        int i = 0;
        HeadByte[i++] = (byte) Len;
        HeadByte[i++] = 0;
        HeadByte[i++] = SN[0];
        HeadByte[i++] = SN[1];
        HeadByte[i++] = SN[2];
        HeadByte[i++] = SN[3];
        HeadByte[i++] = SN[4];
        HeadByte[i++] = SN[5];
        HeadByte[i++] = mSettingPreference.getPreferenceControlFlag();
        HeadByte[i++] = (byte) 0x92;
        HeadByte[i++] = CommonUtil.intToByte(2);
        HeadByte[i++] = tagBuf[0];
        HeadByte[i] = tagBuf[1];
        System.out.println("调用情景模式：--" + CommonUtil.bytesToHexString(HeadByte));
        return HeadByte;
    }

    /**
     * SensorGet模式
     *
     * @return 返回数据包
     */
    public static byte[] encodeGetSensor(final SettingPreference mSettingPreference, String address, int endpoint)
    {
        // Produces exactly the bytes encodeGetStatus produces for the same address and endpoint:
        // command 0x85 and the 23-byte query layout.
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());

        //Buffer
        int Len = 23;

        byte[] HeadByte = new byte[Len];

        int i = 0;
        HeadByte[i++] = (byte) Len;
        HeadByte[i++] = 0;
        HeadByte[i++] = SN[0];
        HeadByte[i++] = SN[1];
        HeadByte[i++] = SN[2];
        HeadByte[i++] = SN[3];
        HeadByte[i++] = SN[4];
        HeadByte[i++] = SN[5];
        HeadByte[i++] = mSettingPreference.getPreferenceControlFlag();

        HeadByte[i++] = (byte) 0x85;
        HeadByte[i++] = 12;
        HeadByte[i++] = 2;

        byte[] buf = CommonUtil.hexStringToBytes(address);
        HeadByte[i++] = buf[0];
        HeadByte[i++] = buf[1];
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;

        HeadByte[i++] = CommonUtil.intToByte(endpoint);

        HeadByte[i++] = 0;
        HeadByte[i] = 0;
        return HeadByte;
    }

    /**
     * sensorChangeReportModel模式
     *
     * @return 返回数据包
     */
    public static byte[] encodeChangeSensor(final SettingPreference mSettingPreference, String address, int endpoint, int on)
    {
        // Same bytes as encodeSetSensorStatus for the same arguments: command 0xAD, parameter
        // length 13 and the on value as the last byte.
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());

        //Buffer
        int Len = 24;

        byte[] HeadByte = new byte[Len];

        int i = 0;
        HeadByte[i++] = (byte) Len;
        HeadByte[i++] = 0;
        HeadByte[i++] = SN[0];
        HeadByte[i++] = SN[1];
        HeadByte[i++] = SN[2];
        HeadByte[i++] = SN[3];
        HeadByte[i++] = SN[4];
        HeadByte[i++] = SN[5];
        HeadByte[i++] = mSettingPreference.getPreferenceControlFlag();

        HeadByte[i++] = (byte) 0xAD;
        HeadByte[i++] = 13;
        HeadByte[i++] = 2;

        byte[] buf = CommonUtil.hexStringToBytes(address);
        HeadByte[i++] = buf[0];
        HeadByte[i++] = buf[1];
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;

        HeadByte[i++] = CommonUtil.intToByte(endpoint);
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i] = CommonUtil.intToByte(on);

        return HeadByte;
    }

    /**
     * 心跳包
     */
    public static byte[] encodeHeartBeat() {

        //Buffer
        int Len = 4;
        // The heartbeat is a fixed 4-byte frame that needs no SettingPreference: length 4, a zero
        // byte, 0x1E and a closing zero, with no serial number or control flag.
        byte[] HeadByte = new byte[Len];

        int i = 0;
        HeadByte[i++] = (byte) Len;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0x1E; //心跳数据
        HeadByte[i] = 0;
        return HeadByte;
    }

    /**
     * 开关状态设置
     */
    public static byte[] encodeSwitchSet(final SettingPreference mSettingPreference, String address, int endpoint)
    {
        // Sets switch state (0xB0) with a 24-byte frame whose final byte is always 0; the overload
        // below writes the caller's action there, so this call equals passing action 0.
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());
        int i = 0;

        //包括公用的10个Buf
        int byteNum = 24;
        byte[] HeadByte = new byte[byteNum];

        HeadByte[i++] = (byte) byteNum;
        HeadByte[i++] = 0;
        HeadByte[i++] = SN[0];
        HeadByte[i++] = SN[1];
        HeadByte[i++] = SN[2];
        HeadByte[i++] = SN[3];
        HeadByte[i++] = SN[4];
        HeadByte[i++] = SN[5];
        HeadByte[i++] = mSettingPreference.getPreferenceControlFlag();

        HeadByte[i++] = (byte) 0xB0;
        // 13 = 24 - 11.
        HeadByte[i++] = 13;

        HeadByte[i++] = 2;

        byte[] buf = CommonUtil.hexStringToBytes(address);
        HeadByte[i++] = buf[0];
        HeadByte[i++] = buf[1];
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;

        HeadByte[i++] = CommonUtil.intToByte(endpoint);

        HeadByte[i++] = 0x00;
        HeadByte[i] = 0x00;
        return HeadByte;
    }

    /**
     * 开关状态设置
     */
    public static byte[] encodeSwitchSet(final SettingPreference mSettingPreference, String address, int endpoint, int action)
    {
        // Same frame as the three-argument overload except the final byte, which carries action as
        // one byte.
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());
        int i = 0;

        //包括公用的10个Buf
        int byteNum = 24;
        byte[] HeadByte = new byte[byteNum];

        HeadByte[i++] = (byte) byteNum;
        HeadByte[i++] = 0;
        HeadByte[i++] = SN[0];
        HeadByte[i++] = SN[1];
        HeadByte[i++] = SN[2];
        HeadByte[i++] = SN[3];
        HeadByte[i++] = SN[4];
        HeadByte[i++] = SN[5];
        HeadByte[i++] = mSettingPreference.getPreferenceControlFlag();

        HeadByte[i++] = (byte) 0xB0;
        HeadByte[i++] = 13;

        HeadByte[i++] = 2;

        byte[] buf = CommonUtil.hexStringToBytes(address);
        HeadByte[i++] = buf[0];
        HeadByte[i++] = buf[1];
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;
        HeadByte[i++] = 0;

        HeadByte[i++] = CommonUtil.intToByte(endpoint);

        HeadByte[i++] = 0x00;
        HeadByte[i] = CommonUtil.intToByte(action);
        return HeadByte;
    }




	/**
	 * Lock setting (0xB1) in the 23-byte addressed layout; swidth is the address hex string and mv
	 * is written where the other frames put the endpoint.
	 */
	public static byte[] encodeSwitchLock(SettingPreference settingPreference,String swidth, int mv) {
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
		message[index++] = (byte) 12;
		message[index++] = 0x02;
		// swidth must decode to at least two bytes; only the first two are sent.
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

	/**
	 * Power report request (0xA5): the addressed run with mv in the endpoint position, then two
	 * 4-byte ranges built from digit strings start and end, 31 bytes in all with parameter length
	 * 20.
	 */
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
		// start must hold at least eight decimal digits: characters 6-7 and 4-5 become one byte
		// each, then characters 0-3 become two bytes, so 12345678 gives 78, 56 and two bytes from
		// intToBytes(1234); a non-digit throws NumberFormatException and a shorter string
		// StringIndexOutOfBoundsException.
		message[index++] = (byte) CommonUtil.intToByte(Integer.parseInt(start.substring(6, 8)));		
		message[index++] = (byte) CommonUtil.intToByte(Integer.parseInt(start.substring(4, 6)));
		// Only the first two bytes of the array returned by CommonUtil.intToBytes are used.
		byte[] start_year = CommonUtil.intToBytes(Integer.parseInt(start.substring(0, 4)));

		message[index++] = start_year[0];	
		message[index++] = start_year[1];	
		
		// end is parsed with the same positions and rules as start.
		message[index++] = (byte) CommonUtil.intToByte(Integer.parseInt(end.substring(6, 8)));		
		message[index++] = (byte) CommonUtil.intToByte(Integer.parseInt(end.substring(4, 6)));
		byte[] end_year = CommonUtil.intToBytes(Integer.parseInt(end.substring(0, 4)));
		message[index++] = end_year[0];	
		message[index++] = end_year[1];	

		return message;
	}

	/**
	 * Default-state frame (0xA2) in the 23-byte addressed layout, mv in the endpoint position.
	 */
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

	
	/**
	 * Frame 0xA6 with the same 31-byte shape as encodePowerreport, but start and end are hex
	 * strings decoded directly and their first four bytes copied unchanged.
	 */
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
		// start and end must each decode to at least four bytes.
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
	 * Frame 0xA3: the 23-byte addressed layout plus one time byte, 24 bytes with parameter length
	 * 13.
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
		message[index++] = (byte)CommonUtil.intToByte(time); 
		return message;
		
	}

	/**
	 * Frame 0xA4 in the 23-byte addressed layout, mv in the endpoint position.
	 */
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
		// Frame 0x8C: the addressed run, then ret as a length-prefixed block of bytes, 24 +
		// ret.length bytes.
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
		// len is reused for the parameter length: ret.length + 13 is the total minus 11, so 4 ret
		// bytes give a 28-byte frame and 17 here.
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
		// ret.length goes out as one byte before the copied bytes, and the loop ends exactly at
		// the last array position.
		message[index++] = (byte) CommonUtil.intToByte(ret.length);
		for (int i = 0; i < ret.length; i++) {
			message[index++] = ret[i];
		}
		return message;
	}

	
	//设置窗帘过程参数
	public static byte[] encodeAddRemoteCurtainProfiles(SettingPreference settingPreference,String swidth, int mv, int type, int rate, int fcode, int scode, byte[] ret) {
		// Frame 0xA7: after the addressed run come scode, the high byte of type, rate, fcode and a
		// length-prefixed copy of ret, 28 + ret.length bytes.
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
		// ret.length + 17 is again the total minus 11; with 3 ret bytes the frame is 31 bytes and
		// this byte is 20.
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
		// Field order differs from the parameter order: scode is written before type, rate and
		// fcode.
		message[index++] = (byte) CommonUtil.intToByte(scode);
		// Only bits 8 to 15 of type are sent: for type 0x0312 this byte is 0x03 and the low byte
		// 0x12 is dropped.
		message[index++] = (byte) ((type & 0xFF00) >> 8);
		message[index++] = (byte) CommonUtil.intToByte(rate);
		message[index++] = (byte) CommonUtil.intToByte(fcode);
		message[index++] = (byte) CommonUtil.intToByte(ret.length);
		for (int i = 0; i < ret.length; i++) {
			message[index++] = ret[i];
		}

		return message;
	}


    /**
     * Saves a curtain remote entry (0xA8): the addressed run, three two-byte numbers written low
     * byte first, the row byte and a length-prefixed UTF-8 name, 31 + name length bytes.
     */
    public static byte[] encodeSaveRemoteCurtain(final SettingPreference sp, final String switchaddr,
                                                 final int switchendpoint, int devicetype, int remotetype, int column, int row,
                                                 final String durtainname) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] durtainnameUtf16 = CommonUtil.stringToUtf8Bytes(durtainname);
        int namelen = durtainnameUtf16.length;
        byte[] buffer = new byte[31 + namelen];
        int index = 0;
        // Example: a 4-byte name gives a 35-byte frame and a parameter length of 24 (20 + 4).
        buffer[index++] = CommonUtil.intToByte(31 + namelen);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xA8;
        buffer[index++] = CommonUtil.intToByte(20 + namelen);
        buffer[index++] = 0x02;

        byte[] addr = CommonUtil.hexStringToBytes(switchaddr);
        buffer[index++] = addr[0];
        buffer[index++] = addr[1];

        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;

        buffer[index++] = CommonUtil.intToByte(switchendpoint);
        buffer[index++] = 0;
        buffer[index++] = 0;

        // Low byte then high byte: devicetype 0x1234 is written as 0x34, 0x12 and bits above 15
        // are dropped; remotetype and column follow the same rule.
        buffer[index++] = (byte) (devicetype & 0xff);
        buffer[index++] = (byte) ((devicetype & 0xFF00) >> 8);

        buffer[index++] = (byte) (remotetype & 0xff);
        buffer[index++] = (byte) ((remotetype & 0xFF00) >> 8);

        buffer[index++] = (byte) (column & 0xff);
        buffer[index++] = (byte) ((column & 0xFF00) >> 8);

        buffer[index++] = CommonUtil.intToByte(row);

        buffer[index++] = CommonUtil.intToByte(namelen);
        // The name is copied to the end; index is not advanced because nothing follows.
        System.arraycopy(durtainnameUtf16, 0, buffer, index, namelen);

        return buffer;
    }

    /**
     * Same layout as encodeSaveRemoteCurtain with command 0xAB; the two builders repeat every
     * other byte, so a layout change belongs in both.
     */
    public static byte[] encodeUpdateRemoteCurtain(final SettingPreference sp, final String switchaddr,
                                                   final int switchendpoint, int devicetype, int remotetype, int column, int row,
                                                   final String durtainname) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] durtainnameUtf16 = CommonUtil.stringToUtf8Bytes(durtainname);
        int namelen = durtainnameUtf16.length;
        byte[] buffer = new byte[31 + namelen];
        int index = 0;
        buffer[index++] = CommonUtil.intToByte(31 + namelen);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xAB;
        buffer[index++] = CommonUtil.intToByte(20 + namelen);
        buffer[index++] = 0x02;

        byte[] addr = CommonUtil.hexStringToBytes(switchaddr);
        buffer[index++] = addr[0];
        buffer[index++] = addr[1];

        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;

        buffer[index++] = CommonUtil.intToByte(switchendpoint);
        buffer[index++] = 0;
        buffer[index++] = 0;

        buffer[index++] = (byte) (devicetype & 0xff);
        buffer[index++] = (byte) ((devicetype & 0xFF00) >> 8);

        buffer[index++] = (byte) (remotetype & 0xff);
        buffer[index++] = (byte) ((remotetype & 0xFF00) >> 8);

        buffer[index++] = (byte) (column & 0xff);
        buffer[index++] = (byte) ((column & 0xFF00) >> 8);

        buffer[index++] = CommonUtil.intToByte(row);

        buffer[index++] = CommonUtil.intToByte(namelen);
        System.arraycopy(durtainnameUtf16, 0, buffer, index, namelen);

        return buffer;
    }

    /**
     * Head-only request with command 0xA9.
     */
    public static byte[] encodeGetDurtainData(final SettingPreference sp) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] buffer = new byte[10];
        int index = 0;
        buffer[index++] = 0x0A;
        buffer[index++] = 0x00;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xA9;
        return buffer;
    }

    /**
     * Deletes a curtain remote entry (0xAA), 28 bytes: after the addressed run come remotetype
     * (low byte first), column, then row, even though row precedes column in the parameter list.
     */
    public static byte[] encodeDeleteRemoteCurtain(final SettingPreference sp, final String switchaddr,
                                                   final int switchendpoint, int remotetype, int row, int column) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] buffer = new byte[28];
        int index = 0;
        buffer[index++] = CommonUtil.intToByte(28);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xAA;
        buffer[index++] = CommonUtil.intToByte(17);
        buffer[index++] = 0x02;

        byte[] addr = CommonUtil.hexStringToBytes(switchaddr);
        buffer[index++] = addr[0];
        buffer[index++] = addr[1];

        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;

        buffer[index++] = CommonUtil.intToByte(switchendpoint);
        buffer[index++] = 0;
        buffer[index++] = 0;

        buffer[index++] = (byte) (remotetype & 0xff);
        buffer[index++] = (byte) ((remotetype & 0xFF00) >> 8);

        // column is written with CommonUtil.intToBytes, not the explicit low-then-high masking
        // used for remotetype above; only its first two bytes are taken.
        byte[] cloumnbyte = CommonUtil.intToBytes(column);
        buffer[index++] = cloumnbyte[0];
        buffer[index++] = cloumnbyte[1];
        buffer[index++] = CommonUtil.intToByte(row);

        return buffer;
    }

    /**
     * Adds a camera entry (0xC0): after 0x02, eight zero bytes, the value 8 and two zero bytes
     * come four length-prefixed UTF-8 strings in the order address, user name, camera name,
     * password, which differs from the parameter order.
     */
    public static byte[] encodeAddRemoteCamera(final SettingPreference sp,final String ipaddr,final String camamename,final String pwd,final String username) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] addrbuffer = CommonUtil.stringToUtf8Bytes(ipaddr);
        int addrlen = addrbuffer.length;
        byte[] namebuffer = CommonUtil.stringToUtf8Bytes(camamename);
        int namelen = namebuffer.length;
        byte[] pwdbuffer = CommonUtil.stringToUtf8Bytes(pwd);
        int pwdlen = pwdbuffer.length;
        byte[] usernamebuffer = CommonUtil.stringToUtf8Bytes(username);
        int usernamelen = usernamebuffer.length;
        // 27 fixed bytes plus the four string lengths; lengths 11, 5, 4 and 6 give 53 bytes and a
        // parameter length of 42 (53 - 11).
        byte[] buffer = new byte[27 + namelen + addrlen + pwdlen+usernamelen];
        int index = 0;
        buffer[index++] = CommonUtil.intToByte(27 + namelen + addrlen + pwdlen+usernamelen);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xC0;
        buffer[index++] = CommonUtil.intToByte(16 + addrlen + namelen + pwdlen + usernamelen);
        buffer[index++] = 0x02;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = CommonUtil.intToByte(8);

        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;

        buffer[index++] = CommonUtil.intToByte(addrlen);

        // Each string goes out as its one-byte length then its bytes; the loops advance index so
        // the next length lands right after.
        for (int i = 0; i < addrlen; i++) {
            buffer[index++] = addrbuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(usernamelen);

        for (int i = 0; i < usernamelen; i++) {
            buffer[index++] = usernamebuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(namelen);

        for (int i = 0; i < namelen; i++) {
            buffer[index++] = namebuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(pwdlen);

        for (int i = 0; i < pwdlen; i++) {
            buffer[index++] = pwdbuffer[i];
        }

        return buffer;
    }

    /**
     * Head-only request with command 0xC1.
     */
    public static byte[] encodeGetRemoteCamera( final SettingPreference sp) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] buffer = new byte[10];
        int index = 0;
        buffer[index++] = 0x0A;
        buffer[index++] = 0x00;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xC1;
        return buffer;
    }

    /**
     * Byte-for-byte the layout of encodeAddRemoteCamera with command 0xC2, including the address,
     * user name, camera name, password order.
     */
    public static byte[] encodeUpdateRemoteCamera(final SettingPreference sp, final String ipaddr, final String camamename,
                                           final String pwd,final String username) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] addrbuffer = CommonUtil.stringToUtf8Bytes(ipaddr);
        int addrlen = addrbuffer.length;
        byte[] namebuffer = CommonUtil.stringToUtf8Bytes(camamename);
        int namelen = namebuffer.length;
        byte[] pwdbuffer = CommonUtil.stringToUtf8Bytes(pwd);
        int pwdlen = pwdbuffer.length;
        byte[] usernamebuffer = CommonUtil.stringToUtf8Bytes(username);
        int usernamelen = usernamebuffer.length;
        byte[] buffer = new byte[27 + namelen + addrlen + pwdlen+usernamelen];
        int index = 0;
        buffer[index++] = CommonUtil.intToByte(27 + namelen + addrlen + pwdlen+usernamelen);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xC2;
        buffer[index++] = CommonUtil.intToByte(16 + addrlen + namelen + pwdlen + usernamelen);
        buffer[index++] = 0x02;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = CommonUtil.intToByte(8);

        buffer[index++] = 0x00;
        buffer[index++] = 0x00;

        buffer[index++] = CommonUtil.intToByte(addrlen);

        for (int i = 0; i < addrlen; i++) {
            buffer[index++] = addrbuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(usernamelen);

        for (int i = 0; i < usernamelen; i++) {
            buffer[index++] = usernamebuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(namelen);

        for (int i = 0; i < namelen; i++) {
            buffer[index++] = namebuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(pwdlen);

        for (int i = 0; i < pwdlen; i++) {
            buffer[index++] = pwdbuffer[i];
        }

        return buffer;
    }


    /**
     * Deletes a camera entry (0xC3) identified only by its address string: the same fixed prefix
     * as the add frame followed by one length-prefixed UTF-8 address, 24 + address length bytes.
     */
    public static byte[] encodeDeleteRemoteCamera(final SettingPreference sp, final String ipaddr) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());

        byte[] addrbuffer = CommonUtil.stringToUtf8Bytes(ipaddr);
        int addrlen = addrbuffer.length;

        byte[] buffer = new byte[24 + addrlen];
        int index = 0;
        buffer[index++] = CommonUtil.intToByte(24 + addrlen);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xC3;
        // 13 + addrlen is the total minus 11; an 11-byte address gives 35 bytes and 24 here.
        buffer[index++] = CommonUtil.intToByte(13 + addrlen);
        buffer[index++] = 0x02;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = CommonUtil.intToByte(8);

        buffer[index++] = 0x00;
        buffer[index++] = 0x00;

        buffer[index++] = CommonUtil.intToByte(addrlen);

        System.arraycopy(addrbuffer,0, buffer, index, addrlen);

        return buffer;
    }


    /**
     * 获取远程固件
     * @param preference 节点信息
     * @param fileURL 文件地址
     * @return 编码后的命令数据
     */
    public static byte[] encodeGetRemoteFirmware(SettingPreference preference, String fileURL, String version) {
        // Firmware fetch frame (0xAC): fixed prefix, length-prefixed UTF-8 file URL, then four
        // version bytes, 28 + URL length bytes.
        byte[] bsnArr = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        byte[] filenameBytes = CommonUtil.stringToUtf8Bytes(fileURL);
        int length = filenameBytes.length + 28;
        int filenamelength = filenameBytes.length;
        byte[] order = new byte[length];

        int offset = 0;
        order[offset++] = CommonUtil.intToByte(length);
        order[offset++] = (byte) 0x00;
        order[offset++] = bsnArr[0];
        order[offset++] = bsnArr[1];
        order[offset++] = bsnArr[2];
        order[offset++] = bsnArr[3];
        order[offset++] = bsnArr[4];
        order[offset++] = bsnArr[5];
        order[offset++] = preference.getPreferenceControlFlag();
        order[offset++] = (byte) 0xAC;
        // filenamelength + 17 counts 0x02, eight zeros, the 8, two zeros, the URL length byte, the
        // URL and the four version bytes.
        order[offset++] = CommonUtil.intToByte(filenamelength + 17);
        order[offset++] = (byte) 0x02;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = CommonUtil.intToByte(8);
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = CommonUtil.intToByte(filenamelength);
        for (int i = 0; i < filenamelength; i++) {
            order[offset++] = filenameBytes[i];
        }
        // version must decode to at least four bytes, and they are written in reverse: decoded
        // bytes A, B, C, D are sent as D, C, B, A.
        byte[] versionBytes = CommonUtil.hexStringToBytes(version);
        order[offset++] = versionBytes[3];
        order[offset++] = versionBytes[2];
        order[offset++] = versionBytes[1];
        order[offset++] = versionBytes[0];
        return order;
    }

    /**
     * 在线升级
     * @param preference 节点信息
     * @param fileURL 文件地址
     * @return 编码后的命令数据
     */
    public static byte[] encodeUpgradeRemoteFirmware(SettingPreference preference, String fileURL, String version) {
        // Same layout as encodeGetRemoteFirmware with command 0xA0, including the reversed version
        // bytes.
        byte[] bsnArr = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        byte[] filenameBytes = CommonUtil.stringToUtf8Bytes(fileURL);
        int length = filenameBytes.length + 28;
        int filenamelength = filenameBytes.length;
        byte[] order = new byte[length];

        int offset = 0;
        order[offset++] = CommonUtil.intToByte(length);
        order[offset++] = (byte) 0x00;
        order[offset++] = bsnArr[0];
        order[offset++] = bsnArr[1];
        order[offset++] = bsnArr[2];
        order[offset++] = bsnArr[3];
        order[offset++] = bsnArr[4];
        order[offset++] = bsnArr[5];
        order[offset++] = preference.getPreferenceControlFlag();
        order[offset++] = (byte) 0xA0;
        order[offset++] = CommonUtil.intToByte(filenamelength + 17);
        order[offset++] = (byte) 0x02;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = CommonUtil.intToByte(8);
        order[offset++] = (byte) 0x00;
        order[offset++] = (byte) 0x00;
        order[offset++] = CommonUtil.intToByte(filenamelength);
        for (int i = 0; i < filenamelength; i++) {
            order[offset++] = filenameBytes[i];
        }
        byte[] versionBytes = CommonUtil.hexStringToBytes(version);
        order[offset++] = versionBytes[3];
        order[offset++] = versionBytes[2];
        order[offset++] = versionBytes[1];
        order[offset++] = versionBytes[0];
        return order;
    }

    /**
     * 查询版本信息
     */
    public static byte[] encodeQueryFirmwareVerson(SettingPreference preference) {
        // Head-only query (0xCD); the length byte comes from queryData.length, so it follows the
        // array size.
        byte[] bsnArr = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        byte[] queryData = new byte[10];
        int offset = 0;
        queryData[offset++] = CommonUtil.intToByte(queryData.length);
        queryData[offset++] = (byte) 0x00;
        queryData[offset++] = bsnArr[0];
        queryData[offset++] = bsnArr[1];
        queryData[offset++] = bsnArr[2];
        queryData[offset++] = bsnArr[3];
        queryData[offset++] = bsnArr[4];
        queryData[offset++] = bsnArr[5];
        queryData[offset++] = preference.getPreferenceControlFlag();
        queryData[offset++] = (byte) 0xCD;
        return queryData;
    }

    /**
     * 双控开关控制数据
     */
    public static byte[] encodeDoubleControlSwitchData(SettingPreference preference, DoubleControlHead head, String mSendAddress, int mSendEndPoint, String IEE) {
        // Double-control frame (0x89), 35 bytes: sender address, sender endpoint and eight IEE
        // bytes, then the head's address, endpoint and eight Iee bytes, then 6 and 0; it has no
        // 0x02 byte and no zero padding.
        byte[] bsnArr = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        // IEE and head.getIee() must each decode to at least eight bytes, and both address strings
        // to at least two.
        byte[] ieArr = CommonUtil.hexStringToBytes(IEE);
        byte[] queryData = new byte[35];
        int offset = 0;
        queryData[offset++] = CommonUtil.intToByte(queryData.length);
        queryData[offset++] = (byte) 0x00;
        queryData[offset++] = bsnArr[0];
        queryData[offset++] = bsnArr[1];
        queryData[offset++] = bsnArr[2];
        queryData[offset++] = bsnArr[3];
        queryData[offset++] = bsnArr[4];
        queryData[offset++] = bsnArr[5];
        queryData[offset++] = preference.getPreferenceControlFlag();
        queryData[offset++] = (byte) 0x89;
        // 24 = 35 - 11: two address bytes, endpoint and eight IEE bytes for each side (11 + 11)
        // plus the closing 6 and 0.
        queryData[offset++] = CommonUtil.intToByte(24);

        byte[] temp = CommonUtil.hexStringToBytes(mSendAddress);
        queryData[offset++] = temp[0];
        queryData[offset++] = temp[1];
        queryData[offset++] = CommonUtil.intToByte(mSendEndPoint);

        //控制地址
        queryData[offset++] = ieArr[0];
        queryData[offset++] = ieArr[1];
        queryData[offset++] = ieArr[2];
        queryData[offset++] = ieArr[3];
        queryData[offset++] = ieArr[4];
        queryData[offset++] = ieArr[5];
        queryData[offset++] = ieArr[6];
        queryData[offset++] = ieArr[7];

        byte[] tobuf = CommonUtil.hexStringToBytes(head.getmAddress());
        queryData[offset++] = tobuf[0];
        queryData[offset++] = tobuf[1];

        queryData[offset++] = CommonUtil.intToByte(head.getmEndPoint());

        byte[] toIee = CommonUtil.hexStringToBytes(head.getIee());
        queryData[offset++] = toIee[0];
        queryData[offset++] = toIee[1];
        queryData[offset++] = toIee[2];
        queryData[offset++] = toIee[3];
        queryData[offset++] = toIee[4];
        queryData[offset++] = toIee[5];
        queryData[offset++] = toIee[6];
        queryData[offset++] = toIee[7];

        // The closing 6 and 0 are constants, identical in the bind, unbind and cancel variants.
        queryData[offset++] = 6;
        queryData[offset++] = 0;
        return queryData;
    }

    /**
     * Same 35-byte layout as encodeDoubleControlSwitchData with command 0xCB.
     */
    public static byte[] encodeDoubleControlSaveBindData(SettingPreference preference, DoubleControlHead head, String mSendAddress, int mSendEndPoint, String IEE) {
        byte[] bsnArr = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        byte[] ieArr = CommonUtil.hexStringToBytes(IEE);
        byte[] queryData = new byte[35];
        int offset = 0;
        queryData[offset++] = CommonUtil.intToByte(queryData.length);
        queryData[offset++] = (byte) 0x00;
        queryData[offset++] = bsnArr[0];
        queryData[offset++] = bsnArr[1];
        queryData[offset++] = bsnArr[2];
        queryData[offset++] = bsnArr[3];
        queryData[offset++] = bsnArr[4];
        queryData[offset++] = bsnArr[5];
        queryData[offset++] = preference.getPreferenceControlFlag();
        queryData[offset++] = (byte) 0xCB;
        queryData[offset++] = CommonUtil.intToByte(24);

        byte[] temp = CommonUtil.hexStringToBytes(mSendAddress);
        queryData[offset++] = temp[0];
        queryData[offset++] = temp[1];
        queryData[offset++] = CommonUtil.intToByte(mSendEndPoint);

        //控制地址
        queryData[offset++] = ieArr[0];
        queryData[offset++] = ieArr[1];
        queryData[offset++] = ieArr[2];
        queryData[offset++] = ieArr[3];
        queryData[offset++] = ieArr[4];
        queryData[offset++] = ieArr[5];
        queryData[offset++] = ieArr[6];
        queryData[offset++] = ieArr[7];

        byte[] tobuf = CommonUtil.hexStringToBytes(head.getmAddress());
        queryData[offset++] = tobuf[0];
        queryData[offset++] = tobuf[1];

        queryData[offset++] = CommonUtil.intToByte(head.getmEndPoint());

        byte[] toIee = CommonUtil.hexStringToBytes(head.getIee());
        queryData[offset++] = toIee[0];
        queryData[offset++] = toIee[1];
        queryData[offset++] = toIee[2];
        queryData[offset++] = toIee[3];
        queryData[offset++] = toIee[4];
        queryData[offset++] = toIee[5];
        queryData[offset++] = toIee[6];
        queryData[offset++] = toIee[7];

        queryData[offset++] = 6;
        queryData[offset++] = 0;
        return queryData;
    }

    /**
     * Same 35-byte layout with command 0xCC.
     */
    public static byte[] encodeDoubleControlSaveUnBindData(SettingPreference preference, DoubleControlHead head, String mSendAddress, int mSendEndPoint, String IEE) {
        byte[] bsnArr = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        byte[] ieArr = CommonUtil.hexStringToBytes(IEE);
        byte[] queryData = new byte[35];
        int offset = 0;
        queryData[offset++] = CommonUtil.intToByte(queryData.length);
        queryData[offset++] = (byte) 0x00;
        queryData[offset++] = bsnArr[0];
        queryData[offset++] = bsnArr[1];
        queryData[offset++] = bsnArr[2];
        queryData[offset++] = bsnArr[3];
        queryData[offset++] = bsnArr[4];
        queryData[offset++] = bsnArr[5];
        queryData[offset++] = preference.getPreferenceControlFlag();
        queryData[offset++] = (byte) 0xCC;
        queryData[offset++] = CommonUtil.intToByte(24);

        byte[] temp = CommonUtil.hexStringToBytes(mSendAddress);
        queryData[offset++] = temp[0];
        queryData[offset++] = temp[1];
        queryData[offset++] = CommonUtil.intToByte(mSendEndPoint);

        //控制地址
        queryData[offset++] = ieArr[0];
        queryData[offset++] = ieArr[1];
        queryData[offset++] = ieArr[2];
        queryData[offset++] = ieArr[3];
        queryData[offset++] = ieArr[4];
        queryData[offset++] = ieArr[5];
        queryData[offset++] = ieArr[6];
        queryData[offset++] = ieArr[7];

        byte[] tobuf = CommonUtil.hexStringToBytes(head.getmAddress());
        queryData[offset++] = tobuf[0];
        queryData[offset++] = tobuf[1];

        queryData[offset++] = CommonUtil.intToByte(head.getmEndPoint());

        byte[] toIee = CommonUtil.hexStringToBytes(head.getIee());

        queryData[offset++] = toIee[0];
        queryData[offset++] = toIee[1];
        queryData[offset++] = toIee[2];
        queryData[offset++] = toIee[3];
        queryData[offset++] = toIee[4];
        queryData[offset++] = toIee[5];
        queryData[offset++] = toIee[6];
        queryData[offset++] = toIee[7];

        queryData[offset++] = 6;
        queryData[offset++] = 0;
        return queryData;
    }

    /**
     * 双控开关删除绑定
     */
    public static byte[] encodeDoubleCancleSwitchData(SettingPreference preference, DoubleControlHead head, String mSendAddress, int mSendEndPoint, String IEE) {
        // Same 35-byte layout with command 0x96.
        byte[] bsnArr = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        byte[] ieArr = CommonUtil.hexStringToBytes(IEE);
        byte[] queryData = new byte[35];
        int offset = 0;
        queryData[offset++] = CommonUtil.intToByte(queryData.length);
        queryData[offset++] = (byte) 0x00;
        queryData[offset++] = bsnArr[0];
        queryData[offset++] = bsnArr[1];
        queryData[offset++] = bsnArr[2];
        queryData[offset++] = bsnArr[3];
        queryData[offset++] = bsnArr[4];
        queryData[offset++] = bsnArr[5];
        queryData[offset++] = preference.getPreferenceControlFlag();
        queryData[offset++] = (byte) 0x96;
        queryData[offset++] = CommonUtil.intToByte(24);

        byte[] temp = CommonUtil.hexStringToBytes(mSendAddress);
        queryData[offset++] = temp[0];
        queryData[offset++] = temp[1];
        queryData[offset++] = CommonUtil.intToByte(mSendEndPoint);

        //控制地址
        queryData[offset++] = ieArr[0];
        queryData[offset++] = ieArr[1];
        queryData[offset++] = ieArr[2];
        queryData[offset++] = ieArr[3];
        queryData[offset++] = ieArr[4];
        queryData[offset++] = ieArr[5];
        queryData[offset++] = ieArr[6];
        queryData[offset++] = ieArr[7];

        byte[] tobuf = CommonUtil.hexStringToBytes(head.getmAddress());
        queryData[offset++] = tobuf[0];
        queryData[offset++] = tobuf[1];

        queryData[offset++] = CommonUtil.intToByte(head.getmEndPoint());

        byte[] toIee = CommonUtil.hexStringToBytes(head.getIee());

        queryData[offset++] = toIee[0];
        queryData[offset++] = toIee[1];
        queryData[offset++] = toIee[2];
        queryData[offset++] = toIee[3];
        queryData[offset++] = toIee[4];
        queryData[offset++] = toIee[5];
        queryData[offset++] = toIee[6];
        queryData[offset++] = toIee[7];

        queryData[offset++] = 6;
        queryData[offset++] = 0;
        return queryData;
    }


	
	/**
	 * query the double switch
	 * 
	 * @param settingPreference
	 * @param address
	 * @param endpoint
	 * @return the encoded frame
	 */
	public static byte[] encodeQueryDoubleSwitch(final SettingPreference settingPreference,
			final String address, final int endpoint) {
		//Get serial number from setting
		byte[] sn = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		//length of Array
		int Len = 14;
		//Store content
		byte[] by = new byte[Len];
		// Query frame 0xbd, 14 bytes: parameter length 3, two address bytes and the endpoint, with
		// no 0x02 byte or padding.
		int pos = 0;
		
		//=============frameControl==============
		by[pos++] = CommonUtil.intToByte(Len);
		by[pos++] = 0x00;
		by[pos++] = sn[0];
		by[pos++] = sn[1];
		by[pos++] = sn[2];
		by[pos++] = sn[3];
		by[pos++] = sn[4];
		by[pos++] = sn[5];
		
		//=============content==============
		by[pos++] = settingPreference.getPreferenceControlFlag();//controlFlags
		by[pos++] = (byte)0xbd;
		by[pos++] = (byte)0x03;
		
		// address must decode to at least two bytes.
		byte[] smallAddress = CommonUtil.hexStringToBytes(address);
		by[pos++] = smallAddress[0];
		by[pos++] = smallAddress[1];
		
		by[pos++] = CommonUtil.intToByte(endpoint);
		return by;
	}
	
	/**
	 * create an area
	 * 
	 * @param settingPreference
	 * @param name
	 * @return the encoded frame
	 */
	public static byte[] encodeCreateAreaData(final SettingPreference settingPreference,
			final String name) {
		//Get serial number from setting
		byte[] sn = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		// The UTF-8 name sets the frame size: Len is name bytes + 12 and the parameter length is
		// name bytes + 1, so a 6-byte name gives 18 and 7.
		byte[] Name = CommonUtil.stringToUtf8Bytes(name);
		int nameLen = Name.length;
		//length of Array
		int Len = nameLen + 12;
		//Store content
		byte[] by = new byte[Len];
		int pos = 0;
		
		//=============frameControl==============
		by[pos++] = CommonUtil.intToByte(Len);
		by[pos++] = 0x00;
		by[pos++] = sn[0];
		by[pos++] = sn[1];
		by[pos++] = sn[2];
		by[pos++] = sn[3];
		by[pos++] = sn[4];
		by[pos++] = sn[5];
		
		//=============content==============
		by[pos++] = settingPreference.getPreferenceControlFlag();//controlFlags
		by[pos++] = (byte)0xb6;
		by[pos++] = CommonUtil.intToByte(nameLen + 1);
		by[pos++] = CommonUtil.intToByte(nameLen);
		
		// Copies the name to the end of the frame; pos is not advanced since nothing follows.
		System.arraycopy(Name, 0, by, pos, nameLen);
		return by;
	}
	
	/**
	 * get area data
	 * 
	 * @param settingPreference
	 * @return the encoded frame
	 */
	public static byte[] encodeGetAreaData(final SettingPreference settingPreference) {
		//Get serial number from setting
		byte[] sn = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		//length of Array
		int Len = 10;
		//Store content
		byte[] by = new byte[Len];
		// Head-only request with command 0xb7.
		int pos = 0;
		
		//=============frameControl==============
		by[pos++] = CommonUtil.intToByte(Len);
		by[pos++] = 0x00;
		by[pos++] = sn[0];
		by[pos++] = sn[1];
		by[pos++] = sn[2];
		by[pos++] = sn[3];
		by[pos++] = sn[4];
		by[pos++] = sn[5];
		
		//=============content==============
		by[pos++] = settingPreference.getPreferenceControlFlag();//controlFlags
		by[pos++] = (byte)0xb7;
		return by;
	}
	
	/**
	 * add device to area
	 * 
	 * @param settingPreference
	 * @param Id
	 * @param address
	 * @param endpoint
	 * @return the encoded frame
	 */
	public static byte[] encodeAddDeviceAreaData(final SettingPreference settingPreference,
			final int Id, final String address, final int endpoint) {
		//Get serial number from setting
		byte[] sn = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		//length of Array
		int Len = 15;
		//Store content
		byte[] by = new byte[Len];
		// Adds a device to an area (0xb8): parameter length 4, area Id as one byte, two address
		// bytes and the endpoint, 15 bytes in all.
		int pos = 0;
		
		//=============frameControl==============
		by[pos++] = CommonUtil.intToByte(Len);
		by[pos++] = 0x00;
		by[pos++] = sn[0];
		by[pos++] = sn[1];
		by[pos++] = sn[2];
		by[pos++] = sn[3];
		by[pos++] = sn[4];
		by[pos++] = sn[5];
		
		//=============content==============
		by[pos++] = settingPreference.getPreferenceControlFlag();//controlFlags
		by[pos++] = (byte)0xb8;
		by[pos++] = 4;
		by[pos++] = CommonUtil.intToByte(Id);
				
		// address must decode to at least two bytes; only the first two are sent.
		byte[] smallAddress = CommonUtil.hexStringToBytes(address);
		by[pos++] = smallAddress[0];
		by[pos++] = smallAddress[1];
		
		by[pos++] = CommonUtil.intToByte(endpoint);
		return by;
	}
	
	/**
	 * get the area all device data
	 *  
	 * @param settingPreference
	 * @param id
	 * @return the encoded frame
	 */
	public static byte[] encodeGetAreaDeviceData(final SettingPreference settingPreference,
			final int id) {
		//Get serial number from setting
		byte[] sn = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		//Store content
		byte[] by = new byte[12];
		// Requests an area's devices (0xb9): parameter length 1 and the area id as one byte, 12
		// bytes.
		int pos = 0;
		
		//=============frameControl==============
		by[pos++] = CommonUtil.intToByte(12);
		by[pos++] = 0x00;
		by[pos++] = sn[0];
		by[pos++] = sn[1];
		by[pos++] = sn[2];
		by[pos++] = sn[3];
		by[pos++] = sn[4];
		by[pos++] = sn[5];
		
		//=============content==============
		by[pos++] = settingPreference.getPreferenceControlFlag();//controlFlags
		by[pos++] = (byte)0xb9;
		by[pos++] = 1;
		by[pos++] = CommonUtil.intToByte(id);
		return by;
	}
	
	/**
	 * delete the device from area
	 * @param settingPreference
	 * @param id
	 * @param address
	 * @param endpoint
	 * @return the encoded frame
	 */
	public static byte[] encodeDeleteAreaDeviceData(final SettingPreference settingPreference,
			final int id, final String address, final int endpoint) {
		//Get serial number from setting
		byte[] sn = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		//Store content
		byte[] by = new byte[15];
		// Same 15-byte layout as encodeAddDeviceAreaData with command 0xba.
		int pos = 0;
		
		//=============frameControl==============
		by[pos++] = CommonUtil.intToByte(15);
		by[pos++] = 0x00;
		by[pos++] = sn[0];
		by[pos++] = sn[1];
		by[pos++] = sn[2];
		by[pos++] = sn[3];
		by[pos++] = sn[4];
		by[pos++] = sn[5];
		
		//=============content==============
		by[pos++] = settingPreference.getPreferenceControlFlag();//controlFlags
		by[pos++] = (byte)0xba;
		by[pos++] = CommonUtil.intToByte(4);
		by[pos++] = CommonUtil.intToByte(id);
				
		byte[] smallAddress = CommonUtil.hexStringToBytes(address);
		by[pos++] = smallAddress[0];
		by[pos++] = smallAddress[1];
		
		by[pos++] = CommonUtil.intToByte(endpoint);
		return by;
	}
	
	/**
	 * delete the area
	 * 
	 * @param settingPreference
	 * @param id area id
	 * @return the encoded frame
	 */
	public static byte[] encodeDeleteAreaData(final SettingPreference settingPreference, final int id) {
		//Get serial number from setting
		byte[] sn = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		//Store content
		byte[] by = new byte[12];
		// Deletes an area (0xbb) with the same 12-byte shape as encodeGetAreaDeviceData.
		int pos = 0;
		
		//=============frameControl==============
		by[pos++] = CommonUtil.intToByte(12);
		by[pos++] = 0x00;
		by[pos++] = sn[0];
		by[pos++] = sn[1];
		by[pos++] = sn[2];
		by[pos++] = sn[3];
		by[pos++] = sn[4];
		by[pos++] = sn[5];
		
		//=============content==============
		by[pos++] = settingPreference.getPreferenceControlFlag();//controlFlags
		by[pos++] = (byte)0xbb;
		by[pos++] = 1;
		by[pos++] = CommonUtil.intToByte(id);
		return by;
	}
	
	/**
	 * rename the area
	 * 
	 * @param settingPreference
	 * @param id area id
	 * @param name
	 * @return the encoded frame
	 */
	public static byte[] encodeRenameAreaData(final SettingPreference settingPreference,
			final int id, final String name) {
		//Get serial number from setting
		byte[] sn = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		// Renames an area (0xbc): parameter length nameLen + 2 covers the id byte, the name length
		// byte and the name, so a 6-byte name gives a 19-byte frame and 8 there.
		byte[] Name = CommonUtil.stringToUtf8Bytes(name);
		int nameLen = Name.length;
		//Store content
		byte[] by = new byte[nameLen + 13];
		int pos = 0;
		
		//=============frameControl==============
		by[pos++] = CommonUtil.intToByte(nameLen + 13);
		by[pos++] = 0x00;
		by[pos++] = sn[0];
		by[pos++] = sn[1];
		by[pos++] = sn[2];
		by[pos++] = sn[3];
		by[pos++] = sn[4];
		by[pos++] = sn[5];
		
		//=============content==============
		by[pos++] = settingPreference.getPreferenceControlFlag();//controlFlags
		by[pos++] = (byte)0xbc;
		by[pos++] = CommonUtil.intToByte(nameLen + 2);
		by[pos++] = CommonUtil.intToByte(id);
		by[pos++] = CommonUtil.intToByte(nameLen);
		
		// Copied to the end of the frame; pos is left unadvanced.
		System.arraycopy(Name, 0, by, pos, nameLen);
		return by;
	}
	
	/**
	 * Get time from mainframe 
	 * @param settingPreference
	 * @return the encoded frame
	 */
	public static byte[] encodeQueryMainframeTime(final SettingPreference settingPreference) {
		//Get serial number from setting
		byte[] sn = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		//length of Array
		int Len = 10;
		//Store content
		byte[] by = new byte[Len];
		// Head-only query with command 0xc9.
		int pos = 0;
		
		//=============frameControl==============
		by[pos++] = CommonUtil.intToByte(Len);
		by[pos++] = 0x00;
		by[pos++] = sn[0];
		by[pos++] = sn[1];
		by[pos++] = sn[2];
		by[pos++] = sn[3];
		by[pos++] = sn[4];
		by[pos++] = sn[5];
		
		//=============content==============
		by[pos++] = settingPreference.getPreferenceControlFlag();//controlFlags
		by[pos++] = (byte)0xc9;
		return by;
	}
	
	/**
	 * Set the mainframe time
	 * 
	 * @param settingPreference
	 * @param min
	 * @param hour
	 * @param day 
	 * @param month
	 * @param year
	 * @return the encoded frame
	 */
	public static byte[] encodeSynchronizationMainframeTime(final SettingPreference settingPreference,final int min,final int hour,final int day,final int month,final int year) {
		//Get serial number from setting
		byte[] sn = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		//length of Array
		int Len = 17;
		//Store content
		byte[] by = new byte[Len];
		// Time setting frame (0xca), 17 bytes: parameter length 6, minute, hour, day and month as
		// single bytes, then the year masked into two bytes, so a year value of 300 (0x012C) is
		// sent as 0x2C then 0x01.
		int pos = 0;
		
		//=============frameControl==============
		by[pos++] = CommonUtil.intToByte(Len);
		by[pos++] = 0x00;
		by[pos++] = sn[0];
		by[pos++] = sn[1];
		by[pos++] = sn[2];
		by[pos++] = sn[3];
		by[pos++] = sn[4];
		by[pos++] = sn[5];
		
		//=============content==============
		by[pos++] = settingPreference.getPreferenceControlFlag();//controlFlags
		by[pos++] = (byte)0xca;
		by[pos++] = CommonUtil.intToByte(6);
		by[pos++] = CommonUtil.intToByte(min);
		by[pos++] = CommonUtil.intToByte(hour);
		by[pos++] = CommonUtil.intToByte(day);
		by[pos++] = CommonUtil.intToByte(month);
		//year, low byte first
		by[pos++] = (byte) (year&0xff);
		by[pos++] = (byte) ((year&0xff00)>>8);
		return by;
	}
	
	/**
	 * get the alarm log
	 * @param settingPreference the local mainframe setting
	 * @param address the device address
	 * @param endpoint the device endpoint
	 * @param startTime start of the period, colon separated
	 * @param endTime end of the period, colon separated
	 * @param fromItem the start item
	 * @param pageSize the page size
	 * @return the encoded frame
	 */
	public static byte[] encodeGetAralmlog(final SettingPreference settingPreference,final String address,int endpoint,String startTime,String endTime,int fromItem,int pageSize) {
		//Get serial number from setting
		byte[] sn = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		// Alarm log query (0xbe), 38 bytes: 0x02, address, endpoint, five zero bytes, two 7-byte
		// times, then two-byte fromItem and pageSize; the parameter length 27 equals 38 - 11.
		int Len = 38;//the length of the frame
		byte[] by = new byte[Len];
		int pos = 0;
		
		//=============frameControl==============
		by[pos++] = CommonUtil.intToByte(Len);
		by[pos++] = 0x00;
		by[pos++] = sn[0];
		by[pos++] = sn[1];
		by[pos++] = sn[2];
		by[pos++] = sn[3];
		by[pos++] = sn[4];
		by[pos++] = sn[5];
		
		//=============content==============
		by[pos++] = settingPreference.getPreferenceControlFlag();//controlFlags
		by[pos++] = (byte)0xbe;
		by[pos++] = CommonUtil.intToByte(27);
		by[pos++] = 2;
		
		// address must decode to at least two bytes; here the endpoint comes before the zero run,
		// and that run is five bytes, not six.
		byte[] smallAddress = CommonUtil.hexStringToBytes(address);
		by[pos++] = smallAddress[0];
		by[pos++] = smallAddress[1];
		
		by[pos++] = CommonUtil.intToByte(endpoint);
		
		by[pos++] = (byte)0x00;
		by[pos++] = (byte)0x00;
		by[pos++] = (byte)0x00;
		by[pos++] = (byte)0x00;
		by[pos++] = (byte)0x00;
		
		//written from the last field to the first, the year as two bytes
		String[] arr_startTime = startTime.split(":");
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_startTime[5]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_startTime[4]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_startTime[3]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_startTime[2]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_startTime[1]));
		// startTime must split on colons into at least six numeric fields; fields 5 down to 1 go
		// out one byte each and field 0 as two bytes, so 1:2:3:4:5:6 gives 6, 5, 4, 3, 2 then
		// intToBytes(1). Fewer fields throw ArrayIndexOutOfBoundsException and non-numbers
		// NumberFormatException.
		byte[] startYear = CommonUtil.intToBytes(Integer.parseInt(arr_startTime[0]));
		by[pos++] = startYear[0];
		by[pos++] = startYear[1];
		
		// endTime follows the same field rules as startTime.
		String[] arr_endTime = endTime.split(":");
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_endTime[5]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_endTime[4]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_endTime[3]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_endTime[2]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_endTime[1]));
		byte[] endYear = CommonUtil.intToBytes(Integer.parseInt(arr_endTime[0]));
		by[pos++] = endYear[0];
		by[pos++] = endYear[1];
		
		// fromItem and pageSize each take the first two bytes returned by CommonUtil.intToBytes.
		byte[] remainItems = CommonUtil.intToBytes(fromItem);
		by[pos++] = remainItems[0];
		by[pos++] = remainItems[1];
		
		byte[] maxItems = CommonUtil.intToBytes(pageSize);
		by[pos++] = maxItems[0];
		by[pos++] = maxItems[1];
		return by;
	}
	
	

    /**
     * 新增联动消息内容编码
     * @param preference 其他参数
     * @param linkageEntity   联动消息内容
     * @return 编码后的帧信息
     */
    public static byte[] encodeAddLinkage(SettingPreference preference, LinkageEntity linkageEntity) {
        // Adds a linkage rule, 29 bytes with command -60 (0xC4 as a signed byte): sensor address
        // and endpoint, link ID, factor, attribute ID, two-byte value, scene ID, allowed time
        // window, repeat and status, with parameter length 18 = 29 - 11.
        byte[] preSnumberBytes = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        int frameLength = 29;
        byte[] frameBytes = new byte[frameLength];
        int index = 0;
        //0 长度
        frameBytes[index++] = CommonUtil.intToByte(frameLength);
        //1
        frameBytes[index++] = 0x00;
        //2-7 系列号
        frameBytes[index++] = preSnumberBytes[0];
        frameBytes[index++] = preSnumberBytes[1];
        frameBytes[index++] = preSnumberBytes[2];
        frameBytes[index++] = preSnumberBytes[3];
        frameBytes[index++] = preSnumberBytes[4];
        frameBytes[index++] = preSnumberBytes[5];
        //8 控制标志
        frameBytes[index++] = preference.getPreferenceControlFlag();
        //9 命令 新增联动
        frameBytes[index++] = -60;
        //10 数据长度 18
        frameBytes[index++] = CommonUtil.intToByte(18);

        //11 数据 传感器地址
        byte[] sensorAddr = CommonUtil.hexStringToBytes(linkageEntity.getSensorAddress());
        frameBytes[index++] = sensorAddr[0];
        frameBytes[index++] = sensorAddr[1];
        //13 数据 传感器endPoint
        frameBytes[index++] = CommonUtil.intToByte(linkageEntity.getSensorEndPoint());
        //14 数据 linkid
        byte[] linkId = CommonUtil.hexStringToBytes(linkageEntity.getLinkId());
        // The link ID, attribute ID and scene ID strings must each decode to at least two bytes,
        // as must the sensor address.
        frameBytes[index++] = linkId[0];
        frameBytes[index++] = linkId[1];
        //16 数据 属性
        frameBytes[index++] = CommonUtil.intToByte(linkageEntity.getFactor());
        //17 数据 属性Id
        byte[] attrId = CommonUtil.hexStringToBytes(linkageEntity.getAttrId());
        frameBytes[index++] = attrId[0];
        frameBytes[index++] = attrId[1];
        //19 数据 属性值
        byte[] value = CommonUtil.intToBytes(linkageEntity.getValue());
        // The value takes the first two bytes returned by CommonUtil.intToBytes.
        frameBytes[index++] = value[0];
        frameBytes[index++] = value[1];
        //21 数据 场景Id
        byte[] sceneId = CommonUtil.hexStringToBytes(linkageEntity.getSceneId());
        frameBytes[index++] = sceneId[0];
        frameBytes[index++] = sceneId[1];
        //23 数据 允许时间起始（分）
        String[] startTime = linkageEntity.getStartTime().split(":");
        // The start time must be colon-separated with at least two numeric parts; part 1 is
        // written before part 0, so 7:30 goes out as 30 then 7, and the end time uses the same
        // order.
        frameBytes[index++] = CommonUtil.intToByte(Integer.parseInt(startTime[1]));
        //24 数据 允许时间起始（时）
        frameBytes[index++] = CommonUtil.intToByte(Integer.parseInt(startTime[0]));
        //25 数据 允许时间结束（分）
        String[] endTime = linkageEntity.getEndTime().split(":");
        frameBytes[index++] = CommonUtil.intToByte(Integer.parseInt(endTime[1]));
        //26 数据 允许时间结束（时）
        frameBytes[index++] = CommonUtil.intToByte(Integer.parseInt(endTime[0]));
        //27 数据 重复
        frameBytes[index++] = CommonUtil.intToByte(linkageEntity.getRepeat());
        //28 数据 状态
        frameBytes[index++] = CommonUtil.intToByte(linkageEntity.getStatus());

        return frameBytes;
    }
    /**
     * 新增联动设备内容
     * @param preference 其他参数
     * @param profilesSwitch 联动设备
     * @param linkId 联动Id
     * @return 编码后的帧信息
     */
    public static byte[] encodeAddLinkageDevice(SettingPreference preference, ProfilesSwitch profilesSwitch, String linkId) {
        // Adds a device action to a linkage: 42 fixed bytes plus an optional instruction block,
        // used only when the task type is 3, taken from the close instruction if data1 is 0 and
        // otherwise from the open instruction.
        byte[] preSnumberBytes = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        int frameLength = 42;
        int appLength = 0;
        byte[] appData = null;
        if(profilesSwitch.getTaskType() ==3) {
            if (profilesSwitch.getData1() == 0) {
                // close
                appData = CommonUtil.hexStringToBytes(profilesSwitch.getCloseInstruct());
                appLength = appData.length;
                // Example: task type 3, data1 of 1 and an open instruction decoding to 5 bytes
                // give a 47-byte frame and a parameter length of 36 (31 + 5).
                frameLength+=appLength;
            } else {
                appData = CommonUtil.hexStringToBytes(profilesSwitch.getOpenInstruct());
                appLength = appData.length;
                frameLength+=appLength;
            }
        }
        byte[] frameBytes = new byte[frameLength];
        int index = 0;
        frameBytes[index++] = CommonUtil.intToByte(frameLength);
        frameBytes[index++] = 0x00;
        frameBytes[index++] = preSnumberBytes[0];
        frameBytes[index++] = preSnumberBytes[1];
        frameBytes[index++] = preSnumberBytes[2];
        frameBytes[index++] = preSnumberBytes[3];
        frameBytes[index++] = preSnumberBytes[4];
        frameBytes[index++] = preSnumberBytes[5];
        frameBytes[index++] = preference.getPreferenceControlFlag();
        // Java bytes are signed, so -58 stores the same bit pattern as (byte) 0xC6; the other
        // negative command literals below work the same way.
        frameBytes[index++] = -58; // C6
        // 31 + appLength is the total minus 11.
        frameBytes[index++] = CommonUtil.intToByte(31+appLength);


        byte[] linkidBytes = CommonUtil.hexStringToBytes(linkId);
        frameBytes[index++] = linkidBytes[0];
        frameBytes[index++] = linkidBytes[1];
        frameBytes[index++] = 0x02;
        //加入Address
        byte[] address = CommonUtil.hexStringToBytes(profilesSwitch.getAddress());
        frameBytes[index++] = address[0];
        frameBytes[index++] = address[1];
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getEndPoint());
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;
        // Device type, remote type and columns each take the first two bytes from
        // CommonUtil.intToBytes; rows and task type are single bytes.
        byte[] temp = CommonUtil.intToBytes(profilesSwitch.getDeviceType());
        frameBytes[index++] = temp[0];
        frameBytes[index++] = temp[1];
        temp = CommonUtil.intToBytes(profilesSwitch.getRemoteType());
        frameBytes[index++] = temp[0];
        frameBytes[index++] = temp[1];
        temp =CommonUtil.intToBytes(profilesSwitch.getCols());
        frameBytes[index++]=temp[0];
        frameBytes[index++]=temp[1];
        frameBytes[index++]=CommonUtil.intToByte(profilesSwitch.getRows());
        frameBytes[index++]=CommonUtil.intToByte(profilesSwitch.getTaskType());
        frameBytes[index++]=CommonUtil.intToByte(profilesSwitch.getData1());
        frameBytes[index++]=CommonUtil.intToByte(profilesSwitch.getData2());
        frameBytes[index++]=CommonUtil.intToByte(profilesSwitch.getData3());
        frameBytes[index++]=CommonUtil.intToByte(profilesSwitch.getData4());
        frameBytes[index++]=CommonUtil.intToByte(profilesSwitch.getData5());
        frameBytes[index++]=CommonUtil.intToByte(profilesSwitch.getData6());
        frameBytes[index++]=CommonUtil.intToByte(profilesSwitch.getData7());
        frameBytes[index++]=CommonUtil.intToByte(profilesSwitch.getData8());
        // The instruction length byte is always written; for other task types it is 0 and the
        // frame ends here.
        frameBytes[index++]=CommonUtil.intToByte(appLength);
        if(appLength>0) {
            for (int i = 0; i < appData.length; i++)
                frameBytes[index++] = appData[i];
            return frameBytes;
        }
        return frameBytes;
    }

    /**
     * Queries a linkage's devices: command -45 (0xD3 as a signed byte), parameter length 2 and the
     * two link ID bytes, 13 bytes.
     */
    public static byte[]  encodeQueryLinkageDevice(SettingPreference preference, String linkId) {
        byte[] preSnumberBytes = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        int frameLength = 13;
        byte[] frameBytes = new byte[frameLength];
        int index = 0;
        frameBytes[index++] = CommonUtil.intToByte(frameLength);
        frameBytes[index++] = 0x00;
        frameBytes[index++] = preSnumberBytes[0];
        frameBytes[index++] = preSnumberBytes[1];
        frameBytes[index++] = preSnumberBytes[2];
        frameBytes[index++] = preSnumberBytes[3];
        frameBytes[index++] = preSnumberBytes[4];
        frameBytes[index++] = preSnumberBytes[5];
        frameBytes[index++] = preference.getPreferenceControlFlag();
        frameBytes[index++] = -45; // d3
        frameBytes[index++] = CommonUtil.intToByte(2);
        byte[] linkidBytes = CommonUtil.hexStringToBytes(linkId);
        frameBytes[index++] = linkidBytes[0];
        frameBytes[index++] = linkidBytes[1];
        return frameBytes;
    }

    /**
     * Scene query with command -118, which is 0x8A, the same command byte as
     * encodeGetProfilesDetailData; this version inserts a parameter length of 2 before the scene
     * ID, making 13 bytes instead of 12.
     */
    public static byte[] encodeProfileGetSwitch(SettingPreference settingPreference,
                                                String sceneid) {
        byte[] preSnumberBytes = CommonUtil
                .hexStringToBytes(settingPreference.getPreferenceSerialNumber());
        int frameLength = 13;
        byte[] frameBytes = new byte[frameLength];
        int index = 0;
        frameBytes[index++] = CommonUtil.intToByte(frameLength);
        frameBytes[index++] = 0x00;
        frameBytes[index++] = preSnumberBytes[0];
        frameBytes[index++] = preSnumberBytes[1];
        frameBytes[index++] = preSnumberBytes[2];
        frameBytes[index++] = preSnumberBytes[3];
        frameBytes[index++] = preSnumberBytes[4];
        frameBytes[index++] = preSnumberBytes[5];
        frameBytes[index++] = settingPreference.getPreferenceControlFlag();
        frameBytes[index++] = -118;
        frameBytes[index++] = CommonUtil.intToByte(2);
        byte[] sceneIdBytes = CommonUtil.hexStringToBytes(sceneid);
        frameBytes[index++] = sceneIdBytes[0];
        frameBytes[index++] = sceneIdBytes[1];
        return frameBytes;
    }

    /**
     * Scene linkage query with command -59 (0xC5), parameter length 2 and the scene ID; the frame
     * is printed as hex to standard output.
     */
    public static byte[] encodeProfileGetLinkage(SettingPreference settingPreference,
                                                       String sceneid) {
        byte[] preSnumberBytes = CommonUtil
                .hexStringToBytes(settingPreference.getPreferenceSerialNumber());
        int frameLength = 13;
        byte[] frameBytes = new byte[frameLength];
        int index = 0;
        frameBytes[index++] = CommonUtil.intToByte(frameLength);
        frameBytes[index++] = 0x00;
        frameBytes[index++] = preSnumberBytes[0];
        frameBytes[index++] = preSnumberBytes[1];
        frameBytes[index++] = preSnumberBytes[2];
        frameBytes[index++] = preSnumberBytes[3];
        frameBytes[index++] = preSnumberBytes[4];
        frameBytes[index++] = preSnumberBytes[5];
        frameBytes[index++] = settingPreference.getPreferenceControlFlag();
        frameBytes[index++] = -59;
        frameBytes[index++] = CommonUtil.intToByte(2);
        byte[] sceneIdByte = CommonUtil.hexStringToBytes(sceneid);
        frameBytes[index++] = sceneIdByte[0];
        frameBytes[index++] = sceneIdByte[1];
        System.out.println("发送：--"+ CommonUtil.bytesToHexString(frameBytes));
        return frameBytes;
    }

    /**
     * Adds a switch action to a scene (command -111, i.e. 0x91); the layout matches
     * encodeAddLinkageDevice with the scene ID from getmSenceID in place of the link ID, and the
     * same task-type-3 rule picks the close or open instruction.
     */
    public static byte[] encodeProfileAddSwitch(SettingPreference settingPreference,
                                                       ProfilesSwitch profilesSwitch) {
        byte[] preSnumberBytes = CommonUtil
                .hexStringToBytes(settingPreference.getPreferenceSerialNumber());
        int frameLength = 42;
        int appLength = 0;
        byte[] appData = null;
        if(profilesSwitch.getTaskType() == 3) {
           if (profilesSwitch.getData1() == 0) {
                // close
                appData = CommonUtil.hexStringToBytes(profilesSwitch.getCloseInstruct());
                appLength = appData.length;
                frameLength+=appLength;
            } else {
                appData = CommonUtil.hexStringToBytes(profilesSwitch.getOpenInstruct());
                appLength = appData.length;
                frameLength+=appLength;
            }
        }
        byte[] frameBytes = new byte[frameLength];
        int index = 0;
        frameBytes[index++] = CommonUtil.intToByte(frameLength);
        frameBytes[index++] = 0x00;
        frameBytes[index++] = preSnumberBytes[0];
        frameBytes[index++] = preSnumberBytes[1];
        frameBytes[index++] = preSnumberBytes[2];
        frameBytes[index++] = preSnumberBytes[3];
        frameBytes[index++] = preSnumberBytes[4];
        frameBytes[index++] = preSnumberBytes[5];
        frameBytes[index++] = settingPreference.getPreferenceControlFlag();
        frameBytes[index++] = -111; // 91
        // Total minus 11, as in encodeAddLinkageDevice.
        frameBytes[index++] = CommonUtil.intToByte(31+appLength);
        byte[] sceneIdbytes = CommonUtil.hexStringToBytes(profilesSwitch.getmSenceID());
        frameBytes[index++] = sceneIdbytes[0];
        frameBytes[index++] = sceneIdbytes[1];

        frameBytes[index++] = 0x02;
        byte[] addressBytes = CommonUtil.hexStringToBytes(profilesSwitch.getAddress());
        frameBytes[index++] = addressBytes[0];
        frameBytes[index++] = addressBytes[1];
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getEndPoint());
        frameBytes[index++] = 0;
        frameBytes[index++] = 0;

        byte[] temp = CommonUtil.intToBytes(profilesSwitch.getDeviceType());
        frameBytes[index++] = temp[0];
        frameBytes[index++] = temp[1];
        temp = CommonUtil.intToBytes(profilesSwitch.getRemoteType());
        frameBytes[index++] = temp[0];
        frameBytes[index++] = temp[1];
        temp = CommonUtil.intToBytes(profilesSwitch.getCols());
        frameBytes[index++] = temp[0];
        frameBytes[index++] = temp[1];
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getRows());
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getTaskType());
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getData1());
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getData2());
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getData3());
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getData4());
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getData5());
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getData6());
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getData7());
        frameBytes[index++] = CommonUtil.intToByte(profilesSwitch.getData8());

        // Both branches write one length byte; for task type 3 it is appLength followed by the
        // instruction bytes, which exactly fill the rest of the frame.
        if (profilesSwitch.getTaskType() == 3) {
            frameBytes[index++] = CommonUtil.intToByte(appLength);
            for (int i = 0; i < appData.length; i++)
                frameBytes[index++] = appData[i];
        }else{
            frameBytes[index++] = 0;
        }
        return frameBytes;
    }



	/**
	 * 删除一个profile里面的开关节点
	 */
	public static byte[] encodeProfileDelSwitch(final SettingPreference settingPreference,final ProfilesSwitch pfSwitch){
		// Removes a switch action from a scene (0x8B, shared with the two profile deletion frames
		// above), 31 bytes: addressed run, task type, two-byte remote type, two-byte columns, rows
		// and the scene ID last.
		byte[] SN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		byte[] buffer = new byte[31];
		int i = 0;
		// tmpLength repeats the array size 31; both must change together.
		int tmpLength = 31;
		byte[] length = CommonUtil.intToWord(tmpLength);
		buffer[i++] = length[0];
		buffer[i++] = length[1];
		buffer[i++] = SN[0];
		buffer[i++] = SN[1];
		buffer[i++] = SN[2];
		buffer[i++] = SN[3];
		buffer[i++] = SN[4];
		buffer[i++] = SN[5];
		buffer[i++] = settingPreference.getPreferenceControlFlag(); // CF
		buffer[i++] = (byte) 0x8B;
		// 20 = 31 - 11.
		buffer[i++] = CommonUtil.intToByte(20);	// data length
		buffer[i++] = 0x02;	//group id
		byte[] tobuf =  CommonUtil.hexStringToBytes(pfSwitch.getAddress());
		buffer[i++] = tobuf[0];
		buffer[i++] = tobuf[1];
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		buffer[i++] = CommonUtil.intToByte(pfSwitch.getEndPoint());//endpoint
		buffer[i++] = 0x00;
		buffer[i++] = 0x00;
		buffer[i++] = CommonUtil.intToByte(pfSwitch.getTaskType());
		// Remote type and columns take the first two bytes from CommonUtil.intToBytes.
		byte[] devType = CommonUtil.intToBytes(pfSwitch.getRemoteType());
		buffer[i++] = devType[0];
		buffer[i++] = devType[1];
		byte[] cols = CommonUtil.intToBytes(pfSwitch.getCols());
		buffer[i++]=cols[0];
		buffer[i++]=cols[1];
		buffer[i++]=CommonUtil.intToByte(pfSwitch.getRows());
		byte[] sceneId = CommonUtil.hexStringToBytes(pfSwitch.getmSenceID());
		buffer[i++] = sceneId[0];
		buffer[i++] = sceneId[1];
		
		
		return buffer;
	}
	
	/**
	 * Deletes a linkage (0xC7): parameter length 2 and the two linkage ID bytes, 13 bytes, printed
	 * as hex to standard output.
	 */
	public static byte[] encodeProfileDelLinkage(final SettingPreference settingPreference,final String linkageID){
		byte[] SN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		int len = 13;
		byte[] buffer = new byte[len];
		int i = 0;
		buffer[i++] = CommonUtil.intToByte(len);
		buffer[i++] = 0x00;
		buffer[i++] = SN[0];
		buffer[i++] = SN[1];
		buffer[i++] = SN[2];
		buffer[i++] = SN[3];
		buffer[i++] = SN[4];
		buffer[i++] = SN[5];
		buffer[i++] = settingPreference.getPreferenceControlFlag(); // CF
		buffer[i++] = (byte) 0xC7;	//CmdProfile = 0xc7,//profile id
		buffer[i++] = CommonUtil.intToByte(0x02);
		byte[] fbde = CommonUtil.hexStringToBytes(linkageID);
		buffer[i++] = fbde[0];//linkageID
		buffer[i++] = fbde[1];
		System.out.println("发送删除linkage：--"+ CommonUtil.bytesToHexString(buffer));
		return buffer;
	}

	/**
	 * Sets a linkage active or inactive (0xCE): parameter length 3, two linkage ID bytes and
	 * isActive as one byte, 14 bytes; the frame is printed as hex to standard output.
	 */
	public static byte[] encodeProfileSetLinkageStatus(final SettingPreference settingPreference,final String linkageID,int isActive){
		byte[] SN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		int len = 14;
		byte[] buffer = new byte[len];
		int i = 0;
		buffer[i++] = CommonUtil.intToByte(len);
		buffer[i++] = 0x00;
		buffer[i++] = SN[0];
		buffer[i++] = SN[1];
		buffer[i++] = SN[2];
		buffer[i++] = SN[3];
		buffer[i++] = SN[4];
		buffer[i++] = SN[5];
		buffer[i++] = settingPreference.getPreferenceControlFlag(); // CF
		buffer[i++] = (byte) 0xCE;
		buffer[i++] = CommonUtil.intToByte(0x03);
		byte[] fbde = CommonUtil.hexStringToBytes(linkageID);
		buffer[i++] = fbde[0];//linkageID
		buffer[i++] = fbde[1];
		buffer[i++] = CommonUtil.intToByte(isActive);
		System.out.println("修改linkage：--"+ CommonUtil.bytesToHexString(buffer));
		return buffer;
	}

		
	//change profile name and icon
	 public static byte[] encodeModifyProfilesData(final SettingPreference pref, 
			 String sceneName, 
			 int sceneLogo, 
			 String profileID) {
		 // Changes a scene's name and logo (0xCF): scene ID, length-prefixed UTF-8 name and logo
		 // byte, for name length + 15 bytes.
		 byte[] serSN = CommonUtil.hexStringToBytes(pref.getPreferenceSerialNumber());
		 byte[] nameBytes = CommonUtil.stringToUtf8Bytes(sceneName);
		 int nameLen = nameBytes.length;
		 int len = nameLen + 15;
		 byte[] buffer = new byte[len];
		 // The total length uses both bytes of CommonUtil.intToWord.
		 byte[] length = CommonUtil.intToWord(len);
		 int i = 0;
		 buffer[i++] = length[0];
		 buffer[i++] = length[1];
		 buffer[i++] = serSN[0];
		 buffer[i++] = serSN[1];
		 buffer[i++] = serSN[2];
		 buffer[i++] = serSN[3];
		 buffer[i++] = serSN[4];
		 buffer[i++] = serSN[5];
		 buffer[i++] = pref.getPreferenceControlFlag(); // CF
		 buffer[i++] = (byte) 0xCF;
		 // nameLen + 4 covers the two scene ID bytes, the name length byte, the name and the logo;
		 // a 5-byte name gives 20 bytes and 9 here.
		 buffer[i++] = CommonUtil.intToByte(nameLen + 4);
		 byte[] sceneId = CommonUtil.hexStringToBytes(profileID);
		 buffer[i++] = sceneId[0];
		 buffer[i++] = sceneId[1];
		 buffer[i++] = CommonUtil.intToByte(nameLen);
		 for (int n = 0; n < nameLen; n++) {
			 buffer[i++] = nameBytes[n];
		 }
		 buffer[i++] = CommonUtil.intToByte(sceneLogo);
		 return buffer;
	 }
		
	 /**
	  * Sets a curtain position (0xD1): the 24-byte addressed frame with progress as its last byte;
	  * dataLen 13 = 24 - 11.
	  */
	 public static byte[] encodeSettingCurtainProgress(
			 final SettingPreference setting, 
			 final String devAddress,
			 int endpoint,
			 int progress) {
		 byte[] serSN = CommonUtil.hexStringToBytes(setting.getPreferenceSerialNumber());
		 int len = 24;
		 byte[] buffer = new byte[len];
		 int i = 0;
		 int  dataLen = 13;
		 buffer[i++] = CommonUtil.intToByte(len);
		 buffer[i++] = 0x00;
		 buffer[i++] = serSN[0];
		 buffer[i++] = serSN[1];
		 buffer[i++] = serSN[2];
		 buffer[i++] = serSN[3];
		 buffer[i++] = serSN[4];
		 buffer[i++] = serSN[5];
		 buffer[i++] = setting.getPreferenceControlFlag(); // CF
		 buffer[i++] = (byte) 0xD1;
	     buffer[i++] = CommonUtil.intToByte(dataLen);
	     buffer[i++] = 0x02;	// group id
	     byte[] dev = CommonUtil.hexStringToBytes(devAddress);
	     buffer[i++] = dev[0];
	     buffer[i++] = dev[1];
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = CommonUtil.intToByte(endpoint);
	     buffer[i++] = 0x00;
	     buffer[i++] = 0x00;
	     buffer[i++] = CommonUtil.intToByte(progress);
	     return buffer;
	 }

	 /**
	  * Queries the curtain position (0xD2) with the 23-byte query layout; dataLen 12 = 23 - 11.
	  */
	 public static byte[] encodeQueryCurtainProgress(
			 final SettingPreference setting, 
			 final String devAddress,
			 int endpoint) {
		 byte[] serSN = CommonUtil.hexStringToBytes(setting.getPreferenceSerialNumber());
		 int len = 23;
		 byte[] buffer = new byte[len];
		 int i = 0;
		 int  dataLen = 12;
		 buffer[i++] = CommonUtil.intToByte(len);
		 buffer[i++] = 0x00;
		 buffer[i++] = serSN[0];
		 buffer[i++] = serSN[1];
		 buffer[i++] = serSN[2];
		 buffer[i++] = serSN[3];
		 buffer[i++] = serSN[4];
		 buffer[i++] = serSN[5];
		 buffer[i++] = setting.getPreferenceControlFlag(); // CF
		 buffer[i++] = (byte) 0xD2;
	     buffer[i++] = CommonUtil.intToByte(dataLen);
	     buffer[i++] = 0x02;	// group id
	     byte[] dev = CommonUtil.hexStringToBytes(devAddress);
	     buffer[i++] = dev[0];
	     buffer[i++] = dev[1];
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = CommonUtil.intToByte(endpoint);
	     buffer[i++] = 0x00;
	     buffer[i++] = 0x00;
	     return buffer;
	 }

	 /**
	  * Opens learning for one key (0x8D): after the addressed run come the two-byte remote type
	  * and columns from CommonUtil.intToBytes, the rows byte and the key ID byte; dataLen 19 = 30
	  * - 11.
	  */
	 public static byte[] encodeOpenIRStudyStatus(
			 final SettingPreference setting,
			 final RemoteDiyKeyValueEntity keyValue){
		 byte[] serSN = CommonUtil.hexStringToBytes(setting.getPreferenceSerialNumber());
		 int len = 30;
		 byte[] buffer = new byte[len];
		 int i = 0;
		 int  dataLen = 19;
		 buffer[i++] = CommonUtil.intToByte(len);
		 buffer[i++] = 0x00;
		 buffer[i++] = serSN[0];
		 buffer[i++] = serSN[1];
		 buffer[i++] = serSN[2];
		 buffer[i++] = serSN[3];
		 buffer[i++] = serSN[4];
		 buffer[i++] = serSN[5];
		 buffer[i++] = setting.getPreferenceControlFlag(); // CF
		 buffer[i++] = (byte) 0x8D;
	     buffer[i++] = CommonUtil.intToByte(dataLen);
	     buffer[i++] = 0x02;	// group id
	     byte[] dev = CommonUtil.hexStringToBytes(keyValue.getAddress());
	     buffer[i++] = dev[0];
	     buffer[i++] = dev[1];
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = 0;
	     buffer[i++] = CommonUtil.intToByte(keyValue.getEndpoint());
	     buffer[i++] = 0x00;
	     buffer[i++] = 0x00;
	     dev = CommonUtil.intToBytes(keyValue.getRemoteType());
	     buffer[i++] = dev[0];
	     buffer[i++] = dev[1];
	     dev = CommonUtil.intToBytes(keyValue.getCols());
	     buffer[i++] = dev[0];
	     buffer[i++] = dev[1];
	     buffer[i++] = CommonUtil.intToByte(keyValue.getRows());
	     buffer[i++] = CommonUtil.intToByte(keyValue.getKeyId());
	     return buffer;
	 }
	 
	 
}
