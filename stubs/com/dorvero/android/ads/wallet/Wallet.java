// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.wallet;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** One wallet per process (per application), holding named elements. */
public class Wallet {
	private static Wallet instance;
	private final Context context;
	private final Map<String, WalletElement> elements = new HashMap<String, WalletElement>();

	private Wallet(Context context) {
		this.context = context;
	}

	public static Wallet getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new Wallet(context.getApplicationContext());
		}
		return instance;
	}

	public WalletElement addWalletElement(String name) {
		WalletElement element = elements.get(name);
		if (element == null) {
			element = new WalletElement(context, name);
			elements.put(name, element);
		}
		return element;
	}

	public WalletElement getWalletElement(String name) {
		return elements.get(name);
	}
}
