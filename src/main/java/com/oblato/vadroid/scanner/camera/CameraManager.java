package com.oblato.vadroid.scanner.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.oblato.vadroid.scanner.ScannerHelper;
import com.oblato.vehicle.vinscanner.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the capture screen: its preview, its frames, its torch and its autofocus. One for the
 * app.
 */
public final class CameraManager {

  private static final String TAG = CameraManager.class.getSimpleName();

  // wide enough for a VIN barcode's narrow bars to be two pixels or more
  private static final int PREFERRED_WIDTH = 800;
  private static final int PREFERRED_HEIGHT = 480;
  /**
   * Time from one focus finishing to the next request.
   */
  private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

  /**
   * Made lazily by get() and never cleared, so it outlives each capture screen.
   */
  private static CameraManager cameraManager;

  private Camera camera;
  private Point resolution;
  private Rect framingRect;
  private boolean previewing;
  private boolean torch;
  private Handler previewHandler;
  private int previewMessage;
  private Handler autoFocusHandler;
  private int autoFocusMessage;
  private AutofocusState autofocusState = AutofocusState.INITIALIZING;

  private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
      // One-shot: the handler is cleared before sending, so each requestPreviewFrame delivers at
      // most one frame.
      Handler handler = previewHandler;
      if (handler != null) {
        previewHandler = null;
        // arg1 and arg2 carry the preview width and height, which buildLuminanceSource expects
        // with the data.
        handler.obtainMessage(previewMessage, resolution.x, resolution.y, data).sendToTarget();
      }
    }
  };

  private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
      // READY whether or not focus succeeded. The outcome travels as the message's obj.
      autofocusState = AutofocusState.READY;
      Handler handler = autoFocusHandler;
      if (handler != null) {
        // stopPreview clears autoFocusHandler, so a callback arriving after stop schedules nothing
        // and the loop ends.
        autoFocusHandler = null;
        // focus again a little later, for as long as the preview runs
        handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTOFOCUS_INTERVAL_MS);
      }
    }
  };

  private CameraManager() {
  }

  public static synchronized CameraManager get() {
    if (cameraManager == null) {
      cameraManager = new CameraManager();
    }
    return cameraManager;
  }

  /**
   * Opens the camera and shows its preview on the holder's surface.
   */
  public void openDriver(SurfaceHolder holder) throws IOException {
    // While a camera is open a second call changes nothing, including the surface.
    if (camera == null) {
      // Camera.open() gives null when the device has no back-facing camera.
      camera = Camera.open();
      if (camera == null) {
        throw new IOException("No camera to open");
      }
      camera.setPreviewDisplay(holder);
      Camera.Parameters parameters = camera.getParameters();
      resolution = findPreviewSize(parameters.getSupportedPreviewSizes());
      parameters.setPreviewSize(resolution.x, resolution.y);
      camera.setParameters(parameters);
      // Recomputed from the new resolution on first use.
      framingRect = null;
      torch = false;
    }
  }

  /**
   * @return the supported preview size closest to the preferred one
   */
  private static Point findPreviewSize(List<Camera.Size> sizes) {
    // With no list of supported sizes, the preferred size is used as is.
    Point best = new Point(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    if (sizes != null) {
      int bestDiff = Integer.MAX_VALUE;
      for (Camera.Size size : sizes) {
        // Sum of the width and height gaps. 640x480 scores 160 against 800x480, and 1280x720
        // scores 720.
        int diff = Math.abs(size.width - PREFERRED_WIDTH) + Math.abs(size.height - PREFERRED_HEIGHT);
        // Strictly less, so among equal distances the first listed size wins.
        if (diff < bestDiff) {
          bestDiff = diff;
          best = new Point(size.width, size.height);
        }
      }
    }
    return best;
  }

  public void closeDriver() {
    if (camera != null) {
      // Stopping first also clears the frame and autofocus handlers before release.
      stopPreview();
      camera.release();
      camera = null;
    }
  }

  public void startPreview() {
    if (camera != null && !previewing) {
      camera.startPreview();
      previewing = true;
      // Stays INITIALIZING until requestAutoFocus runs.
      autofocusState = AutofocusState.INITIALIZING;
    }
  }

  public void stopPreview() {
    if (camera != null && previewing) {
      // Clears the one-shot callback so no frame arrives after the preview stops.
      camera.setOneShotPreviewCallback(null);
      camera.stopPreview();
      previewHandler = null;
      autoFocusHandler = null;
      previewing = false;
    }
  }

  /**
   * Sends the next preview frame to the handler as a message: obj the YUV data, arg1 its width and
   * arg2 its height.
   */
  public void requestPreviewFrame(Handler handler, int message) {
    // Ignored unless the preview runs, and then the handler gets no frame.
    if (camera != null && previewing) {
      previewHandler = handler;
      previewMessage = message;
      camera.setOneShotPreviewCallback(previewCallback);
    }
  }

  /**
   * Focuses the camera, then sends the handler the message a little later to focus again. Models
   * with focus issues keep a fixed focus.
   */
  public void requestAutoFocus(Handler handler, int message) {
    // On those models no focus is asked, so the re-arm loop never starts and the state stays
    // INITIALIZING.
    if (camera != null && previewing && !ScannerHelper.hasFocusIssues()) {
      autoFocusHandler = handler;
      autoFocusMessage = message;
      autofocusState = AutofocusState.WORKING;
      camera.autoFocus(autoFocusCallback);
    }
  }

  public AutofocusState getAutofocusState() {
    return autofocusState;
  }

  public boolean isTorchOn() {
    return torch;
  }

  public void setTorch(boolean on) {
    if (camera != null) {
      Camera.Parameters parameters = camera.getParameters();
      parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
      camera.setParameters(parameters);
      // Records what was last set; the camera is never read back.
      torch = on;
      Log.d(TAG, "Torch " + (on ? "on" : "off"));
    }
  }

  /**
   * @return the band of the preview the barcode is read in, in preview pixels; the viewfinder draws in
   *         it too
   */
  public Rect getFramingRect() {
    if (framingRect == null && resolution != null) {
      // a VIN barcode is long: nearly the whole width, a quarter of the height
      int width = resolution.x * 15 / 16;
      int height = resolution.y / 4;
      int left = (resolution.x - width) / 2;
      int top = (resolution.y - height) / 2;
      framingRect = new Rect(left, top, left + width, top + height);
    }
    return framingRect;
  }

  /**
   * @return the luminance of the frame within the framing rectangle
   */
  public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
    // Needs an open camera. Without a resolution the rectangle is null and this throws
    // NullPointerException.
    Rect rect = getFramingRect();
    return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
  }
}
