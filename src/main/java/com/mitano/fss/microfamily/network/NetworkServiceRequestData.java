/*
 * Defines the object that carries one request to the network layer: an int request type and a
 * payload kept as a String. It is Serializable, so it can be passed whole wherever Java
 * serialization is used. The int constants fall into two families, REQUEST_TYPE_* and
 * REQUEST_MINA_TYPE_*, with interleaved values. Both families go into the same single type field,
 * so the receiver sees only the number. Callers set the type, then set the payload as either a
 * String or a byte array. The byte overloads convert through CommonUtil in both directions, so
 * whichever form was set, the other can be read back.
 */
package com.mitano.fss.microfamily.network;

import com.mitano.fss.microfamily.common.CommonUtil;

import java.io.Serializable;

public class NetworkServiceRequestData implements Serializable
{
	/**
	 * Pinning the ID keeps serialized instances readable after unrelated edits. Adding, removing
	 * or retyping the two instance fields still changes what is written and read.
	 */
	static final long serialVersionUID = -7060210544600464481L;

	/**
	 * A new instance reports this value until setRequestType is called, because an int field
	 * starts at 0.
	 */
	public static final int REQUEST_TYPE_NONE = 0;							//无
	public static final int REQUEST_TYPE_LAND = 1;							//登陆
	public static final int REQUEST_TYPE_SYNCHRODATA = 2;					//轮询
	public static final int REQUEST_TYPE_SET_SWITCH_STATUE = 3;				//设置开关状态
	public static final int REQUEST_TYPE_GET_SWITCH_STATUE = 4;				//获得开关状态
	public static final int REQUEST_TYPE_SET_LEVEL = 5;						//设置调光
	public static final int REQUEST_TYPE_GET_LEVEL = 6;						//获得调光
	public static final int REQUEST_TYPE_SET_COLOR = 7;						//设置调色
	public static final int REQUEST_TYPE_GET_HUE = 8;						//获得调色
	public static final int REQUEST_TYPE_GET_SATURATION = 9;				//获得调色色差
	public static final int REQUEST_TYPE_DEL_DEVICE = 10;					//删除设备
	public static final int REQUEST_TYPE_RENAME_DEVICE = 11;				//设备重命名
	public static final int REQUEST_TYPE_ADD_SWITCH = 12;					//预备绑定开关
	public static final int REQUEST_TYPE_GET_TIME_TASK = 13;				//获取定时任务
	public static final int REQUEST_TYPE_DEL_TIME_TASK = 14;				//删除定时任务
	public static final int REQUEST_TYPE_ADD_TIME_TASK = 15;				//添加定时任务
	public static final int REQUEST_TYPE_MODIFY_TIME_TASK = 16;			//修改定时任务
	public static final int REQUEST_TYPE_GET_PROFILES = 17;					//获取模式列表
	public static final int REQUEST_TYPE_GET_PROFILES_DETAIL = 18;			//获取模式详情
	public static final int REQUEST_TYPE_CALL_PROFILES = 19;				//调用模式
	public static final int REQUEST_TYPE_ADD_PROFILES = 20;					//新增模式
	public static final int REQUEST_TYPE_DEL_PROFILES = 21;					//删除模式
	public static final int REQUEST_TYPE_GET_SENSOR = 22;					//获取传感器信息
	public static final int REQUEST_TYPE_MODIFY_ACCOUNT = 23;				//修改账号和密码
	public static final int REQUEST_TYPE_MODIFY_SWITCH = 24;				//修改开关名称和区域
	public static final int REQUEST_TYPE_EXIT = 25;							//退出
	public static final int REQUEST_TYPE_HEAT = 26;							//保持设置链接
	public static final int REQUEST_TYPE_EQUIPMENT_LOCK = 27;				//开关锁定
	public static final int REQUEST_TYPE_POWER_REPORT = 28;					//是否电量上报
	public static final int REQUEST_TYPE_DEFAULT_STATUS = 29;				//掉电状态
	public static final int REQUEST_TYPE_SELF_MOTION = 30;					//本地锁定
	public static final int REQUEST_TYPE_CHANGE_EQUIPMENT_LOCK = 31;		//远程锁定
	public static final int REQUEST_TYPE_REMOTE_CONTROL = 32;				//进入遥控选择
	public static final int REQUEST_TYPE_REMOTE_CURTAIN = 33;				//更改遥控窗帘变色
	public static final int REQUEST_TYPE_SAVE_REMOTE_CURTAIN = 34;			//保存双窗帘
	public static final int REQUEST_TYPE_GET_REMOTE_CURTAIN = 35;			//获取双窗帘
	public static final int REQUEST_TYPE_DELETE_REMOTE_CURTAIN = 36;		//删除双窗帘
	public static final int REQUEST_TYPE_ADD_REMOTE_CAMERA = 37;			//添加棋盘
	public static final int REQUEST_TYPE_UPDATE_REMOTE_CAMERA = 38;			//更新棋盘
	public static final int REQUEST_TYPE_DELETE_REMOTE_CAMERA = 39;			//删除棋盘
	public static final int REQUEST_TYPE_GET_REMOTE_CAMERA = 40;			//获取棋盘相对应按钮
	/**
	 * The plain family jumps from 40 to 90 here. 41 to 79 belong to the MINA family below, and the
	 * plain family picks up again at 80.
	 */
	public static final int REQUEST_TYPE_GET_DOWNLOAD_FIRMWARE = 90;		//获取文件下载
	public static final int REQUEST_TYPE_GET_UPGRADE_FIRMWARE = 91;			//获取固件升级
	public static final int REQUEST_TYPE_GET_FIRMWARE_VERSON = 92;			//获取当前固件信息
	public static final int REQUEST_TYPE_ADD_LINK = 93;						//招灯进入增加设备
	public static final int REQUEST_TYPE_ADD_LINK_DEVICE = 94;				//其他设备联动关联设备
	public static final int REQUEST_TYPE_UPDATE_LINK = 95;					//其他设备联动更新设备状态
	public static final int REQUEST_TYPE_SET_CURTAIN_PROGRESS = 96;			//设置窗帘进度
	public static final int REQUEST_TYPE_QUERY_CURTAIN_PROGRESS = 97;		//设置查询窗帘进度
	public static final int REQUEST_TYPE_QUERY_LINK_DEVICE = 98;			//查询联动开关
	/**
	 * These constants are declared out of numerical order: 87 to 89 follow 98, then 80 to 86
	 * follow. Scan the whole class, not the neighbouring lines, before choosing a value.
	 */
	public static final int REQUEST_TYPE_GET_MAINFRAME_TIME = 87;			//查询主机时间
	public static final int REQUEST_TYPE_UPDATE_MAINFRAME_TIME = 88;		//更新主机时间
	public static final int REQUEST_TYPE_GET_ARALM_LOG = 89;				//获取报警记录
	public static final int REQUEST_TYPE_QUERY_DOUBLE_CONTROL = 82;			//查询双绑
	public static final int REQUEST_TYPE_GET_MOTION = 82;					//获得报警信息
	public static final int REQUEST_TYPE_DISABLE = 83;						//中断连接
	public static final int REQUEST_TYPE_ALL_SYNCHRODATA = 84;				//通用开关轮询
	public static final int REQUEST_TYPE_GET_DOUBLE_SAVEBIND = 85;			//双绑定
	public static final int REQUEST_TYPE_GET_DOUBLE_SAVEUNBIND = 86;		//双解绑
	public static final int REQUEST_TYPE_GET_DOUBLE_CONTROL = 80;			//绑定双绑定开关
	public static final int REQUEST_TYPE_GET_DOUBLE_CANCLE = 81;			//单开停止绑定开关
	/**
	 * The 111 to 117 profile linkage and switch block is matched one for one by REQUEST_MINA_TYPE
	 * 118 to 124 with the same names. For example, GET_PROFILE_LINKAGE is 111 here and 118 in the
	 * MINA family.
	 */
	public static final int REQUEST_TYPE_GET_PROFILE_LINKAGE = 111;			//获取模式联动
	public static final int REQUEST_TYPE_GET_PROFILE_SWITCH = 112;			//获取模式开关
	public static final int REQUEST_TYPE_PROFILE_SET_LINKAGE_STATUS = 113;	//模式联动改变
	public static final int REQUEST_TYPE_PROFILE_SET_SWITCH_STATUS = 114;	//模式开关改变
	public static final int REQUEST_TYPE_PROFILE_DEL_LINKAGE = 115;			//模式联动删除
	public static final int REQUEST_TYPE_PROFILE_DEL_SWITCH = 116;			//模式开关删除
	public static final int REQUEST_TYPE_PROFILE_ADD_SWITCH = 117;			//模式开关添加
	/**
	 * Paired with REQUEST_MINA_TYPE_CHANGE_TIME_TASK_STATE at 126, one value apart, so the two
	 * families share no value for this operation.
	 */
	public static final int REQUEST_TYPE_CHANGE_TIME_TASK_STATE = 125;		//定时任务改变状态


	
	/**
	 * The MINA family starts at 41, right after the plain family's 40, and later interleaves with
	 * it from 100 upward. The only values below 137 that neither family uses are 68, 69, 99, 106
	 * and 129.
	 */
	public static final int REQUEST_MINA_TYPE_LAND = 41;							//登陆
	public static final int REQUEST_MINA_TYPE_CONNECT = 42;							//查詢登陆狀態
	public static final int REQUEST_MINA_TYPE_SYNCHRODATA = 43;						//轮询
	public static final int REQUEST_MINA_TYPE_SET_SWITCH_STATUE = 44;				//设置开关状态
	public static final int REQUEST_MINA_TYPE_GET_SWITCH_STATUE = 45;				//获得开关状态
	public static final int REQUEST_MINA_TYPE_SET_LEVEL = 46;						//设置调光
	public static final int REQUEST_MINA_TYPE_GET_LEVEL = 47;						//获得调光
	public static final int REQUEST_MINA_TYPE_SET_COLOR = 48;						//设置调色
	public static final int REQUEST_MINA_TYPE_GET_HUE = 49;							//获得调色
	public static final int REQUEST_MINA_TYPE_GET_SATURATION = 50;					//获得调色色差
	public static final int REQUEST_MINA_TYPE_DEL_DEVICE = 51;						//删除设备
	public static final int REQUEST_MINA_TYPE_ADD_SWITCH = 52;						//预备绑定开关
	public static final int REQUEST_MINA_TYPE_GET_TIME_TASK = 53;					//获取定时任务
	public static final int REQUEST_MINA_TYPE_DEL_TIME_TASK = 54;					//删除定时任务
	public static final int REQUEST_MINA_TYPE_ADD_TIME_TASK = 55;					//添加定时任务
	public static final int REQUEST_MINA_TYPE_MODIFY_TIME_TASK = 56;				//修改定时任务
	public static final int REQUEST_MINA_TYPE_GET_PROFILES = 57;					//获取模式列表
	public static final int REQUEST_MINA_TYPE_GET_PROFILES_DETAIL = 58;				//获取模式详情
	public static final int REQUEST_MINA_TYPE_ADD_PROFILES = 59;					//新增模式
	public static final int REQUEST_MINA_TYPE_DEL_PROFILES = 60;					//删除模式
	public static final int REQUEST_MINA_TYPE_GET_SENSOR = 61;						//获取传感器信息
	public static final int REQUEST_MINA_TYPE_EXTENT_POWER = 62;					//延长供电
	public static final int REQUEST_MINA_TYPE_POWER_REPORT = 63;					//是否电量上报
	public static final int REQUEST_MINA_TYPE_GET_DEFAULT_STATUS = 64;				//掉电状态
	public static final int REQUEST_MINA_TYPE_GET_EQUIPMENT_LOCK = 65;				//开关锁定
	public static final int REQUEST_MINA_TYPE_GET_SELF_MOTION = 66;					//本地锁定
	public static final int REQUEST_MINA_TYPE_GET_MESSAGE_FAIL = 67;				//消息失败
	/**
	 * The MINA numbering skips 68 and 69 here: 67 is followed by 70.
	 */
	public static final int REQUEST_MINA_TYPE_HEAT = 70;							//保持设置链接
	public static final int REQUEST_MINA_TYPE_LAND_USE = 71;						//使用登录
	public static final int REQUEST_MINA_TYPE_REMOTE_CONTROL = 72;					//进入遥控选择
	public static final int REQUEST_MINA_TYPE_REMOTE_GET_CURTAIN = 73;				//获取双窗帘
	public static final int REQUEST_MINA_TYPE_REMOTE_GET_CAMERA = 74;				//获取遥控棋盘的值
	public static final int REQUEST_MINA_TYPE_REMOTE_GET_CONTROL_SWITCH = 75;		//绑定双绑定开关
	public static final int REQUEST_MINA_TYPE_REMOTE_GET_CANCLE_SWITCH = 76;		//单开停止绑定开关
	public static final int REQUEST_MINA_TYPE_REMOTE_GET_QUERY_SWITCH = 77;			//查询未绑定开关
	public static final int REQUEST_MINA_TYPE_GET_AREA_INFO = 78;					//获取区域信息
	public static final int REQUEST_MINA_TYPE_GET_AREA_DEVICE_INFO = 79;			//获取区域开关信息
	/**
	 * Alarm log requests exist in both families: 89 in the plain family and 102 here.
	 */
	public static final int REQUEST_MINA_TYPE_GET_ALARM_LOG = 102;
	public static final int REQUEST_MINA_TYPE_GET_REMOTE_DISCONNECTION = 103;		//断开远程连接
	public static final int REQUEST_MINA_TYPE_GET_UPDATE_LINKAGE = 105;				//更新联动
	public static final int REQUEST_MINA_TYPE_GET_REMOTE_MIRRORING = 107;			//远程镜像
	public static final int REQUEST_MINA_TYPE_GET_UPDATE_MIRRORING = 108;			//更新镜像
	public static final int REQUEST_MINA_TYPE_GET_UPDATE_MIRRORING_PROGRESS = 109;	//镜像进度
	public static final int REQUEST_MINA_TYPE_GET_PROFILE_LINKAGE = 118;			//获取模式联动
	public static final int REQUEST_MINA_TYPE_GET_PROFILE_SWITCH = 119;				//获取模式开关
	public static final int REQUEST_MINA_TYPE_PROFILE_SET_LINKAGE_STATUS = 120;		//模式联动改变
	public static final int REQUEST_MINA_TYPE_PROFILE_SET_SWITCH_STATUS = 121;		//模式开关改变
	public static final int REQUEST_MINA_TYPE_PROFILE_DEL_LINKAGE = 122;			//模式联动删除
	public static final int REQUEST_MINA_TYPE_PROFILE_DEL_SWITCH = 123;				//模式开关删除
	public static final int REQUEST_MINA_TYPE_PROFILE_ADD_SWITCH = 124;				//模式开关添加
	public static final int REQUEST_MINA_TYPE_CHANGE_TIME_TASK_STATE = 126;			//定时任务改变状态
	/**
	 * The 100 to 110 MINA block is declared out of order across several lines, and 106 within it
	 * is unused.
	 */
	public static final int REQUEST_MINA_TYPE_GET_MAINFRAME_TIME = 100;				//主机同步时间
	public static final int REQUEST_MINA_TYPE_GET_SYNCHRONIZATION_TIME = 101;		//设置同步时间
	public static final int REQUEST_MINA_TYPE_ADD_LINK = 104;						//添加联动
	public static final int REQUEST_MINA_TYPE_ADD_LINK_DEVICE = 127;				//添加联动开关
	public static final int REQUEST_MINA_TYPE_GET_FIRMWARE_VERSON = 110;			//主机版本信息
	public static final int REQUEST_MINA_TYPE_QUERY_LINK_DEVICE = 128;				//查询关联设备
	public static final int REQUEST_MINA_TYPE_LAND_SYNCHRODATA_AUTO = 132;			//自动轮询
	public static final int REQUEST_MINA_TYPE_CONNECT_INTERRUPT = 136;				//心跳检测被中断
	/**
	 * Error code 130 sits in the MINA family and is flanked by two plain family values, 131 and
	 * 133, declared further down.
	 */
	public static final int REQUEST_MINA_TYPE_MAIN_ALL_ERROR = 130;


