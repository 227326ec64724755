/*
 * Tapjoy hooks that AppActivity calls: onStart and onStop from its lifecycle, the player id, and
 * the offerwall.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

public interface AdServiceTapjoy
{
	void onStart(Activity activity);

	void onStop(Activity activity);

	void doUserDidLogin(String appDevIGU);

	void doFreeCoins(Activity nowActivity);
}
