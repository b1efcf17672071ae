/*
 * Builds a ready-made native ad view from the ad's JSON and attaches it to a container the caller
 * supplies. attachNativeAd first rewrites size-tagged keys into plain keys, then reads the text
 * fields and inflates the layout chosen by AdType, found by resource name in the app package. It
 * binds the fields, starts a background image download and sends one impression GET in the
 * background. The views and bitmaps are kept in fields that the AsyncTask callbacks and onClick
 * read later, so attachNativeAd must run first. A tap on the call-to-action button opens
 * CLICK_URL, or hands over to NativeAd when there is none.
 */
package com.cyleren.android.ads.nativeview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.nativeads.NativeAd;
import com.cyleren.android.ads.nativeads.NativeAdConstants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class is used as Helper in showing the Native ad view.
 */
public class NativeAdHelper implements View.OnClickListener {

    /**
     * Keys for clicks and impressions; other element keys come from NativeAdConstants.
     */
    private static final String NativeAd_CLICK_URL = "CLICK_URL";
    private static final String NativeAd_IMPRESSION_URL = "IMPRESSION_URL";
    /**
     * Payload as received; createJsonWithImageSize rewrites this same object, which
     * customJSONObject then also refers to.
     */
    private JSONObject nativeJsonObject;
    private Context context;
    /**
     * Image views looked up in the inflated layout and filled later by DownloadImageTask; only
     * those for the current adType are set.
     */
    private ImageView cyleren_iv_icon;
    private ImageView cyleren_iv_icon_cs;
    private ImageView cyleren_iv_largeimg_cs;
    private AdType adType;
    /**
     * Re-read on each attachNativeAd; each read yields an empty string rather than null when the
     * key is absent.
     */
    private String title= "" , rating= "", cta= "",iconUrl="" ,largeImageUrl="", description="";
    /**
     * Written by DownloadImageTask on its worker thread and read in onPostExecute; a bitmap from
     * an earlier download stays until it is overwritten.
     */
    private Bitmap mIconBitmap,mLargeImageBitmap;
    /**
     * Set at the start of attachNativeAd. getElementValue reads only this field, so before the
     * first attach every lookup returns an empty string.
     */
    private JSONObject customJSONObject;
    private NativeAd nativeAd;
    private NativeViewListener nativeViewListener;
    private CylerenAdView cylerenAdView;
    /**
     * The inflated layout, set by the two register methods and passed to NativeAd by onClick. The
     * local of the same name in attachNativeAd is a separate variable.
     */
    private View nativeView;
    /**
     * Call-to-action buttons; onClick collects whichever of them are non-null.
     */
    private Button cyleren_cta, cyleren_cta_cs;
    /**
     * Set when an impression request is sent, and cleared again unless it returns HTTP 200, so a
     * failed impression is sent again by the next attachNativeAd.
     */
    private volatile boolean isImpressionLocked;
    private Bitmap imgBitmap;

    /**
     * Reads the payload from nativeAd. The NativeAd and CylerenAdView are needed by onClick when the
     * payload has no CLICK_URL.
     */
    public NativeAdHelper(Context context, NativeAd nativeAd, CylerenAdView cylerenAdView, AdType adType) {
        this.nativeAd=nativeAd;
        this.adType=adType;
        this.context=context;
        this.nativeJsonObject=nativeAd.getContent();
        this.cylerenAdView=cylerenAdView;

    }

    /**
     * This constructor leaves nativeAd and cylerenAdView null; onClick uses them only when
     * CLICK_URL is empty.
     */
    public NativeAdHelper(Context context, JSONObject jsonObject, AdType adType) {
        this.nativeJsonObject=jsonObject;
        this.adType=adType;
        this.context=context;
        Log.i("unity", "jsonObject : "+jsonObject);
    }

    /**
     * Sets a {@link com.cyleren.android.ads.nativeview.NativeViewListener} Object to
     * receive events from Native View.
     *
     * @param nativeViewListener
     */
    public void setNativeViewListener(NativeViewListener nativeViewListener) {
        this.nativeViewListener = nativeViewListener;
    }

