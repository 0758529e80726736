/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android), a sign-in service that no registry
 * serves: only the members FBConnectPG calls. It signs in at once as a stand-in user and sends nothing.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.phonegap.api.Plugin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	private static final long SESSION_MILLIS = 60 * 60 * 1000L;

	private final String appId;
	private Plugin plugin;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * The PhoneGap plugin that activity results of the sign-in go back to.
	 */
	public void setPlugin(Plugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * Signs in at once with a session token of its own, valid for an hour.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		// Unlike the real SDK, which shows a sign-in dialog, this signs in at once and makes no
		// network call.
		accessToken = "standin-" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", Long.toString(SESSION_MILLIS / 1000));
		listener.onComplete(values);
	}

	/**
	 * Empty here; the real SDK finishes single sign-on from this result.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}

	/**
	 * Answers a graph path: "me" is the signed-in stand-in user.
	 */
	public String request(String graphPath) throws MalformedURLException, IOException {
		try {
			if (!isSessionValid()) {
				return new JSONObject().put("error", new JSONObject().put("type", "OAuthException")
						.put("message", "An active access token must be used")).toString();
			}
			if (!"me".equals(graphPath)) {
				throw new MalformedURLException("Unknown graph path: " + graphPath);
			}
			return new JSONObject().put("id", "100000000000042").put("name", "Stand-in User")
					.put("app_id", appId).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Completes a dialog at once for a signed-in user; without a session it fails.
	 */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (!isSessionValid()) {
			listener.onFacebookError(new FacebookError("Not signed in: " + action + " needs a session"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("post_id", "100000000000042_" + System.currentTimeMillis());
		listener.onComplete(values);
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}
}
