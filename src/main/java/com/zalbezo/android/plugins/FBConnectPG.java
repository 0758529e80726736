/*
 * Bridges PhoneGap actions to the Facebook Android SDK for login, posting to the stream, checking
 * a stored session and logging out. execute records the latest callback id and lazily creates one
 * Facebook client for the plugin. auth and share start SDK dialogs on the UI thread and return
 * NO_RESULT with keep-callback. The listeners or getAuthResponse answer later through success or
 * error on the stored id. The access token and its expiry are kept in default shared preferences
 * under access_token and access_expires; isLoggedIn loads them back into the client and logout
 * resets them.
 */
package com.zalbezo.android.plugins;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalbezo.android.R;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBConnectPG extends Plugin {
	private static final String TAG = FBConnectPG.class.getSimpleName();
	private String appId;
	private Facebook fb;
	/**
	 * Overwritten on every execute call, so a reply from a pending dialog goes to whichever
	 * callback id arrived last.
	 */
	public String callback;
	private final String[] PERMISSIONS = new String[] { "publish_stream" };

	/**
	 * Reads the app id from a string resource on first use and caches it, so ctx must already be
	 * set when this is first called.
	 */
	public String getAppID() {
		if (this.appId == null) {
			this.appId = ctx.getResources().getString(R.string.FacebookAPIKey);
		}
		return this.appId;
	}

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		callback = callbackId;

		PluginResult r = null;
		try {
			// The client is created once and reused, so token state set on it carries over between
			// actions.
			if (this.fb == null) {
				this.fb = new Facebook(getAppID());
				this.fb.setPlugin(this);
			}
			if (action.equals("auth")) {
				Log.d(TAG, "Facebook auth");
				auth();
				r = new PluginResult(PluginResult.Status.NO_RESULT);
				r.setKeepCallback(true);
			} else if (action.equals("share")) {
				Log.d(TAG, "Facebook  share");
				// Arguments are taken by position as caption, link, title and image URL; share
				// posts the title as the description.
				share(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
				r = new PluginResult(PluginResult.Status.NO_RESULT);
				r.setKeepCallback(true);
			} else if (action.equals("isLoggedIn")) {
				Log.d(TAG, "Facebook  isLoggedIn");
				// Besides answering, isLoggedIn loads any stored token and expiry into the client.
				r = new PluginResult(PluginResult.Status.OK, isLoggedIn());
			} else if (action.equals("logout")) {
				Log.d(TAG, "Facebook  isLoggedIn");
				logout();
				r = new PluginResult(PluginResult.Status.OK);
			} else {
				r = new PluginResult(PluginResult.Status.OK);
			}
		} catch (Exception e) {
			Log.e(TAG, "Facebook error! " + e.getMessage(), e);
			r = new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage());
		}
		return r;
	}

	private void share(String caption, String metaLink, String title, String imageUrl) {
		// Without a valid session the error goes straight to the stored callback and no dialog
		// opens; execute still returns its NO_RESULT afterwards.
		if (!this.fb.isSessionValid()) {
			Log.d(TAG, "Facebook share doesnt have valid session");
			error(new PluginResult(PluginResult.Status.ERROR, "Facebook not authorized. Call auth first!"), callback);
			return;
		}

		Log.d(TAG, "Facebook share does have valid session, w00t!");

		Bundle parms = new Bundle();
		parms.putString("app_id", getAppID());
		parms.putString("link", metaLink);
		parms.putString("name", caption);
		parms.putString("description", title);

		// StringUtils.isEmpty is true for both null and "", so in either case the picture
		// parameter is left out.
		if (!StringUtils.isEmpty(imageUrl)) {
			parms.putString("picture", imageUrl);
		}
		final FBConnectPG pg = this;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				pg.fb.dialog(pg.ctx, "stream.publish", parms, new UIDialogListener(pg));
			}
		};
		ctx.runOnUiThread(runnable);
	}

	private void auth() {
		Log.d(TAG, "Facebook auth");
		// A valid stored session answers OK at once; otherwise authorize runs on the UI thread,
		// and AuthorizeListener or onActivityResult reports the outcome.
		if (isLoggedIn()) {
			success(new PluginResult(PluginResult.Status.OK), callback);
		} else {
			final FBConnectPG pg = this;
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "Facebook auth run");
					pg.fb.authorize(pg.ctx, PERMISSIONS, new AuthorizeListener(pg));
				}
			};
			ctx.runOnUiThread(runnable);
		}
	}

	/**
	 * Returns true only when a token is stored, the expiry is not -1, and the client reports a
	 * valid session once both are set; after logout the stored token is null and the expiry is -1,
	 * so this returns false.
	 */
	private boolean isLoggedIn() {
		Log.d(TAG, "Facebook checking if logged in");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String token = prefs.getString("access_token", null);
		long expires = prefs.getLong("access_expires", -1);
		if (token != null && expires != -1) {
			Log.d(TAG, "Facebook has previously authorized and session prolly expired");
			this.fb.setAccessToken(token);
			this.fb.setAccessExpires(expires);
			if (this.fb.isSessionValid()) {
				Log.d(TAG, "Facebook reauthed ok from existing creds");
				return true;
			} else {
				Log.d(TAG, "Facebook tried to reauth from stored creds but no luck!");
			}
		}
		return false;
	}

	/**
	 * Requests the given Graph path with the current token, for example "me", parses the reply and
	 * sends it as OK; network, JSON or Facebook errors become ERROR on the stored callback.
	 */
	public void getAuthResponse(String me) {
		Log.d(TAG, "onActivityResult FacebookAuth");
		String response;
		try {
			response = this.fb.request(me);
			JSONObject json = Util.parseJson(response);
			Log.d(TAG, "Facebook: " + json.toString());
			success(new PluginResult(PluginResult.Status.OK, json), callback);
		} catch (MalformedURLException e1) {
			error(new PluginResult(PluginResult.Status.ERROR), callback);
		} catch (IOException e1) {
			error(new PluginResult(PluginResult.Status.ERROR), callback);
		} catch (JSONException e) {
			Log.w(TAG, "JSON Error in response");
			error(new PluginResult(PluginResult.Status.ERROR), callback);
		} catch (FacebookError e) {
			Log.w(TAG, "Facebook Error: " + e.getMessage());
			error(new PluginResult(PluginResult.Status.ERROR, e.getMessage()), callback);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK handles the activity result first so that the token is in place before the "me"
		// request is made.
		this.fb.authorizeCallback(requestCode, resultCode, data);
		getAuthResponse("me");
	}

	class AuthorizeListener implements Facebook.DialogListener {

		final FBConnectPG me;

		public AuthorizeListener(FBConnectPG me) {
			Log.d(TAG, "Facebook: " + "AuthorizeListener");
			this.me = me;
		}

		@Override
		public void onComplete(Bundle values) {
			String token;
			long token_expires;
			Log.d(TAG, "Facebook onComplete");
			token = me.fb.getAccessToken();
			token_expires = me.fb.getAccessExpires();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(me.ctx);
			// Expiry and token are committed in two separate edits; isLoggedIn needs both values
			// stored before it counts a session.
			prefs.edit().putLong("access_expires", token_expires).commit();
			prefs.edit().putString("access_token", token).commit();
			// only the keys are logged, the bundle carries the access token
			Log.d(TAG, "Facebook " + values.keySet());
			getAuthResponse("me");
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.e(TAG, "Facebook onFBError " + e.getMessage(), e);
			e.printStackTrace();
			me.error(new PluginResult(PluginResult.Status.ERROR, e.getMessage()), me.callback);
		}

		@Override
		public void onError(DialogError e) {
			Log.d(TAG, "Facebook onError " + e.getMessage(), e);
			e.printStackTrace();
			me.error(new PluginResult(PluginResult.Status.ERROR, e.getMessage()), me.callback);
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "Facebook cancel!");
		}

	}

	class UIDialogListener implements Facebook.DialogListener {

		final FBConnectPG me;

		public UIDialogListener(FBConnectPG me) {
			this.me = me;
		}

		@Override
		public void onComplete(Bundle values) {
			Log.d(TAG, "Facebook onComplete");
			Log.d(TAG, "Facebook " + values.toString());
			me.success(new PluginResult(PluginResult.Status.OK), me.callback);
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.e(TAG, "Facebook onFBError " + e.getMessage(), e);
			e.printStackTrace();
			me.error(new PluginResult(PluginResult.Status.ERROR, e.getMessage()), me.callback);
		}

		@Override
		public void onError(DialogError e) {
			Log.d(TAG, "Facebook onError " + e.getMessage(), e);
			e.printStackTrace();
			me.error(new PluginResult(PluginResult.Status.ERROR, e.getMessage()), me.callback);
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "Facebook cancel!");
		}

	}

	/**
	 * Writes -1 and null so that isLoggedIn finds no stored session, then asks the SDK to log out;
	 * I/O and URL exceptions are only printed, and no reply is sent from here.
	 */
	public void logout() {
		Log.d("PhoneGapLog", "logout");
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			prefs.edit().putLong("access_expires", -1).commit();
			prefs.edit().putString("access_token", null).commit();
			this.fb.logout(ctx);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
