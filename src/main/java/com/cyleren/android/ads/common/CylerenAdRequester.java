/*
 * Requests one ad through a fresh ConnectionManager and turns the reply into the matching ad
 * controller. downloadAd stores the host view and context, then hands the connection manager a
 * success and a failure callback. The success callback broadcasts the stored package list when it
 * was updated and saves the universal and store headers. It then picks a branch from the headers
 * and body: mediation native, mediation, native, MRAID or VAST. The native and mediation branches
 * also fill the public fields adResponse, adHeaders, adListener, isNative and isMediation, so
 * callers can read the raw reply later.
 */
package com.cyleren.android.ads.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.mraid.controller.MraidAdController;
import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.util.FileUtils;
import com.cyleren.android.ads.volley.NetworkResponse;
import com.cyleren.android.ads.volley.Response;
import com.cyleren.android.ads.volley.VolleyError;

import java.util.Map;

public class CylerenAdRequester {

	private CylerenAdView mCylerenAdView;

	public BaseManager mAdController;

	private ConnectionManager mConnectionManager;

	private Context mContext;

	public String adResponse = null;

	public BaseManager.AdDownloadListener adListener = null;

	public Map<String, String> adHeaders = null;

	public boolean isNative;

	public boolean isMediation;

	/**
	 * The callbacks read mCylerenAdView, mConnectionManager and mContext, which are assigned here,
	 * so each request replaces the state of the previous one on this requester.
	 */
	public void downloadAd(String zoneId, Context context, int mRequestTimeout, CylerenAdView hostView,
			String divId, User userObject, Map<String, String> params,
			int clientOrientation, boolean tpasId, String lat, String lon,
			String tz, String density, String ua,
			BaseManager.AdDownloadListener adListener,
			int caOrientation, String universalId) {

		mCylerenAdView = hostView;
		mConnectionManager = new ConnectionManager();
		mContext = context;
		// The frame flag is set before the download starts so the connection manager already knows
		// it when it builds the request.
		mConnectionManager.isFrameAd(mCylerenAdView.isFrameAd());
		mConnectionManager.downloadAd(context, mRequestTimeout, getAdSuccessListener(adListener, hostView),
				getAdFailureListener(), zoneId, divId, userObject, params,
				clientOrientation, tpasId, lat, lon, tz, density, ua,
				caOrientation, universalId);
	}

