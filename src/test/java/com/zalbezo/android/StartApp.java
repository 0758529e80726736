/*
 * Runs the app once under Robolectric from a launcher intent and prints what the screen shows at
 * two moments. First it polls the view with id 42 until a shown "Advertisement" text appears. It
 * then signals the page load by hand and replays every PhoneGapBridge.exec call written in the
 * page's HTML through the activity's plugin manager. Once the main looper has run its queued and
 * delayed work, it lays out the decor view at its own size and draws it into a bitmap saved as a
 * PNG. The two print overloads share one format: a heading, an indented view tree, then the latest
 * toast and any dialog still showing.
 */
package com.zalbezo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the app as a user would, with the stand-in server: Android's launcher starts DefaultActivity,
 * the page loads and its script runs, and what the screen shows is printed and drawn to
 * target/start.png. A launcher, not a test: `mvn test -Dtest=StartApp` runs it, `mvn test` does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Passed to onPageFinished as the URL that finished loading; the HTML itself is read
	 * separately from the assets as www/index.html, the same file without the android_asset
	 * prefix.
	 */
	private static final String INDEX = "file:///android_asset/www/index.html";
	/**
	 * The lazy group captures the argument list of each exec call up to the first ");" after it,
	 * for example "A","b","cb","[]",true from PhoneGapBridge.exec("A","b","cb","[]",true);.
	 */
	private static final Pattern BRIDGE_CALL = Pattern.compile("PhoneGapBridge\\.exec\\((.*?)\\);");

	@Test
	public void start() throws Exception {
		// The server is started before setup so that requests the activity makes while starting
		// can reach it.
		StandInServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() drives create, start, resume and the first layout, so the activity is on screen
		// when it returns.
		DefaultActivity activity = Robolectric.buildActivity(DefaultActivity.class, launcher).setup().get();
		// the splash ad comes from the ad server
		for (int i = 0; i < 50 && !textShown(activity.findViewById(42), "Advertisement"); i++) {
			// Polls at most 50 rounds of 20 ms, about one second. The real sleep lets background
			// work progress, and idle then runs whatever that work posted to the paused main
			// looper. Printing goes ahead whether or not the text appeared.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		print("Splash", activity);

		// the page finishes loading, and its script runs
		shadowOf(activity.appView).getWebViewClient().onPageFinished(activity.appView, INDEX);
		// Robolectric's WebView runs no script, so the page's bridge calls are found by scanning
		// the HTML text instead.
		InputStream page = activity.getAssets().open("www/index.html");
		Matcher call = BRIDGE_CALL.matcher(new String(page.readAllBytes(), "UTF-8"));
		page.close();
		while (call.find()) {
			// Wrapping the captured text in brackets makes the arguments one JSON array, read in
			// the order exec takes them: four strings and then a boolean.
			JSONArray args = new JSONArray("[" + call.group(1) + "]");
			activity.pluginManager.exec(args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getBoolean(4));
		}
		// idleFor advances the looper clock by 500 ms so delayed posts run. The real sleep then
		// gives background threads time, and the last idle runs what they posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		print("Page ready", activity);

		View window = activity.getWindow().getDecorView();
		// Measuring with EXACTLY specs at the window's current size, then laying out, gives every
		// view bounds before drawing. A zero width or height would make createBitmap throw.
		window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
		window.layout(0, 0, window.getWidth(), window.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream("target/start.png");
		// PNG is lossless, so the quality of 100 has no effect. The target directory must already
		// exist, or the FileOutputStream constructor throws.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Screen drawn to target/start.png");
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the string. isShown is false when
	 * the view or any ancestor is not visible, so a hidden view ends the search of its whole
	 * subtree.
	 */
	private static boolean textShown(View view, String text) {
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (textShown(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Prints one snapshot under a heading: the content view's tree, then the latest toast if one
	 * was ever shown, then the latest dialog but only while it still shows.
	 */
	private static void print(String title, DefaultActivity activity) {
		System.out.println("== " + title);
		print(activity.findViewById(android.R.id.content), "  ");
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  Toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  Dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
		}
	}

	/**
	 * Prints each visible view: its class, its id's name and its text.
	 */
	private static void print(View view, String indent) {
		// INVISIBLE and GONE views are both skipped, together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			// ids set in code name no resource
			line.append(view.getId() >>> 24 == 0 ? " #" + view.getId() : " @" + view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level adds two spaces, so the indent shows the depth in the tree.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
