// Stand-in for the game's native (C++) side, for runs under Robolectric: the shadows below, named
// in robolectric.properties, receive the native calls of AndroidDeviceInfo and
// LikeXJava2CppInterface, and each call is kept in the order it arrived.
package host;

import org.cocos2dx.cpp.AndroidDeviceInfo;
import org.cocos2dx.cpp.LikeXJava2CppInterface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NativeSide
{
	/** Each call as its name and arguments, e.g. "callbackDialogClosed[0]". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** What isRequireCheckpoint() answers: the game sets it when Instagram asks for a checkpoint. */
	public static volatile boolean requireCheckpoint = false;

	private static int received(String name, Object... args) {
		calls.add(name + Arrays.asList(args));
		return 0;
	}

	@Implements(AndroidDeviceInfo.class)
	public static class DeviceInfo
	{
		@Implementation
		public static int updateOurAppInfo(String appName, String appDisplayName, String appVersion, String likeXAppID) {
			return received("updateOurAppInfo", appName, appDisplayName, appVersion, likeXAppID);
		}

		@Implementation
		public static int updateOurDeviceInfo(String hardware, String platform, String vendorName, String osName,
				String osVersion, String languageCode, int screenWidth, int screenHeight, int screenScale,
				boolean isRooted, boolean isCN) {
			return received("updateOurDeviceInfo", hardware, platform, vendorName, osName, osVersion, languageCode,
					screenWidth, screenHeight, screenScale, isRooted, isCN);
		}

		@Implementation
		public static int updateOurDeviceID(String androidID, String mac, String imei, String serialNum, String adsID) {
			return received("updateOurDeviceID", androidID, mac, imei, serialNum, adsID);
		}
	}

	@Implements(LikeXJava2CppInterface.class)
	public static class Java2Cpp
	{
		@Implementation
		public static void callbackAlertVoid() {
			received("callbackAlertVoid");
		}

		@Implementation
		public static void callbackTransactionPurchased(String orderId, String productId, String purchaseData,
				String signature, int quantity, int usd, int coins, long timestamp) {
			received("callbackTransactionPurchased", orderId, productId, purchaseData, signature, quantity, usd, coins,
					timestamp);
		}

		@Implementation
		public static void callbackDialogClosed(int result) {
			received("callbackDialogClosed", result);
		}

		@Implementation
		public static boolean isRequireCheckpoint() {
			return requireCheckpoint;
		}

		@Implementation
		public static void resetRequireCheckpoint() {
			requireCheckpoint = false;
		}
	}
}
