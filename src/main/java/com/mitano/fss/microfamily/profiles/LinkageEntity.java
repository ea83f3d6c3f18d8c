/*
 * Holds one linkage as plain fields with accessors and no logic: nothing checks ranges or ties
 * fields together. Being Serializable, it can travel whole in an Intent extra or Bundle, which
 * succeeds only if the ProfilesSwitch items in dataList are serializable too.
 */
package com.mitano.fss.microfamily.profiles;

import java.io.Serializable;
import java.util.List;

/**
 * One linkage: a sensor condition that calls a scene; Strings and the device list stay null until set.
 */
public class LinkageEntity implements Serializable {

	/**
	 * Written with each serialized instance; a stored or passed form reads back only while this
	 * value matches the class.
	 */
	private static final long serialVersionUID = 1L;

	private String linkId;
	private String sceneId;
	private String sensorAddress;
	/**
	 * Int fields read 0 until set, so an unset value cannot be told apart from an explicit 0.
	 */
	private int sensorEndPoint;
	private String sensorName;
	private int sensorType;
	private int online;
	private int state;
	private String attrId;
	private int factor;
	private int value;
	/**
	 * Times are plain strings; no format is checked here.
	 */
	private String startTime;
	private String endTime;
	private int repeat;
	private int status;
	private int dstNum;
	/**
	 * Held by reference: the setter and getter share the caller's list, so edits through either
	 * show in both.
	 */
	private List<ProfilesSwitch> dataList;

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getSensorAddress() {
		return sensorAddress;
	}

	public void setSensorAddress(String sensorAddress) {
		this.sensorAddress = sensorAddress;
	}

	public int getSensorEndPoint() {
		return sensorEndPoint;
	}

	public void setSensorEndPoint(int sensorEndPoint) {
		this.sensorEndPoint = sensorEndPoint;
	}

	public String getSensorName() {
		return sensorName;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public int getFactor() {
		return factor;
	}

	public void setFactor(int factor) {
		this.factor = factor;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDstNum() {
		return dstNum;
	}

	public void setDstNum(int dstNum) {
		this.dstNum = dstNum;
	}

	public List<ProfilesSwitch> getDataList() {
		return dataList;
	}

	public void setDataList(List<ProfilesSwitch> dataList) {
		this.dataList = dataList;
	}
}
