/*
 * Runs one-off tasks and fixed-delay jobs on a single static scheduled pool shared by every caller
 * in the process.
 */
package com.norlanex.mdt.imp;

import com.norlanex.mdt.sdk.util.ADLogger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class GTExecutor {
    /**
     * ScheduledThreadPoolExecutor uses an unbounded queue, so work beyond three busy threads waits
     * in the queue.
     */
    private static final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(3);

    static {
        scheduler.setKeepAliveTime(60, TimeUnit.SECONDS);
        scheduler.setMaximumPoolSize(30);
        // Rejected tasks are only logged and dropped, so execute does not throw
        // RejectedExecutionException.
        scheduler.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                ADLogger.d("execute rejected");
            }
        });
    }

    private GTExecutor() {
    }

    public static void execute(Runnable run) {
        scheduler.execute(run);
    }

    /**
     * The delay runs from the end of one run to the start of the next. An exception thrown by run
     * cancels all later runs.
     */
    public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable run, long first, long delay, TimeUnit unit) {
        return scheduler.scheduleWithFixedDelay(run, first, delay, unit);
    }
}
