package com.cyleren.android.ads.mediation.partners;

/**
 * What a native adapter tells the SDK: the partner's ad as a JSONObject in the first element of
 * the array, or why it failed.
 */
public interface CylerenCustomNativeAdListener {

	void onAdLoaded(Object[] nativeAds);

	void onAdFailed(String error);
}
