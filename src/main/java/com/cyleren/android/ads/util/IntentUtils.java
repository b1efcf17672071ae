/*
 * Each check builds a VIEW intent for a bare scheme URI and asks the package manager for matching
 * activities; an empty match list means no handler.
 */
package com.cyleren.android.ads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Whether some activity on the device can take a link of each kind.
 */
public class IntentUtils {

	public static boolean isSmsAvailable(Context context) {
		return canResolve(context, "sms:");
	}

	public static boolean isTelAvailable(Context context) {
		return canResolve(context, "tel:");
	}

	public static boolean isBrowserAvailable(Context context) {
		return canResolve(context, "http://");
	}

	private static boolean canResolve(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
