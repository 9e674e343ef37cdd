// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.api;

import android.app.Activity;

public class VmaxSdk {
	public static final String SDK_VERSION = "stand-in-1.0";

	/** The activity the SDK was started with. */
	public static Activity activity;

	public static void init(Activity activity) {
		VmaxSdk.activity = activity;
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}
}
