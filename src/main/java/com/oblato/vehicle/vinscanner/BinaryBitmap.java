package com.oblato.vehicle.vinscanner;

/**
 * An image as the readers see it: the rows its binarizer makes of its luminance source.
 */
public class BinaryBitmap {

    private final Binarizer binarizer;

    public BinaryBitmap(Binarizer binarizer) {
        // Every getter reads through the binarizer, so a null one is refused here.
        if (binarizer == null) {
            throw new IllegalArgumentException("Binarizer must be non-null.");
        }
        this.binarizer = binarizer;
    }

    public int getWidth() {
        return binarizer.getLuminanceSource().getWidth();
    }

    public int getHeight() {
        return binarizer.getLuminanceSource().getHeight();
    }

    public LuminanceSource getLuminanceSource() {
        return binarizer.getLuminanceSource();
    }

    /**
     * y runs from 0 to getHeight() - 1 of the luminance source.
     */
    public BarcodeRow getBlackRow(int y, BarcodeRow row) {
        return binarizer.getBlackRow(y, row);
    }
}
