// Stand-in for the game wall SDK (an outside offerwall service, not rebuilt here): only the members the plug-in calls.
// It shows no wall: it reports itself available and pays the rewards that return intents carry.
package com.bee7.gamewall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bee7.sdk.common.Reward;

public class GameWall {
	private final GameWallLogic.RewardInterface rewardInterface;
	public final String apiKey, vendorId;
	/** How often the game wall button was shown. */
	public int impressions;

	public GameWall(Activity activity, final OnAvailableChangeListener availableListener,
			GameWallLogic.RewardInterface rewardInterface, String apiKey, String vendorId, boolean unused) {
		this.rewardInterface = rewardInterface;
		this.apiKey = apiKey;
		this.vendorId = vendorId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				availableListener.onAvailableChange(true);
			}
		});
	}

	/** A reward intent has a data URI with an amount query parameter, e.g. gamewall://reward?amount=100. */
	public void onNewIntent(Intent intent) {
		Uri data = intent.getData();
		String amount = data == null ? null : data.getQueryParameter("amount");
		if (amount != null) {
			rewardInterface.giveReward(new Reward(Long.parseLong(amount)));
		}
	}

	public void onGameWallButtonImpression() {
		impressions++;
	}
}
