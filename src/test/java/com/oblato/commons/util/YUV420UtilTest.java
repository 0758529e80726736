/*
 * Tests YUV420Util and FileUtil on frames written to temporary files: reading a saved frame back
 * as a greyscale image, working out width and height from the file length, and decoding a colour
 * frame.
 */
package com.oblato.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblato.commons.Size;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YUV420UtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call makes a new file in the temporary folder, which the rule removes after the test.
     */
    private File write(byte[] data) throws Exception {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    @Test
    public void aSavedFrameReadsBackAsAGreyscaleImageOfTheSizeItsLengthGives() throws Exception {
        // A YUV420 frame holds width*height luminance bytes plus half as many chroma bytes, 576000
        // for 800x480; only the luminance is filled here.
        byte[] frame = new byte[800 * 480 * 3 / 2];
        for (int i = 0; i < 800 * 480; i++) {
            frame[i] = (byte) (i % 251);
        }
        File file = write(frame);
        assertArrayEquals(frame, FileUtil.readFile(file));

        BufferedImage image = YUV420Util.readImage(file);
        assertEquals(800, image.getWidth());
        assertEquals(480, image.getHeight());
        int y = 7 * 800 + 300;
        // Pixel (300, 7) reads luminance index 7*800+300 = 5900, and 5900 % 251 = 127, so the
        // expected colour is opaque grey 0xFF7F7F7F.
        assertEquals(0xFF000000 | 0x010101 * (y % 251), image.getRGB(300, 7));

        // A length of 640*480 = 307200 maps to 640x480; the next lines show that 640*160 bytes
        // give height 160 and the full 1.5x YUV length still gives 480.
        Size plain = YUV420Util.getSize(write(new byte[640 * 480]));
        assertEquals(640, plain.width);
        assertEquals(480, plain.height);
        assertEquals(160, YUV420Util.getSize(write(new byte[640 * 160])).height);
        assertEquals(480, YUV420Util.getSize(write(new byte[640 * 480 * 3 / 2])).height);
        try {
            // 1000 bytes match no known size, and the exception message carries the length.
            YUV420Util.getSize(write(new byte[1000]));
            fail();
        } catch (UnknownSizeException e) {
            assertEquals("1000", e.getMessage());
        }
        // A missing file reads as null instead of throwing.
        assertNull(FileUtil.readFile(new File(folder.getRoot(), "missing.yuv420")));
    }

    @Test
    public void aColourFrameDecodesNeutralChromaToNearGrey() {
        // A 4x2 frame: 8 luminance bytes at 200, then 4 chroma bytes at the neutral value 128.
        byte[] frame = new byte[4 * 2 * 3 / 2];
        for (int i = 0; i < 8; i++) {
            frame[i] = (byte) 200;
        }
        for (int i = 8; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        int rgb = YUV420Util.decodeYUV(frame, 4, 2).getRGB(1, 1);
        // Checks the blue, green and red bytes, each within 6 of 200 to allow for conversion
        // rounding.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Math.abs(((rgb >> shift) & 0xff) - 200) <= 6);
        }
        try {
            // For 4x2, 8 bytes are luminance only, so decoding rejects them.
            YUV420Util.decodeYUV(new byte[8], 4, 2);
            fail();
        } catch (IllegalArgumentException e) {
            // a frame without its chroma
        }
    }
}
