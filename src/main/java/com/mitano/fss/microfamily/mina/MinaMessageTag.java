/*
 * Defines the one-byte tags that mark each kind of Mina message, in request and respond groups,
 * plus two length constants. The two static checks classify a tag byte. checkActivationTag matches
 * only the activation tag. checkRespondTag compares the byte against a fixed set of respond
 * constants and returns true on the first match. Neither check keeps state, so they can be called
 * in any order. Several constants share one byte value, so a tag byte alone cannot always tell
 * which constant was meant.
 */
package com.mitano.fss.microfamily.mina;

/**
 * Holds only static constants and static methods, so callers use it through the class name and
 * never need an instance.
 */
public class MinaMessageTag {

	public static final int MINA_MESSAGE_ACTIVATION_LENGTH = 70;
	public static final int MINA_MESSAGE_RESPOND_HEAD_LENGTH = 3;

	// 请求消息回复TAG
	
	// 连接类
	public static final byte MINA_TAG_ACTIVATION          = 0x41;              // mina连接请求 
	
	// 心跳类
	public static final byte MINA_TAG_REQUEST_HEAT        = 0x1E;              // 主机到客户端，心跳包
	public static final byte MINA_TAG_RESPOND_HEAT        = 0x1F;

	// 开关类
	public static final byte MINA_TAG_REQUEST_GET_SWITCH_STATUS = (byte)0x85;
	/**
	 * Tags of 0x80 and above need the (byte) cast because a Java byte is signed, with range
	 * -128..127. For example, 0x82 is stored as -126, and 0x85 as -123. Equality tests against a
	 * received byte still work, because both sides hold the same signed value.
	 */
	public static final byte MINA_TAG_REQUEST_SET_SWITCH_STATUS = (byte)0x82;
	/**
	 * Respond tags in this group stay below 0x80, so they fit a byte without a cast.
	 */
	public static final byte MINA_TAG_RESPOND_GET_SWITCH_STATUS = 0x07;
	
	// 灯泡类
	public static final byte MINA_TAG_REQUEST_SET_LEVEL     =   (byte)0x83;    // 客户端到主机，调光
	public static final byte MINA_TAG_REQUEST_GET_LEVEL     =   (byte)0x86;
	public static final byte MINA_TAG_REQUEST_SET_COLOR     =   (byte)0x84;    // 客户端到主机，调色
	public static final byte MINA_TAG_REQUEST_GET_HUE       =   (byte)0x87;
	public static final byte MINA_TAG_REQUEST_GET_SATURATION     =   (byte)0x88;
	
	public static final byte MINA_TAG_RESPOND_GET_LEVEL      =   0x08;
	public static final byte MINA_TAG_RESPOND_GET_HUE        =   0x09;
	public static final byte MINA_TAG_RESPOND_GET_SATURATION =   0x0A;
	
	// 时间协议类
	public static final byte MINA_TAG_REQUEST_ADD_TIME_TASK = (byte)0x9A;      // 客户端到主机，添加设备定时任务
	public static final byte MINA_TAG_REQUEST_DEL_TIME_TASK = (byte)0x9B;      // 客户端到主机，删除设备定时任务
	public static final byte MINA_TAG_REQUEST_MODIFY_TIME_TASK = (byte)0x9C;   // 客户端到主机，修改设备定时任务
	public static final byte MINA_TAG_REQUEST_GET_TIME_TASK = (byte)0x99;      // 客户端到主机，获取设备定时任务
	
	/**
	 * Has the same value, 0xB5, as MINA_TAG_RESPOND_GET_POWER_REPORT, which checkRespondTag
	 * accepts, so that check also returns true for this byte.
	 */
	public static final byte MINA_TAG_REQUEST_TIME_TASK_SET_STATUS = (byte)0xB5;
	
	public static final byte MINA_TAG_RESPOND_ADD_TIME_TASK = 0x12;
	public static final byte MINA_TAG_RESPOND_DEL_TIME_TASK = 0x13;
	public static final byte MINA_TAG_RESPOND_MODIFY_TIME_TASK = 0x14;
	public static final byte MINA_TAG_RESPOND_GET_TIME_TASK = 0x11;
	
