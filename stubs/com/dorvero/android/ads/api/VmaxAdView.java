// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
// It serves no real ads: a request succeeds whenever the device has a network and ads are not blocked.
package com.dorvero.android.ads.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.FrameLayout;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.reward.Offerwall;
import com.dorvero.android.ads.reward.RewardVideo;
import com.dorvero.android.ads.reward.RewardVideoDelegate;
import com.dorvero.android.ads.vast.VmaxVastAd;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VmaxAdView extends FrameLayout {
	/** Length of the stand-in's video ads. */
	public static final int VIDEO_MILLIS = 30000;
	public static final String PRE_POPUP_TITLE = "Watch a video";
	public static final String POST_POPUP_TITLE = "Reward earned";

	/** What the setters, refresh and lifecycle calls gave, by name ("age", "refreshState", "lifecycle"...). */
	public final Map<String, Object> settings = new HashMap<String, Object>();
	private int uxType;
	private int requestCode;
	private VmaxAdListener listener;
	private ViewMandatoryListener mandatoryListener;
	private Offerwall offerwall;
	private RewardVideo rewardVideo;
	private VmaxVastAd vastAd;
	private boolean ready, presented;

	public VmaxAdView(Context context, String zoneId, int uxType) {
		super(context);
		settings.put("adSpotId", zoneId);
		this.uxType = uxType;
	}

	public void setAdListener(VmaxAdListener listener) {
		this.listener = listener;
	}

	public void setViewMandatoryListener(ViewMandatoryListener listener) {
		this.mandatoryListener = listener;
	}

	public void setAge(String age) { settings.put("age", age); }
	public void setCity(String city) { settings.put("city", city); }
	public void setCountry(String country) { settings.put("country", country); }
	public void setDOB(Date dob) { settings.put("dob", dob); }
	public void setEmail(String email) { settings.put("email", email); }
	public void setGender(String gender) { settings.put("gender", gender); }
	public void setLanguageOfArticle(String language) { settings.put("languageOfArticle", language); }
	public void setLoginId(String loginId) { settings.put("loginId", loginId); }
	public void setSection(String section) { settings.put("section", section); }
	public void setBlockAd(boolean block) { settings.put("blockAd", block); }
	public void setShowAdsSessionCount(int count) { settings.put("showAdsSessionCount", count); }
	public void setDisplayOffline(boolean offline) { settings.put("displayOffline", offline); }
	public void setUserDidIAP(boolean iap) { settings.put("userDidIAP", iap); }
	public void setUserDidIncent(boolean incent) { settings.put("userDidIncent", incent); }
	public void setTimeOut(int seconds) { settings.put("timeOut", seconds); }
	public void setAdSpotId(String zoneId) { settings.put("adSpotId", zoneId); }
	public void setAdSettings(Map<String, String> adSettings) { settings.put("adSettings", new HashMap<String, String>(adSettings)); }
	public void setRefresh(boolean refresh) { settings.put("refresh", refresh); }
	public void setRefreshRate(int seconds) { settings.put("refreshRate", seconds); }
	public void pauseRefresh() { settings.put("refreshState", "paused"); }
	public void resumeRefresh() { settings.put("refreshState", "resumed"); }
	public void stopRefresh() { settings.put("refreshState", "stopped"); }
	public void onPause() { settings.put("lifecycle", "paused"); }
	public void onResume() { settings.put("lifecycle", "resumed"); }
	public void onDestroy() { settings.put("lifecycle", "destroyed"); }
	public void onConfigurationChanged() { settings.put("configurationChanged", true); }

	public void setTestDevices(int testMode, String[] deviceIds) {
		settings.put("testMode", testMode);
		settings.put("testDevices", deviceIds);
	}

	public void setUxType(int uxType) { this.uxType = uxType; }
	public int getUxType() { return uxType; }
	public void setRequestCode(int requestCode) { this.requestCode = requestCode; }
	public int getRequestCode() { return requestCode; }

	/** The VAST of the ad loaded last, or null before any. */
	public VmaxVastAd getVastAd() { return vastAd; }

	public void initOfferWall(Offerwall offerwall) { this.offerwall = offerwall; }
	public void initRewardedVideo(RewardVideo rewardVideo) { this.rewardVideo = rewardVideo; }

	/** A game wall return: an intent whose data URI has an amount query parameter credits the offerwall. */
	public void onNewIntent(Intent intent) {
		Uri data = intent.getData();
		String amount = data == null ? null : data.getQueryParameter("amount");
		if (offerwall != null && amount != null) {
			offerwall.walletElement.awardVirtualCurrency(Long.parseLong(amount));
		}
	}

	public void loadAd() { request(false); }
	public void cacheAd() { request(true); }

	public void loadAdWithOrientation(int orientation) {
		settings.put("orientation", orientation);
		request(false);
	}

	public void cacheAdWithOrientation(int orientation) {
		settings.put("orientation", orientation);
		request(true);
	}

	private void request(boolean cache) {
		NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		String failure = null;
		if (network == null || !network.isConnected()) {
			failure = "no network connection";
			if (mandatoryListener != null)
				mandatoryListener.onConnectionFailure();
		} else if (Boolean.TRUE.equals(settings.get("blockAd"))) {
			failure = "ads blocked";
		} else {
			ready = true;
			vastAd = new VmaxVastAd((String) settings.get("adSpotId"), requestCode);
		}
		if (listener == null)
			return;
		if (failure != null && cache)
			listener.didFailedToCacheAd(failure);
		else if (failure != null)
			listener.didFailedToLoadAd(failure);
		else if (cache)
			listener.adViewDidCacheAd(this);
		else
			listener.adViewDidLoadAd(this);
	}

	/** Presents the loaded or cached ad; an attached reward video plays and pays its reward. */
	public void showAd() {
		if (!ready)
			return;
		ready = false;
		presented = true;
		if (listener != null)
			listener.willPresentAd(this);
		if (rewardVideo == null)
			return;
		RewardVideoDelegate delegate = rewardVideo.delegate;
		String preMessage = "Watch the video to earn " + RewardVideo.REWARD;
		if (delegate != null && delegate.handleShowPrePopup(PRE_POPUP_TITLE, preMessage))
			new AlertDialog.Builder(delegate.activity).setTitle(PRE_POPUP_TITLE).setMessage(preMessage).show();
		if (listener != null)
			listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
		rewardVideo.walletElement.awardVirtualCurrency(RewardVideo.REWARD);
		if (delegate == null)
			return;
		delegate.onRewardVideoCompleted(RewardVideo.REWARD);
		String postMessage = "You earned " + RewardVideo.REWARD;
		if (delegate.handleShowPostPopup(POST_POPUP_TITLE, postMessage))
			new AlertDialog.Builder(delegate.activity).setTitle(POST_POPUP_TITLE).setMessage(postMessage).show();
	}

	public void hideAd() { dismiss(); }
	public void cancelAd() { dismiss(); }
	public void onBackPressed() { dismiss(); }

	private void dismiss() {
		if (presented) {
			presented = false;
			if (listener != null)
				listener.willDismissAd(this);
		}
	}
}
