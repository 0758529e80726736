/*
 * Feeds camera preview frames to a VIN reader that runs on its own thread, and reports each result
 * to the capture activity's handler. Each decode message hands its frame on and then requests the
 * next preview frame, so frames keep arriving while the reader works. ReaderRunner keeps only the
 * newest frame: a new one flags the running decode's hints to stop and replaces the frame still
 * waiting. After a capture message, the next twenty frames are also written to storage on a
 * one-thread pool, and while that set is saving no result is reported as a success.
 */
package com.oblato.vadroid.scanner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalbezo.android.R;
import com.oblato.vadroid.scanner.camera.CameraManager;
import com.oblato.vehicle.vinscanner.BinaryBitmap;
import com.oblato.vehicle.vinscanner.CollectingPeaksVinReader;
import com.oblato.vehicle.vinscanner.Hints;
import com.oblato.vehicle.vinscanner.PlanarYUVLuminanceSource;
import com.oblato.vehicle.vinscanner.Reader;
import com.oblato.vehicle.vinscanner.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives preview frames and pushes them into a VIN reader. After a VIN is read, it reports a result back to the
 * Activity.
 * <p/>
 * Frames arrive many times a second, usually much faster than the reader can interpret them. This class spawns a
 * secondary thread and hands each frame over to it; a newer frame replaces the one waiting and asks the decode in
 * progress to stop.
 *
 */
public class DecodeHandler extends Handler {

  private static final String TAG = DecodeHandler.class
      .getSimpleName();

  private CaptureActivity activity;
  private Reader reader;
  private ReaderRunner readerRunner;
  /**
   * Flipped by each enabled message; when false, a valid result is still decoded but is reported
   * as a failure.
   */
  private boolean enabled = true;
  /**
   * Set by the reader thread after it sends a success, which ends the reader loop; nothing shown
   * clears it.
   */
  private boolean vinFound;
  /**
   * Nonzero while a capture set is being saved; it names the saved files and also holds back
   * success reports.
   */
  private int imageSet;
  /**
   * Index of the next frame to save within the current set, from 0 to 19.
   */
  private int imageSequence;
  /**
   * One thread writes the saved frames one at a time, in the order they were submitted, away from
   * this handler's thread.
   */
  private ExecutorService savePool = Executors.newFixedThreadPool(1);

