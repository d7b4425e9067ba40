/*
 * Relays scanner events to a single AVLScanListener on the handler's thread. getOpenScanListener
 * hands out a ScanCallbackRelay built with this object. handleMessage maps codes 0 to 6 to the
 * listener's start, count, finished, single-end, single-in-progress, stop and crash calls.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyroza.engine.AVLScanListener;
import com.jalnerel.mobilecare.openavl.IScanListener;

/**
 * 将扫描回调转发到 Handler 所在线程中执行
 */

public class ScanEventHandler implements Handler.Callback {
    /**
     * Bound to the looper of the thread that creates this object, so listener calls run on that
     * thread.
     */
    Handler handler = new Handler(this);
    /**
     * The field is static, so setting it through any instance replaces the listener for all
     * instances.
     */
    static AVLScanListener scanListener;
    private IScanListener openScanListener = new ScanCallbackRelay(this);

    public void setScanListener(AVLScanListener listener) {
        scanListener = listener;
    }

    public IScanListener getOpenScanListener() {
        return openScanListener;
    }


    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle;
        switch (msg.what) {
            case 0:
                // Each case checks for a listener first, so messages that arrive before one is set
                // are dropped.
                if (scanListener != null) {
                    scanListener.ScanStart();
                }

                break;
            case 1:
                if (scanListener != null) {
                    // The scanned count arrives in arg1.
                    int count = msg.arg1;
                    scanListener.ScanCount(count);
                }

                break;
            case 2:
                if (scanListener != null) {
                    scanListener.ScanFinished();
                }
                break;
            case 3:
                if (scanListener != null) {

                    // Single-end details arrive as a Bundle in obj, while code 4 reads its details
                    // from the message data; senders must use the matching slot.
                    bundle = (Bundle) msg.obj;

                    String appName = bundle.getString("ScanSingleEnd_appname");
                    String packagename = bundle.getString("ScanSingleEnd_package");
                    String samplename = bundle.getString("ScanSingleEnd_samplename");
                    // getInt returns 0 when the level key is absent.
                    int result = bundle.getInt("ScanSingleEnd_level");

                    scanListener.ScanSingleEnd(result, appName, packagename,
                            samplename);
                }

                break;
            case 4:
                if (scanListener != null) {

                    bundle = msg.getData();

                    String appName = bundle.getString("ScanSingleIng_appname");
                    String packagename = bundle.getString("ScanSingleIng_package");
                    String path = bundle.getString("ScanSingleIng_path");
                    scanListener.ScanSingleIng(appName, packagename, path);
                }
                break;
            case 5:
                if (scanListener != null) {
                    scanListener.ScanStop();
                }
                break;


            case 6:
                if (scanListener != null) {
                    scanListener.onCrash();
                }
                break;
        }


        // Returning false lets the Handler run its own handleMessage after this callback.
        return false;
    }


}
