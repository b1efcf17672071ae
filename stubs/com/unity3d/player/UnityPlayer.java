package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player (the engine is not here): the game's activity, and the messages
 * the plug-in sends to the game's scripts, which it logs under the tag "UnitySendMessage" and prints.
 */
public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		Log.i("UnitySendMessage", line);
		System.out.println("UnitySendMessage " + line);
	}
}
