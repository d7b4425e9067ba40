/*
 * Binds the engine scan service, starts a scan as soon as the binding completes, and relays the
 * service's scan events to one replaceable AVLScanListener. onServiceConnected wraps the binder as
 * IAVLScanService, registers this object through a ScanEventHandler, and then sends the scan
 * chosen by mode. Each AVLScanListener method here forwards to the current listener only when one
 * is set. The bound flag makes bind and unbind safe to repeat, and unbinding also stops the
 * service.
 */
package com.jalnerel.mobilecare.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.engine.AVLScanListener;
import com.jalnerel.mobilecare.openavl.IAVLScanService;
import com.jalnerel.mobilecare.avl.OpenAVLService;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

/**
 * 杀毒引擎服务
 */
public class AvlScanServiceConnection implements ServiceConnection, AVLScanListener {
    /**
     * 0 selects a fast scan on connection; any other value selects a deep scan.
     */
    private int mode;
    private AVLScanListener listener;
    private IAVLScanService scanService;
    /**
     * Holds what bindService returned, so a failed bind leaves it false and a later call tries
     * again.
     */
    private boolean bound;

    public AvlScanServiceConnection(int mode, AVLScanListener listener) {
        this.mode = mode;
        this.listener = listener;
        this.bound = false;
    }

    /**
     * The listener can be replaced or set to null during a scan; events that arrive while it is
     * null are dropped.
     */
    public void setListener(AVLScanListener listener) {
        this.listener = listener;
    }

    public void bindScanService() {
        if (bound) {
            return;
        }
        Context context = AppEnv.getContext();
        Intent intent = new Intent(context, OpenAVLService.class);
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void unbindScanService() {
        if (!bound) {
            return;
        }
        Context context = AppEnv.getContext();

        // Unbind and stop share one try, so if unbindService throws, stopService is skipped; the
        // exception is ignored and bound is cleared either way.
        try {
            context.unbindService(this);
            Intent intent = new Intent(context, OpenAVLService.class);
            context.stopService(intent);
        } catch (Exception ex) {
        }
        bound = false;
    }

    public void requestFullScan() {
        sendScanRequest(2);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Treats a lost connection as final: it unbinds and stops the service instead of waiting
        // for a reconnect.
        Logger.logInfo("服务断开");
        unbindScanService();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger.logInfo("服务连接");
        scanService = IAVLScanService.Stub.asInterface(iBinder);
        try {
            // Events from the service reach this object through the handler's listener and then go
            // on to listener.
            ScanEventHandler scanEventHandler = new ScanEventHandler();
            scanEventHandler.setScanListener(this);
            scanService.setScanListener(scanEventHandler.getOpenScanListener());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (this.mode == 0) {
            sendScanRequest(1);
        } else {
            sendScanRequest(2);
        }
    }

    /**
     * Request codes: 1 runs fastScan, 2 deepScan and 5 stopScan(false); any other code is ignored.
     * Before the service connects, scanService is null and the request is only logged, not queued.
     * RemoteExceptions are printed and not rethrown.
     */
    public void sendScanRequest(int i) {
        if (this.scanService == null) {
            Logger.logInfo("mRequest==null i=" + i);
        } else {
            switch (i) {
                case 1:
                    try {
                        scanService.fastScan();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return;
                case 2:
                    try {
                        scanService.deepScan();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return;
                case 5:
                    try {
                        scanService.stopScan(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return;
            }
        }
    }


    @Override
    public void ScanCount(int count) {
        if (listener != null) {
            listener.ScanCount(count);
        }
    }

    @Override
    public void ScanFinished() {
        if (listener != null) {
            listener.ScanFinished();
        }
    }

    @Override
    public void ScanSingleEnd(int level, String appName, String packageName, String path) {
        if (listener != null) {
            listener.ScanSingleEnd(level, appName, packageName, path);
        }
    }

    @Override
    public void ScanSingleIng(String appName, String packageName, String path) {
        if (listener != null) {
            listener.ScanSingleIng(appName, packageName, path);
        }
    }

    @Override
    public void ScanStart() {
        if (listener != null) {
            listener.ScanStart();
        }
    }

    @Override
    public void ScanStop() {
        if (listener != null) {
            listener.ScanStop();
        }
    }

    @Override
    public void onCrash() {
        if (listener != null) {
            listener.onCrash();
        }
    }
}
