/*
 * Connects to Tapjoy with the app id and secret key from the mediation server extras, reports the
 * ad as loaded at once, and opens the offerwall on showAd, passing its open and close on to the
 * SDK listener. getCurrency stands apart from the ad flow: it opens its own connection and turns
 * the user's Tapjoy point balance into one wallet update.
 */
package com.cyleren.android.ads.mediation.partners;

import android.content.Context;
import android.util.Log;

import com.cyleren.android.ads.wallet.WalletListener;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.Map;

/**
 * The Tapjoy offerwall adapter, and the wallet's way to Tapjoy currency.
 */
public class TapjoyOfferwall extends CylerenCustomAd {

	public static final String APP_ID = "appid";
	public static final String SECRET_KEY = "secretkey";

	private boolean LOGS_ENABLED = true;
	private TapjoyConnect mTapjoy;
	private CylerenCustomAdListener mListener;

	public TapjoyOfferwall() {
	}

	@Override
	public void loadAd(Context context, CylerenCustomAdListener listener, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
		mListener = listener;
		// Both keys must be present, and their values are turned to strings with toString. If
		// either is missing, the load fails with code 0 and no connection is made.
		if (serverExtras != null && serverExtras.get(APP_ID) != null && serverExtras.get(SECRET_KEY) != null) {
			mTapjoy = TapjoyConnect.requestTapjoyConnect(context, serverExtras.get(APP_ID).toString(),
					serverExtras.get(SECRET_KEY).toString());
			listener.onAdLoaded();
		} else {
			if (LOGS_ENABLED) Log.d("cyleren", "Tapjoy appid or secretkey is missing");
			listener.onAdFailed(0);
		}
	}

	@Override
	public void showAd() {
		// Before a successful loadAd, or after onInvalidate, showAd does nothing.
		if (mTapjoy != null) {
			mTapjoy.showOffers(new TapjoyViewNotifier() {
				@Override
				public void viewDidOpen() {
					mListener.onAdShown();
				}

				@Override
				public void viewDidClose() {
					mListener.onAdDismissed();
				}
			});
		}
	}

	@Override
	public void onInvalidate() {
		mTapjoy = null;
	}

	/**
	 * Reports the points earned at Tapjoy since the last call: they are spent there as they are
	 * reported, so the wallet, which adds what it is told, counts each point once.
	 */
	public void getCurrency(final WalletListener listener, String appId, String secretKey, Context context) {
		final TapjoyConnect tapjoy = TapjoyConnect.requestTapjoyConnect(context, appId, secretKey);
		tapjoy.getTapPoints(new TapjoyNotifier() {
			@Override
			public void getUpdatePoints(String currencyName, final int pointTotal) {
				// A zero or negative balance reports 0 and spends nothing. Otherwise the whole
				// total is spent, and the total is reported only once the spend succeeds. For
				// example, 40 points are spent, which leaves 0 at Tapjoy, and the wallet gets 40.
				if (pointTotal <= 0) {
					listener.onUpdateVirtualCurrency(0);
					return;
				}
				tapjoy.spendTapPoints(pointTotal, new TapjoyNotifier() {
					@Override
					public void getUpdatePoints(String currencyName, int left) {
						listener.onUpdateVirtualCurrency(pointTotal);
					}

					@Override
					public void getUpdatePointsFailed(String error) {
						listener.onUpdateFailedVirtualCurrency(error);
					}
				});
			}

			@Override
			public void getUpdatePointsFailed(String error) {
				listener.onUpdateFailedVirtualCurrency(error);
			}
		});
	}
}
