/*
 * Holds a day number and whether that day is confirmed; AlarmSelectDayAdapter reads both to label
 * and colour each cell.
 */
package com.mitano.fss.microfamily.log;

public class AlarmHead {

	private int day = 0;
	private boolean isConfirm = false;
	
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public boolean isConfirm() {
		return isConfirm;
	}
	public void setConfirm(boolean isConfirm) {
		this.isConfirm = isConfirm;
	}
}
