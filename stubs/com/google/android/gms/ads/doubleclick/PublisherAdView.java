/*
 * Shows a stocked ad's toString text, but only when a listener is set, unlike Google's SDK. Pause
 * and resume just flip a flag, and the request is ignored.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdInventory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for Google Mobile Ads: a DFP banner that shows the text stocked for its unit.
 */
public class PublisherAdView extends FrameLayout {

	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mPaused;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdSizes(AdSize... sizes) {
		setMinimumWidth(sizes[0].getWidth());
		setMinimumHeight(sizes[0].getHeight());
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		AdInventory.request(mAdUnitId, new AdInventory.Callback() {
			@Override
			public void onAnswer(Object ad) {
				if (mAdListener == null) {
					return;
				}
				if (ad == null) {
					mAdListener.onAdFailedToLoad(AdInventory.ERROR_CODE_NO_FILL);
				} else {
					TextView creative = new TextView(getContext());
					creative.setText(ad.toString());
					removeAllViews();
					addView(creative);
					mAdListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isPaused() {
		return mPaused;
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
	}

	public void destroy() {
		removeAllViews();
	}
}
