/*
 * Binds the scan service and starts scans through one of two global scan owners, AppState for
 * target 0 and SingletonHelper for target 4, sending results to a receiver set by the caller.
 * setScanTarget must be called before startScan, which reads the stored target. The listener and
 * handler fields are built with this object and are package-private, shared with
 * ScanMessageListener and NotifyHandler. Binding only keeps the service running;
 * onServiceConnected does nothing with the binder.
 */
package com.jalnerel.mobilecare.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.jalnerel.mobilecare.model.AMCScanListener;
import com.jalnerel.mobilecare.model.AMCScanReceiveListener;
import com.jalnerel.mobilecare.service.AMCScanService;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

public class ScanServiceConnection implements ServiceConnection {
    private Context context = AppEnv.getContext();
    private int scanTarget;

    AMCScanReceiveListener receiver;
    private boolean bound = false;
    AMCScanListener listener = new ScanMessageListener(this);

    final Handler handler = new NotifyHandler(this);

    public void setScanTarget(int scanTarget, AMCScanReceiveListener receiveListener) {
        this.scanTarget = scanTarget;
        this.receiver = receiveListener;
    }

    public void setReceiver(AMCScanReceiveListener receiveListener) {
        this.receiver = receiveListener;
    }

    public void bindScanService() {
        if (bound)
            return;
        Intent intent = new Intent(context, AMCScanService.class);
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void unbindScanService() {
        if (!bound)
            return;
        try {
            context.unbindService(this);
            Intent intent = new Intent(context, AMCScanService.class);
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bound = false;
    }

    public void startScan() {
        ScanManager manager = null;
        // A scan starts only when the owner's getScanPattern returns -1; any other target, or any
        // other pattern value, leaves manager null.
        switch (scanTarget) {
            case 0:
                if (AppState.getInstance().getScanPattern() != -1) {
                    break;
                }
                manager = AppState.getInstance().startScan(scanTarget);
                break;
            case 4:
                if (SingletonHelper.getInstance().getScanPattern() != -1) {
                    break;
                }
                manager = SingletonHelper.getInstance().startScan(scanTarget);
                break;
        }
        // With no receiver nothing starts and no error is reported, even when a manager was
        // returned.
        if (receiver != null) {
            if (manager == null) {
                receiver.onScanError();
            } else {
                manager.setListener(listener);
                manager.startScan(scanTarget);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.logInfo("onServiceDisconnected");
        unbindScanService();
    }

    /**
     * Target 0 pauses AppState, finishes its scan and cancels target 4; target 4 finishes both
     * scans. Other values do nothing.
     */
    public void handleScanAction(int scanTarget) {
        if (scanTarget == 0) {
            AppState.getInstance().setPaused(true);
            AppState.getInstance().finishScan(0);
            SingletonHelper.getInstance().cancelScan(4);
        } else if (scanTarget == 4) {
            SingletonHelper.getInstance().finishScan(4);
            AppState.getInstance().finishScan(0);
        }
    }
}
