// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.wallet;

import android.content.Context;
import android.content.SharedPreferences;

/** A named virtual currency whose total is kept in the wallet's preferences under that name. */
public class WalletElement {
	private final SharedPreferences prefs;
	private final String name;
	private WalletListener listener;
	public String currencyIconName;

	WalletElement(Context context, String name) {
		this.prefs = context.getSharedPreferences("wallet", Context.MODE_PRIVATE);
		this.name = name;
	}

	public void setWalletListener(WalletListener listener) {
		this.listener = listener;
	}

	public void awardVirtualCurrency(long amount) {
		long total = prefs.getLong(name, 0) + amount;
		prefs.edit().putLong(name, total).commit();
		if (listener != null)
			listener.onUpdateVirtualCurrency(total);
	}

	public void spendVirtualCurrency(long amount) {
		long total = prefs.getLong(name, 0);
		if (amount > total) {
			if (listener != null)
				listener.onUpdateFailedVirtualCurrency("Insufficient balance: " + total + " " + name);
			return;
		}
		prefs.edit().putLong(name, total - amount).commit();
		if (listener != null)
			listener.onUpdateVirtualCurrency(total - amount);
	}

	public void getTotalVirtualCurrency() {
		if (listener != null)
			listener.onUpdateVirtualCurrency(prefs.getLong(name, 0));
	}

	public void setCurrencyIconName(String name) {
		currencyIconName = name;
	}
}
