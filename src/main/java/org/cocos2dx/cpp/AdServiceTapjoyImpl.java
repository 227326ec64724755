/*
 * Shows Tapjoy content for one placement named MainMenu. The constructor builds the placement and
 * starts the SDK connection; on connect success the placement requests content. doUserDidLogin
 * sets the user ID and also requests content once the SDK is connected. doFreeCoins shows content
 * only when the SDK is connected and content is ready, shows an information dialog otherwise, and
 * requests fresh content after each attempt while connected. onStart and onStop forward activity
 * lifecycle to the SDK, and the placement listener only logs its callbacks, reward requests
 * included.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyConnectFlag;

public class AdServiceTapjoyImpl implements AdServiceTapjoy 
{
	private String mTapjoySDKKey = null;
	private static final String TAG = "AdServiceTapjoyImpl";
	/**
	 * Created once in the constructor and reused for every request and show. The connect listener
	 * reads it, so it must be assigned before connect is called.
	 */
	TJPlacement tjPlacement = null;
	
	public AdServiceTapjoyImpl(Context selfContext, String tapjoySDKKey)
	{
		mTapjoySDKKey = tapjoySDKKey;
		// placementListener is already non-null here even though it is declared further down,
		// because field initializers run before the constructor body.
		tjPlacement = new TJPlacement(selfContext, "MainMenu", placementListener);
		Tapjoy.connect(selfContext, mTapjoySDKKey, TapjoyConnectFlag.CONNECT_FLAG_DEFAULTS, tjConnectListener);
	}
	
	@Override
	public void onStart(Activity activity) {
		Tapjoy.onActivityStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Tapjoy.onActivityStop(activity);
	}	
	
	@Override
	public void doUserDidLogin(String appDevIGU) {
		Tapjoy.setUserID(appDevIGU);
		// If the connection has not finished yet, the request is left to onConnectSuccess instead.
		if(Tapjoy.isConnected())
		{
			tjPlacement.requestContent();
		}
	}	
	
    TJConnectListener tjConnectListener = new TJConnectListener() {
        @Override
        public void onConnectSuccess() {
    		Log.d(TAG, "TJConnectListener.onConnectSuccess()");
    		tjPlacement.requestContent();
        }

        @Override
        public void onConnectFailure() {
    		Log.d(TAG, "TJConnectListener.onConnectFailure()");
        }
    };	
    
	TJPlacementListener placementListener = new TJPlacementListener(){

		@Override
		public void onContentDismiss(TJPlacement placement) {
			Log.d(TAG, "TJPlacementListener.onContentDismiss()");
		}

		@Override
		public void onContentReady(TJPlacement placement) {
			Log.d(TAG, "TJPlacementListener.onContentReady()");
		}

		@Override
		public void onContentShow(TJPlacement placement) {
			Log.d(TAG, "TJPlacementListener.onContentShow()");
		}

		@Override
		public void onPurchaseRequest(TJPlacement placement, TJActionRequest request,
				String productId) {
			Log.d(TAG, "TJPlacementListener.onPurchaseRequest()");
		}

		@Override
		public void onRequestFailure(TJPlacement placement, TJError error) {
			Log.d(TAG, "TJPlacementListener.onRequestFailure()");
		}

		@Override
		public void onRequestSuccess(TJPlacement placement) {
			Log.d(TAG, "TJPlacementListener.onRequestSuccess()");
		}

		@Override
		public void onRewardRequest(TJPlacement placement, TJActionRequest request,
				String itemId, int quantity) {
			// Only logs itemId and quantity; nothing is credited here.
			Log.d(TAG, "TJPlacementListener.onRewardRequest() itemId = " + itemId + " quantity = " + quantity);
		}
		
	};

	@Override
	public void doFreeCoins(Activity nowActivity) 
	{
		if(Tapjoy.isConnected())
		{
			if(tjPlacement.isContentReady())
			{
				tjPlacement.showContent();
			}
			else
			{
				Log.d(TAG, "AdServiceTapjoyImpl.doFreeCoins() Ad is not ready for Tapjoy");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(nowActivity);
				builder.setTitle("Information");
				builder.setMessage("Offerwall (Tapjoy) is not ready yet, please try again in 30 seconds.");
				builder.setPositiveButton("Close", null);
				AlertDialog dialog = builder.create();
				dialog.show();				
			}
			
			if(Tapjoy.isConnected())
			{
				tjPlacement.requestContent();
			}
		}
		else
		{
			// When the SDK is not connected, no content is requested, and the user only gets this
			// dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(nowActivity);
			builder.setTitle("Information");
			builder.setMessage("Tapjoy Offerwall is not inited yet, please try again later or contact support.");
			builder.setPositiveButton("Close", null);
			AlertDialog dialog = builder.create();
			dialog.show();			
		}
	}	
	
}
