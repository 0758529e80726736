/*
 * Decodes a VIN from each barcode row by passing the row's raw bytes to a native method and
 * storing the returned string on a Result. getBinarizerFor reuses the single binarizer made in the
 * constructor, pointing it at each new luminance source, so every caller shares that instance. The
 * static block loads the native library at class initialization, before any row is decoded.
 */
package com.oblato.vehicle.vinscanner.peaks;

import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Binarizer;
import com.oblato.vehicle.vinscanner.Hints;
import com.oblato.vehicle.vinscanner.LuminanceSource;
import com.oblato.vehicle.vinscanner.OneDReader;
import com.oblato.vehicle.vinscanner.Result;
import com.oblato.vehicle.vinscanner.adaptive.BasicBinarizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads VINs by handing each row's raw data to the native "reader" library for decoding.
 */
public class NativePeaksVinReader extends OneDReader {

  private static final Logger log = LoggerFactory.getLogger(NativePeaksVinReader.class);

  private Binarizer binarizer;

  public NativePeaksVinReader() {
    super();
    binarizer = new BasicBinarizer();
  }

  public String getName() {
    return "NativePeaks";
  }


  /**
   * Bound to the loaded "reader" library; takes the row's raw bytes and returns the VIN text.
   */
  private native String peaks_decodeRow_int(byte[] buffer);

  protected BarcodeRow createRow(int width) {
    return new BarcodeRow(width);
  }

  @Override public Binarizer getBinarizerFor(LuminanceSource source, Hints hints) {
    binarizer.setLuminanceSource( source );
    return binarizer;
  }

  @Override public Result decodeRow(int rowNumber, BarcodeRow row, Hints hints) {
    Result rtn = new Result(getName(), rowNumber, row);
    String vin = peaks_decodeRow_int(row.getRawData());
    rtn.setVin(vin);
    return rtn;
  }

  public String toString() {
    return getName();
  }

  static {
    // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError, and the class fails
    // to initialize.
    System.loadLibrary("reader");
  }


}
