// Stand-in for the ad SDK (an outside ad service, not rebuilt here): only the members the plug-in calls.
package com.dorvero.android.ads.vast;

public class VmaxVastAd {
	private final String markup;

	public VmaxVastAd(String zoneId, int requestCode) {
		markup = "<VAST version=\"3.0\"><Ad id=\"" + zoneId + "-" + requestCode + "\"><InLine><AdTitle>" + zoneId
				+ "</AdTitle></InLine></Ad></VAST>";
	}

	public String getVastMarkup() {
		return markup;
	}
}
