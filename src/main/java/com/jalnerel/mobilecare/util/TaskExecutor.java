package com.jalnerel.mobilecare.util;

/**
 * Runs work off the main thread, on BackgroundTask's shared worker threads. ThreadUtils is the same
 * class under another name.
 */
public class TaskExecutor {

    protected TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        BackgroundTask.runOnSharedPool(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }
}
