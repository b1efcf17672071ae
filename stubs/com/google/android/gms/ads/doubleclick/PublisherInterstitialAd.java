/*
 * Fills from AdInventory, ignores the request, and shows the ad's toString text in a full-screen
 * Dialog. Show clears the ad before opening it, so isLoaded is false until the next load.
 */
package com.google.android.gms.ads.doubleclick;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.android.gms.ads.AdInventory;
import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for Google Mobile Ads: a DFP interstitial that shows the text stocked for its unit in a
 * full-screen dialog; closing the dialog closes the ad.
 */
public class PublisherInterstitialAd {

	private final Context mContext;
	private String mAdUnitId;
	private AdListener mAdListener;
	private Object mAd;

	public PublisherInterstitialAd(Context context) {
		mContext = context;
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
				mAd = ad;
				if (ad == null) {
					mAdListener.onAdFailedToLoad(AdInventory.ERROR_CODE_NO_FILL);
				} else {
					mAdListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return mAd != null;
	}

	public void show() {
		Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView creative = new TextView(mContext);
		creative.setText(mAd.toString());
		dialog.setContentView(creative);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				mAdListener.onAdClosed();
			}
		});
		mAd = null;
		dialog.show();
		mAdListener.onAdOpened();
	}
}