	private Response.ErrorListener getAdFailureListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				if (error != null) {
					NetworkResponse response = error.networkResponse;
					if (response != null) {
						Log.d("Cyleren", "HTTP onErrorResponse = " + response.statusCode);
					}
					Log.d("Cyleren", "HTTP onErrorResponse = " + error.getMessage());
				}
				// The unknown-host case is found by a substring match on the message. In every
				// branch the host view gets didFailedToLoadAd. With offline display on, the view
				// is first forced visible.
				if (error != null && error.getMessage() != null && error.getMessage().indexOf("java.net.UnknownHostException") != -1) {
					if (mCylerenAdView.getDisplayOffline()) {
						mCylerenAdView.showViewMandatory();
						mCylerenAdView.didFailedToLoadAd(error.getMessage());
					} else {
						mCylerenAdView.didFailedToLoadAd(error.getMessage());
					}
				} else {
					mCylerenAdView.didFailedToLoadAd(error.getMessage());
				}
			}
		};
	}

	private Response.Listener<String> getAdSuccessListener(
			final BaseManager.AdDownloadListener adDownloadListener, final CylerenAdView hostView) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response, Map<String, String> headers) {

				try {

					// The broadcast goes out only when the array is non-empty and flagged as
					// updated. setPackage limits it to receivers in the host app. Exceptions are
					// caught here so a failed broadcast does not stop the ad handling below.
					if ((mConnectionManager != null) && (mConnectionManager.storedPackages_array != null) && (mConnectionManager.storedPackages_array.length() > 0) && (mConnectionManager.isStoredPackagesUpdated)) {
						Intent packagesIntent= new Intent("com.cyleren.installed.packages");
						packagesIntent.setPackage(mContext.getPackageName());
						packagesIntent.putExtra("inp", mConnectionManager.storedPackages_array.toString());
						mContext.sendBroadcast(packagesIntent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// If the response or the headers are null, nothing else happens and no failure is
				// reported.
				if ((response != null) && headers != null) {
					Log.d("Cyleren", "Response headers = " + headers.toString());
					Log.d("Cyleren", "Response  = " + response);

					//Saving Cyleren Universal info
					saveUniversalIdtoPref(hostView.getContext(), headers);

					//Saving Store info
					saveStoreIdtoPref(hostView.getContext(), headers);

					//Mediation native AD
					if (headers.containsKey("X-CYLEREN-MEDIATION")
							&& isNativeResponsePresent(headers)) {
						// This branch is tested before plain mediation, so a mediation reply with
						// native markup is flagged native too. Both mediation branches pass null
						// to onAdDownloaded, so the body is only available through adResponse.
						Log.d("cyleren", "Mediation Native AD.");
						isMediation = true;
						isNative = true;
						adResponse = response.trim();
						adHeaders = headers;
						adListener = adDownloadListener;
						mAdController = new CylerenAdController(response.trim(),headers,	adDownloadListener, hostView);
						adDownloadListener.onAdDownloaded(null);

					} else if (headers.containsKey("X-CYLEREN-MEDIATION")) {
						Log.d("cyleren", "Mediation AD");
						isMediation = true;
						isNative = false;
						adResponse = response.trim();
						adHeaders = headers;
						adListener = adDownloadListener;
						mAdController = new CylerenAdController(response.trim(),headers,	adDownloadListener, hostView);
						adDownloadListener.onAdDownloaded(null);

						//Native AD
					} else if (isNativeResponsePresent(headers)
							&& !headers.containsKey("X-CYLEREN-MEDIATION")) {
						Log.i("cyleren", "Cyleren Native Ad");
						// An empty native body is reported as a failure and leaves the previous
						// controller and fields untouched.
						if (response.trim() == null || response.trim().equals(""))
							mCylerenAdView.didFailedToLoadAd("No Native Ad in Inventory");
						else {
							isNative = true;
							isMediation = false;
							adResponse = response.trim();
							adHeaders = headers;
							adListener = adDownloadListener;
							mAdController = new CylerenAdController(response.trim(),headers, adDownloadListener, hostView);
							adDownloadListener.onAdDownloaded(response.trim());
						}

						//MRAID AD
					} else if (!response.contains("VAST")
							&& headers.containsKey("Content-Type")
							&& headers.get("Content-Type").startsWith("text/html") && adDownloadListener != null && !headers.containsKey("X-CYLEREN-MEDIATION")) {
						// The reply is treated as MRAID only when the body lacks "VAST",
						// Content-Type starts with "text/html" (for example "text/html;
						// charset=utf-8") and a listener exists. This branch does not update
						// adResponse or adHeaders and does not call onAdDownloaded itself.
						Log.i("cyleren", "Cyleren Mraid Ad");
						isMediation = false;
						isNative = false;
						mAdController = new MraidAdController(response.trim(),	headers, adDownloadListener, hostView);
						((MraidAdController) mAdController).setMraid(true);

						//Vast AD
					} else if (!headers.containsKey("X-CYLEREN-MEDIATION")) {
						// Everything else without a mediation header lands here, including HTML
						// bodies that mention "VAST". The shared instance is re-initialised with
						// the untrimmed response.
						Log.i("cyleren", "Cyleren Vast Ad");
						isMediation = false;
						isNative = false;
						mAdController = VastAdController.getInstance();
						((VastAdController) mAdController).init(response, headers,
								adDownloadListener, hostView);
					}
				}
			}

		};
	}

	/**
	 * True only when X-CYLEREN-MARKUP is exactly "native", compared case-sensitively.
	 */
	private boolean isNativeResponsePresent(Map<String, String> headers) {
		return headers.containsKey("X-CYLEREN-MARKUP")
				&& !TextUtils.isEmpty(headers.get("X-CYLEREN-MARKUP"))
				&& headers.get("X-CYLEREN-MARKUP").equals("native");
	}

	public BaseManager getAdController() {
		return mAdController;
	}

	public void setAdController(BaseManager adController) {
		mAdController = adController;
	}

	/**
	 * The Runnable is run directly on the calling thread rather than posted elsewhere. An empty
	 * header value is stored as "blank_header".
	 */
	private void saveUniversalIdtoPref(final Context context, final Map<String, String> headers) { 
		if(headers.containsKey("X-CYLEREN-UNIVERSAL")) {
			new Runnable() {

				@Override
				public void run() {
					FileUtils.storeFile(context, TextUtils.isEmpty(headers.get("X-CYLEREN-UNIVERSAL")) ? "blank_header" : headers.get("X-CYLEREN-UNIVERSAL"));
				}

			}.run();
		}
	}
	
	private void saveStoreIdtoPref(final Context context, final Map<String, String> headers) {
		if(headers.containsKey("X-CYLEREN-STORE")) {	
			// commit writes synchronously. An empty value is saved as "blank_header", matching the
			// universal id.
			SharedPreferences sharedpreferences = context.getSharedPreferences("vser_app_preference", Context.MODE_PRIVATE);	
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("X-CYLEREN-STORE", TextUtils.isEmpty(headers.get("X-CYLEREN-STORE")) ? "blank_header" : headers.get("X-CYLEREN-STORE"));
			editor.commit();
		}
		
	}
}
