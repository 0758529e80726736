/*
 * Each test calls the Facebook, Google Analytics or photo viewer plugin through AppHarness's exec
 * and checks the returned status or the JavaScript callback that lastJs records. The Facebook test
 * runs through sign-in, a share, a relaunch that reuses the stored session, and sign-out. A second
 * test calls the plugin's listener methods directly to reach its failure paths. Analytics hits are
 * read back from the log under the tag GoogleAnalyticsTracker. The photo test builds the list
 * activity from the intent the plugin started, waits for its first image, and returns a result to
 * the app by hand.
 */
package com.zalbezo.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalbezo.android.AppHarness;
import com.zalbezo.android.R;
import com.facebook.android.DialogError;
import com.google.android.apps.picview.activities.PhotoListActivity;
import com.google.android.apps.picview.data.Photo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The Facebook, analytics and photo viewer plugins, as the page calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookAnalyticsPhotoTest extends AppHarness {

	@Before
	public void launchApp() {
		launch();
	}

	@Test
	public void facebookSignsInSharesAndSignsOut() throws Exception {
		assertEquals(false, exec("FBConnectPG", "isLoggedIn").getBoolean("message"));
		// Sharing before auth answers the error callback at once with status 3.
		exec("FBConnectPG", "share", "A car", "http://localhost/car/1", "Look", "");
		assertEquals("PhoneGap.callbackError(\"cb1\",{\"status\":3,\"message\":\"Facebook not authorized. Call auth first!\","
				+ "\"keepCallback\":false});", lastJs());

		assertEquals(0, exec("FBConnectPG", "auth").getInt("status"));
		// Auth returns status 0 while the answer is pending. waitForJs then waits until the
		// callback carrying the user's name has been sent.
		waitForJs("Stand-in User");
		assertTrue(lastJs().startsWith("PhoneGap.callbackSuccess(\"cb1\",{\"status\":1,\"message\":{"));
		assertEquals(true, exec("FBConnectPG", "isLoggedIn").getBoolean("message"));

		exec("FBConnectPG", "share", "A car", "http://localhost/car/1", "Look", "http://localhost/car/1.png");
		// Once signed in, the share answers success with a null message.
		assertEquals("PhoneGap.callbackSuccess(\"cb1\",{\"status\":1,\"message\":null,\"keepCallback\":false});", lastJs());

		// a new start signs in at once from the stored token
		launch();
		exec("FBConnectPG", "auth");
		// Because of the stored session, auth answers success straight away with a null message
		// instead of the profile.
		assertEquals("PhoneGap.callbackSuccess(\"cb1\",{\"status\":1,\"message\":null,\"keepCallback\":false});", lastJs());

		exec("FBConnectPG", "logout");
		assertEquals(false, exec("FBConnectPG", "isLoggedIn").getBoolean("message"));
	}

	@Test
	public void facebookAnswersTheWaitingCallbackWhenTheProfileOrTheSignInFails() throws Exception {
		FBConnectPG facebook = new FBConnectPG();
		facebook.setContext(activity);
		// This instance is separate from the one the page uses. As the checks show, its isLoggedIn
		// call leaves cb2 as the callback id that the later failures answer.
		facebook.execute("isLoggedIn", new JSONArray(), "cb2");
		// back from a sign-in without a session, the profile can't be had
		facebook.onActivityResult(32665, Activity.RESULT_CANCELED, null);
		assertEquals("PhoneGap.callbackError(\"cb2\",{\"status\":3,\"message\":\"An active access token must be used\",\"keepCallback\":false});",
				lastJs());
		// AuthorizeListener is an inner class, so it is created through the plugin instance. Its
		// onError passes the dialog error's text into the error callback.
		facebook.new AuthorizeListener(facebook).onError(new DialogError("The sign-in page could not be loaded"));
		assertEquals("PhoneGap.callbackError(\"cb2\",{\"status\":3,\"message\":\"The sign-in page could not be loaded\",\"keepCallback\":false});",
				lastJs());
	}

	@Test
	public void analyticsStartsWithTheAccountAndTracksViewsAndEvents() throws Exception {
		// Unlike the dialog plugins, these calls answer at once with status 1.
		assertEquals(1, exec("GoogleAnalytics", "start").getInt("status"));
		assertEquals(1, exec("GoogleAnalytics", "trackView", "/search").getInt("status"));
		assertEquals(1, exec("GoogleAnalytics", "trackEvent", "vdp", "share", "facebook", 3).getInt("status"));
		String account = activity.getString(R.string.GAAccount);
		ArrayList<String> hits = new ArrayList<String>();
		// Each hit is logged as one line holding the account, the kind of hit and its data, so the
		// checks match whole lines.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			hits.add(item.msg);
		}
		assertTrue(hits.contains(account + " pageview /search"));
		assertTrue(hits.contains(account + " event vdp/share/facebook/3"));

		// A fourth argument that is not a number gives status 2 instead of logging an event.
		JSONObject bad = exec("GoogleAnalytics", "trackEvent", "vdp", "share", "facebook", "many");
		assertEquals(2, bad.getInt("status"));
	}

	@Test
	public void photoViewerOpensTheListAndClosingItAnswers() throws Exception {
		String image = "http://localhost:18080/ads/image.ng/adsize=";
		JSONArray photos = new JSONArray();
		for (int i = 0; i < 2; i++) {
			// Each photo is an array of two objects with a url: 80x60 first, then 640x480. The
			// intent's extra shows the second url as the photo's image URL.
			photos.put(new JSONArray().put(new JSONObject().put("url", image + "80x60")).put(new JSONObject().put("url", image + "640x480")));
		}
		assertEquals(0, exec("PhotoViewer", "show", photos).getInt("status"));

		// The plugin starts the list for a result, so its callback waits until a result comes back
		// to the app.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PhotoListActivity.class.getName(), intent.getComponent().getClassName());
		ArrayList<Photo> extra = intent.getParcelableArrayListExtra("photos");
		assertEquals(image + "640x480", extra.get(1).getImageUrl());

		PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.photolist);
		assertEquals(2, listView.getAdapter().getCount());
		// populateItems has the shadow lay out the ListView's rows, so that getChildAt(0) returns
		// a view.
		shadowOf(listView).populateItems();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ImageView) listView.getChildAt(0)).getDrawable() != null;
			}
		});
		// The first row shows the 80x60 thumbnail, not the larger image.
		assertEquals(80, ((ImageView) listView.getChildAt(0)).getDrawable().getIntrinsicWidth());

		list.onBackPressed();
		assertTrue(list.isFinishing());
		// receiveResult delivers the cancel to the app's activity as Android would, and the plugin
		// answers success with an empty message.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals("PhoneGap.callbackSuccess(\"cb1\",{\"status\":1,\"message\":\"\",\"keepCallback\":false});", lastJs());
	}
}
