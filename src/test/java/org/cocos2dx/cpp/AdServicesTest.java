/*
 * Drives the NativeX and Tapjoy services only through AppActivity's static entry points and reads
 * each outcome from the newest AlertDialog. Called on the test's main thread, runOnUiThread runs
 * its work at once. Work the services post for later, such as fetching the next ad, waits until
 * idle() drains the main looper, and the checks before and after idle() rest on that split.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.NativeXAdPlacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdServicesTest {

    private static String shownMessage() {
        // Null when no dialog has been shown yet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userDidLoginOpensNativeXSessionAndSetsTapjoyUser() {
        start(null);
        AppActivity.doUserDidLogin("player-42");
        // The session that login opened has not finished fetching; the ad becomes ready only after
        // the posted fetch runs.
        assertFalse(MonetizationManager.isAdReady(NativeXAdPlacement.Main_Menu_Screen));
        idle();
        assertTrue(MonetizationManager.isAdReady(NativeXAdPlacement.Main_Menu_Screen));

        // Tapjoy's offers name the id given at login, so Tapjoy received it too.
        AppActivity.doFreeCoinsTapjoy();
        assertEquals("MainMenu offers for player-42", shownMessage());
    }

    @Test
    public void freeCoinsNativeXShowsReadyAdElseNotReadyAndFetchesNext() {
        start(null);
        AppActivity.doUserDidLogin("player-42");
        idle();
        AppActivity.doFreeCoinsNativeX();
        assertEquals("Main_Menu_Screen ad for player-42", shownMessage());

        // The shown ad was used up, so this call reports not ready and starts the next fetch,
        // which idle() completes.
        AppActivity.doFreeCoinsNativeX();
        assertEquals("Offerwall (NativeX) is not ready yet, please try again in 30 seconds", shownMessage());
        idle();
        assertTrue(MonetizationManager.isAdReady(NativeXAdPlacement.Main_Menu_Screen));
    }

    @Test
    public void freeCoinsTapjoyShowsReadyContentElseNotReadyOrNotInited() {
        ActivityController<AppActivity> controller = start(null);
        // Without a login, Tapjoy's content names a null user.
        AppActivity.doFreeCoinsTapjoy();
        assertEquals("MainMenu offers for null", shownMessage());

        AppActivity.doFreeCoinsTapjoy();
        assertEquals("Offerwall (Tapjoy) is not ready yet, please try again in 30 seconds.", shownMessage());
        idle();
        AppActivity.doFreeCoinsTapjoy();
        assertEquals("MainMenu offers for null", shownMessage());

        // A separate AdServiceTapjoyImpl, not the activity's, is expected to report that it is not
        // inited.
        new AdServiceTapjoyImpl(controller.get(), "").doFreeCoins(controller.get());
        assertEquals("Tapjoy Offerwall is not inited yet, please try again later or contact support.", shownMessage());
    }

    @Test
    public void moreGames2ShowsReadyAdWithoutDialogWhenNotReady() {
        start(null);
        AppActivity.doUserDidLogin("player-42");
        idle();
        AppActivity.doMoreGames2();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Main_Menu_Screen ad for player-42", shownMessage());

        AppActivity.doMoreGames2();
        // No ad was ready, so nothing new is shown and the latest dialog is still the earlier ad.
        assertSame(ad, ShadowAlertDialog.getLatestAlertDialog());
        idle();
        assertTrue(MonetizationManager.isAdReady(NativeXAdPlacement.Main_Menu_Screen));
        // False even though the ad is ready again.
        assertFalse(AppActivity.doShowInterstitialIfNeeded());
    }

    @Test
    public void tapjoyShowsContentOnlyOverAStartedActivity() {
        ActivityController<AppActivity> controller = start(null);
        // Stopping passes onStop to Tapjoy, and after it a request shows nothing until onStart
        // runs again.
        controller.stop();
        AppActivity.doFreeCoinsTapjoy();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        controller.start();
        AppActivity.doFreeCoinsTapjoy();
        assertEquals("MainMenu offers for null", shownMessage());
    }
}
