package com.cyleren.android.ads.mediation.partners;

import android.view.View;

/**
 * What an adapter tells the SDK about its partner's ad.
 */
public interface CylerenCustomAdListener {

	void onAdLoaded();

	/**
	 * Loaded with a view of its own, such as a banner, for the SDK to place.
	 */
	void onAdLoaded(View view);

	void onAdFailed(int errorCode);

	void onAdShown();

	void onAdClicked();

	void onAdDismissed();

	void onLeaveApplication();
}
