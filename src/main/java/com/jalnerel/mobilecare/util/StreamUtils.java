/*
 * Reads a whole file or stream into a byte array. readFile opens a FileInputStream and passes it
 * to readInputStream, which copies in 1024-byte chunks. Read failures are printed and turned into
 * a null result, and the input stream is closed in every case. closeIO ignores null and close
 * errors.
 */
package com.jalnerel.mobilecare.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream file
 */
public class StreamUtils {

    /**
     * Read file to byte[]
     * 
     * @param f file to read
     * @return file content, or null if reading fails
     * @throws FileNotFoundException
     */
    public static byte[] readFile(File f) throws FileNotFoundException {
        FileInputStream fis = new FileInputStream(f);
        return readInputStream(fis);
    }

    public static byte[] readInputStream(InputStream is) {

        ByteArrayOutputStream baos = null;

        try {

            byte[] buf = new byte[1024];
            int len = 0;

            baos = new ByteArrayOutputStream();

            // read returns -1 at end of stream, which ends the loop.
            while ((len = is.read(buf)) > 0) {
                baos.write(buf, 0, len);
            }

            baos.flush();
            return baos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeIO(baos);
            // The caller's stream is closed even on success, so it cannot be read again.
            closeIO(is);
        }

        return null;
    }

    public static void closeIO(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
            }
        }
    }
}
