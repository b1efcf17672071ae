/*
 * Holds the key names under which the ad payload's JSON carries each native ad element.
 * NativeAd.getElementValue and NativeAdHelper look values up by these strings, so each must match
 * the payload key exactly.
 */
package com.cyleren.android.ads.nativeads;

/**
 * Class contains the Constants used for Native Ad Constants.
 *
 */
public class NativeAdConstants {

    // Main Elements
    public static final String NativeAd_TITLE_TEXT = "TITLE_TEXT";
    /**
     * Read by NativeAdHelper only for the content-stream layout.
     */
    public static final String NativeAd_DESCRIPTION = "DESCRIPTION";

    //Group 1 Elements
    public static final String NativeAd_ICON = "ICON";
    /**
     * NativeAdHelper writes these two as strings, such as "80" and "80", when it builds ICON from
     * a size-tagged icon key.
     */
    public static final String NativeAd_ICON_HEIGHT = "ICON_HEIGHT";
    public static final String NativeAd_ICON_WIDTH = "ICON_WIDTH";

    //Group 2 Elements
    public static final String NativeAd_COVER_IMAGE = "COVER_IMAGE";
    /**
     * NativeAdHelper reads COVER_IMAGE as the large image when LARGE_IMAGE is empty.
     */
    public static final String NativeAd_COVER_IMAGE_HEIGHT = "COVER_IMAGE_HEIGHT";
    public static final String NativeAd_COVER_IMAGE_WIDTH = "COVER_IMAGE_WIDTH";

    public static final String NativeAd_LARGE_IMAGE = "LARGE_IMAGE";
    /**
     * Written by NativeAdHelper as "627" and "1200" when LARGE_IMAGE comes from
     * LARGE_IMAGE_1200x627.
     */
    public static final String NativeAd_LARGE_IMAGE_HEIGHT = "LARGE_IMAGE_HEIGHT";
    public static final String NativeAd_LARGE_IMAGE_WIDTH = "LARGE_IMAGE_WIDTH";

    // SCREENSHOTS
    public static final String NativeAd_SCREENSHOT   = "SCREENSHOT";
    public static final String NativeAd_SCREENSHOT_WIDTH   = "SCREENSHOT_WIDTH";
    public static final String NativeAd_SCREENSHOT_HEIGHT  = "SCREENSHOT_HEIGHT";

    // Title add-ons
    public static final String NativeAd_SOCIAL_CONTEXT   = "SOCIAL_CONTEXT";

    //Action Elements
    public static final String NativeAd_CALL_TO_ACTION   = "CALL_TO_ACTION";

    //Review Elements
    public static final String NativeAd_RATING = "RATING";
    /**
     * RATING must parse as a float for NativeAdHelper to show its rating bar.
     */
    public static final String NativeAd_REVIEW = "REVIEW";

    // Advanced
    public static final String NativeAd_SIZE = "SIZE";
    public static final String NativeAd_PRICE = "PRICE";
    public static final String NativeAd_STORE   = "STORE";
    public static final String NativeAd_PRODUCT_CATEGORY     = "PRODUCT_CATEGORY";
    public static final String NativeAd_TOTAL_INSTALLS     = "TOTAL_INSTALLS";
    public static final String NativeAd_SPAN = "SPAN";
    public static final String NativeAd_SPAN_WIDTH = "SPAN_WIDTH";
    public static final String NativeAd_SPAN_HEIGHT = "SPAN_HEIGHT";

    public static final String NativeAd_TOTAL_REVIEWS = "TOTAL_REVIEWS";
}
