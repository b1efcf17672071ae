package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for Google Mobile Ads: a DFP request with no targeting.
 */
public class PublisherAdRequest {

	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
