/*
 * Tests UnityBridgeIncent, the one shared bridge whose ad view, zone id and ux type are kept in
 * static fields. The view is made only after both setAdSpotId and setUxType have come, in either
 * order; of the calls made before that, the ux type is kept while sbd is not. The later tests
 * drive targeting, Unity callbacks, banner placement, refresh, orientation and lifecycle through
 * that single view, reading the view's settings map and the messages sent to Unity.
 */
package com.dorvero.unity.plugin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvero.android.ads.api.VmaxAdView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class UnityBridgeIncentTest extends UnityTestBase {
	@Test
	public void oneBridgeWhoseViewComesOnceZoneAndUxTypeHaveBothCome() {
		UnityBridgeIncent bridge = UnityBridgeIncent.getInstance();
		// getInstance returns the same object on every call.
		assertSame(bridge, UnityBridgeIncent.getInstance());
		// These calls come before any view exists and must not throw. The sbd given here is lost,
		// since commitAdSettings later leaves adSettings null.
		bridge.setCity("Pune");
		bridge.onResume();
		bridge.onPause();
		bridge.setRefresh(true);
		bridge.setUxType(1);
		bridge.setAd_sbd("dropped");
		assertNull(UnityBridgeIncent.adView);
		// The ux type came first, so the zone completes the pair and the view appears holding
		// both.
		bridge.setAdSpotId("zone-15");
		VmaxAdView view = UnityBridgeIncent.adView;
		assertEquals("zone-15", view.settings.get("adSpotId"));
		assertEquals(1, view.getUxType());
		bridge.commitAdSettings();
		assertNull(view.settings.get("adSettings"));
		// Once the view exists, a later zone and ux type update that same view instead of making
		// another.
		bridge.setUxType(0);
		bridge.setAdSpotId("zone-16");
		assertSame(view, UnityBridgeIncent.adView);
		assertEquals(0, view.getUxType());
		assertEquals("zone-16", view.settings.get("adSpotId"));

		// Resetting the static fields starts over. This time the zone comes first, and ux type 2
		// then creates the view.
		UnityBridgeIncent.adView = null;
		UnityBridgeIncent.objCreated = false;
		UnityBridgeIncent.mUxType = -1;
		bridge.setAdSpotId("zone-17");
		assertNull(UnityBridgeIncent.adView);
		bridge.setUxType(2);
		assertEquals("zone-17", UnityBridgeIncent.adView.settings.get("adSpotId"));
		assertEquals(2, UnityBridgeIncent.adView.getUxType());
	}

	@Test
	public void targetingSettingsReachTheView() throws Exception {
		UnityBridgeIncent bridge = UnityBridgeIncent.getInstance();
		bridge.setAdSpotId("zone-15");
		bridge.setUxType(1);
		// target calls every targeting setter and gives the map the view should hold. The test
		// devices value "c" becomes a one-element array, which is removed before comparing because
		// Map.equals compares arrays by identity.
		Map<String, Object> expected = target(bridge);
		bridge.setTestDevices(2, "c");
		bridge.setAd_sbd("s2");
		bridge.commitAdSettings();
		bridge.setRequestCode(9);
		Map<String, Object> settings = UnityBridgeIncent.adView.settings;
		assertArrayEquals(new String[] { "c" }, (String[]) settings.remove("testDevices"));
		expected.put("testMode", 2);
		expected.put("adSpotId", "zone-15");
		// commitAdSettings puts the sbd under adSettings as {"sbd": "s2"}.
		expected.put("adSettings", Collections.singletonMap("sbd", "s2"));
		assertEquals(expected, settings);
		assertEquals(9, UnityBridgeIncent.adView.getRequestCode());
	}

	@Test
	public void adsCallbacksPositionOrientationAndLifecycle() throws Exception {
		UnityBridgeIncent bridge = UnityBridgeIncent.getInstance();
		// The setup runs on its own thread, as Unity's calls do. Portrait from
		// loadAdWithOrientation(1) is seen once onUnityThread has run the main looper.
		onUnityThread(() -> {
			bridge.setAdSpotId("zone-15");
			bridge.setUxType(0);
			bridge.setCallbackHandlerName("Incent");
			bridge.setAdListener();
			bridge.setViewMandatoryListener();
			bridge.setRequestCode(5);
			bridge.loadAdWithOrientation(1);
			return null;
		});
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		VmaxAdView view = UnityBridgeIncent.adView;
		// Position 2 places the banner in the content view with TOP|CENTER gravity.
		bridge.setPosition(2);
		assertSame(activity.findViewById(android.R.id.content), view.getParent());
		assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
		bridge.hideBanner();
		assertEquals(View.GONE, view.getVisibility());
		bridge.showBanner();
		assertEquals(View.VISIBLE, view.getVisibility());
		bridge.setRefresh(true);
		bridge.setRefreshRate(45);
		bridge.pauseRefresh();
		bridge.resumeRefresh();
		bridge.stopRefresh();
		assertEquals(45, view.settings.get("refreshRate"));
		assertEquals("stopped", view.settings.get("refreshState"));

		// Each of hideAd, onBackPressed and cancelAd gives willDismissAd, and both cache calls
		// give adViewDidCacheAd. With no active network, loadAd gives onConnectionFailure and then
		// didFailedToLoadAd, all carrying request code 5.
		bridge.showAd();
		bridge.hideAd();
		bridge.cacheAd();
		bridge.showAd();
		bridge.onBackPressed();
		bridge.cacheAdWithOrientation(0);
		bridge.showAd();
		bridge.cancelAd();
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		bridge.loadAd();
		// The static setOrientation passes its string to the handler's setOrientation.
		UnityBridgeIncent.setOrientation("portrait");
		assertEquals(Arrays.asList("Incent.adViewDidLoadAd(5)", "Incent.willPresentAd(5)", "Incent.willDismissAd(5)",
				"Incent.adViewDidCacheAd(5)", "Incent.willPresentAd(5)", "Incent.willDismissAd(5)",
				"Incent.adViewDidCacheAd(5)", "Incent.willPresentAd(5)", "Incent.willDismissAd(5)",
				"Incent.onConnectionFailure(5)", "Incent.didFailedToLoadAd(5)", "Incent.setOrientation(portrait)"), sent());
		// getVastMarkup is read from a worker thread and must match the loaded ad's markup.
		assertEquals(view.getVastAd().getVastMarkup(), onUnityThread(bridge::getVastMarkup));

		bridge.onPause();
		assertEquals("paused", view.settings.get("lifecycle"));
		bridge.onResume();
		assertEquals("resumed", view.settings.get("lifecycle"));
		bridge.onConfigurationChanged();
		assertEquals(true, view.settings.get("configurationChanged"));
		bridge.onDestroy();
		assertEquals("destroyed", view.settings.get("lifecycle"));
	}
}
