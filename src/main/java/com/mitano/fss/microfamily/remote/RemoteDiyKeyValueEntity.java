/*
 * Holds one learned remote key as plain fields with getters and setters and no logic. The
 * transmitter fields (gatewaySn, address, endpoint), the remote fields (deviceType, remoteType,
 * cols, rows) and the key fields (keyId, keyName, keyValue, viewId) are all set separately, so
 * nothing keeps them consistent. Unlike RemoteHead and ProfilesSwitch, it does not implement
 * Serializable, so it cannot be passed as a Serializable Intent extra.
 */
package com.mitano.fss.microfamily.remote;

/**
 * One key of a learned (DIY) remote: where it is sent from and the learned code in hex.
 */
public class RemoteDiyKeyValueEntity {

	private String gatewaySn;
	private String address;
	private int endpoint;
	private int deviceType;
	private int remoteType;
	private int cols;
	private int rows;
	private int keyId;
	private String keyName;
	/**
	 * Stored as the String it is given; this class neither parses nor checks the hex.
	 */
	private String keyValue;
	private int viewId;

	public String getGatewaySn() {
		return gatewaySn;
	}

	public void setGatewaySn(String gatewaySn) {
		this.gatewaySn = gatewaySn;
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

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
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

	public int getKeyId() {
		return keyId;
	}

	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public int getViewId() {
		return viewId;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}
}
