/*
 * A process-wide registry that maps non-empty string keys to RewardVideo objects, created lazily
 * by getInstance. addRewardVideoElement creates an entry or returns the existing one, and
 * getRewardVideoElement looks entries up. Both return null on a bad key or a miss instead of
 * throwing.
 */
package com.cyleren.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.cyleren.android.ads.wallet.WalletElement;

import java.util.HashMap;

public class RewardVideoCollection
{
	private static RewardVideoCollection instance = null;
	/**
	 * When true, getInstance logs whether it created a new instance or reused one.
	 */
	private static boolean log_Enabled = true;
	private HashMap<String, RewardVideo> listOfRewardVideo;
	
	private Context context;
	
	public static RewardVideoCollection getInstance(Context context)
	{
		if (instance == null)
		{
			if (log_Enabled)
				Log.i("cyleren", "Wallet getInstance :: ");
			
			// Only the Context from the first call is stored; contexts passed on later calls are
			// ignored.
			instance = new RewardVideoCollection(context);
		}
		else
		{
			if (log_Enabled)
				Log.i("cyleren", "Already present Wallet Instance :: ");
		}
		
		return instance;
	}
	
	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private RewardVideoCollection(Context context)
	{
		this.context = context;
		listOfRewardVideo = new HashMap<String, RewardVideo>();
	}
	
	/**
	 * this will add the key passed to shared hash map 
	 * @param key
	 * @param walletElement
	 */
	public RewardVideo addRewardVideoElement(String key, WalletElement walletElement)
	{
		
		RewardVideo rewardVideo = null;
		
		try
		{	
			// A null or empty key throws, and the catch below turns that into a null return, so
			// callers must test the result for null.
			if(key == null){
				Log.i("vmax", "Error Code : 3006 , Error Message : Wallet key can not be null/empty");
				throw new Exception("Wallet key can not be null/empty");				
			}else{
				if(key.equals("")){
					Log.i("vmax", "Error Code : 3006 , Error Message : Wallet key can not be null/empty");
					throw new Exception("Wallet key can not be null/empty");				
				}				
			}
			
			
			if(listOfRewardVideo!=null)
			{
				// For an existing key, the stored RewardVideo is returned and walletElement is
				// discarded, so the first element registered under a key stays.
				if(!listOfRewardVideo.containsKey(key))
				{
					// Each new RewardVideo gets the registry's stored Context, not one supplied by
					// the caller.
					rewardVideo = new RewardVideo(context, walletElement);
					listOfRewardVideo.put(key, rewardVideo);
					
					
					Log.i("unity", "RV created");
				}
				
				else
				{		
					Log.i("unity", "RV already present");
					
					rewardVideo = listOfRewardVideo.get(key);
				}
			}
				
		}
		catch (Exception exception) {
			rewardVideo = null;
		}
		
		return rewardVideo;
	}
	
	/**
	 * this will return value from the hash map wrt to the storekey name passed
	 * @param keyName
	 * @return
	 */
	public RewardVideo getRewardVideoElement(String keyName)
	{
		if (listOfRewardVideo != null)
		{
			// An empty map, a null or empty key, or an unknown key each lead to the null return at
			// the end, with a log line saying which case applied.
			if (listOfRewardVideo.size() > 0)
			{
				if (keyName != null && !keyName.equals(""))
				{
					if (listOfRewardVideo.containsKey(keyName))
					{
						Log.i("Log", "element is found");
						
						return listOfRewardVideo.get(keyName);
					} 
					else
					{
						Log.i("Log", "listOfRewardVideo doesnt have that key");
					}
				} 
				else
				{
					Log.i("Log", "listOfRewardVideo keyname is null or empty");
				}
			} 
			else
			{
				Log.i("Log", "listOfRewardVideo size is 0");
			}
		}
		else
		{
			Log.i("Log", "listOfRewardVideo is null");
		}
		
		return null;
	}
	
}
