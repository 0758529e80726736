/*
 * Row decoder that alternates between two row readers and binarizes every image with one shared
 * BasicBinarizer. It starts with the peaks reader. Each result is relabelled with this reader's
 * name before it is returned.
 */
package com.oblato.vehicle.vinscanner;

import com.oblato.vehicle.vinscanner.adaptive.BasicBinarizer;
import com.oblato.vehicle.vinscanner.adaptive.NativeCollectingBarVinReader;
import com.oblato.vehicle.vinscanner.peaks.NativePeaksVinReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectingPeaksVinReader extends OneDReader {
    private static final Logger log = LoggerFactory.getLogger(CollectingPeaksVinReader.class);

    private Binarizer binarizer = new BasicBinarizer();
    private NativeCollectingBarVinReader collectingReader = new NativeCollectingBarVinReader();
    private NativePeaksVinReader peaksReader = new NativePeaksVinReader();
    private OneDReader reader = peaksReader;
    private int readerCount;

    @Override
    public Binarizer getBinarizerFor(LuminanceSource image, Hints hints) {
        // The single binarizer is reused, so each call points it at the new image.
        this.binarizer.setLuminanceSource(image);
        return this.binarizer;
    }

    @Override
    public Result decodeRow(int rowNumber, BarcodeRow row, Hints hints) {
        this.readerCount++;

        // The counter resets once it passes 2. The first two calls use the peaks reader, then each
        // reader gets three calls in turn: calls 3–5 collecting, 6–8 peaks.
        if (this.readerCount > 2) {
            this.readerCount = 0;

            if (this.reader == this.collectingReader) {
                this.reader = this.peaksReader;
            } else {
                this.reader = this.collectingReader;
            }
        }

        Result result = this.reader.decodeRow(rowNumber, row, hints);
        result.setReader(this.getName());

        return result;
    }

    public String getName() {
        return "CollectingPeaks";
    }
}