    /**
     * Method to used to attach Native ad to container provided.
     *
     * @param containerView
     */
    public void attachNativeAd(ViewGroup containerView){

        try {
            // Earlier children, such as the view from a previous attach, are removed so the
            // container holds only this ad.
            if(containerView.getChildCount()>0){
                containerView.removeAllViews();
            }
            // Must come before the reads below, because getElementValue reads customJSONObject.
            customJSONObject=createJsonWithImageSize(nativeJsonObject);

            // WRAP_CONTENT in both directions, so the inflated layout decides its own size.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View nativeView=null;
            title=getElementValue(NativeAdConstants.NativeAd_TITLE_TEXT);
            rating=getElementValue(NativeAdConstants.NativeAd_RATING);
            cta=getElementValue(NativeAdConstants.NativeAd_CALL_TO_ACTION);
            iconUrl=getElementValue(NativeAdConstants.NativeAd_ICON);
            // A null adType throws here. The throw is caught below, so nothing is attached and the
            // listener hears onAttachFailed.
            switch (adType) {
                case IN_FEED:
                    // getIdentifier returns 0 when the app has no layout of that name. inflate
                    // then throws, and the catch reports onAttachFailed.
                    nativeView = inflater.inflate(context.getResources().getIdentifier("cyleren_in_feed", "layout", context.getPackageName()), null, false);
                    registerAndShowNewsFeed(nativeView);
                    break;

                case CONTENT_STREAM:
                    // Description and large image are read only for this type. Example: with
                    // LARGE_IMAGE empty and COVER_IMAGE set, the cover image is downloaded into
                    // the large image view.
                    description = getElementValue(NativeAdConstants.NativeAd_DESCRIPTION);
                    largeImageUrl = getElementValue(NativeAdConstants.NativeAd_LARGE_IMAGE);
                    if(largeImageUrl.equals("")){
                        largeImageUrl = getElementValue(NativeAdConstants.NativeAd_COVER_IMAGE);
                    }
                    nativeView = inflater.inflate(context.getResources().getIdentifier("cyleren_content_stream", "layout", context.getPackageName()), null, false);
                    registerAndShowContentStream(nativeView);
                    break;
                default:
                    break;
            }


            // Success is reported as soon as the view is added, while images may still be
            // downloading.
            containerView.addView(nativeView, lp);
            if(nativeViewListener!=null){
                nativeViewListener.onAttachSuccess();
            }
            String impressionLink = getElementValue(NativeAd_IMPRESSION_URL);

            if (impressionLink != null && !impressionLink.equals("")) {
                // The lock is set before the background request, so a second attach made before
                // it finishes sends no second impression.
                if (!isImpressionLocked) {
                    isImpressionLocked = true;
                    new HandleHttpTask().execute(impressionLink);
                }
            }
        }
        catch (Exception e){
            // Any exception above ends here, including a null container, a missing layout id or a
            // rating that does not parse.
            e.printStackTrace();
            if(nativeViewListener!=null){
                nativeViewListener.onAttachFailed(adType, new NativeAdException("Error while attaching native ad"));
            }
        }

    }

    /**
     * Binds the ad content to the in-feed layout.
     *
     * @param nativeView
     */
    private void registerAndShowNewsFeed(View nativeView){
        // Stores the view for onClick. findViewById returns null when the layout lacks an id, and
        // the setText or setRating that follows then throws into attachNativeAd's catch.
        this.nativeView=nativeView;
        TextView cyleren_tv_title = (TextView) nativeView.findViewById(context.getResources().getIdentifier("cyleren_tv_title", "id", context.getPackageName()));
       cyleren_iv_icon = (ImageView) nativeView.findViewById(context.getResources().getIdentifier("cyleren_iv_icon", "id", context.getPackageName()));
        RatingBar cyleren_rating_bar = (RatingBar) nativeView.findViewById(context.getResources().getIdentifier("cyleren_rating_bar", "id", context.getPackageName()));
        cyleren_cta = (Button) nativeView.findViewById(context.getResources().getIdentifier("cyleren_cta", "id", context.getPackageName()));

        cyleren_tv_title.setText(title);
        // One URL selects the icon-only branch of DownloadImageTask.
        setImageFromURL(iconUrl);
        // Example: rating "4.5" shows the bar at 4.5. An empty rating hides it with INVISIBLE,
        // which keeps its space in the layout. A value such as "n/a" makes parseFloat throw, and
        // the attach fails.
        if(rating!=null &&!rating.equals("")) {
            cyleren_rating_bar.setVisibility(View.VISIBLE);
            cyleren_rating_bar.setRating(Float.parseFloat(rating));
        }
        else{
            cyleren_rating_bar.setVisibility(View.INVISIBLE);
        }
        cyleren_cta.setText(cta);
        // Only the button receives clicks, and they go to this helper's onClick.
        cyleren_cta.setOnClickListener(this);



    }

