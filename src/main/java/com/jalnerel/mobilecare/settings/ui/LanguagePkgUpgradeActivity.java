/*
 * Runs a dialog that downloads a language package zip and closes with RESULT_OK only after the
 * download succeeds. It either asks first or, when the launching intent sets autoDown, starts at
 * once. The download runs on a worker thread and reports back through messageHandler, which moves
 * the dialog through the confirm, downloading and result states held in dialogState.
 * onDialogDismiss and onDialogConfirm read that state, and finish cancels any running download
 * before closing.
 */
package com.jalnerel.mobilecare.settings.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.activity.BaseDialogActivity;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.update.Downloader;

import app.config.AppConfig;

import java.io.File;

public class LanguagePkgUpgradeActivity extends BaseDialogActivity {

    /**
     * Message codes handled by messageHandler. The state codes below are separate values used only
     * for dialogState.
     */
    private final int msgNetworkError = 1;
    private final int msgDownloadFailed = 2;
    private final int msgProgress = 3;
    private final int msgDone = 4;
    private final int stateResult = 1;
    private final int stateConfirm = 3;
    private final int stateDownloading = 4;
    /**
     * Starts at 0, which matches no state, so a dismiss before any dialog content is set does
     * nothing.
     */
    private int dialogState;
    /**
     * Read in finish. It becomes true only on msgDone, and showResultDialog resets it to its
     * success argument, which every caller here passes as false.
     */
    private boolean shouldSetResult = false;
    private FreeRockSpringProgressView progressView;
    private TextView progressText;
    private Downloader downloader;
    private String zipFileName = "";
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish has begun are dropped, so a late worker reply
            // cannot rebuild the dialog of a closing activity.
            if (isFinishing()) {
                return;
            }
            switch(msg.what) {
                case msgNetworkError:
                    showResultDialog(getLocalText("network_unavailable_desc"), false);
                    break;
                case msgDownloadFailed:
                    showResultDialog(getLocalText("language_pkg_down_failed"), false);
                    break;
                case msgProgress:
                    // The handler is also passed to Downloader. arg1 is taken as a percentage, so
                    // 42 fills the bar to 42 of its maximum of 100 and shows "42%".
                    int percent = msg.arg1;
                    progressView.setProgress(percent);
                    progressText.setText(percent + "%");
                    break;
                case msgDone:
                    shouldSetResult = true;
                    finish();
                    break;
            }
        }
    };

    private void deleteLanguageFile(String zipFileName) {
        String resPath = new File(DebugLog.getRootDir(), "res")
                .getAbsolutePath();
        File zipFile = new File(resPath + "/" + zipFileName);
        if (zipFile.exists() && zipFile.isFile()) {
            try {
                zipFile.delete();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failure result clears shouldSetResult, so closing from this state returns no RESULT_OK.
     */
    private void showResultDialog(String msg, boolean success) {
        dialogState = stateResult;
        shouldSetResult = success;
        setDialogContent(messageText);
        messageText.setText(msg);
        positiveButton.setVisibility(View.GONE);
        setNegativeButtonText(getLocalText("ok"));
    }

    private void showConfirmDialog(String msg) {
        dialogState = stateConfirm;
        setDialogContent(messageText);
        messageText.setText(msg);
        setPositiveButtonText(getLocalText("ok"));
        setNegativeButtonText(getLocalText("cancel"));
    }

    /**
     * startDownload calls this before the worker starts, so the progress views are assigned before
     * any progress message can arrive.
     */
    private void showDownloadingView() {
        dialogState = stateDownloading;
        View v = setDialogContent(R.layout.G1);
        setTitle(getLocalText("language_pkg_down_title"));
        progressView = (FreeRockSpringProgressView) v.findViewById(R.id.vp);
        progressView.setBackgroundColor(getResColor(R.color.a2));
        progressView.setProgressColor(getResColor(R.color.i3));
        progressView.setMax(100);
        progressView.setProgress(0);
        TextView downingText = (TextView) v.findViewById(R.id.Rp);
        downingText.setText(getLocalText("completed"));
        progressText = (TextView) v.findViewById(R.id.sp);

        dialogLayout.setBackgroundResource(R.drawable.s2);
        positiveButton.setVisibility(View.GONE);
        setNegativeButtonText(getLocalText("cancel"));
    }

    private void startDownload() {
        // With no network, the failure result dialog is shown through the handler and no thread is
        // started.
        if (!NetworkUtil.isNetworkAvailable()) {
            messageHandler.sendEmptyMessage(msgNetworkError);
            return;
        }
        showDownloadingView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is the configured language package base followed by zipFileName.
                // downloader is assigned on the worker thread, so a finish before this line has
                // nothing to cancel.
                downloader = new Downloader(AppConfig.getLanPkgDownUrl() + zipFileName, zipFileName,
                        messageHandler);
                downloader.download();
                // postProcess runs on the worker thread before msgDone is sent, so its work is
                // complete by the time the activity closes with RESULT_OK.
                if (downloader.isSucceeded()) {
                    downloader.postProcess();

                    Message newMsg = Message.obtain();
                    newMsg.what = msgDone;
                    messageHandler.sendMessage(newMsg);
                } else {
                    Message newMsg = Message.obtain();
                    newMsg.what = msgDownloadFailed;
                    messageHandler.sendMessage(newMsg);
                }
            }
        }).start();
    }

    @Override
    protected void onDialogDismiss() {
        // All three known states close the activity when the dialog is dismissed.
        switch(dialogState) {
            case stateConfirm:
                finish();
                break;
            case stateDownloading:
                finish();
                break;
            case stateResult:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDialogConfirm() {
        // Only the confirm state starts a download.
        if (dialogState == stateConfirm) {
            startDownload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        boolean autoDown = false;
        String showMsg = "";

        // Without extras, zipFileName stays empty and the confirm dialog shows an empty message. A
        // missing or empty title falls back to the not-exist tips text.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                autoDown = bundle.getBoolean("autoDown");
                zipFileName = intent.getExtras().getString("zipName");
                showMsg = bundle.getString("title");
                if(TextUtils.isEmpty(showMsg)){
                    showMsg=getLocalText("language_pkg_not_exist_tips");
                }
            }
        }

        if (autoDown) {
            startDownload();
        } else {
            showConfirmDialog(showMsg);
        }

    }

    @Override
    public void finish() {
        if (downloader != null) {
            downloader.cancel();
        }
        // The result is set before super.finish so the caller receives it. Without
        // shouldSetResult, the caller gets the default cancelled result.
        if (shouldSetResult) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
