package com.tapjoy;

/**
 * Stand-in for Tapjoy's SDK: the answer to a points request.
 */
public interface TapjoyNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