  public DecodeHandler(CaptureActivity activity) {
    this.activity = activity;
    this.reader = new CollectingPeaksVinReader();
    this.readerRunner = new ReaderRunner();
    this.readerRunner.start();
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
    case R.id.capture:
      // Milliseconds modulo 1000000, e.g. 1234567890123 gives 890123; a result of exactly 0 would
      // not start a capture.
      imageSet = (int) (System.currentTimeMillis() % 1000000);
      break;
    case R.id.decode:
      try {
        decode((byte[]) message.obj, message.arg1, message.arg2);
      } catch (Throwable t) {
        Log.e(TAG, "Scanner error", t);
        new AlertDialog.Builder(activity).setMessage("The scanner encountered a problem.  Please try again.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            activity.finish();
          }
        }).show();
      }
      // Requested after every decode message, including one that failed, so the preview keeps
      // supplying frames.
      CameraManager.get().requestPreviewFrame(this, R.id.decode);
      break;
    case R.id.enabled:
      enabled = !enabled;
      break;
    case R.id.quit:
      // Stops this handler's looper, then the reader thread and the save pool; saves already
      // queued still run after shutdown.
      Looper.myLooper().quit();
      this.readerRunner.quit();
      savePool.shutdown();
      break;
    }
  }

  protected PlanarYUVLuminanceSource createLuminance(byte[] image, int width, int height) {
    return CameraManager.get().buildLuminanceSource(image, width, height);
  }

  private void decode(byte[] image, int width, int height) {
    // Saves frames 0 through 19 of a set; after the twentieth submit both counters return to 0,
    // which ends the capture.
    if (imageSet > 0) {
      savePool.submit(new SaveImageRunner(imageSet, imageSequence++, image, width, height));
      if (imageSequence > 19) {
        imageSequence = 0;
        imageSet = 0;
      }
    }
    // Only the luminance source goes to the reader thread, and this call returns without waiting
    // for the decode.
    readerRunner.decode(createLuminance(image, width, height));
  }

  /**
   * Single worker thread that holds at most one pending frame; its own monitor guards the handoff
   * of bitmap and readerHints together.
   */
  private class ReaderRunner extends Thread {

    private Hints readerHints;
    private volatile BinaryBitmap bitmap;
    private boolean quit;

    public void decode(PlanarYUVLuminanceSource luminance) {
      // Flags the hints of the decode in progress, if any, so that the reader may end early and
      // take up the newer frame.
      stopProcessing();
      synchronized (this) {
        // Each frame gets fresh hints, so the stop flag set above reaches only the older decode.
        readerHints = new Hints();
        bitmap = new BinaryBitmap(reader.getBinarizerFor(luminance, readerHints));
      }
      wakeup();
    }

    private void stopProcessing() {
      if (readerHints != null) {
        readerHints.shouldStop = true;
      }
    }

    private void wakeup() {
      synchronized (this) {
        this.notify();
      }
    }

    public void quit() {
      Log.d(TAG, "Quit!");
      quit = true;
      wakeup();
    }

    @Override
    public void run() {
      // The loop ends on quit, after a VIN is reported, or when the thread is interrupted.
      while (!quit && !vinFound) {
        try {
          if (bitmap != null) {
            try {
              // the frame and its hints are taken together, so that a frame posted meanwhile waits for the next turn
              BinaryBitmap bitmapToProcess;
              Hints hintsToProcess;
              synchronized (this) {
                bitmapToProcess = bitmap;
                hintsToProcess = readerHints;
                bitmap = null;
              }
              decode(bitmapToProcess, hintsToProcess);
              if (bitmap != null) { // Something new was posted while we were decoding
                continue; // Try immediately
              }
            } catch (Throwable t) {
              Log.e(TAG, "FAILURE: " + t, t);
            }
          }
          // Sleeps until decode or quit calls notify.
          synchronized (this) {
            wait();
            Log.d(TAG, "Waking up");
          }
        } catch (InterruptedException e) {
          break;
        }
      }
      Log.d(TAG, "Stopping!");
    }

    private void decode(BinaryBitmap bitmap, Hints readerHints) {
      long startTime = System.currentTimeMillis();
      Result result;
      try {
        // Moves the row offset on by one and wraps it at the bitmap height, e.g. 479 becomes 0 for
        // a 480-row frame.
        readerHints.rowOffset = (readerHints.rowOffset + 1) % bitmap.getHeight();
        result = reader.decode(bitmap, readerHints);
        if (result.getProperty("reader") == null) {
          result.setProperty("reader", reader.getName());
        }
        if (imageSet > 0) {
          result.setProperty("savingImages", true);
        }
      } finally {
        // Runs even when the reader throws, so the reader and the hints are reset before the next
        // frame.
        reader.reset();
        readerHints.reset();
      }
      long stopTime = System.currentTimeMillis();
      // The start time serves as the record id in the overlay's stats collector.
      activity.getViewfinderView().getStatsCollector().recordStats(startTime, reader.getName(), stopTime - startTime, result);

      if (result != null) {
        Log.d(TAG, "Scan Result (" + (stopTime - startTime) + " ms)");
        Message message;
        // A result counts as a success only if it is valid, no capture set is saving and reporting
        // is enabled; any other result sends decode_failed.
        if (result.isValid() && imageSet == 0 && DecodeHandler.this.enabled) {
          message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, result);
          // This stops the run loop after the current pass.
          vinFound = true;
        } else {
          message = Message.obtain(activity.getHandler(), R.id.decode_failed);
        }
        message.sendToTarget();

        final Reader theReader = reader;
        final Result theResult = result;
        // The overlay is updated by posting to the activity's handler, so the view change runs on
        // that handler's thread, not on this one.
        activity.getHandler().post(new Runnable() {
          @Override
          public void run() {
            activity.getViewfinderView().setResult(theReader.getName(), theResult);
          }
        });
      }
    }

  }

  private class SaveImageRunner implements Runnable {
    private long imageSet;
    private int imageSequence;
    private byte[] image;
    private int width;
    private int height;

    public SaveImageRunner(long imageSet, int imageSequence, byte[] image, int width, int height) {
      this.imageSet = imageSet;
      this.imageSequence = imageSequence;
      this.image = image;
      this.width = width;
      this.height = height;
    }

    @Override
    public void run() {
      Calendar cal = new GregorianCalendar();
      // Builds <external
      // storage>/Barcodes/android-<year><month><day><set>-<width>x<height>-<sequence>.yuv420; the
      // calendar month is zero-based, hence the +1, and month and day are padded to two digits.
      String filename = String.format("%s/Barcodes/android-%d%02d%02d%d-%dx%d-%d.yuv420", Environment.getExternalStorageDirectory(), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal
          .get(Calendar.DAY_OF_MONTH), imageSet, width, height, imageSequence);

      try {
        FileOutputStream fos = new FileOutputStream(new File(filename));
        try {
          Log.d("DEBUG", "Saving image: " + filename);
          // Writes the raw frame bytes unchanged.
          fos.write(image);
        } finally {
          fos.close();
        }
      } catch (Throwable t) {
        Log.e(TAG, "ERROR while saving image: " + t, t);
      }
    }
  }

}
