// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.reward;

import android.content.Context;

import com.dorvero.android.ads.wallet.WalletElement;

import java.util.HashMap;
import java.util.Map;

/** One collection per process (per application), holding offerwalls by name. */
public class OfferwallCollection {
	private static OfferwallCollection instance;
	private final Context context;
	private final Map<String, Offerwall> offerwalls = new HashMap<String, Offerwall>();

	private OfferwallCollection(Context context) {
		this.context = context;
	}

	public static OfferwallCollection getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new OfferwallCollection(context.getApplicationContext());
		}
		return instance;
	}

	public Offerwall addOfferwallElement(String name, WalletElement walletElement) {
		Offerwall offerwall = new Offerwall(walletElement);
		offerwalls.put(name, offerwall);
		return offerwall;
	}

	public Offerwall getOfferwallElement(String name) {
		return offerwalls.get(name);
	}
}
