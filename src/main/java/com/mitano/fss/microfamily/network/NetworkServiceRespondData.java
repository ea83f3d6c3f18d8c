/*
 * Defines the object that carries one response back from the network layer: an int response type
 * and a payload kept as a String, with the same Serializable layout and accessors as the request
 * class. The RESPOND_TYPE_* numbering is separate from the request numbering. The same number
 * means different things in the two classes; for example, 2 is a connect state query here but
 * polling in the request class. The byte array overloads convert through CommonUtil.
 */
package com.mitano.fss.microfamily.network;

import com.mitano.fss.microfamily.common.CommonUtil;

import java.io.Serializable;

public class NetworkServiceRespondData implements Serializable
{
	/**
	 * Same number as in the request class. Each class keeps its own serialization ID, so the match
	 * has no effect, but the fields below should not change shape without considering serialized
	 * copies.
	 */
	static final long serialVersionUID = -7060210544600464481L;

	/**
	 * A new response reports this value until setRespondType is called, because the int field
	 * starts at 0.
	 */
	public static final int RESPOND_TYPE_NONE = 0;						//无
	public static final int RESPOND_TYPE_LAND = 1;						//登陆
	public static final int RESPOND_TYPE_CONNECT = 2;					//查詢登陸狀態
	public static final int RESPOND_TYPE_SYNCHRODATA = 3;				//轮询
	public static final int RESPOND_TYPE_SET_SWITCH_STATUS = 4;			//设置开关状态
	public static final int RESPOND_TYPE_GET_SWITCH_STATUS = 5;			//获得开关状态
	public static final int RESPOND_TYPE_SET_LEVEL = 6;					//设置调光
	public static final int RESPOND_TYPE_GET_LEVEL = 7;					//获得调光
	public static final int RESPOND_TYPE_SET_COLOR = 8;					//设置调色
	public static final int RESPOND_TYPE_GET_HUE = 9;					//获得调色
	public static final int RESPOND_TYPE_GET_SATURATION = 10;			//获得调色色差
	public static final int RESPOND_TYPE_DEL_DEVICE = 11;				//删除设备
	public static final int RESPOND_TYPE_RENAME_DEVICE = 12;			//修改设备名
	public static final int RESPOND_TYPE_GET_TIME_TASK = 13;			//获取定时任务
	public static final int RESPOND_TYPE_DEL_TIME_TASK = 14;			//删除定时任务
	public static final int RESPOND_TYPE_ADD_TIME_TASK = 15;			//添加定时任务
	public static final int RESPOND_TYPE_MODIFY_TIME_TASK = 16;			//修改定时任务
	public static final int RESPOND_TYPE_GET_PROFILES = 17;				//获取模式列表
	public static final int RESPOND_TYPE_GET_PROFILES_DETAIL = 18;		//获取模式详情
	public static final int RESPOND_TYPE_CALL_PROFILES = 19;			//调用模式
	public static final int RESPOND_TYPE_ADD_PROFILES = 20;				//新增模式
	public static final int RESPOND_TYPE_DEL_PROFILES = 21;				//删除模式
	public static final int RESPOND_TYPE_GET_SENSOR = 22;				//获取传感器信息
	public static final int RESPOND_TYPE_ALARM_LOG = 23;				//报警日志
	public static final int RESPOND_TYPE_EQUIPMENT_LOCK = 24;			//锁定开关
	public static final int RESPOND_TYPE_POWER_REPORT = 25;				//电量上报
	public static final int RESPOND_TYPE_EXTENT_POWER = 26;				//延长供电
	public static final int RESPOND_TYPE_MODIFY_SWITCH = 27;			//修改开关名称
	public static final int RESPOND_TYPE_GET_DEFAULT = 28;				//掉电状态		
	/**
	 * 29 flags an empty result. 56, 60 and 65 mark more specific empty or error results for
	 * profiles, timed tasks and linkage.
	 */
	public static final int RESPOND_TYPE_GET_NULL = 29;					//返回空值判断
	public static final int RESPOND_TYPE_GET_REMOTE_CURTAIN = 30;		//获取遥控双窗帘信息
	public static final int RESPOND_TYPE_GET_REMOTE_CAMERA = 31;		//获取遥控棋盘信息
	public static final int RESPOND_TYPE_GET_BOUND_DOUBLE_CONTROL = 32;	//绑定双绑定开关
	public static final int RESPOND_TYPE_GET_MOTION_POWER = 33;			//绑定双绑定开关，多加个联动状态
	public static final int RESPOND_TYPE_GET_BOUND_DOUBLE_CANCLE = 34;	//单开停止绑定双绑定开关
	public static final int RESPOND_TYPE_GET_BOUND_DOUBLE_QUERY = 35;	//查询未绑定双绑定开关
	public static final int RESPOND_TYPE_GET_BOUND_DOUBLE_NORMAL = 36;	//绑定普通开关
	public static final int RESPOND_TYPE_NEW_SELECT = 37;				//通用开关发送探测包
	public static final int RESPOND_TYPE_GET_MAINFRAME_TIME = 38;		//查询主机同步
	public static final int RESPOND_TYPE_GET_SYNCHRONIZATION_TIME = 39;	//返回同步状态
	public static final int RESPOND_TYPE_NETWORK_BREAK = 40;			//网段中断
	public static final int RESPOND_TYPE_REMOTEDISCONNECTION = 41;		//中断远程镜像
	public static final int RESPOND_TYPE_GET_ALARM_LOG = 42;			//获取报警记录
	public static final int RESPOND_TYPE_GET_ADD_LINKAGE = 43;			//联动添加成功
	public static final int RESPOND_TYPE_GET_FIRMWARE_VERSON = 44;		//主机固件版本
	public static final int RESPOND_TYPE_GET_DOWNLOAD_FIRMWARE = 45;	//开始下载固件
	public static final int RESPOND_TYPE_GET_UPDATE_FIRMWARE = 46;		//开始更新固件
	public static final int RESPOND_TYPE_GET_FIRMWARE_PROGRESS = 47;	//更新固件进度
	public static final int RESPOND_TYPE_GET_PROFILE_LINKAGE = 48;		//获取模式联动
	public static final int RESPOND_TYPE_GET_PROFILE_SWITCH = 49;		//获取模式开关
	public static final int RESPOND_TYPE_PROFILE_SET_LINKAGE_STATUS = 50;//模式联动改变
	public static final int RESPOND_TYPE_PROFILE_SET_SWITCH_STATUS = 51;//模式开关改变
	public static final int RESPOND_TYPE_PROFILE_DEL_LINKAGE = 52;		//模式联动删除
	public static final int RESPOND_TYPE_PROFILE_DEL_SWITCH = 53;		//模式开关删除
	public static final int RESPOND_TYPE_PROFILE_ADD_SWITCH = 54;		//模式开关添加
	public static final int RESPOND_TYPE_GET_ADD_LINK = 55;				//添加联动
	public static final int RESPOND_TYPE_GET_PROFILES_MESSAGENULL = 56;	//宏发送错误包	
	public static final int RESPOND_TYPE_GET_UPDATE_LINK = 57;			//更新联动开关
	public static final int RESPOND_TYPE_GET_CURTAIN_PROGRESS = 58;		//设置窗帘进度
	public static final int RESPOND_TYPE_GET_AUTOMATIC_POWER_OUTAGES = 59;		//自动断电
	public static final int RESPOND_TYPE_GET_TIME_TASK_NULL = 60;		//定时任务为空
	public static final int RESPOND_TYPE_TIME_TASK_CHANGE_STATE = 61;	//定时任务只改变状态
	public static final int RESPOND_TYPE_GET_ADD_LINK_DEVICE = 62;		//增加联动设备
	public static final int RESPOND_TYPE_GET_QUERY_LINK_DEVICE = 63;	//查询联动设备
	/**
	 * 64 marks a response whose matching send position was empty, as distinct from the generic
	 * empty result at 29.
	 */
	public static final int RESPOND_TYPE_RETURN_ERROR = 64;				//发送包所对应的发送发送位置为空
	public static final int RESPOND_TYPE_GET_LINK_MESSAGENULL = 65;			//联动返回空
	public static final int RESPOND_TYPE_CHECK_SOCKET_STATUS = 66;			//检查网络状态是否正常
	public static final int RESPOND_TYPE_LAND_SYNCHRODATA_AUTO = 67;		//自动轮询


