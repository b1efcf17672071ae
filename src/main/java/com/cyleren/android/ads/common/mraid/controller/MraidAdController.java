/*
 * Wraps the ad markup in an HTML page that loads mraid.js from the app's assets and renders it in
 * a JavaScript-enabled WebView. The first page-loaded report from the client becomes the download
 * callback, which makes the view treat the ad as ready. showAd presents the WebView inline or full
 * screen, following isFrameAd, and takes the client out of cache mode. Commands arrive at
 * handleMraidJsCallBack as URLs carrying JSON after the scheme; each acts on the host view, the
 * activity or a system intent, and ends with a completion call so the page can send its next
 * command. State changes go back to the page through evaluateJavascript.
 */
package com.cyleren.android.ads.common.mraid.controller;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.CylerenWebViewClient;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.android.ads.util.IntentUtils;
import com.cyleren.android.ads.webview.WebViewFullscreenActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The controller of HTML (MRAID) ads: the markup is loaded with mraid.js into a web view whose
 * cache-mode client reports the page loaded; on show the client leaves cache mode and the ad's
 * mraid: commands are carried out here.
 */
public class MraidAdController extends BaseManager implements BaseManager.WVLoadedListener, Constants.MraidJsonKeys, Constants.MraidCommands {

	/**
	 * Told when the in-app browser opened by an ad is closed or left with back.
	 */
	public interface BrowserCallbackListener {
		void onCallBack(boolean isBackPressed);
	}

	/**
	 * Static so the in-app browser activity can reach it; it holds the listener of the last opened
	 * link and clears itself when called.
	 */
	public static BrowserCallbackListener sBrowserCallbackListener;

	private final WebView mWebView;
	private final CylerenWebViewClient mClient;
	/**
	 * The page may report loaded more than once, but the download callback fires only for the
	 * first.
	 */
	private boolean mLoaded;
	/**
	 * False makes callDefaultEventsOfJS do nothing, so the MRAID setup script is never pushed.
	 */
	private boolean mIsMraid;

	@SuppressLint("SetJavaScriptEnabled")
	public MraidAdController(String response, Map<String, String> headers, AdDownloadListener listener, CylerenAdView adView) {
		init(response, headers, listener, adView);
		mWebView = new WebView(adView.getContext());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mClient = new CylerenWebViewClient(true, this);
		mClient.setAdController(this);
		mWebView.setWebViewClient(mClient);
		// The asset base URL lets the relative script source resolve to the bundled file; the
		// response goes into the body as is, with zero margin.
		mWebView.loadDataWithBaseURL("file:///android_asset/",
				"<html><head><script src=\"" + Constants.FileName.MRAID_JS + "\"></script></head><body style=\"margin:0\">"
						+ response + "</body></html>", "text/html", "UTF-8", null);
	}

	public void setMraid(boolean isMraid) {
		mIsMraid = isMraid;
	}

	@Override
	public void onWVLoaded() {
		if (!mLoaded) {
			mLoaded = true;
			mDownloadListener.onAdDownloaded(mResponse);
		}
	}

	@Override
	public void showAd() {
		mAdView.present(mWebView, mAdView.isFrameAd());
		// The client leaves cache mode only after the WebView is in place.
		mClient.setIsCacheClient(false);
	}

	/**
	 * Pushes the values the MRAID getters answer, then the ready event.
	 */
	public void callDefaultEventsOfJS() {
		if (!mIsMraid) {
			return;
		}
		DisplayMetrics metrics = mAdView.getResources().getDisplayMetrics();
		// Pixels become density-independent units, e.g. 1080 px at density 3.0 is 360; the WebView
		// size is its current laid-out size, 0 before layout.
		int w = (int) (metrics.widthPixels / metrics.density), h = (int) (metrics.heightPixels / metrics.density);
		int adW = (int) (mWebView.getWidth() / metrics.density), adH = (int) (mWebView.getHeight() / metrics.density);
		Context context = mAdView.getContext();
		// fireReadyEvent comes last so the ad reads every value already set when it hears ready.
		js("mraid.setPlacementType('" + (mAdView.isFrameAd() ? "interstitial" : "inline") + "');"
				+ "mraid.setScreenSize(" + w + "," + h + ");mraid.setMaxSize(" + w + "," + h + ");"
				+ "mraid.setDefaultPosition(0,0," + adW + "," + adH + ");mraid.setCurrentPosition(0,0," + adW + "," + adH + ");"
				+ "mraid.setSupports({sms:" + IntentUtils.isSmsAvailable(context) + ",tel:" + IntentUtils.isTelAvailable(context)
				+ ",calendar:true,storePicture:true,inlineVideo:true});"
				+ "mraid.setViewable(true);mraid.setState('default');mraid.fireReadyEvent();");
	}

