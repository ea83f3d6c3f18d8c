/*
 * A plain holder for one alarm log entry with no logic; time is kept as a string, and the int
 * fields read 0 until set.
 */
package com.mitano.fss.microfamily.log;

/**
 * One entry of the alarm log.
 */
public class AlarmLog {

	private String address;
	private int endpoint;
	private String name;
	private String time;
	private int status;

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

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
