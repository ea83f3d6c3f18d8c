/*
 * Gathers app-wide constants: the outer gateway address given as IP, domain and port, the LAN
 * gateway address, the minimum gateway software version, a name for starting the download update
 * service, device type codes with a check that a code is one of them, bit flags for task kinds and
 * weekdays, and the names of scene modes. SHOW_UPDATE_GATEWAY_KERNEL_ITEM and the Heart fields are
 * mutable statics, so they act as global state shared by every caller in the process. Every class
 * here has a private constructor and is used only through its static members.
 */
package com.mitano.fss.microfamily.common;

public class CommonDefined {
	public static final String OUT_HOST_IP = "203.0.113.10";
	/**
	 * The outer host is given both as a numeric IP and as a domain name, and both share
	 * OUT_HOST_PORT.
	 */
	public static final String OUT_HOST_DOMAIN = "gateway.example";
	public static final int OUT_HOST_PORT = 9090;

	public static final String IN_HOST_IP = "192.168.7.1";
	public static final int IN_HOST_PORT = 8124;

	// 网关软件所需最小版本号
	public static final double IPK_VERSION_CODE_NEED = 2.02;

	/** 是否显示网关内核更新选项 */
	public static int SHOW_UPDATE_GATEWAY_KERNEL_ITEM = 0;

	/**
	 * 更新相关定义
	 * 
	 */
	public static final class Update {
		/**
		 * 后台启动下载更新服务
		 */
		public static final String UPDATE_SERVICE = "com.mitano.fss.microfamily.update.DownloadService.start";

		private Update() {
		}
	}

	/**
	 * Device type codes are neither contiguous nor single bits, so they must be compared as whole
	 * values; checkLegalType tells whether a code is one of them.
	 */
	public static final class SwitchType {
		/** 插座开关 */
		public static final int SWITCH_TYPE_SOCKET = 0x51;
		/** 用电开关 */
		public static final int SWITCH_TYPE_POWER = 0x2;
		/** 灯泡开关 */
		public static final int SWITCH_TYPE_LIGHT = 0x101;
		/** 调光器(0-15级) */
		public static final int SWITCH_TYPE_ADJUSTABLE = 0x1;
		/** led */
		public static final int SWITCH_TYPE_LED = 0x102;
		/** 自由开关 */
		public static final int SWITCH_TYPE_FREE = 0x103;
		/** 窗帘电机 */
		public static final int SWITCH_TYPE_CURTAIN = 0x203;
		/** 人体传感器 */
		public static final int SWITCH_TYPE_BODY = 0x107;
		/** 光线传感器 */
		public static final int SWITCH_TYPE_BEAM = 0x106;
		/** 温湿度检测器 */
		public static final int SWITCH_TYPE_HUMITURE = 0x302;
		/** 移动插座 */
		public static final int SWITCH_TYPE_MOVE_SOCKET = 0x9;
		/** 红外转发开关 */
		public static final int SWITCH_TYPE_INFRARED = 0x6;
		/** 双项同选(电动屏幕) */
		public static final int SWITCH_TYPE_SCREEN = 0x201;
		/** 摄像头 */
		public static final int SWITCH_TYPE_CAMERA = 0x401;
		/** 门磁 */
		public static final int SWITCH_TYPE_MAGNETS = 0x108;
		/** 燃气传感器 */
		public static final int SWITCH_TYPE_FUEL_GAS = 0x10a;
		/** 水浸检测器 */
		public static final int SWITCH_TYPE_WATER = 0x109;
		/** 电子锁 */
		public static final int SWITCH_TYPE_DOOR_LOCK = 0xa;

