/*
 * Static helpers that report the device's default language as a three-letter ISO 639-2 code and
 * the network country code from the telephony service.
 */
package com.caltatro.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class LocaleDetector { 
    public static String GetLanguage() {
        return Locale.getDefault().getISO3Language();
    }
    
    public static String GetLocale() {
    	TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
    	// Starts empty, so a missing telephony service yields an empty string rather than null.
    	String countryCode = "";
    	if (telephonyManager != null) {
        	countryCode = telephonyManager.getNetworkCountryIso();
    	}
		return countryCode;
    }
}
