// Stand-in for the Tapjoy SDK (not served). Connecting needs an SDK key and starts without a user;
// content is shown over the activity that was started last and is not yet stopped.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class Tapjoy
{
	private static boolean sConnected = false;
	static String sUserId = null;
	static Activity sActivity = null;

	public static void connect(Context context, String sdkKey, Map<String, Object> flags, TJConnectListener listener) {
		sConnected = !TextUtils.isEmpty(sdkKey);
		sUserId = null;
		if (sConnected) {
			listener.onConnectSuccess();
		} else {
			listener.onConnectFailure();
		}
	}

	public static boolean isConnected() {
		return sConnected;
	}

	public static void setUserID(String userId) {
		sUserId = userId;
	}

	public static void onActivityStart(Activity activity) {
		sActivity = activity;
	}

	public static void onActivityStop(Activity activity) {
		if (sActivity == activity) {
			sActivity = null;
		}
	}
}
