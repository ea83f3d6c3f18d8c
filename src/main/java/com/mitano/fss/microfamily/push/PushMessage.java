package com.mitano.fss.microfamily.push;

/**
 * An alarm message as shown in the alarm log: title, text and the sensor type it came from.
 */
public class PushMessage {

	private String title;
	private String content;
	private int sensorType;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}
}
