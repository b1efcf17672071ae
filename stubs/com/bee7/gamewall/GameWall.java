package com.bee7.gamewall;

import android.app.Activity;
import android.content.Intent;

import com.bee7.sdk.common.Reward;

/**
 * Stand-in for Bee7's game wall (its games and server are not here). An intent that comes back
 * from a played game carries the reward as the long extra "bee7_reward"; onNewIntent gives it.
 */
public class GameWall {

	public static final String EXTRA_REWARD = "bee7_reward";

	private final GameWallLogic.RewardInterface mRewardInterface;
	private int mButtonImpressions;

	public GameWall(Activity activity, OnAvailableChangeListener availableChangeListener,
			GameWallLogic.RewardInterface rewardInterface, String apiKey, String vendorId, boolean showNotifications) {
		mRewardInterface = rewardInterface;
	}

	public void onGameWallButtonImpression() {
		mButtonImpressions++;
	}

	public void onNewIntent(Intent intent) {
		if (intent != null && intent.hasExtra(EXTRA_REWARD)) {
			mRewardInterface.giveReward(new Reward(intent.getLongExtra(EXTRA_REWARD, 0)));
		}
	}
}
