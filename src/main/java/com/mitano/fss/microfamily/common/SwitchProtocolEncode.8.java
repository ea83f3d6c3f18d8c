package com.mitano.fss.microfamily.common;

import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.profiles.LinkageEntity;
import com.mitano.fss.microfamily.profiles.ProfilesSwitch;

/**
 * Builds fixed-layout frames: an 11-byte header (length, 0x00, six serial bytes, control flag,
 * command, data length) followed by the data. Each method fills a fresh array by advancing index,
 * so the order of writes is the wire order.
 */
public class SwitchProtocolEncode {
    /**
     * 新增联动消息内容编码
     * @param preference 其他参数
     * @param linkageEntity   联动消息内容
     * @return 编码后的帧信息
     */
    public static byte[] encodeAddLinkage(SettingPreference preference, LinkageEntity linkageEntity) {
        // The serial number must decode to at least six bytes, or the reads below throw
        // ArrayIndexOutOfBoundsException. Only the first six bytes are sent.
        byte[] preSnumberBytes = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        // 29 = 11 header bytes + 18 data bytes. Both numbers must change together when a field is
        // added.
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
        // Only the first two elements returned by intToBytes are sent.
        frameBytes[index++] = value[0];
        frameBytes[index++] = value[1];
        //21 数据 场景Id
        byte[] sceneId = CommonUtil.hexStringToBytes(linkageEntity.getSceneId());
        frameBytes[index++] = sceneId[0];
        frameBytes[index++] = sceneId[1];
        //23 数据 允许时间起始（分）
        String[] startTime = linkageEntity.getStartTime().split(":");
        // Time is expected as "hour:minute" and is sent with the minute first, so "07:30" gives 30
        // then 7. A string without ':' throws ArrayIndexOutOfBoundsException here.
        frameBytes[index++] = CommonUtil.intToByte(Integer.parseInt(startTime[1]));
        //24 数据 允许时间起始（时）
        frameBytes[index++] = CommonUtil.intToByte(Integer.parseInt(startTime[0]));
        //25 数据 允许时间结束（分）
        String[] endTime = linkageEntity.getEndTime().split(":");
        // Same minute-then-hour order as the start time.
        frameBytes[index++] = CommonUtil.intToByte(Integer.parseInt(endTime[1]));
        //26 数据 允许时间结束（时）
        frameBytes[index++] = CommonUtil.intToByte(Integer.parseInt(endTime[0]));
        //27 数据 重复
        frameBytes[index++] = CommonUtil.intToByte(linkageEntity.getRepeat());
        //28 数据 状态
        frameBytes[index++] = CommonUtil.intToByte(linkageEntity.getStatus());

        // index equals 29 here. A field written without raising frameLength and the data length
        // byte overruns the array.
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
        byte[] preSnumberBytes = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        // 42 = 11 header bytes + 31 fixed data bytes. Instruction bytes, when present, are
        // appended after that.
        int frameLength = 42;
        int appLength = 0;
        byte[] appData = null;
        // Only task type 3 carries instruction bytes. data1 == 0 selects the close instruction and
        // any other value selects the open one.
        if(profilesSwitch.getTaskType() ==3) {
            if (profilesSwitch.getData1() == 0) {
                // close
                appData = CommonUtil.hexStringToBytes(profilesSwitch.getCloseInstruct());
                appLength = appData.length;
                // For example, a 5-byte instruction gives frameLength 47 and a data length of 36.
                frameLength+=appLength;
            } else {
                appData = CommonUtil.hexStringToBytes(profilesSwitch.getOpenInstruct());
                appLength = appData.length;
                frameLength+=appLength;
            }
        }
        byte[] frameBytes = new byte[frameLength];
        int index = 0;
        // The length field is one byte, so an instruction longer than 213 bytes (42 + 213 = 255)
        // cannot be represented.
        frameBytes[index++] = CommonUtil.intToByte(frameLength);
        frameBytes[index++] = 0x00;
        frameBytes[index++] = preSnumberBytes[0];
        frameBytes[index++] = preSnumberBytes[1];
        frameBytes[index++] = preSnumberBytes[2];
        frameBytes[index++] = preSnumberBytes[3];
        frameBytes[index++] = preSnumberBytes[4];
        frameBytes[index++] = preSnumberBytes[5];
        frameBytes[index++] = preference.getPreferenceControlFlag();
        frameBytes[index++] = -58; // C6
        // Must stay equal to frameLength - 11.
        frameBytes[index++] = CommonUtil.intToByte(31+appLength);


        byte[] linkidBytes = CommonUtil.hexStringToBytes(linkId);
        frameBytes[index++] = linkidBytes[0];
        frameBytes[index++] = linkidBytes[1];
        frameBytes[index++] = 0x02;
        //加入Address
        byte[] address = CommonUtil.hexStringToBytes(profilesSwitch.getAddress());
        frameBytes[index++] = address[0];
        frameBytes[index++] = address[1];
        // Six zero bytes, then the endpoint, then two more zero bytes. encodeProfileAddSwitch
        // keeps the same positions.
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
        // Instruction length byte. It is 0 for any task type other than 3, and then the frame ends
        // here.
        frameBytes[index++]=CommonUtil.intToByte(appLength);
        if(appLength>0) {
            for (int i = 0; i < appData.length; i++)
                frameBytes[index++] = appData[i];
            return frameBytes;
        }
        return frameBytes;
    }

