/*
 * Adapts Volley's Request to the SDK's Response and VolleyError types. The body is decoded with
 * the charset named in the response headers, those headers are kept on the request, and
 * deliverResponse passes body and headers together to the SDK listener.
 */
package com.cyleren.android.ads.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyleren.android.ads.volley.Response;
import com.cyleren.android.ads.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * A Volley request for a text body that sends the given request headers and hands the response
 * headers to its listener with the body. Either listener may be null.
 */
public class StringRequest extends Request<String> {

	private final Response.Listener<String> mListener;
	private final Map<String, String> mRequestHeaders;
	private Map<String, String> mResponseHeaders;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			final Response.ErrorListener errorListener, Map<String, String> requestHeaders) {
		// A null error listener passes null to Volley. Otherwise each Volley error is wrapped in
		// the SDK's VolleyError, which copies the HTTP response when there is one.
		super(method, url, errorListener == null ? null : new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				errorListener.onErrorResponse(new VolleyError(error));
			}
		});
		mListener = listener;
		mRequestHeaders = requestHeaders;
	}

	@Override
	public Map<String, String> getHeaders() {
		// Null request headers send none, so Volley is never given null.
		return mRequestHeaders == null ? Collections.<String, String>emptyMap() : mRequestHeaders;
	}

	@Override
	protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			// parseCharset falls back to Volley's default when Content-Type names no charset; an
			// unsupported charset name falls back to the platform default.
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			body = new String(response.data);
		}
		// Set on the network thread during parsing and read by deliverResponse afterwards, so the
		// listener gets the headers of this same response.
		mResponseHeaders = response.headers;
		return com.android.volley.Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response, mResponseHeaders);
		}
	}
}
