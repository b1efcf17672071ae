/*
 * Parses a VAST response with an XML pull parser into impression, tracking, click and media URLs,
 * then plays the media file full screen and fires those URLs as playback goes on. One shared
 * instance holds all of this state, so init must run for each response before showAd, which reads
 * the media file and the ad view that init sets. VastVideoView calls back into onVideoStarted,
 * onVideoCompleted, onVideoError, onVideoClicked and track, and every URL is sent through
 * ConnectionManager.
 */
package com.cyleren.android.ads.common.vast.controller;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.android.ads.vast.VastVideoView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The controller of VAST video ads, one shared instance set up again by each response: it reads
 * the impressions, media file, tracking events, click-through and click tracking, and plays the
 * video full screen in a VastVideoView.
 */
public class VastAdController extends BaseManager implements Constants.VastTrackingEvents {

	/**
	 * The shared instance, created on first use under the class lock and then reused for every
	 * VAST response.
	 */
	private static VastAdController sInstance;

	private final List<String> mImpressions = new ArrayList<String>();
	/**
	 * Maps an event name to every URL given for it, in document order, because a response may hold
	 * several Tracking elements for the same event.
	 */
	private final Map<String, List<String>> mTracking = new HashMap<String, List<String>>();
	private final List<String> mClickTracking = new ArrayList<String>();
	private String mMediaFile;
	private String mClickThrough;
	private VastVideoView mVideoView;
	private boolean mCompleted;

	public static synchronized VastAdController getInstance() {
		if (sInstance == null) {
			sInstance = new VastAdController();
		}
		return sInstance;
	}

	/**
	 * Every field is reset before parsing because the instance is reused, and stale URLs from the
	 * previous ad would otherwise fire. A parse exception is only logged, so anything read before
	 * it is kept. The ad counts as downloaded exactly when a non-empty media file was found;
	 * otherwise the ad view is told the load failed.
	 */
	public void init(String response, Map<String, String> headers, AdDownloadListener listener, CylerenAdView adView) {
		super.init(response, headers, listener, adView);
		mImpressions.clear();
		mTracking.clear();
		mClickTracking.clear();
		mMediaFile = null;
		mClickThrough = null;
		mVideoView = null;
		mCompleted = false;
		try {
			parse(response);
		} catch (Exception e) {
			Log.i("cyleren", "VAST parse error: " + e.getMessage());
		}
		if (TextUtils.isEmpty(mMediaFile)) {
			adView.didFailedToLoadAd("No media file in VAST response");
		} else {
			listener.onAdDownloaded(response);
		}
	}

	private void parse(String vast) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(vast));
		String trackingEvent = null;
		// Acts only on start tags. text() calls nextText, which leaves the parser on the element's
		// end tag, so next() resumes after that element.
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if ("Tracking".equals(name)) {
				// A Tracking element without an event attribute gives a null key, which HashMap
				// accepts.
				trackingEvent = parser.getAttributeValue(null, "event");
				String url = text(parser);
				if (!mTracking.containsKey(trackingEvent)) {
					mTracking.put(trackingEvent, new ArrayList<String>());
				}
				mTracking.get(trackingEvent).add(url);
			} else if ("Impression".equals(name)) {
				mImpressions.add(text(parser));
			} else if ("MediaFile".equals(name) && mMediaFile == null) {
				mMediaFile = text(parser);
			} else if ("ClickThrough".equals(name)) {
				mClickThrough = text(parser);
			} else if ("ClickTracking".equals(name)) {
				mClickTracking.add(text(parser));
			}
		}
	}

	private static String text(XmlPullParser parser) throws Exception {
		return parser.nextText().trim();
	}

	/**
	 * The first URL of the event, or null when the ad tracks no such event.
	 */
	public String getTrackingUrl(String event) {
		List<String> urls = mTracking.get(event);
		return urls == null || urls.isEmpty() ? null : urls.get(0);
	}

	public String getMediaFile() {
		return mMediaFile;
	}

	public boolean isCompleted() {
		return mCompleted;
	}

	/**
	 * Fires every URL of the event.
	 */
	public void track(String event) {
		List<String> urls = mTracking.get(event);
		if (urls != null) {
			fire(urls);
		}
	}

	private static void fire(List<String> urls) {
		// One ConnectionManager is used per batch; fireVastTrackEvent skips empty URLs and trims
		// the others.
		ConnectionManager connectionManager = new ConnectionManager();
		for (String url : urls) {
			connectionManager.fireVastTrackEvent(url);
		}
	}

	@Override
	public void showAd() {
		// Depends on init having set mAdView and the media file. VastVideoView reports the start
		// once its player is prepared.
		mVideoView = new VastVideoView(mAdView.getContext(), this);
		mAdView.present(mVideoView, true);
		mVideoView.setVideoURI(Uri.parse(mMediaFile));
		mVideoView.start();
	}

	public void onVideoStarted() {
		// Impressions are sent here, when playback starts, and not when the response is parsed.
		fire(mImpressions);
		track(EVENT_START);
	}

	public void onVideoCompleted() {
		// Set before the ad view is notified, so isCompleted already returns true inside that
		// callback.
		mCompleted = true;
		track(EVENT_COMPLETE);
		mAdView.onVideoCompleted();
	}

	public void onVideoError(String error) {
		mAdView.onVideoError(error);
	}

	/**
	 * A tap opens the click-through outside the app.
	 */
	public void onVideoClicked() {
		// Without a click-through a tap does nothing at all: no click tracking and no callbacks.
		if (TextUtils.isEmpty(mClickThrough)) {
			return;
		}
		fire(mClickTracking);
		mAdView.didInteractWithAd();
		mAdView.willLeaveApp();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mClickThrough));
		// NEW_TASK lets the browser start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mAdView.getContext().startActivity(intent);
	}

	@Override
	public void onPause() {
		if (mVideoView != null) mVideoView.pause();
	}

	@Override
	public void onResume() {
		if (mVideoView != null) mVideoView.resumePlayback();
	}

	@Override
	public void onDismissed() {
		// Clearing the view makes a second dismiss, or destroy after dismiss, do nothing, so the
		// close event is tracked once.
		if (mVideoView != null) {
			mVideoView.close();
			mVideoView = null;
		}
	}

	@Override
	public void destroy() {
		onDismissed();
	}
}
