/*
 * Stand-in for GcmTaskService of Google Play services' GCM network manager (no registry serves
 * it): a plain Service whose tasks run when the network manager hands them in (onRunTask); this
 * host has no network manager, so nothing schedules them by itself.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    public void onInitializeTasks() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
