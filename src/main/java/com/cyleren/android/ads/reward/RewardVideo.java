/*
 * Pairs a WalletElement with an optional RewardVideoDelegate that is set after construction.
 * getDelegate returns null until setDelegate has been called.
 */
package com.cyleren.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.cyleren.android.ads.wallet.WalletElement;

public class RewardVideo
{
	private RewardVideoDelegate rewardedVideoDelegate;
	private WalletElement walletElement;
	private Context context;

	public RewardVideo(Context context, WalletElement walletElement)
	{
		super();
		this.context = context;
		this.walletElement = walletElement;
		Log.i("cyleren", "RewardVideo ");
		
	}

	public void setDelegate(RewardVideoDelegate rewardedVideoDelegate)
	{
		
		this.rewardedVideoDelegate = rewardedVideoDelegate;
		
		Log.i("cyleren", "RewardVideo setDelegate");
	}

	/**
	 * Sets the text that the post popup shows.
	 */
	public void handleShowPostPopupMessage(String message, String title)
	{
		// These are static fields of RewardVideoDelegate, so the new text applies to every
		// delegate, not just the one attached to this video.
		RewardVideoDelegate.postMessage = message;
		RewardVideoDelegate.postTitle = title;
	}
	
	public RewardVideoDelegate getDelegate(){
		return rewardedVideoDelegate;
	}
	
	public WalletElement getWalletElement()
	{
		return walletElement;
	}
	
	
}
