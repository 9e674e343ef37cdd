// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.reward;

import android.content.Context;

import com.dorvero.android.ads.wallet.WalletElement;

import java.util.HashMap;
import java.util.Map;

/** One collection per process (per application), holding reward videos by name. */
public class RewardVideoCollection {
	private static RewardVideoCollection instance;
	private final Context context;
	private final Map<String, RewardVideo> rewardVideos = new HashMap<String, RewardVideo>();

	private RewardVideoCollection(Context context) {
		this.context = context;
	}

	public static RewardVideoCollection getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new RewardVideoCollection(context.getApplicationContext());
		}
		return instance;
	}

	public RewardVideo addRewardVideoElement(String name, WalletElement walletElement) {
		RewardVideo rewardVideo = new RewardVideo(walletElement);
		rewardVideos.put(name, rewardVideo);
		return rewardVideo;
	}

	public RewardVideo getRewardVideoElement(String name) {
		return rewardVideos.get(name);
	}
}
