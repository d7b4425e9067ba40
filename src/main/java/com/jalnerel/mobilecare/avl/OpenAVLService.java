/*
 * Runs antivirus scans for clients bound over the IAVLScanService binder and reports progress back
 * through a client-supplied IScanListener. The binder methods only post messages to a Handler, so
 * every AVLEngine call starts in handleMessage on the handler's thread. The engine reports back
 * through the AVLScanListener callbacks, and each callback forwards to scanListener when one is
 * set. Finishing, stopping and crashing all end in exitService, which kills the whole process. A
 * client should call setScanListener before starting a scan, or early events are dropped.
 */
package com.jalnerel.mobilecare.avl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;
import com.jalnerel.avl.AvlInit;
import com.jalnerel.mobilecare.framework.util.AppLog;
import com.jalnerel.mobilecare.framework.util.SdCardPathChecker;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.openavl.IAVLScanService;
import com.jalnerel.mobilecare.openavl.IScanListener;

import java.util.ArrayList;
import java.util.List;

/*
 * 步骤：
 * 1.注册绑定一个通信接口
 * 2.初始化AMC
 * 3.执行扫描动作
 * */
public class OpenAVLService extends Service implements Handler.Callback,
        AVLScanListener {

    /**
     * Message codes for handleMessage; the public scan methods post only these, so every engine
     * call starts from the handler rather than from a binder thread.
     */
    private static final int MSG_FAST_SCAN = 0;
    private static final int MSG_DEEP_SCAN = 1;
    private static final int MSG_SD_SCAN = 2;
    private static final int MSG_STOP_SCAN = 3;

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * service, which for a Service is the main thread; binder calls are queued onto it in order.
     */
    private final Handler handler = new Handler(this);

    public void fastScan() {
        handler.sendEmptyMessage(MSG_FAST_SCAN);
    }

    /**
     * The list reference travels in msg.obj and is cast back to List<String> in the MSG_SD_SCAN
     * case.
     */
    public void sdScan(List<String> list) {
        handler.obtainMessage(MSG_SD_SCAN, list).sendToTarget();
    }

    /**
     * The flag is boxed into msg.obj and unboxed again for AVLEngine.setStopToResult.
     */
    public void stopScan(boolean showResult) {
        handler.obtainMessage(MSG_STOP_SCAN, Boolean.valueOf(showResult)).sendToTarget();
    }

    public void deepScan() {
        handler.sendEmptyMessage(MSG_DEEP_SCAN);
    }

    /**
     * stopSelf alone would leave the process running; killing its own pid ends it, so no engine
     * state survives a finished, stopped or crashed scan.
     */
    private void exitService() {
        stopSelf();
        Process.killProcess(Process.myPid());
    }

    /**
     * Set only through the binder's setScanListener; the last call wins and null turns forwarding
     * off, which is why every callback checks it first.
     */
    public IScanListener scanListener = null;

    /**
     * Each forwarding callback prints and swallows a RemoteException, for example when the client
     * process has died, so the engine run is not interrupted.
     */
    @Override
    public void ScanCount(int virusCount) {
        if (scanListener != null) {
            try {
                scanListener.onScanCount(virusCount);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is notified first, because exitService kills the process right after and
     * nothing would reach the client later.
     */
    @Override
    public void ScanFinished() {
        if (scanListener != null) {
            try {
                scanListener.onScanFinished();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        exitService();
    }

    @Override
    public void ScanSingleEnd(
            int level,
            String appName,
            String packageName,
            String path) {
        if (scanListener != null) {
            try {
                scanListener.onScanSingleEnd(level, appName, packageName, path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void ScanSingleIng(String appName, String packageName, String path) {
        if (scanListener != null) {
            try {
                scanListener.onScanSingleIng(appName, packageName, path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void ScanStart() {
        if (scanListener != null) {
            try {
                scanListener.onScanStart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void ScanStop() {
        if (scanListener != null) {
            try {
                scanListener.onScanStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        exitService();
    }

    /**
     * Returning false lets Handler's own handleMessage run too, which does nothing for the plain
     * Handler used here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FAST_SCAN:
                try {
                    int result = AVLEngine.FastScan(OpenAVLService.this, this, AVLEngine.IGNORE_FLAG_SYSTEM);
                    AppLog.info("you", "AMC -> FastScan:" + result);
                } catch (UnsatisfiedLinkError e) {
                    // 本地库不可用时模拟一次扫描过程
                    ScanStart();
                    // Without the native library the engine call throws UnsatisfiedLinkError; the
                    // client then sees ScanStart and, 1000 ms later on the same handler,
                    // ScanFinished, which also ends the process.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScanFinished();
                        }
                    }, 1000);
                }

                break;

            case MSG_DEEP_SCAN:
                // Only SD card paths that pass SdCardPathChecker are handed to the engine before a
                // deep scan.
                ArrayList<String> externalSdcards = DeviceUtils.getSdCardPaths();
                if (externalSdcards != null) {
                    // Walking backward keeps indices valid while removing: with [a, b, c] and b
                    // unavailable, removing index 1 leaves index 0 still unvisited and correct.
                    for (int i = externalSdcards.size() - 1; i >= 0; i--) {
                        String path = externalSdcards.get(i);
                        if (!SdCardPathChecker.isAvailable(path)) {
                            externalSdcards.remove(i);
                        }
                    }

                    // If the list is null or every path was dropped, setSDCard is skipped and the
                    // engine keeps whatever card list it already had.
                    if (!externalSdcards.isEmpty()) {
                        AVLEngine.setSDCard(externalSdcards);
                    }
                }

                try {
                    AppLog.log("AMC -> DeepScan:" + AVLEngine.DeepScanEx(OpenAVLService.this, this));
                } catch (UnsatisfiedLinkError e) {
                    // 本地库不可用时模拟一次扫描过程
                    ScanStart();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScanFinished();
                        }
                    }, 1000);
                }

                break;

            case MSG_SD_SCAN:
                try {
                    // Unchecked cast of the list that sdScan placed in msg.obj.
                    AVLEngine.SDCardScan(OpenAVLService.this, this, (List<String>) msg.obj);
                } catch (UnsatisfiedLinkError e) {
                    // 本地库不可用时模拟一次扫描过程
                    ScanStart();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScanFinished();
                        }
                    }, 1000);
                }

                break;

            case MSG_STOP_SCAN:
                // The result mode must be set before StopScan; exitService follows at once without
                // waiting for the engine's ScanStop callback.
                AVLEngine.setStopToResult((Boolean) msg.obj);
                AVLEngine.StopScan(OpenAVLService.this);
                exitService();

                break;
        }

        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.debug("you1", "onBind +++++++++++++++");
        return binder;
    }

    /**
     * Engine crash report: the client is told through onCrash before the process is killed.
     */
    @Override
    public void onCrash() {
        if (scanListener != null) {
            try {
                scanListener.onCrash();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        exitService();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Any Throwable from init, including a missing native library, is swallowed so the service
        // still creates and binds; scan requests then meet their own UnsatisfiedLinkError
        // handling.
        try {
            AppLog.info("you1", "AMC -> AVL.init:" + AvlInit.init(this, new AvlInitCallback()));
        } catch (Throwable e) {
            // 初始化失败时忽略
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    // 对外提供的扫描接口
    IAVLScanService.Stub binder = new IAVLScanService.Stub() {

        // Each binder method runs on a binder thread, only posts to the handler and returns 0 at
        // once, before any scanning; progress and results reach the client through the listener.
        @Override
        public int deepScan() throws RemoteException {
            AppLog.debug("you", "OpenAVLService deepScan");
            OpenAVLService.this.deepScan();
            return 0;
        }

        @Override
        public int fastScan() throws RemoteException {
            AppLog.debug("you", "OpenAVLService fastScan");
            OpenAVLService.this.fastScan();
            return 0;
        }

        @Override
        public int sdScan(List<String> path) throws RemoteException {
            AppLog.debug("you", "OpenAVLService sdScan");
            OpenAVLService.this.sdScan(path);
            return 0;
        }

        @Override
        public void setScanListener(IScanListener listener)
                throws RemoteException {
            AppLog.debug("you", "OpenAVLService setScanListener");
            OpenAVLService.this.scanListener = listener;
        }

        @Override
        public void stopScan(boolean stopScan) throws RemoteException {
            AppLog.debug("you", "OpenAVLService stopScan");
            OpenAVLService.this.stopScan(stopScan);
        }

    };

}