	public static final byte MINA_TAG_RESPOND_TIME_TASK_SET_STATUS = 0x15;
	
	// 协议
	public static final byte MINA_TAG_REQUEST_ADD_PROFILES = (byte)0xD0;          // 客户端到主机，添加协议
	public static final byte MINA_TAG_REQUEST_MODIFY_PROFILES = (byte)0xCF;       // 客户端到主机，修改协议
	public static final byte MINA_TAG_REQUEST_GET_PROFILES = (byte)0x90;          // 客户端到主机，获取协议
	
	public static final byte MINA_TAG_RESPOND_GET_PROFILES = (byte)0x0E;
	
	// 获取添加到协议下的设备
	public static final byte MINA_TAG_REQUEST_GET_PROFILES_DETAIL = (byte)0x8A;
	
	
	public static final byte MINA_TAG_REQUEST_PROFILE_ADD_SWITCH = (byte)0x91;    //客户端到主机，添加开关到协议，多控
	/**
	 * Has the same value, 0x91, as MINA_TAG_REQUEST_PROFILE_ADD_SWITCH. The two cannot both be
	 * case labels in one switch, and a 0x91 byte cannot be told apart by its tag alone.
	 */
	public static final byte MINA_TAG_REQUEST_PROFILE_SET_SWITCH_STATUS = (byte)0x91;    //客户端到主机，控制开关，多控
	/**
	 * Hex digits ignore case, so this 0x8B equals the 0x8b of MINA_TAG_REQUEST_DEL_PROFILES.
	 */
	public static final byte MINA_TAG_REQUEST_PROFILE_DEL_SWITCH = (byte)0x8B;    //客户端到主机，删除开关，多控
	
	
	public static final byte MINA_TAG_RESPOND_PROFILE_ADD_SWITCH = (byte)0x0D;
	public static final byte MINA_TAG_RESPOND_PROFILE_DEL_SWITCH = (byte)0x21;
	
	// 联动
	public static final byte MINA_TAG_REQUEST_ADD_LINKAGE = (byte)0xC4;           //客户端到主机，添加联动
	public static final byte MINA_TAG_REQUEST_GET_PROFILE_LINKAGE = (byte)0xC5;   //客户端到主机，获取一个协议下所有联动
	public static final byte MINA_TAG_REQUEST_PROFILE_DEL_LINKAGE = (byte)0xC7;   //客户端到主机，删除联动
	public static final byte MINA_TAG_REQUEST_PROFILE_SET_LINKAGE_STATUS = (byte)0xCE;   //客户端到主机，设置联动运行状态
	
	public static final byte MINA_TAG_REQUEST_ADD_LINKAGE_DEVICE = (byte)0xC6;    //客户端到主机，获取联动可设置设备
	public static final byte MINA_TAG_RESPOND_GET_ADD_LINKAGE_DEVICE = (byte)0x2B;
	
	public static final byte MINA_TAG_RESPOND_GET_ADD_LINKAGE = (byte)0x22;
	public static final byte MINA_TAG_RESPOND_GET_PROFILE_LINKAGE = (byte)0x23;
	public static final byte MINA_TAG_RESPOND_PROFILE_DEL_LINKAGE = (byte)0x25;
	public static final byte MINA_TAG_RESPOND_PROFILE_SET_LINKAGE_STATUS = (byte)0x24;
	public static final byte MINA_TAG_RESPOND_GET_UPDATE_LINKAGE = (byte)0x26;
	
	
	public static final byte MINA_TAG_REQUEST_QUERY_LINKAGE_DEVICE = (byte)0xD3;
	public static final byte MINA_TAG_RESPOND_GET_QUERY_LINKAGE_DEVICE = (byte)0x2C;
	
