package com.torrario.billing;

/** Part of the billing plugin stand-in: the result of a set-up or a purchase. */
public interface BillingCallback {
	void onBilling(boolean success, String message);
}
