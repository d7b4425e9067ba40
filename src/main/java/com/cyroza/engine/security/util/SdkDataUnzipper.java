package com.cyroza.engine.security.util;

import android.content.Context;

import com.cyroza.engine.security.AVLA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the engine's signature library in place: the app ships it zipped as the asset
 * avl/avllib.zip, and the engine unzips it into its directory. A library already there (shipped
 * before or downloaded by an update) is kept.
 */
public class SdkDataUnzipper {
    static final String ASSET = "avl/avllib.zip";
    static final String LIBRARY = "avl.sig";

    /**
     * Returns the number of files unzipped (0 when the library was already there), or a negative
     * number when it fails.
     */
    public static int unzip(Context context, String dir) {
        if (new File(dir, LIBRARY).exists()) {
            return 0;
        }
        File zip = new File(dir, "avllib.zip");
        try {
            InputStream in = context.getAssets().open(ASSET);
            OutputStream out = new FileOutputStream(zip);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return AVLA.getInstance().UnzipAvllib(zip.getAbsolutePath(), dir);
        } catch (Exception e) {
            e.printStackTrace();
            return AVLA.ERROR_LIBUNZIP_FAIL;
        } finally {
            zip.delete();
        }
    }
}
