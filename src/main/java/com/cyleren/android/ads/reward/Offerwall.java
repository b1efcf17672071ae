/*
 * Pairs a WalletElement with a Context; only the element is exposed, through getWalletElement.
 */
package com.cyleren.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.cyleren.android.ads.wallet.WalletElement;

public class Offerwall
{
	private WalletElement walletElement;
	private Context context;

	public Offerwall(Context context, WalletElement walletElement)
	{
		super();
		this.context = context;
		this.walletElement = walletElement;
		Log.i("cyleren", "RewardVideo ");
		
	}

	public WalletElement getWalletElement()
	{
		return walletElement;
	}
	
	
}
