package com.jalnerel.mobilecare.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service a scan screen binds while its scan runs, so the scan outlives the screen.
 */
public class AMCScanService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ScanBinder(this);
    }
}
