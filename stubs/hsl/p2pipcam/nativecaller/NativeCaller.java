/*
 * A stand-in for the camera device's native SDK (its parameter calls). The native library can't be
 * had here; these calls go to the in-memory cameras of the DeviceSDK stand-in, which answers through
 * callBack_getParam / callBack_setParam.
 */
package hsl.p2pipcam.nativecaller;

import com.mitano.fss.microfamily.camera.nativecaller.DeviceSDK;

public class NativeCaller
{
	public static void GetParam(long userid, int type)
	{
		DeviceSDK.getDeviceParam(userid, type);
	}

	public static void SetParam(long userid, int type, String param)
	{
		DeviceSDK.setDeviceParam(userid, type, param);
	}
}