    public static byte[]  encodeQueryLinkageDevice(SettingPreference preference, String linkId) {
        byte[] preSnumberBytes = CommonUtil.hexStringToBytes(preference.getPreferenceSerialNumber());
        // 13 = 11 header bytes + 2-byte link id.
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
        // -45 is 0xD3 held as a signed byte.
        frameBytes[index++] = -45; // d3
        frameBytes[index++] = CommonUtil.intToByte(2);
        byte[] linkidBytes = CommonUtil.hexStringToBytes(linkId);
        frameBytes[index++] = linkidBytes[0];
        frameBytes[index++] = linkidBytes[1];
        return frameBytes;
    }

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
        // -118 is 0x8A as a signed byte. The layout matches encodeQueryLinkageDevice and only the
        // command differs.
        frameBytes[index++] = -118;
        frameBytes[index++] = CommonUtil.intToByte(2);
        byte[] sceneIdBytes = CommonUtil.hexStringToBytes(sceneid);
        frameBytes[index++] = sceneIdBytes[0];
        frameBytes[index++] = sceneIdBytes[1];
        return frameBytes;
    }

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
        // -59 is 0xC5 as a signed byte.
        frameBytes[index++] = -59;
        frameBytes[index++] = CommonUtil.intToByte(2);
        byte[] sceneIdByte = CommonUtil.hexStringToBytes(sceneid);
        frameBytes[index++] = sceneIdByte[0];
        frameBytes[index++] = sceneIdByte[1];
        System.out.println("发送：--"+ TestUtil.HexByteToString(frameBytes));
        return frameBytes;
    }

    public static byte[] encodeProfileAddSwitch(SettingPreference settingPreference,
                                                       ProfilesSwitch profilesSwitch) {
        byte[] preSnumberBytes = CommonUtil
                .hexStringToBytes(settingPreference.getPreferenceSerialNumber());
        // Same 42-byte base and instruction rule as encodeAddLinkageDevice. Here the data starts
        // with the switch's scene id instead of a link id.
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
        // -111 is 0x91 as a signed byte.
        frameBytes[index++] = -111; // 91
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

        // Gives the same bytes as the appLength check in encodeAddLinkageDevice, because appData
        // is set exactly when the task type is 3.
        if (profilesSwitch.getTaskType() == 3) {
            frameBytes[index++] = CommonUtil.intToByte(appLength);
            for (int i = 0; i < appData.length; i++)
                frameBytes[index++] = appData[i];
        }else{
            frameBytes[index++] = 0;
        }
        return frameBytes;
    }

}
