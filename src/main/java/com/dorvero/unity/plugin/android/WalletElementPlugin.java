/*
 * Bridges calls from Unity scripts to one named wallet element. The constructor creates that
 * element on the activity's UI thread, and each later call posts its work to the same thread.
 * Currency changes come back through the listener installed by setWalletListener and are forwarded
 * to a Unity object with UnitySendMessage. That object is named by the static callbackHandlerName,
 * which setCallbackHandlerName must set before updates arrive, or they are dropped.
 */
package com.dorvero.unity.plugin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.dorvero.android.ads.wallet.Wallet;
import com.dorvero.android.ads.wallet.WalletElement;
import com.dorvero.android.ads.wallet.WalletListener;

public class WalletElementPlugin {

	private WalletElement walletElement;
	private boolean log_Enabled = true;
	private boolean toast_enabled = false;
	private String walletElementName;
	/**
	 * Static, so it is shared by every instance; while it is null, listener events are not
	 * forwarded.
	 */
	static String callbackHandlerName;
	/**
	 * Captured once at construction; every dialog, toast and UI-thread post uses this activity.
	 */
	private Activity activity = UnityPlayer.currentActivity;

	public WalletElementPlugin(String walletElementName) {
		this.walletElementName = walletElementName;
		if (log_Enabled)
			Log.i("Log", "walletElement" + walletElementName);

		// walletElement stays null until this runnable runs, so calls made before then are skipped
		// wherever a null check exists.
		activity.runOnUiThread(new Runnable() {

			public void run() {
				Wallet wallet = Wallet.getInstance(activity);

				WalletElementPlugin.this.walletElement = wallet.addWalletElement(walletElementName);
			}
		});
	}

	/**
	 * The amount arrives as text and is parsed on the UI thread: "250" awards 250, while "2.5" or
	 * "" throws and shows the dialog.
	 */
	public void awardVirtualCurrency(final String amount) {
		if (log_Enabled)
			Log.i("Log", "awardVirtualCurrency");
		
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					if (walletElement != null)
						walletElement.awardVirtualCurrency(Long.parseLong(amount));
				} catch (Exception e) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("Invalid Number");
					builder.setMessage("Please enter only number.");

					builder.setCancelable(true);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
	}
	
	/**
	 * Uses the same parse and dialog path as awardVirtualCurrency.
	 */
	public void spendVirtualCurrency(final String amount) {
		if (log_Enabled)
			Log.i("Log", "spendVirtualCurrency");
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (walletElement != null)
						walletElement.spendVirtualCurrency(Long.parseLong(amount));
				} catch (Exception e) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("Invalid Number");
					builder.setMessage("Please enter only number.");

					builder.setCancelable(true);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
	}
	
	/**
	 * Nothing is returned to the caller; in this class, totals reach Unity only through the
	 * listener set in setWalletListener.
	 */
	public void getTotalVirtualCurrency() {
		if (log_Enabled)
			Log.i("Log", "getTotalVirtualCurrency called for : " + walletElementName);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (walletElement != null)
					walletElement.getTotalVirtualCurrency();
			}
		});
	}


	public void setWalletListener() {
		if (log_Enabled)
			Log.i("Log", "setWalletListener called");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// There is no null check here, so walletElement must be set. Calling this after
				// the constructor keeps that order, because both runnables go to the UI thread in
				// sequence.
				walletElement.setWalletListener(new WalletListener() {

					@Override
					public void onUpdateVirtualCurrency(long totalCurrency) {
						if (callbackHandlerName != null) {
							// The total is sent as a string, so 1200 arrives as "1200", to a
							// method of this name on the handler object.
							UnityPlayer.UnitySendMessage(callbackHandlerName, "onUpdateVirtualCurrency", totalCurrency + "");
							if (toast_enabled)
								Toast.makeText(activity, "onUpdateVirtualCurrency " + totalCurrency,
										Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onUpdateFailedVirtualCurrency(String message) {
						if (callbackHandlerName != null) {
							UnityPlayer.UnitySendMessage(callbackHandlerName, "onUpdateFailedVirtualCurrency", message);
							if (toast_enabled)
								Toast.makeText(activity, "onUpdateFailedVirtualCurrency " + message, Toast.LENGTH_SHORT)
										.show();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Because the field is static, setting it on one instance redirects callbacks for all
	 * instances.
	 */
	public void setCallbackHandlerName(String _callbackHandlerName){
		callbackHandlerName = _callbackHandlerName;
	}
	
	/**
	 * Runs on the calling thread rather than being posted to the UI thread; a null or empty id is
	 * only logged.
	 */
	public void setCurrencyIcon(String id){
		if(id!= null && !id.equals("")){
			if(walletElement != null){
				walletElement.setCurrencyIconName(id);
				Log.i("unity", "setCurrencyIcon executed "+id);
			}
			else{
				Log.i("unity", "walletElement is null");
			}
		}
		else{
			Log.i("unity", "Currency icon is null");
		}
	}

}
