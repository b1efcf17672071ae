package com.tapjoy;

/**
 * Stand-in for Tapjoy's SDK: the offers view opening and closing.
 */
public interface TapjoyViewNotifier {

	void viewDidOpen();

	void viewDidClose();
}
