/*
 * Calls UnityBridgeIncent the way a game script does and checks what reaches the game through the
 * UnitySendMessage log and what the ad server receives. create sets the type and zone, then the
 * listener and request code 7, which each event message carries. load waits until a controller
 * exists or the game hears something. The tests cover banner placement, interstitial orientation
 * and back handling, offline failure and the advertising id.
 */
package com.cyleren.vmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.widget.FrameLayout;

import adserver.AdServer;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.test.ServerTest;
import com.cyleren.test.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * UnityBridgeIncent as a game script calls it: what the game receives comes through the Unity
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeIncentTest extends ServerTest {

	private UnityBridgeIncent bridge;

	@Before
	public void setUp() throws Exception {
		UnityPlayer.currentActivity = activity;
		bridge = UnityBridgeIncent.getInstance();
		bridge.setCallbackHandlerName("Game");
	}

	private CylerenAdView create(String zone, int uxType) {
		bridge.setUxType(uxType);
		bridge.setZoneId(zone);
		// Setting the same zone again must reuse the ad view built by the first call rather than
		// make another.
		CylerenAdView adView = UnityBridgeIncent.adView;
		bridge.setZoneId(zone);
		assertSame(adView, UnityBridgeIncent.adView);
		bridge.setAdListener();
		// 7 comes back in each event as Game.event(7).
		bridge.setRequestCode(7);
		return adView;
	}

	private void load(CylerenAdView adView) throws Exception {
		bridge.loadAd();
		TestSupport.idleUntil(() -> TestSupport.controllerOrNull(adView) != null || !TestSupport.unityMessages().isEmpty());
	}

	@Test
	public void aBannerIsPlacedAndItsEventsReachTheGame() throws Exception {
		TestSupport.serve(server, "zone1", "<b>banner</b>");
		CylerenAdView adView = create("zone1", CylerenAdView.UX_BANNER);
		// The test devices are sent as the tm query parameter of the ad request, which is checked
		// at the end.
		bridge.setTestDevices("a,b");
		// The view is already attached to a parent. Position 8 puts it at bottom centre, and
		// position 1 at top left.
		bridge.setPosition(8);
		assertNotNull(adView.getParent());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity);
		bridge.setPosition(1);
		assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity);
		load(adView);
		// Robolectric has no web engine, so the page load is replayed by hand before the messages
		// are checked.
		TestSupport.loadPage(adView);
		assertEquals(List.of("Game.adViewDidLoadAd(7)"), TestSupport.unityMessages());
		assertEquals("a,b", AdServer.query(server.requests().get(0)).get("tm"));
	}

	@Test
	public void anInterstitialTellsTheGameItsOrientationAndBackClosesIt() throws Exception {
		// The orientation header reaches the game as setOrientation(portrait), between the load
		// and present messages.
		TestSupport.serve(server, "inter", "<b>full</b>", "X-CYLEREN-AD-ORIENTATION", "portrait");
		CylerenAdView adView = create("inter", CylerenAdView.UX_INTERSTITIAL);
		load(adView);
		TestSupport.loadPage(adView);
		// Back closes the interstitial, and idling the looper delivers the dismiss message before
		// the check.
		bridge.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("Game.adViewDidLoadAd(7)", "Game.setOrientation(portrait)", "Game.willPresentOverlay(7)",
				"Game.willDismissOverlay(7)"), TestSupport.unityMessages());
	}

	@Test
	public void aConnectionFailureReachesTheGameWhenOfflineDisplayIsOn() throws Exception {
		CylerenAdView adView = create("any", CylerenAdView.UX_BANNER);
		// With the view-mandatory listener and offline display on, the test expects
		// onConnectionFailure before didFailedToLoadAd.
		bridge.setViewMandatoryListener();
		bridge.setDisplayOffline(true);
		// A .invalid host never resolves, so the request cannot connect.
		ConnectionManager.BASE_URL = "http://unreachable.invalid/delivery/adapi.php";
		load(adView);
		assertEquals(List.of("Game.onConnectionFailure(7)", "Game.didFailedToLoadAd(7)"), TestSupport.unityMessages());
	}

	@Test
	public void theAdvertisingIdReachesTheGameWhenPlayServicesAreThere() throws Exception {
		// getIdThread runs on its own thread and is joined, so any message it sends is logged
		// before the check. Without Play services installed, nothing is sent.
		Thread noServices = new Thread(bridge::getIdThread);
		noServices.start();
		noServices.join();
		assertTrue(TestSupport.unityMessages().isEmpty());

		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		// With a package named com.google.android.gms installed, one advId message is expected,
		// holding a 36-character id of hex digits and dashes.
		shadowOf(activity.getPackageManager()).installPackage(services);
		Thread withServices = new Thread(bridge::getIdThread);
		withServices.start();
		withServices.join();
		List<String> messages = TestSupport.unityMessages();
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).matches("Game\\.advId\\([0-9a-f-]{36}\\)"));
	}
}
