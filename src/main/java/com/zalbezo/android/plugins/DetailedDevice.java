/*
 * Extends the PhoneGap Device plugin so that "getDeviceInfo" returns one JSON object. It combines
 * the inherited device fields with memory figures, the build's manufacturer and model, the app's
 * version name and several values from the app's string resources. Any other action returns OK
 * with an empty string. A JSONException while filling the object replaces the reply with
 * JSON_EXCEPTION and no message.
 */
package com.zalbezo.android.plugins;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.zalbezo.android.R;
import com.phonegap.Device;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailedDevice extends Device {
	private final static String TAG = DetailedDevice.class.getSimpleName();

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		PluginResult.Status status = PluginResult.Status.OK;
		PluginResult r = null;
		try {
			String result = "";
			if (action.equals("getDeviceInfo")) {
				Resources res = this.ctx.getResources();
				JSONObject deviceInfo = new JSONObject();
				// uuid, platform and phonegapVersion are not declared here, so they come from the
				// Device superclass.
				deviceInfo.put("uuid", uuid);
				deviceInfo.put("version", this.getOSVersion());
				deviceInfo.put("platform", platform);
				deviceInfo.put("name", this.getProductName());
				deviceInfo.put("phonegap", phonegapVersion);
				deviceInfo.put("userMemory", "NA");
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				((ActivityManager) this.ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
				deviceInfo.put("totalMemory", Long.toString(mi.availMem));
				// Manufacturer and model are joined with one space into a single string.
				deviceInfo.put("platformString", Build.MANUFACTURER + " " + Build.MODEL);
                String versionName = "NA";
                // If the package cannot be found, the error is logged and versionName stays "NA",
                // so the rest of the object is still built and returned.
                try {
                    versionName = this.ctx.getPackageManager().getPackageInfo(this.ctx.getPackageName(), 0).versionName;
                }
                catch(PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "Error retrieving version: " + e.getMessage(), e);
                }
                deviceInfo.put("nativeAppVersion", versionName);
				// These values are read from the app's string resources, so the reply carries
				// whatever those resources hold in the current build.
				deviceInfo.put("vsServer", res.getString(R.string.VSServer));
				deviceInfo.put("adServer", res.getString(R.string.AdServer));
				deviceInfo.put("trackingEnabled", res.getString(R.string.TrackingEnabled));
				deviceInfo.put("pidgetsServer", res.getString(R.string.PidgetURL));
				deviceInfo.put("pidgetsPartner", res.getString(R.string.PidgetPartnerCode));
				deviceInfo.put("pidgetsApiKey", res.getString(R.string.PidgetAPIKey));
				r = new PluginResult(status, deviceInfo);
			}
			else {
				r = new PluginResult(status, result);
			}
		}
		catch(JSONException e) {

			r = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
		}
		return r;
	}
}
