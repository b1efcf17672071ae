/*
 * Checks two things: which controller an ad view ends up with for a given response body and
 * headers, and what ResponseHeaderWrapper's getters return for missing, malformed and well-formed
 * header values. The route helper serves one response, loads a banner view against it and returns
 * the controller TestSupport finds. Every route call adds its load events to the shared events
 * list, and the first test later takes a slice of that list.
 */
package com.cyleren.android.ads.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.ActivityInfo;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.mraid.controller.MraidAdController;
import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.network.wrappers.ResponseHeaderWrapper;
import com.cyleren.test.ServerTest;
import com.cyleren.test.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which controller CylerenAdRequester picks from the response headers, and what the header
 * wrapper reads from them.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingAndHeadersTest extends ServerTest {


	/**
	 * Serves the body under zone "zone" with the given header name/value pairs, loads a new banner
	 * view and returns its controller, or null when it has none; events from every call pile up in
	 * events.
	 */
	private BaseManager route(String body, String... headers) throws Exception {
		TestSupport.serve(server, "zone", body, headers);
		CylerenAdView adView = new CylerenAdView(activity, "zone", CylerenAdView.UX_BANNER);
		adView.setAdListener(TestSupport.recorder(events));
		TestSupport.load(server, adView, events, false);
		return TestSupport.controllerOrNull(adView);
	}

	@Test
	public void theHeadersPickTheController() throws Exception {
		assertTrue(route("<p>html</p>") instanceof MraidAdController);
		assertTrue(route("<VAST/>", "Content-Type", "application/xml") instanceof VastAdController);
		// Without an XML content type, a body that only mentions VAST still gets the VAST
		// controller, so the body text takes part in the choice.
		assertTrue(route("<p>VAST inside html</p>") instanceof VastAdController);
		assertTrue(route("{\"TITLE_TEXT\":\"t\"}", "X-CYLEREN-MARKUP", "native") instanceof CylerenAdController);
		assertTrue(route("{}", "X-CYLEREN-MEDIATION", "dfp") instanceof CylerenAdController);
		// Only the second to fourth recorded events are checked, so the outcome of the first route
		// is not pinned down here.
		assertEquals(List.of("didFailedToLoadAd", "adViewDidLoadAd", "didFailedToLoadAd"), events.subList(1, 4));
		events.clear();
		// A blank body with the native markup header yields no controller and a single load
		// failure, checked against a freshly cleared list.
		assertEquals(null, route("  ", "X-CYLEREN-MARKUP", "native"));
		assertEquals(List.of("didFailedToLoadAd"), events);
	}

	/**
	 * Builds a wrapper from alternating name/value arguments; an odd count would throw on the
	 * missing value, and a repeated name keeps its last value.
	 */
	private static ResponseHeaderWrapper headers(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return new ResponseHeaderWrapper(map);
	}

	@Test
	public void headerGettersHaveDefaultsAndParseRules() {
		// With no headers each getter falls back to its default: 0 delay, -1 refresh rate and ad
		// types, -2 width, an empty impression, a null reward and whatever orientation is passed
		// in.
		ResponseHeaderWrapper none = headers();
		assertEquals(0, none.getCloseButtonDelay());
		assertEquals(-1, none.getHeaderRefreshRate());
		assertEquals(-2, none.getHeaderAdWidth());
		assertEquals(-1, none.getAdType());
		assertEquals(-1, none.getHeaderAdType());
		assertEquals("", none.getImpressionHeader());
		assertEquals(null, none.getHeaderReward());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, none.getHeaderOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR));
		assertEquals("blank_header", ResponseHeaderWrapper.sCylerenContextHeader);

		// Malformed values: a non-numeric delay falls back to 0, but a non-numeric refresh rate
		// throws; a zone type of Video maps to the interstitial type, and an unknown orientation
		// maps to unspecified rather than to the default passed in.
		ResponseHeaderWrapper odd = headers("X-CYLEREN-DELAY", "soon", "X-CYLEREN-AD-REFRESH-RATE", "often",
				"X-CYLEREN-AD-TYPE", "banner", "X-CYLEREN-ZONE-TYPE", "Video", "X-CYLEREN-AD-ORIENTATION", "sideways",
				"X-CYLEREN-DISABLE-MEDIACACHE", "01");
		assertEquals(0, odd.getCloseButtonDelay());
		try {
			odd.getHeaderRefreshRate();
			fail("a refresh rate that is not a number throws");
		} catch (NumberFormatException expected) {
		}
		// Lowercase "banner" gives -1, while "Banner" further down maps to UX_BANNER, so the ad
		// type match is case sensitive.
		assertEquals(-1, odd.getAdType());
		assertEquals(CylerenAdView.UX_INTERSTITIAL, odd.getHeaderAdType());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, odd.getHeaderOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR));
		assertTrue(odd.getHeaderShouldDisableMediaCache());

		ResponseHeaderWrapper banner = headers("X-CYLEREN-AD-TYPE", "Banner", "X-CYLEREN-DELAY", "3", "X-CYLEREN-AD-ORIENTATION", "LANDSCAPE");
		assertEquals(CylerenAdView.UX_BANNER, banner.getAdType());
		assertEquals(3, banner.getCloseButtonDelay());
		// LANDSCAPE maps to the landscape orientation, overriding the sensor default passed in.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, banner.getHeaderOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR));
		// A value of "2" leaves the media cache enabled, unlike "01" above.
		assertFalse(headers("X-CYLEREN-DISABLE-MEDIACACHE", "2").getHeaderShouldDisableMediaCache());
	}
}