    /**
     * Binds the ad content to the content-stream layout.
     *
     * @param nativeView
     */
    private void registerAndShowContentStream(View nativeView) {
        this.nativeView = nativeView;

        TextView cyleren_tv_title_cs = (TextView) nativeView.findViewById(context.getResources().getIdentifier("cyleren_tv_title_cs", "id", context.getPackageName()));
         cyleren_iv_icon_cs = (ImageView) nativeView.findViewById(context.getResources().getIdentifier("cyleren_iv_icon_cs", "id", context.getPackageName()));
        RatingBar cyleren_rating_bar_cs = (RatingBar) nativeView.findViewById(context.getResources().getIdentifier("cyleren_rating_bar_cs", "id", context.getPackageName()));
        cyleren_cta_cs = (Button) nativeView.findViewById(context.getResources().getIdentifier("cyleren_cta_cs", "id", context.getPackageName()));
         cyleren_iv_largeimg_cs = (ImageView) nativeView.findViewById(context.getResources().getIdentifier("cyleren_iv_largeimg_cs", "id", context.getPackageName()));
        TextView cyleren_tv_desc_cs = (TextView) nativeView.findViewById(context.getResources().getIdentifier("cyleren_tv_desc_cs", "id", context.getPackageName()));

        cyleren_tv_title_cs.setText(title);
        // Two URLs select the two-image branch, even when largeImageUrl is empty.
        setImageFromURL(iconUrl, largeImageUrl);
        if (rating != null && !rating.equals("")) {
            cyleren_rating_bar_cs.setVisibility(View.VISIBLE);
            cyleren_rating_bar_cs.setRating(Float.parseFloat(rating));
        } else {
            cyleren_rating_bar_cs.setVisibility(View.INVISIBLE);
        }
        cyleren_cta_cs.setText(cta);
        cyleren_tv_desc_cs.setText(description);
        cyleren_cta_cs.setOnClickListener(this);
    }

