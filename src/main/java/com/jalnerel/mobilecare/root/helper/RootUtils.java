/*
 * Static helpers that RootHelper calls before launching a root command: finding a binary's
 * directory, checking root access, and placing a bundled asset in the app's private files
 * directory.
 */
package com.jalnerel.mobilecare.root.helper;

import android.content.Context;
import android.text.TextUtils;

import com.jalnerel.mobilecare.root.tools.RootDeniedException;
import com.jalnerel.mobilecare.root.tools.RootTools;
import com.jalnerel.mobilecare.root.tools.Shell;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RootUtils {

    /**
     * @Description extract the given file from assets into the app's files directory if it is missing.
     * @param context
     * @param fileName
     * @return
     */
    public static String getToolboxLibPath(Context context, String fileName) {
        // getFileStreamPath only builds the path in the app's files directory; extraction happens
        // only when no regular file is there, and the path is returned whether or not extraction
        // succeeded.
        File file = context.getFileStreamPath(fileName);
        if ((file != null) && ((!file.exists()) || (!file.isFile()))) { // file is not exist.
            FileUtils.extractFromAsset(context, fileName);
        }
        return file.getAbsolutePath();
    }

    /**
     * @Description check whether root access is granted.
     * @return
     */
    public static boolean isRootAccess() {

        // Failures here are only logged; the decision rests on the RootTools check below.
        try {
            Shell.startRootShell();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (TimeoutException toe) {
            Logger.e("[ TIMEOUT EXCEPTION! ]\n");
            toe.printStackTrace();
        } catch (RootDeniedException rde) {
            Logger.e("[ ROOT DENIED EXCEPTION! ]\n");
            rde.printStackTrace();
        }

        try { // check root for last time.
            if (!RootTools.isAccessGiven()) {
                Logger.e("ERROR: No root access to this device.\n");
                return false;
            }
        } catch (Exception e) {
        	Logger.e("ERROR: could not determine root access to this device.\n");
            return false;
        }
        return true;
    }
    
    

    /**
     * @Description find cmd directories.
     * @param bin
     * @return
     */
    public static String searchPath(String bin) {
        // Returns the directory, not the full file path: /system/bin/ and /system/xbin/ keep a
        // trailing slash, PATH entries do not, and null means not found. For example, with
        // PATH=/sbin:/vendor/bin and app_process only in /vendor/bin, the result is /vendor/bin.
        String path = null;
        if (new File("/system/bin/", bin).isFile()) {
            path = "/system/bin/";
        } else if (new File("/system/xbin/", bin).isFile()) {
            path = "/system/xbin/";
        } else {
            String envPath = System.getenv("PATH");
            if (!TextUtils.isEmpty(envPath)) {
                if (envPath.contains(":")) {
                    String[] split = envPath.split(":");
                    for (String dir : split) {
                        if (new File(dir, bin).isFile()) {
                            path = dir;
                            break;
                        }
                    }
                } else if (new File(envPath, bin).isFile()) {
                    path = envPath;
                }
            }
        }
        return path;
    }

}
