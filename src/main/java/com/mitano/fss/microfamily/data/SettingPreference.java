/*
 * Persists the app's settings as typed values in one private Android SharedPreferences file. Each
 * setting has a string key constant, a getter that returns a fixed default when nothing is stored,
 * and usually a setter that writes one value per call. Callers usually go through getInstance,
 * which creates one object on first use and then returns that same object, so the app shares one
 * SharedPreferences handle. Every setter opens its own editor and commits at once, so settings
 * need no call order among themselves. Two byte getters return constants and never read storage.
 */
package com.mitano.fss.microfamily.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SettingPreference {
	/**
	 * Name of the single XML file every value below lives in; changing this string starts from an
	 * empty store and leaves the old values unread.
	 */
	public static final String PREFERENCE_NAME = "setting_preference";

	private SharedPreferences mSharedSetting;

	/**
	 * Static, so it lives as long as the process and keeps the SharedPreferences obtained through
	 * whichever Context reached getInstance first.
	 */
	private static SettingPreference mInstance;


	/**
	 * These key strings are what gets written to disk, so editing a constant's value (including
	 * the spelled 'verson' keys below) orphans the stored entry and its getter falls back to the
	 * default.
	 */
	public static final String PREFERENCE_KEY_USER_NAME = "preferences_user_name";
	public static final String PREFERENCE_KEY_USER_PASSWORD = "preferences_user_password"; 	                         
	public static final String PREFERENCE_KEY_SERIAL_NUMBER = "preferences_serial_number"; 
	public static final String PREFERENCE_KEY_IN_IP = "preferences_in_ip";
	public static final String PREFERENCE_KEY_IN_PORT = "preferences_in_port";
	public static final String PREFERENCE_KEY_OUT_IP = "preferences_out_ip";
	public static final String PREFERENCE_KEY_OUT_PORT = "preferences_out_port";
	public static final String PREFERENCE_KEY_BATTERY_FLAG = "preferences_battery_flag";	
	public static final String PREFERENCE_KEY_DISPLAY_GUIDE = "preferences_display_guide";
	
	
	
	public static final String PREFERENCE_KEY_DYNAMIC_IP = "preferences_dynamic_ip";
	public static final String PREFERENCE_KEY_DYNAMIC_PORT = "preferences_dynamic_port";
	
	public static final String PREFERENCE_KEY_SELECT_CONFIRM_FLAG = "preferences_confirm";
	
	public static final String PREFERENCE_KEY_SELF_LANDING_FLAG = "preferences_self";
	
	/**
	 * Only a prefix: the full key is built per address and endpoint by getPreferenceExtentPower
	 * and setPreferenceExtentPower.
	 */
	public static final String PREFERENCE_KEY_EXTENT_POWER = "preferences_extent_power";
	
	public static final String PREFERENCE_KEY_PROFILE_UPDATE = "preferences_profile_update";
	
	public static final String PREFERENCE_KEY_SETTING_PRICE = "preferences_setting_price";
	
	public static final String PREFERENCE_KEY_SETTING_CONNECT = "preferences_setting_connect";
	
	public static final String PREFERENCE_KEY_SETTING_TYPE = "preferences_setting_type";
	
	public static final String PREFERENCE_KEY_SETTING_SEND_BUFFER = "preferences_setting_send_buffer"; 		  
	
	
	public static final String PREFERENCE_KEY_CONTROL_UPDATE = "preferences_control_update";
	
	public static final String PREFERENCE_KEY_EXTENT_UPDATE = "preferences_extent_update";
	
	public static final String PREFERENCE_KEY_APK_NAME = "preferences_apk_name";
	
	public static final String PREFERENCE_KEY_APK_PATH = "preferences_apk_path";
	
	public static final String PREFERENCE_KEY_SETTING_NETWORK = "preferences_setting_network";
	
	public static final String PREFERENCE_KEY_FIRMWARE_NAME = "preferences_firmware_name";
	
	public static final String PREFERENCE_KEY_FIRMWARE_VERSON = "preferences_firmware_verson";
	
	public static final String PREFERENCE_KEY_CHECK_SUM = "preferences_check_sum";
	
	public static final String PREFERENCE_KEY_CURRENT_FIRMWARE_VERSON = "preferences_current_firmware_verson";
	
	public static final String PREFERENCE_FIRMWARE_FEATURE = "preferences_firmware_feature";
	
	public static final String PREFERENCE_KEY_SETTING_IS_DOWNLOAD = "preferences_firmware_file_is_dowload";//软件是否下载
	
	public static final String PREFERENCE_KEY_CAMERA_PWD = "preferences_camera_pwd";

	public static final String PREFERENCE_KEY_START_LINK_TIME = "preferences_link_start_time";
	
	public static final String PREFERENCE_KEY_END_LINK_TIME = "preferences_link_end_time";

	public static final String PREFERENCE_KEY_WelCOME_TAG = "preferences_welcome_show_tag";
	
	public static final String PREFERENCE_KEY_VERSION_CODE = "preferences_version_code";
	
	public static final String PREFERENCE_KEY_IPK_VERSION_CODE = "preferences_ipk_version_code";
	
	public static final String PREFERENCE_KEY_SPEAKER = "preferences_ipk_speaker";
	
	public static final String PREFERENCE_KEY_SPEAK_STATUS = "preferences_ipk_speak_status";
	
	public static final String PREFERENCE_KEY_PUSH_STATUS = "preferences_ipk_push_status";
	
	
	
    /**
     * Public, so code can build its own object; it opens the same named file, and Android returns
     * the same SharedPreferences instance for a given name within a process, so its values agree
     * with the shared object's.
     */
    public SettingPreference(Context context) {
    	mSharedSetting = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }
    
	/**
	 * Lazily creates the object on the first call only; every later call ignores its context
	 * argument and returns the existing object.
	 */
	public static SettingPreference getInstance(Context context) {
    	if(mInstance == null) {
    		mInstance = new SettingPreference(context);
    	}
    	return mInstance;
    }
	
	/**
	 * Like every getter here, returns the in-memory stored value and falls back to the literal
	 * default only when the key was never written or has been removed.
	 */
	public String getPreferenceUserName() {
	    	return mSharedSetting.getString(PREFERENCE_KEY_USER_NAME, "admin");
	}
	
	/**
	 * Setters build a new Editor, put one value and call commit, which writes to disk
	 * synchronously before returning. Passing null to putString removes the key, so the next get
	 * returns the default again.
	 */
	public void setPreferenceUserName(String name) {
    	Editor editor = mSharedSetting.edit();
    	editor.putString(PREFERENCE_KEY_USER_NAME, name);
    	editor.commit();
	}
	
	public String getPreferenceUserPassword() {
    	return mSharedSetting.getString(PREFERENCE_KEY_USER_PASSWORD, "admin");
	}

	public void setPreferenceUserPassword(String password) {
	   	Editor editor = mSharedSetting.edit();
	   	editor.putString(PREFERENCE_KEY_USER_PASSWORD, password);
		   	editor.commit();
	}
	
	public String getPreferenceSerialNumber() {
    	return mSharedSetting.getString(PREFERENCE_KEY_SERIAL_NUMBER, "");
	}

	public void setPreferenceSerialNumber(String number) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_SERIAL_NUMBER, number);
		editor.commit();
	}
    
	public String getPreferenceInIP() {
    	return mSharedSetting.getString(PREFERENCE_KEY_IN_IP, "192.168.7.1");
	}

	public void setPreferenceInIP(String ip) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_IN_IP, ip);
		editor.commit();
	}
	
	/**
	 * getInt throws ClassCastException if this key was ever stored with another type, so the port
	 * must be saved as an int, as setPreferenceInPort does.
	 */
	public int getPreferenceInPort() {
    	return mSharedSetting.getInt(PREFERENCE_KEY_IN_PORT, 8124);
	}

	public void setPreferenceInPort(int port) {
	    Editor editor = mSharedSetting.edit();
			editor.putInt(PREFERENCE_KEY_IN_PORT, port);
		editor.commit();
	}
	
	public String getPreferenceOutIP() {
	    return mSharedSetting.getString(PREFERENCE_KEY_OUT_IP, "server.homecloud.example");
	}

	public void setPreferenceOutIP(String ip) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_OUT_IP, ip);
		editor.commit();
	}

    public int getPreferenceOutPort() {
    	return mSharedSetting.getInt(PREFERENCE_KEY_OUT_PORT, 9090);
	}

	public void setPreferenceOutPort(int port) {
	    Editor editor = mSharedSetting.edit();
	    editor.putInt(PREFERENCE_KEY_OUT_PORT, port);
		editor.commit();
	}

	public int getPreferenceBatteryFlag() {
    	return mSharedSetting.getInt(PREFERENCE_KEY_BATTERY_FLAG, 0);
	}

	public void setPreferenceBatteryFlag(int values) {
	    Editor editor = mSharedSetting.edit();
	    editor.putInt(PREFERENCE_KEY_BATTERY_FLAG, values);
		editor.commit();
	}

	public boolean getPreferenceDisplayGuide() {
    	return mSharedSetting.getBoolean(PREFERENCE_KEY_DISPLAY_GUIDE, true);
	}

	public void setPreferenceDisplayGuide(boolean display) {
	    Editor editor = mSharedSetting.edit();
	    editor.putBoolean(PREFERENCE_KEY_DISPLAY_GUIDE, display);
		editor.commit();
	}
	
	/**
	 * Fixed value with no backing key: there is no setter and the preferences file is never read.
	 */
	public byte getPreferenceSoftwareVersion() {
    	return (byte) 1;
	}
	
	/**
	 * Also constant; 0xFE is an int literal narrowed to byte, so callers receive the signed value
	 * -2 (bit pattern 11111110).
	 */
	public byte getPreferenceControlFlag() {
    	return (byte) 0xFE;
	}
	
	/**
	 * Empty-string default means no dynamic address has been saved; storing null removes the key
	 * and brings this default back.
	 */
	public String getPreferenceDynamicIP() {
    	return mSharedSetting.getString(PREFERENCE_KEY_DYNAMIC_IP, "");
	}

	public void setPreferenceDynamicIP(String ip) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_DYNAMIC_IP, ip);
		editor.commit();
	}
	
	public int getPreferenceDynamicPort() {
	    return mSharedSetting.getInt(PREFERENCE_KEY_DYNAMIC_PORT, 0);
	}

	public void setPreferenceDynamicPort(int port) {
	    Editor editor = mSharedSetting.edit();
	    editor.putInt(PREFERENCE_KEY_DYNAMIC_PORT, port);
		editor.commit();
	}
	
	public boolean getPreferenceSelectConfirm() {
		return mSharedSetting.getBoolean(PREFERENCE_KEY_SELECT_CONFIRM_FLAG, false);
	}

	/**
	 * Writes the same key that getPreferenceSelectConfirm reads, though the method names differ.
	 */
	public void setPreferenceConfirm(boolean confirm) {
	    Editor editor = mSharedSetting.edit();
	    editor.putBoolean(PREFERENCE_KEY_SELECT_CONFIRM_FLAG, confirm);
		editor.commit();
	}
	
	public boolean getPreferenceSelectSelf() {
		return mSharedSetting.getBoolean(PREFERENCE_KEY_SELF_LANDING_FLAG, false);
	}

	/**
	 * Pairs with getPreferenceSelectSelf under the same key despite the differing names.
	 */
	public void setPreferenceSelf(boolean self) {
	    Editor editor = mSharedSetting.edit();
	    editor.putBoolean(PREFERENCE_KEY_SELF_LANDING_FLAG, self);
		editor.commit();
	}
	
	/**
	 * Builds the key by concatenation of prefix, address and endpoint: address "0A1B" with
	 * endpoint 3 gives "preferences_extent_power0A1B3". Each pair gets its own flag, false for
	 * pairs never set; a null address is appended as the text "null".
	 */
	public boolean getPreferenceExtentPower(String strAddress, int endPoint) {
		return mSharedSetting.getBoolean(PREFERENCE_KEY_EXTENT_POWER+strAddress+endPoint, false);
	}

	/**
	 * Must build the key exactly as the getter does; changing the order or adding a separator in
	 * only one of the two methods makes stored flags unreadable.
	 */
	public void setPreferenceExtentPower(String strAddress, int endPoint,	boolean power) {
	    Editor editor = mSharedSetting.edit();	 
	    editor.putBoolean(PREFERENCE_KEY_EXTENT_POWER+strAddress+endPoint, power);
		editor.commit();
	}
	
    public boolean getPreferenceProfileUpdate() {
    	return mSharedSetting.getBoolean(PREFERENCE_KEY_PROFILE_UPDATE, false);
	}
    
    public void setPreferenceProfileUpdate(boolean update) {
	    Editor editor = mSharedSetting.edit();
	    editor.putBoolean(PREFERENCE_KEY_PROFILE_UPDATE, update);
		editor.commit();
	}
	
    /**
     * The int default 0 is widened to 0.0f; the value is stored as a float, so reading it throws
     * if the key was ever saved with another type.
     */
    public float getPreferencePrice() {
    	return mSharedSetting.getFloat(PREFERENCE_KEY_SETTING_PRICE, 0);
	}
    
    public void setPreferencePrice(float price) {
	    Editor editor = mSharedSetting.edit();
	    editor.putFloat(PREFERENCE_KEY_SETTING_PRICE, price);
		editor.commit();
	}
	
    public boolean getPreferenceIsConnect() {
    	return mSharedSetting.getBoolean(PREFERENCE_KEY_SETTING_CONNECT, false);
	}
    
    public void setPreferenceIsConnect(boolean connect) {
	    Editor editor = mSharedSetting.edit();
	    editor.putBoolean(PREFERENCE_KEY_SETTING_CONNECT, connect);
		editor.commit();
	}
    
    /**
     * Stored as an int but returned as a byte, keeping only the low 8 bits: 5 gives 5, 255 gives
     * -1, 300 gives 44 (300 - 256).
     */
    public byte getPreferenceSendType() {
    	return (byte) mSharedSetting.getInt(PREFERENCE_KEY_SETTING_TYPE, 0);
	}
    
    /**
     * Accepts a full int, so the stored value may exceed byte range; only the getter narrows it.
     */
    public void setPreferenceSendType(int type) {
	    Editor editor = mSharedSetting.edit();
	    editor.putInt(PREFERENCE_KEY_SETTING_TYPE, type);
		editor.commit();
	}
    
    public boolean getPreferenceSendBuffer() {
    	return mSharedSetting.getBoolean(PREFERENCE_KEY_SETTING_SEND_BUFFER, false);
	}
    
    public void setPreferenceSendBuffer(boolean buffer) {
	    Editor editor = mSharedSetting.edit();
	    editor.putBoolean(PREFERENCE_KEY_SETTING_SEND_BUFFER, buffer);
		editor.commit();
	}
    
    public boolean getPreferenceControlUpdate() {
    	return mSharedSetting.getBoolean(PREFERENCE_KEY_CONTROL_UPDATE, false);
	}
    
    public void setPreferenceControlUpdate(boolean update) {
	    Editor editor = mSharedSetting.edit();
	    editor.putBoolean(PREFERENCE_KEY_CONTROL_UPDATE, update);
		editor.commit();
	}
    
    public boolean getPreferenceExtentUpdate() {
    	return mSharedSetting.getBoolean(PREFERENCE_KEY_EXTENT_UPDATE, false);
	}
    
    public void setPreferenceExtentUpdate(boolean update) {
	    Editor editor = mSharedSetting.edit();
	    editor.putBoolean(PREFERENCE_KEY_EXTENT_UPDATE, update);
		editor.commit();
	}
    
    public String getPreferenceApkName() {
    	return mSharedSetting.getString(PREFERENCE_KEY_APK_NAME, "");
	}
    
    public void setPreferenceApkName(String name) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_APK_NAME, name);
		editor.commit();
	}
    
    public String getPreferenceApkPath() {
    	return mSharedSetting.getString(PREFERENCE_KEY_APK_PATH, "");
	}
    
    public void setPreferenceApkPath(String name) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_APK_PATH, name);
		editor.commit();
	}
    
    public boolean getPreferenceNetwork() {
    	return mSharedSetting.getBoolean(PREFERENCE_KEY_SETTING_NETWORK, false);
	}
    
    public void setPreferenceNetwork(boolean network) {
	    Editor editor = mSharedSetting.edit();
	    editor.putBoolean(PREFERENCE_KEY_SETTING_NETWORK, network);
		editor.commit();
	}
    
    /**
     * Default is the literal word "name", not empty, so an unset firmware name cannot be detected
     * with isEmpty.
     */
    public String getPreferenceFirmwareName() {
    	return mSharedSetting.getString(PREFERENCE_KEY_FIRMWARE_NAME, "name");
	}
    
    public void setPreferenceFirmwareName(String name) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_FIRMWARE_NAME, name);
		editor.commit();
	}
    
    /**
     * Kept as text, so any ordering of versions is left to the caller; the default "0" matches the
     * current-version default below.
     */
    public String getPreferenceFirmwareVerson() {
    	return mSharedSetting.getString(PREFERENCE_KEY_FIRMWARE_VERSON, "0");
	}
    
    public void setPreferenceFirmwareVerson(String verson) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_FIRMWARE_VERSON, verson);
		editor.commit();
	}
    
    /**
     * Non-empty default, so by value alone an unset checksum looks the same as a stored "abcd".
     */
    public String getPreferenceCheckSum() {
    	return mSharedSetting.getString(PREFERENCE_KEY_CHECK_SUM, "abcd");
	}
    
    public void setPreferenceCheckSum(String name) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_CHECK_SUM, name);
		editor.commit();
	}
    
    public String getPreferenceFirmwareFeature() {
    	return mSharedSetting.getString(PREFERENCE_FIRMWARE_FEATURE, "");
	}
    
    public void setPreferenceFirmwareFeature(String name) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_FIRMWARE_FEATURE, name);
		editor.commit();
	}
    
    /**
     * Separate key from the one read by getPreferenceFirmwareVerson; both default to "0", so
     * before either is written the two strings compare equal.
     */
    public String getPreferenceCurrentFirmwareVerson() {
    	return mSharedSetting.getString(PREFERENCE_KEY_CURRENT_FIRMWARE_VERSON, "0");
	}
    
    public void setPreferenceCurrentFirmwareVerson(String verson) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_CURRENT_FIRMWARE_VERSON, verson);
		editor.commit();
	}
    
    /**
     * Stays false until setPreferenceFirmwareisDownload(true) has been committed.
     */
    public boolean getPreferenceFirmwareisDownload() {
    	return mSharedSetting.getBoolean(PREFERENCE_KEY_SETTING_IS_DOWNLOAD, false);
	}
    
    public void setPreferenceFirmwareisDownload(boolean downloaded) {
	    Editor editor = mSharedSetting.edit();
	    editor.putBoolean(PREFERENCE_KEY_SETTING_IS_DOWNLOAD, downloaded);
		editor.commit();
	}
    
    /**
     * Read-only here: no method in this class writes this key, so unless other code writes it to
     * the same file the default is returned.
     */
    public String getPreferenceCameraPwd() {
    	return mSharedSetting.getString(PREFERENCE_KEY_CAMERA_PWD, "123456");
	}
    
    /**
     * Time kept as caller-formatted text with no parsing here; with neither bound set, the
     * defaults "00:00" and "23:59" together span the whole day.
     */
    public String getPreferenceStartLinkTime(){
    	return mSharedSetting.getString(PREFERENCE_KEY_START_LINK_TIME, "00:00");
	}
	
	public void setPreferenceStartLinkTime(String time){
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_START_LINK_TIME, time);
		editor.commit();
	}
	
	public String getPreferenceEndLinkTime(){
    	return mSharedSetting.getString(PREFERENCE_KEY_END_LINK_TIME, "23:59");
	}
	
	public void setPreferenceEndLinkTime(String time){
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_END_LINK_TIME, time);
		editor.commit();
	}

	/**
	 * Takes a boxed Boolean that is auto-unboxed for putBoolean, so passing null throws
	 * NullPointerException before anything is written.
	 */
	public void setPreferenceWelcomeTag(Boolean flag){
		Editor editor = mSharedSetting.edit();
		editor.putBoolean(PREFERENCE_KEY_WelCOME_TAG,flag);
		editor.commit();
	}
	/**
	 * Boxes the primitive result; defaults to true, so the welcome stays enabled until false is
	 * stored.
	 */
	public Boolean getPreferenceWelcomeTag(){
		return mSharedSetting.getBoolean(PREFERENCE_KEY_WelCOME_TAG,true);
	}
    
    public void setPreferenceVersionCode(int versionCode) {
	    Editor editor = mSharedSetting.edit();
	    editor.putInt(PREFERENCE_KEY_VERSION_CODE, versionCode);
		editor.commit();
	}
    
    /**
     * Returns 0 until a version code has been saved, which no real stored version needs to equal.
     */
    public int getPreferenceVersionCode() {
	    return mSharedSetting.getInt(PREFERENCE_KEY_VERSION_CODE, 0);
	}
    
    public void setPreferenceIpkVersionCode(String versionCode) {
	    Editor editor = mSharedSetting.edit();
	    editor.putString(PREFERENCE_KEY_IPK_VERSION_CODE, versionCode);
		editor.commit();
	}
    
    /**
     * Text default "0.00" when no package version has been saved.
     */
    public String getPreferenceIpkVersionCode(){
    	return mSharedSetting.getString(PREFERENCE_KEY_IPK_VERSION_CODE,"0.00");
    }
    
    public void setPreferenceSpeaker(String speaker){
    	Editor editor = mSharedSetting.edit();
    	editor.putString(PREFERENCE_KEY_SPEAKER,speaker);
    	editor.commit();
    }
    
    /**
     * Speaker value is kept as text, defaulting to "0".
     */
    public String getPreferenceSpeaker(){
    	return mSharedSetting.getString(PREFERENCE_KEY_SPEAKER,"0");
    }
    
    public void setPreferenceSpeakStatus(int status){
    	Editor editor = mSharedSetting.edit();
    	editor.putInt(PREFERENCE_KEY_SPEAK_STATUS,status);
    	editor.commit();
    }
    
    /**
     * Default is 1 rather than 0, unlike most int settings here, so an unset speak status reads as
     * 1.
     */
    public int getPreferenceSpeakStatus(){
    	return mSharedSetting.getInt(PREFERENCE_KEY_SPEAK_STATUS, 1);
    }
    
    public void setPreferencePushStatus(int status){
    	Editor editor = mSharedSetting.edit();
    	editor.putInt(PREFERENCE_KEY_PUSH_STATUS,status);
    	editor.commit();
    }
    
    /**
     * Same default of 1 as the speak status, so both read as 1 before anything is stored.
     */
    public int getPreferencePushStatus(){
    	return mSharedSetting.getInt(PREFERENCE_KEY_PUSH_STATUS, 1);
    }
}
