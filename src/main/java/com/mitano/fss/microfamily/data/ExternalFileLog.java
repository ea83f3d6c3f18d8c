/*
 * Mirrors each message to logcat at error level and appends it to log.txt in a micro_family folder
 * on external storage. printfLog asks getApplicationPathName for the folder, which creates it when
 * absent and throws when storage is not mounted or the folder cannot be made. In that case only
 * the logcat line is kept. The shared instance comes from getInstance, created on first call.
 */
package com.mitano.fss.microfamily.data;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExternalFileLog {

	private static ExternalFileLog mInstance = null;

	public static ExternalFileLog getInstance() {
		if (mInstance == null) {
			mInstance = new ExternalFileLog();
		}
		return mInstance;
	}

	private static final String APPLICATION_FILE_PATH = "micro_family";
	private static final String APPLICATION_LOG_FILE_NAME = "log.txt";

	public String getApplicationPathName() throws Exception {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String path = sdCardDir.getPath() + "/"
					+ APPLICATION_FILE_PATH + "/";
			File pathFile = new File(path);
			if (!pathFile.exists()) {
				boolean mkBool = pathFile.mkdirs();
				if (mkBool == false) {
					throw new Exception("create dir error");
				}
			}
			return path;
		} else {
			throw new Exception("not sd card permission");
		}
	}

	public void printfLog(String tag, String text) {
		Log.e(tag, text);

		// Locking on the instance serializes writers, so the size check, the delete and the append
		// of one line happen together.
		synchronized (this) {
			String path = null;
			try {
				path = getApplicationPathName();
			} catch (Exception ex) {
				Log.e(tag, ex.getMessage());
				return;
			}

			path += APPLICATION_LOG_FILE_NAME;
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String currentTime = sdf.format(new Date());
			// Each line reads tag;yyyy-MM-dd HH:mm:ss;text, with the time formatted in the China
			// locale.
			String outTxt = tag + ";" + currentTime + ";" + text + "\n";
			BufferedWriter bw = null;
			File file = new File(path);
			// Once the file reaches 30000 bytes it is deleted and the append below starts a new
			// file, so the log stays near that size plus one line.
			if (file.length() >= 30000) {
				file.delete();
			}
			try {
				bw = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(path, true)));
				bw.write(outTxt);
			} catch (Exception ex) {
				Log.e(tag, ex.getMessage());
			} finally {
				try {
					if (bw != null) {
						bw.close();
					}
				} catch (IOException e) {
					Log.e(tag, e.getMessage());
				}
			}
		}
	}
}
