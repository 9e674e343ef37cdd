// Stand-in for Google Play Services (an outside service, reached by the plug-in only through reflection).
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
