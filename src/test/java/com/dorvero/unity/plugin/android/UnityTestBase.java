package com.dorvero.unity.plugin.android;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Unity's side: a Robolectric activity as Unity's current activity, and the plug-in's static state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
	protected Activity activity;

	@Before
	public void startUnity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		UnityPlayer.messages.clear();
		UnityBridge.callbackHandlerName = null;
		UnityBridgeIncent.instance = null;
		UnityBridgeIncent.adView = null;
		UnityBridgeIncent.mZoneId = null;
		UnityBridgeIncent.mUxType = -1;
		UnityBridgeIncent.objCreated = false;
		UnityBridgeIncent.callbackHandlerName = null;
		WalletElementPlugin.callbackHandlerName = null;
		RewardVideoPlugin.callbackHandlerName = null;
		AdvertisingIdClient.limitAdTracking = false;
	}

	/** What Unity got, each as "handler.method(message)". */
	protected static List<String> sent() {
		List<String> sent = new ArrayList<String>();
		for (String[] m : UnityPlayer.messages)
			sent.add(m[0] + "." + m[1] + "(" + m[2] + ")");
		return sent;
	}
}
