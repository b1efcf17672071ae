package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: the events of an ad, none handled by default.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
