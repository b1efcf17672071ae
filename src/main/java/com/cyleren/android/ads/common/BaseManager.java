package com.cyleren.android.ads.common;

import android.content.Intent;

import com.cyleren.android.ads.api.CylerenAdView;

import java.util.Map;

/**
 * Base of the controllers that CylerenAdRequester picks: each holds one downloaded ad, tells its
 * listener when the ad is ready, and shows it in the host view. The lifecycle calls do nothing
 * unless a controller has something to pass them to.
 */
public abstract class BaseManager {

	public interface WVLoadedListener {
		void onWVLoaded();
	}

	public interface AdDownloadListener {
		void onAdDownloaded(String response);
	}

	protected String mResponse;
	protected Map<String, String> mHeaders;
	protected AdDownloadListener mDownloadListener;
	protected CylerenAdView mAdView;

	protected void init(String response, Map<String, String> headers, AdDownloadListener listener, CylerenAdView adView) {
		mResponse = response;
		mHeaders = headers;
		mDownloadListener = listener;
		mAdView = adView;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public abstract void showAd();

	public void onBackPressed() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onConfigurationChanged() {
	}

	/**
	 * The full-screen ad was closed.
	 */
	public void onDismissed() {
	}

	public void destroy() {
	}
}
