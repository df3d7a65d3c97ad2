package com.torrario.billing;

import java.util.Map;

/** Part of the billing plugin stand-in: the result of a product query. */
public interface QueryCallback {
	void onQueryFinished(boolean success, Map products);
}
