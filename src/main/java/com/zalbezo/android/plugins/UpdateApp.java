/*
 * Starts an update check on every call, whatever the action, and returns NO_RESULT. If the
 * activity kept a CheckUpdateTask across a configuration change, that task is reattached to the
 * activity. Otherwise a new task is created with the update URL string resource and run.
 */
package com.zalbezo.android.plugins;

import android.content.res.Resources;

import com.zalbezo.android.R;
import com.phonegap.Device;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import net.hockeyapp.android.CheckUpdateTask;
import net.hockeyapp.android.UpdateActivity;

import org.json.JSONArray;

public class UpdateApp extends Device {

	private static final String TAG = UpdateApp.class.getSimpleName();
	private CheckUpdateTask checkUpdateTask;
	
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		update();
		return new PluginResult(Status.NO_RESULT);
	}
	
	private void update() {
		UpdateActivity.iconDrawableId = R.drawable.icon;
		
		checkUpdateTask = (CheckUpdateTask) this.ctx.getLastNonConfigurationInstance();
		
		if (checkUpdateTask != null) {
			checkUpdateTask.attach(this.ctx);
		} else {
			Resources r = this.ctx.getResources();
			checkUpdateTask = new CheckUpdateTask(this.ctx, r.getString(R.string.hockeyURL));

			checkUpdateTask.execute();
		}
	}
}
