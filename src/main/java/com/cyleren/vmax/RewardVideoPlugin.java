/*
 * Bridges reward videos to Unity. A constructor looks up a wallet element and, on the UI thread,
 * registers a RewardVideo for it in RewardVideoCollection. setDelegate then installs a delegate
 * that forwards playback results to the Unity object named in callbackHandlerName through
 * UnitySendMessage. The same delegate answers each popup query from one of the boolean flags. When
 * the constructor and setDelegate are called from the same non-UI thread, their runnables are
 * queued in that order, so the delegate finds rewardVideo already set if a wallet element matched.
 */
package com.cyleren.vmax;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.cyleren.android.ads.reward.RewardVideo;
import com.cyleren.android.ads.reward.RewardVideoCollection;
import com.cyleren.android.ads.reward.RewardVideoDelegate;
import com.cyleren.android.ads.wallet.Wallet;
import com.cyleren.android.ads.wallet.WalletElement;

public class RewardVideoPlugin {

    private RewardVideo rewardVideo;
    /**
     * Static, so every instance sends to the same Unity object, and the most recent
     * setCallbackHandlerName call wins.
     */
    static String callbackHandlerName;
    private Activity activity;
    private boolean log_Enabled = false;
    /**
     * All popup flags start out true. The delegate reads them when each query arrives, not when it
     * is installed, so a setter called after setDelegate still takes effect.
     */
    private boolean prePopupEnabled = true;
    private boolean postPopupEnabled = true;
    private boolean noFillPopupEnabled = true;
    private boolean impressionCapPopupEnabled = true;
    private boolean adInterruptedPopupEnabled = true;

    private String postPopupMessage;
    private String postPopupTitle;

    public RewardVideoPlugin(final String walletElementName)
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

                    RewardVideoCollection rewardVideoCollection = RewardVideoCollection.getInstance(activity);

                    // The wallet element name serves both as the lookup key and as the
                    // registration key.
                    rewardVideo = rewardVideoCollection.addRewardVideoElement(walletElementName, we);

                }
                else if(log_Enabled){
                    Log.i("unity", "Wallet Element is null, so Reward Video object not created");
                }
            }

        });
    }

    public RewardVideoPlugin(final String walletElementName, final String rewardName)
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

                    RewardVideoCollection rewardVideoCollection = RewardVideoCollection.getInstance(activity);

                    // The element is found by walletElementName but registered under rewardName.
                    rewardVideo = rewardVideoCollection.addRewardVideoElement(rewardName, we);

                }
                else if(log_Enabled){
                    Log.i("unity", "Wallet Element is null, so Reward Video object not created");
                }
            }

        });
    }



    public void setDelegate()
    {
        if(log_Enabled) Log.i("unity", "setDelgate called");

        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {

                // rewardVideo is null when no wallet element matched, or when the constructor's
                // runnable has not run yet.
                if(rewardVideo == null)
                {
                    if(log_Enabled)Log.i("unity", "Reward Video object is null, so delegate not set");
                    return;
                }

                rewardVideo.setDelegate( new RewardVideoDelegate()
                {

                    @Override
                    public void onRewardVideoPlaybackError(String error)
                    {
                        try
                        {
                            // While no handler name is set, events are dropped without being sent.
                            if(callbackHandlerName!=null)
                            {
                                if(log_Enabled)Log.i("unity", "onRewardVideoPlaybackError");
                                UnityPlayer.UnitySendMessage(callbackHandlerName, "onRewardVideoPlaybackError", error);
                            }
                        }
                        catch(Exception e)
                        {
                            // Exceptions from the Unity messaging are caught and printed, so they
                            // do not propagate back into the caller of the delegate.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardVideoInterrupted(String message)
                    {

                        try{
                            if(callbackHandlerName!=null)
                            {
                                if(log_Enabled)Log.i("unity", "onRewardVideoInterrupted");
                                UnityPlayer.UnitySendMessage(callbackHandlerName, "onRewardVideoInterrupted", message);
                            }
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onRewardVideoCompleted(long reward)
                    {
                        try
                        {

                            if(callbackHandlerName!=null)
                            {
                                if(log_Enabled)Log.i("unity", "onRewardVideoCompleted");
                                // UnitySendMessage carries only strings, so the reward is sent as
                                // its decimal text. For example, 50 becomes "50".
                                UnityPlayer.UnitySendMessage(callbackHandlerName, "onRewardVideoCompleted", String.valueOf(reward));
                            }
                            else{
                                if(log_Enabled)Log.i("unity", "callbackHandlerName is null");
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public boolean handleAdInterruptedPopup(Context context, String message,
                                                            String title) {
                        // Each popup handler returns its flag unchanged and ignores the context,
                        // message and title it receives.
                        return adInterruptedPopupEnabled;
                    }

                    @Override
                    public boolean handleNoFillPopup(Context context, String message,
                                                     String title) {
                        return noFillPopupEnabled;
                    }

                    @Override
                    public boolean handleImpressionCapPopup() {
                        return impressionCapPopupEnabled;
                    }

                    @Override
                    public boolean handleShowPostPopup(Context context, String message,
                                                       String title) {
                        return postPopupEnabled;
                    }

                    @Override
                    public boolean handleShowPrePopup(Context context,String message, String title)
                    {
                        return prePopupEnabled;
                    }



                });

        }
        });
    }

    public void setPrePopupEnabled(boolean flag)
    {
        if(log_Enabled)Log.i("unity", "prepopup value : "+flag);
        prePopupEnabled = flag;
    }

    public void handleShowPostPopupMessage(String message, String title)
    {
        postPopupMessage = message;
        postPopupTitle = title;
        // If rewardVideo has not been created yet, the message and title are only stored in the
        // fields and not forwarded.
        if(rewardVideo != null) rewardVideo.handleShowPostPopupMessage(postPopupMessage, postPopupTitle);
    }

    public void setPostPopupEnabled(boolean flag)
    {
        postPopupEnabled = flag;
    }

    public void setNoFillPopupEnabled(boolean flag)
    {
        noFillPopupEnabled = flag;
    }
    public void setImpressionCapPopupEnabled(boolean flag)
    {
        impressionCapPopupEnabled = flag;
    }
    public void setAdInterruptedPopup(boolean flag)
    {
        adInterruptedPopupEnabled = flag;
    }

    public void setCallbackHandlerName(String unityName)
    {
        // Sets the static name, which every instance's delegate then uses.
        RewardVideoPlugin.callbackHandlerName = unityName;
    }
}
