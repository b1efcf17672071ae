package com.cyleren.android.ads.nativeview;

/**
 * Class contains AdType of Native Ad. ie IN Feed or Content Stream.
 *
 */
public enum AdType {

    /**
     * IN_FEED inflates the cyleren_in_feed layout. CONTENT_STREAM inflates cyleren_content_stream and
     * also shows the description and a large image.
     */
    IN_FEED,
    CONTENT_STREAM
}
