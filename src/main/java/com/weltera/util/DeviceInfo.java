/*
 * Gathers device attributes through UnityPlayer.currentActivity, which must be set before any
 * method that reads settings, permissions or system services. Several methods return null in place
 * of known placeholder values. GetDeviceID chains the others: a stored ID first, then advertising
 * ID, Android ID, IMEI, MAC and a random UUID, saving the raw value and returning its MD5 hex
 * digest.
 */
package com.weltera.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo
{
	/**
	 * Private preferences file and key under which GetDeviceID keeps the unhashed identifier
	 * between runs.
	 */
	protected final static String PREFS_FILE = "device_id.xml";
	protected final static String PREFS_DEVICE_ID = "device_id";
	
	public static String GetLanguage()
	{
		// Three-letter ISO 639-2 code of the default locale, such as "eng" for English, not the
		// two-letter form.
		return Locale.getDefault().getISO3Language();
	}

	public static String GetDeviceType()
	{
		return "Handheld";
	}

	public static String GetDeviceOs()
	{
		return "Android";
	}

	public static String GetDeviceMake()
	{
		String make = Build.MANUFACTURER;
		Log.i("WelteRa", "Manufacturer: " + Build.MANUFACTURER);

		// Falls back to the brand when the manufacturer is missing or empty; both values are
		// logged either way.
		if(make==null || make.equals(""))
		{
			make = Build.BRAND;
		}
		
		Log.i("WelteRa", "Brand: " + Build.BRAND);
        
        return make;
	}

	public static String GetDeviceModel()
	{
		String model = Build.MODEL;
		Log.i("WelteRa", "Model: " + Build.MODEL);

		if(model==null || model.equals(""))
		{
			model = Build.PRODUCT;
		}
		
		Log.i("WelteRa", "Product: " + Build.PRODUCT);
		
        return model;
	}

	public static String GetOsVersion()
	{
		return Build.VERSION.RELEASE;
	}
	
	public static String GetAndroidID()
	{
		String androidId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		if(androidId!=null && androidId.equals("9774d56d682e549c"))
		{
			// toss out known problem IDs
			androidId = null;
		}
		
		return androidId;
	}
	
	public static String GetIMEI()
	{
		String imei = null;
		
		// checkSelfPermission exists only from Android 6.0 (M), so older releases use
		// checkCallingOrSelfPermission; without the grant neither branch runs and the result stays
		// null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && UnityPlayer.currentActivity.getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) 
		{
            TelephonyManager tm = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);        
            try
            {
            	imei = tm.getDeviceId();
            }
            catch(SecurityException e)
            {
            	// From API 29 ordinary apps can't read it even with the grant; the result stays null.
            }
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && UnityPlayer.currentActivity.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) 
		{
            // Unlike the M branch, a SecurityException here is not caught and reaches the caller,
            // including GetDeviceID.
            TelephonyManager tm = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);        
            imei = tm.getDeviceId();
		}
		
		// An all-zero IMEI is treated like none, so GetDeviceID moves on to the MAC.
		if(imei!=null && imei.equals("000000000000000"))
		{
			imei = null;
		}
		
		return imei;
	}
	
	public static String GetMAC()
	{
		String macAddress = null;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && UnityPlayer.currentActivity.getApplicationContext().checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) 
		{
	        WifiManager wifiMan = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInf = wifiMan.getConnectionInfo();
	        macAddress = wifiInf.getMacAddress();
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && UnityPlayer.currentActivity.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) 
		{
	        WifiManager wifiMan = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInf = wifiMan.getConnectionInfo();
	        macAddress = wifiInf.getMacAddress();
		}
		
		if(macAddress!=null && macAddress.equals("02:00:00:00:00:00"))
		{
			// reject the placeholder MAC address
			macAddress = null;
		}
		
		return macAddress;
	}
	
	public static String GetAAID()
	{
		String aaId = null;
		
		try
		{
			// Any exception is logged as a warning and null is returned, letting GetDeviceID fall
			// through to the next source.
			aaId = AdvertisingIdClientInfo.getAdvertisingIdInfo(UnityPlayer.currentActivity.getApplicationContext()).getId();
		}
		catch(Exception e)
		{
			Log.w("WelteRa", e);
		}
		
		return aaId;
	}
	
	private static String MD5Hash(String value)
	{
		// Stays empty if MD5 is unavailable, so the caller then gets "" rather than null.
		String hash = "";
				
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(value.getBytes());
			byte[] digest = md.digest();
			
			StringBuffer hexString = new StringBuffer();
			
			for (int i = 0; i < digest.length; i++) 
			{
				// Masking with 0xFF maps the signed byte to 0..255; byte -1 becomes "ff", and 10
				// becomes "a", padded to "0a", so each of the 16 digest bytes yields two
				// characters.
				String h = Integer.toHexString(0xFF & digest[i]);

				// add leading zeros       
				while (h.length() < 2)
				{
					h = "0" + h;
				}

				hexString.append(h);
			}
			
			hash = hexString.toString();
		}
		catch(NoSuchAlgorithmException e)
		{
			Log.e("WelteRa", e.getMessage());
		}
        
        return hash;
	}
	
	public static String GetDeviceID()
	{
		String id = null;
		
		Context context = UnityPlayer.currentActivity;
		
		SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		
		// check shared preferences first
		id = settings.getString(PREFS_DEVICE_ID, null);

		// Each check below runs only while no earlier source gave a non-empty value, so the first
		// usable source wins.
		if((id==null || id.equals("")))
		{
			id = GetAAID();
		}
		
		if((id==null || id.equals("")))
		{
			id = GetAndroidID();
		}
		
		if((id==null || id.equals("")))
		{
			id = GetIMEI();
		}
		
		if((id==null || id.equals("")))
		{
			id = GetMAC();
		}
		
		if((id==null || id.equals("")))
		{
			id = UUID.randomUUID().toString();
		}
		
		// The raw ID is written back synchronously on every call, even when just read, so later
		// calls return the same hash.
		settings.edit().putString(PREFS_DEVICE_ID, id).commit();
		
		// MD5 the ID
		return MD5Hash(id);
	}
}
