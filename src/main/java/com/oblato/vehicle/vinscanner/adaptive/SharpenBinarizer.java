/*
 * Replaces each pixel of a row with the plain average of that pixel in the row above, the row
 * itself and the row below. The three rows are read into separate buffers, which are kept across
 * calls while the width is unchanged. A neighbour row that falls outside the image is replaced by
 * the nearest edge row.
 */
package com.oblato.vehicle.vinscanner.adaptive;

import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Binarizer;
import com.oblato.vehicle.vinscanner.LuminanceSource;

public class SharpenBinarizer extends Binarizer {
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

        int yBefore = (y > 0) ? y-1 : 0;
        // For the last row, y = height - 1, the row below is y itself. For y = height - 2 it is
        // height - 1, which is the same as y + 1.
        int yAfter = (y < source.getHeight()-2) ? y+1 : source.getHeight()-1;
        source.getRow(yBefore, rowBeforeData);
        source.getRow(y, rowData);
        source.getRow(yAfter, rowAfterData);
        int[] data = row.getData();

        for (int x = 0; x < width; x++) {
            {
                int val = 0;
                val += rowBeforeData[x] & 0xff;
                val += 1 * (rowData[x] & 0xff);
                val += 1 * (rowAfterData[x] & 0xff);
                // This is a truncating mean of three: for example, 30, 60 and 91 give 181 / 3 =
                // 60.
                val /= 3;
                if (val <= 0) val = 0;
                if (val >= 255) val = 255;
                data[x] = val;
            }
        }

        return row;
    }
}
