/*
 * Adapts a Google Mobile Ads PublisherAdView to the CylerenCustomAd contract. loadAd reads the ad
 * unit id from the server extras, builds a standard banner-sized view and starts a request.
 * AdViewListener forwards the SDK's callbacks to the listener stored by loadAd, and on success it
 * hands over the view itself. The view and listener fields are shared by loadAd, the callbacks and
 * the lifecycle methods, which act only while a view exists.
 */
package com.cyleren.android.ads.mediation.partners;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Map;

/**
 * The DFP banner adapter.
 */
public class DFPBanner extends CylerenCustomAd {

	/*
	 * Key of the DFP ad unit id in the server extras
	 */
	public static final String AD_UNIT_ID = "adUnitId";

	private boolean LOGS_ENABLED = true;
	private PublisherAdRequest adRequest;
	private CylerenCustomAdListener mBannerListener;
	private PublisherAdView mAdView;

	public DFPBanner() {
	}

	@Override
	public void loadAd(Context context, final CylerenCustomAdListener customEventBannerListener, final Map<String, Object> localExtras, final Map<String, Object> serverExtras) {

		try {
			if (LOGS_ENABLED) {
				Log.d("cyleren", "Inside DFP Banner loadAd ");
			}
			mBannerListener = customEventBannerListener;
			// When the key is absent, failure is reported with code 0 and no view is created, so
			// the later lifecycle methods do nothing.
			if (extrasAreValid(serverExtras)) {
				// Any value type is accepted through toString. An exception anywhere in this block
				// is only printed, and the listener is not told.
				final String adUnitId = serverExtras.get(AD_UNIT_ID).toString();
				mAdView = new PublisherAdView(context);
				mAdView.setAdSizes(AdSize.BANNER);
				mAdView.setAdUnitId(adUnitId);	
				adRequest = new PublisherAdRequest.Builder().build();
				mAdView.loadAd(adRequest);
				mAdView.setAdListener(new AdViewListener());
			} else {

				customEventBannerListener.onAdFailed(0);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Banners need no separate show step, because the view reaches the listener through
	 * onAdLoaded.
	 */
	@Override
	public void showAd() {
	}

	/**
	 * Listener for DFP callbacks.
	 *
	 */

	private class AdViewListener extends AdListener {

		@Override
		public void onAdClosed() {
			if (null != mBannerListener) {
				mBannerListener.onAdDismissed();
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			if (LOGS_ENABLED) {
				Log.d("cyleren", "DFP banner ad failed to load." + errorCode);
			}
			if (null != mBannerListener) {
				// The SDK error code is only logged, and the listener always receives 0.
				mBannerListener.onAdFailed(0);
			}

		}

		@Override
		public void onAdLeftApplication() {
			if (LOGS_ENABLED) {
				Log.d("cyleren", "DFP onAdLeftApplication.");
			}
			// Leaving the application is reported as a click first, then as a leave.
			if (null != mBannerListener) {
				mBannerListener.onAdClicked();
			}
			if (null != mBannerListener) {
				mBannerListener.onLeaveApplication();
			}
		}

		@Override
		public void onAdLoaded() {
			if (LOGS_ENABLED) {
				Log.d("cyleren", "DFP banner ad loaded successfully. Showing ad...");
			}
			if (null != mBannerListener) {
				mBannerListener.onAdLoaded(mAdView);
			}
		}

		@Override
		public void onAdOpened() {
			if (LOGS_ENABLED) {
				Log.d("cyleren", "DFP banner ad clicked.");
			}
			if (null != mBannerListener) {
				mBannerListener.onAdShown();
			}

		}

	}

	@Override
	public void onInvalidate() {

		try {
			if (mAdView != null) {
				if (LOGS_ENABLED) {
					Log.i("cyleren", "mAdView onInvalidate:: ");
				}
				// Clearing the listener before destroy keeps SDK callbacks from reaching
				// mBannerListener afterwards. Nulling the field turns onResume, onPause and
				// onDestroy into no-ops.
				mAdView.setAdListener(null);
				mAdView.destroy();
				mAdView = null;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume() {
		if (mAdView != null) mAdView.resume();
	}

	public void onPause() {
		if (mAdView != null) mAdView.pause();
	}

	public void onDestroy() {
		// Unlike onInvalidate, this keeps the field and the attached listener.
		if (mAdView != null) mAdView.destroy();
	}

	/**
	 * Checks if the serverExtras object contains the ad unit id key.
	 *
	 * @param serverExtras
	 *            A Map with extras to request the DFP banner ad.
	 * @return true if serverExtras contains the key, false otherwise.
	 */
	private boolean extrasAreValid(final Map<String, Object> serverExtras) {
		return serverExtras.containsKey(AD_UNIT_ID);
	}
}
