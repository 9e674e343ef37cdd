/*
 * Tests the wallet plug-ins: WalletElementPlugin's award, spend and total messages and its number
 * check; RewardVideoPlugin paying a wallet element through a bridge's rewarded video, with
 * optional pre and post popups; and OfferwallPlugin crediting a wallet element from a game wall
 * reward link. wallet gives an element with handler Wallet and its listener set, so each change
 * reaches Unity as onUpdateVirtualCurrency with the new total.
 */
package com.dorvero.unity.plugin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.wallet.Wallet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalletPluginsTest extends UnityTestBase {
	private WalletElementPlugin wallet(String name) {
		WalletElementPlugin element = new WalletElementPlugin(name);
		element.setCallbackHandlerName("Wallet");
		element.setWalletListener();
		return element;
	}

	/**
	 * Lists the titles of the dialogs shown so far, in the order they appeared.
	 */
	private static List<String> dialogTitles() {
		List<String> titles = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
		return titles;
	}

	@Test
	public void walletAwardsSpendsAndTellsItsTotal() {
		WalletElementPlugin coins = wallet("coins");
		// 100 awarded and 30 spent give 70, and the total call repeats 70. Spending 71 from 70 is
		// refused with onUpdateFailedVirtualCurrency, whose text is checked only by its prefix.
		coins.awardVirtualCurrency("100");
		coins.spendVirtualCurrency("30");
		coins.getTotalVirtualCurrency();
		coins.spendVirtualCurrency("71");
		assertEquals(Arrays.asList("Wallet.onUpdateVirtualCurrency(100)", "Wallet.onUpdateVirtualCurrency(70)",
				"Wallet.onUpdateVirtualCurrency(70)"), sent().subList(0, 3));
		assertTrue(sent().get(3).startsWith("Wallet.onUpdateFailedVirtualCurrency("));
		// The icon name is stored on the element held by the Wallet for this activity.
		coins.setCurrencyIcon("coin_icon");
		assertEquals("coin_icon", Wallet.getInstance(activity).getWalletElement("coins").currencyIconName);
	}

	@Test
	public void anAmountThatIsNoWholeNumberShowsInvalidNumber() {
		WalletElementPlugin coins = wallet("coins");
		// "12.5" and the empty string each show an Invalid Number dialog and change nothing, so
		// the total is 0.
		coins.awardVirtualCurrency("12.5");
		coins.spendVirtualCurrency("");
		assertEquals(Arrays.asList("Invalid Number", "Invalid Number"), dialogTitles());
		assertEquals("Please enter only number.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		coins.getTotalVirtualCurrency();
		assertEquals(Arrays.asList("Wallet.onUpdateVirtualCurrency(0)"), sent());
	}

	@Test
	public void rewardVideoPaysTheWalletAndShowsOnlyEnabledPopups() {
		wallet("coins");
		// initRewardedVideo finds this plugin by its second name, "daily", and the reward goes to
		// the coins element.
		RewardVideoPlugin video = new RewardVideoPlugin("coins", "daily");
		video.setCallbackHandlerName("Video");
		video.setDelegate();
		// With the pre popup off, the first video pays 25, first to the wallet and then to the
		// video handler, and shows only the post popup. The second round, with pre on and post
		// off, adds only the pre popup and brings the total to 50.
		video.setPrePopupEnabled(false);
		UnityBridge bridge = new UnityBridge("zone-19", 1);
		bridge.initRewardedVideo("daily");
		bridge.loadAd();
		bridge.showAd();
		assertEquals(Arrays.asList("Wallet.onUpdateVirtualCurrency(25)", "Video.onRewardVideoCompleted(25)"), sent());
		assertEquals(Arrays.asList(VmaxAdView.POST_POPUP_TITLE), dialogTitles());
		video.setPrePopupEnabled(true);
		video.setPostPopupEnabled(false);
		bridge.loadAd();
		bridge.showAd();
		assertEquals("Wallet.onUpdateVirtualCurrency(50)", sent().get(2));
		assertEquals(Arrays.asList(VmaxAdView.POST_POPUP_TITLE, VmaxAdView.PRE_POPUP_TITLE), dialogTitles());
	}

	@Test
	public void offerwallAttachedToTheViewCreditsItsWalletElement() {
		wallet("gems");
		// The offerwall plugin for "gems" exists before initOfferwall("gems"), so the reward link
		// of 40 credits that element.
		new OfferwallPlugin("gems");
		UnityBridge bridge = new UnityBridge("zone-20", 1);
		bridge.initOfferwall("gems");
		bridge.adView.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gamewall://reward?amount=40")));
		assertEquals(Arrays.asList("Wallet.onUpdateVirtualCurrency(40)"), sent());
	}
}
