/*
 * Stand-in for HockeyApp's update check (net.hockeyapp.android), which no registry serves. An update
 * service is not rebuilt: it reads the version list at its url and offers a newer version in a dialog,
 * installing nothing.
 */
package net.hockeyapp.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUpdateTask extends AsyncTask<String, String, JSONArray> {

	private static final String TAG = "CheckUpdateTask";

	private Activity activity;
	private final String urlString;

	public CheckUpdateTask(Activity activity, String urlString) {
		this.activity = activity;
		this.urlString = urlString;
	}

	/**
	 * Hands the task to the activity that took the place of the one it was started from.
	 */
	public void attach(Activity activity) {
		this.activity = activity;
	}

	public void detach() {
		this.activity = null;
	}

	@Override
	protected JSONArray doInBackground(String... args) {
		try {
			InputStream in = new URL(urlString).openConnection().getInputStream();
			try {
				return new JSONArray(new String(in.readAllBytes(), "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "Version list not read: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONArray versions) {
		if (versions == null || activity == null) {
			return;
		}
		try {
			int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			JSONObject newest = null;
			for (int i = 0; i < versions.length(); i++) {
				JSONObject version = versions.getJSONObject(i);
				if (version.getInt("version") > (newest == null ? versionCode : newest.getInt("version"))) {
					newest = version;
				}
			}
			if (newest != null) {
				// The dialog only has a Dismiss button; HockeyApp's also offers one that opens its
				// UpdateActivity.
				new AlertDialog.Builder(activity)
						.setIcon(UpdateActivity.iconDrawableId)
						.setTitle("Update available")
						.setMessage("Version " + newest.optString("shortversion", newest.getString("version"))
								+ " of " + newest.optString("title", "this app") + " is available.")
						.setPositiveButton("Dismiss", null)
						.show();
			}
		} catch (Exception e) {
			Log.w(TAG, "Version list not understood: " + e);
		}
	}
}
