/*
 * Carries one remote between screens. RemoteListActivity fills type, address, endpoint, rows, cols
 * and name, then sends the head in one of two ways: as the "remote_head" Bundle extra for a
 * learned remote, or inside an ArrayList under "list" for a picked brand. Both ways need the
 * object to serialize, which is why it implements Serializable.
 */
package com.mitano.fss.microfamily.remote;

import java.io.Serializable;

/**
 * One remote control of the remote list; Strings stay null and ints 0 until set.
 */
public class RemoteHead implements Serializable {

	/**
	 * Fixed at 1 so a head written into an Intent extra reads back into this class. Changing the
	 * fields incompatibly without raising it would deserialize mismatched data.
	 */
	private static final long serialVersionUID = 1L;

	private int _id;
	private int mRecordID;
	private int type;
	private String name;
	private String address;
	private int endpoint;
	private int devicetype;
	/**
	 * These are the cols and rows that RemoteListActivity passes to encodeSaveRemoteCurtain, so
	 * the pair decides which remote the gateway saves.
	 */
	private int cols;
	private int rows;
	private int online;
	private int data2;
	private int data3;
	private int data4;
	private int data5;
	private int data6;

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getmRecordID() {
		return mRecordID;
	}

	public void setmRecordID(int mRecordID) {
		this.mRecordID = mRecordID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(int endpoint) {
		this.endpoint = endpoint;
	}

	public int getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(int devicetype) {
		this.devicetype = devicetype;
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

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setData2(int data2) {
		this.data2 = data2;
	}

	public void setData3(int data3) {
		this.data3 = data3;
	}

	public void setData4(int data4) {
		this.data4 = data4;
	}

	public void setData5(int data5) {
		this.data5 = data5;
	}

	public void setData6(int data6) {
		this.data6 = data6;
	}
}
