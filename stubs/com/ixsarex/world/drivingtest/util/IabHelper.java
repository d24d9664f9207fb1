// Stand-in for the in-app billing helper: there is no store here, so nothing is paid for unless a
// test's own call marks a SKU paid. It answers at once, on the caller's thread.
package com.ixsarex.world.drivingtest.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	private static final Set<String> paidSkus = new HashSet<String>();

	/** For tests only: the store answers as if the user had paid for sku, or, with false, not. */
	public static void setPaidForTest(String sku, boolean paid) {
		if (paid) {
			paidSkus.add(sku);
		} else {
			paidSkus.remove(sku);
		}
	}

	public IabHelper(Context context) {
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory(paidSkus));
	}

	/**
	 * No purchase screen is started: a paid SKU succeeds and any other SKU fails, whereas the
	 * billing helper would launch the store's purchase flow.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (paidSkus.contains(sku)) {
			listener.onIabPurchaseFinished(new IabResult(true, "Success"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(false, "No store to purchase from"), null);
		}
	}
}
