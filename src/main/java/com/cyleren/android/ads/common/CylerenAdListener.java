package com.cyleren.android.ads.common;

import com.cyleren.android.ads.api.CylerenAdView;

/**
 * Events of a CylerenAdView. Every method does nothing by default, so a listener overrides only
 * the events it needs.
 */
public class CylerenAdListener {

	public CylerenAdView didFailedToLoadAd(String error) {
		return null;
	}

	public CylerenAdView didFailedToCacheAd(String error) {
		return null;
	}

	public void adViewDidLoadAd(CylerenAdView adView) {
	}

	public void adViewDidCacheAd(CylerenAdView adView) {
	}

	public void didInteractWithAd(CylerenAdView adView) {
	}

	public void willDismissOverlay(CylerenAdView adView) {
	}

	public void willLeaveApp(CylerenAdView adView) {
	}

	public void willPresentOverlay(CylerenAdView adView) {
	}
}
