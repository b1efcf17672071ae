/*
 * Unity-facing wrapper that looks up a wallet element by name and registers an offerwall for it in
 * OfferwallCollection. The work runs on the UI thread of the current Unity activity. The two
 * constructors differ only in the key used for registration: either the wallet element name or a
 * separate reward name. offerwall is set asynchronously, so it is null until the posted runnable
 * has run, and it stays null if no wallet element matched.
 */
package com.cyleren.vmax;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.cyleren.android.ads.reward.Offerwall;
import com.cyleren.android.ads.reward.OfferwallCollection;
import com.cyleren.android.ads.wallet.Wallet;
import com.cyleren.android.ads.wallet.WalletElement;

public class OfferwallPlugin {

    private Offerwall offerwall;
    static String callbackHandlerName;
    private Activity activity;
    private boolean log_Enabled = true;

    public OfferwallPlugin(final String walletElementName)
    {
        if(log_Enabled) Log.i("Log", "RewardVideoPlugin created");

        // UnityPlayer.currentActivity has to be available at construction; every later UI-thread
        // call goes through it.
        activity = UnityPlayer.currentActivity;

        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                Wallet wallet = Wallet.getInstance(activity);
                WalletElement we = wallet.getWalletElement(walletElementName);

                if(we != null)
                {

                    OfferwallCollection offerwallCollection = OfferwallCollection.getInstance(activity);

                    // The wallet element name serves both as the lookup key and as the
                    // registration key.
                    offerwall = offerwallCollection.addOfferwallElement(walletElementName, we);

                }
                else if(log_Enabled){
                    Log.i("unity", "Wallet Element is null, so offerwall object not created");
                }
            }

        });
    }

    public OfferwallPlugin(final String walletElementName, final String rewardName)
    {
        if(log_Enabled) Log.i("Log", "RewardVideoPlugin created");

        activity = UnityPlayer.currentActivity;

        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {

                Wallet wallet = Wallet.getInstance(activity);
                WalletElement we = wallet.getWalletElement(walletElementName);

                if(we != null)
                {

                    OfferwallCollection offerwallCollection = OfferwallCollection.getInstance(activity);

                    // The element is found by walletElementName but registered under rewardName.
                    offerwall = offerwallCollection.addOfferwallElement(rewardName, we);

                }
                else if(log_Enabled){
                    Log.i("unity", "Wallet Element is null, so offerwall object not created");
                }
            }

        });
    }
}
