/*
 * Shows a login page in a WebView with JavaScript enabled, taking every URL it uses from the
 * launching intent's extras. The nested client inspects each navigation. Reaching the home page or
 * the configured success URL either redirects to a checkpoint URL, when native code says a
 * checkpoint is required, or stores a marker and closes. A dismiss URL closes without storing
 * anything, and both closing paths call callbackDialogClosed(0) before finish().
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mmobiledev.turbocoinmanager.android.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class InstagramLoginActivity extends Activity {
	
	/**
	 * Only the string "true" is ever stored under this key, as a marker that login reached the
	 * success page.
	 */
	private static final String USER_DEFAULT_KEY_ACCESS_TOKEN = "likex_user_default_access_token";
	private static final String TAG = "InstagramLoginActivity";
	
	private String loginURL;
	private String successRedirectURL;
	private String checkPointURL;
	private String jumpCheckPointURL;
	private String dismissCheckpointURL;
	
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "InstagramLoginActivity.onCreate()");
		
		// Enable the indeterminate progress indicator in the title bar
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_instagram_login);
		
		Intent intent = getIntent();
    	// A missing extra gives null. loginURL is loaded as given, and the other URLs are compared
    	// against every navigation.
    	loginURL = intent.getStringExtra("loginURL");
    	successRedirectURL = intent.getStringExtra("successRedirectURL");
    	checkPointURL = intent.getStringExtra("checkPointURL");
    	jumpCheckPointURL = intent.getStringExtra("jumpCheckPointURL");
    	dismissCheckpointURL = intent.getStringExtra("dismissCheckpointURL");
    	
		WebView webView = findViewById(R.id.webView);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		webView.setWebViewClient(new InstagramLoginWebViewClient());
		
		webView.loadUrl(loginURL);
	}
	
	class InstagramLoginWebViewClient extends WebViewClient {	
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Success matching is exact, with or without a trailing slash; an empty
	    	// successRedirectURL turns off the configured match.
	    	if (url.equals("https://www.instagram.com") || url.equals("https://www.instagram.com/") || 
	    			(successRedirectURL.length() > 0 && successRedirectURL.equals(url))) {
	    		
	    		// The checkpoint flag is reset before the jump, so the next return to the success
	    		// page completes login. With no jump URL the navigation falls through and loads in
	    		// the WebView without storing the marker.
	    		if (isRequireCheckpoint()) {
	    			resetRequireCheckpoint();
	    			if (jumpCheckPointURL != null && jumpCheckPointURL.length() > 0) {
    					processLoadCheckpointURL();
    					return true;
	    			}
	    		}
	    		else {
	    			Cocos2dxHelper.setStringForKey(USER_DEFAULT_KEY_ACCESS_TOKEN, "true");
		    		LikeXJava2CppInterface.callbackDialogClosed(0);

					finish();
		    		return true;
	    		}
	    		
	    	}
	    	else if (url.startsWith("instagram://checkpoint/dismiss") || 
	    			(dismissCheckpointURL.length() > 0 && url.startsWith(dismissCheckpointURL))) {
	    		LikeXJava2CppInterface.callbackDialogClosed(0);

				finish();
	    		return true;
	    	}
	    	
	    	// Returning false lets the WebView load every other URL itself. The spinner shown here
	    	// is turned off in onPageFinished or onReceivedError.
	    	setProgressBarIndeterminateVisibility(true);
	    	return false;
	    }

		/**
		 * Removes links that would open the Instagram app instead of staying in the WebView.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs as a javascript: URL after every finished load. It does a substring test on
			// each anchor's href and removes matching anchors from their parent.
			String JS = " ( function () {     var list = document.getElementsByTagName('a'); var i; for (i = 0; i < list.length; i++) { var theA = list[i]; if ( (theA.href.indexOf('id389801252') > -1) || (theA.href.indexOf('com.instagram.android') > -1) ) { theA.parentNode.removeChild(theA); } }      } ) (); ";
			view.loadUrl("javascript: "+ JS);
			
			setProgressBarIndeterminateVisibility(false);
		}

	    
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			setProgressBarIndeterminateVisibility(false);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(InstagramLoginActivity.this);
			builder.setTitle("Error");
			builder.setMessage(description);
			builder.setPositiveButton("Close",null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	void processLoadCheckpointURL() {
		// Posted to the UI thread because WebView calls must happen there. The URL is checked
		// again inside because the task runs later.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (jumpCheckPointURL != null && jumpCheckPointURL.length() > 0) {
					WebView webView = findViewById(R.id.webView);
					webView.loadUrl(jumpCheckPointURL);
				}
			}
		});
	}
	
	/**
	 * Both helpers delegate to native code, so the checkpoint flag lives in native state rather
	 * than in this activity.
	 */
	boolean isRequireCheckpoint() {
		return LikeXJava2CppInterface.isRequireCheckpoint();
	}
	
	void resetRequireCheckpoint() {
		LikeXJava2CppInterface.resetRequireCheckpoint();
	}
	
}
