package com.cyleren.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.cyleren.android.ads.wallet.WalletElement;

import java.util.HashMap;

/**
 * Process-wide singleton that maps a non-empty key to one Offerwall.
 */
public class OfferwallCollection
{
	private static OfferwallCollection instance = null;
	private static boolean log_Enabled = false;
	private HashMap<String, Offerwall> listOfOfferwall;
	
	private Context context;
	
	/**
	 * Only the context passed on the first call is kept, for the life of the singleton. Later
	 * calls ignore their argument.
	 */
	public static OfferwallCollection getInstance(Context context)
	{
		if (instance == null)
		{
			if (log_Enabled)
				Log.i("cyleren", "Wallet getInstance :: ");
			
			instance = new OfferwallCollection(context);
		}
		else
		{
			if (log_Enabled)
				Log.i("cyleren", "Already present Wallet Instance :: ");
		}
		
		return instance;
	}
	
	private OfferwallCollection(Context context)
	{
		this.context = context;
		listOfOfferwall = new HashMap<String, Offerwall>();
	}
	
	/**
	 * <p>
	 * This method is used to add wallet element to hash map. Stored key is used later while showing.
	 * </p>	
	 *	
	 * @param key
	 * @param walletElement
	 */
	public Offerwall addOfferwallElement(String key, WalletElement walletElement)
	{
		
		// A null or empty key returns null. The exception is thrown only to reach the catch block.
		Offerwall offerwall = null;
		
		try
		{	
			if(key == null){
				Log.i("vmax", "Error Code : 3006 , Error Message : Wallet key can not be null/empty");
				throw new Exception("Wallet key can not be null/empty");				
			}else{
				if(key.equals("")){
					Log.i("vmax", "Error Code : 3006 , Error Message : Wallet key can not be null/empty");
					throw new Exception("Wallet key can not be null/empty");				
				}				
			}
			
			
			if(listOfOfferwall!=null)
			{
				// For a key that already exists, the stored Offerwall is returned and
				// walletElement is ignored, so the first element registered under a key stays.
				if(!listOfOfferwall.containsKey(key))
				{
					offerwall = new Offerwall(context, walletElement);
					listOfOfferwall.put(key, offerwall);
					
					
					if (log_Enabled)
						Log.i("unity", "Offerwall created");
				}
				
				else
				{		
					if (log_Enabled)
						Log.i("unity", "Offerwall already present");
					
					offerwall = listOfOfferwall.get(key);
				}
			}
				
		}
		catch (Exception exception) {
			offerwall = null;
		}
		
		return offerwall;
	}
	
	/**
	 * this will return value from the hash map wrt to the storekey name passed
	 * @param keyName
	 * @return
	 */
	public Offerwall getOfferwallElement(String keyName)
	{
		// Returns null when the map is empty, the key is null or empty, or the key is unknown, so
		// callers must null-check.
		if (listOfOfferwall != null)
		{
			if (listOfOfferwall.size() > 0)
			{
				if (keyName != null && !keyName.equals(""))
				{
					if (listOfOfferwall.containsKey(keyName))
					{
						Log.i("Log", "element is found");
						
						return listOfOfferwall.get(keyName);
					} 
					else
					{
						if (log_Enabled)
							Log.i("Log", "listOfOfferwall doesnt have that key");
					}
				} 
				else
				{
					if (log_Enabled)
						Log.i("Log", "listOfOfferwall keyname is null or empty");
				}
			} 
			else
			{
				if (log_Enabled)
					Log.i("Log", "listOfOfferwall size is 0");
			}
		}
		else
		{
			if (log_Enabled)
				Log.i("Log", "listOfOfferwall is null");
		}
		
		return null;
	}
	
}
