package com.jalnerel.mobilecare.framework.util;

import android.content.Context;
import android.util.Log;

import com.jalnerel.mobilecare.util.AppEnv;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug log of the antivirus and cloud code: lines go to logcat under a tag ("AppLog" unless one
 * is given); writeFile appends a line to a log file in the app's files folder.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static boolean isDebug = true;

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * The log file of that name in the app's files folder, emptied first when asked.
     */
    public static File getLogFile(String name, boolean deleteIfExists) {
        Context context = AppEnv.getContext();
        File file = new File(context.getFilesDir(), name);
        if (deleteIfExists && file.exists()) {
            file.delete();
        }
        return file;
    }

    public static boolean writeFile(String line, File file) {
        try {
            FileWriter w = new FileWriter(file, true);
            try {
                w.write(line);
                w.write("\n");
            } finally {
                w.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
