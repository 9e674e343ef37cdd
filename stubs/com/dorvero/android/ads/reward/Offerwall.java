// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.reward;

import com.dorvero.android.ads.wallet.WalletElement;

/** An offerwall whose rewards go to one wallet element. */
public class Offerwall {
	public final WalletElement walletElement;

	Offerwall(WalletElement walletElement) {
		this.walletElement = walletElement;
	}
}
