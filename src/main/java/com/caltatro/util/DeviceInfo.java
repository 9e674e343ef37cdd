package com.caltatro.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.UUID;

/**
 * Gives a device identifier that stays stable across calls by caching the first one found in
 * private preferences.
 */
public class DeviceInfo {
	
	static protected final String PREFS_FILE = "device_id.xml";
	static protected final String PREFS_DEVICE_ID = "device_id";
	
	/**
	 * Fallback order: cached value, telephony device ID, ANDROID_ID, Wi-Fi MAC, random UUID. The
	 * result is never null or empty.
	 */
	public static String GetUUID() {
		SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);

        if (id == null || id.equals(""))
        {
            // Otherwise default to device ID
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            	// From API 23 the phone-state permission is granted at runtime, so the telephony
            	// ID is only read once the grant is confirmed.
            	// From API 29 the read throws a SecurityException for ordinary apps even with the grant,
            	// and the next fallback is used.
            	if (UnityPlayer.currentActivity.getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            		try {
            			id = ((TelephonyManager) UnityPlayer.currentActivity.getSystemService (Context.TELEPHONY_SERVICE)).getDeviceId();
            		} catch (SecurityException e) {
            		}
            }
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
            	id = ((TelephonyManager) UnityPlayer.currentActivity.getSystemService (Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        }
        // A cached value skips this and every later fallback, unless it equals the rejected
        // placeholder below.
        if (id == null || id.equals(""))
            id = Settings.Secure.getString (UnityPlayer.currentActivity.getContentResolver (), Settings.Secure.ANDROID_ID);
        // Reject a known placeholder android_id value
        if (id == null || id.equals("") || id.equals("9774d56d682e549c"))
        {
            // Otherwise default to the Wi-Fi MAC address
            id = ((WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        }
        // The random UUID is the last resort, and it persists only because it is cached below.
        if (id == null || id.equals(""))
            id = UUID.randomUUID ().toString ();

        // This is written on every call, even when the value came from the cache.
        prefs.edit ().putString (PREFS_DEVICE_ID, id).commit ();
        Log.i("DeviceId",id);
        return id;
	}
}
