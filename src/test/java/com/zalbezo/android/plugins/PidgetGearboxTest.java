/*
 * Each test sends calls to the Pidget and Gearbox plugins through AppHarness's exec against
 * StandInServer and reads the returned status and message. A successful message holds a feed
 * object whose entry array carries the records. One test also builds the two client APIs directly
 * with other credentials to get the server's error texts, then stops the server to get the NETWORK
 * error. Parameter commands are checked by decrypting what the server echoes, using the key and IV
 * from the app's string resources.
 */
package com.zalbezo.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.zalbezo.android.AppHarness;
import com.zalbezo.gearbox.client.GearboxAPI;
import com.zalbezo.pidgets.client.PidgetAPI;
import com.zalbezo.pidgets.client.PidgetResponse;

import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The Pidgets and Gearbox plugins against the stand-in server, as the page calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class PidgetGearboxTest extends AppHarness {

	/**
	 * Status values as the plugins return them: 1 for success, 2 for a bad argument list, 3 for a
	 * failure from the server or the network.
	 */
	private static final int OK = 1;
	private static final int JSON_EXCEPTION = 2;
	private static final int ERROR = 3;

	@Before
	public void launchApp() {
		launch();
	}

	/**
	 * Reads entry[0] of message.feed. It throws JSONException when the feed has no entries or the
	 * message is not an object, as with an error result.
	 */
	private static JSONObject firstEntry(JSONObject result) throws Exception {
		return result.getJSONObject("message").getJSONObject("feed").getJSONArray("entry").getJSONObject(0);
	}

	/**
	 * A parameter value of the form {"command": c, "value": v}, which the plugin replaces with
	 * another value before sending, as the last test shows.
	 */
	private static JSONObject command(String command, String value) throws Exception {
		return new JSONObject().put("command", command).put("value", value);
	}

	/**
	 * Decrypts as the services do, with the key and IV of the settings.
	 */
	private String decrypt(String base64) throws Exception {
		// AES/CBC/PKCS5Padding with the UTF-8 bytes of the two settings as key and IV. The key
		// must be 16, 24 or 32 bytes and the IV exactly 16, or init throws.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(activity.getString(com.zalbezo.android.R.string.PidgetEncryptionSecret).getBytes("UTF-8"), "AES"),
				new IvParameterSpec(activity.getString(com.zalbezo.android.R.string.PidgetIV).getBytes("UTF-8")));
		// Base64.DEFAULT also accepts the line breaks that Android's encoder adds by default.
		return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), "UTF-8");
	}

	@Test
	public void pidgetEntriesArePostedReadUpdatedAndDeleted() throws Exception {
		JSONObject posted = exec("PidgetGap", "postEntry", "savedCars", "atc",
				new JSONObject().put("carId", "123").put("note", "Sam & Jo's <Škoda>"), new JSONObject());
		assertEquals(OK, posted.getInt("status"));
		JSONObject entry = firstEntry(posted);
		assertEquals("123", entry.getString("carId"));
		assertEquals("Sam & Jo's <Škoda>", entry.getString("note"));
		// The partner field was not in the posted entry; it comes back added to the entry.
		assertEquals("zalbezo", entry.getString("partner"));
		String id = entry.getString("id");

		// A second entry with another carId shows that the filtered getFeed returns only the
		// matching entry.
		exec("PidgetGap", "postEntry", "savedCars", "atc", new JSONObject().put("carId", "999"), new JSONObject());
		JSONObject feed = exec("PidgetGap", "getFeed", "savedCars", new JSONObject().put("carId", "123"));
		assertEquals(OK, feed.getInt("status"));
		JSONArray entries = feed.getJSONObject("message").getJSONObject("feed").getJSONArray("entry");
		assertEquals(1, entries.length());
		assertEquals(id, entries.getJSONObject(0).getString("id"));

		JSONObject updated = exec("PidgetGap", "updateEntry", "savedCars", id, "atc", new JSONObject().put("carId", "456"),
				new JSONObject());
		assertEquals("456", firstEntry(updated).getString("carId"));
		assertEquals("456", firstEntry(exec("PidgetGap", "getEntry", "savedCars", id, new JSONObject())).getString("carId"));

		assertEquals(OK, exec("PidgetGap", "deleteEntry", "savedCars", id, new JSONObject()).getInt("status"));
		JSONObject gone = exec("PidgetGap", "getEntry", "savedCars", id, new JSONObject());
		// After the delete, getEntry fails with status 3 and the not-found text, which ends in the
		// id.
		assertEquals(ERROR, gone.getInt("status"));
		assertEquals("Entry not found: " + id, gone.getString("message"));
	}

	@Test
	public void serverErrorsAndAMissingServerComeBackAsErrors() throws Exception {
		String url = activity.getString(com.zalbezo.android.R.string.PidgetURL);
		// A client built with the app's URL but a different secret gets "Invalid signature" back
		// as an error response rather than an exception.
		PidgetResponse wrongSecret = new PidgetAPI(url, "standin-pidget-key", "not-the-secret", "zalbezo")
				.getFeed("savedCars", new HashMap<String, String>());
		assertTrue(wrongSecret.isError());
		assertEquals("Invalid signature", wrongSecret.getErrorMessage());
		assertEquals("Invalid api_key", new PidgetAPI(url, "other-key", "standin-pidget-secret", "zalbezo")
				.getFeed("savedCars", new HashMap<String, String>()).getErrorMessage());

		PidgetResponse badCredentials = new GearboxAPI(activity.getString(com.zalbezo.android.R.string.GearboxURL),
				"standin-gearbox-key", "not-the-secret").getFeed("makes", new HashMap<String, String>());
		assertTrue(badCredentials.isError());
		assertEquals("Unauthorized", badCredentials.getErrorMessage());

		// Stopping the server makes the next requests fail. The finally block restarts it so that
		// later tests are not left without it.
		StandInServer.stop();
		try {
			JSONObject noServer = exec("PidgetGap", "getFeed", "savedCars", new JSONObject());
			assertEquals(ERROR, noServer.getInt("status"));
			assertEquals("NETWORK", noServer.getString("message"));
			assertEquals("NETWORK", exec("GearboxGap", "getFeed", "makes", new JSONObject()).getString("message"));
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void gearboxFeedsAndEntriesComeFilteredWithAuthentication() throws Exception {
		JSONObject feed = exec("GearboxGap", "getFeed", "dealers", new JSONObject().put("make", "honda"));
		assertEquals(OK, feed.getInt("status"));
		JSONArray entries = feed.getJSONObject("message").getJSONObject("feed").getJSONArray("entry");
		// Only the entry for the requested make comes back, so the filter reaches the server.
		assertEquals(1, entries.length());
		assertEquals("Springfield Honda", entries.getJSONObject(0).getString("name"));

		JSONObject entry = exec("GearboxGap", "getEntry", "makes", "ford", new JSONObject());
		assertEquals("Ford", firstEntry(entry).getString("name"));
		assertEquals(ERROR, exec("GearboxGap", "getEntry", "makes", "saab", new JSONObject()).getInt("status"));

		// the page's asynchronous calls answer through its callbacks
		activity.pluginManager.exec("GearboxGap", "getEntry", "cb2", "[\"makes\",\"toyota\",{}]", true);
		// The answer arrives later, through the callback, so the test waits until a script
		// mentioning cb2 has been sent.
		waitForJs("\"cb2\"");
		assertTrue(lastJs().startsWith("PhoneGap.callbackSuccess(\"cb2\",{\"status\":1,"));
		assertTrue(lastJs().contains("\"Toyota\""));
		activity.pluginManager.exec("GearboxGap", "getEntry", "cb3", "[\"makes\",\"saab\",{}]", true);
		waitForJs("\"cb3\"");
		// A failed asynchronous call answers through the error callback with status 3 and the
		// server's text.
		assertTrue(lastJs().startsWith("PhoneGap.callbackError(\"cb3\",{\"status\":3,\"message\":\"Entry not found: saab\""));
	}

	@Test
	public void paramCommandsEncryptAndLookUpAndArraysRepeat() throws Exception {
		JSONObject posted = exec("PidgetGap", "postEntry", "profile", "atc",
				new JSONObject().put("email", command("encrypt", "sam@example.com")).put("site", command("lookup", "PartnerCode")),
				new JSONObject());
		JSONObject entry = firstEntry(posted);
		// The email is sent encrypted, and the site as the value of the PartnerCode setting.
		// Decrypting the returned email gives back the original address.
		assertEquals("sam@example.com", decrypt(entry.getString("email")));
		assertEquals("zalbezo", entry.getString("site"));

		// A JSON array value sends the parameter once per element, so make goes out twice. The
		// echoed query lists every parameter as an array, even those with a single value.
		JSONObject feed = exec("GearboxGap", "getFeed", "dealers", new JSONObject()
				.put("make", new JSONArray("[\"honda\",\"ford\"]"))
				.put("email", command("encrypt", "sam@example.com"))
				.put("partner", command("lookup", "PartnerCode"))
				.put("zip", "30301"));
		JSONObject message = feed.getJSONObject("message").getJSONObject("feed");
		// Two entries come back, one for each make.
		assertEquals(2, message.getJSONArray("entry").length());
		JSONObject query = message.getJSONObject("query");
		assertEquals(2, query.getJSONArray("make").length());
		assertEquals("sam@example.com", decrypt(query.getJSONArray("email").getString(0)));
		assertEquals("zalbezo", query.getJSONArray("partner").getString(0));
		assertEquals("30301", query.getJSONArray("zip").getString(0));
	}

	@Test
	public void argumentErrorsAreJsonExceptions() throws Exception {
		// getFeed needs two arguments after the action. With one it gives status 2 and a message
		// naming the action.
		JSONObject count = exec("PidgetGap", "getFeed", "savedCars");
		assertEquals(JSON_EXCEPTION, count.getInt("status"));
		assertEquals("getFeed requires two parameters", count.getString("message"));
		// An empty adapter name or entry id is refused with the same status and a message naming
		// what is missing.
		assertEquals("getFeed requires adapter", exec("PidgetGap", "getFeed", "", new JSONObject()).getString("message"));
		assertEquals("deleteEntry requires entryId",
				exec("PidgetGap", "deleteEntry", "savedCars", "", new JSONObject()).getString("message"));
		JSONObject gearbox = exec("GearboxGap", "getEntry", "makes", "", new JSONObject());
		assertEquals(JSON_EXCEPTION, gearbox.getInt("status"));
		assertEquals("getEntry requires entryId", gearbox.getString("message"));
		// This is checked only to be not a success, leaving its status and message open.
		assertFalse(exec("GearboxGap", "getFeed", "", new JSONObject()).getInt("status") == OK);
	}
}
