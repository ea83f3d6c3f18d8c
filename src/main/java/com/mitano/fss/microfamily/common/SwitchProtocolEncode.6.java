package com.mitano.fss.microfamily.common;

import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.setting.DoubleControlHead;

/**
 * 开关协议编码
 */

public class SwitchProtocolEncode {

    /**
     * 获取远程固件
     * @param preference 节点信息
     * @param fileURL 文件地址
     * @return 编码后的命令数据
     */
    public static byte[] encodeGetRemoteFirmware(SettingPreference preference, String fileURL, String version) {
        // The serial number must decode to at least six bytes, and only the first six are sent. A
        // shorter array makes the indexing below throw.
        byte[] bsnArr = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        byte[] filenameBytes = CommonUtil.stringToUtf8Bytes(fileURL);
        // The 28 fixed bytes are the eleven header bytes up to and including the inner length, the
        // 0x02 byte, eight zero bytes, the 8, two zero bytes, the name-length byte and four
        // version bytes. A 20-byte URL gives a 48-byte frame.
        int length = filenameBytes.length + 28;
        // The name length is counted in UTF-8 bytes, not characters, so a non-ASCII URL takes more
        // than one byte per character.
        int filenamelength = filenameBytes.length;
        byte[] order = new byte[length];

        int offset = 0;
        // The total frame length is written as a single byte, so a URL longer than 227 UTF-8 bytes
        // makes the total exceed 255.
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
        // The inner length counts every byte after itself: 17 fixed bytes plus the name. A 20-byte
        // URL gives 37.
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
        // The version must decode to at least four bytes. The first four are written last to
        // first, so decoded bytes 01 02 03 04 go out as 04 03 02 01.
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
        byte[] bsnArr = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        byte[] filenameBytes = CommonUtil.stringToUtf8Bytes(fileURL);
        // This is the same layout as encodeGetRemoteFirmware, including the 28 and 17 length sums;
        // only the command byte differs (0xA0 here, 0xAC there). A change to one layout must be
        // made in both.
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
        byte[] bsnArr = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        byte[] queryData = new byte[10];
        int offset = 0;
        // The first byte is the total frame length including itself. This frame is a fixed 10
        // bytes that end at the command byte 0xCD, with no payload.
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
        byte[] bsnArr = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        // IEE and head.getIee() must decode to at least eight bytes, and both addresses to at
        // least two. Shorter arrays make the indexing below throw.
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
        // 24 counts the bytes after this one: 2 sender address + 1 endpoint + 8 IEE + 2 target
        // address + 1 target endpoint + 8 target IEE + 2 trailing bytes. With the 11 header bytes
        // this fills the 35-byte array exactly.
        queryData[offset++] = CommonUtil.intToByte(24);

        byte[] temp = CommonUtil.hexStringToBytes(mSendAddress);
        queryData[offset++] = temp[0];
        queryData[offset++] = temp[1];
        // The endpoint goes out as one byte, the same as the target endpoint further down.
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

        // These two closing bytes are identical in all four double-control frames and are counted
        // in the 24.
        queryData[offset++] = 6;
        queryData[offset++] = 0;
        return queryData;
    }

    /**
     * This builds the same 35-byte frame as encodeDoubleControlSwitchData; only the command byte
     * differs (0xCB).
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
     * This builds the same 35-byte frame as encodeDoubleControlSwitchData; only the command byte
     * differs (0xCC).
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
        // This builds the same 35-byte frame as the other three double-control encoders, with
        // command byte 0x96. A layout change has to be made in all four.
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

}
