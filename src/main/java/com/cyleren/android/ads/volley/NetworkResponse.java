package com.cyleren.android.ads.volley;

import java.util.Map;

/**
 * Status, headers and body of an HTTP response, as Volley received them.
 */
public class NetworkResponse {

	public final int statusCode;
	public final Map<String, String> headers;
	public final byte[] data;

	public NetworkResponse(com.android.volley.NetworkResponse response) {
		statusCode = response.statusCode;
		headers = response.headers;
		data = response.data;
	}
}
