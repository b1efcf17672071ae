/*
 * Supplies the device WebView's user-agent string, cached in a static field after the first
 * lookup, and wraps it in a request-header map.
 */
package com.cyleren.android.ads.util;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {
	private static final String TAG = NetUtils.class.getSimpleName();

	private static String mUserAgent = null;

	public static String getUserAgent(Context mContext) {
		// The first call builds a WebView just to read its default user agent; later calls return
		// the cached value whatever context is passed.
		if (mUserAgent == null) {
			 mUserAgent = new WebView(mContext).getSettings().getUserAgentString();
		}
		return mUserAgent;
	}

	public static Map<String,String> getUserAgentHeader(Context mContext)
	{
		Map<String,String> requestHeaders = new HashMap<String,String>();
		try
		{
			// A null context or any exception yields an empty map rather than null.
			if(mContext != null)
			{
				requestHeaders.put("User-Agent", getUserAgent(mContext));
			}
			
		}
		catch(Exception e)
		{
			
		}

		
		return requestHeaders ;
		
	}
}
