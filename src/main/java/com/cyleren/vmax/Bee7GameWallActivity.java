/*
 * Receives intents for a game wall and passes each one, from onCreate and from onNewIntent, to
 * UnityBridgeIncent together with the gameWall field and this activity. On every resume it brings
 * the host app's launch activity to the front and finishes itself.
 */
package com.cyleren.vmax;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.bee7.gamewall.GameWall;

public class Bee7GameWallActivity extends Activity {
	
	GameWall gameWall;
	public boolean LOGS_ENABLED = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityBridgeIncent.getInstance().newIntent(getIntent(), gameWall , this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Bring the host app back to the front and close this activity
		try{
			Log.i("unity", "onResume of Bee7GameWallActivity" );
			PackageManager pm = getPackageManager();
			// If the package has no launch intent, the exception that follows is caught below and
			// logged only when LOGS_ENABLED is true.
			Intent intent = pm.getLaunchIntentForPackage(getPackageName());
			// FLAG_ACTIVITY_NEW_TASK brings the host app's task forward instead of stacking the
			// launcher activity on top of this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			}catch(Exception e){
				if(LOGS_ENABLED) { 
				Log.e("cyleren", "Failed to open app",e);
					e.printStackTrace();
				}
			}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UnityBridgeIncent.getInstance().newIntent(intent, gameWall , this);
	}

}
