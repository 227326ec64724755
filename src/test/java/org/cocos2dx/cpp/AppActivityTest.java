/*
 * Holds the setup the other test classes import: start() relaunches AppActivity against fresh
 * in-process billing stores, and awaitCalls() waits for callbacks that come from other threads.
 * Its own test checks what a plain Google Play start hands to the native side.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import host.BillingStore;
import host.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    static final String APTOIDE = "cm.aptoide.pt";
    /**
     * Replaced on every start(), so tests pay into the store that the current activity bound.
     */
    static BillingStore playStore;
    static BillingStore aptoideStore;

    /** Starts the app afresh with both billing stores on the device; installer null is Google Play. */
    static ActivityController<AppActivity> start(String installer) {
        // Indices now count from this start, and startup's three reports take 0 to 2.
        NativeSide.calls.clear();
        NativeSide.requireCheckpoint = false;
        Application app = RuntimeEnvironment.getApplication();
        playStore = new BillingStore(app);
        aptoideStore = new BillingStore(app);
        // A bind reaches the store only with this exact action and package, which must match the
        // intent the billing service binds with.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), playStore.asPlayService());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("cm.aptoide.pt.iab.action.BIND").setPackage(APTOIDE),
                new ComponentName(APTOIDE, "Billing"), aptoideStore.asAptoideService());
        // Never reset, so a later start(null) in the same test keeps an installer set earlier.
        if (installer != null) {
            app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
        }
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Waits for the native side to have received count calls, e.g. from the billing thread. */
    static ArrayList<String> awaitCalls(int count) throws InterruptedException {
        // Polls every 50 ms for about 5 seconds at most. On timeout it returns whatever has
        // arrived, so the caller's get then throws.
        for (int i = 0; i < 100 && NativeSide.calls.size() < count; ++i) {
            Thread.sleep(50);
        }
        // Copied so the result stays fixed while other threads append.
        return new ArrayList<>(NativeSide.calls);
    }

    @Test
    public void startsHandsDetailsToNativeSideAndBindsBilling() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        start(null);
        System.out.println("The native side received:\n  " + String.join("\n  ", NativeSide.calls));

        assertEquals("updateOurDeviceID[a1b2c3d4e5f60718, 02:00:00:00:00:00, , unknown, ]", NativeSide.calls.get(0));
        assertTrue(NativeSide.calls.contains("updateOurDeviceInfo[robolectric (robolectric), robolectric, "
                + "robolectric (robolectric), Android, 15, en_US, 320, 470, 1, false, false]"));
        assertTrue(NativeSide.calls.contains("updateOurAppInfo[com.mmobiledev.turbocoinmanager.android, "
                + "Turbo Coin Manager, 1.0, turbocoinmanager]"));
        // No installer means Google Play billing, which is expected to be bound to playStore by
        // now.
        assertTrue(AppActivity.sBillingService instanceof BillingServicePlayImpl);
        assertTrue(((BillingServicePlayBase) AppActivity.sBillingService).isSupportInAppBilling);
    }
}
