/*
 * Turns one image row into unsigned luminance values with no thresholding or filtering.
 * getBlackRow reads the row into a byte buffer that is kept across calls while the width is
 * unchanged, passes that buffer to the row as raw data, then fills the row's int data.
 */
package com.oblato.vehicle.vinscanner.adaptive;

import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Binarizer;
import com.oblato.vehicle.vinscanner.LuminanceSource;

public class BasicBinarizer extends Binarizer {
    private byte[] rowData;

    private void initArrays(int width) {
        if (rowData == null || rowData.length != width) {
            rowData = new byte[width];
        }
    }

    @Override
    public BarcodeRow getBlackRow(int y, BarcodeRow row) {
        LuminanceSource source = getLuminanceSource();
        if (source == null) {
            throw new IllegalStateException("LuminanceSource not set");
        }
        int width = source.getWidth();
        if (row == null || row.getSize() < width) {
            row = new BarcodeRow(width);
        } else {
            row.clear();
        }
        initArrays(width);

        source.getRow(y, rowData);
        row.setRawData(rowData);
        int[] data = row.getData();
        for (int x = 0; x < width; x++) {
            // Masking with 0xff reads the signed byte as 0 to 255, so byte -1 becomes 255.
            data[x] = rowData[x] & 0xff;
        }

        return row;
    }
}
