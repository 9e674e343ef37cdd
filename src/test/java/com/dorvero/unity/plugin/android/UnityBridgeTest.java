/*
 * Tests UnityBridge, the per-ad bridge. Its constructor takes a zone and a ux type, and its ad
 * view can be used right after construction, so every call reaches a view. The tests cover SDK
 * start-up, targeting, load, cache, show and dismiss with their Unity callbacks, banner placement
 * and refresh, orientation, reward video figures, the advertising id and lifecycle calls. They
 * check the view's settings map and the messages sent to Unity.
 */
package com.dorvero.unity.plugin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class UnityBridgeTest extends UnityTestBase {
	/**
	 * Sets handler "Ads", then the listener, then request code 7, so every expected message reads
	 * Ads.method(7). Without a handler nothing is sent, as the last test shows.
	 */
	private UnityBridge listening(String zone, int uxType) {
		UnityBridge bridge = new UnityBridge(zone, uxType);
		bridge.setCallbackHandlerName("Ads");
		bridge.setAdListener();
		bridge.setRequestCode(7);
		return bridge;
	}

	private int gravity(VmaxAdView view) {
		return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
	}

	@Test
	public void initVmaxSdkStartsTheSdkAndBothBridgesGiveItsVersion() throws Exception {
		// initVmaxSdk hands Unity's current activity to the SDK. The version is read from a worker
		// thread here, and the incent singleton gives the same version.
		UnityBridge.initVmaxSdk();
		assertSame(activity, VmaxSdk.activity);
		assertEquals(VmaxSdk.SDK_VERSION, onUnityThread(new UnityBridge("z", 0)::getSDkVersion));
		assertEquals(VmaxSdk.SDK_VERSION, UnityBridgeIncent.getInstance().getSDkVersion());
	}

	@Test
	public void targetingSettingsReachTheView() throws Exception {
		UnityBridge bridge = new UnityBridge("zone-1", 1);
		// target runs before setTestDevices. The test devices string "a,b" is split at the comma
		// into two entries, and the array is removed before comparing because Map.equals would
		// compare it by identity.
		Map<String, Object> expected = target(bridge);
		bridge.setTestDevices(1, "a,b");
		bridge.setAdSpotId("zone-2");
		bridge.setAd_sbd("s1");
		bridge.commitAdSettings();
		// The ux type and request code set after construction change the existing view.
		bridge.setUxType(3);
		bridge.setRequestCode(42);
		Map<String, Object> settings = bridge.adView.settings;
		assertArrayEquals(new String[] { "a", "b" }, (String[]) settings.remove("testDevices"));
		expected.put("testMode", 1);
		expected.put("adSpotId", "zone-2");
		expected.put("adSettings", Collections.singletonMap("sbd", "s1"));
		assertEquals(expected, settings);
		assertEquals(3, bridge.adView.getUxType());
		assertEquals(42, bridge.adView.getRequestCode());
	}

	@Test
	public void adsLoadCacheShowAndDismissWithTheirCallbacks() {
		UnityBridge bridge = listening("zone-1", 1);
		bridge.loadAd();
		bridge.showAd();
		bridge.hideAd();
		bridge.cacheAd();
		bridge.showAd();
		bridge.cancelAd();
		bridge.cacheAdWithOrientation(1);
		bridge.showAd();
		bridge.onBackPressed();
		// With blockAd true, loadAd and cacheAd report didFailedToLoadAd and didFailedToCacheAd
		// instead of succeeding.
		bridge.setBlockAd(true);
		bridge.loadAd();
		bridge.cacheAd();
		assertEquals(Arrays.asList("Ads.adViewDidLoadAd(7)", "Ads.willPresentAd(7)", "Ads.willDismissAd(7)",
				"Ads.adViewDidCacheAd(7)", "Ads.willPresentAd(7)", "Ads.willDismissAd(7)", "Ads.adViewDidCacheAd(7)",
				"Ads.willPresentAd(7)", "Ads.willDismissAd(7)", "Ads.didFailedToLoadAd(7)", "Ads.didFailedToCacheAd(7)"),
				sent());
	}

	@Test
	public void loadingWithNoNetworkReportsConnectionFailure() {
		// With no active network and the mandatory listener set, onConnectionFailure comes before
		// didFailedToLoadAd.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		UnityBridge bridge = listening("zone-1", 1);
		bridge.setViewMandatoryListener();
		bridge.loadAd();
		assertEquals(Arrays.asList("Ads.onConnectionFailure(7)", "Ads.didFailedToLoadAd(7)"), sent());
	}

	@Test
	public void bannerIsPlacedOnceAndShownHiddenAndRefreshed() {
		UnityBridge bridge = new UnityBridge("zone-1", 0);
		// Two setPosition calls leave the view attached to the content view, with the second
		// position's gravity: 6 gives CENTER|RIGHT.
		bridge.setPosition(1);
		bridge.setPosition(6);
		assertSame(activity.findViewById(android.R.id.content), bridge.adView.getParent());
		assertEquals(Gravity.CENTER | Gravity.RIGHT, gravity(bridge.adView));
		// Hiding a banner sets it GONE and turns refresh off; showing it turns both back.
		bridge.hideBanner();
		assertEquals(View.GONE, bridge.adView.getVisibility());
		assertEquals(false, bridge.adView.settings.get("refresh"));
		bridge.showBanner();
		assertEquals(View.VISIBLE, bridge.adView.getVisibility());
		assertEquals(true, bridge.adView.settings.get("refresh"));
		bridge.setRefreshRate(30);
		// pauseRefresh sets refreshState to paused, while resumeRefresh shows as lifecycle
		// resumed; stopRefresh ends at stopped, and the rate of 30 is kept throughout.
		bridge.pauseRefresh();
		assertEquals("paused", bridge.adView.settings.get("refreshState"));
		bridge.resumeRefresh();
		assertEquals("resumed", bridge.adView.settings.get("lifecycle"));
		bridge.stopRefresh();
		assertEquals("stopped", bridge.adView.settings.get("refreshState"));
		assertEquals(30, bridge.adView.settings.get("refreshRate"));
	}

	@Test
	public void positionsAndBannerCallsFollowTheirRules() {
		UnityBridge banner = new UnityBridge("zone-1", 0);
		// Position 0 maps to BOTTOM|CENTER and position 3 to TOP|RIGHT.
		banner.setPosition(0);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, gravity(banner.adView));
		banner.setPosition(3);
		assertEquals(Gravity.TOP | Gravity.RIGHT, gravity(banner.adView));
		// For ux type 1, hideBanner and showBanner leave visibility as it was and never set
		// refresh.
		UnityBridge interstitial = new UnityBridge("zone-2", 1);
		interstitial.hideBanner();
		assertEquals(View.VISIBLE, interstitial.adView.getVisibility());
		interstitial.adView.setVisibility(View.GONE);
		interstitial.showBanner();
		assertEquals(View.GONE, interstitial.adView.getVisibility());
		assertNull(interstitial.adView.settings.get("refresh"));
	}

	@Test
	public void loadAdWithOrientationLoadsAndTurnsTheActivity() throws Exception {
		// The first load runs on a worker thread and 1 asks for portrait. The second, on the test
		// thread, uses 0 for sensor landscape. Each load reports adViewDidLoadAd.
		UnityBridge bridge = onUnityThread(() -> {
			UnityBridge fresh = listening("zone-1", 1);
			fresh.loadAdWithOrientation(1);
			return fresh;
		});
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		bridge.loadAdWithOrientation(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		UnityBridge.setOrientation("landscape");
		assertEquals(Arrays.asList("Ads.adViewDidLoadAd(7)", "Ads.adViewDidLoadAd(7)", "Ads.setOrientation(landscape)"),
				sent());
	}

	@Test
	public void videoFiguresAndVastMarkupComeFromTheLoadedAd() throws Exception {
		// A wallet element and a reward video plugin for "coins" exist before
		// initRewardedVideo("coins"). After showAd, the video counts as complete, and both the
		// watched and total times equal VIDEO_MILLIS.
		new WalletElementPlugin("coins");
		new RewardVideoPlugin("coins");
		UnityBridge bridge = listening("zone-12", 1);
		bridge.initRewardedVideo("coins");
		bridge.loadAd();
		bridge.showAd();
		assertTrue(bridge.isVideoComplete());
		assertEquals(VmaxAdView.VIDEO_MILLIS, bridge.watchedMillis());
		assertEquals(VmaxAdView.VIDEO_MILLIS, bridge.totalDurationMillis());
		String markup = onUnityThread(bridge::getVastMarkup);
		assertEquals(bridge.adView.getVastAd().getVastMarkup(), markup);
		// The markup holds the zone and request code joined as "zone-12-7".
		assertTrue(markup.contains("zone-12-7"));
	}

	@Test
	public void getIdThreadSendsPlayServicesIdUnlessTrackingIsLimited() throws Exception {
		UnityBridge bridge = new UnityBridge("zone-1", 1);
		bridge.setCallbackHandlerName("Ads");
		// Each bridge sends the Play Services id to its own handler as advId. Once limitAdTracking
		// is true, neither sends anything, so only two messages are expected.
		String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		bridge.getIdThread();
		UnityBridgeIncent.getInstance().setCallbackHandlerName("Incent");
		UnityBridgeIncent.getInstance().getIdThread();
		AdvertisingIdClient.limitAdTracking = true;
		bridge.getIdThread();
		UnityBridgeIncent.getInstance().getIdThread();
		assertEquals(Arrays.asList("Ads.advId(" + id + ")", "Incent.advId(" + id + ")"), sent());
	}

	@Test
	public void lifecycleCallsReachTheView() {
		UnityBridge bridge = new UnityBridge("zone-1", 1);
		bridge.onPause();
		assertEquals("paused", bridge.adView.settings.get("lifecycle"));
		bridge.onResume();
		assertEquals("resumed", bridge.adView.settings.get("lifecycle"));
		bridge.onConfigurationChanged();
		assertEquals(true, bridge.adView.settings.get("configurationChanged"));
		bridge.onDestroy();
		assertEquals("destroyed", bridge.adView.settings.get("lifecycle"));
	}

	@Test
	public void nothingIsSentOrAttachedWithoutHandlerOrKnownName() {
		// The wallet has its own handler, but the bridge has none, and no offerwall or reward
		// video plugin was made for "coins". So no message reaches Unity, the reward link credits
		// nothing, adSettings stays unset and watchedMillis stays 0.
		new WalletElementPlugin("coins").setWalletListener();
		WalletElementPlugin.callbackHandlerName = "Wallet";
		UnityBridge bridge = new UnityBridge("zone-1", 1);
		bridge.setAdListener();
		bridge.commitAdSettings();
		bridge.initOfferwall("coins");
		bridge.initRewardedVideo("coins");
		bridge.loadAd();
		bridge.showAd();
		bridge.adView.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gamewall://reward?amount=40")));
		assertEquals(Collections.emptyList(), sent());
		assertNull(bridge.adView.settings.get("adSettings"));
		assertEquals(0, bridge.watchedMillis());
	}
}
