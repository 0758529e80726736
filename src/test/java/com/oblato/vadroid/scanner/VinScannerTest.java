/*
 * Drives a whole scan in Robolectric. The page's VinScanner call starts CaptureActivity, the test
 * fires the preview surface's callbacks itself, then feeds drawn frames through the shadow
 * camera's preview callback, polling until the screen finishes or the viewfinder records enough
 * attempts. close() hands the capture screen's result back to the launching activity, so the
 * JavaScript callback can be checked. The camera is read from the CameraManager singleton by
 * reflection, and each test pauses the screen afterwards so the camera is closed.
 */
package com.oblato.vadroid.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalbezo.android.AppHarness;
import com.zalbezo.android.R;
import com.oblato.vadroid.scanner.camera.AutofocusState;
import com.oblato.vadroid.scanner.camera.CameraManager;
import com.oblato.vehicle.vinscanner.Result;
import com.oblato.vehicle.vinscanner.VinFrames;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/**
 * Scanning a VIN from the page: the VinScanner plugin, the capture screen and its camera, with frames
 * the test draws handed in through Robolectric's camera.
 */
@RunWith(RobolectricTestRunner.class)
public class VinScannerTest extends AppHarness {

	private static final String VIN = "1HGCM82633A004352";

	private Intent scanIntent;
	private ActivityController<CaptureActivity> controller;
	private CaptureActivity capture;

