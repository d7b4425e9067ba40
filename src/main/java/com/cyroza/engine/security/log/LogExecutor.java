/*
 * Queues log writes as LogWriteTask jobs on one background thread, so they run one at a time in
 * the order submitted and callers never wait on file I/O.
 */
package com.cyroza.engine.security.log;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogExecutor {
    final String logFileName = "temp_log";
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public void log(Context context, int eventType, String filePath) {
        executor.submit(new LogWriteTask(this, context, eventType, filePath));
    }
}
