/*
 * Exposes a wallet element to Unity: each plugin instance creates one named wallet element and
 * forwards award, spend and balance requests to it, while listener callbacks are sent back to a
 * Unity object by name. Every wallet call except setCurrencyIcon is posted to the UI thread of the
 * activity captured at construction, so calls made right after the constructor queue behind the
 * element's creation. The handler name is static, so all instances report to the same Unity
 * object.
 */
package com.cyleren.vmax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.cyleren.android.ads.wallet.Wallet;
import com.cyleren.android.ads.wallet.WalletElement;
import com.cyleren.android.ads.wallet.WalletListener;

public class WalletElementPlugin {

	private WalletElement walletElement;

	private boolean log_Enabled = false;

	private boolean toast_enabled = false;

	/**
	 * Captured once at construction; a later change of Unity's current activity is not picked up.
	 */
	private Activity activity = UnityPlayer.currentActivity;

	private String walletElementName;

	/**
	 * Null until setCallbackHandlerName runs; while null, listener callbacks are dropped.
	 */
	static String callbackHandlerName;	

	public WalletElementPlugin(final String walletElementNameTemp) {
		this.walletElementName = walletElementNameTemp;
		if(log_Enabled)Log.i("Log","walletElement"+walletElementNameTemp);
		// walletElement stays null until this runnable runs on the UI thread.
		activity.runOnUiThread(new Runnable() {	

			@Override
			public void run() {
				Wallet wallet = Wallet.getInstance(activity);
				walletElement = wallet
						.addWalletElement(walletElementNameTemp);
			}
		});

	}

	public void setWalletListener() {


		if(log_Enabled)Log.i("Log","setWalletListener called");

		activity.runOnUiThread(new Runnable() {

			public void run() {
				// Currency updates reach Unity as decimal text, so 150 is sent as "150", and
				// failures as their error string, each to the Unity method with the callback's own
				// name.
				walletElement.setWalletListener(new WalletListener() {
					@Override
					public void onUpdateVirtualCurrency(long virtualCurrency) {
						if(callbackHandlerName!=null)
						{
							UnityPlayer.UnitySendMessage(callbackHandlerName,"onUpdateVirtualCurrency",String.valueOf(virtualCurrency));


							if(toast_enabled)
								Toast.makeText(activity, "onUpdateVirtualCurrency "+virtualCurrency, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onUpdateFailedVirtualCurrency(String error) 
					{		
						if(callbackHandlerName!=null)
						{
							UnityPlayer.UnitySendMessage(callbackHandlerName,"onUpdateFailedVirtualCurrency", error);

							if(toast_enabled)
							{
								Toast.makeText(activity, "onUpdateFailedVirtualCurrency "+error, Toast.LENGTH_SHORT).show();
							}
						}
					}


				});		
			}
		});
	}


	public void setCallbackHandlerName(String callbackHandlerNameTemp)
	{

		callbackHandlerName=callbackHandlerNameTemp;
	}


	public void getTotalVirtualCurrency() {

		if(log_Enabled)Log.i("Log","getTotalVirtualCurrency called for : "+walletElementName);


		activity.runOnUiThread(new Runnable() {	
			@Override
			public void run() {		
				// Calls made before the element exists are skipped without any message.
				if(walletElement!=null)
					walletElement.getTotalVirtualCurrency();
			}
		});
	}

	public void awardVirtualCurrency(final String currency) {
		if(log_Enabled)Log.i("Log","awardVirtualCurrency");
		activity.runOnUiThread(new Runnable() {	
			@Override
			public void run() {		
				// The string is parsed here: "25" awards 25, while "abc" or an empty string throws
				// and shows the Invalid Number dialog instead; the dialog also appears for any
				// exception thrown by the award itself.
				try{
					if(walletElement!=null)
						walletElement.awardVirtualCurrency(Long.parseLong(currency));
				}
				catch (Exception e) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("Invalid Number");
					builder.setMessage("Please enter only number.");
					builder.setCancelable(true);
					builder.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {							
							dialog.cancel();
						}
					});

					AlertDialog alertDialog = builder.create();
					alertDialog.show();

				}
			}
		});

	}

	public void spendVirtualCurrency(final String currency) {
		if(log_Enabled)Log.i("Log","spendVirtualCurrency");			
		activity.runOnUiThread(new Runnable() {				
			@Override
			public void run() {		
				try{
					// Same parsing and error dialog as awardVirtualCurrency.
					if(walletElement!=null)
						walletElement.spendVirtualCurrency(Long.parseLong(currency));
				}
				catch (Exception e) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("Invalid Number");
					builder.setMessage("Please enter only number.");
					builder.setCancelable(true);
					builder.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {							
							dialog.cancel();
						}
					});

					AlertDialog alertDialog = builder.create();
					alertDialog.show();

				}
			}
		});
	}

	public void setCurrencyIcon(String drawableIconName)
	{
		// Runs on the calling thread rather than the UI thread and needs the element to exist
		// already; a null or empty name, or a missing element, only logs.
		if(drawableIconName != null && !drawableIconName.equals(""))
		{	
			if(walletElement != null)
			{
				walletElement.setCurrencyIcon(drawableIconName);
				Log.i("unity","setCurrencyIcon executed "+drawableIconName);
			}
			else
			{
				Log.i("unity","walletElement is null");

			}

		}
		else
		{
			Log.i("unity","Currency icon is null");

		}
	}	
}
