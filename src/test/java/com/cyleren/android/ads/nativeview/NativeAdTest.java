/*
 * Exercises native ads from a JSON ad through NativeAdHelper's layouts and NativeAd's click and
 * impression wiring. The ad helper builds a base JSON ad whose icon and impression URLs point at
 * the test server, and load serves it as native markup to a banner view. After a layout is
 * attached, find looks up views in the shared container by resource name. setUp serves the images,
 * so icon and large image downloads succeed unless a test points at an unreachable address.
 */
package com.cyleren.android.ads.nativeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.nativeads.NativeAd;
import com.cyleren.android.ads.nativeads.NativeAdConstants;
import com.cyleren.test.ServerTest;
import com.cyleren.test.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Native ads from the ad server to NativeAdHelper's layouts; images and impressions are served by
 * the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest extends ServerTest {

	/**
	 * PNG bytes served for the icon and large image paths, so image loads get decodable content.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	/**
	 * Recreated for each test; the helpers attach their layouts into it and find searches it.
	 */
	private FrameLayout container;

	@Before
	public void setUp() throws Exception {
		server.put("/icon.png", "image/png", PNG);
		server.put("/large.png", "image/png", PNG);
		container = new FrameLayout(activity);
	}

	/**
	 * Starts with a title, description, button label, an 80x80 icon and the impression URL. The
	 * extra name/value pairs are put afterwards and replace any base key of the same name.
	 */
	private JSONObject ad(String... pairs) throws Exception {
		JSONObject json = new JSONObject().put("TITLE_TEXT", "Racer").put("DESCRIPTION", "Drive fast")
				.put("BUTTON_LABEL", "Install").put("ICON_80x80", server.url("/icon.png"))
				.put("IMPRESSION_URL", server.url("/native-impression"));
		for (int i = 0; i < pairs.length; i += 2) {
			json.put(pairs[i], pairs[i + 1]);
		}
		return json;
	}

	private CylerenAdView load(JSONObject json) throws Exception {
		TestSupport.serve(server, "native", json.toString(), "Content-Type", "application/json", "X-CYLEREN-MARKUP", "native");
		CylerenAdView adView = new CylerenAdView(activity, "native", CylerenAdView.UX_BANNER);
		adView.setAdListener(TestSupport.recorder(events));
		TestSupport.load(server, adView, events, false);
		return adView;
	}

	/**
	 * Turns an id name into its resource id in the app package, so the test can reach views of
	 * layouts that the helper inflated.
	 */
	private <T extends View> T find(String id) {
		return container.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	@Test
	public void aNativeZoneAttachesInTheInFeedLayout() throws Exception {
		CylerenAdView adView = load(ad("RATING", "4.5", "CLICK_URL", "http://example.test/store", "LARGE_IMAGE_1200x627", server.url("/large.png")));
		assertEquals(List.of("adViewDidLoadAd"), events);
		NativeAd nativeAd = adView.getNativeAd();
		assertEquals("Racer", nativeAd.getElementValue(NativeAdConstants.NativeAd_TITLE_TEXT));

		// Built from the loaded NativeAd and ad view, whereas the later tests build the helper
		// straight from JSON.
		NativeAdHelper helper = new NativeAdHelper(activity, nativeAd, adView, AdType.IN_FEED);
		final List<String> attached = new ArrayList<String>();
		helper.setNativeViewListener(new NativeViewListener() {
			@Override
			public void onAttachSuccess() {
				attached.add("success");
			}

			@Override
			public void onAttachFailed(AdType adType, NativeAdException e) {
				attached.add("failed");
			}
		});
		helper.attachNativeAd(container);
		assertEquals(List.of("success"), attached);
		assertEquals("Racer", this.<TextView>find("cyleren_tv_title").getText().toString());
		// The RATING string "4.5" is shown as a rating of 4.5f.
		assertEquals(4.5f, this.<RatingBar>find("cyleren_rating_bar").getRating(), 0f);
		Button cta = find("cyleren_cta");
		assertEquals("Install", cta.getText().toString());
		ImageView icon = find("cyleren_iv_icon");
		// The icon download and the impression request are awaited by polling before either is
		// asserted.
		TestSupport.idleUntil(() -> icon.getDrawable() != null && server.count("/native-impression") == 1);
		assertNotNull(icon.getDrawable());
		assertEquals(1, server.count("/native-impression"));

		JSONObject content = nativeAd.getContent();
		// Sizes come from the key suffixes: ICON_80x80 gives width "80", and LARGE_IMAGE_1200x627
		// gives "1200" by "627".
		assertEquals("80", content.getString("ICON_WIDTH"));
		assertEquals("1200", content.getString("LARGE_IMAGE_WIDTH"));
		assertEquals("627", content.getString("LARGE_IMAGE_HEIGHT"));

		// The call to action opens CLICK_URL as the data of the next started activity.
		cta.performClick();
		assertEquals("http://example.test/store", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void theContentStreamFallsBackToTheCoverImageAndHidesAMissingRating() throws Exception {
		// No large image key, only COVER_IMAGE, and no RATING: the content stream layout shows the
		// cover as its large image and sets the rating bar INVISIBLE.
		JSONObject json = ad("COVER_IMAGE", server.url("/large.png"), "CLICK_URL", "http://example.test/c");
		NativeAdHelper helper = new NativeAdHelper(activity, json, AdType.CONTENT_STREAM);
		helper.attachNativeAd(container);
		assertEquals("Drive fast", this.<TextView>find("cyleren_tv_desc_cs").getText().toString());
		assertEquals(View.INVISIBLE, this.<RatingBar>find("cyleren_rating_bar_cs").getVisibility());
		ImageView large = find("cyleren_iv_largeimg_cs");
		TestSupport.idleUntil(() -> large.getDrawable() != null);
		assertNotNull(large.getDrawable());
		this.<Button>find("cyleren_cta_cs").performClick();
		assertEquals("http://example.test/c", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFailedImageDownloadIsReported() throws Exception {
		// Port 1 on localhost is not expected to answer, so the download of this ICON fails and
		// onAttachFailed receives IN_FEED.
		NativeAdHelper helper = new NativeAdHelper(activity, ad("ICON", "http://127.0.0.1:1/icon.png"), AdType.IN_FEED);
		final List<AdType> failed = new ArrayList<AdType>();
		helper.setNativeViewListener(new NativeViewListener() {
			@Override
			public void onAttachSuccess() {
			}

			@Override
			public void onAttachFailed(AdType adType, NativeAdException e) {
				failed.add(adType);
			}
		});
		helper.attachNativeAd(container);
		TestSupport.idleUntil(() -> !failed.isEmpty());
		assertEquals(List.of(AdType.IN_FEED), failed);
	}

	@Test
	public void registeredViewsReportClicksAndTheImpressionIsSentOnce() throws Exception {
		CylerenAdView adView = load(ad("CLICK_URL", "http://example.test/store"));
		NativeAd nativeAd = adView.getNativeAd();
		LinearLayout view = new LinearLayout(activity);
		Button inside = new Button(activity);
		inside.setId(View.generateViewId());
		view.addView(inside);
		Button outside = new Button(activity);
		outside.setId(View.generateViewId());

		// With outside, which is not inside view, in the clickable list, a click on inside starts
		// no activity; registering again with only inside makes the click open CLICK_URL.
		nativeAd.registerViewForInteraction(adView, container, view, List.of(inside, outside));
		inside.performClick();
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		nativeAd.registerViewForInteraction(adView, container, view, List.of(inside));
		inside.performClick();
		assertEquals("http://example.test/store", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
		assertTrue(events.contains("didInteractWithAd"));
		TestSupport.idleUntil(() -> server.count("/native-impression") == 1);
		// The pause leaves time for a second impression to arrive; the count must still be 1 after
		// two registrations and a click.
		Thread.sleep(200);
		assertEquals(1, server.count("/native-impression"));
	}

	@Test
	public void anAdMadeWithTheApplicationContextOpensItsLinkOnClick() throws Exception {
		CylerenAdView adView = load(ad("CLICK_URL", "http://example.test/store"));
		// Rebuilt from the same content, but with the application context instead of the activity.
		NativeAd nativeAd = new NativeAd(adView.getNativeAd().getContent(), activity.getApplication());
		LinearLayout view = new LinearLayout(activity);
		Button inside = new Button(activity);
		inside.setId(View.generateViewId());
		view.addView(inside);
		nativeAd.registerViewForInteraction(adView, container, view, List.of(inside));
		inside.performClick();
		assertEquals("http://example.test/store", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
		// With a null clickable list, clicks on inside still open the link.
		nativeAd.registerViewForInteraction(adView, container, view, null);
		inside.performClick();
		assertEquals("http://example.test/store", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
	}
}
