/*
 * A plain holder filled through setters; WifiAdapter reads ssid and security to label each row.
 */
package com.mitano.fss.microfamily.camera.player;

/**
 * One Wi-Fi network from the camera's scan (param 8212). security uses the authtype codes 0..5.
 */
public class WifiHead {

	private int channel;
	private String dbm0;
	private String dbm1;
	private String mac;
	private int mode;
	/**
	 * 0 means no password and 1..5 index WifiAdapter's security names, so 4 shows WPA2/AES; any
	 * other value shows a blank label.
	 */
	private int security;
	private String ssid;
	
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public void setDbm0(String dbm0) {
		this.dbm0 = dbm0;
	}
	public void setDbm1(String dbm1) {
		this.dbm1 = dbm1;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getSecurity() {
		return security;
	}
	public void setSecurity(int security) {
		this.security = security;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
