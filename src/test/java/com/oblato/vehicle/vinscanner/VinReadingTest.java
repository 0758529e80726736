/*
 * Reads whole camera frames from VinFrames through every decoder, right way up and upside down. It
 * checks what a Result reports: the VIN, whether it is valid, and the rows tried and agreeing.
 * Each frame uses its own seed, so the noise differs between cases but repeats on every run.
 */
package com.oblato.vehicle.vinscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oblato.vehicle.vinscanner.adaptive.NativeCollectingBarVinReader;
import com.oblato.vehicle.vinscanner.peaks.NativePeaksVinReader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reading VINs from camera frames through the native decoders; under Robolectric, since the native
 * library is loaded by one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class VinReadingTest {

    private static final String VIN = "1HGCM82633A004352";

    private static Result read(Reader reader, byte[] frame) {
        // Each call builds a new binarizer and hints, so no state carries over between frames or
        // readers.
        return reader.decode(new BinaryBitmap(reader.getBinarizerFor(VinFrames.band(frame), new Hints())), new Hints());
    }

    @Test
    public void collectingPeaksReaderReadsTheVinOfAFrame() {
        Result result = read(new CollectingPeaksVinReader(), VinFrames.frame(VIN, false, 1));
        assertTrue(result.isValid());
        assertEquals(VIN, result.getVin());
        List<?> successRows = (List<?>) result.getProperty("successRows");
        // Two agreeing rows are enough for an answer, and both must be among the rows that were
        // checked.
        assertEquals(2, successRows.size());
        assertTrue(((List<?>) result.getProperty("checkedRows")).containsAll(successRows));
    }

    @Test
    public void eachDecoderReadsBothWaysRound() {
        Reader[] readers = { new NativePeaksVinReader(), new NativeCollectingBarVinReader(), new CollectingPeaksVinReader() };
        for (Reader reader : readers) {
            assertEquals(reader.getName(), VIN, read(reader, VinFrames.frame(VIN, false, 2)).getVin());
            // The upside-down frame reverses the luminance bytes, so the bars run right to left
            // and the barcode rows stay in the middle.
            assertEquals(reader.getName(), VIN, read(reader, VinFrames.frame(VIN, true, 3)).getVin());
        }
    }

    @Test
    public void aFrameWithoutABarcodeOrWithAWrongCheckDigitIsNotValid() {
        Result none = read(new CollectingPeaksVinReader(), VinFrames.frame(null, false, 4));
        assertFalse(none.isValid());
        // Even a failed read reports the rows it checked.
        assertNotNull(none.getProperty("checkedRows"));

        // the check digit (9th character) 3 changed to 4
        String wrong = "1HGCM82643A004352";
        // Row 60 of the band is frame row 240, the middle of the 80 barcode rows, so this single
        // row is sure to cross the bars.
        Result row = new NativePeaksVinReader().decode(
                new BinaryBitmap(new NativePeaksVinReader().getBinarizerFor(VinFrames.band(VinFrames.frame(wrong, false, 5)), new Hints())),
                60, new Hints());
        // A single row returns the text it decoded but marks it invalid because the check digit
        // does not match.
        assertEquals(wrong, row.getVin());
        assertFalse(row.isValid());
        assertFalse(read(new CollectingPeaksVinReader(), VinFrames.frame(wrong, false, 6)).isValid());
    }
}
