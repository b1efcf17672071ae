package com.bee7.gamewall;

import com.bee7.sdk.common.Reward;

/**
 * Stand-in for Bee7's SDK: where the game wall hands its rewards.
 */
public class GameWallLogic {

	public interface RewardInterface {
		void giveReward(Reward reward);
	}
}
