package com.oblato.vehicle.vinscanner.adaptive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblato.commons.Range;
import com.oblato.commons.util.DataUtil;
import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Binarizer;
import com.oblato.vehicle.vinscanner.PlanarYUVLuminanceSource;

import org.junit.Test;

/**
 * The binarizers' filtered rows, the adaptive rows' blackpoints and DataUtil's row arithmetic.
 */
public class BinarizersTest {

    /**
     * @return the row y of what the binarizer makes of the image, whose rows are the given levels
     */
    private static int[] filter(Binarizer binarizer, int y, int[]... rows) {
        // The rows are laid out one after another, each as wide as the first.
        byte[] image = new byte[rows.length * rows[0].length];
        for (int r = 0; r < rows.length; r++) {
            for (int x = 0; x < rows[r].length; x++) {
                image[r * rows[0].length + x] = (byte) rows[r][x];
            }
        }
        binarizer.setLuminanceSource(new PlanarYUVLuminanceSource(image, rows[0].length, rows.length, 0, 0, rows[0].length, rows.length));
        // Passing null makes the binarizer supply the row.
        return binarizer.getBlackRow(y, null).getData();
    }

    @Test
    public void binarizersFilterTheRowsAroundEachPixel() {
        int[] top = { 10, 10, 10 };
        int[] middle = { 20, 100, 240 };
        int[] bottom = { 30, 30, 30 };
        BasicBinarizer basic = new BasicBinarizer();
        // The basic binarizer passes the middle row through. The raw data holds bytes, so 240 is
        // compared as (byte) 240.
        assertArrayEquals(middle, filter(basic, 1, top, middle, bottom));
        assertEquals((byte) 240, basic.getBlackRow(1, null).getRawData()[2]);
        // up + down + 4 x centre - left - right, over 4, within 0 to 255
        assertEquals((10 + 30 + 400 - 20 - 240) / 4, filter(new AdaptiveBinarizer(), 1, top, middle, bottom)[1]);
        // at the row's end the pixel stands in for its missing neighbour
        assertEquals((10 + 30 + 960 - 100 - 240) / 4, filter(new AdaptiveBinarizer(), 1, top, middle, bottom)[2]);
        // the mean of the pixel and the ones above and below
        assertEquals((10 + 100 + 30) / 3, filter(new SharpenBinarizer(), 1, top, middle, bottom)[1]);
        // weights 1, 2, 4, 2, 1 over 10, from two before to two after
        assertArrayEquals(new int[] { 8, 16, 32, 16, 8 }, filter(new RadiusSharpenBinarizer(), 0, new int[] { 0, 0, 80, 0, 0 }));
    }

    @Test
    public void averagingBinarizerFlattensEachRunAndSnapsAnEdgePixelToTheNextRun() {
        int[] row = new int[360];
        for (int x = 0; x < row.length; x++) {
            row[x] = x < 180 ? 200 : 60;
        }
        // The level 130 lies 70 from each side, and it joins the run after it.
        row[180] = 130;
        int[] data = filter(new AveragingBinarizer(), 0, row);
        assertEquals(200, data[0]);
        assertEquals(200, data[179]);
        assertEquals(60, data[180]);
        assertEquals(60, data[300]);

        // a row narrower than the 179 bars a VIN needs, then a longer row handed back for it
        int[] narrow = new int[20];
        for (int x = 0; x < narrow.length; x++) {
            narrow[x] = x < 10 ? 200 : 60;
        }
        // The second call hands in a row 360 wide, and the narrow row's levels still fill it.
        AveragingBinarizer averaging = new AveragingBinarizer();
        data = filter(averaging, 0, narrow);
        assertEquals(200, data[0]);
        assertEquals(60, data[10]);
        assertEquals(60, averaging.getBlackRow(0, new BarcodeRow(360)).get(10));
    }

    private static void fill(BarcodeRow row, int[] levels) {
        for (int i = 0; i < levels.length; i++) {
            row.set(i, levels[i]);
        }
    }

    /**
     * Three bars of levels 20, 30 and 40 between spaces of 200.
     */
    private static int[] threeBars() {
        // Bars cover pixels 3 to 8, 12 to 17 and 21 to 26, with 3 pixels of space around each: 30
        // in all.
        int[] levels = new int[30];
        int x = 0;
        for (int bar = 0; bar < 3; bar++) {
            for (int i = 0; i < 3; i++) {
                levels[x++] = 200;
            }
            for (int i = 0; i < 6; i++) {
                levels[x++] = 20 + 10 * bar;
            }
        }
        for (int i = 0; i < 3; i++) {
            levels[x++] = 200;
        }
        return levels;
    }