	/**
	 * Has the same value, 0x8A, as MINA_TAG_REQUEST_GET_PROFILES_DETAIL, so the two are
	 * interchangeable wherever only the tag byte is compared.
	 */
	public static final byte MINA_TAG_REQUEST_GET_PROFILE_SWITCH = (byte) 0x8A;   //客户端到主机，获取一个联动的所有设备
	public static final byte MINA_TAG_RESPOND_GET_PROFILE_SWITCH = 0x20;
	
	public static final byte MINA_TAG_REQUEST_RENAME_DEVICE = (byte) 0x94;        // 客户端到主机，重命名设备
	
	public static final byte MINA_TAG_REQUEST_DEL_DEVICE = (byte) 0x95;           // 客户端到主机，删除设备
	
	public static final byte MINA_TAG_REQUEST_DEL_PROFILES = (byte) 0x8b;         // 客户端到主机，删除协议
	
	public static final byte MINA_TAG_REQUEST_MODIFY_SWITCH = (byte) (0xB0);      // 客户端到主机，修改名称
	
	public static final byte MINA_TAG_REQUEST_LAND = (byte) 0xAF;
	
	public static final byte MINA_TAG_REQUEST_ADD_SWITCH = (byte) 0x9F;
	
	public static final byte MINA_TAG_REQUEST_SYNCHRODATA = (byte) 0x81;
	
	public static final byte MINA_TAG_REQUEST_ALL_SYNCHRODATA = (byte) 0xC8;
	
	public static final byte MINA_TAG_REQUEST_REMOTE_CONTTROL_PROFILES = (byte) 0xA7;
	
	public static final byte MINA_TAG_REQUEST_MODIFY_PASS = (byte) 0xAE;
	
	public static final byte MINA_TAG_REQUEST_ADD_DEVICE_AREA = (byte) 0xB8;
	
	public static final byte MINA_TAG_REQUEST_DELETE_AREA = (byte) 0xBB;
	
	/**
	 * Has the same value, 0xB6, as MINA_TAG_RESPOND_GET_ExTENT_POWER, so checkRespondTag returns
	 * true for this request byte too.
	 */
	public static final byte MINA_TAG_REQUEST_NEW_CREATE_AREA = (byte) 0xB6;   
	
	public static final byte MINA_TAG_REQUEST_GET_AREA_INFO = (byte) 0xB7;
	
	
	// 删除设备出区域
	public static final byte MINA_TAG_REQUEST_DELETE_DEVICE_AREA = (byte) 0xBA;
	
	public static final byte MINA_TAG_REQUEST_CALL_PROFILES = (byte) 0x92;   //点击协议
	
	public static final byte MINA_TAG_REQUEST_CHANGE_EQUIPMENT_LOCK = (byte) 0xAD;   //转换设备锁状态
	
	public static final byte MINA_TAG_REQUEST_EQUIPMENT_LOCK = (byte) 0xB1;
	
	public static final byte MINA_TAG_REQUEST_DOWNLOAD_FIRMWARE = (byte) 0xAC;  
	
	public static final byte MINA_TAG_REQUEST_UPDATE_FIRMWARE = (byte) 0xA0;   	
	
	//设置默认开关状态
	public static final byte MINA_TAG_REQUEST_DEFAULT_STATUS = (byte) 0xA2;
	
	public static final byte MINA_TAG_REQUEST_SELF_MOTION_POWER = (byte) 0xA3;
	
	public static final byte MINA_TAG_REQUEST_QUERY_SELT_MOTION_POWER = (byte) 0xA4;
	
	public static final byte MINA_TAG_REQUEST_POWER_REPORT = (byte) 0xA5;
	
