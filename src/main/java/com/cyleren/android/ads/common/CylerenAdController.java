/*
 * Builds one ad from a response and its headers. Without a mediation header the body is parsed
 * into a NativeAd at once, and bad JSON reports a load failure to the view. With one, a mediation
 * selector loads the partner ad and the listeners made here call the view's adReady, or its
 * failure and event methods, as the partner reports. Show, lifecycle, back and destroy calls go to
 * the selector when there is one and do nothing otherwise.
 */
package com.cyleren.android.ads.common;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.mediation.CylerenMediationSelector;
import com.cyleren.android.ads.mediation.partners.CylerenCustomAdListener;
import com.cyleren.android.ads.mediation.partners.CylerenCustomNativeAdListener;
import com.cyleren.android.ads.nativeads.NativeAd;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.network.wrappers.ResponseHeaderWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The controller of native and mediated ads. A native body is the ad's JSON. A mediated body is
 * the mediation JSON: the partner's adapter loads through CylerenMediationSelector, and its
 * events reach the view's listener.
 */
public class CylerenAdController extends BaseManager {

	/**
	 * Set in the constructor for a direct native ad, or later by the native listener for a
	 * mediated one.
	 */
	private NativeAd mNativeAd;
	private CylerenMediationSelector mSelector;
	/**
	 * Set only when a partner delivers a view; showAd then presents it inline.
	 */
	private View mMediationView;

	public CylerenAdController(String response, Map<String, String> headers, AdDownloadListener listener, CylerenAdView adView) {
		init(response, headers, listener, adView);
		String mediation = new ResponseHeaderWrapper(headers).getHeaderMediation();
		if (mediation == null) {
			try {
				// On failure mNativeAd stays null, so the view treats the ad as non-native.
				mNativeAd = new NativeAd(new JSONObject(response), adView.getContext());
			} catch (JSONException e) {
				Log.i("cyleren", "Native ad is not JSON: " + e.getMessage());
				adView.didFailedToLoadAd("Native ad is not JSON");
			}
		} else {
			Map<String, Object> localExtras = new HashMap<String, Object>();
			// Only markup marked native passes a native listener to the selector under
			// "nativeListener", so a partner native ad returns through nativeListener instead.
			if ("native".equals(headers.get("X-CYLEREN-MARKUP"))) {
				localExtras.put("nativeListener", nativeListener(mediation));
			}
			mSelector = new CylerenMediationSelector(adView.getContext(), null, localExtras, response);
			mSelector.loadAd(customAdListener());
		}
	}

	public NativeAd getNativeAd() {
		return mNativeAd;
	}

	public boolean isIncent() {
		// False when there is no selector.
		return mSelector != null && mSelector.isIncent;
	}

	private CylerenCustomNativeAdListener nativeListener(final String mediationHeader) {
		return new CylerenCustomNativeAdListener() {
			@Override
			public void onAdLoaded(Object[] nativeAds) {
				// Only the first entry of the partner's array is used; the mediation header and
				// selector are attached so the native ad can pass its events on.
				mNativeAd = new NativeAd((JSONObject) nativeAds[0], mAdView.getContext());
				mNativeAd.setMediation(mediationHeader, mSelector);
				mAdView.adReady(CylerenAdController.this);
			}

			@Override
			public void onAdFailed(String error) {
				mAdView.didFailedToLoadAd(error);
			}
		};
	}

	private CylerenCustomAdListener customAdListener() {
		return new CylerenCustomAdListener() {
			@Override
			public void onAdLoaded() {
				mAdView.adReady(CylerenAdController.this);
			}

			@Override
			public void onAdLoaded(View view) {
				mMediationView = view;
				mAdView.adReady(CylerenAdController.this);
			}

			@Override
			public void onAdFailed(int errorCode) {
				// Example: code 3 reaches the listener as "Mediation failed with code 3".
				mAdView.didFailedToLoadAd("Mediation failed with code " + errorCode);
			}

			@Override
			public void onAdShown() {
				// Every impression URL in the selector's map is fired when the partner shows the
				// ad.
				if (mSelector.mediationImpUrls != null) {
					for (Object url : mSelector.mediationImpUrls.values()) {
						new ConnectionManager().fireVastTrackEvent(url.toString());
					}
				}
				mAdView.willPresentOverlay();
			}

			@Override
			public void onAdClicked() {
				mAdView.didInteractWithAd();
			}

			@Override
			public void onAdDismissed() {
				mAdView.willDismissOverlay();
			}

			@Override
			public void onLeaveApplication() {
				mAdView.willLeaveApp();
			}
		};
	}

	/**
	 * A partner's banner goes into the view; any other partner ad shows itself.
	 */
	@Override
	public void showAd() {
		// A partner view is presented inline like a banner, which starts refresh; without one the
		// selector shows the partner's own ad.
		if (mMediationView != null) {
			mAdView.present(mMediationView, false);
		} else if (mSelector != null) {
			mSelector.showAd();
		}
	}

	@Override
	public void onBackPressed() {
		if (mSelector != null) mSelector.onBackPressed();
	}

	@Override
	public void onPause() {
		if (mSelector != null) mSelector.onPause();
	}

	@Override
	public void onResume() {
		if (mSelector != null) mSelector.onResume();
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mSelector != null) mSelector.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged() {
		if (mSelector != null) mSelector.onConfigurationChanged();
	}

	@Override
	public void destroy() {
		if (mSelector != null) {
			// The partner view is destroyed before the selector.
			mSelector.destroyView();
			mSelector.onDestroy();
		}
	}
}
