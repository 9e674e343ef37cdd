// Stand-in for Google Play Services (an outside service, reached by the plug-in only through reflection).
// The advertising id is a random UUID made once for the device and kept in the stand-in's own preferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
	/** The user's limit-ad-tracking choice. */
	public static boolean limitAdTracking = false;

	public static Info getAdvertisingIdInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("play_services_ads", Context.MODE_PRIVATE);
		String id = prefs.getString("advertising_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("advertising_id", id).commit();
		}
		return new Info(id, limitAdTracking);
	}

	public static class Info {
		private final String id;
		private final boolean limitAdTracking;

		Info(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}
}
