/*
 * Checks what DeviceInfo reports for a device shaped through Robolectric shadows: the language,
 * type, OS, make, model and version, then the android id, IMEI, MAC and advertising id, and
 * GetDeviceID, the MD5 of the first id found. shapeDevice sets all three device ids at once, and
 * grant gives the permissions that the IMEI and MAC need, so each test chooses which ids can be
 * read.
 */
package com.weltera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorvero.unity.plugin.android.UnityTestBase;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class DeviceInfoTest extends UnityTestBase {
	private void shapeDevice(String androidId, String imei, String mac) {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		shadowOf(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress(mac);
	}

	private void grant(String... permissions) {
		shadowOf(activity.getApplication()).grantPermissions(permissions);
	}

	@Test
	public void deviceProfileFallsBackToBrandAndProduct() {
		// The German default locale gives "deu". With an empty manufacturer and model, make falls
		// back to brand and model to product; once those are set, they are used.
		Locale.setDefault(Locale.GERMANY);
		ShadowBuild.setManufacturer("");
		ShadowBuild.setBrand("acme");
		ShadowBuild.setModel("");
		ShadowBuild.setProduct("rocket");
		ShadowBuild.setVersionRelease("15");
		assertEquals("deu", DeviceInfo.GetLanguage());
		// "Handheld" and "Android" are expected whatever the build values are.
		assertEquals("Handheld", DeviceInfo.GetDeviceType());
		assertEquals("Android", DeviceInfo.GetDeviceOs());
		assertEquals("acme", DeviceInfo.GetDeviceMake());
		assertEquals("rocket", DeviceInfo.GetDeviceModel());
		assertEquals("15", DeviceInfo.GetOsVersion());
		ShadowBuild.setManufacturer("Acme Inc");
		ShadowBuild.setModel("R-1");
		assertEquals("Acme Inc", DeviceInfo.GetDeviceMake());
		assertEquals("R-1", DeviceInfo.GetDeviceModel());
	}

	@Test
	public void identifiersComeFromTheDeviceAndPlayServices() throws Exception {
		// With both permissions, each id comes back as shaped, and GetAAID matches the id from the
		// Play Services test client.
		grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
		shapeDevice("a1b2c3d4e5f60718", "356938035643809", "3c:5a:b4:01:02:03");
		assertEquals("a1b2c3d4e5f60718", DeviceInfo.GetAndroidID());
		assertEquals("356938035643809", DeviceInfo.GetIMEI());
		assertEquals("3c:5a:b4:01:02:03", DeviceInfo.GetMAC());
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), DeviceInfo.GetAAID());
	}

	@Test
	public void placeholdersAndMissingPermissionsGiveNull() {
		// Without the permissions, the IMEI and MAC are null even though they are set on the
		// device.
		shapeDevice("a1b2c3d4e5f60718", "356938035643809", "3c:5a:b4:01:02:03");
		assertNull(DeviceInfo.GetIMEI());
		assertNull(DeviceInfo.GetMAC());
		grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
		// Even with the permissions, DeviceInfo treats these three values as placeholders and
		// returns null for each.
		shapeDevice("9774d56d682e549c", "000000000000000", "02:00:00:00:00:00");
		assertNull(DeviceInfo.GetAndroidID());
		assertNull(DeviceInfo.GetIMEI());
		assertNull(DeviceInfo.GetMAC());
		shapeDevice("a1b2c3d4e5f60718", "356938035643809", "3c:5a:b4:01:02:03");
		// The app holds the permission, but telephony refuses it, so the IMEI is null.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertNull(DeviceInfo.GetIMEI());
	}

	@Test
	public void deviceIdIsTheMd5OfTheFirstIdFoundAndStaysTheSame() throws Exception {
		// Only the advertising id is available here, so the device id is its MD5. %032x writes it
		// as 32 lowercase hex digits and pads the leading zeros that BigInteger drops.
		String aaid = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		byte[] md5 = MessageDigest.getInstance("MD5").digest(aaid.getBytes());
		String expected = String.format("%032x", new BigInteger(1, md5));
		assertEquals(expected, DeviceInfo.GetDeviceID());
		// The same id is expected after the play_services_ads preferences are cleared.
		activity.getSharedPreferences("play_services_ads", 0).edit().clear().commit();
		assertEquals(expected, DeviceInfo.GetDeviceID());
	}
}
