/*
 * Calls the wallet, reward video and offerwall plug-ins as a Unity script does and checks the
 * game's messages in the UnitySendMessage log. It also checks the rewards delivered to the game
 * wall activity. Each test starts from a new process, with a live activity set as Unity's current
 * activity. The plug-ins find wallet elements by key, so reward videos and offerwalls are expected
 * to register only against an element that already exists.
 */
package com.cyleren.vmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.bee7.gamewall.GameWall;
import com.cyleren.android.ads.reward.OfferwallCollection;
import com.cyleren.android.ads.reward.RewardVideoCollection;
import com.cyleren.android.ads.reward.RewardVideoDelegate;
import com.cyleren.android.ads.wallet.Wallet;
import com.cyleren.test.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The wallet, reward video and offerwall plug-ins as a Unity script calls them, and the game wall.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPluginsTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	@Test
	public void theGameReceivesEachBalance() {
		WalletElementPlugin wallet = new WalletElementPlugin("coins");
		wallet.setCallbackHandlerName("Game");
		wallet.setWalletListener();
		// Amounts arrive as text, as from a script. 50 - 20 = 30, then 31 fails with Insufficient
		// Balance and leaves 30.
		wallet.awardVirtualCurrency("50");
		wallet.spendVirtualCurrency("20");
		wallet.getTotalVirtualCurrency();
		wallet.spendVirtualCurrency("31");
		assertEquals(List.of("Game.onUpdateVirtualCurrency(50)", "Game.onUpdateVirtualCurrency(30)",
				"Game.onUpdateVirtualCurrency(30)", "Game.onUpdateFailedVirtualCurrency(Insufficient Balance)"),
				TestSupport.unityMessages());

		// The test expects the element's icon id to equal the nonzero drawable id that
		// getResources().getIdentifier finds for this name.
		wallet.setCurrencyIcon("cyleren_browser_close");
		int icon = Wallet.getInstance(activity).getWalletElement("coins").iconid;
		assertNotEquals(0, icon);
		assertEquals(activity.getResources().getIdentifier("cyleren_browser_close", "drawable", activity.getPackageName()), icon);
	}

	@Test
	public void textThatIsNotANumberOpensTheInvalidNumberDialog() {
		WalletElementPlugin wallet = new WalletElementPlugin("coins");
		wallet.setCallbackHandlerName("Game");
		wallet.setWalletListener();
		// abc is not a number: the test expects an Invalid Number dialog and no message to the
		// game.
		wallet.awardVirtualCurrency("abc");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Invalid Number", shadowOf(dialog).getTitle().toString());
		assertEquals(List.of(), TestSupport.unityMessages());
	}

	@Test
	public void rewardVideosAndOfferwallsRegisterOnlyForAnExistingWalletElement() {
		// Only coins gets a wallet element, so the registrations for gems are expected to be
		// dropped.
		new WalletElementPlugin("coins");
		RewardVideoPlugin rewardVideo = new RewardVideoPlugin("coins");
		// The second argument names the entry, and both bonus and offers point at the coins
		// element.
		new RewardVideoPlugin("coins", "bonus");
		new RewardVideoPlugin("gems");
		new OfferwallPlugin("coins");
		new OfferwallPlugin("coins", "offers");
		new OfferwallPlugin("gems", "gem offers");

		RewardVideoCollection videos = RewardVideoCollection.getInstance(activity);
		assertEquals("coins", videos.getRewardVideoElement("coins").getWalletElement().getKey());
		assertEquals("coins", videos.getRewardVideoElement("bonus").getWalletElement().getKey());
		assertNull(videos.getRewardVideoElement("gems"));
		OfferwallCollection offerwalls = OfferwallCollection.getInstance(activity);
		assertEquals("coins", offerwalls.getOfferwallElement("coins").getWalletElement().getKey());
		assertEquals("coins", offerwalls.getOfferwallElement("offers").getWalletElement().getKey());
		assertNull(offerwalls.getOfferwallElement("gem offers"));

		// The post-popup message and title land in static fields of RewardVideoDelegate, which
		// newProcess resets to the defaults before each test.
		rewardVideo.handleShowPostPopupMessage("Well played", "Bravo");
		assertEquals("Well played", RewardVideoDelegate.postMessage);
		assertEquals("Bravo", RewardVideoDelegate.postTitle);
	}

	@Test
	public void gameWallRewardsAddToTheEncryptedCurrency() {
		// Unity's current activity is cleared for this test, and the rewards are checked through
		// the wallet, not through game messages.
		UnityPlayer.currentActivity = null;
		Intent played = new Intent(RuntimeEnvironment.getApplication(), Bee7GameWallActivity.class)
				.putExtra(GameWall.EXTRA_REWARD, 20L);
		// The starting intent's reward of 20 and a later intent's reward of 15 are both expected
		// to be added.
		Bee7GameWallActivity gameWallActivity = Robolectric.buildActivity(Bee7GameWallActivity.class, played).create().get();
		gameWallActivity.onNewIntent(new Intent(played).putExtra(GameWall.EXTRA_REWARD, 15L));

		List<String> total = new java.util.ArrayList<String>();
		// An element under the key cyleren_currency reads the stored total: 20 + 15 = 35.
		TestSupport.walletElement(gameWallActivity, "cyleren_currency", total).getTotalVirtualCurrency();
		assertEquals(List.of("35"), total);
	}
}
