package com.bee7.sdk.common;

/**
 * Stand-in for Bee7's SDK: a reward of virtual currency.
 */
public class Reward {

	private final long mVirtualCurrencyAmount;

	public Reward(long virtualCurrencyAmount) {
		mVirtualCurrencyAmount = virtualCurrencyAmount;
	}

	public long getVirtualCurrencyAmount() {
		return mVirtualCurrencyAmount;
	}

	@Override
	public String toString() {
		return "Reward[" + mVirtualCurrencyAmount + "]";
	}
}
