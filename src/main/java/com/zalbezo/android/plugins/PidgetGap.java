/*
 * Bridges JavaScript calls to a Pidget API client. execute picks a handler by action name. Each
 * handler checks the length of the argument array and its required strings, turns its JSONObject
 * arguments into string maps with processParams, and calls the matching client method.
 * processParams can also encrypt a value or replace it with a string resource. Client responses
 * become OK results carrying JSON or ERROR results carrying the message, while argument problems
 * come back as JSON_EXCEPTION results.
 */
package com.zalbezo.android.plugins;

import android.content.res.Resources;
import android.util.Log;

import com.zalbezo.android.R;
import com.zalbezo.pidgets.client.PidgetAPI;
import com.zalbezo.pidgets.client.PidgetResponse;
import com.zalbezo.pidgets.client.SecurityUtil;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PidgetGap extends Plugin {

	private static final String TAG = "Pidget";

	/**
	 * Cached client, null until the first getPidgetAPI call and then shared by all actions on this
	 * plugin instance.
	 */
	private PidgetAPI pidgetApi = null;

	/**
	 * Builds the client on first use from four string resources (URL, API key, secret key, partner
	 * code), so this.ctx must already be set; later calls return the same instance.
	 */
	private PidgetAPI getPidgetAPI() {

			if (pidgetApi == null) {
	
				Resources r = this.ctx.getResources();
	
				Log.d(TAG, "Pidget instantiating api client");

				pidgetApi = new PidgetAPI(r.getString(R.string.PidgetURL), r.getString(R.string.PidgetAPIKey), r.getString(R.string.PidgetSecretKey), r.getString(R.string.PidgetPartnerCode));
			}

		return pidgetApi;
	}
	
	/**
	 * An unknown action name matches no branch and returns OK with an empty message. Validation
	 * failures in the handlers are thrown as JSONException and become a JSON_EXCEPTION result
	 * here; other exception types are not caught.
	 */
	public PluginResult execute(String action, JSONArray args, String callbackId) {

			PluginResult result = new PluginResult(Status.OK, "");

			try {

								
				if (action.equals("getFeed")) {
	
					Log.d(TAG, "Pidget getFeed");

					result = processResponse(getFeed(args));
	
				} else if (action.equals("getEntry")) {
	
					Log.d(TAG, "Pidget getEntry");

					result = processResponse(getEntry(args));
	
				} else if (action.equals("postEntry")) {

					Log.d(TAG, "Pidget postEntry");

					result = processResponse(postEntry(args));

				} else if (action.equals("updateEntry")) {

					Log.d(TAG, "Pidget updateEntry");

					result = processResponse(updateEntry(args));

				} else if (action.equals("deleteEntry")) {

					Log.d(TAG, "Pidget deleteEntry");

					result = processResponse(deleteEntry(args));
				} 
			
			} catch(JSONException e) {
				
				Log.e(TAG, "Json exception!!! " + e.getMessage(), e);
				
				result = new PluginResult(Status.JSON_EXCEPTION, e.getMessage());
				
			}
			
			return result;
	}
	
	/**
	 * Turns a client response into a plugin result: OK with the response JSON, or ERROR with its
	 * error message.
	 */
	private PluginResult processResponse(PidgetResponse resp) {
		
		PluginResult result;
		
		if (!resp.isError()){
		
			result = new PluginResult(Status.OK, resp.getJson());
			
		} else {
		
			result = new PluginResult(Status.ERROR, resp.getErrorMessage());
		
		}
		
		return result;
	}

	/**
	 * Expects [adapter, params], where adapter is a non-empty string and index 1 is a JSON object
	 * of parameters.
	 */
	private PidgetResponse getFeed(JSONArray data) throws JSONException {
		
		if (data.length() != 2){
			throw new JSONException("getFeed requires two parameters");
		}

		String adapter = data.getString(0);
		
		if (StringUtils.isEmpty(adapter)) throw new JSONException("getFeed requires adapter");

		Map<String, String> params = processParams(data.getJSONObject(1));
		
		return getPidgetAPI().getFeed(adapter, params);
	
	}

	/**
	 * Expects [adapter, entryId, params], with both strings non-empty.
	 */
	private PidgetResponse getEntry(JSONArray data) throws JSONException{
		
		if (data.length() != 3){
			throw new JSONException("getEntry requires three parameters");
		}

		String adapter = data.getString(0);
		
		if (StringUtils.isEmpty(adapter)) throw new JSONException("getEntry requires adapter");

		String entryId = data.getString(1);

		if (StringUtils.isEmpty(entryId)) throw new JSONException("getEntry requires entryId");

		Map<String, String> params = processParams(data.getJSONObject(2));

		return getPidgetAPI().getEntry(adapter, entryId, params);
	
	}	
	
	/**
	 * Expects [adapter, namespace, xmlKeyVals, params]. xmlKeyVals goes through the same
	 * processParams conversion as params, so its values may also use the encrypt or lookup
	 * commands.
	 */
	private PidgetResponse postEntry(JSONArray data) throws JSONException {

		if (data.length() != 4){
			throw new JSONException("postEntry requires four parameters");
		}

		String adapter = data.getString(0);
		
		if (StringUtils.isEmpty(adapter)) throw new JSONException("postEntry requires adapter");

		String namespace = data.getString(1);

		if (StringUtils.isEmpty(namespace)) throw new JSONException("postEntry requires namespace");

		JSONObject xmlKeyVals = data.getJSONObject(2);

		if (xmlKeyVals == null) throw new JSONException("postEntry requires xmlKeyVals");

		Map<String, String> xmlPayload = processParams(xmlKeyVals);

		Map<String, String> params = processParams(data.getJSONObject(3));

		// The client takes params before the XML payload, the reverse of their order in the
		// argument array.
		return getPidgetAPI().postEntry(adapter, namespace, params, xmlPayload);
	
	}

	/**
	 * Expects [adapter, entryId, namespace, xmlKeyVals, params], the postEntry layout with entryId
	 * inserted at index 1.
	 */
	private PidgetResponse updateEntry(JSONArray data) throws JSONException {

		
		if (data.length() != 5){
			throw new JSONException("updateEntry requires five parameters");
		}

		String adapter = data.getString(0);
		
		if (StringUtils.isEmpty(adapter)) throw new JSONException("updateEntry requires adapter");

		String entryId = data.getString(1);

		if (StringUtils.isEmpty(entryId)) throw new JSONException("updateEntry requires entryId");

		String namespace = data.getString(2);

		if (StringUtils.isEmpty(namespace)) throw new JSONException("updateEntry requires namespace");

		JSONObject xmlKeyVals = data.getJSONObject(3);

		if (xmlKeyVals == null) throw new JSONException("updateEntry requires xmlKeyVals");

		Map<String, String> xmlPayload = processParams(xmlKeyVals);

		Map<String, String> params = processParams(data.getJSONObject(4));

		return getPidgetAPI().updateEntry(adapter, entryId, namespace, params, xmlPayload);
	
	}

	/**
	 * Expects [adapter, entryId, params], the same shape as getEntry.
	 */
	private PidgetResponse deleteEntry(JSONArray data) throws JSONException {

		if (data.length() != 3){
			throw new JSONException("deleteEntry requires three parameters");
		}

		String adapter = data.getString(0);
		
		if (StringUtils.isEmpty(adapter)) throw new JSONException("deleteEntry requires adapter");

		String entryId = data.getString(1);
		
		if (StringUtils.isEmpty(entryId)) throw new JSONException("deleteEntry requires entryId");

		Map<String, String> params = processParams(data.getJSONObject(2));

		return getPidgetAPI().deleteEntry(adapter, entryId, params);
	
	}

	/**
	 * Flattens a JSON object into a string map, and a null object gives an empty map. A plain
	 * value is copied as a string. A nested object whose command is encrypt stores the encrypted
	 * value, and one whose command is lookup stores a string resource. A nested object with any
	 * other command adds nothing for that key.
	 */
	private Map<String, String> processParams(JSONObject data) {

		Map<String, String> params = new HashMap<String, String>();
		String command;
		Iterator<String> jsonIt;
		String key;
		JSONObject obj;
		String value;
		
		Resources resources;
		
		String lookupFieldName;
		Class<R.string> r;
		int lookupValueKey;
		
		if (data != null) {
			jsonIt = data.keys();
			
			while (jsonIt.hasNext()) {
				key = jsonIt.next();
				
				try {
					// Throws JSONException when the value is not an object, which sends plain
					// values to the fallback in the catch below.
					obj = data.getJSONObject(key);
					
					if (obj != null && obj.getClass().equals(JSONObject.class)) {
						command = obj.getString("command");
						
						if (command != null) {
							if (command.equalsIgnoreCase("encrypt")) {
								value = obj.getString("value");
								
								if (value != null) {
									try {
										// An encryption failure is logged, and the key is stored
										// as an empty string rather than dropped.
										params.put(key, new SecurityUtil().encrypt(value));
									} catch (Exception e) {
										
										Log.e(TAG, e.getMessage(), e);
										
										params.put(key, "");
									}
								}
							} else if (command.equalsIgnoreCase("lookup")) {
								resources = this.ctx.getResources();

								// The value names a string resource once Pidget is added in front.
								// For example, value URL reads the field R.string.PidgetURL by
								// reflection, takes its int resource id and stores that resource's
								// text.
								lookupFieldName = "Pidget" + obj.getString("value");
								
								r  = R.string.class;
								
								try {
									Field lookupField = r.getField(lookupFieldName);
									
									lookupValueKey = lookupField.getInt(R.string.class);
									
									// Any reflection failure is only logged, so the key is left
									// out of the map.
									params.put(key, resources.getString(lookupValueKey));
									
								} catch (SecurityException e) {

									Log.e(TAG, "Error looking up value: " + 
											lookupFieldName, e);
								} catch (NoSuchFieldException e) {
									Log.e(TAG, "Error looking up value: " + 
											lookupFieldName, e);
								} catch (IllegalArgumentException e) {
									Log.e(TAG, "Error looking up value: " + 
											lookupFieldName, e);
								} catch (IllegalAccessException e) {
									Log.e(TAG, "Error looking up value: " + 
											lookupFieldName, e);
								}				
							}
						}
					}
				} catch (JSONException e) {
					// Fallback for plain values and for nested objects missing command or value:
					// the value is stored through getString, or as an empty string if that also
					// throws.
					try {
						params.put(key, data.getString(key));
					} catch (JSONException e1) {
						params.put(key, "");
					}
				}
			}
		}
		
		return params;
	}
}
