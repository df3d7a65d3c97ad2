package com.torrario.billing.util;

/** Part of the billing plugin stand-in: a product that the query found, by its code. */
public class SkuDetails {
	public final String sku;

	public SkuDetails(String sku) {
		this.sku = sku;
	}
}
