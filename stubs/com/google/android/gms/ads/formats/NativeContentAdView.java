package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads: binds an content ad to the view that acts on it.
 */
public class NativeContentAdView extends FrameLayout {

	private android.view.View mCallToActionView;
	private NativeContentAd mNativeAd;

	public NativeContentAdView(Context context) {
		super(context);
	}

	public void setCallToActionView(android.view.View view) {
		mCallToActionView = view;
	}

	public void setNativeAd(NativeContentAd ad) {
		mNativeAd = ad;
	}
}
