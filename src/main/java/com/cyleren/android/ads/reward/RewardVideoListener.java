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
	 * @param message
	 * @param title
	 * @return
	 */
	boolean handleShowPrePopup(Context context, String message, String title);
	
	/**
	 * can show own popup
	 * @param message
	 * @param title
	 * @return
	 */
	boolean handleShowPostPopup(Context context, String message, String title);
	
	/**
	 * These share the (context, message, title) shape of the pre and post popup handlers.
	 */
	boolean handleAdInterruptedPopup(Context context, String message, String title);
	
	boolean handleNoFillPopup(Context context, String message, String title);
	
	public boolean handleImpressionCapPopup();

	void onRewardVideoCompleted(long rewarded);

	public void onRewardVideoPlaybackError(String message);
	
	public void onRewardVideoInterrupted(String message);
}
