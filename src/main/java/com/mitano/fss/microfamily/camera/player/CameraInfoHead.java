package com.mitano.fss.microfamily.camera.player;

/**
 * One camera found by the LAN search: its ID and name.
 */
public class CameraInfoHead {

	private String deviceID;
	private String name;
	
	public String getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
