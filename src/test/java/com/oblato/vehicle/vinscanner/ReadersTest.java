/*
 * Drives readers through the Reader interface without the native library. Pictures come from
 * VinFrames or from the bars helper. CountingReader records how many rows OneDReader2 hands to
 * decodeRow and which row comes first, so the tests can check the row order and the stopping
 * rules. The last two tests cover ReaderManager's enabled set and StatsCollector's per-reader
 * window of reads.
 */
package com.oblato.vehicle.vinscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblato.vadroid.scanner.StatsCollector;
import com.oblato.vehicle.vinscanner.experimental.ExperimentalVinReader;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The readers that need no native library, the reader manager and the reading statistics.
 */
public class ReadersTest {

    private static final String VIN = "1HGCM82633A004352";

    private static BinaryBitmap bitmapFor(Reader reader) {
        // Seed 21 fixes the noise, so the frame is the same on every run. The band is 600 by 120
        // pixels of the 640 by 480 frame.
        return new BinaryBitmap(reader.getBinarizerFor(VinFrames.band(VinFrames.frame(VIN, false, 21)), new Hints()));
    }

    /**
     * @return an image 100 pixels wide whose row barRow, or each row when it is -1, has bars two pixels wide, the
     *         others grey
     */
    private static BinaryBitmap bars(Reader reader, int height, int barRow) {
        byte[] image = new byte[100 * height];
        for (int i = 0; i < image.length; i++) {
            // i / 2 % 2 alternates every two pixels. Each row starts at a multiple of 100, which
            // is a multiple of 4, so every barred row begins with a dark pair, 20, and alternates
            // with light pairs, 220.
            image[i] = (byte) (barRow < 0 || i / 100 == barRow ? (i / 2 % 2 == 0 ? 20 : 220) : 128);
        }
        return new BinaryBitmap(reader.getBinarizerFor(new PlanarYUVLuminanceSource(image, 100, height, 0, 0, 100, height), new Hints()));
    }

    /**
     * A reader of the OneDReader2 kind that finds the VIN in every row, or in none.
     */
    private static class CountingReader extends OneDReader2 {
        int rows;
        int first = -1;
        final boolean finds;

        CountingReader(boolean finds) {
            this.finds = finds;
        }

        @Override
        public Result decodeRow(int rowNumber, BarcodeRow row, Hints hints) throws NotFoundException {
            // The post-increment compares the count before this call, so first holds the row
            // number of the first call only.
            if (rows++ == 0) {
                first = rowNumber;
            }
            if (!finds) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Every row returns the same VIN, so any two rows agree.
            return new Result(getName(), rowNumber, row, VIN, 100, true);
        }

        @Override
        public String getName() {
            return "Counting";
        }
    }

    @Test
    public void readersOfBothKindsReadThroughTheReaderInterface() {
        Reader experimental = new ExperimentalVinReader();
        Result result = experimental.decode(bitmapFor(experimental), new Hints());
        assertEquals("Experimental", result.getReader());
        assertFalse(result.isValid());
        assertFalse(((List<?>) result.getProperty("checkedRows")).isEmpty());
        // each row of an image is checked once
        List<?> checked = (List<?>) experimental.decode(bars(experimental, 10, -1), new Hints()).getProperty("checkedRows");
        // Ten distinct row numbers for a ten-row image means no row was skipped and none was
        // counted twice.
        assertEquals(10, new HashSet<Object>(checked).size());

        // OneDReader2 answers once two rows agree
        CountingReader finding = new CountingReader(true);
        Result found = ((Reader) finding).decode(bitmapFor(finding), new Hints());
        assertEquals(VIN, found.getVin());
        // Two calls: the first row found gives no answer until a second row agrees with it.
        assertEquals(2, finding.rows);

        // it tries a tenth of the rows, and at least ten when asked to stop
        CountingReader missing = new CountingReader(false);
        assertNull(missing.decode(bitmapFor(missing), new Hints()));
        // The band is 120 rows high, so a tenth of it is 12 rows when no row ever succeeds.
        assertEquals(12, missing.rows);
        CountingReader stopped = new CountingReader(false);
        Hints stop = new Hints();
        stop.shouldStop = true;
        stopped.decode(bitmapFor(stopped), stop);
        // With shouldStop set, the count stops at 10 even though 12 rows would otherwise be tried.
        assertEquals(10, stopped.rows);

        // the row with the most contrast first, or the row asked for alone
        CountingReader contrast = new CountingReader(false);
        contrast.decode(bars(contrast, 40, 30), new Hints());
        // Only row 30 has bars and the rest are flat grey, so the row with the most contrast is
        // tried first.
        assertEquals(30, contrast.first);
        CountingReader asked = new CountingReader(false);
        asked.decode(bars(asked, 40, 30), 5, new Hints());
        assertEquals(5, asked.first);
        // The overload that takes a row number tries that row and no other.
        assertEquals(1, asked.rows);
    }

    @Test
    public void readerManagerEnablesAndDisablesReaders() {
        // getInstance is called here for the manager, so the reader added below is not removed
        // when the test ends.
        ReaderManager manager = ReaderManager.getInstance();
        Reader reader = new ExperimentalVinReader();
        manager.addReader(reader);
        assertTrue(manager.isEnabled(reader));
        manager.setEnabled(reader, false);
        assertFalse(manager.isEnabled(reader));
        // A disabled reader drops out of getReaders but is still known to the manager, so enabling
        // it again brings it back.
        assertFalse(manager.getReaders().contains(reader));
        manager.setEnabled(reader, true);
        assertTrue(manager.getReaders().contains(reader));
    }

    @Test
    public void statsGiveAReadersSuccessRateAndAverageTimeOverItsLastHundredReads() {
        StatsCollector stats = new StatsCollector();
        Result valid = new Result("NativePeaks", 1, null, VIN, 100, true);
        Result invalid = new Result("NativePeaks", 1, null);
        stats.recordStats(1, "NativePeaks", 10, valid);
        stats.recordStats(2, "NativePeaks", 20, invalid);
        stats.recordStats(3, "NativePeaks", 30, valid);
        stats.recordStats(4, "NativeCollecting", 500, invalid);
        StatsCollector.Stats peaks = stats.getStats("NativePeaks");
        assertEquals(3, peaks.getAttemptCount());
        // Two of the three reads are valid, 2 / 3, and the mean time is (10 + 20 + 30) / 3 = 20.
        // The NativeCollecting read is kept under its own name.
        assertEquals(2.0 / 3, peaks.getSuccessRate(), 1e-9);
        assertEquals(20.0, peaks.getAverageElapsed(), 1e-9);

        for (int i = 0; i < 100; i++) {
            stats.recordStats(5 + i, "NativePeaks", 40, invalid);
        }
        // After 103 reads only the latest 100 count, all of them invalid, so the rate drops to 0.
        assertEquals(100, stats.getStats("NativePeaks").getAttemptCount());
        assertEquals(0.0, stats.getStats("NativePeaks").getSuccessRate(), 0);
        assertNotNull(stats.getStats("NativeCollecting"));
    }
}
