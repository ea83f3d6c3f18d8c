/*
 * Serializable value holder for one device endpoint, carrying identifiers, a display name, a
 * status, and selection and enable flags through plain accessors with no validation; unset fields
 * stay null, 0 or false.
 */
package com.mitano.fss.microfamily.setting;

import java.io.Serializable;

public class DoubleControlHead implements Serializable{
	/**
	 * Kept fixed so that serialized copies stay readable after compatible changes such as adding a
	 * field.
	 */
	private static final long serialVersionUID = 1L;
	
	private String mAddress; 
	private String name;
	private String iee;
	private int mEndPoint;
	private boolean mSelectFlag;
	private int status;
	private boolean enable;

	public String getIee() {
		return iee;
	}

	public void setIee(String iee) {
		this.iee = iee;
	}

	public String getmAddress() {
		return mAddress;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	
	public int getmEndPoint() {
		return mEndPoint;
	}

	public void setmEndPoint(int mEndPoint) {
		this.mEndPoint = mEndPoint;
	}

	/**
	 * The selection flag's accessors drop the m prefix that the address and endpoint accessors
	 * keep.
	 */
	public boolean getSelectFlag() {
		return mSelectFlag;
	}
	
	public void setSelectFlag(boolean mSelectFlag) {
		this.mSelectFlag = mSelectFlag;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
