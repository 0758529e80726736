/*
 * Runs DefaultActivity under Robolectric through AppHarness, whose @Before step starts the local
 * server before each test. Tests launch the activity or drive an ActivityController, call plugins
 * with exec as the page's script would, and read what the app sends back to the web view with
 * lastJs. Every lastJs call first runs the main looper. Background work such as the update check
 * and image downloads is polled with waitFor, which gives up after ten seconds.
 */
package com.zalbezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.hockeyapp.android.CheckUpdateTask;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's shell: start, splash and ad, page ready, deep links, menu, back key, header and updates.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest extends AppHarness {

	/**
	 * The page the activity loads first. Back from this page leaves the app, and onPageFinished
	 * for it reveals the web view.
	 */
	private static final String INDEX = "file:///android_asset/www/index.html";

	@Test
	public void startShowsTheSplashWithItsAdAndLoadsThePage() throws Exception {
		launch();
		// The first child of the view with id 42 holds the ad: a label at child 0 and the ad view
		// at child 1, which becomes visible once it has loaded.
		final LinearLayout adContainer = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(42)).getChildAt(0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adContainer.getChildAt(1).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Advertisement", ((TextView) adContainer.getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, adContainer.getChildAt(0).getVisibility());
		assertEquals(View.GONE, activity.header.getVisibility());
		// The web view stays invisible behind the splash until the page has finished loading.
		assertEquals(View.INVISIBLE, activity.appView.getVisibility());
		assertEquals(INDEX, shadowOf(activity.appView).getLastLoadedUrl());

		// the page finished loading shows the web view; in the dev environment the update check runs
		shadowOf(activity.appView).getWebViewClient().onPageFinished(activity.appView, INDEX);
		assertEquals(View.VISIBLE, activity.appView.getVisibility());
		assertTrue(DefaultActivity.isDevelopment());
		waitForUpdateDialog();
	}

	private void waitForUpdateDialog() throws Exception {
		// The update check runs in the background, so the dialog appears only after a few looper
		// turns.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update available", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
	}

	@Test
	public void pageReadyRemovesTheSplashAndShowsTheCarOfTheStartIntent() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zalbezo://vdp?car_id=123"));
		activity = Robolectric.buildActivity(DefaultActivity.class, intent).setup().get();
		// The deep link's car is held back until the page reports it is ready, so nothing has been
		// sent yet.
		assertNull(lastJs()); // the car waits for the page

		// Status 1 is the plugin's result for this call. The idle that follows lets the splash
		// removal and the header change run on the main looper.
		assertEquals(1, exec("WebAppReady", "notifyViewThatWebAppIsReady").getInt("status"));
		idle();
		assertEquals(View.GONE, activity.findViewById(42).getVisibility());
		assertEquals(View.VISIBLE, activity.header.getVisibility());
		assertEquals("Non-production mode: DEV", ShadowToast.getTextOfLatestToast());
		// The car_id from the start intent becomes the argument of displayView.
		assertEquals("atc.ctrl('vdp').displayView(\"123\");", lastJs());
	}

	@Test
	public void resumingWithADeepLinkShowsItsCar() {
		ActivityController<DefaultActivity> controller = Robolectric.buildActivity(DefaultActivity.class).setup();
		activity = controller.get();
		activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zalbezo://vdp?car_id=77")));
		// Pausing and resuming makes the activity read the intent set above, as it would for a new
		// deep link.
		controller.pause().resume();
		assertEquals("atc.ctrl('vdp').displayView(\"77\");", lastJs());
		// once only
		activity.sendJavascript("atc.ctrl('search');");
		controller.pause().resume();
		// The second resume sends nothing, so the statement sent by hand is still the last one:
		// each deep link is shown once.
		assertEquals("atc.ctrl('search');", lastJs());
	}

	@Test
	public void aFailedImageDownloadTellsItsListenerOnce() throws Exception {
		final List<Exception> errors = new ArrayList<Exception>();
		// The listener is the only observer, so collecting its errors shows how often a failure
		// was reported.
		final ImageDownloader downloader = new ImageDownloader(null);
		downloader.setImageDownloaderListener(new ImageDownloader.ImageDownloaderListener() {
			public void onImageBeginLoading() {
			}

			public void onErrorLoading(Exception e) {
				errors.add(e);
			}

			public void onCompletedLoading(Bitmap bitmap) {
			}
		});
		downloader.execute("http://localhost:18080/hockey/apps/none");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return downloader.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		// Exactly one error, a FileNotFoundException, for the missing file; a second report would
		// make the count 2.
		assertEquals(1, errors.size());
		assertTrue(errors.get(0) instanceof FileNotFoundException);
	}

	@Test
	public void menuItemsTellThePageTheirTabAndSellYourCarNeedsACamera() {
		launch();
		shadowOf(activity).clickMenuItem(R.id.find_dealers);
		// Each menu item sends its own tab index to the page: 2 for dealers, 5 for My ATC.
		assertEquals("atc.pluginFactory.getUIController()._tabBarClick(2);", lastJs());
		shadowOf(activity).clickMenuItem(R.id.my_atc);
		assertEquals("atc.pluginFactory.getUIController()._tabBarClick(5);", lastJs());

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// A fresh menu for each camera setting, because onCreateOptionsMenu fills the menu and
		// onPrepareOptionsMenu then shows or hides the third item.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertEquals("Sell Your Car", menu.getItem(2).getTitle().toString());
		assertTrue(menu.getItem(2).isVisible());

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.getItem(2).isVisible());
		// Without a camera, the Sell Your Car item is both hidden and disabled, so it cannot be
		// reached any other way.
		assertFalse(menu.getItem(2).isEnabled());
	}

	@Test
	public void backLeavesFromTheFirstPageAndElsewhereGoesBackInThePage() {
		launch();
		activity.appView.loadUrl("file:///android_asset/www/search.html");
		String before = lastJs();
		activity.disableBackButton();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With back disabled, the key does nothing: the last statement is unchanged and nothing
		// reaches the page.
		assertEquals(before, lastJs()); // nothing reaches the page

		activity.enableBackButton();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("atc.pluginFactory.getUIController()._leftButtonClick();", lastJs());
		// On a page other than the first, back goes to the page's left button and the activity
		// stays open.
		assertFalse(activity.isFinishing());

		activity.appView.loadUrl(INDEX);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// On the first page the key goes through dispatchKeyEvent as a down and an up, and that
		// closes the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void headerFollowsUpdateNavBarAndItsButtonsTellThePage() throws Exception {
		launch();
		// A title with no center buttons or segments shows the title. The empty right-button text
		// hides the child at index 2.
		exec("NativeUIController", "updateNavBar", false, "Used Cars", new JSONArray(), new JSONArray(), "", false);
		idle();
		TextView title = (TextView) activity.header.getChildAt(0);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("Used Cars", title.getText().toString());
		// Child order in the header is title at 0, center RadioGroup at 1, right button at 2.
		assertEquals(View.GONE, activity.header.getChildAt(2).getVisibility());

		exec("NativeUIController", "updateNavBar", true, "", new JSONArray("[\"Photos\",\"Details\"]"),
				new JSONArray(), "Share", false);
		idle();
		RadioGroup center = (RadioGroup) activity.header.getChildAt(1);
		// With a first argument of true and an empty title, the title is hidden and the center
		// group holds the two center buttons.
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(2, center.getChildCount());
		center.getChildAt(1).performClick();
		// A center button sends its zero-based index, here 1 for Details.
		assertEquals("atc.pluginFactory.getUIController()._centerButtonClick(1);", lastJs());
		RadioButton right = (RadioButton) activity.header.getChildAt(2);
		assertEquals("Share", right.getText().toString());
		right.performClick();
		assertEquals("atc.pluginFactory.getUIController()._rightButtonClick();", lastJs());

		exec("NativeUIController", "updateNavBar", false, "", new JSONArray(), new JSONArray("[\"New\",\"Used\",\"All\"]"),
				"Share", true);
		idle();
		assertEquals(3, center.getChildCount());
		// The center group is rebuilt on each call, so it now holds only the three segments.
		// Button ids match indexes here, so id 0 is the first segment.
		assertEquals(0, center.getCheckedRadioButtonId());
		// the action button shows its word beside its image
		assertEquals("Share", right.getText().toString());
		// with a center button before them, the first segment is still the one checked
		exec("NativeUIController", "updateNavBar", false, "", new JSONArray("[\"Photos\"]"), new JSONArray("[\"New\",\"Used\"]"),
				"", false);
		idle();
		// Photos takes index 0, so the first segment sits at index 1 and is the one checked.
		assertTrue(((RadioButton) center.getChildAt(1)).isChecked());
		assertFalse(((RadioButton) center.getChildAt(0)).isChecked());
		exec("NativeUIController", "updateNavBar", false, "", new JSONArray(), new JSONArray("[\"New\",\"Used\",\"All\"]"),
				"Share", true);
		idle();
		exec("NativeUIController", "setNavBarItem", 2);
		idle();
		// setNavBarItem 2 checks the third segment of the three-segment bar set just before.
		assertEquals(2, center.getCheckedRadioButtonId());

		exec("NativeUIController", "notifyAppOfTabChange", 3);
		// Unlike the header buttons, a tab change from the page comes straight back to it as a
		// _tabBarClick with the same index.
		assertEquals("atc.pluginFactory.getUIController()._tabBarClick(3);", lastJs());
	}

	@Test
	public void updateAppChecksOnRequestAndARotationKeepsTheActivityItsPageAndItsCheck() throws Exception {
		ActivityController<DefaultActivity> controller = Robolectric.buildActivity(DefaultActivity.class).setup();
		activity = controller.get();
		waitForUpdateDialog();
		// Clearing the dialog from the automatic check at start means the next wait can only be
		// satisfied by the requested check.
		ShadowAlertDialog.reset();

		// Status 0 is the plugin's immediate result; the check itself runs in the background, and
		// its dialog is awaited next.
		assertEquals(0, exec("UpdateApp", "update").getInt("status"));
		waitForUpdateDialog();

		// checkUpdateTask is private, so reflection reads it to compare the task before and after
		// the rotation.
		Field field = DefaultActivity.class.getDeclaredField("checkUpdateTask");
		field.setAccessible(true);
		Object task = field.get(activity);
		assertTrue(task instanceof CheckUpdateTask);
		WebView page = activity.appView;
		RuntimeEnvironment.setQualifiers("+land");
		// The same activity, web view and task afterwards show that the rotation was handled in
		// place rather than by recreating the activity.
		controller.configurationChange();
		assertSame(activity, controller.get());
		assertSame(page, activity.appView);
		assertSame(task, field.get(activity));

		// were it recreated, the activity would hand its check on to the one that takes its place
		assertSame(task, activity.onRetainNonConfigurationInstance());
	}
}
