package com.cyleren.android.ads.volley;

import com.android.volley.Request;

/**
 * The SDK's request queue, handing each request to Volley's queue.
 */
public class RequestQueue {

	private final com.android.volley.RequestQueue mQueue;

	public RequestQueue(com.android.volley.RequestQueue queue) {
		mQueue = queue;
	}

	public <T> Request<T> add(Request<T> request) {
		return mQueue.add(request);
	}
}
