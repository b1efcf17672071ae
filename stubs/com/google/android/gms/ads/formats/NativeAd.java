package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Stand-in for Google Mobile Ads: the base of native ads, and their images.
 */
public abstract class NativeAd {

	public static class Image {
		private final Uri mUri;

		public Image(Uri uri) {
			mUri = uri;
		}

		public Uri getUri() {
			return mUri;
		}
	}
}
