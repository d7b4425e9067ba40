/*
 * Static entry points that share one LogExecutor. logEvent passes a null path, so the line it
 * writes carries no file hash.
 */
package com.cyroza.engine.security.log;

import android.content.Context;

public class LogFacade {
    static final LogExecutor logger = new LogExecutor();

    public static void logEvent(Context context, int eventType) {
        logger.log(context, eventType, null);
    }

    public static void logEventFile(Context context, int eventType, String filePath) {
        logger.log(context, eventType, filePath);
    }
}
