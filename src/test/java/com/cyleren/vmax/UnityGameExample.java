package com.cyleren.vmax;

import android.app.Activity;

import adserver.AdServer;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.test.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays a Unity game's part (Unity is not here). It serves a banner zone from the ad
 * server stand-in, then calls the plug-in as a game script does. Each message the game receives
 * is printed by the Unity stand-in. Run with
 * mvn -q test -Dtest=UnityGameExample [-Daward=50] [-Dspend=20] [-Dad='<b>any HTML</b>'].
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

	@Test
	public void play() throws Exception {
		TestSupport.newProcess();
		AdServer server = TestSupport.startServer();
		TestSupport.serve(server, "banner-zone", System.getProperty("ad", "<div>Try the new racing game</div>"),
				"X-CYLEREN-IMPRESSION", server.url("/impression"));
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;

		// the game script
		WalletElementPlugin wallet = new WalletElementPlugin("coins");
		wallet.setCallbackHandlerName("Game");
		wallet.setWalletListener();
		wallet.awardVirtualCurrency(System.getProperty("award", "50"));
		wallet.spendVirtualCurrency(System.getProperty("spend", "20"));
		new RewardVideoPlugin("coins").setDelegate();
		new OfferwallPlugin("coins");

		UnityBridgeIncent ads = UnityBridgeIncent.getInstance();
		ads.setCallbackHandlerName("Game");
		ads.setZoneId("banner-zone");
		ads.setUxType(CylerenAdView.UX_BANNER);
		ads.setAdListener();
		ads.initRewardVideo("coins");
		ads.initOfferwall("coins");
		ads.loadAd();
		ads.setPosition(8);

		// the host: Unity's main loop runs until the ad server answers, and the web view loads the page
		TestSupport.idleUntil(() -> TestSupport.controllerOrNull(UnityBridgeIncent.adView) != null
				|| !TestSupport.unityMessages().stream().allMatch(m -> m.contains("VirtualCurrency")));
		if (TestSupport.controllerOrNull(UnityBridgeIncent.adView) != null) {
			TestSupport.loadPage(UnityBridgeIncent.adView);
		}
		TestSupport.idleUntil(() -> server.count("/impression") > 0);
		System.out.println("ad server saw: " + server.requests());
		server.stop();
	}
}