	/**
	 * 69 is declared before 68. The declared values cover 0 to 70 without gaps, so the next unused
	 * value is 71.
	 */
	public static final int RESPOND_TYPE_GET_IRSTUDY_CODE = 69;		//获取图色库的码值
	public static final int RESPOND_TYPE_CHECK_SOCKET_NETWORK = 68;			//网络交替
	public static final int RESPOND_TYPE_CONNECT_INTERRUPT = 70;			//连接被中断
	
	/**
	 * Holds one of the RESPOND_TYPE constants. No check limits it to declared values.
	 */
	private int mRespondType;
	private String mDataBuffer;
	
	public int getRespondType()
	{
		return mRespondType;
	}
	/**
	 * Despite the parameter name requestType, the value set here is a response type from this
	 * class's constants.
	 */
	public void setRespondType(int requestType)
	{
		this.mRespondType = requestType;
	}
	
	public String getDataStringBuffer()
	{
		return mDataBuffer;
	}
	/**
	 * Converts the stored String through CommonUtil.stringToBytes on each call.
	 */
	public byte[] getDataByteBuffer()
	{
		return CommonUtil.stringToBytes(mDataBuffer);
	}
	public void setDataBuffer(String dataBuffer)
	{
		this.mDataBuffer = dataBuffer;	
	}
	/**
	 * Like the request class, a bare null cannot be passed to setDataBuffer without a cast,
	 * because of this overload.
	 */
	public void setDataBuffer(byte[] bytes)
	{
		this.mDataBuffer = CommonUtil.bytesToString(bytes);	
	}
}
