/*
 * Wraps a PublisherInterstitialAd for the CylerenCustomAd contract in two phases. loadAd takes the
 * ad unit id from the server extras, attaches AdViewListener and starts the request. showAd later
 * displays the ad only if the SDK reports it as loaded. The listener forwards SDK events to the
 * CylerenCustomAdListener kept from loadAd, without passing any view. loadAd must run first, since
 * showAd does nothing while mInterstitialAd is null.
 */
package com.cyleren.android.ads.mediation.partners;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Map;

/**
 * The DFP interstitial adapter.
 */
public class DFPInterstitial extends CylerenCustomAd {

	/*
	 * Key of the DFP ad unit id in the server extras
	 */
	public static final String AD_UNIT_ID = "adUnitId";
	// the ad unit id taken from the server extras
	private String adUnitId;

	private boolean LOGS_ENABLED = true;

	// the DFP interstitial ad
	private PublisherInterstitialAd mInterstitialAd;
	private CylerenCustomAdListener customListener;
	private PublisherAdRequest adRequest;

	public DFPInterstitial() {
	}

	@Override
	public void loadAd(Context context, final CylerenCustomAdListener customEventInterstitialListener, final Map<String, Object> localExtras, final Map<String, Object> serverExtras) {

		try {
			if (LOGS_ENABLED) {

				Log.d("cyleren", "Inside DFP Interstitial loadAd ");
			}
			customListener = customEventInterstitialListener;
			if (extrasAreValid(serverExtras)) {
				adUnitId = serverExtras.get(AD_UNIT_ID).toString();
				mInterstitialAd = new PublisherInterstitialAd(context);
				mInterstitialAd.setAdUnitId(adUnitId);
				// The listener is attached before the request starts.
				mInterstitialAd.setAdListener(new AdViewListener());
				adRequest = new PublisherAdRequest.Builder().build();				
				mInterstitialAd.loadAd(adRequest);				
			} else {
				customEventInterstitialListener.onAdFailed(0);

			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAd() {
		try {
			// If this is called before loading finishes or after a failed load, it silently does
			// nothing and nothing is reported.
			if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// Only an exception thrown while showing reports failure, with code 0.
			customListener.onAdFailed(0);
		}
	}

	/**
	 * Nothing is released here, so the interstitial object stays referenced.
	 */
	@Override
	public void onInvalidate() {
	}

	/**
	 * Listener for DFP callbacks.
	 *
	 */

	private class AdViewListener extends AdListener {

		@Override
		public void onAdClosed() {
			if (null != customListener) {
				customListener.onAdDismissed();
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			if (LOGS_ENABLED) {
				Log.d("cyleren", "DFP Interstitial ad failed to load." + errorCode);
			}
			if (null != customListener) {
				// The SDK error code is only logged, and the listener always receives 0.
				customListener.onAdFailed(0);
			}

		}

		@Override
		public void onAdLeftApplication() {
			if (LOGS_ENABLED) {
				Log.d("cyleren", "DFP Interstitial onAdLeftApplication.");
			}
			if (null != customListener) {
				// Leaving the application counts as a click, reported before the leave.
				customListener.onAdClicked();
			}
			if (null != customListener) {
				customListener.onLeaveApplication();
			}
		}

		@Override
		public void onAdLoaded() {
			if (LOGS_ENABLED) {
				Log.d("cyleren", "DFP Interstitial ad loaded successfully. Showing ad...");
			}
			if (null != customListener) {
				// No view is passed, because display happens later through showAd.
				customListener.onAdLoaded();
			}
		}

		@Override
		public void onAdOpened() {
			if (LOGS_ENABLED) {
				Log.d("cyleren", "DFP Interstitial ad clicked.");
			}
			if (null != customListener) {
				customListener.onAdShown();
			}
		}

	}

	/**
	 * Only the key's presence is checked. A null map throws inside loadAd's try block, where the
	 * exception is printed and no failure is reported.
	 */
	private boolean extrasAreValid(final Map<String, Object> serverExtras) {
		return serverExtras.containsKey(AD_UNIT_ID);
	}

}
