/*
 * Billing operations that AppActivity drives, implemented for Google Play and for Aptoide.
 * onCreate is called right after construction, every activity result is forwarded, and purchases
 * and pending-purchase checks come from the game.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.IntentSender;
import android.os.RemoteException;

import org.json.JSONException;

public interface BillingServicePlay
{
	void onCreate();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void queryThenConsumePendingPurchase() throws RemoteException;

	void makePurchase(int usd, String payload) throws RemoteException, JSONException, IntentSender.SendIntentException;
}
