package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id: a random id made once per device and kept,
 * with the user's limit-ad-tracking choice ("limit_ad_tracking"), both in the "adid_settings"
 * preferences. Like the real one, it refuses the main thread.
 */
public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		}
		SharedPreferences settings = context.getSharedPreferences("adid_settings", Context.MODE_PRIVATE);
		String id = settings.getString("adid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			settings.edit().putString("adid", id).commit();
		}
		return new Info(id, settings.getBoolean("limit_ad_tracking", false));
	}

	public static final class Info {
		private final String mId;
		private final boolean mLimitAdTracking;

		Info(String id, boolean limitAdTracking) {
			mId = id;
			mLimitAdTracking = limitAdTracking;
		}

		public String getId() {
			return mId;
		}

		public boolean isLimitAdTrackingEnabled() {
			return mLimitAdTracking;
		}
	}
}
