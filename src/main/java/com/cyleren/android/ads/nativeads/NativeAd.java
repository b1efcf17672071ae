/*
 * Wraps one native ad's JSON payload and wires it to views the app supplies.
 * registerViewForInteraction is the entry point. For an ad marked by an earlier setMediation, it
 * passes click and impression handling to the CylerenMediationSelector. Otherwise it shows the ad,
 * attaches listeners that open CLICK_URL, and sends IMPRESSION_URL once through the shared Volley
 * queue. Both steps read the payload through getElementValue, and NativeAdHelper may rewrite that
 * same JSON object before it is read here.
 */
package com.cyleren.android.ads.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.CylerenAdListener;
import com.cyleren.android.ads.mediation.CylerenMediationSelector;
import com.cyleren.android.ads.network.RequestManager;
import com.cyleren.android.ads.util.NetUtils;
import com.cyleren.android.ads.volley.RequestQueue;
import com.cyleren.android.ads.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd {

    /**
     * Payload keys read by processClick and processImpression; NativeAdHelper declares the same
     * two strings.
     */
    private static final String NativeAd_CLICK_URL = "CLICK_URL";
    private static final String NativeAd_IMPRESSION_URL = "IMPRESSION_URL";
    /**
     * The ad payload; it may be null, and then every getElementValue lookup returns an empty
     * string.
     */
    private JSONObject json;
    /**
     * Optional; when null, clicks still open the URL and only the notification is skipped.
     */
    CylerenAdListener mAdListener = null;
    /**
     * Gates most debug logs; the Log.i calls are written regardless.
     */
    private boolean LOGS_ENABLED = true;
    private CylerenAdView mAdView;
    private String adContent;
    private boolean isMediationAd;
    private String mediation;
    private Class clsAd = null;
    private Object objAd = null;
    public Map<String, Object> mediationImpUrls = null;
    private String className;
    private CylerenMediationSelector cylerenMediationSelector;

    /**
     * Impression URLs already sent by this ad; a URL is requested only when it is not yet a key.
     * Passing one map to several ads through setImpressionURLMap makes them share the set.
     */
    private HashMap<String, Boolean> impressionURLMap;

    /**
     * Result of the last descendant check in processClick: 1 when every listed view was found, 0
     * when one was not. It keeps its value between calls and starts at -1, so an empty list, which
     * skips the check loop, leaves the earlier result in force.
     */
    private int listViewCountCheck = -1;
    private Context context;

    /**
     * The context serves both the impression request's user agent header and startActivity on
     * click.
     */
    public NativeAd(JSONObject json, Context ctx) {
        context = ctx;
        impressionURLMap = new HashMap<String, Boolean>();
        this.json = json;
    }

    /**
     * Sets the {@link com.cyleren.android.ads.common.CylerenAdListener} that is notified
     * when the user interacts with the ad.
     *
     * @param adListener
     */

    public void setAdListener(CylerenAdListener adListener) {
        mAdListener = adListener;

    }


    /**
     * Must be called before registerViewForInteraction to take effect, since that method only
     * reads isMediationAd and the selector. adNet is only logged and stored.
     */
    public void setMediation(String adNet, CylerenMediationSelector cylerenMediationSelector) {
        this.cylerenMediationSelector = cylerenMediationSelector;
        isMediationAd = true;
        Log.i("cyleren", "Header is : " + adNet);
        mediation = adNet;

    }

    /**
     * Returns the value under the key, coerced to a string by org.json if it is not one. It
     * returns an empty string, never null, when json is null, the key is absent or the read
     * throws.
     */
    public String getElementValue(String nativeKeys) {

        String strElementValue = "";
        if (json != null) {
            if (json.has(nativeKeys)) {
                try {
                    strElementValue = json.getString(nativeKeys);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return strElementValue;
    }

    public JSONObject getContent() {
        return json;
    }

    public HashMap<String, Boolean> getImpressionURLMap() {
        return impressionURLMap;
    }

    public void setImpressionURLMap(HashMap<String, Boolean> impressionURLMap) {
        this.impressionURLMap = impressionURLMap;
    }

    /**
     * Register the current view as the view in which the impression to be counted and native ad is to be displayed
     * This will capture the click events for the view  provided
     *
     * @param view      Current view in with impression is to be counted and click events registered
     * @param container current container in which view (ad) is to be displayed. is similar to root view in activity
     */
    public void registerViewForInteraction(CylerenAdView cylerenAdView, ViewGroup container, View view, List<View> listviews) {
        // A null ad view makes the whole call do nothing: no listeners, no impression, no showAd.
        if (cylerenAdView != null) {
            mAdView = cylerenAdView;
            Log.i("cyleren", "registerImpression from NativeAd");
            // In the mediation branch the selector registers clicks and impressions before the ad
            // is shown; the direct branch shows the ad first.
            if (isMediationAd) {
                Log.i("cyleren", "registerImpression from inmobi NativeAd");
                cylerenMediationSelector.handleMediationClick(view, listviews);
                cylerenMediationSelector.handleMediationImpression(container, view, listviews);
                mAdView.showAd();
            } else {
                mAdView.showAd();
                // Clicks are wired before the impression is sent; both read from this ad's own
                // JSON.
                processClick(view, listviews);
                processImpression();
            }
        }
    }

    /**
     * Method to handle Impressions
     */
    private void processImpression() {
        String impressionLink = getElementValue(NativeAd_IMPRESSION_URL);

        // A missing key or null JSON gives an empty string here, so no request is made.
        if (impressionLink == null || impressionLink.equals("")) {
            return;
        } else {
            HashMap<String, Boolean> impressionURLHashMap = getImpressionURLMap();
            if (!impressionURLHashMap.containsKey(impressionLink)) // will be true for the first impression
            {
                // The URL is marked before the request is queued and is never unmarked, so a
                // failed request is not retried by a later call.
                impressionURLHashMap.put(impressionLink, true);
                setImpressionURLMap(impressionURLHashMap);
                makeImpressionRequest(impressionLink);
            } else {
                Log.i("cyleren", "URL already in map ");
            }
        }
    }

    private void processClick(View view, List<View> listOfView) {
        if (LOGS_ENABLED) Log.d("cyleren", "processClick: " + view);
        if (LOGS_ENABLED) Log.d("cyleren", "processClick listOfView: " + listOfView);
        // A null view only logs; no click URL is read and no listener is set.
        if (view == null) {
            if (LOGS_ENABLED)
                Log.d("cyleren", "Must provide a View");
        } else {

            if (listOfView != null) {

                // Nothing is wired when CLICK_URL is empty, even if the list passes the check.
                final String clickURL = getElementValue(NativeAd_CLICK_URL);

                if (clickURL == null || clickURL.equals("")) {
                    return;
                }

                // every given view must be a descendant of the ad view
                for (int j = 0; j < listOfView.size(); j++) {
                    final View localView = listOfView.get(j);
                    // Each listed view is looked up by its id under view. Example: with two views
                    // where the second id is not found, the flag goes to 1 and then 0, the loop
                    // stops, and neither view gets a listener.
                    if (view.findViewById(localView.getId()) == null) {
                        listViewCountCheck = 0;
                        break;
                    } else {
                        listViewCountCheck = 1;
                    }
                }

                if (listViewCountCheck != 1) {
                    if (LOGS_ENABLED) {
                        Log.d("cyleren", "Invalid view provided for registering click");
                    }
                } else {
                    for (int i = 0; i < listOfView.size(); i++) {

                        final View localView = listOfView.get(i);
                        // setOnClickListener replaces whatever listener the view already had.
                        localView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mAdListener != null)
                                    mAdListener.didInteractWithAd(mAdView);
                                Uri uri = Uri.parse(clickURL);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context
                                // that is not an Activity, such as the application context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                // With no list, the clickable area depends on whether view is a ViewGroup.
                final String clickURL = getElementValue(NativeAd_CLICK_URL);

                if (clickURL == null || clickURL.equals("")) {
                    return;
                }

                if (view instanceof ViewGroup) {
                    if (LOGS_ENABLED)
                        Log.d("cyleren", "Handling ViewGroup for cyleren Native aD");
                    ViewGroup vg = (ViewGroup) view;
                    // Only direct children get listeners; the group itself and deeper descendants
                    // are not registered.
                    for (int i = 0; i < vg.getChildCount(); i++) {

                        View localView = vg.getChildAt(i);
                        localView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (mAdListener != null)
                                    mAdListener.didInteractWithAd(mAdView);
                                if (LOGS_ENABLED)
                                    Log.d("cyleren", "onClick list of view: " + view);
                                Uri uri = Uri.parse(clickURL);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    }
                } else {
                    if (LOGS_ENABLED) Log.d("cyleren", "Handling View for cyleren Native aD");
                    // A plain View gets the listener on itself.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("cyleren", "vmax click url : " + clickURL);
                            Log.i("cyleren", "vmax click url view : " + view);

                            if (mAdListener != null)
                                mAdListener.didInteractWithAd(mAdView);
                            Uri uri = Uri.parse(clickURL);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Method to make Impression Request.
     *
     * @param impressionURL
     */
    private void makeImpressionRequest(final String impressionURL) {
        // The URL is trimmed so surrounding whitespace in the payload does not reach the request;
        // setShouldCache(false) keeps the response out of Volley's cache.
        StringRequest volleyStringRequest = new StringRequest(StringRequest.Method.GET, impressionURL.trim(), null, null, NetUtils.getUserAgentHeader(context));

        volleyStringRequest.setShouldCache(false);

        // The request goes on the queue held by RequestManager.INSTANCE, and its response is not
        // read here.
        RequestQueue requestQueue = RequestManager.INSTANCE.getRequestQueue();
        if (LOGS_ENABLED) Log.d("cyleren", "makeImpressionRequest******** = " + impressionURL);
        requestQueue.add(volleyStringRequest);
    }

    public void createSelfAd(View view) {

        ViewGroup viewGroup = (ViewGroup) view;


    }

}
