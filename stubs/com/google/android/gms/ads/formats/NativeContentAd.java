/*
 * Google's class is abstract and made by the SDK. Here the public constructor sets the values the
 * getters return.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for Google Mobile Ads: a content ad, with the values an example or test stocks.
 */
public class NativeContentAd extends NativeAd {

	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd ad);
	}

	private final CharSequence mHeadline, mBody, mCallToAction, mAdvertiser;
	private final List<Image> mImages;
	private final Image mLogo;

	public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
			CharSequence advertiser, List<Image> images, Image logo) {
		mHeadline = headline;
		mBody = body;
		mCallToAction = callToAction;
		mAdvertiser = advertiser;
		mImages = images;
		mLogo = logo;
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

	public CharSequence getAdvertiser() {
		return mAdvertiser;
	}

	public List<Image> getImages() {
		return mImages;
	}

	public Image getLogo() {
		return mLogo;
	}
}
