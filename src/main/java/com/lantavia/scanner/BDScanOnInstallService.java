/*
 * Scans one package when started with the "scanning" action and a "packageName" extra, if
 * scan-on-install is enabled. ScanEngine.scanPackage reports to an InstallScanListener. Each
 * progress callback becomes an ON_INSTALL_SCAN_PROGRESS broadcast, and the result becomes a single
 * ON_INSTALL_SCAN_RESULT broadcast that also carries the replacing flag, after which the service
 * stops. Every broadcast is restricted to this app's package.
 */
package com.lantavia.scanner;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.bd.android.connect.ConnectLog;

import java.util.ArrayList;

public class BDScanOnInstallService extends Service {

    private InstallScanListener activeListener = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O a service started with startForegroundService must call startForeground
        // promptly, so the notification is posted before any work. The mount and remote scan
        // services use the same id, 9999.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            startForeground(9999, com.bd.android.shared.notifications.NotificationHelper.createForegroundNotification(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With no intent there is nothing to scan, so the service stops at once.
        if (intent == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();

        if (action == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }


        Bundle b = intent.getExtras();
        if (intent.getAction().equals("scanning")) {

            if ( b != null && b.containsKey("packageName")) {
                String packageName = b.getString("packageName");
                ScanEngine scanEngine = ScanEngine.getInstance();
                // When scan-on-install is disabled, the service stops without scanning or
                // broadcasting.
                if (scanEngine.canScanOnInstall()) {
                    // EXTRA_REPLACING defaults to false when absent, which treats the scan as a
                    // first install.
                    activeListener = new InstallScanListener(intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
                    scanEngine.scanPackage(packageName, activeListener);
                }
                else {
                    stopSelf();
                }
            }
            else {
                stopSelf();
            }
        }

        return Service.START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class InstallScanListener implements ScanCallback {
        /**
         * Copied into the result broadcast so that receivers can tell an update from a first
         * install.
         */
        private boolean replacing = false;

        InstallScanListener(boolean replace) {
            replacing = replace;
        }

        @Override
        public void onProgress(int type, String text, int progress) {
            broadcastProgress(type, text, progress);
        }

        @Override
        public void onResult(ArrayList<ScanResult> list) {
            broadcastResults(list, replacing);
            // The service stops only here, after the result broadcast; progress callbacks leave it
            // running.
            stopSelf();
        }
    }

    /**
     * Both broadcast methods synchronize on the service, so progress and result broadcasts from
     * the scan callbacks are built one at a time.
     */
    private synchronized void broadcastProgress(int type, String text, int progress) {
        Intent i = new Intent("com.lantavia.scanner.ON_INSTALL_SCAN_PROGRESS");
        i.setPackage(getPackageName());
        i.putExtra("PROGRESS_TYPE", type);
        i.putExtra("PACKAGE_ANALYZED", text);
        i.putExtra("PROGRESS", progress);
        ConnectLog.log(ScanEngine.settings.getLogger(), "BDScanOnInstallService." + type + text + progress);
        sendBroadcast(i);

    }

    private synchronized void broadcastResults(ArrayList<ScanResult> list, boolean replacing) {
        Intent i = new Intent("com.lantavia.scanner.ON_INSTALL_SCAN_RESULT");
        i.setPackage(getPackageName());
        i.putExtra("RESULT_LIST", list);
        i.putExtra(Intent.EXTRA_REPLACING, replacing);
        ConnectLog.log(ScanEngine.settings.getLogger(), "BDScanOnInstallService.listSize=" + list.size() + replacing);
        sendBroadcast(i);

    }
}
