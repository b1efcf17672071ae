package com.cyleren.android.ads.reward;

import android.content.Context;

/**
 * Callbacks for the rewarded-video flow. RewardVideoDelegate returns true from every popup
 * handler.
 */
public interface RewardVideoListener
{
	/**
	 * can show own popup
	 * @param preMessg
	 * @param preTitlee
	 * @return
	 */
	boolean handleShowPrePopup(Context context, String preMessg, String preTitlee);
	
	/**
	 * can show own popup
	 * @param preMessg
	 * @param preTitlee
	 * @return
	 */
	boolean handleShowPostPopup(Context context, String preMessg, String preTitlee);
	
	/**
	 * These share the (context, message, title) shape of the pre and post popup handlers.
	 */
	boolean handleAdInterruptedPopup(Context context, String preMessg, String preTitlee);
	
	boolean handleNoFillPopup(Context context, String preMessg, String preTitlee);
	
	public boolean handleImpressionCapPopup();

	void onRewardVideoCompleted(long rewarded);

	public void onRewardVideoPlaybackError(String message);
	
	public void onRewardVideoInterrupted(String message);
}
