/*
 * Each test drives a dialog or widget plugin through AppHarness's exec, reads the dialog or view
 * it shows, acts on it as a user would, and checks the JavaScript callback that lastJs records.
 * Every test starts from a freshly launched app whose first dialog has been waited for and
 * cleared, so getLatestAlertDialog afterwards returns only dialogs the test caused. The helpers
 * take the picker as the last child of the activity's root layout, find its wheels inside its
 * second child, and send touch sequences to a wheel. Results are compared as exact callback
 * strings that answer cb1.
 */
package com.zalbezo.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalbezo.android.AppHarness;
import com.zalbezo.android.R;

import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The dialog and widget plugins, chosen in as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogPluginsTest extends AppHarness {

	/**
	 * Every success callback checked here begins with this prefix, because the calls made through
	 * exec answer callback id cb1; the JSON result follows the comma.
	 */
	private static final String SUCCESS = "PhoneGap.callbackSuccess(\"cb1\",";

	@Before
	public void launchApp() throws Exception {
		launch();
		// the dev build's update check shows its dialog first
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// After clearing, dialog() returns null unless the test's own call showed a dialog.
		ShadowAlertDialog.reset();
	}

	/**
	 * Idling first runs the main-looper work the plugin posted, so the dialog is built and shown
	 * before it is read.
	 */
	private AlertDialog dialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void alertShowsTheMessageAndItsButtonAnswersFalse() throws Exception {
		// The call itself returns status 0 while the dialog waits; the real answer comes later
		// through the callback, once the button is pressed.
		assertEquals(0, exec("ATCNotification", "alert", "Saved", "The car was saved.", "OK").getInt("status"));
		AlertDialog dialog = dialog();
		assertEquals("Saved", shadowOf(dialog).getTitle().toString());
		assertEquals("The car was saved.", shadowOf(dialog).getMessage().toString());
		assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The single button answers false rather than true.
		assertEquals(SUCCESS + "{\"status\":1,\"message\":false,\"keepCallback\":false});", lastJs());

		// A title of one space counts as no title, and the dialog then uses the message as its
		// title.
		exec("ATCNotification", "alert", " ", "No title here", "OK");
		assertEquals("No title here", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void phoneDialsOnYesAndAnswersFalseOnNo() throws Exception {
		exec("Phone", "dialNumber", "Call the dealer?", "Call", "Cancel", "4045551234");
		AlertDialog dialog = dialog();
		// The number is appended to the prompt on a new line.
		assertEquals("Call the dealer?\n4045551234", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(lastJs().startsWith(SUCCESS + "{\"status\":1,\"message\":true"));
		// getNextStartedActivity removes the intent it returns, so the later assertNull sees only
		// what the No button started.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4045551234", dial.getDataString());

		exec("Phone", "dialNumber", "Call the dealer?", "Call", "Cancel", "4045551234");
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(lastJs().startsWith(SUCCESS + "{\"status\":1,\"message\":false"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Builds items as {"value": v} and adds "selected": true to each value equal to selected, so
	 * repeated values would all be marked.
	 */
	private static JSONArray items(String selected, String... values) throws Exception {
		JSONArray items = new JSONArray();
		for (String value : values) {
			JSONObject item = new JSONObject().put("value", value);
			if (value.equals(selected)) {
				item.put("selected", true);
			}
			items.put(item);
		}
		return items;
	}

	/**
	 * The picker is added as the last child of the root layout. Idling first lets that add run.
	 */
	private LinearLayout picker() {
		idle();
		LinearLayout root = activity.getRoot();
		return (LinearLayout) root.getChildAt(root.getChildCount() - 1);
	}

	/**
	 * Child 0 of the picker is the Done button, as the tests below show, and child 1 is the row
	 * holding the wheels in order.
	 */
	private static WheelView wheel(LinearLayout picker, int index) {
		return (WheelView) ((LinearLayout) picker.getChildAt(1)).getChildAt(index);
	}

	/**
	 * Sends DOWN, two MOVEs through the midpoint, and UP at toY, 10 ms apart. When fromY equals
	 * toY the moves are left out, so the wheel sees a tap rather than a drag.
	 */
	private static void touch(WheelView wheel, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
		if (fromY != toY) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void pickerWithOneWheelSendsTheTappedValueAndGivesTheAppBack() throws Exception {
		// The count taken before the call lets the test check that the picker adds exactly one
		// child and that Done removes it again.
		int children = activity.getRoot().getChildCount();
		exec("NativeUIComponents", "showPicker", "Done", new JSONArray().put(items("$20,000", "$10,000", "$20,000", "$30,000")));
		LinearLayout picker = picker();
		assertEquals(children + 1, activity.getRoot().getChildCount());
		assertEquals(R.drawable.wheel_bg, shadowOf(picker.getBackground()).getCreatedFromResId());
		WheelView wheel = wheel(picker, 0);
		// Item 1 is current because "$20,000", the second value, was marked selected.
		assertEquals(1, wheel.getCurrentItem());
		assertFalse(activity.getWebView().isClickable());

		// the back button is disabled while the picker shows
		activity.appView.loadUrl("file:///android_asset/www/search.html");
		// Back would otherwise send JavaScript, as the end of this test shows, so an unchanged
		// lastJs proves the key was swallowed.
		String before = lastJs();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(before, lastJs());

		// a tap on the item below the current one
		float itemHeight = wheel.getHeight() / 5f;
		// The wheel's height is taken as five rows. For a 250 px wheel the tap lands at y = 125 +
		// 50 = 175, the row just under the centred item.
		touch(wheel, wheel.getHeight() / 2f + itemHeight, wheel.getHeight() / 2f + itemHeight);
		assertEquals(2, wheel.getCurrentItem());

		Button done = (Button) picker.getChildAt(0);
		assertEquals("Done", done.getText().toString());
		done.performClick();
		// The message is an array holding the chosen value of each wheel, here one wheel.
		assertEquals(SUCCESS + "{\"status\":1,\"message\":[\"$30,000\"],\"keepCallback\":false});", lastJs());
		assertEquals(children, activity.getRoot().getChildCount());
		assertTrue(activity.getWebView().isClickable());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With the picker gone, back reaches the page's left-button handler again.
		assertEquals("atc.pluginFactory.getUIController()._leftButtonClick();", lastJs());
	}

	@Test
	public void pickerWithTwoWheelsKeepsTheRightOneUpToTheLeftOne() throws Exception {
		exec("NativeUIComponents", "showPicker", "Done", new JSONArray()
				.put(items("$10,000", "$10,000", "$20,000", "$30,000"))
				.put(items("$20,000", "$10,000", "$20,000", "$30,000")));
		LinearLayout picker = picker();
		WheelView left = wheel(picker, 0);
		WheelView right = wheel(picker, 1);
		assertEquals(0, left.getCurrentItem());
		assertEquals(1, right.getCurrentItem());

		// drag the left wheel two items up
		float itemHeight = left.getHeight() / 5f;
		// Dragging up by two row heights from the centre moves the wheel from item 0 to item 2.
		touch(left, left.getHeight() / 2f, left.getHeight() / 2f - 2 * itemHeight);
		assertEquals(2, left.getCurrentItem());
		// The right wheel was on item 1 and is moved up to item 2, matching the amount on the
		// left.
		assertEquals(2, right.getCurrentItem());

		((Button) picker.getChildAt(0)).performClick();
		assertEquals(SUCCESS + "{\"status\":1,\"message\":[\"$30,000\",\"$30,000\"],\"keepCallback\":false});", lastJs());

		// an item without a number, such as Any, stays where it is
		exec("NativeUIComponents", "showPicker", "Done", new JSONArray()
				.put(items("$10,000", "$10,000", "$20,000"))
				.put(items("Any", "$10,000", "$20,000", "Any")));
		picker = picker();
		left = wheel(picker, 0);
		right = wheel(picker, 1);
		touch(left, left.getHeight() / 2f, left.getHeight() / 2f - itemHeight);
		assertEquals(1, left.getCurrentItem());
		// The left wheel moves to $20,000, but the right one stays on "Any", item 2, since that
		// value has no amount to compare.
		assertEquals(2, right.getCurrentItem());
	}

	@Test
	public void actionSheetSendsThePickedTitleOrAnErrorWhenCancelled() throws Exception {
		exec("NativeUIComponents", "showActionSheetWithButtons", new JSONArray("[\"Email\",\"Text\",\"Cancel\"]"));
		AlertDialog dialog = dialog();
		assertEquals("Text", shadowOf(dialog).getItems()[1].toString());
		shadowOf(dialog).clickOnItem(1);
		assertEquals(SUCCESS + "{\"status\":1,\"message\":\"Text\",\"keepCallback\":false});", lastJs());

		exec("NativeUIComponents", "showActionSheetWithButtons", new JSONArray("[\"Email\"]"));
		// Cancelling without a pick answers the error callback with status 3 and a null message.
		dialog().cancel();
		assertEquals("PhoneGap.callbackError(\"cb1\",{\"status\":3,\"message\":null,\"keepCallback\":false});", lastJs());
	}

	@Test
	public void deviceInfoHasTheDeviceTheAppVersionAndTheServerSettings() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 123456789L;
		// The shadow returns the MemoryInfo set here, and the plugin reports its availMem of
		// 123456789 as the string totalMemory.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		JSONObject info = exec("Device", "getDeviceInfo").getJSONObject("message");
		assertEquals("123456789", info.getString("totalMemory"));
		assertEquals("Android", info.getString("platform"));
		assertEquals("1.0", info.getString("nativeAppVersion"));
		// Server settings are compared with the string resources rather than literals, so these
		// checks hold whatever values the build's resources contain.
		assertEquals(activity.getString(R.string.VSServer), info.getString("vsServer"));
		assertEquals(activity.getString(R.string.AdServer), info.getString("adServer"));
		assertEquals("true", info.getString("trackingEnabled"));
		assertEquals(activity.getString(R.string.PidgetURL), info.getString("pidgetsServer"));
		assertEquals("zalbezo", info.getString("pidgetsPartner"));
		assertEquals(activity.getString(R.string.PidgetAPIKey), info.getString("pidgetsApiKey"));
		assertEquals(android.os.Build.VERSION.RELEASE, info.getString("version"));
	}
}
