/*
 * Reads a whole file into a byte array sized from the file's length. It returns null without
 * opening anything when the file does not exist.
 */
package com.oblato.commons.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static byte[] readFile(File file) throws IOException {
        byte[] data = null;
        if (!file.exists()) {
            return data;
        }
        data = new byte[(int) file.length()];
        InputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            input.read(data, 0, data.length);
        } finally {
            // Closing in finally releases the stream even when reading throws; the null check
            // covers a failure while opening it.
            if (input != null) {
                input.close();
            }
        }
        return data;
    }
}
