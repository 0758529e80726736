/*
 * Stand-in for PhoneGap 1.x's com.phonegap.api.Plugin, which no registry serves:
 * only the members this app calls, written from those calls.
 */
package com.phonegap.api;

import android.content.Intent;

import org.json.JSONArray;

/**
 * A native service the page calls through the PluginManager.
 */
public abstract class Plugin {

	public PhonegapActivity ctx;

	/**
	 * Runs an action of the plugin.
	 *
	 * @param action the action the page asked for
	 * @param args its arguments
	 * @param callbackId the id of the page's callback, for a result sent later
	 * @return the result; NO_RESULT when it comes later through success or error
	 */
	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	public void setContext(PhonegapActivity ctx) {
		this.ctx = ctx;
	}

	public void sendJavascript(String statement) {
		this.ctx.sendJavascript(statement);
	}

	public void success(PluginResult pluginResult, String callbackId) {
		this.ctx.sendJavascript(pluginResult.toSuccessCallbackString(callbackId));
	}

	public void error(PluginResult pluginResult, String callbackId) {
		this.ctx.sendJavascript(pluginResult.toErrorCallbackString(callbackId));
	}

	/**
	 * The result of an activity the plugin started with PhonegapActivity.startActivityForResult.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
