/*
 * Google's class is abstract and filled in by the SDK. Here a public constructor takes every
 * value, and each getter returns it unchanged.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for Google Mobile Ads: an app-install ad, with the values an example or test stocks.
 */
public class NativeAppInstallAd extends NativeAd {

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}

	private final CharSequence mHeadline, mBody, mCallToAction, mPrice, mStore;
	private final Double mStarRating;
	private final List<Image> mImages;
	private final Image mIcon;

	public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
			CharSequence price, Double starRating, CharSequence store, List<Image> images, Image icon) {
		mHeadline = headline;
		mBody = body;
		mCallToAction = callToAction;
		mPrice = price;
		mStarRating = starRating;
		mStore = store;
		mImages = images;
		mIcon = icon;
	}

	public CharSequence getHeadline() {
		return mHeadline;
	}

	public CharSequence getBody() {
		return mBody;
	}

	public CharSequence getCallToAction() {
		return mCallToAction;
	}

	public CharSequence getPrice() {
		return mPrice;
	}

	public Double getStarRating() {
		return mStarRating;
	}

	public CharSequence getStore() {
		return mStore;
	}

	public List<Image> getImages() {
		return mImages;
	}

	public Image getIcon() {
		return mIcon;
	}
}
