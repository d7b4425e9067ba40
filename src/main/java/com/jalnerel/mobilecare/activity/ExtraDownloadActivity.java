/*
 * Runs a dialog that checks for an extra component and then downloads it. onCreate shows a spinner
 * and starts a background check through UpgradeHelper, and each listener callback is turned into a
 * message for mHandler, which updates the views on the thread that created it. A completed check
 * leads straight to downloadDB, whose own worker thread reports progress, success, failure or
 * network errors through the same handler. mDialogType records which view is showing, so the
 * negative button and the back key know whether to cancel the helper before closing. All exits go
 * through finish, which sets RESULT_OK and clears the manual-install flag.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.SecurityZoneConfig;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.update.DBUpdateManager;
import com.jalnerel.mobilecare.update.UpgradeHelper;

/**
 * @ClassName: ExtraDownloadActivity.java
 * @Description: 检测并下载安装额外组件的提示框
 */
public class ExtraDownloadActivity extends BaseDialogActivity {
    private TextView mDownloadDescView;// 更新数据库文字提示view
    private ProgressBar mViewProgress;// 更新数据库进度条view
    private TextView mViewPercentage;// 更新数据库百分比view
    private UpgradeHelper mUpgradeHelper;// 更新帮助类
    private LoadingHelper mLoadingHelper;// 加载对象
    /**
     * The what codes below are shared by the listeners on both worker threads and by the switch in
     * mHandler, so each value must stay distinct.
     */
    private final int HANDLER_WHAT_NEED_UPDATE = 1;// handler标示：需要更新数据库
    private final int HANDLER_WHAT_NETWORK_ERROR = 2;// handler标示：网络错误
    private final int HANDLER_WHAT_FAILED = 3;// handler标示：失败
    private final int HANDLER_WHAT_CANCEL = 4;// handler标示：取消
    private final int HANDLER_WHAT_UPDATE_PROGRESS = 5;// handler标示：更新进度条
    private final int HANDLER_WHAT_DB_DOWNLOAD_COMPLETED = 6;// handler标示：更新完成
    private final int DIALOG_TYPE_LOADING = 0;// dialog标示：检测更新
    private final int DIALOG_TYPE_TIPS = 1;// dialog标示：提示dialog
    private final int DIALOG_TYPE_DB_UPDATE_TIPS = 3;// dialog标示：提示更新dialog
    private final int DIALOG_TYPE_DB_DOWNLOAD = 4;// dialog标示：下载dialog
    /**
     * Set by each show method before it swaps the content, and read by onNegativeClick to decide
     * how to close.
     */
    private int mDialogType;// dialog标示

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The check starts as soon as the activity is created; no button is needed to begin it.
        ManualCheckUpdate();
    }

    /**
     * 方法描述： 手动检测是否更新版本
     * 
     */
    private void ManualCheckUpdate() {
        // Shown before the thread starts so that mDialogType is LOADING, and cancel works, while
        // the check runs.
        showCheckingDialog();

        // The check runs off the main thread; its callbacks only post messages, because views may
        // only be touched from mHandler's thread.
        new Thread() {
            public void run() {

                // 检查是否可以升级apk或数据库
                mUpgradeHelper = new UpgradeHelper();
                mUpgradeHelper.manualUpdateCheck(false, true,
                        new UpgradeHelper.CheckUpdateListener() {

                            @Override
                            public void onCheckCompleted(boolean needUpdateApp,
                                    boolean needUpdateDb, String marketUrl,
                                    String downloadUrl, String md5,
                                    String[] updateInfo,
                                    boolean mForceUpdateApp) {
                                // The flags, URLs and update info are ignored: any completed check
                                // goes straight to the download.
                                mHandler.sendEmptyMessage(HANDLER_WHAT_NEED_UPDATE);
                            }

                            @Override
                            public void onNetWorkError() {
                                mHandler.sendEmptyMessage(HANDLER_WHAT_NETWORK_ERROR);
                            }

                            @Override
                            public void onFailed() {
                                mHandler.sendEmptyMessage(HANDLER_WHAT_FAILED);
                            }

                            @Override
                            public void onCancel() {
                                mHandler.sendEmptyMessage(HANDLER_WHAT_CANCEL);
                            }
                        });
            }
        }.start();
    }

    /**
     * 方法描述： 检测更新dialog
     * 
     */
    private void showCheckingDialog() {
        mDialogType = DIALOG_TYPE_LOADING;
        ImageView loadingView = (ImageView) setCustomContentWithMargins(
                R.layout.loading).findViewById(R.id.custom_loading);
        mLoadingHelper = new LoadingHelper(loadingView);
        mLoadingHelper.startLoading();
        // Only the negative button is left, labelled cancel, so the single action while checking
        // is to abort.
        positiveButton.setVisibility(View.GONE);
        setNegativeButton(R.string.cancel);
    }

    /**
     * 方法描述：关闭检测更新dialog
     * 
     */
    private void dismissCheckingDialog() {
        // Null only before showCheckingDialog has run; the handler calls this on every message,
        // including progress updates, not just after the check.
        if (mLoadingHelper != null) {
            mLoadingHelper.stopLoading();
        }
    }

    /**
     * 方法描述：提示点击信息
     * 
     * @param msg
     */
    private void showTipsDialog(String msg) {
        mDialogType = DIALOG_TYPE_TIPS;
        // Swaps the body for the shared messageText view; with only OK left, tapping it finishes
        // through the TIPS branch of onNegativeClick.
        setCustomContentWithMargins(messageText);
        messageText.setText(msg);
        positiveButton.setVisibility(View.GONE);
        setNegativeButton(R.string.ok);
    }

    /**
     * 方法描述：下载dialog
     * 
     */
    private void showDownloadDialog() {
        mDialogType = DIALOG_TYPE_DB_DOWNLOAD;
        // The progress views are kept in fields so the UPDATE_PROGRESS case in mHandler can fill
        // them later.
        ViewGroup view = setCustomContentWithMargins(R.layout.db_updating);
        mViewProgress = view.findViewById(R.id.view_progress);
        mViewPercentage = view.findViewById(R.id.view_percentage);
        mDownloadDescView = view.findViewById(R.id.view_updating);
        mDownloadDescView.setText(R.string.install_component_str);

        positiveButton.setVisibility(View.GONE);
        setNegativeButton(R.string.cancel);
    }

    @Override
    protected void onNegativeClick() {

        // Every handled type ends in finish; the loading and download states also cancel the
        // helper so its running work is told to stop.
        switch (mDialogType) {
            case DIALOG_TYPE_LOADING:// 检测版本
            {
                dismissCheckingDialog();
                if (mUpgradeHelper != null) {
                    mUpgradeHelper.cancel();
                }
                finish();
            }
                break;
            case DIALOG_TYPE_TIPS:// 提示dialog
            {
                finish();
            }
                break;
            case DIALOG_TYPE_DB_DOWNLOAD:// 下载dialog
            {
                if (mUpgradeHelper != null) {
                    mUpgradeHelper.cancel();
                }
                finish();
            }
                break;
            case DIALOG_TYPE_DB_UPDATE_TIPS: {
                // Finish
                finish();
            }
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and sent down the negative-button path, so it cancels running work
        // instead of only closing the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onNegativeClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Created as a field, so it binds to the looper of the thread constructing the activity,
     * normally the main thread, which is what makes the view updates in handleMessage legal.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages from a worker that is still running after finish was called are dropped
            // here.
            if (isFinishing()) {
                return;
            }
            dismissCheckingDialog();
            switch (msg.what) {
                case HANDLER_WHAT_CANCEL:// 取消更新
                    break;
                case HANDLER_WHAT_FAILED:// 失败
                    showTipsDialog(getString(R.string.extra_component_install_failed));
                    break;
                case HANDLER_WHAT_NEED_UPDATE:// 需要更新数据库
                {
                    downloadDB();
                }
                    break;
                case HANDLER_WHAT_NETWORK_ERROR:// 网络错误
                    showTipsDialog(getString(R.string.network_unavailable_desc));
                    break;
                case HANDLER_WHAT_UPDATE_PROGRESS:// 更新进度条
                {
                    // Percentage from the raw counts, truncated by integer division: 30 of 120
                    // gives 25, 1 of 3 gives 33.
                    int progress = msg.arg1 * 100 / msg.arg2;
                    mViewProgress.setProgress(progress);
                    mViewPercentage.setText(progress + "%");
                }
                    break;
                case HANDLER_WHAT_DB_DOWNLOAD_COMPLETED:// 更新完成提示
                {
                    showTipsDialog(getString(R.string.extra_component_install_success));
                    // After a successful install the extra-update flag is cleared and
                    // anti-phishing protection is turned on, while the success message stays up
                    // until OK is tapped.
                    SecurityZoneConfig mDZoneConfig = new SecurityZoneConfig();
                    mDZoneConfig.setExtraNeedUpdate(false);
                    // 下载完成后开启防钓鱼保护
                    mDZoneConfig.setAntiPhishingProtectEnabled(true);
                }
                default:
                    break;
            }
        }
    };

    /**
     * 方法描述： 下载数据库
     * 
     */
    private void downloadDB() {
        showDownloadDialog();

        new Thread() {
            public void run() {
                // Reuses the helper from the check when there is one, so the cancel in
                // onNegativeClick reaches the object running the download.
                if (mUpgradeHelper == null) {
                    mUpgradeHelper = new UpgradeHelper();
                }

                mUpgradeHelper.downloadDB(new DBUpdateManager.DBDownloadListener() {

                    @Override
                    public void onCompleted() {
                        mHandler.sendEmptyMessage(HANDLER_WHAT_DB_DOWNLOAD_COMPLETED);
                    }

                    @Override
                    public void onFailed() {
                        mHandler.sendEmptyMessage(HANDLER_WHAT_FAILED);
                    }

                    @Override
                    public void onNetworkError() {
                        mHandler.sendEmptyMessage(HANDLER_WHAT_NETWORK_ERROR);
                    }

                    @Override
                    public void onProgress(int currentProgress,
                            int maxProgress) {
                        // Current and maximum travel in arg1 and arg2 of a pooled message, so no
                        // extra object is built for each update.
                        mHandler.obtainMessage(HANDLER_WHAT_UPDATE_PROGRESS,
                                currentProgress, maxProgress).sendToTarget();
                    }
                });

            }
        }.start();
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every exit, including cancel and failure.
        setResult(RESULT_OK);

        SecurityZoneConfig mDZoneConfig = new SecurityZoneConfig();
        // The manual-install flag is cleared whichever way the dialog closes.
        mDZoneConfig.setManualInstallExt(false);
        super.finish();
    }
}
