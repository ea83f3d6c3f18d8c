/*
 * Serializable holder for one gateway timer task. Each getter returns the field as stored and each
 * setter stores its argument, with no validation and no derived values. Every field is a primitive
 * or a String, so default Java serialization covers the whole object when it travels in an Intent
 * or Bundle.
 */
package com.mitano.fss.microfamily.switches;

import java.io.Serializable;

/**
 * One timer task of the gateway; Strings stay null and ints 0 until set (task id 0 = not saved yet).
 */
public class TimeTaskItem implements Serializable {

	/**
	 * Fixed at 1 so serialized tasks read back into this class; after incompatible field changes,
	 * raising it makes stale streams fail instead of loading with wrong values.
	 */
	private static final long serialVersionUID = 1L;

	private int taskId;
	private int taskType;
	private String sceneId;
	private int sceneLogoId;
	private String address;
	private int endPoint;
	private String name;
	private int deviceType;
	private int online;
	private int nowState;
	/**
	 * week and mWeekString are separate fields and nothing here derives one from the other, so a
	 * caller that changes one must also set the other to keep them in step.
	 */
	private int week;
	private String mWeekString;
	/**
	 * Kept as a String, so its format is whatever the caller writes; this class does no parsing.
	 */
	private String time;
	private int taskState;
	private int remoteType;
	/**
	 * cols and rows are plain ints with no range check; both read 0 until set.
	 */
	private int cols;
	private int rows;
	/**
	 * data1 to data8 pass through unchanged and read 0 until set, so an unset slot cannot be told
	 * from a stored zero.
	 */
	private int data1;
	private int data2;
	private int data3;
	private int data4;
	private int data5;
	private int data6;
	private int data7;
	private int data8;
	/**
	 * The only String data slot: it reads null until set, while the int slots read 0.
	 */
	private String data9;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public int getSceneLogoId() {
		return sceneLogoId;
	}

	public void setSceneLogoId(int sceneLogoId) {
		this.sceneLogoId = sceneLogoId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(int endPoint) {
		this.endPoint = endPoint;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getNowState() {
		return nowState;
	}

	public void setNowState(int nowState) {
		this.nowState = nowState;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getmWeekString() {
		return mWeekString;
	}

	public void setmWeekString(String mWeekString) {
		this.mWeekString = mWeekString;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTaskState() {
		return taskState;
	}

	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}

	public int getRemoteType() {
		return remoteType;
	}

	public void setRemoteType(int remoteType) {
		this.remoteType = remoteType;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getData1() {
		return data1;
	}

	public void setData1(int data1) {
		this.data1 = data1;
	}

	public int getData2() {
		return data2;
	}

	public void setData2(int data2) {
		this.data2 = data2;
	}

	public int getData3() {
		return data3;
	}

	public void setData3(int data3) {
		this.data3 = data3;
	}

	public int getData4() {
		return data4;
	}

	public void setData4(int data4) {
		this.data4 = data4;
	}

	public int getData5() {
		return data5;
	}

	public void setData5(int data5) {
		this.data5 = data5;
	}

	public int getData6() {
		return data6;
	}

	public void setData6(int data6) {
		this.data6 = data6;
	}

	public int getData7() {
		return data7;
	}

	public void setData7(int data7) {
		this.data7 = data7;
	}

	public int getData8() {
		return data8;
	}

	public void setData8(int data8) {
		this.data8 = data8;
	}

	public String getData9() {
		return data9;
	}

	public void setData9(String data9) {
		this.data9 = data9;
	}
}
