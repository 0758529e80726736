/*
 * Stand-in for PhoneGap 1.x's com.phonegap.api.PluginResult, which no registry serves:
 * only the members this app calls, written from those calls.
 */
package com.phonegap.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plugin's answer: a status and a message, as JSON for the page's callbacks.
 */
public class PluginResult {

	/**
	 * PhoneGap's Status has more values, so the ordinal sent as status differs here for
	 * JSON_EXCEPTION and ERROR.
	 */
	public enum Status {
		NO_RESULT, OK, JSON_EXCEPTION, ERROR
	}

	private final Status status;
	private final String message;
	private boolean keepCallback = false;

	public PluginResult(Status status) {
		this.status = status;
		this.message = "null";
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = JSONObject.quote(message);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message.toString();
	}

	public PluginResult(Status status, JSONArray message) {
		this.status = status;
		this.message = message.toString();
	}

	public PluginResult(Status status, int i) {
		this.status = status;
		this.message = Integer.toString(i);
	}

	public PluginResult(Status status, boolean b) {
		this.status = status;
		this.message = Boolean.toString(b);
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	public Status getStatus() {
		return status;
	}

	public String getJSONString() {
		return "{\"status\":" + status.ordinal() + ",\"message\":" + message + ",\"keepCallback\":" + keepCallback + "}";
	}

	public String toSuccessCallbackString(String callbackId) {
		return "PhoneGap.callbackSuccess(" + JSONObject.quote(callbackId) + "," + getJSONString() + ");";
	}

	public String toErrorCallbackString(String callbackId) {
		return "PhoneGap.callbackError(" + JSONObject.quote(callbackId) + "," + getJSONString() + ");";
	}
}
