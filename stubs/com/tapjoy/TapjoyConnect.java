package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tapjoy's SDK (its server is not here). It keeps the points earned per app id:
 * earn() is the user completing offers, closeOffers() the user closing the offers view. Answers
 * come later on the main thread, as from a server; an app id that never earned is unknown and
 * fails.
 */
public class TapjoyConnect {

	private static final Map<String, Integer> sPoints = new HashMap<String, Integer>();
	private static TapjoyViewNotifier sOpenView;

	private final String mAppId;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private TapjoyConnect(String appId) {
		mAppId = appId;
	}

	public static TapjoyConnect requestTapjoyConnect(Context context, String appId, String secretKey) {
		return new TapjoyConnect(appId);
	}

	public static synchronized void earn(String appId, int points) {
		Integer had = sPoints.get(appId);
		sPoints.put(appId, (had == null ? 0 : had) + points);
	}

	public static void closeOffers() {
		TapjoyViewNotifier view = sOpenView;
		sOpenView = null;
		if (view != null) {
			view.viewDidClose();
		}
	}

	public void showOffers(final TapjoyViewNotifier notifier) {
		sOpenView = notifier;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifier.viewDidOpen();
			}
		});
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		answer(notifier, 0);
	}

	public void spendTapPoints(int amount, TapjoyNotifier notifier) {
		answer(notifier, amount);
	}

	private void answer(final TapjoyNotifier notifier, final int spend) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Integer points;
				synchronized (TapjoyConnect.class) {
					points = sPoints.get(mAppId);
					if (points != null && spend <= points) {
						points -= spend;
						sPoints.put(mAppId, points);
					} else if (points != null) {
						points = null;
					}
				}
				if (points == null) {
					notifier.getUpdatePointsFailed("Failed to reach Tapjoy for " + mAppId);
				} else {
					notifier.getUpdatePoints("points", points);
				}
			}
		});
	}
}
