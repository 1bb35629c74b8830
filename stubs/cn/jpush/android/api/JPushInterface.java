/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): a push service. It is not the
 * JPush SDK and reaches no server: it accepts init, debug mode and the activity lifecycle calls,
 * and answers every alias request with success (0) on the main looper.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	private static boolean debug;
	private static String alias;

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null)
					callback.gotResult(0, alias, tags);
			}
		});
	}
}
