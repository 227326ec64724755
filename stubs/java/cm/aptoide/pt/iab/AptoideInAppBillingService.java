// Stand-in for Aptoide's in-app billing AIDL interface (not served), as AIDL makes it: the
// called methods and a Stub. It serves a store in this process only, so asInterface hands back the
// local object and there is no Proxy.
package cm.aptoide.pt.iab;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AptoideInAppBillingService extends IInterface
{
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements AptoideInAppBillingService
	{
		private static final String DESCRIPTOR = "cm.aptoide.pt.iab.AptoideInAppBillingService";

		/**
		 * Where queryLocalInterface finds no local object, as for a binder from another process,
		 * this stub gives null, unlike AIDL-generated code, which wraps such a binder in a Proxy.
		 */
		public static AptoideInAppBillingService asInterface(IBinder obj) {
			return obj == null ? null : (AptoideInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}
	}
}
