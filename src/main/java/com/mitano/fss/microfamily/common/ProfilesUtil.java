/*
 * Maps a numeric device type code, an online flag and an on/off state to a drawable resource id,
 * so list and detail screens can pick a device icon with one static call. No state is kept, and
 * each call is a single lookup through one switch.
 */
package com.mitano.fss.microfamily.common;

import com.mitano.fss.microfamily.R;

public class ProfilesUtil {

	/**
	 * Most cases follow one three-way rule: isOnline <= 0 picks the disable icon whatever the
	 * state; otherwise state > 0 picks the on icon and anything else picks the off icon. Both
	 * tests use > 0, so negative values count as offline or off. For example, type 0x0108 with
	 * isOnline 1 and state 0 returns security_magets_off, and the same type with isOnline 0
	 * returns security_magets_disable.
	 */
	public static int getTypeImage(int type, int isOnline, int state) {
		// This is the fallback for any type code no case matches. For example, type 0x0003 falls
		// through the switch and returns switch_adjustable_on whatever the flags are.
		int image = R.drawable.switch_adjustable_on;
		switch (type) {
		case 0x0102: // 普通开关
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.switch_led_on;
				} else {
					image = R.drawable.switch_led_off;
				}
			} else {
				image = R.drawable.switch_led_disable;
			}
			break;
		// Codes 0x0001 and 0x0101 choose from the same three adjustable icons, so both types
		// render identically.
		case 0x0001: // 可调开关
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.switch_adjustable_on;
				} else {
					image = R.drawable.switch_adjustable_off;
				}
			} else {
				image = R.drawable.switch_adjustable_disable;
			}
			break;
		// In this case and the screen case below, both online branches assign the same on icon. As
		// a result state has no visible effect here, and only the offline flag changes the
		// picture.
		case 0x0203: // 窗帘开关
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.switch_curtain_on;
				} else {
					image = R.drawable.switch_curtain_on;
				}
			} else {
				image = R.drawable.switch_curtain_disable;
			}
			break;
		case 0x0201: // 投影幕开关
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.switch_screen_on;
				} else {
					image = R.drawable.switch_screen_on;
				}
			} else {
				image = R.drawable.switch_screen_disable;
			}
			break;
		// This code ignores both flags and always yields the door lock on icon. By contrast, code
		// 0x000A further down applies the full online and state rule to the same set of lock
		// icons.
		case 0x0106:
			image = R.drawable.switch_door_lock_on;
			break;
		// 玩具插座
		case 0x0009: {
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.switch_free_on;
				} else {
					image = R.drawable.switch_free_off;
				}
			} else {
				image = R.drawable.switch_free_disable;
			}
			break;
		}
		// 智能锁
		case 0x000A: {
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.switch_door_lock_on;
				} else {
					image = R.drawable.switch_door_lock_off;
				}
			} else {
				image = R.drawable.switch_door_lock_disable;
			}
			break;
		}
		// 普通开关
		case 0x0101: {
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.switch_adjustable_on;
				} else {
					image = R.drawable.switch_adjustable_off;
				}
			} else {
				image = R.drawable.switch_adjustable_disable;
			}
			break;
		}
		// 控制插座
		case 0x0051: {
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.switch_socket_on;
				} else {
					image = R.drawable.switch_socket_off;
				}
			} else {
				image = R.drawable.switch_socket_disable;
			}
			break;
		}
		// 入侵警报
		case 0x0107: {
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.security_human_on;
				} else {
					image = R.drawable.security_human_off;
				}
			} else {
				image = R.drawable.security_human_disable;
			}
			break;
		}
		// 门磁窗磁警报
		case 0x0108: {
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.security_magets_on;
				} else {
					image = R.drawable.security_magets_off;
				}
			} else {
				image = R.drawable.security_magets_disable;
			}
			break;
		}
		// 水浸警报器
		case 0x0109: {
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.security_water_on;
				} else {
					image = R.drawable.security_water_off;
				}
			} else {
				image = R.drawable.security_water_disable;
			}
			break;
		}
		// 燃气警报
		case 0x010A: {
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.security_fuel_gas_on;
				} else {
					image = R.drawable.security_fuel_gas_off;
				}
			} else {
				image = R.drawable.security_fuel_gas_disable;
			}
			break;
		}
		// 温湿度警报
		case 0x0302: {
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.secutiry_humidity_on;
				} else {
					image = R.drawable.secutiry_humidity_off;
				}
			} else {
				image = R.drawable.secutiry_humidity_disable;
			}
			break;
		}

		// 电视机
		case 0x2000: {
			image = R.drawable.remote_control_tv;
			break;
		}
		// 机顶盒
		case 0x4000: {
			image = R.drawable.remote_control_stb;
			break;
		}
		// DVD
		case 0x6000: {
			image = R.drawable.remote_control_dvd;
			break;
		}
		// 投影仪
		case 0xa000: {
			image = R.drawable.remote_control_pjt;
			break;
		}
		// 风扇
		case 0x8000: {
			image = R.drawable.remote_control_fans;
			break;
		}
		// 空调
		case 0xc000: {
			image = R.drawable.remote_control_air;
			break;
		}
		// 摄影机
		case 0x0401: {
			image = R.drawable.remote_camera_image;
			break;
		}
		// 遥控器
		case 0x0006: {
			// Code 0x0006 uses the usual three-way rule, picking among the remote_control on, of
			// and disable icons.
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.remote_control_on;
				} else {
					image = R.drawable.remote_control_of;
				}
			} else {
				image = R.drawable.remote_control_disable;
			}

			break;
		}
		// 插座
		case 0x0002: {
			if (isOnline > 0) {
				if (state > 0) {
					image = R.drawable.switch_power_on;
				} else {
					image = R.drawable.switch_power_off;
				}
			} else {
				image = R.drawable.switch_power_disable;
			}
			break;
		}
		}

		return image;
	}
}
