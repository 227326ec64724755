// Stand-in for the billing store behind Google Play's and Aptoide's billing services, for runs
// under Robolectric: a test binds it as the store app a device would have. It answers unpaid:
// nothing is owned until a test pays, as the buy screen would, and owned purchases are consumed
// once.
package host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import cm.aptoide.pt.iab.AptoideInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingStore implements IInAppBillingService, AptoideInAppBillingService
{
	public static final String BUY_ACTION = "host.billing.BUY";

	private final Context mContext;
	private final KeyPair mKeys;
	private int mOrders = 0;
	/** Paid and not yet consumed purchases: token -> { productId, purchase data, signature }. */
	private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>();

	public BillingStore(Context context) {
		mContext = context;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			mKeys = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			// Each detail holds only productId and type in this stub, unlike Google Play, whose
			// details also give price, title and description.
			details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":\"inapp\"}");
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent buyScreen = new Intent(BUY_ACTION).putExtra("productId", sku).putExtra("developerPayload", developerPayload);
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buyScreen,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// Every owned purchase comes back in one bundle, and type and continuationToken are
		// ignored, unlike Google Play, which pages long lists with INAPP_CONTINUATION_TOKEN.
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : mOwned.values()) {
			skus.add(purchase[0]);
			data.add(purchase[1]);
			signatures.add(purchase[2]);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	/** 0 once for an owned token; 8 (item not owned) otherwise. */
	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mOwned.remove(purchaseToken) != null ? 0 : 8;
	}

	/**
	 * Pays for the product, as the user does on the buy screen, and answers what the buy screen
	 * hands back to the app.
	 */
	public synchronized Intent pay(String productId) throws JSONException, GeneralSecurityException {
		String token = UUID.randomUUID().toString();
		// The purchase data here has no packageName, purchaseState or developerPayload, all of
		// which Google Play's purchase data carries, so the payload passed to getBuyIntent is
		// lost.
		String data = new JSONObject().put("orderId", "order." + (++mOrders)).put("productId", productId)
				.put("purchaseToken", token).put("purchaseTime", System.currentTimeMillis()).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(mKeys.getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		mOwned.put(token, new String[] { productId, data, signature });
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	/** The store as Google Play's billing service. */
	public IBinder asPlayService() {
		return serve(IInAppBillingService.class);
	}

	/** The store as Aptoide's billing service. */
	public IBinder asAptoideService() {
		return serve(AptoideInAppBillingService.class);
	}

	/** A binder that hands this store back for the AIDL descriptor of the service type. */
	private IBinder serve(Class<? extends IInterface> service) {
		Binder binder = new Binder();
		binder.attachInterface(this, service.getName());
		return binder;
	}

	@Override
	public IBinder asBinder() {
		return null; // served through asPlayService() and asAptoideService()
	}
}
