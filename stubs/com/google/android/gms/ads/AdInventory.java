package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Not part of Google's SDK: the stand-in's inventory (Google's ad server is not here). An example
 * or test stocks an ad unit with what it serves; a request for an unstocked unit gets no fill.
 * Answers come later on the main thread, as from a server.
 */
public class AdInventory {

	public static final int ERROR_CODE_NO_FILL = 3;

	private static final Map<String, Object> sStock = new HashMap<String, Object>();

	public static synchronized void stock(String adUnitId, Object ad) {
		sStock.put(adUnitId, ad);
	}

	static synchronized Object get(String adUnitId) {
		return sStock.get(adUnitId);
	}

	/**
	 * Looks the unit up later on the main thread and hands its ad, or null, to the callback.
	 */
	public static void request(final String adUnitId, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAnswer(get(adUnitId));
			}
		});
	}

	public interface Callback {
		void onAnswer(Object ad);
	}
}
