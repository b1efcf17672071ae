/*
 * Builds the game wall with credentials read from the default preferences and keeps a running
 * currency total for it. When the wall grants a reward, giveReward opens the currency preferences
 * file, makes sure an AES key is stored there, decrypts the current total, adds the reward and
 * encrypts the new total back. generateSecretKey, decryptData and encryptData all work through the
 * currencyPreferences field, which giveReward assigns first. Any exception is caught and logged,
 * leaving the stored total as it was.
 */
package com.cyleren.vmax;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.bee7.gamewall.GameWall;
import com.bee7.gamewall.GameWallLogic;
import com.bee7.gamewall.OnAvailableChangeListener;
import com.bee7.sdk.common.Reward;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds a GameWall whose rewards are added to a currency total stored AES-encrypted in the
 * "cyleren_incent" preferences file, with the key stored in the same file.
 */
public class CylerenGameWall_Initializer {

	GameWall gameWall;
	public boolean LOGS_ENABLED = false;
	private static final String TAG = "cyleren";


	private Context  mContext = null;
	/**
	 * Holds the last decrypted total between the read and the write-back inside giveReward.
	 */
	private long existingCurrency = 0;
	private SharedPreferences currencyPreferences;
	private String sharedPrefName = "cyleren_incent";
	private String sharedParamCurrency = "cyleren_currency";
	/**
	 * Name of the preference entry under which the Base64 AES key is stored; secret_value is
	 * overwritten with that stored key on every read.
	 */
	private String secret_key = "key";
	private String secret_value = "value";
	
	private String bee7_api_key ;
	private String bee7_vendor_id;
	

	public GameWall getCylerenGameWallObject(Activity activity){

		if (LOGS_ENABLED) Log.i(TAG, "getGameWallObject called");

		if((activity == null) && (LOGS_ENABLED)){
			Log.i(TAG, "activity is null");
		}	

		mContext = activity.getApplicationContext();		

		// Both credentials fall back to an empty string when the default preferences lack them.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);  
		bee7_api_key = prefs.getString("bee7_api_key","");	
		bee7_vendor_id = prefs.getString("bee7_vendor_id","");	
		gameWall = new GameWall(activity,
				new OnAvailableChangeListener() {

			@Override
			public void onAvailableChange(boolean available) {
				if (LOGS_ENABLED) Log.i(TAG, "onAvailableChange called ");
				// Records an impression on every availability change, whether the wall became
				// available or not.
				gameWall.onGameWallButtonImpression();
			}
		},new GameWallLogic.RewardInterface() {
			@Override
			public void giveReward(Reward reward) {
				try {
					if (LOGS_ENABLED) Log.d(TAG,"bee7 giveReward");
					if (LOGS_ENABLED) Log.d(TAG,"Received reward: "+ reward.toString());
					if (LOGS_ENABLED) Log.d(TAG,"Process received reward: "+reward.getVirtualCurrencyAmount());

					// MODE_MULTI_PROCESS is only available from API 11, so older versions open the
					// file private.
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
					{
						currencyPreferences = mContext.getSharedPreferences(sharedPrefName,Context.MODE_MULTI_PROCESS );    //MODE_MULTI_PROCESS lets the preferences be shared across processes.
					}
					else
					{
						currencyPreferences = mContext.getSharedPreferences(sharedPrefName,Context.MODE_PRIVATE);
					}

					// Must run before the decrypt and encrypt below, because both read the key
					// from the preferences file and do nothing when it is absent; its return value
					// is not used.
					generateSecretKey();

					if (currencyPreferences.contains(sharedParamCurrency)) {
						String encryptedCurrency = currencyPreferences.getString(sharedParamCurrency, String.valueOf(0));									
						existingCurrency = decryptData(encryptedCurrency);

						if(reward != null)
						{
							// The new total is stored only if it is positive: with 100 stored and
							// a reward of 50 the sum is 150 and is written back, while a sum of
							// zero or less, including one that wraps past Long.MAX_VALUE to a
							// negative value, leaves the stored total untouched.
							if( existingCurrency < Long.MAX_VALUE  && ((existingCurrency + reward.getVirtualCurrencyAmount()) >  0) )   //Code for integer overflow condition check
							{
								existingCurrency = existingCurrency + reward.getVirtualCurrencyAmount();
								if (LOGS_ENABLED) Log.i(TAG, "total currency  : "+ existingCurrency);
								if(LOGS_ENABLED)Log.d(TAG,"Process received reward existingCurrency12 : "+existingCurrency);
								encryptData(existingCurrency);
							}
						}							
					}
					else if(reward != null)
					{
						if(LOGS_ENABLED)Log.i(TAG , "reward.getVirtualCurrencyAmount  : "+reward.getVirtualCurrencyAmount());
						// With no stored total yet, the reward amount becomes the first total as
						// is, without the positive-sum check.
						encryptData(reward.getVirtualCurrencyAmount());
					}

				}
				catch(Exception e)
				{
					if(LOGS_ENABLED)Log.e(TAG,"Exception :"+e.toString()+" message "+e.getMessage());
				}
			}

		},
		bee7_api_key,bee7_vendor_id,true);
		return gameWall;
	}

