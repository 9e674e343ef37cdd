/*
 * Unity-facing wrapper that looks up a named wallet element when it is constructed and registers
 * an offerwall for it in the shared offerwall collection. The work is posted through runOnUiThread
 * on Unity's current activity, so the offerwall field is set only once that runnable runs. It
 * stays null if the wallet element is missing.
 */
package com.dorvero.unity.plugin.android;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.dorvero.android.ads.reward.Offerwall;
import com.dorvero.android.ads.reward.OfferwallCollection;
import com.dorvero.android.ads.wallet.Wallet;
import com.dorvero.android.ads.wallet.WalletElement;

public class OfferwallPlugin {
	static String callbackHandlerName;
	private Activity activity;
	private Offerwall offerwall;
	private boolean log_Enabled = true;
	
	public OfferwallPlugin(final String walletElementName){
		activity = UnityPlayer.currentActivity;
		if (log_Enabled) 
			Log.i("Log","RewardVideoPlugin created");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WalletElement w = Wallet.getInstance(activity).getWalletElement(walletElementName);
				if(w!=null){
					OfferwallCollection o = OfferwallCollection.getInstance(activity);
					offerwall = o.addOfferwallElement(walletElementName, w);
				}
				else{
					if (log_Enabled) {
						Log.i("unity", "Wallet Element is null, so offerwall object not created");
					}
				}
			}
		});
	}
	
	/**
	 * Like the one-argument constructor, but the offerwall is registered under rewardName while
	 * the wallet element is still looked up by walletElementName.
	 */
	public OfferwallPlugin(final String walletElementName, final String rewardName){
		activity = UnityPlayer.currentActivity;
		if (log_Enabled) 
			Log.i("Log","RewardVideoPlugin created");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WalletElement w = Wallet.getInstance(activity).getWalletElement(walletElementName);
				if(w!=null){
					OfferwallCollection o = OfferwallCollection.getInstance(activity);
					offerwall = o.addOfferwallElement(rewardName, w);
				}
				else{
					if (log_Enabled) {
						Log.i("unity", "Wallet Element is null, so offerwall object not created");
					}
				}
			}
		});
	}

}