	/**
	 * Has the same value, 0xAD, as MINA_TAG_REQUEST_CHANGE_EQUIPMENT_LOCK, so a switch on tags can
	 * hold only one of them as a case label.
	 */
	public static final byte MINA_TAG_REQUEST_SET_SENSOR_STATUS = (byte) 0xAD;
	public static final byte MINA_TAG_REQUEST_QUERY_CURTAIN_PROGRESS = (byte)0xD2;
	public static final byte MINA_TAG_REQUEST_SET_CURTAIN_PROGRESS = (byte)0xD1;
	/**
	 * Has the same value, 0xAC, as MINA_TAG_REQUEST_DOWNLOAD_FIRMWARE.
	 */
	public static final byte MINA_TAG_REQUEST_REMOTE_GET_MIR = (byte) 0xAC;
	/**
	 * Has the same value, 0xA0, as MINA_TAG_REQUEST_UPDATE_FIRMWARE.
	 */
	public static final byte MINA_TAG_REQUEST_REMOTE_UPGRADE_MIR = (byte) 0xA0;
	//remote
	public static final byte MINA_TAG_REQUEST_REMOTE_CONTTROL = (byte) 0x8C;
	public static final byte MINA_TAG_RESPOND_GET_REMOTE_CONTROL = 0x71;
	//sensor
	public static final byte MINA_TAG_RESPOND_GET_SENSOR = 0x70;
	/**
	 * A respond tag above 0x7F, so it needs the cast and is stored as -74. checkRespondTag lists
	 * it.
	 */
	public static final byte MINA_TAG_RESPOND_GET_ExTENT_POWER = (byte)0xB6;
	// camera
	public static final byte MINA_TAG_REQUEST_REMOTE_ADD_CAMERA = (byte) 0xC0;
	public static final byte MINA_TAG_REQUEST_REMOTE_GET_CAMERA = (byte) 0xC1;
	public static final byte MINA_TAG_REQUEST_REMOTE_UPDATE_CAMERA = (byte) 0xC2;
	public static final byte MINA_TAG_REQUEST_REMOTE_DELETE_CAMERA = (byte) 0xC3;
	
	public static final byte MINA_TAG_RESPOND_GET_REMOTE_CAMERA = 0x74;
	// curtain
	public static final byte MINA_TAG_REQUEST_REMOTE_DELETE_CURTAIN = (byte)0xAA;
	public static final byte MINA_TAG_REQUEST_REMOTE_UPDATE_CURTAIN = (byte)0xAB;
	public static final byte MINA_TAG_REQUEST_REMOTE_GET_CURTAIN = (byte)0xA9;
	public static final byte MINA_TAG_REQUEST_REMOTE_SAVE_CURTAIN = (byte)0xA8;
	public static final byte MINA_TAG_RESPOND_GET_REMOTE_CURTAIN = 0x73;
	
	
	public static final byte MINA_TAG_REQUEST_OPEN_IRSTUDY_STATUS = (byte)0x8D;
	public static final byte MINA_TAG_RESPOND_IRSTUDY_VALUE = 0x72;
	
	// 双向触摸
	public static final byte MINA_TAG_REQUEST_DOUBLE_CONTROL_SWITCH = (byte)0x89;
	public static final byte MINA_TAG_REQUEST_DOUBLE_CANCLE_SWITCH = (byte)0x96;
	/**
	 * Has the same value, 0xBD, as MINA_TAG_RESPOND_GET_ALARM_LOG, which checkRespondTag accepts.
	 */
	public static final byte MINA_TAG_REQUEST_DOUBLE_QUERY_SWITCH = (byte)0xBD;
	
	public static final byte MINA_TAG_REQUEST_DOUBLE_SAVE_BIND = (byte)0xCB;
	public static final byte MINA_TAG_REQUEST_DOUBLE_SAVE_UNBIND = (byte)0xCC;
	
	public static final byte MINA_TAG_RESPOND_GET_DOUBLE_QUERY_SWITCH = (byte) 0x27;
	public static final byte MINA_TAG_RESPOND_GET_DOUBLE_CANCLE_SWITCH = (byte) 0x28;
	public static final byte MINA_TAG_RESPOND_GET_DOUBLE_CONTROL_SWITCH = (byte) 0x29;
	
