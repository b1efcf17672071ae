package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads: binds an app-install ad to the view that acts on it.
 */
public class NativeAppInstallAdView extends FrameLayout {

	private android.view.View mCallToActionView;
	private NativeAppInstallAd mNativeAd;

	public NativeAppInstallAdView(Context context) {
		super(context);
	}

	public void setCallToActionView(android.view.View view) {
		mCallToActionView = view;
	}

	public void setNativeAd(NativeAppInstallAd ad) {
		mNativeAd = ad;
	}
}
