// Stand-in for the game wall SDK (an outside offerwall service, not rebuilt here): only the members the plug-in calls.
package com.bee7.gamewall;

public interface OnAvailableChangeListener {
	void onAvailableChange(boolean isAvailable);
}
