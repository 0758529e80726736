package com.oblato.vehicle.vinscanner;

import java.util.Random;

/**
 * Draws YUV420 camera frames, of the preview size Robolectric's camera has, of a Code 39 VIN barcode as a camera gives them: narrow bars two pixels
 * wide and wide ones five, soft edges, light uneven across the row and some noise.
 */
public class VinFrames {

    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    // Code 39 elements of each character, bar first: w wide, n narrow
    private static final String CHARS = "0123456789ABCDEFGHJKLMNPRSTUVWXYZ*";
    private static final String[] PATTERNS = {
        "nnnwwnwnn", "wnnwnnnnw", "nnwwnnnnw", "wnwwnnnnn", "nnnwwnnnw", "wnnwwnnnn", "nnwwwnnnn",
        "nnnwnnwnw", "wnnwnnwnn", "nnwwnnwnn", "wnnnnwnnw", "nnwnnwnnw", "wnwnnwnnn", "nnnnwwnnw",
        "wnnnwwnnn", "nnwnwwnnn", "nnnnnwwnw", "wnnnnwwnn", "nnnnwwwnn", "wnnnnnnww", "nnwnnnnww",
        "wnwnnnnwn", "nnnnwnnww", "nnwnwnnwn", "wnnnnnwwn", "nnwnnnwwn", "nnnnwnwwn", "wwnnnnnnw",
        "nwwnnnnnw", "wwwnnnnnn", "nwnnwnnnw", "wwnnwnnnn", "nwwnwnnnn", "nwnnwnwnn" };

    /**
     * @return a frame of WIDTH x HEIGHT with the barcode of text, or of nothing when text is null,
     *         across the rows in the middle, turned upside down when asked
     */
    public static byte[] frame(String text, boolean upsideDown, long seed) {
        Random random = new Random(seed);
        // YUV420 is a full luminance plane followed by chroma half its size, so 1.5 bytes per
        // pixel.
        byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
        int[] dark = new int[WIDTH];
        if (text != null) {
            String symbols = "*" + text + "*";
            // A character with its gap takes 29 pixels, so the barcode is centred: 19 symbols take
            // 551 pixels, leaving 44 on each side.
            int x = (WIDTH - symbols.length() * 29) / 2;
            for (int i = 0; i < symbols.length(); i++) {
                String pattern = PATTERNS[CHARS.indexOf(symbols.charAt(i))];
                for (int e = 0; e < 9; e++) {
                    int w = pattern.charAt(e) == 'w' ? 5 : 2;
                    // Only even elements, the bars, are painted; the spaces just move x on.
                    for (int p = 0; p < w && e % 2 == 0; p++) {
                        dark[x + p] = 1;
                    }
                    x += w;
                }
                x += 2;
            }
        }
        for (int y = 0; y < HEIGHT; y++) {
            // Rows 201 to 279 carry the barcode, all inside the band from 180 to 299 that the
            // scanner reads.
            boolean barcodeRow = Math.abs(y - HEIGHT / 2) < 40;
            for (int x = 0; x < WIDTH; x++) {
                // Light rises from 150 to 219 across the row and the bar shade from 40 to 79, so
                // no single threshold fits the whole row.
                int light = 150 + 70 * x / WIDTH;
                int shade = 40 + 40 * x / WIDTH;
                // soft edges: each pixel takes a quarter of each neighbour
                double coverage = barcodeRow ? (dark[Math.max(0, x - 1)] + 2 * dark[x] + dark[Math.min(WIDTH - 1, x + 1)]) / 4.0 : 0;
                // Noise from -6 to +6, clamped into 0 to 255.
                int level = (int) (light - coverage * (light - shade)) + random.nextInt(13) - 6;
                yuv[y * WIDTH + x] = (byte) Math.max(0, Math.min(255, level));
            }
        }
        // Neutral chroma of 128 leaves the frame grey.
        for (int i = WIDTH * HEIGHT; i < yuv.length; i++) {
            yuv[i] = (byte) 128;
        }
        if (upsideDown) {
            // Reversing the luminance plane flips both the rows and the pixels within each row,
            // which turns the picture half a turn; the all-128 chroma needs no change.
            for (int i = 0, j = WIDTH * HEIGHT - 1; i < j; i++, j--) {
                byte tmp = yuv[i];
                yuv[i] = yuv[j];
                yuv[j] = tmp;
            }
        }
        return yuv;
    }

    /**
     * @return the frame's luminance in the band the scanner reads, as CameraManager crops it
     */
    public static PlanarYUVLuminanceSource band(byte[] frame) {
        // Left 20, top 180, 600 wide and 120 high.
        return new PlanarYUVLuminanceSource(frame, WIDTH, HEIGHT, 20, 180, 600, 120);
    }
}
