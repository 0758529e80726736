/*
 * Lets the web page tell the hosting activity that it has loaded. The notifyViewThatWebAppIsReady
 * action removes the splash screen, and every action returns OK.
 */
package com.zalbezo.android.plugins;

import com.zalbezo.android.DefaultActivity;
import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;

public class WebAppReady extends Plugin {

	private static final String TAG = WebAppReady.class.getSimpleName();

	public PluginResult execute(String action, JSONArray args, String callbackId) {

		if (action.equals("notifyViewThatWebAppIsReady")) {

			notifyViewThatWebAppIsReady();

		}

		return new PluginResult(Status.OK);
	}

	public synchronized void notifyViewThatWebAppIsReady() {
		
		// Remove the splash screen on the UI thread.
		final PhonegapActivity ctx = this.ctx;
		// Posted to the UI thread because Android views must be changed there. The cast requires
		// the hosting activity to be a DefaultActivity.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {				
				((DefaultActivity)ctx).removeSplashScreen();
			}
		};
		this.ctx.runOnUiThread(runnable);		
		
	
	}

}
