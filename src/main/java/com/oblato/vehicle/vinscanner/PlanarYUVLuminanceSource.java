/*
 * Exposes a cropped rectangle of a camera frame's Y plane as a LuminanceSource. The frame's first
 * dataWidth times dataHeight bytes are luminance, one byte per pixel, row by row, so each cropped
 * row is a single contiguous copy.
 */
package com.oblato.vehicle.vinscanner;

/**
 * The Y (luminance) plane of a YUV420 camera frame, cropped to a rectangle.
 */
public class PlanarYUVLuminanceSource extends LuminanceSource {

    private final byte[] yuvData;
    private final int dataWidth;
    private final int left;
    private final int top;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
            int width, int height) {
        super(width, height);
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A long enough row is reused, while a null or short one is replaced, so callers must use
        // the returned array.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Example: dataWidth 800, left 25, top 180 and y 0 copy width bytes starting at offset
        // 180*800+25 = 144025.
        System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
        return row;
    }
}
