/*
 * Stand-in for the old Google Analytics tracker (com.google.android.apps.analytics), which no registry
 * serves: only the members the GoogleAnalytics plugin calls. It logs each hit for the account and
 * sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private String account;

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void start(String account, int dispatchPeriod, Context context) {
		this.account = account;
		Log.i(TAG, account + " started, dispatching every " + dispatchPeriod + " s");
	}

	public void trackPageView(String page) {
		hit("pageview " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		hit("event " + category + "/" + action + "/" + label + "/" + value);
	}

	/**
	 * Only logs; the real tracker sends its hits to Google Analytics.
	 */
	private void hit(String hit) {
		if (account == null) {
			Log.w(TAG, "not started, dropped: " + hit);
		} else {
			Log.i(TAG, account + " " + hit);
		}
	}
}
