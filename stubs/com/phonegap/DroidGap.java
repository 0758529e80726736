/*
 * Stand-in for PhoneGap 1.x's com.phonegap.DroidGap, which no registry serves:
 * only the members this app calls, written from those calls.
 */
package com.phonegap;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.PluginManager;

/**
 * An activity showing the web app in a WebView whose page reaches the plugins.
 */
public class DroidGap extends PhonegapActivity {

	public WebView appView;
	protected LinearLayout root;
	public PluginManager pluginManager;

	/**
	 * Lays out root with the web view in it as the content, with the plugins behind it.
	 */
	public void init() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		appView = new WebView(this);
		appView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
		appView.getSettings().setJavaScriptEnabled(true);
		appView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				view.setVisibility(View.VISIBLE);
			}
		});
		pluginManager = new PluginManager(this);
		appView.addJavascriptInterface(pluginManager, "PhoneGapBridge");

		root.addView(appView);
		setContentView(root);
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	/**
	 * Sets a property of the app, kept in the activity's intent.
	 */
	public void setIntegerProperty(String name, int value) {
		getIntent().putExtra(name, value);
	}

	/**
	 * Runs a javascript statement in the page, on the UI thread.
	 */
	@Override
	public void sendJavascript(final String statement) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				appView.evaluateJavascript(statement, null);
			}
		});
	}
}