	/**
	 * Carries out one mraid: command, then tells mraid.js it is done so it sends the next.
	 */
	public void handleMraidJsCallBack(String url) {
		String functionName = url;
		try {
			// Strips the scheme prefix, URL-decodes the rest and parses it as JSON; if this fails,
			// functionName stays the raw URL so the error event and completion still name
			// something.
			JSONObject call = new JSONObject(Uri.decode(url.substring((Constants.UrlSchemes.MRAID + "://").length())));
			functionName = call.getString(FUNCTION_NAME);
			JSONObject args = call.optJSONObject(ARGUMENTS);
			// Missing arguments become an empty object, so opt reads give defaults and get reads
			// throw into the error event.
			if (args == null) {
				args = new JSONObject();
			}
			Log.i("cyleren", "mraid command: " + functionName + " " + args);
			if (MRAIDCommand_OPEN.equals(functionName)) {
				open(args.getString(URL_TO_OPEN), args.optString(BROWSER_ORIENTATION));
			} else if (MRAIDCommand_CLOSE.equals(functionName)) {
				close();
			} else if (MRAIDCommand_USECUSTOMCLOSE.equals(functionName)) {
				mAdView.setCustomClose(args.getBoolean(SHOULD_USE_CUSTOM_CLOSE));
			} else if (MRAIDCommand_EXPAND.equals(functionName)) {
				// Expand reuses the full-screen overlay; if it is already up, showOverlay returns
				// and the state is still set to expanded.
				mAdView.showOverlay();
				js("mraid.setState('expanded');");
			} else if (MRAIDCommand_RESIZE.equals(functionName)) {
				JSONObject size = args.getJSONObject(RESIZE_PROPERTIES);
				float density = mAdView.getResources().getDisplayMetrics().density;
				// Sizes come in density-independent units, e.g. width 320 at density 2.0 becomes
				// 640 px; missing offsets default to 0.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (size.getInt("width") * density),
						(int) (size.getInt("height") * density));
				params.leftMargin = (int) (size.optInt("offsetX") * density);
				params.topMargin = (int) (size.optInt("offsetY") * density);
				mWebView.setLayoutParams(params);
				js("mraid.setState('resized');");
			} else if (MRAIDCommand_SETORIENTATIONPROPERTIES.equals(functionName)) {
				// Orientation change is allowed unless the ad says otherwise.
				setOrientationProperties(args.optBoolean(ALLOW_ORIENTATION_CHANGE, true), args.optString(FORCE_ORIENTATION));
			} else if (MRAIDCommand_PLAYVIDEO.equals(functionName)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(args.getString(URI)), "video/*");
				leaveApp(intent);
			} else if (MRAIDCommand_CREATECALENDAREVENT.equals(functionName)) {
				Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
						.putExtra(CalendarContract.Events.TITLE, args.optString(CALENDAR_SUMMARY))
						.putExtra(CalendarContract.Events.DESCRIPTION, args.optString(CALENDAR_DESCRIPTION))
						.putExtra(CalendarContract.Events.EVENT_LOCATION, args.optString(CALENDAR_LOCATION))
						.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseDate(args.optString(CALENDAR_START)))
						.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseDate(args.optString(CALENDAR_END)));
				leaveApp(intent);
			} else if (MRAIDCommand_STOREPICTURE.equals(functionName)) {
				Uri picture = Uri.parse(args.getString(URI));
				// The picture is saved to the public Pictures directory under the last path
				// segment of its URI.
				DownloadManager.Request request = new DownloadManager.Request(picture)
						.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, picture.getLastPathSegment());
				((DownloadManager) mAdView.getContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
			}
		} catch (JSONException e) {
			Log.i("cyleren", "Bad mraid command " + url + ": " + e.getMessage());
			js("mraid.fireErrorEvent(" + JSONObject.quote(e.getMessage()) + "," + JSONObject.quote(functionName) + ");");
		}
		// Runs after a handled command and after a JSON error alike.
		fireNativeCommandCompleteEvent(functionName);
	}

	/**
	 * Opens the link in the in-app browser; closing it comes back through sBrowserCallbackListener.
	 */
	private void open(String url, String browserOrientation) {
		fireClickEvent(url);
		Intent intent = new Intent(mAdView.getContext(), WebViewFullscreenActivity.class);
		intent.putExtra(URL_TO_OPEN, url);
		intent.putExtra(Constants.VideoAdParameters.SCREEN_ORIENTATION, orientation(browserOrientation));
		intent.putExtra(Constants.VideoAdParameters.FROM_BILLBOARD, mAdView.isFrameAd());
		// The page is told it is not viewable while the browser covers it; the callback makes it
		// viewable again and clears itself.
		sBrowserCallbackListener = new BrowserCallbackListener() {
			@Override
			public void onCallBack(boolean isBackPressed) {
				sBrowserCallbackListener = null;
				js("mraid.setViewable(true);");
			}
		};
		js("mraid.setViewable(false);");
		mAdView.getContext().startActivity(intent);
	}

	/**
	 * Closes a full-screen or expanded ad, or hides a banner.
	 */
	private void close() {
		// Full screen or expanded closes the dialog, whose dismissal pushes the new state through
		// onDismissed; a banner is only hidden.
		if (mAdView.isOverlayShown()) {
			mAdView.closeOverlay();
		} else {
			mAdView.setVisibility(View.GONE);
			js("mraid.setState('hidden');");
		}
	}

	private void setOrientationProperties(boolean allowOrientationChange, String forceOrientation) {
		// Orientation is set only while full screen, and only when the context is an Activity.
		if (!mAdView.isOverlayShown() || !(mAdView.getContext() instanceof android.app.Activity)) {
			return;
		}
		android.app.Activity activity = (android.app.Activity) mAdView.getContext();
		// A forced orientation wins; otherwise the activity is left free or locked to its current
		// orientation.
		if (Constants.OrientationTypes.ORIENTATION_PORTRAIT.equals(forceOrientation)
				|| Constants.OrientationTypes.ORIENTATION_LANDSCAPE.equals(forceOrientation)) {
			activity.setRequestedOrientation(orientation(forceOrientation));
		} else {
			activity.setRequestedOrientation(allowOrientationChange ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
					: ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		}
	}

	private static int orientation(String name) {
		if (Constants.OrientationTypes.ORIENTATION_LANDSCAPE.equals(name)) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (Constants.OrientationTypes.ORIENTATION_PORTRAIT.equals(name)) {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		// Any other name, including an empty one, means unspecified.
		return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	/**
	 * MRAID dates are W3C date-times, such as 2016-03-24T09:00:00+05:30; -1 when unreadable.
	 */
	private static long parseDate(String date) {
		// parse reads from the start without needing the whole text, so the full pattern comes
		// first; otherwise the date-only pattern would accept a date-time and drop its time.
		for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd"}) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
			} catch (ParseException e) {
				// the next pattern
			}
		}
		return -1;
	}

	private void leaveApp(Intent intent) {
		// The listener hears of leaving before the other activity starts.
		mAdView.willLeaveApp();
		mAdView.getContext().startActivity(intent);
	}

	public void fireNativeCommandCompleteEvent(String command) {
		// quote escapes the name into a valid JavaScript string.
		js("mraid.nativeCallComplete(" + JSONObject.quote(command) + ");");
	}

	/**
	 * Back in the web view, when the user comes back from a link, goes back in its history, or
	 * to the ad view when there is none.
	 */
	public void setBackKeyListenerToWebView() {
		mWebView.setFocusableInTouchMode(true);
		mWebView.requestFocus();
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Other keys pass through; both back events are consumed, but only the up event
				// acts.
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						mAdView.onBackPressed();
					}
				}
				return true;
			}
		});
	}

	public void fireClickEvent(String url) {
		Log.i("cyleren", "ad click: " + url);
		mAdView.didInteractWithAd();
	}

	private void js(String script) {
		// The script's result is not needed, so no callback is given.
		mWebView.evaluateJavascript(script, null);
	}

	@Override
	public void onPause() {
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		mWebView.onResume();
	}

	@Override
	public void onDismissed() {
		// A closed interstitial becomes hidden, while a banner back from expand returns to
		// default.
		js("mraid.setState('" + (mAdView.isFrameAd() ? "hidden" : "default") + "');");
	}

	@Override
	public void destroy() {
		mWebView.destroy();
	}
}
