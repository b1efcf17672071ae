/*
 * Drives mediated ad loads end to end and checks the listener events and what the partner objects
 * put into the view. The helper serves a JSON body naming a partner adapter class and its
 * parameters, together with the mediation header, and a view then loads it. AdInventory.stock and
 * TapjoyConnect.earn set up what the partner classes hand back before a load. The last test also
 * calls CylerenMediationSelector directly, to check how it flags pop-up and incentivised adapters
 * and how it fails on a class that cannot serve as an adapter.
 */
package com.cyleren.android.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.FrameLayout;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.mediation.partners.CylerenCustomAdListener;
import com.cyleren.android.ads.nativeads.NativeAd;
import com.cyleren.android.ads.reward.OfferwallCollection;
import com.cyleren.android.ads.wallet.WalletElement;
import com.cyleren.test.ServerTest;
import com.cyleren.test.TestSupport;
import com.google.android.gms.ads.AdInventory;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.tapjoy.TapjoyConnect;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Mediated ads: the ad server stand-in sends the mediation JSON, the partner stand-ins fill it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTest extends ServerTest {

	/**
	 * Package prefix joined to a short adapter name to form the fully qualified adnetwork_class
	 * value.
	 */
	private static final String PARTNERS = "com.cyleren.android.ads.mediation.partners.";


	/**
	 * The adapter name serves as the zone and as the mediation header value, and extra header
	 * pairs follow it. Returns only once at least one event has been recorded, so callers can
	 * assert on events straight away.
	 */
	private CylerenAdView mediate(String adapter, JSONObject params, boolean cache, String... headers) throws Exception {
		String body = new JSONObject().put("adnetwork_class", PARTNERS + adapter).put("adnetwork_params", params).toString();
		// Two extra slots hold the mediation header name and value ahead of the caller's pairs.
		String[] all = new String[headers.length + 2];
		all[0] = "X-CYLEREN-MEDIATION";
		all[1] = adapter;
		System.arraycopy(headers, 0, all, 2, headers.length);
		TestSupport.serve(server, adapter, body, all);
		CylerenAdView adView = new CylerenAdView(activity, adapter, CylerenAdView.UX_BANNER);
		adView.setAdListener(TestSupport.recorder(events));
		TestSupport.load(server, adView, events, cache);
		TestSupport.idleUntil(() -> !events.isEmpty());
		return adView;
	}

	@Test
	public void aDfpBannerGoesIntoTheView() throws Exception {
		// Stocks the ad unit that the DFPBanner adapter asks for through its adUnitId parameter.
		AdInventory.stock("/banner", "Shoe sale");
		CylerenAdView adView = mediate("DFPBanner", new JSONObject().put("adUnitId", "/banner"), false);
		assertEquals(List.of("adViewDidLoadAd"), events);
		// The partner's own view becomes the first child of the ad view.
		assertTrue(adView.getChildAt(0) instanceof PublisherAdView);
	}

	@Test
	public void aDfpInterstitialShowsFiresItsImpressionsAndCloses() throws Exception {
		AdInventory.stock("/inter", "Full screen sale");
		// With cache set, the load stops at adViewDidCacheAd, and the impression URL listed in the
		// params is requested only after the ad is shown.
		CylerenAdView adView = mediate("DFPInterstitial", new JSONObject().put("adUnitId", "/inter")
				.put("impression", new org.json.JSONArray().put(server.url("/partner-impression"))), true);
		assertEquals(List.of("adViewDidCacheAd"), events);
		adView.showAd();
		assertEquals("willPresentOverlay", events.get(1));
		TestSupport.idleUntil(() -> server.count("/partner-impression") == 1);
		assertEquals(1, server.count("/partner-impression"));
		// Dismissing the dialog the interstitial opened and then idling the main looper delivers
		// willDismissOverlay.
		ShadowDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		assertEquals("willDismissOverlay", events.get(2));
	}

	/**
	 * Loads a GoogleNative ad with native markup for the given adtype and registers a view nested
	 * in a container. It then checks that the view is wrapped in a Google native ad view placed
	 * inside the container and that a click reports didInteractWithAd.
	 */
	private NativeAd googleNative(String adType, Object partnerAd) throws Exception {
		AdInventory.stock("/native-" + adType, partnerAd);
		CylerenAdView adView = mediate("GoogleNative", new JSONObject().put("adunitid", "/native-" + adType).put("adtype", adType),
				false, "X-CYLEREN-MARKUP", "native");
		assertEquals(List.of("adViewDidLoadAd"), events);
		NativeAd nativeAd = adView.getNativeAd();
		FrameLayout container = new FrameLayout(activity);
		FrameLayout shown = new FrameLayout(activity);
		container.addView(shown);
		nativeAd.registerViewForInteraction(adView, container, shown, null);
		// Registration moves shown into a partner ad view, which in turn sits inside container.
		assertTrue(shown.getParent() instanceof NativeContentAdView || shown.getParent() instanceof NativeAppInstallAdView);
		assertSame(container, shown.getParent().getParent());
		shown.performClick();
		assertEquals("didInteractWithAd", events.get(1));
		return nativeAd;
	}

	@Test
	public void googleContentAndAppInstallAdsBecomeNativeAds() throws Exception {
		Image logo = new Image(Uri.parse("http://example.test/logo.png"));
		// Content ad fields map onto native element keys; the headline becomes TITLE_TEXT and the
		// logo image URI becomes ICON.
		NativeAd content = googleNative("content", new NativeContentAd("News", "Read on", "Open", "Daily", List.of(), logo));
		assertEquals("News", content.getElementValue("TITLE_TEXT"));
		assertEquals("http://example.test/logo.png", content.getElementValue("ICON"));
		events.clear();
		NativeAd install = googleNative("app", new NativeAppInstallAd("Racer", "Drive", "Install", "Free", 4.5, "Play",
				List.of(new Image(Uri.parse("http://example.test/cover.png"))), logo));
		// The numeric star rating 4.5 comes back as the string "4.5", and the first image in the
		// list becomes COVER_IMAGE.
		assertEquals("4.5", install.getElementValue("RATING"));
		assertEquals("http://example.test/cover.png", install.getElementValue("COVER_IMAGE"));
		assertEquals("http://example.test/logo.png", install.getElementValue("ICON"));
		events.clear();
		// A content ad with null fields must still register and report clicks, which googleNative
		// asserts.
		googleNative("content", new NativeContentAd("News", "Read on", null, null, List.of(), logo));
		events.clear();
		NativeAd bare = googleNative("app", new NativeAppInstallAd("Racer", "Drive", "Install", null, null, null, List.of(), logo));
		// A null star rating becomes an empty RATING value rather than null.
		assertEquals("", bare.getElementValue("RATING"));
	}

	@Test
	public void closingATapjoyOfferwallBringsItsCurrencyToTheWallet() throws Exception {
		List<String> balances = new ArrayList<String>();
		// balances collects each value the wallet element is given.
		WalletElement coins = TestSupport.walletElement(activity, "coins", balances);
		// Credits 30 units to the app id that the adapter's appid parameter names.
		TapjoyConnect.earn("tj-app", 30);
		String zone = "TapjoyOfferwall";
		TestSupport.serve(server, zone, new JSONObject().put("adnetwork_class", PARTNERS + zone)
				.put("adnetwork_params", new JSONObject().put("appid", "tj-app").put("secretkey", "tj-secret")).toString(),
				"X-CYLEREN-MEDIATION", "tapjoy");
		CylerenAdView adView = new CylerenAdView(activity, zone, CylerenAdView.UX_INTERSTITIAL);
		adView.setAdListener(TestSupport.recorder(events));
		// The offerwall collection is attached before loading, so the adapter has a wallet element
		// named coins to credit.
		adView.initOfferWall(OfferwallCollection.getInstance(activity).addOfferwallElement("coins", coins));
		TestSupport.load(server, adView, events, false);
		// Waits for both load and presentation before closing the offers.
		TestSupport.idleUntil(() -> events.size() == 2);
		TapjoyConnect.closeOffers();
		// Idled twice so that work posted while handling the close also runs before the
		// assertions.
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("adViewDidLoadAd", "willPresentOverlay", "willDismissOverlay"), events);
		// The earned 30 reaches the wallet once, as the string "30".
		assertEquals(List.of("30"), balances);
	}

	@Test
	public void badMediationFailsAndTheSelectorTellsPopUpAndIncentNetworks() throws Exception {
		// A malformed body with the mediation header fails. So do the three mediated loads after
		// it: an unknown adapter class, DFPBanner without an ad unit, and an interstitial whose
		// stocked unit is null.
		TestSupport.serve(server, "broken", "{not json", "X-CYLEREN-MEDIATION", "x");
		CylerenAdView broken = new CylerenAdView(activity, "broken", CylerenAdView.UX_BANNER);
		broken.setAdListener(TestSupport.recorder(events));
		TestSupport.load(server, broken, events, false);
		mediate("NoSuchAdapter", new JSONObject(), false);
		mediate("DFPBanner", new JSONObject(), false);
		AdInventory.stock("/empty", null);
		mediate("DFPInterstitial", new JSONObject().put("adUnitId", "/empty"), false);
		assertEquals(List.of("didFailedToLoadAd", "didFailedToLoadAd", "didFailedToLoadAd", "didFailedToLoadAd"), events);

		// Selectors built from the config JSON alone; loadAd(null) sets isPopUp and isIncent from
		// the adapter class, marking the interstitial adapter as pop-up and the offerwall one as
		// incentivised.
		CylerenMediationSelector popUp = new CylerenMediationSelector(activity, null, null,
				"{\"adnetwork_class\":\"" + PARTNERS + "ChartboostInterstitial\"}");
		popUp.loadAd(null);
		assertTrue(popUp.isPopUp);
		assertFalse(popUp.isIncent);
		CylerenMediationSelector incent = new CylerenMediationSelector(activity, null, null,
				"{\"adnetwork_class\":\"" + PARTNERS + "TapjoyOfferwall\"}");
		incent.loadAd(null);
		assertFalse(incent.isPopUp);
		assertTrue(incent.isIncent);

		// java.lang.Object has no loadAd method; the selector reports onAdFailed to the proxy
		// listener, which records the name of each callback it receives.
		CylerenMediationSelector withoutLoadAd = new CylerenMediationSelector(activity, null, null,
				"{\"adnetwork_class\":\"java.lang.Object\",\"adnetwork_params\":{}}");
		withoutLoadAd.LOGS_ENABLED = true;
		events.clear();
		withoutLoadAd.loadAd((CylerenCustomAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{CylerenCustomAdListener.class}, (proxy, method, args) -> {
					events.add(method.getName());
					return null;
				}));
		assertEquals(List.of("onAdFailed"), events);
	}
}
