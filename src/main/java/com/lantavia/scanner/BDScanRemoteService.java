/*
 * Handles "scan" commands that RemoteScanReceiver forwards as a "command" bundle. The bundle is
 * parsed into a RemoteCommand, and every exchange with the server goes through one RemoteClient
 * bound to this service. A usable result list is summed up as JSON: a count of unresolved apps,
 * path and threat details for the first of them, and the number of scanned apps. That summary is
 * sent as command data, and the full list is also broadcast inside the app as
 * ON_REMOTE_SCAN_RESULT.
 */
package com.lantavia.scanner;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import com.bd.android.connect.ConnectLog;
import com.bd.android.connect.response.RemoteResponse;
import com.bd.android.connect.remote.RemoteClient;
import com.bd.android.connect.remote.RemoteCommand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a device scan for a remote command in this order: acknowledge, report "running", scan, send
 * summary data, report "idle". The service stops after an "idle" status is accepted, or when the
 * acknowledgement fails.
 */
public class BDScanRemoteService extends Service {
    /**
     * These fields are set in onStartCommand and read later from asynchronous callbacks, so a new
     * scan command replaces the values an earlier scan's callbacks would see.
     */
    private RemoteScanListener activeListener = null;
    private ScanEngine scanEngine = null;
    private RemoteCommand remoteCommand = null;
    private RemoteClient remoteClient = null;

    @Override
    public void onCreate() {
        super.onCreate();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForeground(9999, com.bd.android.shared.notifications.NotificationHelper.createForegroundNotification(this));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();
        // The bundle holds the original push extras, which are parsed again here into a command.
        Bundle b = intent.getBundleExtra("command");

        if (action != null && b != null) {

            if (action.equals("scan")) {

                remoteCommand = RemoteClient.parseCommand(b);
                // An unparsable command stops the service before anything is sent to the server.
                if (remoteCommand == null) {
                    stopSelf();
                    return Service.START_NOT_STICKY;
                }
                scanEngine = ScanEngine.getInstance();
                activeListener = new RemoteScanListener();

                remoteClient = new RemoteClient(this);
                //we need to first send back the command and then check if the scan engine is initialized
                // check if scan engine is initialized
                remoteClient.acknowledge(remoteCommand, null, new RemoteClient.RemoteCallback() {
                    @Override
                    public void onSuccess(RemoteResponse response) {

                        // This branch runs only if a field is null, for example when
                        // ScanEngine.getInstance() returned null. No scan runs; idle is reported
                        // and the service stops once the server accepts it.
                        if (scanEngine == null || activeListener == null) {
                            remoteClient.sendStatus("scan", "idle", ScanEngine.getAppId(), new RemoteClient.RemoteCallback() {
                                @Override
                                public void onSuccess(RemoteResponse response) {
                                    stopSelf();
                                }

                                @Override
                                public void onError(String errorMessage) {

                                }
                            });
                        } else {
                            // The running status is sent without a callback, and the scan starts
                            // without waiting for its outcome.
                            remoteClient.sendStatus("scan", "running", ScanEngine.getAppId(), null);
                            scanEngine.scanDevice(activeListener);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        stopSelf();
                    }
                });
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }

        return Service.START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class RemoteScanListener implements ScanCallback {
        @Override
        public void onProgress(int type, String text, int progress) {

        }

        @Override
        public void onResult(ArrayList<ScanResult> list) {
            JSONObject commandData = null;
            // A null or empty list, or a null first entry, is reported only as idle, with no data
            // and no in-app broadcast.
            if (list == null || list.size() == 0) {
                remoteClient.sendStatus("scan", "idle", ScanEngine.getAppId(), new RemoteClient.RemoteCallback() {
                    @Override
                    public void onSuccess(RemoteResponse response) {
                        stopSelf();
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
                return; //error
            }

            if (list.get(0) == null) {
                remoteClient.sendStatus("scan", "idle", ScanEngine.getAppId(), new RemoteClient.RemoteCallback() {
                    @Override
                    public void onSuccess(RemoteResponse response) {
                        stopSelf();
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
                return; //error
            }

            JSONObject jo = new JSONObject();
            JSONArray details = new JSONArray();
            int scannedCount = 0;
            int threats = 0;

            for (ScanResult ap : list) {
                // Statuses not matched by any case fall through and count only toward
                // scanned_apps.
                switch (ap.status) {
                    // statuses reported as unresolved
                    case ScanResult.STATUS_MALICIOUS:
                    case ScanResult.STATUS_RISKY:
                    case 4:
                    case 8:
                        // Details are recorded while threats is at most 15, so the first sixteen
                        // unresolved entries get a path and threat while threats keeps counting.
                        // For example, 20 unresolved apps give apps_unresolved 20 with 16 detail
                        // entries.
                        if (threats <= 15) {
                            JSONObject tmp = new JSONObject();
                            try {
                                tmp.put("path", ap.path);
                                tmp.put("threat", ap.threat);
                                details.put(tmp);
                            } catch (JSONException e) {
                                //do nothing for the moment
                            }
                        }
                        threats++;
                        break;
                    // An error status aborts the whole report. Only idle is sent, and the counts
                    // gathered so far are discarded.
                    case ScanResult.STATUS_ERROR:
                        remoteClient.sendStatus("scan", "idle", ScanEngine.getAppId(), new RemoteClient.RemoteCallback() {
                            @Override
                            public void onSuccess(RemoteResponse response) {
                                stopSelf();
                            }

                            @Override
                            public void onError(String errorMessage) {

                            }
                        });
                        return; //error
                }
            }
            // The scanned count is the whole list size, including entries of every status.
            scannedCount = list.size();

            try {
                jo.put("apps_unresolved", threats);
                jo.put("details_unresolved", details);
                jo.put("scanned_apps", scannedCount);
                // commandData stays null if any put fails; then no data is sent, but idle still
                // is.
                commandData = jo;
            } catch (JSONException e) {

            }

            if (commandData != null) {
                // Data is sent without a callback and idle follows at once; the service stops only
                // in the idle callback.
                remoteClient.sendData("scan", commandData, ScanEngine.getAppId(), null);
            }
            remoteClient.sendStatus("scan", "idle", ScanEngine.getAppId(), new RemoteClient.RemoteCallback() {
                @Override
                public void onSuccess(RemoteResponse response) {
                    stopSelf();
                }

                @Override
                public void onError(String errorMessage) {

                }
            });

            // The in-app broadcast carries the full, unsummarized list and is sent whether or not
            // the data object was built.
            Intent i = new Intent("com.lantavia.scanner.ON_REMOTE_SCAN_RESULT");
            i.setPackage(getPackageName());
            i.putExtra("RESULT_LIST", list);
            ConnectLog.log(ScanEngine.settings.getLogger(), "BDScanRemoteService.listSize=" + list.size());
            sendBroadcast(i);
        }
    }
}
