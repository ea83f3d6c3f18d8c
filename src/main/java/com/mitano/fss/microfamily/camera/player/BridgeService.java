/*
 * The camera SDK calls into this service once onCreate registers it. Each callback is forwarded to
 * the listener in the matching static slot: status to the device-status slot, parameter replies
 * and search reports to the settings slot, and frames to the play slot. A screen sets a slot to
 * claim those callbacks and sets null to release it; a callback that arrives at an empty slot is
 * dropped. onDestroy clears the SDK registration before the service stops.
 */
package com.mitano.fss.microfamily.camera.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mitano.fss.microfamily.camera.nativecaller.DeviceSDK;

/**
 * Hosts the camera SDK's callbacks while it runs and hands each one to the listener that the
 * current screen registered. Each kind of listener has one static slot, so the screen that
 * registered last receives them.
 */
public class BridgeService extends Service implements DeviceSDK.Callback
{
	/**
	 * Receives the frames of an open stream.
	 */
	public interface PlayListener
	{
		public abstract void callBack_videoData(long UserID, byte[] data, int width, int height);
	}
	
	/**
	 * Static, so the slots can be set before the service starts and survive the service being
	 * recreated.
	 */
	private static DeviceStatusListener deviceStatusListener = null;
	private static SettingsListener settingsListener = null;
	private static PlayListener playListener = null;
	
	public static void setDeviceStatusListener(DeviceStatusListener listener)
	{
		deviceStatusListener = listener;
	}
	
	public static void setSettingsListener(SettingsListener listener)
	{
		settingsListener = listener;
	}
	
	public static void setPlayListener(PlayListener listener)
	{
		playListener = listener;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		DeviceSDK.setCallback(this);
	}
	
	@Override
	public void onDestroy()
	{
		DeviceSDK.setCallback(null);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void callBack_status(long UserID, int status)
	{
		if (deviceStatusListener != null)
		{
			deviceStatusListener.receiveDeviceStatus(UserID, status);
		}
	}

	@Override
	public void callBack_getParam(long UserID, long nType, String param)
	{
		if (settingsListener != null)
		{
			settingsListener.callBack_getParam(UserID, nType, param);
		}
	}

	@Override
	public void callBack_setParam(long UserID, long nType, int nResult)
	{
		if (settingsListener != null)
		{
			settingsListener.callBack_setParam(UserID, nType, nResult);
		}
	}

	@Override
	public void CallBack_SearchDevice(String Deviceinfo)
	{
		if (settingsListener != null)
		{
			settingsListener.CallBack_SearchDevice(Deviceinfo);
		}
	}

	@Override
	public void callBack_videoData(long UserID, byte[] data, int width, int height)
	{
		// Read once into a local so a screen that clears the slot between the check and the call
		// cannot cause a NullPointerException.
		PlayListener listener = playListener;
		if (listener != null)
		{
			listener.callBack_videoData(UserID, data, width, height);
		}
	}
}
