/*
 * Checks the identifier DeviceInfo.GetUUID returns and keeps in device_id.xml, and what
 * LocaleDetector reports for language and country, on a Robolectric device shaped through shadows.
 * Once an id is stored, GetUUID is expected to return it, so the fallback test clears
 * device_id.xml between steps to make each step choose again.
 */
package com.caltatro.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorvero.unity.plugin.android.UnityTestBase;

import org.junit.Test;

import java.util.Locale;
import java.util.UUID;

public class DeviceInfoTest extends UnityTestBase {
	/**
	 * Sets the android id that GetUUID reads; null is used later to leave it without one.
	 */
	private void androidId(String id) {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void getUUIDTakesThePhoneIdAndKeepsItInDeviceIdXml() {
		// With READ_PHONE_STATE granted, the phone id wins over the android id; the next test
		// expects the android id when the permission is missing.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(telephony()).setDeviceId("356938035643809");
		androidId("a1b2c3d4e5f60718");
		assertEquals("356938035643809", DeviceInfo.GetUUID());
		assertEquals("356938035643809",
				activity.getSharedPreferences("device_id.xml", 0).getString("device_id", null));
		// A new phone id does not change the result, because the first id found is already stored
		// in device_id.xml.
		shadowOf(telephony()).setDeviceId("490154203237518");
		assertEquals("356938035643809", DeviceInfo.GetUUID());
	}

	@Test
	public void getUUIDFallsBackFromPhoneIdToAndroidIdToMacToRandom() {
		// No permission has been granted yet, so the phone id is passed over for the android id.
		shadowOf(telephony()).setDeviceId("356938035643809");
		androidId("a1b2c3d4e5f60718");
		assertEquals("a1b2c3d4e5f60718", DeviceInfo.GetUUID());

		activity.getSharedPreferences("device_id.xml", 0).edit().clear().commit();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The app holds the permission but telephony refuses it, and the android id is still
		// chosen.
		shadowOf(telephony()).setReadPhoneStatePermission(false);
		assertEquals("a1b2c3d4e5f60718", DeviceInfo.GetUUID());

		activity.getSharedPreferences("device_id.xml", 0).edit().clear().commit();
		// GetUUID passes this android id over and moves on to the Wi-Fi MAC address, as the
		// assertion expects.
		androidId("9774d56d682e549c");
		String mac = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		assertEquals(mac, DeviceInfo.GetUUID());

		activity.getSharedPreferences("device_id.xml", 0).edit().clear().commit();
		// With neither an android id nor a MAC, a random UUID is expected. Parsing it back checks
		// its form, and the second call checks that it is kept.
		androidId(null);
		shadowOf(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress(null);
		String random = DeviceInfo.GetUUID();
		assertEquals(random, UUID.fromString(random).toString());
		assertEquals(random, DeviceInfo.GetUUID());
	}

	@Test
	public void languageIsTheDefaultLocalesAndCountryTheNetworks() {
		// The language is the default locale's three-letter code ("fra" for France), while the
		// locale is the telephony network country ("in"), not the locale's own country.
		Locale.setDefault(Locale.FRANCE);
		shadowOf(telephony()).setNetworkCountryIso("in");
		assertEquals("fra", LocaleDetector.GetLanguage());
		assertEquals("in", LocaleDetector.GetLocale());
	}
}