	private String generateSecretKey() //to generate and store secret key for AES encryption and decryption
	{

		String key_string= "";
			// A key already in the file is reused, so the same key decrypts every total written
			// earlier.
			if (currencyPreferences.contains(secret_key)) 
			{

				secret_value = currencyPreferences.getString(secret_key, "");

				key_string = secret_value;
			}
			else
			{


				try {
					SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");

					KeyGenerator kgen = KeyGenerator.getInstance("AES");
					// Makes a 128-bit AES key from SHA1PRNG randomness, Base64-encodes it and
					// commits it synchronously so the encrypt and decrypt calls that follow can
					// read it.
					kgen.init(128,sr);
					SecretKey skey = new SecretKeySpec(kgen.generateKey().getEncoded(),"AES");  		         

					key_string = Base64.encodeToString(skey.getEncoded(), Base64.DEFAULT);

					currencyPreferences.edit().putString(secret_key, key_string).commit();


				} catch (Exception e1) {
					if(LOGS_ENABLED)Log.e(TAG,"AES secret key spec error");
					e1.printStackTrace();
				} 
			}		

		return key_string; 
	}


	public long decryptData(String encryptedData)  //function to decrypt the currency
	{
		// Stays zero when the key is missing, decryption or parsing fails, or the plaintext is
		// empty, so such an entry reads as a total of zero.
		long currency = 0;

		try
		{
			if (currencyPreferences.contains(secret_key)) 
			{

				secret_value = currencyPreferences.getString(secret_key, "");			
				Cipher cipher = Cipher.getInstance("AES");
				byte[] decodedKey = Base64.decode(secret_value, Base64.DEFAULT);

				SecretKey originalKey = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES"); 

				cipher.init(Cipher.DECRYPT_MODE, originalKey);
				byte[] decodedByte = cipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT));	

				String decodedString = new String(decodedByte, "UTF-8");
				if(!decodedString.equals(""))
				{
					currency = Long.parseLong(decodedString);	
				}
			}


		}
		catch(Exception e)
		{		
			if(LOGS_ENABLED)Log.e(TAG,"AES decryption error");
		}
		return currency;  //decrypted currency is returned
	}


	public void encryptData(long currency)  //function to encrypt the currency
	{
		try{
			Cipher cipher = Cipher.getInstance("AES");

			if (currencyPreferences.contains(secret_key)) 
			{
				secret_value = currencyPreferences.getString(secret_key, "");
				byte[] encodedKey = Base64.decode(secret_value, Base64.DEFAULT);

				SecretKey originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES"); 
				cipher.init(Cipher.ENCRYPT_MODE, originalKey);
				// The total is encrypted as its decimal text, so 150 becomes the UTF-8 bytes of
				// "150", and the ciphertext is stored Base64-encoded; decryptData reverses each
				// step.
				byte[] encodedbytes = cipher.doFinal(String.valueOf(currency).getBytes("UTF-8"));    
				String s = Base64.encodeToString(encodedbytes, Base64.DEFAULT);
				currencyPreferences.edit().putString(sharedParamCurrency, s).commit();
			}	

		}
		catch(Exception e)
		{
			if(LOGS_ENABLED) Log.i(TAG , "AES encryption error" );

		}										
	}



}
