package com.cyleren.android.ads.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.DefaultRetryPolicy;
import com.cyleren.android.ads.common.User;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.android.ads.util.NetUtils;
import com.cyleren.android.ads.volley.Response;
import com.cyleren.android.ads.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONArray;

/**
 * Sends the ad request, a GET to the base URL with its values as the query parameters of
 * Constants.QueryParameterKeys, and fires tracking URLs.
 */
public class ConnectionManager implements Constants.QueryParameterKeys {

	/**
	 * Where ad requests go. It starts as the network's address; a host app or test may point it
	 * elsewhere.
	 */
	public static String BASE_URL = Constants.Urls.Base_URL;

	public JSONArray storedPackages_array;
	public boolean isStoredPackagesUpdated;

	private boolean mIsFrameAd;

	public void isFrameAd(boolean isFrameAd) {
		mIsFrameAd = isFrameAd;
	}

	public void downloadAd(Context context, int requestTimeout, Response.Listener<String> listener,
			Response.ErrorListener errorListener, String zoneId, String divId, User userObject,
			Map<String, String> params, int clientOrientation, boolean tpasId, String lat, String lon,
			String tz, String density, String ua, int caOrientation, String universalId) {
		RequestManager.INSTANCE.init(context);
		Uri.Builder builder = Uri.parse(BASE_URL).buildUpon();
		append(builder, ZONE_ID, zoneId);
		append(builder, VERSION, Constants.LIBRARY_VERSION);
		append(builder, APP_PACKAGE, context.getPackageName());
		append(builder, APP_ORIENTATION, String.valueOf(clientOrientation));
		append(builder, REQUESTED_ORIENTATION, String.valueOf(caOrientation));
		append(builder, USER_AGENT, ua);
		append(builder, LATITUDE, lat);
		append(builder, LONGITUDE, lon);
		append(builder, TIME_ZONE, tz);
		append(builder, ZOOM_FACTOR, density);
		// A frame ad is laid out in the fixed frame; other ads in the screen they get.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		append(builder, SCREEN_WIDTH, String.valueOf(mIsFrameAd ? Constants.Frames.FRAME_WIDTH : metrics.widthPixels));
		append(builder, SCREEN_HEIGHT, String.valueOf(mIsFrameAd ? Constants.Frames.FRAME_HEIGHT : metrics.heightPixels));
		if (userObject != null) {
			appendAll(builder, userObject.getValues());
		}
		if (params != null) {
			appendAll(builder, params);
		}
		Map<String, String> headers = NetUtils.getUserAgentHeader(context);
		if (!TextUtils.isEmpty(universalId)) {
			headers.put(Constants.ResponseHeaderKeys.CYLEREN_UNIVERSAL, universalId);
		}
		StringRequest request = new StringRequest(StringRequest.Method.GET, builder.build().toString(), listener, errorListener, headers);
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(requestTimeout * 1000, 0, 1f));
		RequestManager.INSTANCE.getRequestQueue().add(request);
	}

	/**
	 * GETs the tracking URL and ignores the answer. An empty or null URL is skipped.
	 */
	public void fireVastTrackEvent(String url) {
		if (!TextUtils.isEmpty(url)) {
			StringRequest request = new StringRequest(StringRequest.Method.GET, url.trim(), null, null, null);
			request.setShouldCache(false);
			RequestManager.INSTANCE.getRequestQueue().add(request);
		}
	}

	private static void appendAll(Uri.Builder builder, Map<String, String> values) {
		for (Map.Entry<String, String> entry : values.entrySet()) {
			append(builder, entry.getKey(), entry.getValue());
		}
	}

	private static void append(Uri.Builder builder, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			builder.appendQueryParameter(key, value);
		}
	}
}
