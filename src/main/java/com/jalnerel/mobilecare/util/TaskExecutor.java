package com.jalnerel.mobilecare.util;

/**
 * Runs work off the main thread, on BackgroundTask's shared worker threads.
 */
public final class TaskExecutor {

    private TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        BackgroundTask.runOnSharedPool(runnable);
    }
}
