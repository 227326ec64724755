/*
 * NativeX ad calls that AppActivity passes on from the game, each given the activity to show over.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

public interface AdServiceNativeX
{
	void doUserDidLogin(Activity activityParam, String appDevIGU);

	void doFreeCoins(Activity activityParam);

	void doMoreGames2(Activity activityParam);

	boolean doShowInterstitialIfNeeded(Activity nowActivity);
}
