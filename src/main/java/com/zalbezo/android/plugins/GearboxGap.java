/*
 * Forwards "getFeed" and "getEntry" actions to a GearboxAPI client and returns the response JSON
 * as OK, or its error message as ERROR. Each action checks its argument count and required strings
 * first. A failed check throws a JSONException, which execute turns into JSON_EXCEPTION with its
 * message. The trailing argument object is flattened into a string map by processParams. The
 * client is built from string resources on first use and reused for every later call.
 */
package com.zalbezo.android.plugins;

import android.content.res.Resources;
import android.util.Log;

import com.zalbezo.android.R;
import com.zalbezo.gearbox.client.GearboxAPI;
import com.zalbezo.pidgets.client.PidgetResponse;
import com.zalbezo.pidgets.client.SecurityUtil;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GearboxGap extends Plugin {

	private static final String TAG = "GearboxGap";
	
	private GearboxAPI gearboxApi = null;

	private GearboxAPI getGearboxAPI() {
		// Built on the first call only, so the URL and keys are read from resources once per
		// plugin instance.
		if (this.gearboxApi == null) {
			Resources resources = ctx.getResources();
			Log.d(TAG, "Gearbox instantiating api client");
			this.gearboxApi = new GearboxAPI(resources.getString(R.string.GearboxURL),
					resources.getString(R.string.GearboxAPIKey), resources.getString(R.string.GearboxSecretKey));
		}
		return gearboxApi;
	}

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult.Status status = PluginResult.Status.OK;
		PluginResult r = null;
		try {
			String result = "";
			if (action.equals("getFeed")) {
				Log.d(TAG, "Gearbox getFeed");
				// The client call is made inside execute and its result is returned directly, with
				// no keep-callback.
				r = processResponse(getFeed(data));
			} else if (action.equals("getEntry")) {
				Log.d(TAG, "Gearbox getEntry");
				r = processResponse(getEntry(data));
			} else {
				r = new PluginResult(status, result);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Json exception!!! " + e.getMessage(), e);
			r = new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage());
		}
		return r;
	}

	private PluginResult processResponse(PidgetResponse resp) {
		if (resp.isError()) {
			return new PluginResult(PluginResult.Status.ERROR, resp.getErrorMessage());
		} else {
			return new PluginResult(PluginResult.Status.OK, resp.getJson());
		}
	}

	private PidgetResponse getFeed(JSONArray data) throws JSONException {
		// Exactly two arguments are required, an adapter name and a params object, for example
		// ["news", {}]; any other count is rejected.
		if (data.length() != 2) {
			throw new JSONException("getFeed requires two parameters");
		}
		String adapterName = data.getString(0);
		if (StringUtils.isEmpty(adapterName)) {
			throw new JSONException("getFeed requires adapter");
		}
		Map<String, String> params = processParams(data.getJSONObject(1));
		return this.getGearboxAPI().getFeed(adapterName, params);
	}

	private PidgetResponse getEntry(JSONArray data) throws JSONException {
		// Exactly three arguments are required: adapter name, entry id and a params object.
		if (data.length() != 3) {
			throw new JSONException("getEntry requires three parameters");
		}
		String adapterName = data.getString(0);
		if (StringUtils.isEmpty(adapterName)) {
			throw new JSONException("getEntry requires adapter");
		}
		String entryId = data.getString(1);
		if (StringUtils.isEmpty(entryId)) {
			throw new JSONException("getEntry requires entryId");
		}
		Map<String, String> params = processParams(data.getJSONObject(2));
		return this.getGearboxAPI().getEntry(adapterName, entryId, params);
	}

	/**
	 * Flattens one JSON object into string pairs. A nested object whose "command" is "encrypt"
	 * stores its encrypted "value", and "lookup" stores the string resource named "Pidget" plus
	 * the value. Other values are stored through toString. A null object gives an empty map.
	 */
	private Map<String, String> processParams(JSONObject data) {
		Map<String, String> r = new HashMap<String, String>();
		if (data != null) {
			Iterator<?> keysIterator = data.keys();
			while (keysIterator.hasNext()) {
				String currentKey = (String) keysIterator.next();
				try {
					Object value = data.get(currentKey);
					// getString throws when "command" is absent, so such a nested object goes to
					// the catch below instead of the plain toString branch.
					if (value instanceof JSONObject && ((JSONObject) value).getString("command") != null) {
						String command = ((JSONObject) value).getString("command");
						// A command other than encrypt or lookup puts nothing into the map for
						// that key.
						if (command.equalsIgnoreCase("encrypt")) {
							String toEncrypt = ((JSONObject) value).getString("value");
							if (toEncrypt != null) {
								try {
									r.put(currentKey, new SecurityUtil().encrypt(toEncrypt));
								} catch (Exception e) {
									Log.e(TAG, e.getMessage(), e);
									r.put(currentKey, ""); // keep going without
															// having set an
															// encrypted param
								}
							}
						} else if (command.equalsIgnoreCase("lookup")) {
							Resources resources = this.ctx.getResources();
							String toLookup = ((JSONObject) value).getString("value");
							// For example, a value of "PartnerCode" looks up the field
							// R.string.PidgetPartnerCode.
							toLookup = "Pidget" + toLookup;
							// resolve the value through the R.string field named "Pidget" + value
							Class resClass = R.string.class;
							Field lookupField;
							try {
								lookupField = resClass.getField(toLookup);
								// The field is static, so the argument to getInt is ignored; the
								// int read is the resource id passed to getString.
								int valueKey = lookupField.getInt(R.string.class);
								r.put(currentKey, resources.getString(valueKey));
							} catch (SecurityException e) {
								Log.e(TAG, "Error looking up value: "+toLookup, e);
							} catch (NoSuchFieldException e) {
								Log.e(TAG, "Error looking up value: "+toLookup, e);
							} catch (IllegalArgumentException e) {
								Log.e(TAG, "Error looking up value: "+toLookup, e);
							} catch (IllegalAccessException e) {
								Log.e(TAG, "Error looking up value: "+toLookup, e);
							}
						}
					} else {
						// Plain values become their string form, for example the number 5 becomes
						// "5".
						r.put(currentKey, value.toString());
					}
				} catch (JSONException e) {
					// retry reading the value as a string, falling back to an empty value
					try {
						r.put(currentKey, data.getString(currentKey));
					} catch (JSONException e1) {
						r.put(currentKey, "");
					}
				}
			}
		}
		return r;
	}
}
