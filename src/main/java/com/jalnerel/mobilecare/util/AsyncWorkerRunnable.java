package com.jalnerel.mobilecare.util;

// Runs the work of a BackgroundTask and posts the result or the error to its handler
class AsyncWorkerRunnable implements Runnable{
    final BackgroundTask backgroundTask;
    final Object[] params;

    AsyncWorkerRunnable(BackgroundTask backgroundTask, Object[] params) {
        this.backgroundTask = backgroundTask;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            Object result = backgroundTask.doInBackground(params);
            if (!backgroundTask.cancelled) {
                backgroundTask.handler.sendMessage(backgroundTask.handler.obtainMessage(BackgroundTask.MSG_RESULT, result));
            }
        } catch (Exception e) {
            backgroundTask.handler.sendMessage(backgroundTask.handler.obtainMessage(BackgroundTask.MSG_ERROR, e));
        }
    }
}
