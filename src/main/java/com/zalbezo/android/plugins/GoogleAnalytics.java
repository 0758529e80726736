/*
 * Sends page views and events to Google Analytics through the shared GoogleAnalyticsTracker
 * instance. "start" opens the tracker with the account id from string resources. "trackView" and
 * "trackEvent" read their arguments by position. Every action, known or not, returns OK unless an
 * exception occurs. Any exception, including a missing argument, returns JSON_EXCEPTION with its
 * message.
 */
package com.zalbezo.android.plugins;

import android.util.Log;

import com.zalbezo.android.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;

public class GoogleAnalytics extends Plugin {

	private static final String TAG = GoogleAnalytics.class.getSimpleName();
    private GoogleAnalyticsTracker tracker;
	
	public GoogleAnalytics() {
        // Grab a reference to our GoogleAnalyticsTracker object
        this.tracker = GoogleAnalyticsTracker.getInstance();
	}
	
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		PluginResult r = null;
		try {
			if(action.equals("start")) {
	            start();
			}
			else if(action.equals("trackView")) {
				trackView(args.getString(0));
			}
			else if(action.equals("trackEvent")) {
				// The fourth argument is read with getInt, so a value that cannot be read as a
				// number throws and comes back as JSON_EXCEPTION.
				trackEvent(args.getString(0), args.getString(1), args.getString(2), args.getInt(3));
			}
			r = new PluginResult(PluginResult.Status.OK);
		}
		catch(Exception e) {
			Log.e(TAG, "Track error: " + e.getMessage());
			r = new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage());
		}
		return r;
	}

	private void start() {
		// Start the tracker, dispatching every 10 seconds
        this.tracker.start(ctx.getResources().getString(R.string.GAAccount), 10, this.ctx);
	}
	
	private void trackView(String page) {
        this.tracker.trackPageView(page);
	}
	
	private void trackEvent(String category, String action, String label, int value) {
        this.tracker.trackEvent(category, action, label, value);
	}
}
