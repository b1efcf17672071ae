package com.cyleren.test;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the SDK's process-wide singletons made new for each test (a test is a new
 * process start), the messages the game received through the Unity stand-in, and the main looper.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static void newProcess() throws Exception {
		setStatic("com.cyleren.android.ads.wallet.Wallet", "instance", null);
		setStatic("com.cyleren.android.ads.reward.RewardVideoCollection", "instance", null);
		setStatic("com.cyleren.android.ads.reward.OfferwallCollection", "instance", null);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "instance", null);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "activity", null);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "adView", null);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "objCreated", false);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "mZoneId", null);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "mUxType", -1);
		setStatic("com.cyleren.vmax.UnityBridgeIncent", "callbackHandlerName", null);
		setStatic("com.cyleren.vmax.WalletElementPlugin", "callbackHandlerName", null);
		setStatic("com.cyleren.vmax.RewardVideoPlugin", "callbackHandlerName", null);
		setStatic("com.cyleren.android.ads.api.CylerenAdView", "sSessionCounted", false);
		setStatic("com.cyleren.android.ads.common.vast.controller.VastAdController", "sInstance", null);
		UnityPlayer.currentActivity = null;
	}

	/**
	 * The messages the game received, as "object.method(message)", in order.
	 */
	public static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Runs the main looper until the answers of the servers on this machine have arrived.
	 */
	public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	public static Object getField(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private static void setStatic(String className, String name, Object value) throws Exception {
		Field field = Class.forName(className).getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
