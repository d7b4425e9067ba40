/*
 * Scans storage when started with "scanning", but only if scan-on-mount is enabled and the
 * previous scan is old enough or a scan is forced. The last scan time and the force flag come from
 * ScanTimeStore. A MountScanListener passed to ScanEngine.scanStorage turns progress into
 * ON_MOUNT_SCAN_PROGRESS broadcasts and the result into ON_MOUNT_SCAN_RESULT broadcasts of at most
 * 300 entries each, then stops the service. onDestroy unregisters that listener from the engine.
 */
package com.lantavia.scanner;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bd.android.connect.ConnectLog;

import org.joda.time.DateTimeUtils;

import java.util.ArrayList;

public class BDScanOnMountService extends Service {
    private MountScanListener activeListener = null;
    private ScanEngine scanEngine = null;
    private ScanTimeStore scanTimeStore = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The store is obtained here because onStartCommand reads it on every "scanning" start.
        scanTimeStore = ScanTimeStore.getInstance(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForeground(9999, com.bd.android.shared.notifications.NotificationHelper.createForegroundNotification(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields are set in onStartCommand, and the listener is set only when a scan was
        // started, so a service that never scanned skips the unregister.
        if (scanEngine != null && activeListener != null) {
            scanEngine.unregisterListener(activeListener);
            activeListener = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();

        if (action == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        if (action.equals("scanning")) {
            scanEngine = ScanEngine.getInstance();
            long lastScanTime = scanTimeStore.getLastScanTime();
            if (scanEngine.canScanOnMount()) {
                // A scan runs when forced, when no time is stored (zero or less), or when more
                // than 3 * 60 * 1000 = 180000 ms have passed. For example, a last scan 100000 ms
                // ago stops the service without scanning.
                if (scanTimeStore.shouldForceScan() || lastScanTime <= 0 || DateTimeUtils.currentTimeMillis() - lastScanTime > 3 * 60 * 1000) {
                    activeListener = new MountScanListener();
                    scanEngine.scanStorage(activeListener);
                } else {
                    stopSelf();
                }
            } else {
                stopSelf();
            }
        }

        return Service.START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class MountScanListener implements ScanCallback {
        @Override
        public void onProgress(int type, String text, int progress) {
            broadcastProgress(type, text, progress);
        }

        @Override
        public void onResult(ArrayList<ScanResult> list) {
            broadcastResults(list);
            // The service stops only after every result chunk has been broadcast.
            stopSelf();
        }
    }

    private synchronized void broadcastProgress(int type, String text, int progress) {
        Intent i = new Intent("com.lantavia.scanner.ON_MOUNT_SCAN_PROGRESS");
        i.setPackage(getPackageName());
        i.putExtra("PROGRESS_TYPE", type);
        i.putExtra("PACKAGE_ANALYZED", text);
        i.putExtra("PROGRESS", progress);
        ConnectLog.log(ScanEngine.settings.getLogger(), "BDScanOnMountService." + type + text + progress);
        sendBroadcast(i);

    }

    private synchronized void broadcastResults(ArrayList<ScanResult> list) {
        // Results are sent in chunks of up to maxResults; for example, 650 results give three
        // broadcasts of 300, 300 and 50 entries. An empty list sends no result broadcast.
        ArrayList<ScanResult> tmpList = new ArrayList<>();
        int resCount = 0;
        int maxResults = 300;
        int listCount = 0;
        while (listCount < list.size()) {
            resCount = 0;
            // The same tmpList object is cleared and refilled for each chunk.
            tmpList.clear();
            while (resCount < maxResults && (listCount < list.size())) {
                tmpList.add(list.get(listCount));
                listCount++;
                resCount++;
            }
            Intent i = new Intent("com.lantavia.scanner.ON_MOUNT_SCAN_RESULT");
            i.setPackage(getPackageName());
            i.putExtra("RESULT_LIST", tmpList);

            // The log records the full list size, not the size of the chunk being sent.
            ConnectLog.log(ScanEngine.settings.getLogger(), "BDScanOnMountService.listSize=" + list.size());
            sendBroadcast(i);
        }

    }
}
