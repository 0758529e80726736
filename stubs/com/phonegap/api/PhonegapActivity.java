/*
 * Stand-in for PhoneGap 1.x's com.phonegap.api.PhonegapActivity, which no registry serves:
 * only the members this app calls, written from those calls.
 */
package com.phonegap.api;

import android.app.Activity;
import android.content.Intent;

/**
 * The activity a plugin runs in.
 */
public abstract class PhonegapActivity extends Activity {

	private Plugin activityResultCallback;

	/**
	 * Runs a javascript statement in the page.
	 */
	public abstract void sendJavascript(String statement);

	/**
	 * Starts an activity whose result goes back to the plugin's onActivityResult.
	 */
	public void startActivityForResult(Plugin plugin, Intent intent, int requestCode) {
		this.activityResultCallback = plugin;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Plugin callback = this.activityResultCallback;
		if (callback != null) {
			this.activityResultCallback = null;
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
