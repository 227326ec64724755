/*
 * Reports a device as rooted on either of two signs: test-keys in the build tags, or an su file on
 * one of the listed paths.
 */
package org.cocos2dx.cpp;

import android.os.Build;

import java.io.File;

public class RootUtil
{
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su" };

	/**
	 * True for a build signed with test keys or when an su binary is on one of the usual paths.
	 */
	public static boolean isDeviceRooted()
	{
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
			return true;
		for (String path : SU_PATHS)
		{
			// Only existence is checked; the file is never run.
			if (new File(path).exists())
				return true;
		}
		return false;
	}
}
