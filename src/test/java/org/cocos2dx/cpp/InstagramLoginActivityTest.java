/*
 * Opens InstagramLoginActivity with the intent that AppActivity.showInstagramLogin starts, then
 * calls its WebViewClient by hand. It checks which URLs the activity takes over
 * (shouldOverrideUrlLoading returns true) and what each one does: save a token and close, jump to
 * the checkpoint, or close on dismissal. Other pages load in the WebView behind a progress
 * indicator.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mmobiledev.turbocoinmanager.android.R;

import host.NativeSide;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InstagramLoginActivityTest {
    private InstagramLoginActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void openFromTheGame() {
        // AppActivity must exist first: it provides sActivity and clears the native record, so the
        // close report lands at index 3.
        start(null);
        AppActivity.showInstagramLogin("https://www.instagram.com/accounts/login/", "https://example.com/done",
                "https://www.instagram.com/challenge/", "https://www.instagram.com/challenge/jump/",
                "https://example.com/dismiss");
        // On the test thread the posted startActivity has already run, so the intent is recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(InstagramLoginActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView);
        client = shadowOf(webView).getWebViewClient();
    }

    private boolean progressShown() {
        // The indicator is the platform's progress_circular view in the window's decor.
        int id = Resources.getSystem().getIdentifier("progress_circular", "id", "android");
        View progress = activity.getWindow().getDecorView().findViewById(id);
        return progress.getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensTheLoginPageWithJavaScript() {
        assertEquals("https://www.instagram.com/accounts/login/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void loggedInKeepsTokenAndCloses() {
        // The site's root page counts as a finished login: a token flag is saved in the Cocos2dx
        // preferences, the game is told the dialog closed with 0, and the activity finishes.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.instagram.com/"));
        assertEquals("true", activity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("likex_user_default_access_token", null));
        assertEquals("callbackDialogClosed[0]", NativeSide.calls.get(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInWithCheckpointJumpsToIt() {
        // With the game's checkpoint flag set, the success redirect leads to the jump URL instead
        // of closing, and the flag is reset through the native side.
        NativeSide.requireCheckpoint = true;
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/done"));
        assertFalse(NativeSide.requireCheckpoint);
        assertEquals("https://www.instagram.com/challenge/jump/", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dismissedCheckpointCloses() {
        // A URL on the instagram scheme's checkpoint dismiss path, query included, closes the
        // dialog just as a login does.
        assertTrue(client.shouldOverrideUrlLoading(webView, "instagram://checkpoint/dismiss?next=1"));
        assertEquals("callbackDialogClosed[0]", NativeSide.calls.get(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherPagesLoadInTheWebViewWithProgress() {
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.instagram.com/accounts/password/reset/"));
        assertTrue(progressShown());

        // Finishing a page runs a javascript: URL in the WebView and hides the indicator.
        client.onPageFinished(webView, "https://www.instagram.com/accounts/password/reset/");
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript: "));
        assertFalse(progressShown());
    }

    @Test
    public void loadErrorShowsItsDescription() {
        // The error description becomes the message of a dialog titled Error.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
                "https://www.instagram.com/");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(dialog).getMessage());
    }
}
