package com.cyleren.android.ads.nativeview;

/**
 * Class contains Exception publishers will receive in case of failure while displaying native ads
 *
 */
public class NativeAdException extends Exception{

    /**
     * Holds the same text that getMessage() returns.
     */
    String message;

    public NativeAdException(String msg){
        super(msg);
        this.message=msg;
    }
}
