package com.cyleren.android.ads.api;

/**
 * Told when an ad request failed for want of a connection while offline display is on.
 */
public interface ViewMandatoryListener {

	void onConnectionFailure();
}
