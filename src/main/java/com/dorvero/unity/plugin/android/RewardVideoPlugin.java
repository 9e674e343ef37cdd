/*
 * Unity-facing wrapper around a reward video. The constructors look up a wallet element and
 * register a reward video for it through runOnUiThread. setDelegate then attaches a delegate that
 * answers popup queries from this object's flags and forwards playback results to a Unity object
 * through UnitySendMessage. Both steps go through runOnUiThread, so calling them in that order
 * attaches the delegate after the video is created. The flags are read on each query, so the
 * setters take effect without reattaching the delegate.
 */
package com.dorvero.unity.plugin.android;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.dorvero.android.ads.reward.RewardVideo;
import com.dorvero.android.ads.reward.RewardVideoCollection;
import com.dorvero.android.ads.reward.RewardVideoDelegate;
import com.dorvero.android.ads.wallet.Wallet;
import com.dorvero.android.ads.wallet.WalletElement;

public class RewardVideoPlugin {

	/**
	 * Static, so one name is shared by every instance; the delegate reads it at callback time, so
	 * a name set later still applies.
	 */
	static String callbackHandlerName;	
	private boolean log_Enabled = true;
	private RewardVideo rewardVideo;
	private String postPopupMessage, postPopupTitle;
	/**
	 * Every popup flag defaults to true, which lets the reward video show that popup until a
	 * setter turns it off.
	 */
	private boolean prePopupEnabled = true, postPopupEnabled = true, noFillPopupEnabled = true, impressionCapPopupEnabled = true, adInterruptedPopupEnabled = true;
	private Activity activity;
	
	public RewardVideoPlugin(final String walletElementName){
		activity = UnityPlayer.currentActivity;
		if (log_Enabled) 
			Log.i("Log","RewardVideoPlugin created");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WalletElement w = Wallet.getInstance(activity).getWalletElement(walletElementName);
				if(w!=null){
					RewardVideoCollection o = RewardVideoCollection.getInstance(activity);
					rewardVideo = o.addRewardVideoElement(walletElementName, w);
				}
				else{
					if (log_Enabled) {
						Log.i("unity", "Wallet Element is null, so Reward Video object not created");
					}
				}
			}
		});
	}
	
	/**
	 * Like the one-argument constructor, but the video is registered under rewardName while the
	 * wallet element is looked up by walletElementName.
	 */
	public RewardVideoPlugin(final String walletElementName, final String rewardName){
		activity = UnityPlayer.currentActivity;
		if (log_Enabled) 
			Log.i("Log","RewardVideoPlugin created");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WalletElement w = Wallet.getInstance(activity).getWalletElement(walletElementName);
				if(w!=null){
					RewardVideoCollection o = RewardVideoCollection.getInstance(activity);
					rewardVideo = o.addRewardVideoElement(rewardName, w);
				}
				else{
					if (log_Enabled) {
						Log.i("unity", "Wallet Element is null, so Reward Video object not created");
					}
				}
			}
		});
	}
	
	public void handleShowPostPopupMessage(String postPopupMessage, String postPopupTitle){
		this.postPopupMessage = postPopupMessage;
		this.postPopupTitle = postPopupTitle;
	}
	
	public void setAdInterruptedPopup(boolean interruptPopup){
		this.adInterruptedPopupEnabled = interruptPopup;
	}
	
	/**
	 * Writes the shared static field, which changes the target for every instance's delegate.
	 */
	public void setCallbackHandlerName(String callbackHandlerName){
		RewardVideoPlugin.callbackHandlerName=callbackHandlerName;
	}
	
	
	public void setDelegate(){
		if(log_Enabled)
			Log.i("unity", "setDelgate called");
		// rewardVideo is assigned inside a runnable on the UI thread, so the delegate is attached
		// from a runnable too, keeping it in order after the constructor's work.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rewardVideo.setDelegate(new RewardVideoDelegate(activity) {
					
					// Each popup hook returns its matching flag and ignores the title and message.
					@Override
					public boolean handleShowPrePopup(String title, String message) {
						return prePopupEnabled;
					}
					
					@Override
					public boolean handleShowPostPopup(String title, String message) {
						return postPopupEnabled;
					}
					
					@Override
					public boolean handleNoFillPopup(String title, String message) {
						return noFillPopupEnabled;
					}
					
					@Override
					public boolean handleImpressionCapPopup() {
						return impressionCapPopupEnabled;
					}
					
					@Override
					public void onRewardVideoPlaybackError(String message) {
						try {
							// Events reach Unity only when a handler name is set; otherwise they
							// are dropped.
							if(RewardVideoPlugin.callbackHandlerName != null) {
								if (log_Enabled)
									Log.i("unity","onRewardVideoPlaybackError");
								UnityPlayer.UnitySendMessage(RewardVideoPlugin.callbackHandlerName, "onRewardVideoPlaybackError", message);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onRewardVideoInterrupted(String reason) {
						try {
							if(RewardVideoPlugin.callbackHandlerName != null) {
								if (log_Enabled)
									Log.i("unity","onRewardVideoInterrupted");
								UnityPlayer.UnitySendMessage(RewardVideoPlugin.callbackHandlerName, "onRewardVideoInterrupted", reason);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onRewardVideoCompleted(long amount) {
						try {
							if(RewardVideoPlugin.callbackHandlerName != null) {
								if (log_Enabled) 
									Log.i("unity","onRewardVideoCompleted");
								// The reward amount crosses to Unity as decimal text; for example,
								// 25 is sent as "25".
								UnityPlayer.UnitySendMessage(RewardVideoPlugin.callbackHandlerName, "onRewardVideoCompleted", String.valueOf(amount));
							}
							else{
								if (log_Enabled) 
									Log.i("unity","callbackHandlerName is null");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
								
					}
					
					@Override
					public boolean handleAdInterruptedPopup(String title, String message) {
						return adInterruptedPopupEnabled;
					}
				});
			}
		});
	}
	/**
	 * These setters change the values the delegate returns, starting with its next query.
	 */
	public void setImpressionCapPopupEnabled(boolean impressionCapPopupEnabled) {
		this.impressionCapPopupEnabled = impressionCapPopupEnabled;
	}
	
	public void setNoFillPopupEnabled(boolean noFillPopupEnabled) {
		this.noFillPopupEnabled = noFillPopupEnabled;
	}
	
	public void setPostPopupEnabled(boolean postPopupEnabled) {
		this.postPopupEnabled = postPopupEnabled;
	}
	
	public void setPrePopupEnabled(boolean prePopupEnabled) {
		if (log_Enabled) 
			Log.i("unity","prepopup value : "+prePopupEnabled);
		this.prePopupEnabled = prePopupEnabled;
	}
}
