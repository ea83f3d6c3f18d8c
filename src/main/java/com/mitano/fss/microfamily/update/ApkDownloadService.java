package com.mitano.fss.microfamily.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.mitano.fss.microfamily.data.ExternalFileLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本的安装包. ControlActivity starts it when the server offers a newer version, and
 * downloadNewFile then fetches the package into the app's folder and opens the installer.
 */
public class ApkDownloadService extends Service {

	private static final String TAG = "ApkDownloadService";

	/** The running service; the installer is opened from it. */
	private static ApkDownloadService mService = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mService = this;
	}

	@Override
	public void onDestroy() {
		mService = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Downloads url into the app's folder as fileName; flag 1 opens the installer when it is done.
	 */
	public static void downloadNewFile(final String url, final int flag, final String fileName) {
		new Thread() {
			@Override
			public void run() {
				try {
					File file = new File(ExternalFileLog.getInstance().getApplicationPathName() + fileName);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						InputStream in = conn.getInputStream();
						try {
							FileOutputStream out = new FileOutputStream(file);
							try {
								byte[] buf = new byte[4096];
								int n;
								while ((n = in.read(buf)) != -1) {
									out.write(buf, 0, n);
								}
							} finally {
								out.close();
							}
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					if (flag == 1 && mService != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mService.startActivity(intent);
					}
				} catch (Exception e) {
					Log.e(TAG, "download " + url + " failed: " + e);
				}
			}
		}.start();
	}
}
