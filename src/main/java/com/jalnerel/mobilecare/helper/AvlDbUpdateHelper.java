/*
 * Runs an antivirus database update check when the last one is at least five days old and the
 * network is available. autoCheckUpdate records the check time and starts a worker thread that
 * prepares a Looper, asks the engine to check for updates and then loops. Each outcome of the
 * check or the download ends by quitting that Looper, which lets the thread finish. The shared
 * mWorkerThread field is how the engine callbacks reach the thread to stop it. The AntiVirusConfig
 * flag marks a pending database update until a download reports a non-negative size.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Looper;
import android.text.TextUtils;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.update.DBUpdateManager;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetUtils;
import com.jalnerel.mobilecare.util.Singleton;

public class AvlDbUpdateHelper extends Singleton {
    private final int CHECK_EXPIRE_DAY = 5;
    private WorkerThread mWorkerThread;

    protected boolean checkTimeExpired() {
        AntiVirusConfig config = AntiVirusConfig.getInstance();
        long lastTime = config.getAVlDBLastUpdateTime();
        // The unit passed is one day in milliseconds, so the result is compared as a day count
        // against CHECK_EXPIRE_DAY.
        long interval = DateUtil.intervalNow(lastTime, 86400000L);
        return interval >= CHECK_EXPIRE_DAY;
    }

    protected void updateCheckTime() {
        AntiVirusConfig config = AntiVirusConfig.getInstance();
        config.setAVlLastUpdateTime(System.currentTimeMillis());
    }

    public static AvlDbUpdateHelper getInstance() {
        return (AvlDbUpdateHelper) AvlDbUpdateHelper.getInstance(AvlDbUpdateHelper.class.getName());
    }

    public void autoCheckUpdate() {
        if (checkTimeExpired() && NetUtils.isNetworkAvailable()) {
            // The time is stored before the thread starts, so further calls within five days start
            // no second worker, even if this check later fails.
            updateCheckTime();
            mWorkerThread = new WorkerThread();
            mWorkerThread.start();
        }
    }

    private void checkAndUpdate() {
        Logger.d("----avl auto update check");
        int state = AVLEngine.CheckUpdate(new AVLUpdateCheckCallBack() {
            @Override
            public void UpdateCheckEnd(String ret) {
                Logger.d("---UpdateCheckEnd: ret:" + ret);
                if (!TextUtils.isEmpty(ret)) {
                    // Example: ret "1&0..." gives p "1" and v "0", so the update branch runs;
                    // "1&1..." makes both non-zero, and the thread just exits.
                    String v = ret.substring(ret.indexOf("&") + 1, ret.indexOf("&") + 2);// 第一个'&'之后的一个字符
                    String p = ret.substring(0, 1);// 返回值的首字符
                    Logger.d("---v:" + v + "  p:" + p);
                    if (!v.equals("0") && !p.equals("0")) { // 两个标志都不为0时，结束循环
                        mWorkerThread.exit();
                    } else {
                        // Marks that a newer database exists before any download starts, so the
                        // flag stays set when auto download is off or the download reports a
                        // negative size.
                        new AntiVirusConfig().setAvlDbIsUpdate(true);
                        if (MobileCareConfig.getInstance().isDbAutoDownload()) {
                            AVLEngine.Update(new AVLUpdateCallback() {
                                @Override
                                public void UpdateStart() {
                                }

                                @Override
                                public void UpdateEnd(int size) {
                                    Logger.d("---update use size:" + size);
                                    if (size > 0) {
                                        DBUpdateManager.getNewInstance().downloadCompletedNotification();
                                        new AntiVirusConfig().setAvlDbIsUpdate(false);
                                    } else if (size == 0) {
                                        new AntiVirusConfig().setAvlDbIsUpdate(false);
                                    }
                                    //不管升级成功还是失败，都要退出
                                    mWorkerThread.exit();
                                }
                            });
                        } else {
                            //开关关闭，不自动下载，直接退出
                            mWorkerThread.exit();
                        }
                    }
                } else { // 返回为空，结束循环
                    mWorkerThread.exit();
                }
            }

            @Override
            public void UpdateCheckStart() {
                System.out.println("---UpdateCheckStart");
            }

        });

        Logger.d("---update state:" + state);
        // 检查失败时结束循环
        if (state != 0) {
            mWorkerThread.exit();
        }
    }

    private class WorkerThread extends Thread {

        private Looper mLooper;

        public WorkerThread() {

        }

        @Override
        public void run() {
            Logger.d("----avl loop start..");
            // The Looper is prepared and stored before checkAndUpdate runs, so mLooper is set by
            // the time any callback calls exit; Looper.loop then keeps this thread running until
            // exit quits it.
            Looper.prepare();

            mLooper = Looper.myLooper();

            checkAndUpdate();

            Looper.loop();
            Logger.d("----avl loop end..");
        }

        public void exit() {
            // Clearing mLooper makes later exit calls do nothing, which matters because several
            // paths may call exit.
            if (mLooper != null) {
                mLooper.quit();
                mLooper = null;
            }
        }
    }

}
