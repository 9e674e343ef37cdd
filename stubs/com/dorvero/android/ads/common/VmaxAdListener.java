// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;

public abstract class VmaxAdListener {
	public void adViewDidLoadAd(VmaxAdView view) {}

	public void adViewDidCacheAd(VmaxAdView view) {}

	public VmaxAdView didFailedToLoadAd(String reason) {
		return null;
	}

	public VmaxAdView didFailedToCacheAd(String reason) {
		return null;
	}

	public void didInteractWithAd(VmaxAdView view) {}

	public void willLeaveApp(VmaxAdView view) {}

	public void willPresentAd(VmaxAdView view) {}

	public void willDismissAd(VmaxAdView view) {}

	public void onAdExpand() {}

	public void onAdCollapsed() {}

	public void onVideoView(boolean videoComplete, int watchedMillis, int totalDurationMillis) {}
}