	/**
	 * The page starts a scan; the capture screen comes up and its preview surface is created.
	 */
	private void startScan() throws Exception {
		launch();
		// The call answers status 0 at once; the scan's outcome comes later through the callback
		// checked with lastJs.
		assertEquals(0, exec("VinScanner", "scan").getInt("status"));
		// The started intent is only recorded, so the test builds the capture screen from it.
		scanIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scanIntent.getComponent().getClassName());
		showCaptureScreen();
	}

	private void showCaptureScreen() {
		// setup runs create, start and resume; with no surface yet, onResume only registers the
		// callback.
		controller = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup();
		capture = controller.get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// Calling each registered callback with the preview's holder runs surfaceCreated, which
		// opens the camera and starts decoding.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
	}

	@After
	public void closeCaptureScreen() {
		if (controller != null) {
			controller.pause();
		}
	}

	private static Camera camera() throws Exception {
		// CameraManager keeps the open camera private; the field is null after closeDriver.
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(CameraManager.get());
	}

	/**
	 * Hands the camera frames until the condition holds.
	 */
	private static void feed(final byte[] frame, final Callable<Boolean> until) throws Exception {
		final Camera camera = camera();
		// Each poll hands the same frame to the preview callback, which reaches the decoder only
		// while a frame is requested, then checks the condition.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				shadowOf(camera).invokePreviewCallback(frame);
				return until.call();
			}
		});
	}

	private Callable<Boolean> finishing() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return capture.isFinishing();
			}
		};
	}

	private Callable<Boolean> attempts(final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return capture.getViewfinderView().getStatsCollector().getStats("CollectingPeaks").getAttemptCount() >= count;
			}
		};
	}

	/**
	 * Hands the capture screen's result back to the app, as Android does when it closes.
	 */
	private void close() {
		assertTrue(capture.isFinishing());
		// The two activities are built separately, so the result code and intent are passed to the
		// launcher here.
		shadowOf(activity).receiveResult(scanIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	@Test
	public void aFrameShowingAVinEndsTheScanWithTheVin() throws Exception {
		startScan();
		feed(VinFrames.frame(VIN, false, 11), finishing());
		assertEquals(CaptureActivity.RESULT_VIN, shadowOf(capture).getResultCode());
		assertEquals(VIN, shadowOf(capture).getResultIntent().getStringExtra("vin"));
		close();
		// Success carries status 1 and the VIN as its message.
		assertEquals("PhoneGap.callbackSuccess(\"cb1\",{\"status\":1,\"message\":\"" + VIN + "\",\"keepCallback\":false});", lastJs());
	}

	@Test
	public void framesWithoutAVinKeepScanningAndBackAnswersAnError() throws Exception {
		startScan();
		// A frame without a VIN keeps failing, so the test waits for three attempts instead of for
		// finishing.
		feed(VinFrames.frame(null, false, 12), attempts(3));
		assertFalse(capture.isFinishing());
		// Not one of the attempts succeeded.
		assertEquals(0.0, capture.getViewfinderView().getStatsCollector().getStats("CollectingPeaks").getSuccessRate(), 0);

		// The default back handling finishes with RESULT_CANCELED, which the plugin answers with
		// an error callback of status 3.
		capture.onBackPressed();
		close();
		assertEquals("PhoneGap.callbackError(\"cb1\",{\"status\":3,\"message\":1,\"keepCallback\":false});", lastJs());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void theButtonsHoldTheScanCaptureFramesAndSwitchTheTorch() throws Exception {
		startScan();
		byte[] vinFrame = VinFrames.frame(VIN, false, 13);

		// After this button the VIN is still read, with success rate 1.0, yet the screen does not
		// finish.
		capture.findViewById(R.id.enabledButton).performClick();
		feed(vinFrame, attempts(3));
		assertFalse(capture.isFinishing());
		assertEquals(1.0, capture.getViewfinderView().getStatsCollector().getStats("CollectingPeaks").getSuccessRate(), 0);

		// Capture makes the Barcodes directory and messages the decoder; the viewfinder's last
		// CollectingPeaks result then reports savingImages.
		capture.findViewById(R.id.captureButton).performClick();
		feed(vinFrame, attempts(6));
		// results is private in ViewfinderView, so it is read by reflection.
		Field results = ViewfinderView.class.getDeclaredField("results");
		results.setAccessible(true);
		Result shown = ((Map<String, Result>) results.get(capture.getViewfinderView())).get("CollectingPeaks");
		assertEquals(Boolean.TRUE, shown.getProperty("savingImages"));

		capture.findViewById(R.id.flashButton).performClick();
		// Each click flips CameraManager's torch flag and sets the camera's flash mode.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		capture.findViewById(R.id.flashButton).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());

		// enabled again, the scan ends once the image set of twenty frames is saved
		capture.findViewById(R.id.enabledButton).performClick();
		feed(vinFrame, finishing());
		assertEquals(VIN, shadowOf(capture).getResultIntent().getStringExtra("vin"));
		final File barcodes = new File(Environment.getExternalStorageDirectory(), "Barcodes");
		// The files are written apart from the result, so the test polls the directory.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return barcodes.list().length == 20;
			}
		});
		for (File saved : barcodes.listFiles()) {
			// Each name carries a frame size, and each file holds a whole frame: width*height
			// luminance plus half that in chroma.
			assertTrue(saved.getName().contains("-640x480-"));
			assertEquals(VinFrames.WIDTH * VinFrames.HEIGHT * 3 / 2, saved.length());
		}
	}

	@Test
	public void autofocusRepeatsWhileThePreviewRunsExceptOnModelsWithFocusIssues() throws Exception {
		startScan();
		Camera camera = camera();
		// Opening the screen asked for focus once, putting the state to WORKING.
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		assertEquals(AutofocusState.WORKING, CameraManager.get().getAutofocusState());
		// The callback sets READY and posts the focus message with a 1500 ms delay.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertEquals(AutofocusState.READY, CameraManager.get().getAutofocusState());
		// After 2 s the delayed message has run on the main looper and asked for focus again, so
		// the state is WORKING once more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(AutofocusState.WORKING, CameraManager.get().getAutofocusState());
		capture.findViewById(R.id.finishButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
		// Pausing closes the camera, so the next screen opens a new one.
		controller.pause();
		// The test expects this model to count as having focus issues, so requestAutoFocus does
		// nothing.
		ShadowBuild.setModel("ADR6300");
		showCaptureScreen();
		assertFalse(shadowOf(camera()).hasRequestedAutoFocus());
	}
}
