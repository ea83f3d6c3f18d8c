package com.mitano.fss.microfamily.common;

import com.mitano.fss.microfamily.data.SettingPreference;

/**
 * Switch protocol: encoding actions, payload content
 */
public class SwitchProtocolEncode {
	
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
		// Every frame starts with the same ten bytes: the total frame length, a zero byte, the six
		// serial number bytes, the control flags and the command byte. The next byte counts the
		// payload bytes after it. Here it is 3, for two address bytes and the endpoint, so 10 + 1
		// + 3 = 14. The serial number must decode to at least six bytes, or indexing throws
		// ArrayIndexOutOfBoundsException.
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
		
		// Only the first two decoded address bytes are sent. An address that decodes to fewer
		// throws ArrayIndexOutOfBoundsException.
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
		byte[] Name = CommonUtil.stringToUtf8Bytes(name);
		// This is the count of encoded bytes, not of characters, so a multi-byte character makes
		// it larger than name.length().
		int nameLen = Name.length;
		//length of Array
		int Len = nameLen + 12;
		//Store content
		byte[] by = new byte[Len];
		// The frame is 12 bytes plus the name: the header, a payload count of nameLen + 1, the
		// name length byte, then the name. A 2-byte name gives Len 14 and a payload count of 3. An
		// empty name gives a 12-byte frame with a payload count of 1 and a name length of 0.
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
		
		// pos is 12 here, so the name fills exactly the rest of the array.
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
		// This frame has no payload and no payload count byte, so it ends at the command byte.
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
		int Len = 16;
		//Store content
		byte[] by = new byte[Len];
		// Payload count 4 covers the one-byte area id, the two address bytes and the endpoint.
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
		// Payload count 1 covers the single area id byte: 10 + 1 + 1 = 12.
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
		// Payload count 4 covers the area id, the two address bytes and the endpoint: 10 + 1 + 4 =
		// 15.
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
		byte[] Name = CommonUtil.stringToUtf8Bytes(name);
		// As when creating an area, this counts encoded bytes, not characters.
		int nameLen = Name.length;
		//Store content
		byte[] by = new byte[nameLen + 13];
		// Payload count nameLen + 2 covers the area id, the name length byte and the name. A
		// 4-byte name gives a 17-byte frame with a payload count of 6.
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
		by[pos++] = (byte)0xbb;
		by[pos++] = CommonUtil.intToByte(nameLen + 2);
		by[pos++] = CommonUtil.intToByte(id);
		by[pos++] = CommonUtil.intToByte(nameLen);
		
		// pos is 13 here, so the name fills exactly the rest of the array.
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
		// Payload count 6 covers min, hour, day, month and two year bytes: 10 + 1 + 6 = 17. The
		// year is masked to 16 bits, so only 0 to 65535 round-trip.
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
		// The 11 header bytes are followed by a payload of 27 bytes. These are the byte 2, two
		// address bytes, the endpoint, five zero bytes, seven bytes for each time, and two bytes
		// each for fromItem and pageSize: 1 + 2 + 1 + 5 + 7 + 7 + 2 + 2 = 27, and 11 + 27 = 38.
		// Adding or removing a field means changing both numbers.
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
		// Only the first two bytes that intToBytes returns are sent for the year.
		byte[] startYear = CommonUtil.intToBytes(Integer.parseInt(arr_startTime[0]));
		by[pos++] = startYear[0];
		by[pos++] = startYear[1];
		
		// Each time string must hold at least six colon-separated integers, with field 0 as the
		// year. Fewer fields throw ArrayIndexOutOfBoundsException, and a non-numeric field throws
		// NumberFormatException.
		String[] arr_endTime = endTime.split(":");
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_endTime[5]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_endTime[4]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_endTime[3]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_endTime[2]));
		by[pos++] = CommonUtil.intToByte(Integer.parseInt(arr_endTime[1]));
		byte[] endYear = CommonUtil.intToBytes(Integer.parseInt(arr_endTime[0]));
		by[pos++] = endYear[0];
		by[pos++] = endYear[1];
		
		// Like the years, fromItem and pageSize send only the first two bytes from intToBytes.
		byte[] remainItems = CommonUtil.intToBytes(fromItem);
		by[pos++] = remainItems[0];
		by[pos++] = remainItems[1];
		
		byte[] maxItems = CommonUtil.intToBytes(pageSize);
		by[pos++] = maxItems[0];
		by[pos++] = maxItems[1];
		return by;
	}
	
	
}
