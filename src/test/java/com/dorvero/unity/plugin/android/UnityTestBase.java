/*
 * Gives every plug-in test a fresh Robolectric activity, set as UnityPlayer's current activity,
 * and resets the static state that the bridges and plug-ins keep. Without the reset, one test's
 * bridge, view and handler names would carry into the next. Subclasses use target to drive the
 * targeting setters, onUnityThread to call from a worker thread while the main looper keeps
 * running, and sent to read what Unity got.
 */
package com.dorvero.unity.plugin.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** Unity's side: a Robolectric activity as Unity's current activity, and the plug-in's static state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
	protected Activity activity;

	@Before
	public void startUnity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// Cleared so that sent() shows only this test's messages.
		UnityPlayer.messages.clear();
		UnityBridge.callbackHandlerName = null;
		// With a null instance, the next getInstance builds a new bridge. The ux type of -1 and a
		// false objCreated are the same values a test sets to make the incent view start over.
		UnityBridgeIncent.instance = null;
		UnityBridgeIncent.adView = null;
		UnityBridgeIncent.mZoneId = null;
		UnityBridgeIncent.mUxType = -1;
		UnityBridgeIncent.objCreated = false;
		UnityBridgeIncent.callbackHandlerName = null;
		WalletElementPlugin.callbackHandlerName = null;
		RewardVideoPlugin.callbackHandlerName = null;
		// Turned off so that advId is sent unless a test turns it on.
		AdvertisingIdClient.limitAdTracking = false;
	}

	/**
	 * Each row holds the setter name, the settings key it should fill and the value to pass.
	 */
	private static final Object[][] TARGETING = { { "setAge", "age", "30" }, { "setCity", "city", "Pune" },
			{ "setCountry", "country", "IN" }, { "setDOB", "dob", new Date(0) }, { "setEmail", "email", "a@b.in" },
			{ "setGender", "gender", "f" }, { "setLanguageOfArticle", "languageOfArticle", "hi" },
			{ "setLoginId", "loginId", "u1" }, { "setSection", "section", "news" }, { "setBlockAd", "blockAd", false },
			{ "setShowAdsSessionCount", "showAdsSessionCount", 2 }, { "setDisplayOffline", "displayOffline", true },
			{ "setUserDidIAP", "userDidIAP", true }, { "setUserDidIncent", "userDidIncent", false },
			{ "setTimeOut", "timeOut", 15 } };

	/** Calls each targeting setter by name, as Unity does, and gives what the ad view should then hold. */
	protected static Map<String, Object> target(Object bridge) throws Exception {
		Map<String, Object> expected = new HashMap<String, Object>();
		for (Object[] call : TARGETING) {
			Object value = call[2];
			// getMethod matches exact parameter types, so Boolean and Integer values look up
			// boolean and int. For example, 15 finds setTimeOut(int), while a Date or String keeps
			// its own class.
			Class<?> type = value instanceof Boolean ? boolean.class : value instanceof Integer ? int.class : value.getClass();
			bridge.getClass().getMethod((String) call[0], type).invoke(bridge, value);
			expected.put((String) call[1], value);
		}
		return expected;
	}

	/** Makes the call from a thread of Unity's own, as Unity does, running the UI thread's tasks meanwhile and after. */
	protected static <T> T onUnityThread(Callable<T> call) throws Exception {
		// The FutureTask keeps the callable's result or exception. task.get returns the result, or
		// rethrows the exception wrapped in ExecutionException.
		FutureTask<T> task = new FutureTask<T>(call);
		Thread unity = new Thread(task);
		unity.start();
		// Runs the main looper, then waits up to 10 ms, and repeats. A call that waits on work
		// posted to the main thread can then finish.
		while (unity.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			unity.join(10);
		}
		// A final pass runs any tasks posted just before the thread ended.
		shadowOf(Looper.getMainLooper()).idle();
		return task.get();
	}

	/** What Unity got, each as "handler.method(message)". */
	protected static List<String> sent() {
		// Each recorded message is a triple of handler, method and message.
		List<String> sent = new ArrayList<String>();
		for (String[] m : UnityPlayer.messages)
			sent.add(m[0] + "." + m[1] + "(" + m[2] + ")");
		return sent;
	}
}
