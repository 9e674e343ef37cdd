// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.wallet;

public interface WalletListener {
	void onUpdateVirtualCurrency(long totalCurrency);

	void onUpdateFailedVirtualCurrency(String message);
}
