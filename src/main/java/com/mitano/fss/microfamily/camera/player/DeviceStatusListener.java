/*
 * Callback contract that delivers device status codes keyed by device handle.
 */
package com.mitano.fss.microfamily.camera.player;

public interface DeviceStatusListener {
	
	public abstract void receiveDeviceStatus(long userid,int status);
	
}