	//图色库相关操作指令
	public static final int REQUEST_TYPE_REMOTE_OPEN_IRSTUDY_STATUS = 134;			//打开红外转发
	/**
	 * The infrared operation has one value per family, 134 plain and 135 MINA. These are the
	 * highest plain value and the second highest MINA value declared.
	 */
	public static final int REQUEST_MINA_TYPE_REMOTE_OPEN_IRSTUDY_STATUS = 135;		//打开红外转发







	//网络不稳定
	public static final int REQUEST_TYPE_CHECK_SOCKET_STATE = 131;
	/**
	 * Both socket check types are in the plain family, at 131 and 133. 132, between them, is a
	 * MINA value.
	 */
	public static final int REQUEST_TYPE_CHECK_SOCKET_NETWORK = 133;
	
	/**
	 * Holds one of the constants above, from either family. No check limits it to declared values.
	 */
	private int mRequestType;
	/**
	 * The payload is stored only as a String. Byte array input and output pass through CommonUtil,
	 * so serialization writes this String, not raw bytes.
	 */
	private String mDataBuffer;

	public int getRequestType()
	{
		return mRequestType;
	}
	public void setRequestType(int requestType)
	{
		this.mRequestType = requestType;
	}
	
	public String getDataStringBuffer()
	{
		return mDataBuffer;
	}
	/**
	 * Builds the array through CommonUtil.stringToBytes on each call from the stored String.
	 * Nothing here caches the result.
	 */
	public byte[] getDataByteBuffer()
	{
		return CommonUtil.stringToBytes(mDataBuffer);
	}
	/**
	 * Overloaded with the byte[] version below. A bare setDataBuffer(null) does not compile
	 * because neither parameter type is more specific, so a null must be cast to String or byte[].
	 */
	public void setDataBuffer(String dataBuffer)
	{
		this.mDataBuffer = dataBuffer;	
	}
	/**
	 * Converts immediately and keeps only the resulting String, so the array passed in is not held
	 * by this object.
	 */
	public void setDataBuffer(byte[] bytes)
	{
		this.mDataBuffer = CommonUtil.bytesToString(bytes);	
	}
}
