// Stand-in for the NativeX SDK (not served). A session needs an app id; ads are fetched per
// placement within the session and arrive on the main thread, as from the network; a shown ad is
// a dialog over the activity and is then used up.
package com.nativex.monetization;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.EnumSet;
import java.util.Set;

public class MonetizationManager
{
	private static String sSessionUserId = null;
	private static final Set<NativeXAdPlacement> sReadyAds = EnumSet.noneOf(NativeXAdPlacement.class);

	public static void createSession(Context context, String appId, String publisherUserId, SessionListener listener) {
		sReadyAds.clear();
		if (TextUtils.isEmpty(appId)) {
			sSessionUserId = null;
			listener.createSessionCompleted(false, false, "No app id");
		} else {
			sSessionUserId = publisherUserId;
			listener.createSessionCompleted(true, true, null);
		}
	}

	public static void fetchAd(Activity activity, final NativeXAdPlacement placement, final OnAdEventV2 listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sSessionUserId == null) {
					listener.onEvent(AdEvent.NO_AD, new AdInfo(placement), "No session");
					return;
				}
				sReadyAds.add(placement);
				listener.onEvent(AdEvent.FETCHED, new AdInfo(placement), null);
			}
		});
	}

	public static boolean isAdReady(NativeXAdPlacement placement) {
		return sReadyAds.contains(placement);
	}

	public static void showReadyAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
		if (!sReadyAds.remove(placement)) {
			listener.onEvent(AdEvent.NO_AD, new AdInfo(placement), "No ad is ready");
			return;
		}
		new AlertDialog.Builder(activity).setTitle("NativeX")
				.setMessage(placement.name() + " ad for " + sSessionUserId).show();
		listener.onEvent(AdEvent.DISPLAYED, new AdInfo(placement), null);
	}
}
