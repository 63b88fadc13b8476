/*
 * Wraps a BillingService built from an activity: purchase starts buying a product, and when the
 * service reports back, a short toast shows one of the two fixed messages according to whether it
 * was paid.
 */
package com.pelritia.teenpatti_ultimate.business_logic;

import android.app.Activity;
import android.widget.Toast;

import com.android.vending.billing.BillingService;

public class InAppPurchase {
	public static final String PURCHASE_COMPLETED = "Purchase completed";
	public static final String PURCHASE_NOT_COMPLETED = "Purchase not completed";

	BillingService billingService;

	public InAppPurchase(Activity activity) {
		billingService = new BillingService(activity);
	}

	/**
	 * Starts the purchase; the player is told the outcome when the billing service answers.
	 */
	public void purchase(final Activity activity, String productId) {
		billingService.purchase(productId, new BillingService.OnPurchaseFinishedListener() {
			@Override
			public void onPurchaseFinished(String productId, boolean paid) {
				Toast.makeText(activity, paid ? PURCHASE_COMPLETED : PURCHASE_NOT_COMPLETED, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
