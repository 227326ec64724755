/*
 * Native callbacks the Java side uses to report back to the game: purchases with their price and
 * coins, failures, dialog closing, and a game-held checkpoint flag that Java reads and resets.
 */
package org.cocos2dx.cpp;

/**
 * Calls from Java into the game's C++ code. Implemented in native code.
 */
public class LikeXJava2CppInterface
{
	public native static void callbackAlertVoid();
	public native static void callbackTransactionPurchased(String orderId, String productId, String purchaseData,
			String signature, int quantity, int usd, int coins, long timestamp);
	public native static void callbackDialogClosed(int result);
	public native static boolean isRequireCheckpoint();
	public native static void resetRequireCheckpoint();
}
