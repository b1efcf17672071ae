package com.cyleren.android.ads.mediation.partners;

import android.content.Context;

import java.util.Map;

/**
 * A partner network's adapter. CylerenMediationSelector creates it by its class name and calls
 * these methods by reflection, so each adapter declares them itself.
 */
public abstract class CylerenCustomAd {

	/**
	 * localExtras come from the SDK (such as the native listener), serverExtras from the
	 * mediation JSON's adnetwork_params.
	 */
	public abstract void loadAd(Context context, CylerenCustomAdListener listener,
			Map<String, Object> localExtras, Map<String, Object> serverExtras);

	public abstract void showAd();

	public abstract void onInvalidate();
}
