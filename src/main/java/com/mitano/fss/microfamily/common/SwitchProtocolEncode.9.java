package com.mitano.fss.microfamily.common;

import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.profiles.ProfilesSwitch;
import com.mitano.fss.microfamily.remote.RemoteDiyKeyValueEntity;

/**
 * Static builders that write command frames for profile, linkage, scene,
 * curtain and infrared-study operations into byte buffers, using the device
 * serial number and control flag from a SettingPreference.
 */
public class SwitchProtocolEncode {

	/**
	 * 删除一个profile里面的开关节点
	 */
	public static byte[] encodeProfileDelSwitch(final SettingPreference settingPreference,final ProfilesSwitch pfSwitch){
		// The serial must decode to at least 6 bytes, and the address and scene id to at least 2,
		// or the indexing below throws.
		byte[] SN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		byte[] buffer = new byte[31];
		int i = 0;
		// 31 bytes are 11 header bytes (2 length, 6 serial, control flag, command, data length)
		// plus 20 data bytes. Every index is written exactly once, so adding a field means
		// changing both numbers.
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
		buffer[i++] = CommonUtil.intToByte(20);	// data length
		buffer[i++] = 0x02;	//group id
		// Addressing block shared by these frames: group id, 2 address bytes, 6 zero bytes,
		// endpoint, 2 zero bytes.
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
		// Only the first two bytes of the intToBytes result are written for remote type and cols.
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
	 * Deletes a linkage by its id. The id string must decode to at least 2 bytes.
	 */
	public static byte[] encodeProfileDelLinkage(final SettingPreference settingPreference,final String linkageID){
		byte[] SN = CommonUtil.hexStringToBytes(settingPreference.getPreferenceSerialNumber());
		int len = 13;
		byte[] buffer = new byte[len];
		int i = 0;
		// Length goes in as one byte followed by 0x00, so len has to stay below 256 in this
		// layout.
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
		// Data length is len minus the 11 header bytes, 13 - 11 = 2 for the linkage id.
		buffer[i++] = CommonUtil.intToByte(0x02);
		byte[] fbde = CommonUtil.hexStringToBytes(linkageID);
		buffer[i++] = fbde[0];//linkageID
		buffer[i++] = fbde[1];
		System.out.println("发送删除linkage：--"+ TestUtil.HexByteToString(buffer));
		return buffer;
	}

	/**
	 * Sets a linkage status. Data is the 2-byte id plus one status byte, so 14 - 11 = 3.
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
		System.out.println("修改linkage：--"+ TestUtil.HexByteToString(buffer));
		return buffer;
	}

		
	//change profile name and icon
	 public static byte[] encodeModifyProfilesData(final SettingPreference pref, 
			 String sceneName, 
			 int sceneLogo, 
			 String profileID) {
		 byte[] serSN = CommonUtil.hexStringToBytes(pref.getPreferenceSerialNumber());
		 byte[] nameBytes = CommonUtil.stringToUtf8Bytes(sceneName);
		 int nameLen = nameBytes.length;
		 // 11 header bytes, 2 id bytes, a name length byte, the name and a logo byte. A 3-byte
		 // name gives 3 + 15 = 18.
		 int len = nameLen + 15;
		 byte[] buffer = new byte[len];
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
		 // Data length counts everything after this byte, 7 for a 3-byte name. It is a single
		 // byte, so names over 251 bytes no longer fit.
		 buffer[i++] = CommonUtil.intToByte(nameLen + 4);
		 byte[] sceneId = CommonUtil.hexStringToBytes(profileID);
		 buffer[i++] = sceneId[0];
		 buffer[i++] = sceneId[1];
		 // The name length is also one byte, and it is the raw UTF-8 byte count, not the character
		 // count.
		 buffer[i++] = CommonUtil.intToByte(nameLen);
		 for (int n = 0; n < nameLen; n++) {
			 buffer[i++] = nameBytes[n];
		 }
		 buffer[i++] = CommonUtil.intToByte(sceneLogo);
		 return buffer;
	 }
		
	 /**
	  * Same layout as encodeQueryCurtainProgress plus one progress byte, so the data length is 12
	  * + 1 = 13.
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
	     // Progress is sent as a single byte.
	     buffer[i++] = CommonUtil.intToByte(progress);
	     return buffer;
	 }

	 /**
	  * 23 - 11 header bytes = 12 data bytes: the group id, address and endpoint block and nothing
	  * else.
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
	  * Data is the 12-byte addressing block, then 2 remote type, 2 cols, rows and key id bytes, so
	  * 12 + 7 = 19.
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
	     // dev is reused here. Only the first two bytes of each intToBytes result go into the
	     // frame.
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
