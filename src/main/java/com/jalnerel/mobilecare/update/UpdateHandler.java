/*
 * Checks the server for an app or database update and, when one is found, opens UpgradeActivity
 * with the tip text and update type. start guards against overlapping runs with mUpdating, runs
 * update, and leaves the outcome in mState as one of the string constants. Only a manual check
 * (setUpdateNow(true)) broadcasts that outcome as CHECK_UPDATE_FINISH. stop can be called from
 * another thread to make a running check end as USER_CANCEL.
 */
package com.jalnerel.mobilecare.update;

import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.UpgradeActivity;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.NetUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateHandler {
    public static final String USER_CANCEL = "user_cancel";
    /**
     * 正在升级
     */
    public static final String ANOTHER_RUNNING = "another_running";
    /**
     * 服务器错误，或网络错误
     */
    public static final String NETWORK_ERROR = "network_error";
    /**
     * 获取数据，版本没有更新
     */
    public static final String NO_UPDATE = "no_update";
    /**
     * 数据正常，版本有更新
     */
    public static final String NEED_UPDATE = "need_update";


    /**
     * True while start is inside update; a second start seen during that window reports
     * ANOTHER_RUNNING without checking.
     */
    AtomicBoolean mUpdating = new AtomicBoolean(false);
    /**
     * 是否手动点击升级
     */
    boolean mIsUpdateNow;
    /**
     * 升级状态
     */
    String mState;
    /**
     * 停止升级
     */
    AtomicBoolean mStop = new AtomicBoolean(false);
    /**
     * 升级信息
     */
    public UpdateInfoHandler mUpdateInfoHandler;

    public void stop() {
        mStop.set(true);
    }

    /**
     * 是否立即升级
     *
     * @param isUpdateNow
     */
    public void setUpdateNow(boolean isUpdateNow) {
        mIsUpdateNow = isUpdateNow;
    }

    /**
     * 开始处理升级类容
     */
    public void start() {
        if (mUpdating.get()) {
            mState = ANOTHER_RUNNING;
        } else {
            // Clear any earlier stop request so it cannot cancel this new run.
            mStop.set(false);
            mUpdating.set(true);
            update();
            mUpdating.set(false);
        }
        // Runs after both branches, so a manual check started during another run still reports
        // ANOTHER_RUNNING.
        if (mIsUpdateNow) {
            SystemMessage.getInstance().send(SystemMessage.CHECK_UPDATE_FINISH,
                    "param1", mState);
        }

    }

    private void update() {
        // Locking on the class serializes checks across all UpdateHandler instances, not just this
        // one.
        synchronized (UpdateHandler.class) {
            // NEED_UPDATE stays as the result whenever an upgrade screen is launched; every other
            // outcome overwrites it below.
            mState = NEED_UPDATE;
            // 网络不可用
            if (!NetUtils.isNetworkAvailable()) {
                mState = NETWORK_ERROR;
            } else {
                // 不可直接升级时，需要判断成功标记
                if (!mIsUpdateNow && !UpdateInfoHandler.isOverCheckpoint()) {
                    mState = NO_UPDATE;
                } else {
                    // A fresh UpdateInfoHandler is made for each run, and the public field keeps
                    // the last downloaded info for callers.
                    mUpdateInfoHandler = new UpdateInfoHandler();
                    boolean isSuccess = mUpdateInfoHandler.downloadUpdateInfo();
                    if (!isSuccess) {
                        mState = NETWORK_ERROR;
                    } else {
                        mUpdateInfoHandler.parseInfo();
                        boolean isForceUpgrade = mUpdateInfoHandler
                                .isForceUpgrade();
                        Context context = ApplicationUtil.getAppContext();
                        Intent intent = new Intent();
                        intent.setClass(context, UpgradeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        boolean isUpdateDb = mUpdateInfoHandler.isDbNeedUpdate();
                        intent.putExtra("is_update_db", isUpdateDb);
                        String updateTip;
                        // The stop flag is checked only here, after the download, so a stop
                        // requested earlier still lets the download finish but opens no screen.
                        if (mStop.get()) {
                            mState = USER_CANCEL;
                        } else if (isForceUpgrade) {
                            // Turns literal backslash-n sequences in the server tip into real line
                            // breaks.
                            updateTip = mUpdateInfoHandler.getUpdateInfo().mServerMinUpgradeTip
                                    .replace("\\n", "\n");
                            intent.putExtra("update_tip", updateTip);
                            intent.putExtra("update_type", "force");
                            context.startActivity(intent);
                        } else if (mUpdateInfoHandler.isOptionUpgrade()) {
                            // An optional upgrade uses the max tip and adds no update_type extra,
                            // unlike the force and db branches.
                            updateTip = mUpdateInfoHandler.getUpdateInfo().mServerMaxUpgradeTip
                                    .replace("\\n", "\n");
                            intent.putExtra("update_tip", updateTip);
                            context.startActivity(intent);
                        } else if (isUpdateDb) {
                            //仅仅更新病毒库
                            intent.putExtra("update_type", "db");
                            updateTip = context.getString(R.string.update_db_message);
                            intent.putExtra("update_tip", updateTip);
                            context.startActivity(intent);
                        } else {
                            mState = NO_UPDATE;
                        }
                    }
                }
            }
        }
    }
}
