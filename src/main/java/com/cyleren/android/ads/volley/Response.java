package com.cyleren.android.ads.volley;

import java.util.Map;

/**
 * The callbacks of a request: the parsed body with the response headers, or the error.
 */
public class Response {

	public interface Listener<T> {
		void onResponse(T response, Map<String, String> headers);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
