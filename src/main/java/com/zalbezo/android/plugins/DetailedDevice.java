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
				JSONObject r1 = new JSONObject();
				r1.put("uuid", uuid);
				r1.put("version", this.getOSVersion());
				r1.put("platform", platform);
				r1.put("name", this.getProductName());
				r1.put("phonegap", phonegapVersion);
				r1.put("userMemory", "NA");
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				((ActivityManager) this.ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
				r1.put("totalMemory", Long.toString(mi.availMem));
				r1.put("platformString", Build.MANUFACTURER + " " + Build.MODEL);
                String versionName = "NA";
                try {
                    versionName = this.ctx.getPackageManager().getPackageInfo(this.ctx.getPackageName(), 0).versionName;
                }
                catch(PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "Error retrieving version: " + e.getMessage(), e);
                }
                r1.put("nativeAppVersion", versionName);
				r1.put("vsServer", res.getString(R.string.VSServer));
				r1.put("adServer", res.getString(R.string.AdServer));
				r1.put("trackingEnabled", res.getString(R.string.TrackingEnabled));
				r1.put("pidgetsServer", res.getString(R.string.PidgetURL));
				r1.put("pidgetsPartner", res.getString(R.string.PidgetPartnerCode));
				r1.put("pidgetsApiKey", res.getString(R.string.PidgetAPIKey));
				r = new PluginResult(status, r1);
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
