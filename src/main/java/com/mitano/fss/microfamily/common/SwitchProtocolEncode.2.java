package com.mitano.fss.microfamily.common;

import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.switches.TimeTaskItem;

/**
 * <p/>
 * 构建向智能开关发送的数据.
 */
public class SwitchProtocolEncode {

    /**
     * 获取饱和度.
     *
     * @return
     */
    public static byte[] encodeGetSaturation(SettingPreference settingPreference, String id, int endpoint) {
        int index = 0;
        // The array size and the literal 23 in the first byte must stay equal. Header 10 +
        // payload-length byte 1 + 0x02 1 + id 2 + ieee 6 + endpoint 1 + cluster 2 = 23.
        byte[] buffer = new byte[23];
        // The serial number must decode to at least 6 bytes and the id to at least 2, or the
        // indexing below throws ArrayIndexOutOfBoundsException.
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
        // Payload length counts the bytes after this one: 0x02 1 + id 2 + ieee 6 + endpoint 1 +
        // cluster 2 = 12.
        buffer[index++] = (byte) 12;
        buffer[index++] = (byte) 0x02;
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
        int index = 0;
        // This frame carries an 8-byte ieee instead of the 6 zero bytes used elsewhere, and no
        // cluster. The total is still 10 + 1 + 1 + 2 + 8 + 1 = 23.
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
        // 12 = 0x02 1 + id 2 + ieee 8 + endpoint 1.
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
        int index = 0;
        // 16 fixed bytes plus the name. For example, a 4-byte name gives len 20 and pLen 9.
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

        // Counts the bytes after the payload-length byte: 0x02 1 + id 2 + endpoint 1 + name length
        // 1 + name. The field and the name-length byte are one byte each, so longer names cannot
        // be represented.
        int pLen = 5 + name.length;

        buffer[index++] = CommonUtil.intToByte(pLen);
        buffer[index++] = (byte) 0x02;

        byte[] bId = CommonUtil.hexStringToBytes(id);
        // 设备id.
        buffer[index++] = (byte) bId[0];
        buffer[index++] = (byte) bId[1];

        buffer[index++] = CommonUtil.intToByte(endpoint);

        buffer[index++] = CommonUtil.intToByte(name.length);
        // index is not advanced after the copy, because the name is the last field.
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
        byte[] settingSN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());

        // Header only, with no payload-length byte. The 10 in the first byte must match the array
        // size.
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
        byte[] settingSN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());

        // 12 = header 10 + payload length 1 + task id 1. This frame has no 0x02 byte after the
        // length.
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
        byte[] data9 = null;
        int data9Len = 0;
        // Only null is excluded here; unlike the modify method, a blank string still goes to
        // hexStringToBytes.
        if (timeTaskItem.getData9() != null) {
            data9 = CommonUtil.hexStringToBytes(timeTaskItem.getData9());
            data9Len = data9.length;
        }
        // 45 fixed bytes: header 10 + length byte 1 + 0x02 1 + id 2 + ieee 6 + endpoint 1 +
        // cluster 2 + task type 1 + scene 2 + week 1 + time 3 + state 1 + remote type 2 + cols 2 +
        // rows 1 + data1..data8 8 + data9 length 1. A data9 of "0A0B" (2 bytes) gives 47.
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

        // Subtracting the 10-byte header and this byte leaves the bytes after it. For example,
        // with no data9 this is 34.
        buffer[index++] = CommonUtil.intToByte(length - 11);
        buffer[index++] = (byte) 0x02;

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

        // The scene id must decode to at least 2 bytes.
        byte[] scenebuf = CommonUtil.hexStringToBytes(timeTaskItem.getSceneId());
        // scene id.
        buffer[index++] = (byte) scenebuf[0];
        buffer[index++] = (byte) scenebuf[1];

        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getWeek());

        // 定时任务的时间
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

        // data1..data8 are one byte each and their order is fixed by the frame layout.
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData1());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData2());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData3());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData4());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData5());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData6());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData7());
        buffer[index++] = CommonUtil.intToByte(timeTaskItem.getData8());

        // data9 is sent length-prefixed so the frame can end with a variable-size block. When it
        // is absent, only a 0 length byte is written.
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
        byte[] data9 = null;
        int data9Len = 0;
        // Null and blank data9 are both treated as absent, giving a zero-length block.
        if (timeTaskItem.getData9() != null && !timeTaskItem.getData9().trim().equals("")) {
           data9 = CommonUtil.hexStringToBytes(timeTaskItem.getData9());
            data9Len = data9.length;
        }
        // One byte longer than the add frame because of the task id byte written after 0x02.
        // Without data9 this is 46, and the payload-length byte holds 35.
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

        buffer[index++] = CommonUtil.intToByte(data9Len);
        if (data9Len > 0) {
            System.arraycopy(data9, 0, buffer, index, data9Len);
        }
        return buffer;
    }
}
