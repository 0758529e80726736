package com.oblato.vehicle.vinscanner;

/**
 * A greyscale image the readers scan row by row.
 */
public abstract class LuminanceSource {

    private final int width;
    private final int height;

    /**
     * The size as read, which may be a crop of a larger frame. It is fixed for the life of the
     * source.
     */
    protected LuminanceSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Copies one row of luminance, from black (0) to white (255 as an unsigned byte).
     *
     * @param y the row, from 0 to getHeight() - 1
     * @param row an array of at least getWidth() bytes to fill, or null to have one made
     * @return the filled row
     */
    public abstract byte[] getRow(int y, byte[] row);

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
