/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android), a sign-in service that no registry
 * serves: only the members FBConnectPG calls. It signs in at once as a stand-in user and sends nothing.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/**
	 * Parses an answer of Facebook.request; an answer carrying an error throws it.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").optString("message"));
		}
		return json;
	}
}
