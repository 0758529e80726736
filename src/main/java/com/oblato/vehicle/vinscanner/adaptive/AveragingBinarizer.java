package com.oblato.vehicle.vinscanner.adaptive;

import com.oblato.commons.util.CodeTimer;
import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Binarizer;
import com.oblato.vehicle.vinscanner.LuminanceSource;

import java.util.Arrays;

/**
 * Replaces a row's luminance with runs of averaged levels. A run grows while pixels stay within
 * the per-pixel contrast threshold of its first pixel, and then every pixel in it takes the run's
 * integer mean.
 */
public class AveragingBinarizer extends Binarizer {
  static final int CONTRAST_THRESHOLD = 10;
  public static final int MIN_BARS_TO_DECODE_VIN = 179;

  /**
   * These buffers are reused across calls while the width stays the same. getRowData and
   * getThresholds therefore show the latest call's state, and one instance must not serve
   * concurrent calls.
   */
  private byte[] rowData;
  private int[] thresholds;

  private void initArrays(int width) {
    if (rowData == null || rowData.length != width) {
      rowData = new byte[width];
    }
    if (thresholds == null || thresholds.length != width) {
      thresholds = new int[width];
    }
  }

  private int sign(int v) {
    return v < 0 ? -1 : v > 0 ? 1 : 0;
  }

  public byte[] getRowData() {
    return rowData;
  }

  public int[] getThresholds() {
    return thresholds;
  }

  @Override
  public BarcodeRow getBlackRow(int y, BarcodeRow row) {
    LuminanceSource source = getLuminanceSource();
    if (source == null) {
      throw new IllegalStateException("LuminanceSource not set");
    }
    CodeTimer.globalTimer.start("AveragingBinarizer.getBlackRow");
    int width = source.getWidth();
    if (row == null || row.getSize() < width) {
      row = new BarcodeRow(width);
    } else {
      row.clear();
    }
    initArrays(width);

    source.getRow(y, rowData);
    int[] data = row.getData();

    int MIN_BAR_WIDTH_IN_PIXELS = 2; // assumed minimum bar width in pixels
    // This is the window of neighbour differences used for the thresholds. For example, width 1000
    // gives 1000 / 179 = 5, so the window is 10 pixels; rows narrower than 179 still get 2.
    int contrastBufferSize = Math.max(1, width / MIN_BARS_TO_DECODE_VIN) * MIN_BAR_WIDTH_IN_PIXELS;
    calculateThresholds(rowData, thresholds, contrastBufferSize);

    for (int x, lastX = 0; lastX < width; lastX = x) {
      int level = rowData[lastX] & 0xff;
      int levelSum = level;
      int numLevels = 1;
      int lastLevel = levelSum;
      int trendDirection = 0; // 1 for up, -1 for down, 0 for no trend (neither)
      if (lastX > 0) {
        int pastLevel = rowData[lastX - 1] & 0xff;
        trendDirection = sign(level - pastLevel);
      }

      for (x = lastX + 1; x < width; x++) {
        int currentLevel = rowData[x] & 0xff;
        int contrastThreshold = thresholds[x];
        if (Math.abs(currentLevel - level) < contrastThreshold
            ||
            // also accept levels that keep following the current trend direction,
            // as long as they stay within twice the threshold
            (lastLevel != -1
                && sign(currentLevel - lastLevel) == trendDirection
                && Math.abs(currentLevel - level) < contrastThreshold * 2)) {
          levelSum += currentLevel;
          numLevels++;
          lastLevel = currentLevel;
          continue;
        }

        // currentLevel is not close to the run's starting level;
        // check whether it lies on a steady rising or falling edge
        if (x > 1 && x < width - 1) {
          int pastLevel = rowData[x - 1] & 0xff;
          int nextLevel = rowData[x + 1] & 0xff;
          boolean rising = pastLevel < currentLevel && currentLevel < nextLevel;
          boolean falling = pastLevel > currentLevel && currentLevel > nextLevel;
          if (rising || falling) {
            int pastLevelDiff = Math.abs(currentLevel - pastLevel);
            int nextLevelDiff = Math.abs(currentLevel - nextLevel);
            // A pixel on a steady edge joins the run as its nearer earlier neighbour. Otherwise it
            // is rewritten in rowData to its next neighbour and ends the run, so the next run
            // starts from that value.
            if (pastLevelDiff < nextLevelDiff) {
              levelSum += pastLevel;
              numLevels++;
              lastLevel = pastLevel;
              continue;
            } else {
              // update the value in rowData directly, process next iterations as normal
              rowData[x] = (byte) nextLevel;
            }
          }
        }
        break; // break on other conditions not met
      }
      int avgLevel = (numLevels == 0 ? 0 : levelSum / numLevels);
      for (int i = lastX; i < x; i++) {
        data[i] = avgLevel;
      }
    }
    CodeTimer.globalTimer.stop("AveragingBinarizer.getBlackRow");

    return row;
  }

  /**
   * Keeps a sliding sum of the last bufferSize absolute neighbour differences, with the first
   * taken against 0. The sum is divided by bufferSize + 3, clamped to 1..20 and stored halfway
   * back; for example, size 10 with sum 130 gives 10 at i - 5. Slots it never reaches keep
   * CONTRAST_THRESHOLD, as does every slot of a row shorter than the window.
   */
  private static void calculateThresholds(byte[] data, int[] thresholds, int bufferSize) {
    int[] contrastBuffer = new int[bufferSize];
    int bufix = 0;
    int contrastVal = 0;
    int middle = bufferSize - 1; // trailing average index by half of bufferSize
    int halfBuf = middle / 2;
    int lastVal = 0;
    for (int i = 0; i < data.length; i++) {
      int val = data[i] & 0xff;
      if (i >= bufferSize) {
        contrastVal -= contrastBuffer[bufix];
      }
      int newValue = Math.abs(lastVal - val);
      contrastBuffer[bufix++] = newValue;

      contrastVal += newValue;
      if (bufix >= bufferSize) {
        bufix = 0;
      }
      if (i >= bufferSize) {
        thresholds[i - halfBuf - 1] =
            Math.min(CONTRAST_THRESHOLD * 2, Math.max(1, contrastVal / (bufferSize + 3)));
      } else {
        thresholds[i] = CONTRAST_THRESHOLD;
      }
      lastVal = val;
    }
    // the last slots, which the trailing average does not reach, take the default as the first ones do
    Arrays.fill(thresholds, Math.max(0, data.length - halfBuf - 1), data.length, CONTRAST_THRESHOLD);
  }
}
