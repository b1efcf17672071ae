package com.cyleren.android.ads.network;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.cyleren.android.ads.volley.RequestQueue;

import java.io.File;

/**
 * The one request queue of the SDK. Its first user sets it up with a context; later calls to
 * init keep the queue there is.
 */
public enum RequestManager {
	INSTANCE;

	private RequestQueue mRequestQueue;

	public synchronized void init(Context context) {
		if (mRequestQueue == null) {
			com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(
					new DiskBasedCache(new File(context.getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			queue.start();
			mRequestQueue = new RequestQueue(queue);
		}
	}

	/**
	 * Throws IllegalStateException until init has been called.
	 */
	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			throw new IllegalStateException("RequestManager is not initialised");
		}
		return mRequestQueue;
	}
}
