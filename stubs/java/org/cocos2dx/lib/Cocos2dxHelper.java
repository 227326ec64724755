// Stand-in for the cocos2d-x engine's helper (not served): user defaults are kept in the app's
// SharedPreferences, where the engine keeps them.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

public class Cocos2dxHelper
{
	public static final String PREFS_NAME = "Cocos2dxPrefsFile";

	private static Context sContext;

	public static void init(Activity activity) {
		sContext = activity.getApplicationContext();
	}

	public static void setStringForKey(String key, String value) {
		sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
