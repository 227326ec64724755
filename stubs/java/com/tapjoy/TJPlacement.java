// Stand-in for the Tapjoy SDK (not served). Content arrives on the main thread, as from the
// network; shown content is a dialog and is then used up.
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement
{
	private final String mName;
	private final TJPlacementListener mListener;
	private boolean mContentReady = false;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		mName = name;
		mListener = listener;
	}

	public void requestContent() {
		// In this stub, content is ready as soon as Tapjoy is connected, with no request sent,
		// unlike Tapjoy, which fetches the placement's content from its servers.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!Tapjoy.isConnected()) {
					mListener.onRequestFailure(TJPlacement.this, new TJError("Tapjoy is not connected"));
					return;
				}
				mContentReady = true;
				mListener.onRequestSuccess(TJPlacement.this);
				mListener.onContentReady(TJPlacement.this);
			}
		});
	}

	public boolean isContentReady() {
		return mContentReady;
	}

	public void showContent() {
		if (!mContentReady || Tapjoy.sActivity == null) {
			return;
		}
		mContentReady = false;
		new AlertDialog.Builder(Tapjoy.sActivity).setTitle("Tapjoy")
				.setMessage(mName + " offers for " + Tapjoy.sUserId)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mListener.onContentDismiss(TJPlacement.this);
					}
				}).show();
		mListener.onContentShow(TJPlacement.this);
	}
}
