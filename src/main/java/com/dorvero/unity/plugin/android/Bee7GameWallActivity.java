/*
 * Activity that passes each intent it receives, at creation and on later onNewIntent calls, to the
 * UnityBridgeIncent singleton together with its gameWall field and itself. On resume it starts
 * this package's launch activity in a new task and finishes itself.
 */
package com.dorvero.unity.plugin.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bee7.gamewall.GameWall;

public class Bee7GameWallActivity extends Activity {
	public boolean LOGS_ENABLED = false;
	GameWall gameWall;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityBridgeIncent.getInstance().newIntent(getIntent(), gameWall, this);
	}
	@Override
	protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        UnityBridgeIncent.getInstance().newIntent(newIntent, gameWall, this);
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Any exception is swallowed. For example, if there is no launch intent, launch is null
		// and addFlags throws, so finish is skipped and this activity stays open.
		try{
			Log.i("unity","onResume of Bee7GameWallActivity");
			// Relaunch the app's main activity
			Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(launch);

			//Your current activity is destroyed here
			finish();
		}
		catch(Exception e)
		{
			
		}
	}
	
}