	//mirroring
	public static final byte MINA_TAG_REQUEST_GET_ARLM_LOG = (byte) 0xBE;
	/**
	 * A respond tag in the high range, stored as -67. It has the same value as
	 * MINA_TAG_REQUEST_DOUBLE_QUERY_SWITCH.
	 */
	public static final byte MINA_TAG_RESPOND_GET_ALARM_LOG = (byte) 0xBD;
	public static final byte MINA_TAG_REQUEST_FIRMWARE_VERSON = (byte) 0xCD;
	public static final byte MINA_TAG_RESPOND_GET_FIRMWARE_VERSON = 0x30;
	public static final byte MINA_TAG_RESPOND_GET_UPDATE_MIRRORING_PROGRESS = 0x76;
	public static final byte MINA_TAG_RESPOND_GET_UPDATE_MIRRORING = 0x75;
	public static final byte MINA_TAG_RESPOND_GET_REMOTE_MIRRORING = 0x77;
	
	// 服务器主动发送到客户端的数据
	public static final byte MINA_TAG_RESPOND_SYNCHRODATA = 0x01;                 // 主机到客户端，数据同步
	
	public static final byte MINA_TAG_REQUEST_GET_DEVICE_AREA = (byte) 0xB9;
	// 回复错误
	public static final byte MINA_TAG_RESPOND_ERROR = 0x02;                  // 主机到客户端，错误信息
	public static final byte MINA_TAG_RESPOND_MAIN_ERROR = 0x31;  
	// 再次回复错误
	public static final byte MINA_TAG_RESPOND_LAND_AGAIN = 0x03;                  // 主机到客户端，
	
	public static final byte MINA_TAG_RESPOND_DOS = 0x04;
	public static final byte MINA_TAG_RESPOND_LAND = (byte)0x40;
	/**
	 * The respond tags from here through 0xB5 lie above 0x7F, so unlike most respond tags they
	 * need casts. checkRespondTag lists each of them.
	 */
	public static final byte MINA_TAG_RESPOND_GET_DEFAULT_STATUS = (byte)0xB3;
	public static final byte MINA_TAG_RESPOND_GET_EQUIPMENT_LOCK = (byte)0xB2;
	public static final byte MINA_TAG_RESPOND_GET_POWER_REPORT = (byte)0xB5;
	
	public static final byte MINA_TAG_RESPOND_GET_SELT_MOTION_POWER = (byte)0xB4;
	

	
	/**
	 * Because checkRespondTag accepts this value, a zero byte counts as a respond tag.
	 */
	public static final byte MINA_TAG_RESPOND_MAIN_HEAT = 0x00;                       // 主机到客户端，心跳包
	
	public static final byte MINA_TAG_RESPOND_GET_SYNCHRONIZATION_TIME = 0x19;
	public static final byte MINA_TAG_RESPOND_GET_MAINFRAME_TIME = 0x18;
	
	/**
	 * Decimal 120 is 0x78 and fits a byte without a cast. The next constant, 121, is 0x79.
	 * checkRespondTag compares against neither of them.
	 */
	public static final byte MINA_TAG_RESPOND_GET_AREA_INFO = 120;
	
	public static final byte MINA_TAG_RESPOND_GET_AREA_DEVICE_INFO = 121;

	public static final byte MINA_TAG_REQUEST_BATTERY_CLEAR = (byte) 0xA6;
	
	public static final byte MINA_TAG_REQUEST_SYNCHRONIZATION_MAINFRAME_TIME = (byte) 0xCA;
	
	public static final byte MINA_TAG_REQUEST_QUERY_MAINFRAME_TIME = (byte) 0xC9;
	
	
	/**
	 * -1 is the byte 0xFF. It equals MINA_TAG_RESPOND_GET_MESSAGE_FAIL and the initial mTag of
	 * both message classes.
	 */
	public static final byte MINA_TAG_INVALID = -1;

	/**
	 * Because this equals MINA_TAG_INVALID, checkRespondTag returns true for -1, so a message
	 * whose tag was never set also passes that check.
	 */
	public static final byte MINA_TAG_RESPOND_GET_MESSAGE_FAIL = -1;              // 获取信息失败
	
	/**
	 * Returns true only when the byte equals 0x41. Every other value, including -1 and 0, gives
	 * false.
	 */
	public static boolean checkActivationTag(byte tag) {
		
		if (tag == MinaMessageTag.MINA_TAG_ACTIVATION) {
			return true;
		}
		return false;
	}

