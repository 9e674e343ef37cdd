// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.reward;

import com.dorvero.android.ads.wallet.WalletElement;

/** A reward video whose reward goes to one wallet element. */
public class RewardVideo {
	/** The reward for one watched video, standing for the ad server's value. */
	public static final long REWARD = 25;
	public final WalletElement walletElement;
	public RewardVideoDelegate delegate;

	RewardVideo(WalletElement walletElement) {
		this.walletElement = walletElement;
	}

	public void setDelegate(RewardVideoDelegate delegate) {
		this.delegate = delegate;
	}
}
