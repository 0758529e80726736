package com.oblato.vehicle.vinscanner.experimental;

import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Hints;
import com.oblato.vehicle.vinscanner.OneDReader;
import com.oblato.vehicle.vinscanner.Result;

/**
 * Placeholder reader for an experimental VIN reading algorithm. Rows are returned as results without a decoded VIN.
 */
public class ExperimentalVinReader extends OneDReader {

  public String getName() {
    return "Experimental";
  }

  protected BarcodeRow createRow(int width) {
    return new BarcodeRow(width);
  }

  /**
   * Every row yields a result with the row number and row attached, but no VIN is set.
   */
  @Override public Result decodeRow(int rowNumber, BarcodeRow row, Hints hints) {
    return new Result(getName(), rowNumber, row);

  }
  
  public String toString() {
    return getName();
  }
}
