package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * A plain stand-in for the JPush push service client, which no registry serves. It connects to no
 * push server: the lifecycle calls do nothing, and an alias is taken as set (code 0) and kept,
 * answered on the main thread. While the push server is set unreachable, setting an alias answers
 * the client's timeout code 6002 and keeps nothing.
 */
public class JPushInterface {

	private static boolean serverReachable = true;
	private static String alias;
	private static int aliasRequests;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				aliasRequests++;
				if (serverReachable) {
					JPushInterface.alias = alias;
				}
				callback.gotResult(serverReachable ? 0 : 6002, alias, tags);
			}
		});
	}

	/** Stand-in state: whether the push server answers. */
	public static void setServerReachable(boolean reachable) {
		serverReachable = reachable;
	}

	/** Stand-in state: the alias the push server holds for this phone, or null. */
	public static String getAlias() {
		return alias;
	}

	/** Stand-in state: how many times an alias was asked for. */
	public static int getAliasRequests() {
		return aliasRequests;
	}
}
