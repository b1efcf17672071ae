package com.cyleren.test;

import android.webkit.WebView;

import adserver.AdServer;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.CylerenAdListener;
import com.cyleren.android.ads.common.CylerenAdRequester;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.reward.RewardVideoDelegate;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.android.ads.vast.VastVideoView;
import com.cyleren.android.ads.wallet.Wallet;
import com.cyleren.android.ads.wallet.WalletElement;
import com.cyleren.android.ads.wallet.WalletListener;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Shadows;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the tests share: the SDK's process-wide singletons made new for each test (a test is a new
 * process start), the messages the game received through the Unity stand-in, and the main looper.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static void newProcess() throws Exception {
		setStatic("com.cyleren.android.ads.wallet.Wallet", "instance", null);
		setStatic("com.cyleren.android.ads.reward.RewardVideoCollection", "instance", null);
		setStatic("com.cyleren.android.ads.reward.OfferwallCollection", "instance", null);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "instance", null);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "activity", null);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "adView", null);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "objCreated", false);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "mZoneId", null);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "mUxType", -1);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "callbackHandlerName", null);
		setStatic("com.cyleren.vmax.WalletElementPlugin", "callbackHandlerName", null);
		setStatic("com.cyleren.vmax.RewardVideoPlugin", "callbackHandlerName", null);
		setStatic("com.cyleren.android.ads.api.CylerenAdView", "sSessionCounted", false);
		setStatic("com.cyleren.android.ads.common.vast.controller.VastAdController", "sInstance", null);
		UnityPlayer.currentActivity = null;
		RewardVideoDelegate.preMessage = Constants.VideoReward.prePopupMessage;
		RewardVideoDelegate.postMessage = Constants.VideoReward.postPopupMessage;
		RewardVideoDelegate.postTitle = Constants.VideoReward.postPopupTitle;
	}

	/**
	 * A VAST ad whose media, tracking and click URLs point at the server.
	 */
	public static String vast(AdServer server, boolean withMedia) {
		StringBuilder tracking = new StringBuilder();
		for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "pause", "resume", "close"}) {
			tracking.append("<Tracking event=\"").append(event).append("\"><![CDATA[").append(server.url("/" + event)).append("]]></Tracking>");
		}
		return "<VAST version=\"2.0\"><Ad><InLine><Impression><![CDATA[" + server.url("/impression") + "]]></Impression>"
				+ "<Creatives><Creative><Linear><Duration>00:00:20</Duration><TrackingEvents>" + tracking + "</TrackingEvents>"
				+ "<VideoClicks><ClickThrough><![CDATA[http://example.test/landing]]></ClickThrough>"
				+ "<ClickTracking><![CDATA[" + server.url("/click") + "]]></ClickTracking></VideoClicks>"
				+ (withMedia ? "<MediaFiles><MediaFile type=\"video/mp4\"><![CDATA[" + server.url("/video.mp4") + "]]></MediaFile></MediaFiles>" : "")
				+ "</Linear></Creative></Creatives></InLine></Ad></VAST>";
	}

	/**
	 * The video view of a full-screen VAST ad that is showing.
	 */
	public static VastVideoView videoView(CylerenAdView adView) {
		return (VastVideoView) adView.getChildAt(0);
	}

	/**
	 * The messages the game received, as "object.method(message)", in order.
	 */
	public static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Runs the main looper until the answers of the servers on this machine have arrived.
	 */
	public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Adds a wallet element whose listener writes down each balance, or each failure's message.
	 */
	public static WalletElement walletElement(android.content.Context context, String key, final List<String> heard) {
		WalletElement element = Wallet.getInstance(context).addWalletElement(key);
		element.setWalletListener(new WalletListener() {
			@Override
			public void onUpdateVirtualCurrency(long vc) {
				heard.add(String.valueOf(vc));
			}

			@Override
			public void onUpdateFailedVirtualCurrency(String errormsg) {
				heard.add(errormsg);
			}
		});
		return element;
	}

	/**
	 * A listener that writes down each event of the view by name.
	 */
	public static CylerenAdListener recorder(final List<String> events) {
		return new CylerenAdListener() {
			@Override
			public CylerenAdView didFailedToLoadAd(String error) {
				events.add("didFailedToLoadAd");
				return null;
			}

			@Override
			public CylerenAdView didFailedToCacheAd(String error) {
				events.add("didFailedToCacheAd");
				return null;
			}

			@Override
			public void adViewDidLoadAd(CylerenAdView v) {
				events.add("adViewDidLoadAd");
			}

			@Override
			public void adViewDidCacheAd(CylerenAdView v) {
				events.add("adViewDidCacheAd");
			}

			@Override
			public void willPresentOverlay(CylerenAdView v) {
				events.add("willPresentOverlay");
			}

			@Override
			public void willDismissOverlay(CylerenAdView v) {
				events.add("willDismissOverlay");
			}

			@Override
			public void didInteractWithAd(CylerenAdView v) {
				events.add("didInteractWithAd");
			}

			@Override
			public void willLeaveApp(CylerenAdView v) {
				events.add("willLeaveApp");
			}
		};
	}

	/**
	 * Starts the ad server stand-in and points the SDK at it.
	 */
	public static AdServer startServer() throws java.io.IOException {
		AdServer server = new AdServer();
		ConnectionManager.BASE_URL = server.adUrl();
		return server;
	}

	/**
	 * Has the server answer the zone with the body; an HTML ad unless the headers say otherwise.
	 */
	public static void serve(AdServer server, String zone, String body, String... headers) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Content-Type", "text/html");
		for (int i = 0; i < headers.length; i += 2) {
			map.put(headers[i], headers[i + 1]);
		}
		server.serve(zone, map, body);
	}

	/**
	 * Loads (or caches) an ad and waits for the answer to be handled.
	 */
	public static void load(AdServer server, CylerenAdView adView, List<String> events, boolean cache) throws Exception {
		int before = server.count(AdServer.AD_PATH);
		if (cache) {
			adView.cacheAd();
		} else {
			adView.loadAd();
		}
		int heard = events.size();
		idleUntil(() -> server.count(AdServer.AD_PATH) > before && (controllerOrNull(adView) != null || events.size() > heard));
	}

	/**
	 * The controller of the view's last response.
	 */
	public static BaseManager controller(CylerenAdView adView) throws Exception {
		return ((CylerenAdRequester) getField(adView, "mRequester")).getAdController();
	}

	public static BaseManager controllerOrNull(CylerenAdView adView) {
		try {
			return controller(adView);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Plays the page load of the HTML ad's web view, which Robolectric has no engine for: the page
	 * is loaded again with the page-load callbacks on.
	 */
	public static WebView loadPage(CylerenAdView adView) throws Exception {
		WebView webView = (WebView) getField(controller(adView), "mWebView");
		ShadowWebView shadow = Shadows.shadowOf(webView);
		ShadowWebView.LoadDataWithBaseURL page = shadow.getLastLoadDataWithBaseURL();
		shadow.performSuccessfulPageLoadClientCallbacks();
		webView.loadDataWithBaseURL(page.baseUrl, page.data, page.mimeType, page.encoding, page.historyUrl);
		ShadowLooper.idleMainLooper();
		return webView;
	}

	public static Object getField(Object target, String name) throws Exception {
		Class<?> type = target.getClass();
		while (!java.util.Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
			type = type.getSuperclass();
		}
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private static void setStatic(String className, String name, Object value) throws Exception {
		Field field = Class.forName(className).getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
