package com.weltera.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The advertising id from Play Services. Play Services is reached only through reflection, so the
 * plugin runs without it on the classpath; when it is missing, or the call fails, the exception
 * reaches the caller.
 */
public class AdvertisingIdClientInfo
{
	private final Object info;

	private AdvertisingIdClientInfo(Object info)
	{
		this.info = info;
	}

	public static AdvertisingIdClientInfo getAdvertisingIdInfo(Context context) throws Exception
	{
		Class<?> adIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
		Method getAdvertisingIdInfoMethod = adIdClientClass.getMethod("getAdvertisingIdInfo", new Class[] { Context.class });
		return new AdvertisingIdClientInfo(getAdvertisingIdInfoMethod.invoke(null, context));
	}

	public String getId() throws Exception
	{
		return (String) info.getClass().getMethod("getId", new Class[] {}).invoke(info);
	}
}
