// Stand-in for the Play Store's in-app billing (the "no ads" purchase that Toilets restores and buys):
// the store answers "not bought" for every item, and a purchase never goes through, unless a test's
// own call to setPurchased marks the item as bought. No network.
package com.android.vending.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class BillingStore {
	private static final Set<String> purchased = new HashSet<String>();

	/** For tests only: marks the item as bought in this process. */
	public static synchronized void setPurchased(String itemId) {
		purchased.add(itemId);
	}

	/** For tests only: forgets every purchase, as at the start of a test. */
	public static synchronized void clearPurchases() {
		purchased.clear();
	}

	public static synchronized boolean isPurchased(String itemId) {
		return purchased.contains(itemId);
	}

	/** Starts the purchase flow; returns whether the item is bought when it ends. */
	public static boolean purchase(Activity activity, String itemId) {
		return isPurchased(itemId);
	}
}
