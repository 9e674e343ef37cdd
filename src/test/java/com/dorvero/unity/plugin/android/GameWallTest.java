package com.dorvero.unity.plugin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bee7.gamewall.GameWall;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

public class GameWallTest extends UnityTestBase {
	/**
	 * The amount query parameter is the sum to credit; one test passes a negative amount.
	 */
	private static Intent reward(long amount) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("gamewall://reward?amount=" + amount));
	}

	/** The encrypted total, read back with the initializer's own decryptData. */
	private long storedTotal() throws Exception {
		SharedPreferences prefs = activity.getSharedPreferences("cyleren_incent", Context.MODE_PRIVATE);
		CylerenGameWall_Initializer initializer = new CylerenGameWall_Initializer();
		// A fresh initializer gets the same preferences through its private field, set by
		// reflection, before decryptData is called.
		Field currencyPreferences = CylerenGameWall_Initializer.class.getDeclaredField("currencyPreferences");
		currencyPreferences.setAccessible(true);
		currencyPreferences.set(initializer, prefs);
		return initializer.decryptData(prefs.getString("cyleren_currency", ""));
	}

	@Test
	public void returnWithoutUnityPaysTheGameWallAndRelaunchesTheApp() throws Exception {
		// Registers an activity under MAIN and LAUNCHER, so the package manager has a launch entry
		// for the wall to restart.
		ComponentName launcher = new ComponentName(activity, Activity.class);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, main);
		// A null current activity means Unity is not running. The wall then pays the 100 itself,
		// starts the launcher with FLAG_ACTIVITY_NEW_TASK and finishes.
		UnityPlayer.currentActivity = null;
		Bee7GameWallActivity wall = Robolectric.buildActivity(Bee7GameWallActivity.class, reward(100)).setup().get();
		assertEquals(100, storedTotal());
		Intent relaunch = shadowOf(wall).getNextStartedActivity();
		assertEquals(launcher, relaunch.getComponent());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(wall.isFinishing());
	}

	@Test
	public void returnWithUnityGoesToTheIncentViewsOfferwall() {
		// The wallet element, its handler, the offerwall plugin and the incent bridge's zone and
		// ux type are all set up before initOfferwall. The rewards of 60 (at create) and 40 (by
		// newIntent) then reach Unity as running totals of 60 and 100.
		new WalletElementPlugin("gems").setWalletListener();
		WalletElementPlugin.callbackHandlerName = "Wallet";
		new OfferwallPlugin("gems");
		UnityBridgeIncent bridge = UnityBridgeIncent.getInstance();
		bridge.setAdSpotId("zone-16");
		bridge.setUxType(1);
		bridge.initOfferwall("gems");
		ActivityController<Bee7GameWallActivity> wall = Robolectric.buildActivity(Bee7GameWallActivity.class, reward(60)).create();
		wall.newIntent(reward(40));
		assertEquals(Arrays.asList("Wallet.onUpdateVirtualCurrency(60)", "Wallet.onUpdateVirtualCurrency(100)"), sent());
	}

	@Test
	public void gameWallRewardsAddUpInTheEncryptedTotal() throws Exception {
		// The default shared preferences supply the api key and vendor id that the GameWall is
		// expected to carry.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("bee7_api_key", "key-1")
				.putString("bee7_vendor_id", "vendor-1").commit();
		GameWall wall = new CylerenGameWall_Initializer().getCylerenGameWallObject(activity);
		assertEquals("key-1", wall.apiKey);
		assertEquals("vendor-1", wall.vendorId);
		// Running the main looper's pending tasks yields the one expected impression.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, wall.impressions);
		wall.onNewIntent(reward(100));
		wall.onNewIntent(reward(50));
		// A closed link carries no amount, so the total stays at 100 + 50 = 150.
		wall.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gamewall://closed")));
		assertEquals(150, storedTotal());
	}

	@Test
	public void aTotalOfZeroOrLessIsNotStoredAndAnUnreadableOneCountsAsZero() throws Exception {
		GameWall wall = new CylerenGameWall_Initializer().getCylerenGameWallObject(activity);
		wall.onNewIntent(reward(100));
		// 100 and then -100 would leave 0, and a total of zero or less is not stored, so 100
		// remains.
		wall.onNewIntent(reward(-100));
		assertEquals(100, storedTotal());
		// A value that does not decrypt reads as 0, and the next reward of 30 counts from there,
		// giving 30.
		activity.getSharedPreferences("cyleren_incent", Context.MODE_PRIVATE).edit()
				.putString("cyleren_currency", "bm90IGVuY3J5cHRlZA==").commit();
		assertEquals(0, storedTotal());
		wall.onNewIntent(reward(30));
		assertEquals(30, storedTotal());
	}
}
