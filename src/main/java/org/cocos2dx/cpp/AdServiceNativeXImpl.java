/*
 * Shows NativeX offer-wall ads for a single placement, Main_Menu_Screen. doUserDidLogin opens an
 * SDK session with the stored app ID and the given user string, and when the session callback
 * reports success it issues the first fetch. doFreeCoins and doMoreGames2 show the ad when the SDK
 * reports it ready, then issue a new fetch so the next request can find one. Every fetch and show
 * shares one event listener, which only prints the event it receives.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

public class AdServiceNativeXImpl implements AdServiceNativeX
{
	/**
	 * Kept for the session callback, which gets no activity of its own but must pass one to
	 * fetchAd.
	 */
	private Activity mActivity = null;
	private String mNativeXAppID = null;
	private static final String TAG = "AdServiceNativeXImpl";
	
	public AdServiceNativeXImpl(Activity activityParam, String nativeXAppIDParam)
	{
		mActivity = activityParam;
		mNativeXAppID = nativeXAppIDParam;
	}
	
    /**
     * Passed to createSession. On success it starts the first fetch; on failure it only prints and
     * starts no fetch.
     */
    private SessionListener sessionListener = new SessionListener() {
        @Override
        public void createSessionCompleted(boolean success, boolean offerWallEnables, String errorString) {
            if(success){
                System.out.println("Wahoo! Now I'm ready to show an ad.");

				// Session is ready, start fetching the first ad
				MonetizationManager.fetchAd(mActivity, NativeXAdPlacement.Main_Menu_Screen , onAdEventListener);
            } else {
                System.out.println("Oh no! Something isn't set up correctly - re-read the documentation or ask customer support for some help - https://selfservice.nativex.com/Help");
            }
        }
    };
    
	private OnAdEventV2 onAdEventListener = new OnAdEventV2()
	{
		@Override
		public void onEvent(AdEvent event, AdInfo adInfo, String errorMessage)
		{
			System.out.println("Placement: " + adInfo.getPlacement() + " and event = " + event);
                        
			// The switch has only a default branch, so every event returns after printing, and
			// nothing is credited or changed here.
			switch (event) {
				default:
					return;
			}
		}
	};

	@Override
	public void doUserDidLogin(Activity activityParam, String appDevIGU) {
		// Uses the application context rather than the activity itself, and passes appDevIGU
		// through unchanged.
		MonetizationManager.createSession(activityParam.getApplicationContext(), mNativeXAppID, appDevIGU, sessionListener);		
	}

	@Override
	public void doFreeCoins(Activity activityParam) {
		if(MonetizationManager.isAdReady(NativeXAdPlacement.Main_Menu_Screen))
		{
			MonetizationManager.showReadyAd(activityParam, NativeXAdPlacement.Main_Menu_Screen, onAdEventListener);
		}
		else
		{
			Log.d(TAG, "AdServiceNativeXImpl.doFreeCoins() Ad is not ready for NativeX");

			// Tell user to click again after a short wait
			AlertDialog.Builder builder = new AlertDialog.Builder(activityParam);
			builder.setTitle("Information");
			builder.setMessage("Offerwall (NativeX) is not ready yet, please try again in 30 seconds");
			builder.setPositiveButton("Close", null);
			AlertDialog dialog = builder.create();
			dialog.show();			
		}
		
		// Fetch the next ad for the following request
		MonetizationManager.fetchAd(activityParam, NativeXAdPlacement.Main_Menu_Screen , onAdEventListener);
	}

	@Override
	public void doMoreGames2(Activity activityParam) {
        // Same flow as doFreeCoins, except that a not-ready ad is only logged and no dialog is
        // shown.
        if(MonetizationManager.isAdReady(NativeXAdPlacement.Main_Menu_Screen))
        {
            MonetizationManager.showReadyAd(activityParam, NativeXAdPlacement.Main_Menu_Screen , onAdEventListener);
        }
        else
        {
			Log.d(TAG, "AdServiceNativeXImpl.doMoreGames2() Ad is not ready for NativeX");
        }
        // Fetch the next ad for the following request
        MonetizationManager.fetchAd(activityParam, NativeXAdPlacement.Main_Menu_Screen , onAdEventListener);
	}

	@Override
	public boolean doShowInterstitialIfNeeded(Activity nowActivity) 
	{
		// Always false, so this service never shows an interstitial.
		return false;
	}
	
}
