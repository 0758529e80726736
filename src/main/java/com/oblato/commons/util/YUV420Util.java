/*
 * Turns raw frame files into BufferedImages. getSize infers the dimensions from the file's byte
 * length, and readImage loads the bytes and decodes only the first plane as grayscale. decodeYUV
 * instead converts a whole frame, a Y plane followed by interleaved chroma pairs, into colour.
 */
package com.oblato.commons.util;

import com.oblato.commons.Size;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class YUV420Util {

    public static Size getSize(File imageFile) throws IOException {
        // First treats the file as a full 4:2:0 frame, whose byte count is 1.5 times the pixel
        // count; for example, 230400 bytes gives 153600 pixels, or 480*320.
        switch ((int) (2 * imageFile.length()) / 3) {
        case 153600:
            return new Size(480, 320);

        case 307200:
            return new Size(640, 480);

        case 358400:
            return new Size(800, 448);

        case 384000:
            return new Size(800, 480);

        }
        // Otherwise the length is matched as one byte per pixel; for example, 172800 bytes gives
        // 480*360.
        switch ((int) imageFile.length()) {

        case 307200:
            return new Size(640, 480);

        case 172800:
            return new Size(480, 360);

        case 102400:
            return new Size(640, 160);

        case 57600:
            return new Size(480, 120);

        }
        // A missing file has length 0, which matches no case, so it ends here too.
        throw new UnknownSizeException((int) imageFile.length());
    }

    public static BufferedImage readImage(File imageFile) throws IOException {

        byte[] data = FileUtil.readFile(imageFile);

        Size size = getSize(imageFile);

        // Only the first width*height bytes are read, so any chroma bytes that follow are ignored.
        return decodeGrayscale(data, size.width, size.height);
    }

    /**
     * Decodes a YUV-format image buffer of width*height pixels (plane 1: Y,
     * plane 2: U alternating with V) into a TYPE_INT_ARGB image.
     * <p/>
     * Required: 'data' byte array with enough elements to fill the output
     * image of width*height pixels.
     * 
     * @throws NullPointerException
     * @throws IllegalArgumentException
     */
    public static BufferedImage decodeYUV(byte[] data, int width, int height)
            throws NullPointerException, IllegalArgumentException {
        final int frameSize = width * height;

        if (data == null)
            throw new NullPointerException("buffer 'fg' is null");

        // A frame needs frameSize luma bytes plus frameSize/2 chroma bytes.
        if (data.length < frameSize * 3 / 2)
            throw new IllegalArgumentException("buffer 'fg'  size "
                    + data.length + " < minimum " + frameSize * 3 / 2);

        BufferedImage image = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);

        int R;
        int G;
        int B;
        int Y;
        int Cr = 0;
        int Cb = 0;
        int pixPtr = 0;
        int jDiv2 = 0;
        for (int j = 0; j < height; j++) {
            pixPtr = j * width;
            // Each chroma row serves two pixel rows.
            jDiv2 = j >> 1;
            for (int i = 0; i < width; i++) {
                // Java bytes are signed, so negative values are shifted into 0..255.
                Y = data[pixPtr++];
                if (Y < 0)
                    Y += 256;
                // Chroma is read on even columns and reused for the next odd column, so one Cb/Cr
                // pair covers a 2x2 block.
                if ((i & 1) != 1) {
                    // A chroma row is width bytes long, holding width/2 pairs; for example, width
                    // 640, j 5 and i 10 give frameSize + 2*640 + 10.
                    int cOff = frameSize + jDiv2 * width + (i >> 1) * 2;
                    Cb = data[cOff];
                    // Recentres the signed byte: unsigned 200 is stored as -56 and becomes 72,
                    // which is 200-128, and unsigned 50 becomes -78.
                    if (Cb < 0)
                        Cb += 128;
                    else
                        Cb -= 128;
                    Cr = data[cOff + 1];
                    if (Cr < 0)
                        Cr += 128;
                    else
                        Cr -= 128;
                }
                // Shifts replace multiplication: R gets about 1.406*Cr, and B below gets about
                // 1.766*Cb, each clamped to 0..255.
                R = Y + Cr + (Cr >> 2) + (Cr >> 3) + (Cr >> 5);
                if (R < 0) {
                    R = 0;
                } else if (R > 255) {
                    R = 255;
                }
                G = Y - (Cb >> 2) + (Cb >> 4) + (Cb >> 5) - (Cr >> 1)
                        + (Cr >> 3) + (Cr >> 4) + (Cr >> 5);
                if (G < 0) {
                    G = 0;
                } else if (G > 255) {
                    G = 255;
                }
                B = Y + Cb + (Cb >> 1) + (Cb >> 2) + (Cb >> 6);
                if (B < 0) {
                    B = 0;
                } else if (B > 255) {
                    B = 255;
                }
                image.setRGB(i, j, 0xFF000000 + (B << 16) + (G << 8) + R);
            }
        }

        return image;
    }

    public static BufferedImage decodeGrayscale(byte[] buffer, int width,
            int height) {

        BufferedImage image = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);

        final int frameSize = width * height;

        for (int pix = 0; pix < frameSize; pix++) {
            int pixVal = buffer[pix];
            pixVal &= 0xFF;

            // Multiplying by 0x010101 copies the 8-bit value into all three colour bytes; for
            // example, 0x80 becomes 0xFF808080.
            int pixValHex = 0xFF000000 | (0x010101 * pixVal);

            // Pixels are stored row by row, so index 1000 at width 640 is x 360, y 1.
            int x = pix % width;
            int y = pix / width;

            image.setRGB(x, y, pixValHex);
        }
        return image;
    }
}
