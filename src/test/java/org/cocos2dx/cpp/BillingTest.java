/*
 * Runs each billing scenario once per installer, against the store the app bound for it. A
 * purchase goes as on a device: makePurchase starts the store's buy screen, the test pays with
 * BillingStore.pay, and it hands the result back through callOnActivityResult with request code
 * 1001. Startup fills native calls 0 to 2, so billing reports are read from index 3 on, through
 * awaitCalls where they may come from another thread.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppActivityTest.APTOIDE;
import static org.cocos2dx.cpp.AppActivityTest.awaitCalls;
import static org.cocos2dx.cpp.AppActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import host.BillingStore;
import host.NativeSide;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /** Each installer, with the store that the app must use for it. */
    private static final List<String> INSTALLERS = Arrays.asList(null, APTOIDE);

    private static BillingStore storeFor(String installer) {
        return installer == null ? AppActivityTest.playStore : AppActivityTest.aptoideStore;
    }

    /** Buys a pack for usd: the buy screen is started and its product id answered. */
    private static String startBuyScreen(ActivityController<AppActivity> controller, int usd) {
        // Runs at once on the test thread; the service starts the buy intent for a result, which
        // the shadow records.
        AppActivity.makePurchase(usd, "payload");
        ShadowActivity.IntentSenderRequest request = shadowOf(controller.get()).getLastIntentSenderRequest();
        assertEquals(1001, request.requestCode);
        // The activity inside the store's PendingIntent is recorded too, and its productId extra
        // shows the id the app chose for usd.
        Intent buyScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BillingStore.BUY_ACTION, buyScreen.getAction());
        return buyScreen.getStringExtra("productId");
    }

    @Test
    public void bindsTheInstallersStoreAndUnbindsOnDestroy() {
        // null must come first in INSTALLERS: start() never clears an installer, so a Play run
        // after Aptoide would still see Aptoide.
        for (String installer : INSTALLERS) {
            ActivityController<AppActivity> controller = start(installer);
            assertEquals(installer == null ? BillingServicePlayImpl.class : BillingServiceAptoideImpl.class,
                    AppActivity.sBillingService.getClass());
            assertTrue(((BillingServicePlayBase) AppActivity.sBillingService).isSupportInAppBilling);
            // Counted first so that exactly one new unbound connection is required, whatever
            // earlier runs left.
            int unbound = shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size();
            controller.destroy();
            assertEquals(unbound + 1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        }
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() throws Exception {
        for (String installer : INSTALLERS) {
            ActivityController<AppActivity> controller = start(installer);
            String productId = startBuyScreen(controller, 5);
            assertEquals("coins_005", productId);
            Intent paid = storeFor(installer).pay(productId);
            shadowOf(controller.get()).callOnActivityResult(1001, Activity.RESULT_OK, paid);

            String data = paid.getStringExtra("INAPP_PURCHASE_DATA");
            // Expected fields: the order id from the purchase data, the product id, the data and
            // signature unchanged, quantity 1, 5 dollars and 600 coins. The trailing timestamp
            // goes unchecked.
            String expected = "callbackTransactionPurchased[" + new JSONObject(data).getString("orderId") + ", coins_005, "
                    + data + ", " + paid.getStringExtra("INAPP_DATA_SIGNATURE") + ", 1, 5, 600, ";
            assertTrue(awaitCalls(4).get(3).startsWith(expected));
        }
    }

    @Test
    public void unknownAmountCancelAndUnconsumablePurchaseEndInAlertVoid() throws Exception {
        for (String installer : INSTALLERS) {
            ActivityController<AppActivity> controller = start(installer);
            // 3 dollars matches no pack, so the failure is reported at once, with no buy screen.
            AppActivity.makePurchase(3, "payload");
            assertEquals("callbackAlertVoid[]", NativeSide.calls.get(3));

            startBuyScreen(controller, 1);
            // A cancelled buy screen, with no data, is also reported as a failure.
            shadowOf(controller.get()).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
            assertEquals("callbackAlertVoid[]", NativeSide.calls.get(4));

            Intent paid = storeFor(installer).pay(startBuyScreen(controller, 35));
            shadowOf(controller.get()).callOnActivityResult(1001, Activity.RESULT_OK, paid);
            assertTrue(awaitCalls(6).get(5).contains(", 1, 35, 5250, "));
            // The same purchase handed back again finds its token already consumed, which also
            // ends in callbackAlertVoid.
            shadowOf(controller.get()).callOnActivityResult(1001, Activity.RESULT_OK, paid);
            assertEquals("callbackAlertVoid[]", awaitCalls(7).get(6));
        }
    }

    @Test
    public void pendingPurchaseIsConsumedOnceAndReported() throws Exception {
        for (String installer : INSTALLERS) {
            start(installer);
            AppActivity.queryThenConsumePendingPurchase();
            // Nothing is owned yet, so nothing follows the three startup calls.
            assertEquals(3, NativeSide.calls.size());

            storeFor(installer).pay("coins_010");
            // The purchase paid outside any buy screen is found, consumed and reported before the
            // call returns, as the check made without waiting shows.
            AppActivity.queryThenConsumePendingPurchase();
            assertTrue(NativeSide.calls.get(3).contains(", coins_010, ") && NativeSide.calls.get(3).contains(", 1, 10, 1300, "));
            AppActivity.queryThenConsumePendingPurchase();
            // The purchase is already consumed, so a second query reports nothing.
            assertEquals(4, NativeSide.calls.size());
        }
    }
}
