// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.reward;

import android.app.Activity;

/** The game's answers to a reward video's popups, and its events. */
public abstract class RewardVideoDelegate {
	/** Where the popups show. */
	public final Activity activity;

	public RewardVideoDelegate(Activity activity) {
		this.activity = activity;
	}

	public abstract boolean handleShowPrePopup(String title, String message);

	public abstract boolean handleShowPostPopup(String title, String message);

	public abstract boolean handleNoFillPopup(String title, String message);

	public abstract boolean handleImpressionCapPopup();

	public abstract boolean handleAdInterruptedPopup(String title, String message);

	public abstract void onRewardVideoPlaybackError(String message);

	public abstract void onRewardVideoInterrupted(String reason);

	public abstract void onRewardVideoCompleted(long amount);
}