    @Test
    public void adaptiveRowsFindTheBlackpointGivingTheWantedBlackLines() {
        AdaptiveBarcodeRow row = new AdaptiveBarcodeRow(30);
        fill(row, threeBars());
        // Three black lines are wanted. The lightest bar is 40, so 40 is the blackpoint at which
        // all three count as black.
        assertTrue(row.calculateAdaptiveBlackpoint(3));
        assertEquals(40, row.getBlackpoint(0));
        assertTrue(row.isBlack(3));
        assertFalse(row.isBlack(0));
        assertEquals(-3, row.calculateAdaptiveBlackpoint(new Range(0, 30), 0, 5, false));
        assertFalse(row.calculateAdaptiveBlackpoint(new Range(0, 3), 3));
        row.reverse();
        try {
            row.isBlack(0);
            fail();
        } catch (IllegalStateException e) {
            // reversing clears the blackpoints
        }

        AdaptiveBarcodeRow2 row2 = new AdaptiveBarcodeRow2(30);
        fill(row2, threeBars());
        assertTrue(row2.calculateAdaptiveBlackpoint(new Range(0, 30), 3));
        // One blackpoint serves the whole range, read here at its last pixel.
        assertEquals(40, row2.getBlackpoint(29));
        assertEquals(-3, row2.calculateAdaptiveBlackpoint(new Range(0, 30), 0, 5, false));
        assertEquals(1, row2.calculateAdaptiveBlackpoint(new Range(0, 30), 41, 1, false));

        // a source range longer than 500 pixels
        AdaptiveBarcodeRow2 wide = new AdaptiveBarcodeRow2(600);
        // Twenty copies give 600 pixels and 60 bars, hence 60 lines wanted.
        for (int i = 0; i < 20; i++) {
            int[] levels = threeBars();
            for (int x = 0; x < levels.length; x++) {
                wide.set(30 * i + x, levels[x]);
            }
        }
        assertTrue(wide.calculateAdaptiveBlackpoint(new Range(0, 600), 60));
        assertEquals(40, wide.getBlackpoint(599));
    }

    /**
     * The timeout makes a character search that never ends fail the test instead of hanging it.
     */
    @Test(timeout = 10000)
    public void dataUtilCountsTransitionsAndFindsThresholdsAndCharacters() {
        int[] output = new int[7];
        // the rise from 180 to 200 is smaller than the least peak
        assertEquals(2, DataUtil.calculateTransitions(new int[] { 200, 200, 180, 200, 20, 20, 200 }, output, 50));
        // The run lengths are 4 light pixels, the dip to 180 included, then 2 dark ones.
        assertArrayEquals(new int[] { 4, 2 }, new int[] { output[0], output[1] });
        // the first level is where the fixed threshold starts from
        assertEquals(2, DataUtil.calculateTransitions2(new int[] { 100, 100, 130, 130, 100, 100, 100 }, output));
        // Two runs: the two levels of 100, then the two levels of 130.
        assertArrayEquals(new int[] { 2, 2 }, new int[] { output[0], output[1] });

        int[] levels = { 20, 20, 20, 20, 20, 220, 220, 220, 220, 220 };
        // Halfway between 20 and 220.
        assertEquals(120, DataUtil.getAveragedThreshold(levels, new Range(0, 10)));

        int[] brightness = { 10, 60, 61, 0 };
        // The range end 3 is exclusive, so index 3 keeps its 0. The others scale as (x - 10) x 255
        // / 51, so 60 gives 250.
        DataUtil.normalize(brightness, 0, 3);
        assertArrayEquals(new int[] { 0, 250, 255, 0 }, brightness);
        // fewer than the 20 segments' values are normalized as one
        int[] few = { 10, 40, 95 };
        DataUtil.normalize(few);
        // (40 - 10) x 255 / 85 gives 90.
        assertArrayEquals(new int[] { 0, 90, 255 }, few);

        int[] edges = { 10, 2, 2, 2, 2, 2, 2, 2, 2, 2, 5, 5 };
        Range character = DataUtil.findFirstPossibleCharacter(edges, edges.length, 3, 1000);
        assertEquals(7, character.location);
        assertEquals(21, character.length);
        // With equal widths everywhere, no character is found.
        assertFalse(DataUtil.findFirstPossibleCharacter(new int[] { 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9 }, 11, 3, 1000).isFound());
    }
}
