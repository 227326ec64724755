/*
 * Connects the game to the Aptoide in-app billing service and reports every purchase outcome to
 * native code through LikeXJava2CppInterface. onCreate binds the service, and the connection
 * callback stores the binder in mService and records whether in-app billing is available.
 * makePurchase turns a USD amount into a product id, checks that the store lists it, and launches
 * the buy flow. The result comes back through onActivityResult under request code 1001, which
 * consumes the purchase on a worker thread. queryThenConsumePendingPurchase consumes a purchase
 * left from an earlier session, and every failure path that reports anything ends in
 * callbackAlertVoid.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cm.aptoide.pt.iab.AptoideInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mActivity, the product id fields and isSupportInAppBilling are inherited from
 * BillingServicePlayBase, since none is declared here; this class fills them and drives the
 * service calls.
 */
public class BillingServiceAptoideImpl extends BillingServicePlayBase implements BillingServicePlay {
    private static final String TAG = "BillingServiceAptoideImpl";

    /**
     * Binder proxy to the Aptoide service; it is null until onServiceConnected runs and again
     * after onServiceDisconnected.
     */
    private AptoideInAppBillingService mService;

    /**
     * Only stores the activity and the six product ids in inherited fields; no service call
     * happens here, and binding waits for onCreate.
     */
    public BillingServiceAptoideImpl(Activity activity, String productId001, String productId002, String productId005, String productId010, String productId020, String productId035) {
        mActivity = activity;
        mProductId001 = productId001;
        mProductId002 = productId002;
        mProductId005 = productId005;
        mProductId010 = productId010;
        mProductId020 = productId020;
        mProductId035 = productId035;
    }

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "BillingServiceAptoideImpl.mServiceConn.new ServiceConnection() {...}.onServiceDisconnected()");
            // Clearing the reference makes queryThenConsumePendingPurchase return early and makes
            // onDestroy skip unbinding.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "BillingServiceAptoideImpl.mServiceConn.new ServiceConnection() {...}.onServiceConnected()");
            mService = AptoideInAppBillingService.Stub.asInterface(service);

            try {
                // Asks for API version 3 with the inapp item type; the code treats 0 as supported
                // and leaves the flag unchanged otherwise, so a later non-zero result never clears
                // an earlier true.
                int isBillingSupported = mService.isBillingSupported(3, mActivity.getPackageName(), "inapp");
                Log.d(TAG, "isBillingSupported = " + isBillingSupported);

                if (isBillingSupported == 0) {
                    isSupportInAppBilling = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate() {
        // The explicit package limits the bind intent to the Aptoide store app, and
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives asynchronously, so
        // mService is still null right after this returns.
        Intent serviceIntent = new Intent("cm.aptoide.pt.iab.action.BIND");
        serviceIntent.setPackage("cm.aptoide.pt");
        mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Unbinding only happens while mService is set, so after a disconnect the unbind call is
        // skipped.
        if (mService != null) {
            mActivity.unbindService(mServiceConn);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "BillingServiceAptoideImpl.onActivityResult() requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        // 1001 is the request code makePurchase passes to startIntentSenderForResult; results with
        // any other request code are ignored.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // RESPONSE_CODE defaults to 0 when absent and is only logged; the decision rests
                // on whether purchase data is present.
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                final String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                Log.d(TAG, "BillingServiceAptoideImpl.onActivityResult() responseCode = " + responseCode);
                Log.d(TAG, "BillingServiceAptoideImpl.onActivityResult() purchaseData = " + purchaseData);
                Log.d(TAG, "BillingServiceAptoideImpl.onActivityResult() dataSignature = " + dataSignature);

                // With RESULT_OK but no purchase data, nothing is reported to native code.
                if (purchaseData != null) {
                    // Consuming is a synchronous binder call, so it runs on a new thread instead
                    // of the thread delivering the activity result; the native callbacks are then
                    // made from that new thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // Passing true makes a non-zero consume response or unparsable
                                // JSON raise callbackAlertVoid; a RemoteException is caught here
                                // and alerts as well.
                                consumePurchase(purchaseData, dataSignature, true);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                LikeXJava2CppInterface.callbackAlertVoid();
                            }
                        }
                    }).start();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user has cancelled the transaction
                LikeXJava2CppInterface.callbackAlertVoid();
            } else {
                // there was an error
                LikeXJava2CppInterface.callbackAlertVoid();
            }
        }
    }

    /**
     * Parses the purchase JSON, consumes it by its purchaseToken, and on response 0 reports it
     * with its USD price, coin amount and a timestamp in seconds. callAlertVoidIfFailed decides
     * whether a failed consume or bad JSON also calls callbackAlertVoid; a RemoteException always
     * propagates to the caller.
     */
    private void consumePurchase(String purchaseData, String signature, boolean callAlertVoidIfFailed) throws RemoteException {
        Log.d(TAG, "BillingServiceAptoideImpl.consumePurchase()");

        try {
            JSONObject jo = new JSONObject(purchaseData);
            String orderId = "";

            if (jo.has("orderId")) {
                orderId = jo.getString("orderId");
            }

            // A missing or empty orderId is reported as "NA", for example purchase JSON holding
            // only productId and purchaseToken.
            if (TextUtils.isEmpty(orderId)) {
                orderId = "NA";
            }

            // productId and purchaseToken are required; if either is missing, getString throws
            // JSONException and the catch below treats it as a failure.
            String productId = jo.getString("productId");
            String purchaseToken = jo.getString("purchaseToken");

            Log.d(TAG, "BillingServiceAptoideImpl.consumePurchase() orderId        = " + orderId);
            Log.d(TAG, "BillingServiceAptoideImpl.consumePurchase() productId      = " + productId);
            Log.d(TAG, "BillingServiceAptoideImpl.consumePurchase() purchaseToken  = " + purchaseToken);
            Log.d(TAG, "BillingServiceAptoideImpl.consumePurchase() about to call mService.consumePurchase()");

            int iResponse = mService.consumePurchase(3, mActivity.getPackageName(), purchaseToken);
            Log.d(TAG, "BillingServiceAptoideImpl.consumePurchase() iResponse = " + iResponse);

            if (iResponse == 0) {
                int usd = getUsdFromProductId(productId);
                int coins = getCoinsFromProductId(productId);
                // Seconds since the epoch, for example 12345678 ms becomes 12345.
                long timestamp = System.currentTimeMillis() / 1000;
                // The raw purchase JSON and its signature are forwarded unchanged alongside the
                // parsed fields.
                LikeXJava2CppInterface.callbackTransactionPurchased(orderId, productId, purchaseData, signature, 1, usd, coins, timestamp);
            } else {
                if (callAlertVoidIfFailed) {
                    LikeXJava2CppInterface.callbackAlertVoid();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callAlertVoidIfFailed) {
                LikeXJava2CppInterface.callbackAlertVoid();
            }
        }
    }

    /**
     * Passes false to consumePurchase, so a failed consume or bad JSON here stays silent toward
     * native code; nothing is reported when no valid pending purchase exists.
     */
    @Override
    public void queryThenConsumePendingPurchase() throws RemoteException {
        Log.d(TAG, "BillingServiceAptoideImpl.queryThenConsumePendingPurchase()");

        if (mService == null) {
            Log.d(TAG, "BillingServiceAptoideImpl.queryThenConsumePendingPurchase() return early because mService is null");
            return;
        }

        // A null continuation token asks for the first page; the returned token is only logged, so
        // later pages are never fetched.
        Bundle ownedItems = mService.getPurchases(3, mActivity.getPackageName(), "inapp", null);

        if (ownedItems == null) {
            Log.d(TAG, "BillingServiceAptoideImpl.queryThenConsumePendingPurchase() return early because ownedItems is null");
            return;
        }

        int response = ownedItems.getInt("RESPONSE_CODE");
        Log.d(TAG, "BillingServiceAptoideImpl.queryThenConsumePendingPurchase() response = " + response);

        // Any non-zero response ends the method without consuming anything.
        if (response == 0) {
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

            Log.d(TAG, "BillingServiceAptoideImpl.queryThenConsumePendingPurchase() ownedSkus         = " + ownedSkus + " size = " + ownedSkus.size());
            Log.d(TAG, "BillingServiceAptoideImpl.queryThenConsumePendingPurchase() purchaseDataList  = " + purchaseDataList + " size = " + purchaseDataList.size());
            Log.d(TAG, "BillingServiceAptoideImpl.queryThenConsumePendingPurchase() signatureList     = " + signatureList + " size = " + signatureList.size());
            Log.d(TAG, "BillingServiceAptoideImpl.queryThenConsumePendingPurchase() continuationToken = " + continuationToken);

            // The three lists are read as parallel: index i of the item list pairs with index i of
            // the data and signature lists.
            for (int i = 0; i < ownedSkus.size(); ++i) {
                String sku = ownedSkus.get(i);

                if (isValidProductID(sku)) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);

                    Log.d(TAG, "BillingServiceAptoideImpl.queryThenConsumePendingPurchase() ownedSku     = " + sku);
                    Log.d(TAG, "BillingServiceAptoideImpl.queryThenConsumePendingPurchase() purchaseData = " + purchaseData);
                    Log.d(TAG, "BillingServiceAptoideImpl.queryThenConsumePendingPurchase() signature    = " + signature);

                    consumePurchase(purchaseData, signature, false);
                    // Only one purchase is consumed per call; with two valid owned items, the
                    // second stays owned until the next call.
                    break;
                }
            }
        }
    }

    /**
     * Each failed check alerts native code and returns; only when every step succeeds does the
     * store UI open, and the outcome arrives later in onActivityResult.
     */
    @Override
    public void makePurchase(int usd, String payload) throws RemoteException, JSONException, IntentSender.SendIntentException {
        Log.d(TAG, "BillingServiceAptoideImpl.makePurchase() usd = " + usd + " payload = " + payload);
        // An amount with no matching product yields an empty id and stops here.
        String productID = getProductIdFromUSD(usd);
        if (TextUtils.isEmpty(productID)) {
            Log.e(TAG, "BillingServiceAptoideImpl.makePurchase() cannot get productId from USD");
            LikeXJava2CppInterface.callbackAlertVoid();
            return;
        }

        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(productID);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Log.d(TAG, "BillingServiceAptoideImpl.makePurchase() about to call mService.getSkuDetails()");
        // The details query confirms that the store lists this product before a buy intent is
        // requested.
        Bundle skuDetails = mService.getSkuDetails(3, mActivity.getPackageName(), "inapp", querySkus);
        Log.d(TAG, "BillingServiceAptoideImpl.makePurchase() mService.getSkuDetails() return with skuDetails = " + skuDetails);

        int response = skuDetails.getInt("RESPONSE_CODE");
        Log.d(TAG, "BillingServiceAptoideImpl.makePurchase() mService.getSkuDetails() return with response = " + response);
        if (response != 0) {
            Log.e(TAG, "BillingServiceAptoideImpl.makePurchase() got error from method mService.getSkuDetails()");
            LikeXJava2CppInterface.callbackAlertVoid();
            return;
        }

        boolean canFindProductId = false;
        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

        Log.d(TAG, "BillingServiceAptoideImpl.makePurchase() responseList = " + responseList);

        // Scans every details entry for the requested id; a malformed entry throws JSONException
        // out of makePurchase instead of alerting.
        for (String thisResponse : responseList) {
            Log.d(TAG, "BillingServiceAptoideImpl.makePurchase() thisResponse = " + thisResponse);
            JSONObject object = new JSONObject(thisResponse);
            String sku = object.getString("productId");
            if (sku.equals(productID)) {
                canFindProductId = true;
            }
        }

        if (!canFindProductId) {
            Log.e(TAG, "BillingServiceAptoideImpl.makePurchase() cannot query productId from method mService.getSkuDetails()");
            LikeXJava2CppInterface.callbackAlertVoid();
            return;
        }

        // payload is handed to the store with the purchase request.
        Bundle buyIntentBundle = mService.getBuyIntent(3, mActivity.getPackageName(), productID, "inapp", payload);
        Log.d(TAG, "BillingServiceAptoideImpl.makePurchase() buyIntentBundle = " + buyIntentBundle);
        if (buyIntentBundle == null) {
            Log.e(TAG, "BillingServiceAptoideImpl.makePurchase() return early because buyIntentBundle = null");
            LikeXJava2CppInterface.callbackAlertVoid();
            return;
        }

        int responseBuyIntent = buyIntentBundle.getInt("RESPONSE_CODE");

        Log.d(TAG, "BillingServiceAptoideImpl.makePurchase() mService.getBuyIntent() return with responseBuyIntent = " + responseBuyIntent);

        if (responseBuyIntent != 0) {
            Log.e(TAG, "BillingServiceAptoideImpl.makePurchase() got error from method mService.getSkuDetails()");
            LikeXJava2CppInterface.callbackAlertVoid();
            return;
        }

        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        if (pendingIntent == null) {
            Log.e(TAG, "BillingServiceAptoideImpl.makePurchase() return early because pendingIntent = null");
            LikeXJava2CppInterface.callbackAlertVoid();
            return;
        }

        Log.d(TAG, "BillingServiceAptoideImpl.makePurchase() about to call startIntentSenderForResult()");
        // Request code 1001 must stay equal to the value onActivityResult checks, or the result is
        // dropped; the empty Intent and zero flags add nothing to the fill-in.
        mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
    }
}
