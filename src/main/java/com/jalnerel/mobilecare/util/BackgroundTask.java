package com.jalnerel.mobilecare.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalnerel.mobilecare.helper.StringResources;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a pooled worker thread and delivers the result, the progress and the
 * error to the main thread. onPreExecute runs on the caller before the work starts. A cancelled
 * task still finishes its work, but its result is not delivered.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    static final int MSG_ERROR = -1;
    static final int MSG_RESULT = 1;
    private static final int MSG_PROGRESS = 2;

    /** Worker threads shared by every task and by runOnSharedPool. */
    private static final ExecutorService SHARED_POOL = Executors.newCachedThreadPool();

    volatile boolean cancelled;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RESULT:
                if (!cancelled) {
                    onPostExecute((Result) msg.obj);
                }
                break;
            case MSG_PROGRESS:
                if (!cancelled) {
                    onProgressUpdate((Progress[]) msg.obj);
                }
                break;
            case MSG_ERROR:
                onError((Exception) msg.obj);
                break;
            }
        }
    };

    /** Runs the runnable on a worker thread. */
    public static void runOnSharedPool(Runnable runnable) {
        SHARED_POOL.execute(runnable);
    }

    public static void execute(Runnable runnable) {
        runOnSharedPool(runnable);
    }

    @SafeVarargs
    public final void execute(Params... params) {
        cancelled = false;
        onPreExecute();
        SHARED_POOL.execute(new AsyncWorkerRunnable(this, params));
    }

    /** Stops the delivery of this task's result and progress. */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }

    public void onCancelled(boolean mayInterruptIfRunning) {
        cancel(mayInterruptIfRunning);
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    @SafeVarargs
    public final void publishProgress(Progress... values) {
        if (!cancelled) {
            handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, values));
        }
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    /** Called on the main thread with what doInBackground threw. */
    protected void onError(Exception e) {
        Logger.e("BackgroundTask", Logger.throwable2String(e));
    }

    /** The localized string of the key. */
    protected String translate(String key) {
        return StringResources.getString(key);
    }

    /** The localized string of the key, formatted with the arguments. */
    protected String formatMessage(String key, Object... args) {
        return String.format(StringResources.getString(key), args);
    }
}
