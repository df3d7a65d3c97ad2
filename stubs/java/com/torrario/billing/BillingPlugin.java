package com.torrario.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torrario.billing.util.SkuDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing plugin, which wraps the app store's billing service; that service is
 * not rebuilt here. Set-up succeeds and the query finds every code asked for, both answered later
 * on the main looper; every purchase answers unpaid. The license key is taken and not checked.
 */
public class BillingPlugin {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDisposed;

	public BillingPlugin(Activity activity, String licenseKey, final BillingCallback callback) {
		mHandler.post(new Runnable() {
			public void run() {
				callback.onBilling(true, "billing set up");
			}
		});
	}

	public void queryAllItemsAsync(String[] codes, final QueryCallback callback) {
		final Map<String, SkuDetails> products = new HashMap<String, SkuDetails>();
		for (String code : codes) {
			products.put(code, new SkuDetails(code));
		}
		mHandler.post(new Runnable() {
			public void run() {
				callback.onQueryFinished(true, products);
			}
		});
	}

	public void launchPurchaseFlow(String sku, BillingCallback callback) {
		if (mDisposed) {
			throw new IllegalStateException("billing disposed");
		}
		callback.onBilling(false, "not paid: " + sku);
	}

	public void onDestroy() {
		mDisposed = true;
	}

	/** Owns no request code, so every result is left alone. */
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
	}
}
