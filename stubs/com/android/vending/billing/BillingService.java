/*
 * Stand-in for the in-app billing service: not the real library; plain code written from the
 * project's calls. No purchase is made here: every purchase answers unpaid, unless a test itself
 * calls setPaidForTest(true).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingService {

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(String productId, boolean paid);
	}

	private static boolean paidForTest = false;

	public BillingService(Activity activity) {
	}

	/** For tests only: makes the following purchases answer paid (true) or unpaid (false). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Answers on the main thread. */
	public void purchase(final String productId, final OnPurchaseFinishedListener listener) {
		final boolean paid = paidForTest;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseFinished(productId, paid);
			}
		});
	}
}
