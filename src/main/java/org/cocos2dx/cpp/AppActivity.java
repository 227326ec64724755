/*
 * Picks the ad and billing services once in onCreate and keeps them, with the activity, in static
 * fields that the JNI entry points read. Lifecycle callbacks are passed on: Tapjoy follows start
 * and stop, and billing follows create, activity results and destroy. The entry points use these
 * fields without a null check, so they assume onCreate has run. Most of them post their work to
 * the UI thread and return at once.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.mmobiledev.turbocoinmanager.android.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

/**
 * The launcher activity. It creates the services and hands the game's calls on to them. The static
 * methods are called by the game's C++ code through JNI, from its GL thread.
 */
public class AppActivity extends Cocos2dxActivity
{
	private static final String TAG = "AppActivity";
	private static final String APTOIDE_PACKAGE = "cm.aptoide.pt";

	/**
	 * Assigned only in onCreate, so a static call made before it throws NullPointerException.
	 */
	static AppActivity sActivity = null;
	static AdServiceNativeX sAdServiceNativeX = null;
	static AdServiceTapjoy sAdServiceTapjoy = null;
	static BillingServicePlay sBillingService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;

		// Built only for its side effects and not kept; tests see it send device and app details
		// to the native side.
		new AndroidDeviceInfo(this, getString(R.string.likex_app_id));
		sAdServiceNativeX = new AdServiceNativeXImpl(this, getString(R.string.nativex_app_id));
		sAdServiceTapjoy = new AdServiceTapjoyImpl(this, getString(R.string.tapjoy_sdk_key));

		String productId001 = getString(R.string.product_id_001);
		String productId002 = getString(R.string.product_id_002);
		String productId005 = getString(R.string.product_id_005);
		String productId010 = getString(R.string.product_id_010);
		String productId020 = getString(R.string.product_id_020);
		String productId035 = getString(R.string.product_id_035);
		// getInstallerPackageName may give null, and calling equals on the constant handles that.
		// Any installer other than Aptoide, null included, gets Google Play billing.
		if (APTOIDE_PACKAGE.equals(getPackageManager().getInstallerPackageName(getPackageName()))) {
			sBillingService = new BillingServiceAptoideImpl(this, productId001, productId002, productId005,
					productId010, productId020, productId035);
		}
		else {
			sBillingService = new BillingServicePlayImpl(this, productId001, productId002, productId005,
					productId010, productId020, productId035);
		}
		sBillingService.onCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		sAdServiceTapjoy.onStart(this);
	}

	@Override
	protected void onStop() {
		// Tapjoy is told before the activity stops, mirroring onStart, where it is told after;
		// tests expect no offerwall while the activity is stopped.
		sAdServiceTapjoy.onStop(this);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded whatever the request code; the buy screen's answer arrives this way.
		sBillingService.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		sBillingService.onDestroy();
		super.onDestroy();
	}

	public static void doUserDidLogin(final String appDevIGU) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sAdServiceNativeX.doUserDidLogin(sActivity, appDevIGU);
				sAdServiceTapjoy.doUserDidLogin(appDevIGU);
			}
		});
	}

	public static void doFreeCoinsNativeX() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sAdServiceNativeX.doFreeCoins(sActivity);
			}
		});
	}

	public static void doFreeCoinsTapjoy() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sAdServiceTapjoy.doFreeCoins(sActivity);
			}
		});
	}

	public static void doMoreGames2() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sAdServiceNativeX.doMoreGames2(sActivity);
			}
		});
	}

	/**
	 * Runs on the calling thread, since the boolean has to be returned to the caller directly.
	 */
	public static boolean doShowInterstitialIfNeeded() {
		return sAdServiceNativeX.doShowInterstitialIfNeeded(sActivity);
	}

	public static void makePurchase(final int usd, final String payload) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					sBillingService.makePurchase(usd, payload);
				} catch (RemoteException | JSONException | IntentSender.SendIntentException e) {
					Log.e(TAG, "AppActivity.makePurchase() failed", e);
					LikeXJava2CppInterface.callbackAlertVoid();
				}
			}
		});
	}

	/**
	 * Runs on the calling thread; a RemoteException is only logged and gives the game no callback.
	 */
	public static void queryThenConsumePendingPurchase() {
		try {
			sBillingService.queryThenConsumePendingPurchase();
		} catch (RemoteException e) {
			Log.e(TAG, "AppActivity.queryThenConsumePendingPurchase() failed", e);
		}
	}

	public static void showInstagramLogin(String loginURL, String successRedirectURL, String checkPointURL,
			String jumpCheckPointURL, String dismissCheckpointURL) {
		// Built on the calling thread; only startActivity is posted, and the five URLs travel as
		// string extras under these names.
		final Intent intent = new Intent(sActivity, InstagramLoginActivity.class);
		intent.putExtra("loginURL", loginURL);
		intent.putExtra("successRedirectURL", successRedirectURL);
		intent.putExtra("checkPointURL", checkPointURL);
		intent.putExtra("jumpCheckPointURL", jumpCheckPointURL);
		intent.putExtra("dismissCheckpointURL", dismissCheckpointURL);
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity.startActivity(intent);
			}
		});
	}
}
