package com.cyleren.android.ads.volley;

/**
 * A failed request: Volley's error, with the HTTP response when there was one.
 */
public class VolleyError extends Exception {

	public final NetworkResponse networkResponse;

	public VolleyError(com.android.volley.VolleyError error) {
		super(error.getMessage(), error);
		networkResponse = error.networkResponse == null ? null : new NetworkResponse(error.networkResponse);
	}
}
