/*
 * Holds the C2D_MESSAGE permission name as a string constant for other code.
 */
package com.dorvero.ads;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.caltatro.cookingblitz.permission.C2D_MESSAGE";
	}
}
