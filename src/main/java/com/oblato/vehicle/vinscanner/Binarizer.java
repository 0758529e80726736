package com.oblato.vehicle.vinscanner;

/**
 * Holds the luminance source; subclasses turn one row of it into black and white data.
 */
public abstract class Binarizer {
    private LuminanceSource source;

    /**
     * Leaves the source null until setLuminanceSource is called.
     */
    public Binarizer() {}

    public Binarizer(LuminanceSource source) {
        this.source = source;
    }

    public LuminanceSource getLuminanceSource() {
        return this.source;
    }

    public void setLuminanceSource(LuminanceSource source) {
        this.source = source;
    }

    /**
     * Calculate a binary representation a single row of pixel data and store it in row.
     *
     * @param y The row to return the black row for.
     * @param row A preallocated BarcodeRow to return the binary data in.
     *
     * @return The BarcodeRow holding the data of the row.
     */
    public  abstract BarcodeRow getBlackRow(int y, BarcodeRow row);

}
