/*
 * Abstract base for reward-video listeners: it supplies the popup hooks and leaves the three
 * playback callbacks for subclasses to implement. The popup texts are static fields with default
 * values, so they are shared by all delegates and by RewardVideo.handleShowPostPopupMessage. Each
 * handle popup method uses its message and title arguments only as switches: when an argument is
 * non-empty, the matching static field is replaced with an app string resource looked up by a
 * fixed name. The argument's own text is only logged. Every popup hook returns true.
 */
package com.cyleren.android.ads.reward;

import android.content.Context;
import android.util.Log;

public abstract class RewardVideoDelegate implements RewardVideoListener
{
	/**
	 * The angle-bracket tokens are kept in the text as they are; nothing in this class replaces
	 * them.
	 */
	public static String preMessage = "Watch the video and earn <rewardAmt> <currencyName>";
	public static String preTitle = "Watch Video";
	
	public static String postMessage = "You've earned <rewardAmt> <currencyName>";
	public static String postTitle = "Video Complete";
	
	public static String interruptMessage = "You might lose your reward? Are you sure you want to skip";
	public static String interruptTitle = "Alert";
	 
	public static String noFillMessage = "No Video available at the moment!";
	public static String noFillTitle = "Alert";
	
	
	/**
	 * For example, with message "x" and title "" only postMessage changes, to the text of resource
	 * postPopupMessage, and "x" itself is only logged. If that resource is missing, getIdentifier
	 * returns 0 and getString throws Resources.NotFoundException. Context must be non-null
	 * whenever either argument is non-empty.
	 */
	@Override
	public boolean handleShowPostPopup(Context context, String message, String title)
	{
		if (message != null && !message.equals(""))
			postMessage = context.getResources().getString(context.getResources().getIdentifier("postPopupMessage", "string", context.getPackageName()));
		if (title != null && !title.equals(""))
			postTitle = context.getResources().getString(context.getResources().getIdentifier("postPopupTitle", "string", context.getPackageName()));
		
		Log.i("cyleren", "RewardVideoDelegate handleShowPostPopup");
		
		Log.i("cyleren", "RewardVideoDelegate handleShowPostPopup message: "+message);
		Log.i("cyleren", "RewardVideoDelegate handleShowPostPopup title: "+title);
		
		// True is returned whatever the arguments, including when nothing was replaced.
		return true;
	}
	
	/**
	 * Works like handleShowPostPopup, but uses the prePopupMessage and prePopupTitle resources to
	 * replace the pre texts.
	 */
	@Override
	public boolean handleShowPrePopup(Context context, String message, String title)
	{
		if (message != null && !message.equals(""))
			preMessage = context.getResources().getString(context.getResources().getIdentifier("prePopupMessage", "string", context.getPackageName()));
		if (title != null && !title.equals(""))
			preTitle = context.getResources().getString(context.getResources().getIdentifier("prePopupTitle", "string", context.getPackageName()));
		
		Log.i("cyleren", "RewardVideoDelegate handleShowPrePopup");
		
		Log.i("cyleren", "RewardVideoDelegate handleShowPrePopup message: "+message);
		Log.i("cyleren", "RewardVideoDelegate handleShowPrePopup title: "+title);
		
		return true;
	}

	/**
	 * Only logs; no text is shared for this popup.
	 */
	@Override
	public boolean handleImpressionCapPopup()
	{
		Log.i("cyleren", "RewardVideoDelegate handleImpressionCapPopup");
		return true;
	}

	/**
	 * Works like the other hooks, using the noFillPopupMessage and noFillPopupTitle resources. A
	 * null or empty argument leaves the default no-fill text in place.
	 */
	@Override
	public boolean handleNoFillPopup(Context context,String message, String title)
	{
		Log.i("cyleren", "RewardVideoDelegate handleNoFillPopup");
		if (message != null && !message.equals(""))
			noFillMessage = context.getResources().getString(context.getResources().getIdentifier("noFillPopupMessage", "string", context.getPackageName()));
		if (title != null && !title.equals(""))
			noFillTitle = context.getResources().getString(context.getResources().getIdentifier("noFillPopupTitle", "string", context.getPackageName()));
		
		
		Log.i("cyleren", "RewardVideoDelegate handleNoFillPopup message: "+message);
		Log.i("cyleren", "RewardVideoDelegate handleNoFillPopup title: "+title);
		
		return true;
	}

	/**
	 * Replaces the interrupt texts from the interruptPopupMessage and interruptPopupTitle
	 * resources, each only when its argument is non-empty.
	 */
	@Override
	public boolean handleAdInterruptedPopup(Context context,String message, String title)
	{
		Log.i("cyleren", "RewardVideoDelegate handleAdInterruptedPopup");
		
		if (message != null && !message.equals(""))
			interruptMessage = context.getResources().getString(context.getResources().getIdentifier("interruptPopupMessage", "string", context.getPackageName()));
		if (title != null && !title.equals(""))
			interruptTitle = context.getResources().getString(context.getResources().getIdentifier("interruptPopupTitle", "string", context.getPackageName()));
		
		Log.i("cyleren", "RewardVideoDelegate handleAdInterruptedPopup message: "+message);
		Log.i("cyleren", "RewardVideoDelegate handleAdInterruptedPopup title: "+title);
		
		return true;
	}
	
}
