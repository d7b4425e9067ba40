package com.jalnerel.mobilecare.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses a backup file (gzip) and expands it again.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    public static void compress(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new GZIPOutputStream(new FileOutputStream(dst));
            copy(in, out);
        } finally {
            StreamUtils.closeIO(in);
            StreamUtils.closeIO(out);
        }
    }

    /** false when src is not a file compress wrote or can't be read. */
    public static boolean unzip(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new GZIPInputStream(new FileInputStream(src));
            out = new FileOutputStream(dst);
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            StreamUtils.closeIO(in);
            StreamUtils.closeIO(out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
