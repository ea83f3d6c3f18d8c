package com.mitano.fss.microfamily.common;

import com.mitano.fss.microfamily.data.SettingPreference;

/**
 * Builds request packets as byte arrays. Every packet except the heartbeat starts with the same 10
 * bytes: a two-byte length equal to the whole array size, six serial-number bytes, the control
 * flag and a one-byte command code at index 9. Most commands then put a byte at index 10 that
 * counts the payload bytes after it.
 */
public class SwitchProtocolEncode {

    public static byte[] encodeTimeTaskSettingStatus(SettingPreference settingPreference, int itemID, int action) {
        // The serial number must decode to at least six bytes. Only the first six are sent, and a
        // shorter array throws ArrayIndexOutOfBoundsException.
        byte[] SN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
        int byteNum = 0;
        byte[] HeadByte;

        byteNum = 13;
        HeadByte = new byte[byteNum];
        int i = 0;
        // The size goes in the first byte and 0 in the second. That holds only while the packet is
        // shorter than 256 bytes.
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

        // Counts the two bytes that follow, itemID and action, each sent as a single byte.
        HeadByte[i++] = CommonUtil.intToByte(2);

        HeadByte[i++] = CommonUtil.intToByte(itemID);
        HeadByte[i++] = CommonUtil.intToByte(action);

        System.out.println("修改定时状态：--" + TestUtil.HexByteToString(HeadByte));
        return HeadByte;
    }

    /**
     * 发包 GET Profiles数据
     */
    public static byte[] encodeGetProfilesData(final SettingPreference mSettingPreference) {
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());
        int byteNum = 10;
        byte[] HeadByte = new byte[byteNum];
        int i = 0;
        // Only the common header, with length 10 and command 0x90; there is no payload.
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
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());
        // SceneID must decode to at least two bytes. Only the first two are sent, as the last two
        // bytes of the packet.
        byte[] IDBuf = CommonUtil.hexStringToBytes(SceneID);
        int Len = 12;
        byte[] HeadByte = new byte[Len];
        // Here the length comes from intToWord, while the fixed-size builders write the size and a
        // 0 byte directly. Both forms fill indexes 0 and 1.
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
        HeadByte[i] = IDBuf[1];
        return HeadByte;
    }

    public static byte[] encodeAddProfilesData(final SettingPreference mSettingPreference, String name, int logo)
    {
        byte[] SN = CommonUtil.hexStringToBytes(mSettingPreference.getPreferenceSerialNumber());
        byte[] mNameArray = CommonUtil.stringToUtf8Bytes(name);

        int mNameArrayLen = mNameArray.length;
        // The fixed part is 14 bytes: the 10-byte common header, the inner length, the name
        // length, the logo and the trailing zero. A 4-byte UTF-8 name gives Len 18.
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

        // Counts the name-length byte, the name, the logo and the trailing zero, so a 4-byte name
        // gives 7. It is a single byte, so it holds the count only for names of at most 252 UTF-8
        // bytes.
        HeadByte[i++] = CommonUtil.intToByte(mNameArrayLen + 3); //长度

        HeadByte[i++] = CommonUtil.intToByte(mNameArrayLen);
        for (int j = 0; j < mNameArrayLen; j++) {
            HeadByte[i++] = mNameArray[j];
        }

        HeadByte[i++] = CommonUtil.intToByte(logo);
        HeadByte[i++] = CommonUtil.intToByte(0);
        return HeadByte;
    }

    /**
     * encodeDelProfilesAllData 发包 Delete Profiles所有
     */
    public static byte[] encodeDelProfilesAllData(final SettingPreference mSettingPreference, String SceneID)
    {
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

        HeadByte[i++] = CommonUtil.intToByte(21);  //长度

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

        // Only the first two bytes of SceneID are sent, after the fixed pattern, at indexes 29 and
        // 30.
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
        // Here the scene ID sits inside the fixed pattern, at indexes 23 and 24, followed by two
        // 0xFF bytes.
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
        // Counts the two scene ID bytes that follow.
        HeadByte[i++] = CommonUtil.intToByte(2);
        HeadByte[i++] = tagBuf[0];
        HeadByte[i] = tagBuf[1];
        System.out.println("调用情景模式：--" + TestUtil.HexByteToString(HeadByte));
        return HeadByte;
    }

    /**
     * SensorGet模式
     *
     * @return 返回数据包
     */
    public static byte[] encodeGetSensor(final SettingPreference mSettingPreference, String address, int endpoint)
    {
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
        // Counts the twelve bytes after it, from the 2 at index 11 through index 22.
        HeadByte[i++] = 12;
        HeadByte[i++] = 2;

        // Only the first two bytes of the address are sent, followed by six zero bytes.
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
        // on fills the last byte, index 23. This makes the packet one byte longer than the sensor
        // get request, hence Len 24 and 13 at index 10.
        HeadByte[i] = CommonUtil.intToByte(on);

        return HeadByte;
    }

    /**
     * 心跳包
     */
    public static byte[] encodeHeartBeat() {

        //Buffer
        int Len = 4;
        byte[] HeadByte = new byte[Len];

        int i = 0;
        // The heartbeat carries no serial number or control flag. It holds only the length, a
        // zero, 0x1E and a zero.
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
        // Index 22 is the last byte written. Index 23 is never assigned and stays 0 from array
        // creation, and it is the thirteenth byte counted by the 13 at index 10.
        HeadByte[i] = 0x00;
        return HeadByte;
    }

    /**
     * 开关状态设置
     */
    public static byte[] encodeSwitchSet(final SettingPreference mSettingPreference, String address, int endpoint, int action)
    {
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
        // action fills index 22, the byte the other overload leaves at 0. Index 23 again stays 0
        // from array creation.
        HeadByte[i] = CommonUtil.intToByte(action);
        return HeadByte;
    }


}
