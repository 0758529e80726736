package com.zalbezo.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * Runs the app as Android's launcher starts it, against the stand-in server, and calls its plugins as
 * the page does.
 */
public abstract class AppHarness {

	protected DefaultActivity activity;

	@Before
	public void startServer() throws Exception {
		// This runs before each test, so the app's requests at launch get an answer.
		StandInServer.start();
	}

	protected DefaultActivity launch() {
		// setup takes the activity through create, start and resume, as a launch from the home
		// screen does.
		activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
		return activity;
	}

	/**
	 * Calls the plugin as the page's script does, synchronously.
	 *
	 * @return the plugin's result: its status and message
	 */
	protected JSONObject exec(String service, String action, Object... args) throws Exception {
		JSONArray json = new JSONArray();
		for (Object arg : args) {
			json.put(arg);
		}
		// The arguments go as one JSON array string with callback id cb1. The returned string is
		// parsed into status and message.
		return new JSONObject(activity.pluginManager.exec(service, action, "cb1", json.toString(), false));
	}

	/**
	 * @return the last javascript statement the app sent to the page
	 */
	protected String lastJs() {
		// Idling first lets statements posted to the main looper reach the web view before the
		// last one is read.
		idle();
		return shadowOf(activity.appView).getLastEvaluatedJavascript();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the UI thread until the condition holds, for at most ten seconds.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 tries of 20 ms each make the ten seconds, plus the time the idling takes.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			// Sleeping gives background threads time to finish and post their results.
			Thread.sleep(20);
		}
		fail("Timed out waiting");
	}

	/**
	 * Waits for the page to be sent a statement that contains text.
	 */
	protected void waitForJs(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String js = shadowOf(activity.appView).getLastEvaluatedJavascript();
				return js != null && js.contains(text);
			}
		});
	}
}