    /**
     * Downloads the icon, and the large image if given, in the background.
     *
     * @param imgUrl
     */
    private void setImageFromURL(String... imgUrl){
        try {
            // The varargs array is wrapped as a single element, so doInBackground receives it
            // whole as params[0]; its length then picks the branch.
            new DownloadImageTask().execute(new String[][]{imgUrl});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to Create Json with necessary Image Height And Width.
     *
     * @param jsonObject
     */
    private JSONObject createJsonWithImageSize(JSONObject jsonObject)
    {
            // The puts and removes below change the caller's JSON, including the object NativeAd
            // holds.
            if(jsonObject != null){
                try {

                    // Icon fallback prefers ICON_80x80 over ICON_48x48. Example: a payload with
                    // only ICON_48x48 set to a URL gets ICON set to that URL, ICON_HEIGHT and
                    // ICON_WIDTH set to "48", and the 48x48 key removed.
                    if (!jsonObject.has(NativeAdConstants.NativeAd_ICON))
                    {
                        if (jsonObject.has("ICON_80x80")) {
                            try {
                                jsonObject.put(NativeAdConstants.NativeAd_ICON, jsonObject.getString("ICON_80x80"));

                                if (jsonObject.getString("ICON_80x80") == null || jsonObject.getString("ICON_80x80").equals("")) {

                                    // An empty source value still produces ICON, with empty size
                                    // strings.
                                    jsonObject.put(NativeAdConstants.NativeAd_ICON_HEIGHT, "");
                                    jsonObject.put(NativeAdConstants.NativeAd_ICON_WIDTH, "");
                                } else {
                                    jsonObject.put(NativeAdConstants.NativeAd_ICON_HEIGHT, "80");
                                    jsonObject.put(NativeAdConstants.NativeAd_ICON_WIDTH, "80");
                                }
                                // With the source key removed and ICON now present, a later call
                                // leaves the icon untouched.
                                jsonObject.remove("ICON_80x80");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else  if (jsonObject.has("ICON_48x48")) {
                            try {
                                jsonObject.put(NativeAdConstants.NativeAd_ICON, jsonObject.getString("ICON_48x48"));

                                if (jsonObject.getString("ICON_48x48") == null || jsonObject.getString("ICON_48x48").equals("")) {

                                    jsonObject.put(NativeAdConstants.NativeAd_ICON_HEIGHT, "");
                                    jsonObject.put(NativeAdConstants.NativeAd_ICON_WIDTH, "");
                                } else {
                                    jsonObject.put(NativeAdConstants.NativeAd_ICON_HEIGHT, "48");
                                    jsonObject.put(NativeAdConstants.NativeAd_ICON_WIDTH, "48");
                                }
                                jsonObject.remove("ICON_48x48");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (!jsonObject.has(NativeAdConstants.NativeAd_LARGE_IMAGE))
                    {
                        try {
                            // getString throws when LARGE_IMAGE_1200x627 is absent, before put
                            // runs, so nothing is added in that case.
                            jsonObject.put(NativeAdConstants.NativeAd_LARGE_IMAGE, jsonObject.getString("LARGE_IMAGE_1200x627"));

                            if (jsonObject.getString("LARGE_IMAGE_1200x627") == null || jsonObject.getString("LARGE_IMAGE_1200x627").equals("")) {

                                jsonObject.put(NativeAdConstants.NativeAd_LARGE_IMAGE_HEIGHT, "");
                                jsonObject.put(NativeAdConstants.NativeAd_LARGE_IMAGE_WIDTH, "");
                            } else {
                                jsonObject.put(NativeAdConstants.NativeAd_LARGE_IMAGE_HEIGHT, "627");
                                jsonObject.put(NativeAdConstants.NativeAd_LARGE_IMAGE_WIDTH, "1200");
                            }
                            jsonObject.remove("LARGE_IMAGE_1200x627");

                        } catch (JSONException e) {
                            // no large image in the ad; ignored
                        }
                    }


                    if (!jsonObject.has(NativeAdConstants.NativeAd_CALL_TO_ACTION))
                    {
                       try {
                            // BUTTON_LABEL is renamed to CALL_TO_ACTION; when it is absent
                            // getString throws first and the JSON is unchanged.
                            jsonObject.put(NativeAdConstants.NativeAd_CALL_TO_ACTION, jsonObject.getString("BUTTON_LABEL"));
                            jsonObject.remove("BUTTON_LABEL");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
        }


        // Returns the same object it was given, so customJSONObject and nativeJsonObject refer to
        // one JSON object.
        return jsonObject;
    }

    /**
     * Same lookup as NativeAd.getElementValue but on customJSONObject. It returns an empty string
     * for a null object, a missing key or a failed read.
     */
    private String getElementValue(String nativeKeys){

        String strElementValue = "";
        if(customJSONObject!=null) {

            if (customJSONObject.has(nativeKeys)) {
                try {
                   strElementValue = customJSONObject.getString(nativeKeys);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return strElementValue;
    }

    @Override
    public void onClick(View v) {

        try {
            // With a CLICK_URL the browser opens directly; without one, click handling moves to
            // NativeAd.
            String clickLink = getElementValue(NativeAd_CLICK_URL);

            if (clickLink == null || clickLink.equals("")) {
                List<View> clickableViews = new ArrayList<View>();

                if (cyleren_cta != null) {
                    clickableViews.add(cyleren_cta);
                }
                if (cyleren_cta_cs != null) {

                    clickableViews.add(cyleren_cta_cs);

                }
                // NativeAd registers both call-to-action buttons, which must be found under
                // nativeView. When this helper was built from nativeAd, NativeAd reads the same
                // JSON object, so its own CLICK_URL lookup is also empty.
                nativeAd.registerViewForInteraction(cylerenAdView, (ViewGroup) nativeView, nativeView, clickableViews);
            } else {

                Uri uri = Uri.parse(clickLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Downloads bitmaps off the UI thread and sets them on the views in onPostExecute, which runs
     * on the UI thread.
     */
    private class DownloadImageTask  extends AsyncTask<String[],Void, Void> {

        @Override
        protected Void doInBackground(String[]... params) {

            try {
                String []imgUrlArray =params[0];

                // One URL means the in-feed icon only; two mean icon plus large image.
                if(imgUrlArray.length==1) {
                    String iconUrl = imgUrlArray[0];
                    // A URL that fails Patterns.WEB_URL, such as an empty string, is skipped, and
                    // its bitmap field keeps its previous value.
                    if (Patterns.WEB_URL.matcher(iconUrl).matches()) {
                        URL url = new URL(iconUrl);
                        // try-with-resources closes the stream even when decoding fails;
                        // decodeStream returns null for data it cannot decode.
                        try (InputStream in = url.openConnection().getInputStream()) {
                            mIconBitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                }

                else {
                    String iconUrl = imgUrlArray[0];
                    String largeImgUrl = imgUrlArray[1];

                    // The icon and large image share one try, so an exception on the icon skips
                    // the large image too.
                    if (Patterns.WEB_URL.matcher(iconUrl).matches()) {
                        URL url = new URL(iconUrl);
                        try (InputStream in = url.openConnection().getInputStream()) {
                            mIconBitmap = BitmapFactory.decodeStream(in);
                        }
                    }

                    if (Patterns.WEB_URL.matcher(largeImgUrl).matches()) {
                        URL url = new URL(largeImgUrl);
                        try (InputStream in = url.openConnection().getInputStream()) {
                            mLargeImageBitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                }

            } catch (Exception e){
                // Runs on the background thread, not the UI thread, and may follow an
                // onAttachSuccess already heard for the same attach.
                if(nativeViewListener!=null){
                    nativeViewListener.onAttachFailed(adType, new NativeAdException("Error while downloading Image"));
                }
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {

                // Nothing is set unless an image decoded. In content-stream mode the icon and the
                // large image are set together, and a null one clears its view.
                if(mIconBitmap!=null || mLargeImageBitmap!=null) {
                    switch (adType) {
                        case IN_FEED:
                            cyleren_iv_icon.setImageBitmap(mIconBitmap);
                            break;

                        case CONTENT_STREAM:
                            cyleren_iv_icon_cs.setImageBitmap(mIconBitmap);
                            cyleren_iv_largeimg_cs.setImageBitmap(mLargeImageBitmap);
                            break;

                        default:
                            break;
                    }
               }
            }
           catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the impression GET with HttpURLConnection on a worker thread; only the status code is
     * read and the body is ignored.
     */
    private class HandleHttpTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            String urlstring = args[0];

            try {
                Log.i("cyleren", "doInBackground of HandleHttpTask");

                URL url = new URL(urlstring);
                HttpURLConnection httpconnection = (HttpURLConnection) url.openConnection();
                httpconnection.setRequestMethod("GET");
                // connect and getResponseCode do the network I/O. A thrown error, such as a
                // malformed URL or no network, clears the lock in the catch.
                httpconnection.connect();

                // Any status other than 200 clears the lock, so the next attach tries again.
                if (httpconnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    isImpressionLocked = false;
                }
                httpconnection.disconnect();
            } catch (Exception ex) {
                isImpressionLocked = false;
                ex.printStackTrace();
            }
            return null;
        }

    }

}