		/**
		 * 判断type是否合法 true合法 false 不合法
		 */
		public static boolean checkLegalType(int switchType) {
			// Returns true for each of the 18 codes above, e.g. 0x401 for the camera; any other
			// value, such as 0x3, falls to default and returns false. A new type constant must
			// also get a case here, or it will be rejected.
			switch (switchType) {
			case SWITCH_TYPE_POWER:
			case SWITCH_TYPE_LIGHT:
			case SWITCH_TYPE_LED:
			case SWITCH_TYPE_ADJUSTABLE:
			case SWITCH_TYPE_SOCKET:
			case SWITCH_TYPE_FREE:
			case SWITCH_TYPE_CURTAIN:
			case SWITCH_TYPE_BODY:
			case SWITCH_TYPE_BEAM:
			case SWITCH_TYPE_HUMITURE:
			case SWITCH_TYPE_MOVE_SOCKET:
			case SWITCH_TYPE_INFRARED:
			case SWITCH_TYPE_SCREEN:
			case SWITCH_TYPE_CAMERA:
			case SWITCH_TYPE_MAGNETS:
			case SWITCH_TYPE_FUEL_GAS:
			case SWITCH_TYPE_WATER:
			case SWITCH_TYPE_DOOR_LOCK:
				return true;
			default:
				break;
			}
			return false;
		}

		private SwitchType() {
		}
	}

	/**
	 * 任务类型常量
	 * 
	 */
	public static final class TaskType {
		/**
		 * Each task type takes its own bit, so they can be ORed together and tested apart; e.g.
		 * switch plus color gives 0x5.
		 */
		public static final int TASK_TYPE_SWITCH = 0x1;
		public static final int TASK_TYPE_LEVEL = 0x2;
		public static final int TASK_TYPE_COLOR = 0x4;

		/** 禁止构造函数 **/
		private TaskType() {
		}
	}

	/** 工作日模式常量集合 */
	public static final class WorkType {
		/** 星期一 */
		public static final int WORK_TYPE_MONDAY = 0x1;
		/** 星期二 */
		public static final int WORK_TYPE_TUESDAY = 0x2;
		/** 星期三 */
		public static final int WORK_TYPE_WEDNESDAY = 0x4;
		/** 星期四 */
		public static final int WORK_TYPE_THURSDAY = 0x8;
		/** 星期五 */
		public static final int WORK_TYPE_FRIDAY = 0x10;
		/** 星期六 */
		public static final int WORK_TYPE_SATURDAY = 0x20;
		/** 星期日 */
		public static final int WORK_TYPE_SUNDAY = 0x40;
		/** 全部 */
		public static final int WORK_TYPE_ALL = WORK_TYPE_MONDAY | WORK_TYPE_TUESDAY | WORK_TYPE_WEDNESDAY
				| WORK_TYPE_THURSDAY | WORK_TYPE_FRIDAY | WORK_TYPE_SATURDAY | WORK_TYPE_SUNDAY;

		/** 禁止构造函数 **/
		private WorkType() {
		}
	}

	/**
	 * Both fields are mutable and shared by the whole process; the login-beat flag starts false
	 * and beat starts at 1.
	 */
	public static final class Heart {
		public static boolean isSuccLoginBeat = false;
		public static int beat = 1;
		private Heart() {
		}
	}

	/** 情景模式常量集合 */
	public static final class ProfilesMode {

		/** 回家模式 */
		public static final String PROFILES_MODE_GO_HOME = "回家模式";
		/** 离家模式 */
		public static final String PROFILES_MODE_LEAVE_HOME = "离家模式";
		/** 睡觉模式 */
		public static final String PROFILES_MODE_SLEEP = "睡觉模式";
		/** 电影模式 */
		public static final String PROFILES_MODE_FILM = "电影模式";
		/** 音乐模式 */
		public static final String PROFILES_MODE_MUSIC = "音乐模式";
		/** 看书模式 */
		public static final String PROFILES_MODE_BOOK = "看书模式";
		/** 午休模式 */
		public static final String PROFILES_MODE_NOON = "午休模式";
		/** 游戏模式 */
		public static final String PROFILES_MODE_GAME = "游戏模式";
		/** 自定义模式 */
		public static final String PROFILES_MODE_CUSTOM = "自定义模式";
		// 休闲模式
		public static final String PROFILES_MODE_FREE = "休闲模式";

		/** 禁止构造函数 **/
		private ProfilesMode() {
		}
	}

	/** 禁止构造函数 **/
	private CommonDefined() {
	}

}
