/*
 * Stand-in for PhoneGap 1.x's com.phonegap.api.PluginManager, which no registry serves:
 * only the members this app calls, written from those calls.
 */
package com.phonegap.api;

import android.content.res.XmlResourceParser;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

/**
 * Runs the plugins that res/xml/plugins.xml registers, for the page and for the activity.
 */
public final class PluginManager {

	private static final String TAG = "PluginManager";

	private final PhonegapActivity ctx;
	private final HashMap<String, String> services = new HashMap<String, String>();
	private final HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

	public PluginManager(PhonegapActivity ctx) {
		this.ctx = ctx;
		loadPlugins();
	}

	private void loadPlugins() {
		int id = ctx.getResources().getIdentifier("plugins", "xml", ctx.getPackageName());
		XmlResourceParser xml = ctx.getResources().getXml(id);
		try {
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
					services.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
				eventType = xml.next();
			}
		} catch (Exception e) {
			throw new IllegalStateException("res/xml/plugins.xml can't be read", e);
		} finally {
			xml.close();
		}
	}

	/**
	 * Runs an action of the plugin registered for service. The page calls this through the
	 * PhoneGapBridge javascript interface.
	 *
	 * @param async true to run it off the UI thread and send its result to the page's callbacks
	 * @return the result as JSON, or "" for an async call
	 */
	@JavascriptInterface
	public String exec(final String service, final String action, final String callbackId, final String jsonArgs,
			boolean async) {
		try {
			final JSONArray args = new JSONArray(jsonArgs);
			final Plugin plugin = getPlugin(service);
			if (!async) {
				return plugin.execute(action, args, callbackId).getJSONString();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					PluginResult result = plugin.execute(action, args, callbackId);
					if (result.getStatus() == PluginResult.Status.OK) {
						plugin.success(result, callbackId);
					} else if (result.getStatus() != PluginResult.Status.NO_RESULT) {
						plugin.error(result, callbackId);
					}
				}
			}, service + "." + action).start();
			return "";
		} catch (Exception e) {
			Log.e(TAG, "Error running " + service + "." + action, e);
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, String.valueOf(e.getMessage()));
			if (async) {
				ctx.sendJavascript(result.toErrorCallbackString(callbackId));
				return "";
			}
			return result.getJSONString();
		}
	}

	/**
	 * @return the plugin registered for service, created on its first call
	 */
	private synchronized Plugin getPlugin(String service) throws Exception {
		Plugin plugin = plugins.get(service);
		if (plugin == null) {
			String className = services.get(service);
			if (className == null) {
				throw new ClassNotFoundException("No plugin is registered for " + service);
			}
			plugin = (Plugin) Class.forName(className).getDeclaredConstructor().newInstance();
			plugin.setContext(ctx);
			plugins.put(service, plugin);
		}
		return plugin;
	}
}
