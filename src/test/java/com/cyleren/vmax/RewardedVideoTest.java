/*
 * Drives the rewarded-video flow through the Unity plug-ins and checks the messages the game
 * receives, read back from the UnitySendMessage log. setUp serves zone rv a VAST ad with media and
 * a reward of 25 in a header. It also registers the wallet element coins with its listener,
 * registers a reward video for it and puts the bridge in interstitial mode. load then attaches the
 * listener and reward video to the bridge's ad view and loads the ad. play and answer act for the
 * video player and the user.
 */
package com.cyleren.vmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.test.ServerTest;
import com.cyleren.test.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

/**
 * The rewarded-video flow from a Unity game: a reward video registered for the wallet element,
 * handed to the ad view, and a rewarded VAST zone.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest extends ServerTest {

	private RewardVideoPlugin rewardVideo;
	private UnityBridgeIncent ads;

	@Before
	public void setUp() throws Exception {
		// The headers make the body an XML VAST ad and carry the reward, 25, which the popups and
		// wallet messages then show.
		TestSupport.serve(server, "rv", TestSupport.vast(server, true), "Content-Type", "application/xml", "X-CYLEREN-REWARD", "25");
		UnityPlayer.currentActivity = activity;
		WalletElementPlugin wallet = new WalletElementPlugin("coins");
		wallet.setCallbackHandlerName("Game");
		wallet.setWalletListener();
		rewardVideo = new RewardVideoPlugin("coins");
		rewardVideo.setCallbackHandlerName("Game");
		rewardVideo.setDelegate();
		ads = UnityBridgeIncent.getInstance();
		ads.setCallbackHandlerName("Game");
		ads.setUxType(CylerenAdView.UX_INTERSTITIAL);
	}

	private void load(String zone) throws Exception {
		ads.setZoneId(zone);
		ads.setAdListener();
		ads.initRewardVideo("coins");
		ads.loadAd();
		// The wait stops when a parsed response exists or the game has heard something, and after
		// ten seconds in any case.
		TestSupport.idleUntil(() -> TestSupport.controllerOrNull(UnityBridgeIncent.adView) != null
				|| !TestSupport.unityMessages().isEmpty());
	}

	private ShadowVideoView play() {
		ShadowVideoView player = shadowOf(TestSupport.videoView(UnityBridgeIncent.adView));
		// Robolectric plays no video, so the prepared callback is fired by hand to start playback,
		// and callers then fire completion or error on the returned shadow.
		player.getOnPreparedListener().onPrepared(null);
		return player;
	}

	private static AlertDialog answer(String text, int button) {
		// The latest dialog's text is checked before clicking, so a wrong popup fails the test
		// rather than being dismissed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void aWatchedVideoRewardsTheWalletAndTellsTheGame() throws Exception {
		// The placeholders are filled when the post popup shows: 25 and coins give "Well played:
		// 25 coins".
		rewardVideo.handleShowPostPopupMessage("Well played: <rewardAmt> <currencyName>", "Bravo");
		load("rv");
		answer("Watch the video and earn 25 coins", DialogInterface.BUTTON_POSITIVE);
		play().getOnCompletionListener().onCompletion(null);
		answer("Well played: 25 coins", DialogInterface.BUTTON_POSITIVE);
		// The load and present events carry request code 0, and the wallet update comes before the
		// completion message.
		assertEquals(List.of("Game.adViewDidLoadAd(0)", "Game.willPresentOverlay(0)", "Game.onUpdateVirtualCurrency(25)",
				"Game.onRewardVideoCompleted(25)"), TestSupport.unityMessages());
	}

	@Test
	public void thePluginsSwitchesDecideWhetherThePopupsShow() throws Exception {
		rewardVideo.setPrePopupEnabled(false);
		rewardVideo.setPostPopupEnabled(false);
		load("rv");
		play().getOnCompletionListener().onCompletion(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With no dialogs shown, index 3 comes after the load, present and wallet messages.
		assertEquals("Game.onRewardVideoCompleted(25)", TestSupport.unityMessages().get(3));
	}

	@Test
	public void aCancelledPrePopupPlaysNothing() throws Exception {
		load("rv");
		answer("Watch the video and earn 25 coins", DialogInterface.BUTTON_NEGATIVE);
		// Declining leaves only the load message: no overlay is presented and no reward is given.
		assertEquals(List.of("Game.adViewDidLoadAd(0)"), TestSupport.unityMessages());
	}

	@Test
	public void leavingDuringPlaybackAsksAndThenInterrupts() throws Exception {
		rewardVideo.setPrePopupEnabled(false);
		load("rv");
		play();
		// Back during playback opens a confirm dialog, and confirming reports the interruption
		// before the overlay is dismissed.
		ads.onBackPressed();
		answer("You might lose your reward? Are you sure you want to skip", DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Game.adViewDidLoadAd(0)", "Game.willPresentOverlay(0)",
				"Game.onRewardVideoInterrupted(Video interrupted before completion)", "Game.willDismissOverlay(0)"),
				TestSupport.unityMessages());
	}

	@Test
	public void aPlaybackErrorAndNoFillReachTheGame() throws Exception {
		rewardVideo.setPrePopupEnabled(false);
		load("rv");
		// The error codes 1 and -1004 are echoed in the message as 1/-1004, and index 2 follows
		// the load and present messages.
		play().getOnErrorListener().onError(null, 1, -1004);
		assertEquals("Game.onRewardVideoPlaybackError(Video playback error 1/-1004)", TestSupport.unityMessages().get(2));

		// Nothing is served for this zone, so the test expects the load to fail and a no-fill
		// dialog to appear.
		ads.setZoneId("no-video");
		ads.loadAd();
		TestSupport.idleUntil(() -> TestSupport.unityMessages().contains("Game.didFailedToLoadAd(0)"));
		AlertDialog noFill = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Video available at the moment!", shadowOf(noFill).getMessage().toString());
	}
}
