/*
 * Decodes a VIN from one image row by passing the row's raw luminance bytes to a native routine.
 * The reader is paired with a BasicBinarizer, whose getBlackRow sets the raw data that decodeRow
 * reads, so a row must go through that binarizer before decodeRow. getBinarizerFor binds the one
 * binarizer instance to each new source.
 */
package com.oblato.vehicle.vinscanner.adaptive;

import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Binarizer;
import com.oblato.vehicle.vinscanner.Hints;
import com.oblato.vehicle.vinscanner.LuminanceSource;
import com.oblato.vehicle.vinscanner.OneDReader;
import com.oblato.vehicle.vinscanner.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeCollectingBarVinReader extends OneDReader {
  private static final Logger log = LoggerFactory.getLogger(NativeCollectingBarVinReader.class);
  static {
    // Loaded once when the class initializes, so the native method can be called from any
    // instance.
    System.loadLibrary("reader");
  }

  @Override
  public String getName() {
    return "NativeCollecting";
  }

  private Binarizer binarizer;

  public NativeCollectingBarVinReader() {
    this.binarizer = new BasicBinarizer();
  }

  @Override
  protected BarcodeRow createRow(int width) {
    return new BarcodeRow(width);
  }

  @Override
  public Binarizer getBinarizerFor(LuminanceSource source, Hints hints) {
    binarizer.setLuminanceSource(source);
    return binarizer;
  }

  @Override
  public Result decodeRow(int y, BarcodeRow row, Hints hints) {
    Result result = new Result(getName(), y, row);
    // The string the native routine returns becomes the result's VIN as it is.
    String v = collecting_decodeRow_int(row.getRawData());
    result.setVin(v);
    return result;
  }

  @Override
  public String toString() {
    return getName();
  }

  private native String collecting_decodeRow_int(byte[] rowData);
}
