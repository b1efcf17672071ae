/*
 * Wraps a map of HTTP response header names to values and turns single headers into typed
 * settings. Each getter checks that the map is non-null and the header value is non-empty, then
 * returns the value as it is or parsed; otherwise it returns a fixed fallback (0, -1, -2, "", null
 * or false, depending on the getter). The constructor also copies the context header into a static
 * field that every instance shares, so the most recently built wrapper decides that value.
 * getHeaderOrientation pushes its result to UnityBridgeIncent as well as returning it.
 */
package com.cyleren.android.ads.network.wrappers;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.vmax.UnityBridgeIncent;

import java.util.Map;

/**
 * 
 * Wrappers the response headers object to return relevant values
 * This class is to provide an interface to the caller to form relevant behavior
 * from the headers 
 *
 */
public class ResponseHeaderWrapper implements Constants.ResponseHeaderKeys, Constants.ResponseHeaderValues {
	/**
	 * May be null; every getter tests for null before reading, so a null map only ever produces
	 * the fallbacks.
	 */
	private Map<String, String> mResponseHeaders;
	
	/**
	 * Static, so it is shared by all instances. It stays null until a wrapper is built with a
	 * non-null map, and each such construction overwrites it. A null map leaves the earlier value
	 * in place.
	 */
	public static String sCylerenContextHeader=null;
	
	public ResponseHeaderWrapper(Map<String, String> headers) {
		mResponseHeaders = headers;
		
		// An absent or empty context header is stored as "blank_header" here, whereas
		// getContextHeader returns "" in the same case.
		if (headers != null) {
			sCylerenContextHeader = TextUtils
					.isEmpty(headers.get("X-CYLEREN-CONTEXT")) ? "blank_header"
					: headers.get("X-CYLEREN-CONTEXT");
		}
	}

