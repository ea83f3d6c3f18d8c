package com.mitano.fss.microfamily.common;

import android.util.Log;

import com.mitano.fss.microfamily.data.ExternalFileLog;

/**
 * Default uncaught-exception handler: writes the crash to the external log file, then hands it
 * on to the handler that was installed before.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "MyCrashHandler";
	private static MyCrashHandler mInstance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;

	public static MyCrashHandler instance() {
		if (mInstance == null) {
			mInstance = new MyCrashHandler();
		}
		return mInstance;
	}

	public void init() {
		// GuideActivity calls this on every start; install only once so the chain has no loop.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ExternalFileLog.getInstance().printfLog(TAG,
				"crash in " + thread.getName() + ": " + Log.getStackTraceString(ex));
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
