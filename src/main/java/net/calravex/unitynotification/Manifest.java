/*
 * Holds a permission name string constant for code in this package.
 */
package net.calravex.unitynotification;

public final class Manifest{
	public static final class permission{
		public static final String C2D_MESSAGE="com.example.kitchenrush.permission.C2D_MESSAGE";
	}
}