    /**
     * This header delay time to show close button
     * @return
     */
	public int getCloseButtonDelay() {
		// Stays 0 when the header is missing, empty or not an integer, because the parse exception
		// is swallowed. For example "abc" gives 0 and "5" gives 5.
		int delayTime = 0;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-DELAY") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-DELAY"))) {
			try {
				delayTime = Integer.parseInt(mResponseHeaders.get("X-CYLEREN-DELAY"));
			}catch (NumberFormatException numberFormatException) {
			}
		}
		return delayTime;
	}
	
	/**
	 * The match is exact and case-sensitive: "Banner" gives UX_BANNER and "Billboard" gives
	 * UX_INTERSTITIAL, while "banner" or any other value falls through to -1.
	 */
	public int getAdType() {
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-AD-TYPE") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-AD-TYPE"))) {
			if (mResponseHeaders.get("X-CYLEREN-AD-TYPE").equals("Banner")) {
				return CylerenAdView.UX_BANNER;
			} else if (mResponseHeaders.get("X-CYLEREN-AD-TYPE").equals("Billboard")) {
				return CylerenAdView.UX_INTERSTITIAL;
			}
		}
		return -1;
	}

	public String getContextHeader() {
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-CONTEXT") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-CONTEXT"))) {
			return mResponseHeaders.get("X-CYLEREN-CONTEXT");
		}
		// Returns "" rather than null when the header is missing, so callers can use the result
		// without a null check.
		return "";
	}

	public String getStoreHeader() {
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-STORE") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-STORE"))) {
			return mResponseHeaders.get("X-CYLEREN-STORE");
		}
		return "";
	}

	public String getImpressionHeader() {
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-IMPRESSION") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-IMPRESSION"))) {
			return mResponseHeaders.get("X-CYLEREN-IMPRESSION");
		}
		return "";
	}
	
	public int getHeaderRefreshRate() {
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-AD-REFRESH-RATE") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-AD-REFRESH-RATE"))) {
			// A value that is not an integer is not caught here, so NumberFormatException reaches
			// the caller. A missing header gives -1.
			return Integer.parseInt(mResponseHeaders.get("X-CYLEREN-AD-REFRESH-RATE"));
		}
		return -1;
	}
	
	public int getHeaderAdWidth() {
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-IMAGE-WIDTH") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-IMAGE-WIDTH"))) {
			return Integer.parseInt(mResponseHeaders.get("X-CYLEREN-IMAGE-WIDTH"));
		}
		// Width and height use -2 as their missing-value result, unlike the -1 used by the refresh
		// rate and type getters.
		return -2;
	}

	public int getHeaderAdHeight() {
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-IMAGE-HEIGHT") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-IMAGE-HEIGHT"))) {
			return Integer.parseInt(mResponseHeaders.get("X-CYLEREN-IMAGE-HEIGHT"));
		}
		return -2;
	}

    /**
     * defaultOrientation is returned only when the header is absent or empty. Any other non-empty
     * value besides landscape or portrait (case-insensitive) gives UNSPECIFIED. As a side effect,
     * each branch also pushes the chosen orientation to the Unity bridge.
     */
    public int getHeaderOrientation(final int defaultOrientation) {
        int orientation = defaultOrientation;
        // No containsKey test is needed, because get returns null for a missing key and
        // TextUtils.isEmpty treats null as empty.
        if (mResponseHeaders != null && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-AD-ORIENTATION"))) {
            if (mResponseHeaders.get("X-CYLEREN-AD-ORIENTATION").equalsIgnoreCase("landscape")) {
                UnityBridgeIncent.setOrientation("landscape");
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (mResponseHeaders.get("X-CYLEREN-AD-ORIENTATION").equalsIgnoreCase("portrait")) {
                UnityBridgeIncent.setOrientation("portrait");
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                UnityBridgeIncent.setOrientation("unspecified");
                orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        }
        return orientation;
    }
    
    public boolean getHeaderShouldDisableMediaCache() {
    	boolean shouldDisable = false;
    	if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-DISABLE-MEDIACACHE") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-DISABLE-MEDIACACHE"))) {
    		// Only the integer 1 turns caching off: "1" gives true and "0" or "2" give false. A
    		// non-numeric value throws NumberFormatException to the caller.
    		int disableMediaCache = Integer.parseInt(mResponseHeaders.get("X-CYLEREN-DISABLE-MEDIACACHE"));
    		if (disableMediaCache == 1) {
    			shouldDisable = true;
    		}
    	}
    	return shouldDisable;
    }

    public int getHeaderAdType() {
        if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-ZONE-TYPE") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-ZONE-TYPE"))) {
            // Unlike getAdType, any value other than exactly "Banner" maps to UX_INTERSTITIAL, so
            // "Billboard" or "Video" both give the interstitial type. Only a missing or empty
            // header gives -1.
            return mResponseHeaders.get("X-CYLEREN-ZONE-TYPE").equals("Banner") ? CylerenAdView.UX_BANNER : CylerenAdView.UX_INTERSTITIAL;
        }
        return -1;
    }

    public String getHeaderMediation() {
        if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-MEDIATION") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-MEDIATION"))) {
            return mResponseHeaders.get("X-CYLEREN-MEDIATION");
        }
        // The mediation, fallback, marketplace and reward getters return null when the header is
        // missing, not "".
        return null;
    }

    public String getHeaderMediationFallBack() {
        if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-MEDIATION-FALLBACK") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-MEDIATION-FALLBACK"))) {
            return mResponseHeaders.get("X-CYLEREN-MEDIATION-FALLBACK");
        }
        return null;
    }

    public String getHeaderMarketPlace() {
        if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-MP") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-MP"))) {
            return mResponseHeaders.get("X-CYLEREN-MP");
        }
        return null;
    }
    
	/**
	 * Returns the stored map itself, which may be null.
	 */
	public Map<String, String> getAllHeaders() {
		return mResponseHeaders;
	}

    public String getHeaderReward() {
        if (mResponseHeaders != null && mResponseHeaders.containsKey("X-CYLEREN-REWARD") && !TextUtils.isEmpty(mResponseHeaders.get("X-CYLEREN-REWARD"))) {
            return mResponseHeaders.get("X-CYLEREN-REWARD");
        }
        return null;
    }
    
	
}
