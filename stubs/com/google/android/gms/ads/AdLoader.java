/*
 * Looks the unit up in AdInventory and ignores the AdRequest and Context, which Google's SDK would
 * use. A stocked content or app-install ad goes to the listener for its type, and anything else
 * reports no fill to the ad listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for Google Mobile Ads: loads the native ad stocked for its unit, of a kind that one of
 * its listeners takes, else fails with no fill.
 */
public class AdLoader {

	private final Builder mBuilder;

	private AdLoader(Builder builder) {
		mBuilder = builder;
	}

	public void loadAd(AdRequest request) {
		AdInventory.request(mBuilder.mAdUnitId, new AdInventory.Callback() {
			@Override
			public void onAnswer(Object ad) {
				if (ad instanceof NativeContentAd && mBuilder.mContentListener != null) {
					mBuilder.mContentListener.onContentAdLoaded((NativeContentAd) ad);
				} else if (ad instanceof NativeAppInstallAd && mBuilder.mAppInstallListener != null) {
					mBuilder.mAppInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
				} else if (mBuilder.mAdListener != null) {
					mBuilder.mAdListener.onAdFailedToLoad(AdInventory.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public static class Builder {
		private final String mAdUnitId;
		private NativeContentAd.OnContentAdLoadedListener mContentListener;
		private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
		private AdListener mAdListener;

		public Builder(Context context, String adUnitId) {
			mAdUnitId = adUnitId;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			mContentListener = listener;
			return this;
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			mAppInstallListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			mAdListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
