package com.oblato.vadroid.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.oblato.vehicle.vinscanner.Result;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This view is overlaid on top of the camera preview. It draws the rows examined by the readers and, when debugging
 * is enabled, a status line with reader details.
 * 
 */
public final class ViewfinderView extends View {

  private static final String CLASS = ViewfinderView.class.getSimpleName();

  private final Paint paint;

  private boolean showDebugging = false;
  /**
   * Keeps one latest result per reader name and iterates them in name order.
   */
  private TreeMap<String, Result> results;
  private StatsCollector statsCollector;
  private Rect frame;

  private int resultCount;
  private long resultLastTimer;
  private int resultSpeed;
  private StringBuilder statusBuilder;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint();

    statusBuilder = new StringBuilder();
    statsCollector = new StatsCollector();
    results = new TreeMap<String, Result>();
  }

  public void setShowDebugging(boolean showDebugging) {
    this.showDebugging = showDebugging;
  }

  public void setFrame(Rect frame) {
    this.frame = frame;
  }

  public void setResult(String readerName, Result result) {
    // Counted here and turned into the per-second rate in onDraw.
    resultCount++;
    results.put(readerName, result);
    invalidate();
  }

  public StatsCollector getStatsCollector() {
    return statsCollector;
  }

  @Override
  public void onDraw(Canvas canvas) {
    statusBuilder.setLength(0);
    // The status baseline sits 20 pixels above the bottom edge. The red saving dot is drawn there.
    int status_y = canvas.getHeight() - 20;
    long now = System.currentTimeMillis();
    // The first draw only starts the timer. After that, once more than 1000 ms have passed, the
    // results counted since the last roll become the rate; 12 results give "rps:12". The rate only
    // changes when a draw happens.
    if (resultLastTimer == 0) {
      resultLastTimer = now;
    } else if (now - resultLastTimer > 1000L) {
      resultLastTimer = now;
      resultSpeed = resultCount;
      resultCount = 0;
    }

    statusBuilder.append("rps:").append(resultSpeed).append(" ");
    for (Map.Entry<String, Result> entry : results.entrySet()) {
      Result result = entry.getValue();
      paint.setARGB(100, 255, 0, 0);
      List<Integer> checkedRows = (List<Integer>) result.getProperty("checkedRows");
      if (checkedRows != null) {
        // Non-debugging friendly way to show checked rows as a red line
        for (Integer y : checkedRows) {
          // Row values are relative to the frame top, so setFrame must be called before results
          // are drawn. Lines run from x 2 to 1000.
          canvas.drawLine(2, frame.top + y, 1000, frame.top + y, paint);
        }
      }

      // Marks that the frame behind this result is part of an image set being saved.
      if (result.getProperty("savingImages") != null) {
        paint.setARGB(255, 255, 0, 0);
        canvas.drawCircle(20, status_y, 10, paint);
      }

      List<Integer> successRows = (List<Integer>) result.getProperty("successRows");
      if (successRows != null) {
        // Non-debugging friendly way to show successful rows as a green line
        paint.setARGB(255, 0, 255, 0);
        for (Integer y : successRows) {
          canvas.drawLine(2, frame.top + y, 1000, frame.top + y, paint);
        }
      }
    }
    // Planned rows and leading whitespace are drawn only when debugging is enabled.
    if (showDebugging) {
      for (Map.Entry<String, Result> entry : results.entrySet()) {
        Result result = entry.getValue();
        statusBuilder.append("reader:").append(result.getReader()).append(" ");
        List<Integer> checkedRows = (List<Integer>) result.getProperty("checkedRows");
        if (checkedRows != null) {
          statusBuilder.append("rows:").append(checkedRows.size()).append(" ");
        }
        int[] rowsToCheck = (int[]) result.getProperty("rowsToCheck");
        if (rowsToCheck != null) {
          // Rows that we were planning to check as a green line
          paint.setARGB(100, 0, 255, 0);
          for (int i = 0; i < rowsToCheck.length; i++) {
            canvas.drawLine(2, frame.top + rowsToCheck[i], 1000, frame.top + rowsToCheck[i], paint);
          }
        }

        // Leading whitespace positions as short blue vertical lines on the planned rows
        int[] leadingWhitespace = (int[]) result.getProperty("leadingWhitespace");
        if (leadingWhitespace != null) {
          paint.setARGB(100, 0, 0, 255);
          for (int i = 0; i < leadingWhitespace.length; i++) {
            // Entry i of the whitespace positions belongs to the planned row at the same index.
            canvas.drawLine(leadingWhitespace[i], frame.top + rowsToCheck[i] - 5, leadingWhitespace[i], frame.top + rowsToCheck[i] + 5, paint);
          }
        }
      }

      // draw status
      paint.setARGB(255, 255, 255, 255);
      // The status text is drawn near the top at y 30, not on the status baseline.
      canvas.drawText(statusBuilder.toString(), 10, 30, paint);
    }
  }

  /**
   * Only schedules a redraw; the actual drawing happens in onDraw.
   */
  public void drawViewfinder() {
    invalidate();
  }

}
