package com.mitano.fss.microfamily.camera.player;

/**
 * Receives the camera SDK's parameter replies and LAN search reports, handed on by BridgeService.
 */
public interface SettingsListener {
	
	public abstract void callBack_getParam(long UserID, long nType, String param);
	
	public abstract void callBack_setParam(long UserID, long nType, int nResult);
	
	public abstract void recordFileList(long UserID, int filecount, String fname, String strDate, int size);
	
	public abstract void CallBack_SearchDevice(String Deviceinfo);
	
}
