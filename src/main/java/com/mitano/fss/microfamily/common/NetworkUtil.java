/*
 * Sends requests to the network service and checks connectivity. Each request method fills a
 * NetworkServiceRequestData with a type code and an empty buffer. It stores that data as a
 * Serializable under "request_data" and starts the service with the networkservice.start action.
 * interuptNetWork also resets shared connection flags, stops JPush and clears the self preference
 * before it sends the logout.
 */
package com.mitano.fss.microfamily.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetwotkContents;

public class NetworkUtil {
	public static void interuptNetWork(Activity activity) {
		// Marks the link as interrupted and resets the heartbeat state, so code that reads these
		// shared statics treats the session as ended.
		NetwotkContents.NetworkState.NETWORK_STATE_INTERRUPT = true;
		CommonDefined.Heart.beat = 1;
		CommonDefined.Heart.isSuccLoginBeat = false;
		CommonDefined.SHOW_UPDATE_GATEWAY_KERNEL_ITEM = 0;
		JPushInterface.stopPush(activity);

		SettingPreference mSettingPreference = SettingPreference
				.getInstance(activity);
		// Cleared before the logout request goes out.
		mSettingPreference.setPreferenceSelf(false);

		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(25); // 登出的请求.
		data.setDataBuffer("");
		Intent intentlogout = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intentlogout.putExtras(bundle);
		activity.startService(intentlogout);

	}
	
	
	public static void checkSocketStatus(Activity activity) {
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(131); // 查询socket状态的请求.
		data.setDataBuffer("");
		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		activity.startService(intent);

	}
	
	public static void checkSocketInOutStatus(Activity activity) {
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(133); // 查询socket收发状态的请求.
		data.setDataBuffer("");
		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		activity.startService(intent);

	}
	
	/**
	 * A null activity or no active network gives false; otherwise the result is whether that
	 * network is available.
	 */
	public static boolean isNetworkConnected(Activity activity) {
		if (activity != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}


}
