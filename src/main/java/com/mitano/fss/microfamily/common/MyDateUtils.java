/*
 * Builds and reads dates with the default Calendar, so results follow the device's time zone and
 * built dates fall at midnight of the given day. Week numbers rest on firstWeekOffset, which
 * aligns day-of-year counting to Mondays.
 */
package com.mitano.fss.microfamily.common;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar helpers for the log and power statistics screens. Months are 1-12. Weeks start on
 * Monday; week 1 is the week that holds 1 January, and week indexes passed in are 0-based.
 */
public class MyDateUtils {

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	private static Calendar dayOf(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c;
	}

	public static int getNowYear(Date date) {
		return calendar(date).get(Calendar.YEAR);
	}

	public static int getMonthOfYear(Date date) {
		return calendar(date).get(Calendar.MONTH) + 1;
	}

	public static int getNowDay(Date date) {
		return calendar(date).get(Calendar.DAY_OF_MONTH);
	}

	public static int getMonthAllDay(int year, int month) {
		return dayOf(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static int getAllDayOfYear(int year) {
		return dayOf(year, 1, 1).getActualMaximum(Calendar.DAY_OF_YEAR);
	}

	/** Days from the Monday on or before 1 January to 1 January. */
	private static int firstWeekOffset(int year) {
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7; adding 5 mod 7 gives Monday 0 to Sunday 6,
		// so Thursday gives (5 + 5) % 7 = 3.
		return (dayOf(year, 1, 1).get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	public static int getWeekOfYear(Date date) {
		Calendar c = calendar(date);
		// With offset 3, 5 January is in week (4 + 3) / 7 + 1 = 2.
		return (c.get(Calendar.DAY_OF_YEAR) - 1 + firstWeekOffset(c.get(Calendar.YEAR))) / 7 + 1;
	}

	public static Date getFirstDayOfWeek(int year, int week) {
		// Days below 1 roll back into December through the lenient Calendar: with offset 3, week 0
		// gives day -2, which is 29 December.
		return dayOf(year, 1, 1 - firstWeekOffset(year) + week * 7).getTime();
	}

	public static Date getLastDayOfWeek(int year, int week) {
		// Six days after getFirstDayOfWeek, which is the Sunday.
		return dayOf(year, 1, 7 - firstWeekOffset(year) + week * 7).getTime();
	}

	public static Date getFirstDayOfMonth(int year, int month) {
		return dayOf(year, month, 1).getTime();
	}

	public static Date getLastDayOfMonth(int year, int month) {
		return dayOf(year, month, getMonthAllDay(year, month)).getTime();
	}

	public static Date getFirstDayOfYear(int year) {
		return dayOf(year, 1, 1).getTime();
	}

	public static Date getLastDayOfYear(int year) {
		return dayOf(year, 12, 31).getTime();
	}
}
