// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.api;

public interface ViewMandatoryListener {
	void onConnectionFailure();
}
