/*
 * Adapts a Google Mobile Ads native ad to the mediation layer's custom ad contract. loadAd reads
 * an ad unit id and an ad type from the server extras. It then registers either a content ad or an
 * app install ad callback on an AdLoader. That callback passes the ad's assets to the native
 * listener as one JSONObject inside an Object array, while load failures and exceptions thrown
 * while setting up the request go to the same listener's onAdFailed. The loaded ad is kept in a
 * field, so handleClick only does its work after a load has delivered an ad; showAd and
 * onInvalidate do nothing.
 */
package com.cyleren.android.ads.mediation.partners;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cyleren.android.ads.nativeads.NativeAdConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleNative extends CylerenCustomAd{

    public boolean LOGS_ENABLED = true;
    /**
     * Server extras key whose value, converted with toString, becomes the ad unit id given to
     * AdLoader.Builder.
     */
    private static final String AD_UNIT_ID_KEY = "adunitid";
    /**
     * Server extras key for the ad type; the exact value "content" selects a content ad, and any
     * other value selects an app install ad.
     */
    private static final String AD_TYPE = "adtype";
    /**
     * Receives the asset JSON and every failure message; it is set only when local extras hold it
     * under "nativeListener".
     */
    private CylerenCustomNativeAdListener mNativeAdListener;
    /**
     * Set by the app install callback; handleClick checks it before the content ad, so if separate
     * loads set both fields, the app install ad is the one bound.
     */
    private NativeAppInstallAd nativeAppInstallAd;
    private NativeContentAd nativeContentAd;
    /**
     * Clicks are reported here, not to the native listener.
     */
    private CylerenCustomAdListener customAdListener;
    /**
     * Kept so handleClick can build the partner's ad view later.
     */
    private Context context;

    @Override
    public void loadAd(Context context, CylerenCustomAdListener customAdListener, Map<String, Object> localExtras, Map<String, Object> serverExtras) {

        try {
            if(LOGS_ENABLED) Log.d("cyleren","Google NativeAd loadAd .");

            // Both are stored before the request because the asynchronous callbacks and
            // handleClick read them after loadAd returns.
            this.customAdListener = customAdListener;
            this.context = context;

            // checking native listener
            if(localExtras != null && localExtras.containsKey("nativeListener")){
                if(LOGS_ENABLED) Log.i("Log","nativeListener in localextras ");
                // The value must be a CylerenCustomNativeAdListener, because every later success
                // and failure report goes through this field.
                this.mNativeAdListener = (CylerenCustomNativeAdListener) localExtras.get("nativeListener");
            }

            // Only the presence of both keys is checked here, not their values.
            if (extrasAreValid(serverExtras)) {
                String adUnitId = serverExtras.get(AD_UNIT_ID_KEY).toString();
                final String adType = serverExtras.get(AD_TYPE).toString();
                AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
                // The comparison is case-sensitive, so "Content" takes the app install branch.
                if (adType.equals("content")) {
                    builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                                // Stored so handleClick can later attach this ad to a
                                // NativeContentAdView.
                                GoogleNative.this.nativeContentAd = nativeContentAd;
                                JSONObject admobJSON = new JSONObject();
                            try {
                                if(LOGS_ENABLED)Log.i("cyleren", "inside content ad");
                                List<com.google.android.gms.ads.formats.NativeAd.Image> listOfImage = nativeContentAd.getImages();
                                com.google.android.gms.ads.formats.NativeAd.Image logo = nativeContentAd.getLogo();
                                // Only the first image becomes the cover; an empty or null list
                                // leaves COVER_IMAGE out of the JSON.
                                if(listOfImage != null && listOfImage.size()>0) {
                                    admobJSON.put("COVER_IMAGE", listOfImage.get(0).getUri().toString());
                                }
                                // adding description
                                admobJSON.put("DESCRIPTION", nativeContentAd.getBody().toString());
                                // adding call to action; this and the advertiser are optional
                                // assets, left out when the ad has none
                                admobJSON.putOpt("CALL_TO_ACTION", nativeContentAd.getCallToAction());
                                // native ad headline
                                admobJSON.put("TITLE_TEXT", nativeContentAd.getHeadline().toString());
                                // native ad advertiser
                                admobJSON.putOpt("ADVERTISER", nativeContentAd.getAdvertiser());
                                // native ad icon url
                                if(logo != null){
                                    admobJSON.put(NativeAdConstants.NativeAd_ICON, logo.getUri().toString());
                                }
                                // The listener receives a one-element array whose single item is
                                // the asset JSONObject.
                                Object[] objArray = {admobJSON};
                                if(LOGS_ENABLED)Log.i("cyleren", "calling onAdLoaded");
                                // This call sits inside the try, so an exception thrown by the
                                // listener is only printed, not reported as a failure.
                                GoogleNative.this.mNativeAdListener.onAdLoaded(objArray);
                            } catch (JSONException e) {
                                // When either catch runs, the listener gets neither onAdLoaded nor
                                // onAdFailed for this ad.
                                e.printStackTrace();
                            }catch(Exception exp){
                                exp.printStackTrace();
                            }

                        }
                    });
                } else {
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            GoogleNative.this.nativeAppInstallAd = nativeAppInstallAd;
                                JSONObject admobJSON = new JSONObject();
                            try {
                                List<com.google.android.gms.ads.formats.NativeAd.Image> listOfImage = nativeAppInstallAd.getImages();
                                // For app install ads the icon, not a logo, fills the ICON entry.
                                com.google.android.gms.ads.formats.NativeAd.Image logo = nativeAppInstallAd.getIcon();
                                if(listOfImage != null && listOfImage.size()>0) {
                                    admobJSON.put("COVER_IMAGE", listOfImage.get(0).getUri().toString());
                                }
                                // adding description
                                admobJSON.put("DESCRIPTION", nativeAppInstallAd.getBody().toString());
                                // adding call to action
                                admobJSON.put("CALL_TO_ACTION", nativeAppInstallAd.getCallToAction().toString());
                                // native ad headline
                                admobJSON.put("TITLE_TEXT", nativeAppInstallAd.getHeadline().toString());
                                // native ad price, rating and store: optional assets, left out
                                // when the ad has none
                                admobJSON.putOpt("PRICE", nativeAppInstallAd.getPrice());
                                // The star rating is a Double; getElementValue reads it as
                                // text, for example "4.5".
                                admobJSON.putOpt("RATING", nativeAppInstallAd.getStarRating());
                                admobJSON.putOpt("STORE", nativeAppInstallAd.getStore());
                                // native ad icon url
                                if(logo != null){
                                    admobJSON.put(NativeAdConstants.NativeAd_ICON, logo.getUri().toString());
                                }
                                // The array has the same shape as in the content branch, so the
                                // listener can read both ad types the same way.
                                Object[] objArray = {admobJSON};
                                GoogleNative.this.mNativeAdListener.onAdLoaded(objArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }catch(Exception exp){
                                exp.printStackTrace();
                            }

                        }
                    });
                }
                // One failure listener is attached to the builder, whichever ad type was chosen.
                AdLoader adLoader = builder.withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                if(LOGS_ENABLED)Log.i("cyleren", "failed to load native ad");
                                // The numeric code is appended as is; for example, code 3 gives
                                // "Failed to load google native ad 3".
                                GoogleNative.this.mNativeAdListener.onAdFailed("Failed to load google native ad "+errorCode);
                            }
                        }).build();
                // The request is sent with default settings, and assets arrive later through the
                // callbacks above, so loadAd returns before any success or failure is reported.
                adLoader.loadAd(new AdRequest.Builder().build());

            }else{
                if(LOGS_ENABLED)Log.i("cyleren","adUnitId is missing");
                mNativeAdListener.onAdFailed("adUnitId is missing");
            }
        }catch(Exception ex){
            // Failures are reported only once a listener has been set, and the message is null for
            // exceptions that carry none.
            if(mNativeAdListener != null) {
                mNativeAdListener.onAdFailed(ex.getMessage());
                Log.i("cyleren","inside catch of native ads");
            }
            ex.printStackTrace();
        }
    }

    /**
     * Left empty, so calling this has no effect on the stored ads or listeners.
     */
    @Override
    public void showAd() {

    }

    @Override
    public void onInvalidate() {

    }
    /**
     * Uses the ad stored by the last load callback and the context and click listener saved in
     * loadAd. The displayed view gets a click listener that reports to the custom listener, is
     * wrapped in the matching partner ad view, and is set as that view's call-to-action view
     * before the ad is attached.
     */
    public void handleClick(View displayedView, List<View> clickableViews){
               if (nativeAppInstallAd != null) {
                    if(LOGS_ENABLED)Log.i("cyleren", "App install ad for admob shown");
                    displayedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(LOGS_ENABLED)Log.i("cyleren", "on ad clicked install ad");
                            customAdListener.onAdClicked();
                        }
                    });

                    NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(context);
                    // Wrapping comes first so the call-to-action view is already a child of the ad
                    // view when setNativeAd runs.
                    wrapShownView(nativeAppInstallAdView, displayedView);
                    nativeAppInstallAdView.setCallToActionView(displayedView);
                    nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);
                } else if (nativeContentAd != null) {
                   if(LOGS_ENABLED)Log.i("cyleren", "Content ad for admob shown ");
                    displayedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(LOGS_ENABLED)Log.i("cyleren", "on ad clicked");
                            customAdListener.onAdClicked();
                        }
                    });

                   NativeContentAdView nativeContentAdView = new NativeContentAdView(context);
                    wrapShownView(nativeContentAdView, displayedView);
                    nativeContentAdView.setCallToActionView(displayedView);
                    nativeContentAdView.setNativeAd(nativeContentAd);
                }else{
                    // With no loaded ad, this branch only logs, and the displayed view gets no
                    // click listener.
                    if(LOGS_ENABLED)Log.i("cyleren", "Native ad is null ");
                }
    }

    /**
     * Puts the ad's view around the shown view, in its place, so that the partner sees the view it
     * tracks. A shown view that is not in a layout yet is left as it is.
     */
    private void wrapShownView(ViewGroup nativeAdView, View displayedView) {
        ViewGroup parent = (ViewGroup) displayedView.getParent();
        if (parent != null) {
            // The index and layout params are read before removal so the wrapper takes the same
            // slot and size. For example, a view at index 2 of its parent is replaced by the
            // wrapper at index 2 with the view's old params, while the view itself fills the
            // wrapper.
            int index = parent.indexOfChild(displayedView);
            ViewGroup.LayoutParams params = displayedView.getLayoutParams();
            // The view has to leave its parent first, because Android throws IllegalStateException
            // when a view that still has a parent is added elsewhere.
            parent.removeView(displayedView);
            nativeAdView.addView(displayedView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(nativeAdView, index, params);
        }
    }

    /**
     * Both keys must be present for loadAd to build a request; otherwise it reports "adUnitId is
     * missing".
     */
    private boolean extrasAreValid(Map<String, Object> serverExtras) {
        return serverExtras.containsKey(AD_UNIT_ID_KEY) && serverExtras.containsKey(AD_TYPE);
    }
}