	/**
	 * Runs a chain of equality tests and returns true at the first match, otherwise false. The
	 * order of the tests never changes the result. A new respond constant is accepted only once a
	 * comparison for it is added here. Because some respond values equal request values (0xB5,
	 * 0xB6, 0xBD), those request bytes also return true.
	 */
	public static boolean checkRespondTag(byte tag) {
		
		// 0x40 is one below the activation tag 0x41, which checkActivationTag handles separately.
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_LAND ) {
			return true;
		}
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_DEL_TIME_TASK ) {
			return true;
		}
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_ADD_TIME_TASK ) {
			return true;
		}
		
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_MODIFY_TIME_TASK ) {
			return true;
		}
		
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_TIME_TASK_SET_STATUS ) {
			return true;
		}

		if (tag == MinaMessageTag.MINA_TAG_RESPOND_SYNCHRODATA ) {
			return true;
		}
		
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_GET_SWITCH_STATUS ) {
			return true;
		}
		
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_GET_LEVEL ) {
			return true;
		}
		
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_GET_HUE ) {
			return true;
		}
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_HEAT ) {
			return true;
		}
		
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_GET_SATURATION ) {
			return true;
		}
		
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_GET_TIME_TASK ) {
			return true;
		}
		
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_GET_PROFILES ) {
			return true;
		}
		if(tag == MinaMessageTag.MINA_TAG_RESPOND_GET_SENSOR){
			return true;
		}
		if(tag == MinaMessageTag.MINA_TAG_RESPOND_GET_ExTENT_POWER){
			return true;
		}
		if(tag == MinaMessageTag.MINA_TAG_RESPOND_GET_EQUIPMENT_LOCK){
			return true;
		}
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_GET_POWER_REPORT){
			return true;
		}
		
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_ERROR){
			return true;
		}
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_LAND_AGAIN){
			return true;
		}
		if (tag == MinaMessageTag.MINA_TAG_RESPOND_DOS){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_DEFAULT_STATUS){
			return true;
		}
		// Matches -1, the same byte as MINA_TAG_INVALID.
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_MESSAGE_FAIL){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_REMOTE_CAMERA){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_REMOTE_CURTAIN){
			return true;
		}
		
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_DOUBLE_QUERY_SWITCH){
			return true;
		}
		
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_DOUBLE_CANCLE_SWITCH){
			return true;
		}
		
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_DOUBLE_CONTROL_SWITCH){
			return true;
		}
		
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_SELT_MOTION_POWER){
			return true;
		}
		
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_SYNCHRONIZATION_TIME){
			return true;
		}
		
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_MAINFRAME_TIME){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_ALARM_LOG){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_FIRMWARE_VERSON){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_UPDATE_MIRRORING_PROGRESS){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_UPDATE_MIRRORING){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_REMOTE_MIRRORING){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_PROFILE_LINKAGE){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_PROFILE_SWITCH){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_PROFILE_SET_LINKAGE_STATUS){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_PROFILE_DEL_LINKAGE){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_PROFILE_DEL_SWITCH){
			return true;
		}
		
		
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_PROFILE_ADD_SWITCH){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_ADD_LINKAGE){
			return true;
		}
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_UPDATE_LINKAGE){
			return true;
		}
		
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_QUERY_LINKAGE_DEVICE){
			return true;
		}
		
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_GET_ADD_LINKAGE_DEVICE){
			return true;
		}
		
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_MAIN_ERROR){
			return true;
		}
		
		// Matches 0x00, so a zero-filled tag byte is accepted.
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_MAIN_HEAT){
			return true;
		}
		
		if ( tag == MinaMessageTag.MINA_TAG_RESPOND_IRSTUDY_VALUE){
			return true;
		}
		
		// Reached when nothing above matched. For example, 0x71,
		// MINA_TAG_RESPOND_GET_REMOTE_CONTROL, is not compared here, so it returns false.
		return false;
	}
}
