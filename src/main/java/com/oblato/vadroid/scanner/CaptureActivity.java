/*
 * Runs the VIN scan screen. Once the preview surface exists and the activity is resumed, it opens
 * the shared CameraManager, starts a decode thread with its own looper and DecodeHandler, and
 * requests the first preview frame and autofocus. The decoder posts to a main-looper handler: on
 * success it finishes with the VIN, on failure it redraws the viewfinder, and the delayed focus
 * message asks for focus again. Buttons send capture and enabled messages to the decoder, toggle
 * the torch, or cancel. onPause ends the decode thread and closes the camera, so the next resume
 * or surface creation sets both up again.
 */
package com.oblato.vadroid.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalbezo.android.R;
import com.oblato.vadroid.scanner.camera.CameraManager;
import com.oblato.vehicle.vinscanner.Result;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * The VIN scanner screen: the camera preview with the viewfinder over it. Frames are read on a thread of
 * their own by a DecodeHandler; the VIN read goes back to the caller as resultCode 2001 with the "vin"
 * extra.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

  private static final String TAG = CaptureActivity.class.getSimpleName();
  /**
   * Passed to setResult together with the vin extra; the finish button answers RESULT_CANCELED
   * instead.
   */
  public static final int RESULT_VIN = 2001;

  private ViewfinderView viewfinderView;
  private boolean hasSurface;
  private Thread decodeThread;
  private DecodeHandler decodeHandler;

  /**
   * Bound to the main looper, so messages from the decode thread and from the autofocus callback
   * run on the UI thread, where the viewfinder is drawn and finish is called.
   */
  private final Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
      case R.id.decode_succeeded:
        viewfinderView.drawViewfinder();
        Intent intent = new Intent();
        intent.putExtra("vin", ((Result) message.obj).getVin());
        setResult(RESULT_VIN, intent);
        finish();
        break;
      case R.id.decode_failed:
        // DecodeHandler goes on with the next frame
        viewfinderView.drawViewfinder();
        break;
      // CameraManager sends this after its focus interval, so focusing repeats until stopPreview
      // clears its handler or onPause removes the pending message.
      case R.id.auto_focus:
        CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        break;
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.capture);
    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

    findViewById(R.id.captureButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // DecodeHandler saves the frames under Barcodes in the external storage directory
        new File(Environment.getExternalStorageDirectory(), "Barcodes").mkdirs();
        sendToDecoder(R.id.capture);
      }
    });
    findViewById(R.id.enabledButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendToDecoder(R.id.enabled);
      }
    });
    findViewById(R.id.flashButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Flips CameraManager's own torch flag; setTorch does nothing while no camera is open, and
        // then the flag stays as it was.
        CameraManager.get().setTorch(!CameraManager.get().isTorchOn());
      }
    });
    findViewById(R.id.finishButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
    // If a surface is already held, the camera starts at once; otherwise surfaceCreated starts it
    // later.
    if (hasSurface) {
      initCamera(surfaceHolder);
    } else {
      surfaceHolder.addCallback(this);
    }
  }

  @Override
  protected void onPause() {
    // Posts R.id.quit to the decoder and waits at most one second for its thread. The fields are
    // cleared either way, so later sendToDecoder calls do nothing until a new thread starts.
    if (decodeThread != null) {
      sendToDecoder(R.id.quit);
      try {
        decodeThread.join(1000L);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      decodeThread = null;
      decodeHandler = null;
    }
    // Drops a pending delayed focus message, so no refocus request fires after the camera is
    // closed.
    handler.removeMessages(R.id.auto_focus);
    CameraManager.get().closeDriver();
    super.onPause();
  }

  private void sendToDecoder(int what) {
    // The handler is null before the decode thread starts and after onPause; a button press then
    // is dropped.
    if (decodeHandler != null) {
      Message.obtain(decodeHandler, what).sendToTarget();
    }
  }

  private void initCamera(SurfaceHolder surfaceHolder) {
    CameraManager cameraManager = CameraManager.get();
    try {
      cameraManager.openDriver(surfaceHolder);
    } catch (Exception e) {
      // the camera is in use or not there
      showCameraError(e);
      return;
    }
    // The framing rectangle is derived from the preview resolution chosen in openDriver, so this
    // must come after it.
    viewfinderView.setFrame(cameraManager.getFramingRect());
    cameraManager.startPreview();
    // startDecoding blocks until decodeHandler exists, so the frame request below gets a non-null
    // handler.
    startDecoding();
    // The request is one-shot and delivers a single frame to the decode thread.
    cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
    // Focus messages come back to the main-looper handler, not to the decoder.
    cameraManager.requestAutoFocus(handler, R.id.auto_focus);
  }

  /**
   * Starts the thread whose looper the DecodeHandler runs on.
   */
  private void startDecoding() {
    // The latch lets this thread wait until the new thread has built decodeHandler; a Handler
    // needs a prepared Looper on the thread that creates it.
    final CountDownLatch ready = new CountDownLatch(1);
    decodeThread = new Thread(new Runnable() {
      @Override
      public void run() {
        Looper.prepare();
        decodeHandler = new DecodeHandler(CaptureActivity.this);
        ready.countDown();
        // Processes decoder messages until the looper is quit.
        Looper.loop();
      }
    }, "DecodeThread");
    decodeThread.start();
    try {
      // If interrupted, the interrupt flag is restored and decodeHandler may still be null.
      ready.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  private void showCameraError(Exception e) {
    Log.w(TAG, "Camera not opened", e);
    new AlertDialog.Builder(this).setMessage("The camera could not be opened.")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Dismissing the dialog finishes the screen without calling setResult.
            finish();
          }
        }).show();
  }

  public ViewfinderView getViewfinderView() {
    return viewfinderView;
  }

  public Handler getHandler() {
    return handler;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Keeps a repeated callback from opening the camera a second time while the surface is held.
    if (!hasSurface) {
      hasSurface = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // The next onResume then registers the callback again instead of opening the camera on a
    // surface that is gone.
    hasSurface = false;
  }
}
