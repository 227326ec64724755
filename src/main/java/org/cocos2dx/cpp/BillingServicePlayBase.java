/*
 * Translates between a pack's price, its store product id and its coin count by position: entry i
 * of USD, COINS and productIds() is one pack, so the three must keep the same order and length. An
 * id that matches nothing gives index -1, which the getters turn into 0.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

/**
 * The six coin packs, by price in US dollars, shared by the Google Play and Aptoide billing
 * services.
 */
public abstract class BillingServicePlayBase
{
	private static final int[] USD = { 1, 2, 5, 10, 20, 35 };
	private static final int[] COINS = { 100, 220, 600, 1300, 2800, 5250 };

	protected Activity mActivity;
	protected String mProductId001;
	protected String mProductId002;
	protected String mProductId005;
	protected String mProductId010;
	protected String mProductId020;
	protected String mProductId035;
	protected boolean isSupportInAppBilling = false;

	private String[] productIds() {
		return new String[] { mProductId001, mProductId002, mProductId005, mProductId010, mProductId020, mProductId035 };
	}

	private int indexOfProductId(String productId) {
		String[] productIds = productIds();
		for (int i = 0; i < productIds.length; ++i) {
			// Null entries are skipped; when ids repeat, the first position wins.
			if (productIds[i] != null && productIds[i].equals(productId)) {
				return i;
			}
		}
		return -1;
	}

	/** Returns "" for an amount that no pack costs. */
	protected String getProductIdFromUSD(int usd) {
		// Example: usd 5 matches USD[2] and gives mProductId005, which in turn gives 600 coins.
		for (int i = 0; i < USD.length; ++i) {
			if (USD[i] == usd) {
				return productIds()[i];
			}
		}
		return "";
	}

	protected int getUsdFromProductId(String productId) {
		int i = indexOfProductId(productId);
		return i < 0 ? 0 : USD[i];
	}

	protected int getCoinsFromProductId(String productId) {
		int i = indexOfProductId(productId);
		return i < 0 ? 0 : COINS[i];
	}

	protected boolean isValidProductID(String productId) {
		return indexOfProductId(productId) >= 0;
	}
}
