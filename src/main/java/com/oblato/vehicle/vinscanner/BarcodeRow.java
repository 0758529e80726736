package com.oblato.vehicle.vinscanner;

import com.oblato.commons.util.DataUtil;

import java.util.Arrays;

/**
 * One row of pixel levels, from black (low) to white (high), as a binarizer
 * leaves it for the readers.
 */
public class BarcodeRow {

    /**
     * getData returns this array itself, so changes through it show in the row.
     */
    protected int[] data;

    // the raw luminance the row was made from, for the native decoders
    private byte[] rawData;

    public BarcodeRow(int size) {
        this.data = new int[size];
    }

    public int getSize() {
        return data.length;
    }

    public int[] getData() {
        return data;
    }

    public int get(int index) {
        return data[index];
    }

    public void set(int index, int value) {
        data[index] = value;
    }

    public void clear() {
        // All zero, which is all black.
        Arrays.fill(data, 0);
    }

    public void reverse() {
        DataUtil.reverse(data, 0, data.length);
    }

    /**
     * @return a copy of the levels from start up to, not including, end
     */
    public int[] subset(int start, int end) {
        // Throws when start is past end. An end past the row pads the copy with zeros.
        return Arrays.copyOfRange(data, start, end);
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
}
