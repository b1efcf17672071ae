/*
 * Drives CylerenAdView end to end under Robolectric against the test ad server inherited from
 * ServerTest. Each test serves a zone, loads it with the listener recording callback names into
 * events, and then checks the recorded sequence, the requests the server saw and the views,
 * dialogs and intents that resulted. Main-looper time is advanced by hand to trigger delays and
 * refreshes, and idleUntil polls for background network work to finish. The tests cover targeting
 * parameters, caching and refresh, interstitials, MRAID commands, expansion, outside links,
 * failures and blocking.
 */
package com.cyleren.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.webkit.WebView;

import adserver.AdServer;

import com.cyleren.android.ads.common.mraid.controller.MraidAdController;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.android.ads.util.NetUtils;
import com.cyleren.android.ads.webview.WebViewFullscreenActivity;
import com.cyleren.test.ServerTest;
import com.cyleren.test.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest extends ServerTest {


	/**
	 * Every callback on the view is recorded by name into events, in order, which is what the
	 * assertions compare against.
	 */
	private CylerenAdView view(String zone, int uxType) {
		CylerenAdView adView = new CylerenAdView(activity, zone, uxType);
		adView.setAdListener(TestSupport.recorder(events));
		return adView;
	}

	/**
	 * The trailing headers come in name, value pairs, and the server sends them with a small HTML
	 * body for the zone.
	 */
	private void serveHtml(String zone, String... headers) {
		TestSupport.serve(server, zone, "<div>ad of " + zone + "</div>", headers);
	}

	private void load(CylerenAdView adView, boolean cache) throws Exception {
		TestSupport.load(server, adView, events, cache);
	}

	@Test
	public void anHtmlBannerLoadsIntoTheViewWithTheTargetingValues() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The impression header names a server path, so the test can count how many times the SDK
		// fires it.
		serveHtml("banner", "X-CYLEREN-IMPRESSION", server.url("/impression"), "X-CYLEREN-UNIVERSAL", "universal-7");
		CylerenAdView adView = view("banner", CylerenAdView.UX_BANNER);
		adView.setAge("30");
		adView.setCity("Pune");
		adView.setCountry("IN");
		adView.setDOB(new GregorianCalendar(1990, Calendar.MARCH, 4).getTime());
		adView.setEmail("a@b.c");
		adView.setGender("f");
		adView.setLanguageOfArticle("en");
		adView.setSection("sports");
		adView.setLoginId("player1");
		adView.setUserDidIAP(true);
		adView.setUserDidIncent(false);
		adView.setTestDevices(new String[]{"dev1", "dev2"});
		load(adView, false);
		WebView webView = TestSupport.loadPage(adView);
		assertEquals(List.of("adViewDidLoadAd"), events);
		assertSame(webView, adView.getChildAt(0));
		// The page the ad view loads must have the MRAID script injected into the served HTML.
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("mraid.js"));
		// The impression is sent in the background, so the test waits for it and then checks it
		// was sent only once.
		TestSupport.idleUntil(() -> server.count("/impression") == 1);
		assertEquals(1, server.count("/impression"));

		Map<String, String> query = AdServer.query(server.requests().get(0));
		// The first recorded request must carry each targeting value in its own query key. The
		// date goes out as year-month-day, the booleans as 1 and 0, and the test devices joined
		// with commas.
		Map<String, String> expected = Map.ofEntries(Map.entry("zoneid", "banner"), Map.entry("vr", Constants.LIBRARY_VERSION),
				Map.entry("ag", "30"), Map.entry("ci", "Pune"), Map.entry("co", "IN"), Map.entry("dob", "1990-03-04"),
				Map.entry("em", "a@b.c"), Map.entry("gn", "f"), Map.entry("loa", "en"), Map.entry("sec", "sports"),
				Map.entry("lid", "player1"), Map.entry("iap", "1"), Map.entry("inc", "0"), Map.entry("tm", "dev1,dev2"),
				Map.entry("ua", NetUtils.getUserAgent(activity)));
		for (Map.Entry<String, String> entry : expected.entrySet()) {
			assertEquals(entry.getKey(), entry.getValue(), query.get(entry.getKey()));
		}
		assertTrue(query.containsKey("ao"));
		// the universal id the server gave goes out again with the next request
		load(adView, false);
		assertEquals(List.of("universal-7"), server.requestHeaders().get(server.requestHeaders().size() - 1).get("X-cyleren-universal"));
	}

	/**
	 * With caching on, the ad stays out of the view until showAd. The 30-second refresh header
	 * then requests a new ad after each 30 seconds of looper time, but only while refresh is
	 * running.
	 */
	@Test
	public void aCachedBannerWaitsForShowAdAndRefreshesWhileRefreshIsOn() throws Exception {
		serveHtml("banner", "X-CYLEREN-AD-REFRESH-RATE", "30");
		CylerenAdView adView = view("banner", CylerenAdView.UX_BANNER);
		load(adView, true);
		TestSupport.loadPage(adView);
		assertEquals(List.of("adViewDidCacheAd"), events);
		assertEquals(0, adView.getChildCount());
		adView.showAd();
		assertTrue(adView.getChildAt(0) instanceof WebView);

		adView.pauseRefresh();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		// The sleep gives the background queue time to send any request a refresh might have
		// scheduled, so a count that stays at 1 shows that none was made.
		Thread.sleep(200);
		assertEquals(1, server.count(AdServer.AD_PATH));
		adView.resumeRefresh();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		// The test waits both for the second request and for the controller it produces before
		// checking the count.
		TestSupport.idleUntil(() -> server.count(AdServer.AD_PATH) == 2 && TestSupport.controllerOrNull(adView) != null);
		assertEquals(2, server.count(AdServer.AD_PATH));
		adView.stopRefresh();
		TestSupport.loadPage(adView);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		Thread.sleep(200);
		assertEquals(2, server.count(AdServer.AD_PATH));
	}

	@Test
	public void anInterstitialShowsFullScreenWithADelayedCloseButton() throws Exception {
		// The delay header hides the close button for 5 seconds, and the orientation header sets
		// the host activity's orientation.
		serveHtml("inter", "X-CYLEREN-DELAY", "5", "X-CYLEREN-AD-ORIENTATION", "landscape");
		CylerenAdView adView = view("inter", CylerenAdView.UX_INTERSTITIAL);
		load(adView, false);
		TestSupport.loadPage(adView);
		assertEquals(List.of("adViewDidLoadAd", "willPresentOverlay"), events);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// Child 1 is the close button the SDK adds beside the ad.
		Button close = (Button) adView.getChildAt(1);
		assertEquals(View.GONE, close.getVisibility());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("willDismissOverlay", events.get(2));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private void mraid(CylerenAdView adView, String functionName, String args) throws Exception {
		WebView webView = (WebView) TestSupport.getField(TestSupport.controller(adView), "mWebView");
		String call = "{\"functionName\":\"" + functionName + "\",\"args\":" + args + "}";
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mraid://" + Uri.encode(call)));
		assertEquals("mraid.nativeCallComplete(\"" + functionName + "\");", shadowOf(webView).getLastEvaluatedJavascript());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void mraidCommandsActAndComplete() throws Exception {
		serveHtml("inter", "X-CYLEREN-DELAY", "1");
		CylerenAdView adView = view("inter", CylerenAdView.UX_INTERSTITIAL);
		load(adView, false);
		TestSupport.loadPage(adView);
		// With a custom close, the button stays hidden even after the 1-second delay has passed.
		mraid(adView, "useCustomClose", "{\"shouldUseCustomClose\":true}");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, adView.getChildAt(1).getVisibility());

		mraid(adView, "open", "{\"url\":\"http://example.test/offer\",\"br_orientation\":\"portrait\"}");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewFullscreenActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://example.test/offer", browser.getStringExtra("url"));
		// A default of -9 tells an absent orientation extra apart from any real orientation
		// constant.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, browser.getIntExtra("screen_orientation", -9));
		assertTrue(browser.getBooleanExtra("from_bollboard", false));
		assertTrue(events.contains("didInteractWithAd"));
		WebViewFullscreenActivity page = Robolectric.buildActivity(WebViewFullscreenActivity.class, browser).setup().get();
		WebView pageView = page.findViewById(page.getResources().getIdentifier("wv_secondary_view", "id", page.getPackageName()));
		assertEquals("http://example.test/offer", shadowOf(pageView).getLastLoadedUrl());
		final List<String> location = new java.util.ArrayList<String>();
		// The geolocation callback must not run until the user accepts the alert. Accepting grants
		// the origin without retaining the decision.
		shadowOf(pageView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.test",
				(origin, allow, retain) -> location.add(origin + " " + allow + " " + retain));
		assertEquals(List.of(), location);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("http://example.test true false"), location);
		page.onBackPressed();
		// Going back from the browser page must clear the static callback listener, so the
		// finished page is no longer held.
		assertNull(MraidAdController.sBrowserCallbackListener);

		mraid(adView, "playVideo", "{\"uri\":\"http://example.test/v.mp4\"}");
		assertEquals("video/*", shadowOf(activity).getNextStartedActivity().getType());
		mraid(adView, "createCalendarEvent", "{\"summary\":\"Match\",\"start\":\"2027-01-02T10:00:00+00:00\"}");
		Intent calendar = shadowOf(activity).getNextStartedActivity();
		assertEquals("Match", calendar.getStringExtra(CalendarContract.Events.TITLE));
		// The begin time must be the start value, parsed with its offset, as epoch milliseconds.
		assertEquals(1798884000000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		mraid(adView, "close", "{}");
		assertEquals("willDismissOverlay", events.get(events.size() - 1));
	}

	/**
	 * Expanding moves the ad view out of its parent into an overlay, and closing puts it back at
	 * its old index.
	 */
	@Test
	public void aBannerExpandsFullScreenAndCollapsesBackIntoItsPlace() throws Exception {
		serveHtml("banner");
		CylerenAdView adView = view("banner", CylerenAdView.UX_BANNER);
		FrameLayout content = new FrameLayout(activity);
		activity.setContentView(content);
		content.addView(adView);
		load(adView, false);
		TestSupport.loadPage(adView);
		mraid(adView, "expand", "{}");
		assertTrue(adView.isOverlayShown());
		assertEquals(-1, content.indexOfChild(adView));
		mraid(adView, "close", "{}");
		assertEquals(0, content.indexOfChild(adView));
		assertEquals(List.of("adViewDidLoadAd", "willPresentOverlay", "willDismissOverlay"), events);
	}

	@Test
	public void linksThatAreNotMraidLeaveTheAppWhenSomethingTakesThem() throws Exception {
		serveHtml("banner");
		CylerenAdView adView = view("banner", CylerenAdView.UX_BANNER);
		load(adView, false);
		WebView webView = TestSupport.loadPage(adView);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// Nothing resolves tel: yet, so the link starts no activity and adds no event.
		client.shouldOverrideUrlLoading(webView, "tel:123");
		assertNull(shadowOf(activity).getNextStartedActivity());
		// These are exactly the probe URIs that IntentUtils queries, so registering a handler for
		// them makes each kind of link count as available.
		for (String scheme : new String[]{"sms:", "tel:", "http://"}) {
			Intent handles = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(handles, resolveInfo());
		}
		client.shouldOverrideUrlLoading(webView, "sms:555;body=hi%20there");
		Intent sms = shadowOf(activity).getNextStartedActivity();
		// The sms link is split: the number stays in the data, and the decoded body goes into the
		// sms_body extra.
		assertEquals("sms:555", sms.getDataString());
		assertEquals("hi there", sms.getStringExtra("sms_body"));
		client.shouldOverrideUrlLoading(webView, "tel:123");
		assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(webView, "http://example.test/");
		assertEquals("http://example.test/", shadowOf(activity).getNextStartedActivity().getDataString());
		// The sms and tel links each add only willLeaveApp, while the http link first adds
		// didInteractWithAd.
		assertEquals(List.of("adViewDidLoadAd", "willLeaveApp", "willLeaveApp", "didInteractWithAd", "willLeaveApp"), events);
	}

	private static ResolveInfo resolveInfo() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "handler";
		info.activityInfo.name = "Handler";
		return info;
	}

	@Test
	public void failuresReachTheListener() throws Exception {
		// Zone nothing is not served, so a normal load and a cached load each fail with their own
		// callback.
		CylerenAdView adView = view("nothing", CylerenAdView.UX_BANNER);
		load(adView, false);
		load(adView, true);
		assertEquals(List.of("didFailedToLoadAd", "didFailedToCacheAd"), events);

		final boolean[] told = {false};
		adView.setViewMandatoryListener(() -> told[0] = true);
		adView.setVisibility(View.GONE);
		// With the host unreachable and the view gone, the view-mandatory listener is told nothing
		// until offline display is on. Then it is told, and the view is made visible again.
		ConnectionManager.BASE_URL = "http://unreachable.invalid/delivery/adapi.php";
		adView.loadAd();
		TestSupport.idleUntil(() -> events.size() == 3);
		assertFalse(told[0]);
		adView.setDisplayOffline(true);
		adView.loadAd();
		TestSupport.idleUntil(() -> events.size() == 4);
		assertTrue(told[0]);
		assertEquals(View.VISIBLE, adView.getVisibility());

		// A socket that accepts connections but never answers. With a 1-second timeout and no
		// retries, the request fails well within 5 seconds.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ConnectionManager.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/delivery/adapi.php";
			adView.setTimeOut(1);
			long start = System.currentTimeMillis();
			adView.loadAd();
			TestSupport.idleUntil(() -> events.size() == 5);
			assertEquals("didFailedToLoadAd", events.get(4));
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
	}

	/**
	 * A blocked view, and a session before the configured session count is reached, must both
	 * return before any request. The sleep gives a stray request time to arrive.
	 */
	@Test
	public void blockedViewsAndEarlySessionsSendNoRequest() throws Exception {
		serveHtml("banner");
		CylerenAdView adView = view("banner", CylerenAdView.UX_BANNER);
		adView.setBlockAd(true);
		adView.loadAd();
		adView.setBlockAd(false);
		adView.setShowAdsSessionCount(1);
		adView.loadAd();
		Thread.sleep(300);
		assertEquals(0, server.count(AdServer.AD_PATH));

		// Starting a new process counts as a new session, so the same session count now lets
		// exactly one request through.
		TestSupport.newProcess();
		CylerenAdView secondSession = view("banner", CylerenAdView.UX_BANNER);
		secondSession.setShowAdsSessionCount(1);
		load(secondSession, false);
		assertEquals(1, server.count(AdServer.AD_PATH));
	}
}
