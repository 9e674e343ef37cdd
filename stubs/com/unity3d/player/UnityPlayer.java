// Stand-in for Unity's player (the host engine, not rebuilt here): only what the plug-in uses.
// It holds the game's activity and records each message the plug-in sends to a Unity object.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Each message as {gameObject, method, message}, in the order sent. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(new String[] { gameObject, method, message });
		System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}
}
