/*
 * Replaces each pixel of one image row with a weighted average of itself and its two neighbours on
 * each side. The weights are 1, 2, 4, 2, 1 and sum to 10. Only the requested row is read, and each
 * result is written to the row's int data as a value from 0 to 255.
 */
package com.oblato.vehicle.vinscanner.adaptive;

import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Binarizer;
import com.oblato.vehicle.vinscanner.LuminanceSource;

public class RadiusSharpenBinarizer extends Binarizer {
    private byte[] rowData;
    private byte[] rowBeforeData;
    private byte[] rowAfterData;

    private void initArrays(int width) {
        if (rowBeforeData == null || rowBeforeData.length != width) {
            rowBeforeData = new byte[width];
        }
        if (rowData == null || rowData.length != width) {
            rowData = new byte[width];
        }
        if (rowAfterData == null || rowAfterData.length != width) {
            rowAfterData = new byte[width];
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
        int[] data = row.getData();

        for (int x = 0; x < width; x++) {
            // Neighbour indices are clamped to the row ends, so at x = 0 pixel 0 stands in for
            // both left neighbours and carries a weight of 7 out of 10.
            int xBefore2 = (x > 1) ? x-2 : 0;
            int xBefore = (x > 0) ? x-1 : 0;
            int xAfter = (x < width-1) ? x+1 : width-1;
            int xAfter2 = (x < width-2) ? x+2 : width-1;
            {
                int val = 0;
                val += rowData[xBefore2] & 0xff;
                val += 2 * (rowData[xBefore] & 0xff);
                val += 4 * (rowData[x] & 0xff);
                val += 2 * (rowData[xAfter] & 0xff);
                val += (rowData[xAfter2] & 0xff);
                // Integer division truncates: for 10, 20, 100, 20, 10 around x this gives (10 + 40
                // + 400 + 40 + 10) / 10 = 50.
                val /= 10;
                if (val <= 0) val = 0;
                if (val >= 255) val = 255;
                data[x] = val;
            }
        }

        return row;
    }
}
