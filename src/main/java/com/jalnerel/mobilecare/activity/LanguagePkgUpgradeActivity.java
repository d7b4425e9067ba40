/*
 * Dialog that downloads one language package zip into the app's res folder. onCreate reads the
 * autoDown, zipName and title extras and either starts the download at once or shows a prompt; in
 * the prompt, the negative button (labelled ok) starts the download and the positive one (labelled
 * cancel) closes. The download runs ZipDownloader on a worker thread, which posts messages to
 * ProgressHandler on the main thread; the handler updates the progress bar and, once the download
 * finishes or fails, switches the dialog to a message state. The state field decides what each
 * button does, and finish returns RESULT_OK only after the done message.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.download.ZipDownloader;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.io.File;

public class LanguagePkgUpgradeActivity extends BaseDialogActivity {

    /**
     * State values choose the button behaviour; the value of STATE_IDLE, 2, is also matched as a
     * message code in ProgressHandler.
     */
    private final int STATE_FAILED = 1;
    private final int STATE_IDLE = 2;
    private final int STATE_PROMPT = 3;
    private final int STATE_DOWNLOADING = 4;

    /**
     * Message codes handled by ProgressHandler, next to ZipDownloader.ACTION_BEGIN and
     * ACTION_LOADING.
     */
    private final int ACTION_CLOSE = 1;
    private final int ACTION_FINISH = 3;
    private final int ACTION_DONE = 4;

    private int state;

    boolean resultOk = false;

    private boolean autoDownload = false;

    String zipName = "";

    FreeRockSpringProgressView progressView;
    TextView progressText;

    ZipDownloader downloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, or getExtras() is null; a missing autoDown reads
        // as false and a missing zipName as null.
        autoDownload = getIntent().getExtras().getBoolean("autoDown");
        zipName = getIntent().getExtras().getString("zipName");
        String title = getIntent().getExtras().getString("title");
        // A missing or empty title falls back to the default localized tip.
        if (title == null || title.length() == 0) {
            title = getLocalizedString("language_pkg_not_exist_tips");
        }
        if (autoDownload) {
            startDownload();
        } else {
            showPrompt(title);
        }
    }

    @Override
    protected void onPositiveClick() {
        // The positive button closes the dialog in the prompt, downloading and message states;
        // before any state is set (0) it does nothing. Closing during a download goes through
        // finish, which cancels the downloader.
        switch (state) {
            case STATE_FAILED:
                finish();
                break;
            case STATE_DOWNLOADING:
                finish();
                break;
            case STATE_PROMPT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNegativeClick() {
        // Only the prompt reacts to the negative button, which starts the download.
        switch (state) {
            case STATE_PROMPT:
                startDownload();
                break;
            default:
                break;
        }
    }

    // 开始下载,如果没有网络,就通知用户并且结束当前页.
    private void startDownload() {
        if (!NetworkUtil.isConnected()) {
            // The no-network message is posted, not shown directly, so the dialog changes on the
            // handler's next turn and waits for the user to press ok.
            handler.sendEmptyMessage(ACTION_CLOSE);
        } else {
            showDownloadProgress();
            // downloader is assigned inside the thread, so it stays null until the thread has
            // started running.
            new Thread(new DownloadRunnable()).start();
        }
    }

    @Override
    public void finish() {
        if (downloader != null) {
            downloader.cancel();
        }
        // Without this call the caller gets RESULT_CANCELED, which LanguageSettingActivity treats
        // as a failed or cancelled download.
        if (resultOk) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void showDownloadProgress() {
        // The state is set first so that the positive button, relabelled cancel, finishes the
        // dialog while downloading.
        state = STATE_DOWNLOADING;
        ViewGroup contentMain = setCustomContentWithMargins(Integer.valueOf(R.layout.freerock_spring_dialog_content));
        setTitle(getLocalizedString("language_pkg_down_title"));
        progressView = (FreeRockSpringProgressView) contentMain
                .findViewById(R.id.freerock_spring_progress);
        progressView.setBackgroundColor(getColor2(R.color.freerockListBg));
        progressView.setProgressColor(getColor2(R.color.progressColor));
        // A maximum of 100 lets the handler pass the percent value straight to setProgress.
        progressView.setMax(100.0F);
        progressView.setProgress(0.0F);
        ((TextView) contentMain.findViewById(R.id.tv_progress_unit))
                .setText(getLocalizedString("completed"));
        progressText = contentMain.findViewById(R.id.tv_progress);
        animatedLayout
                .setBackgroundResource(R.drawable.spring_dialog_content_bg_lollipop);
        negativeButton.setVisibility(View.GONE);
        setPositiveButton(getLocalizedString("cancel"));
    }

    private void showPrompt(String title) {
        state = STATE_PROMPT;
        setCustomContentWithMargins(messageText);
        messageText.setText(title);
        setNegativeButton(getLocalizedString("ok"));
        setPositiveButton(getLocalizedString("cancel"));
    }

    private void showMessageAndFinish(String message, boolean resultOk) {
        state = STATE_FAILED;
        this.resultOk = resultOk;
        setCustomContentWithMargins(messageText);
        messageText.setText(message);
        negativeButton.setVisibility(View.GONE);
        setPositiveButton(getLocalizedString("ok"));
    }

    /**
     * Deletes <appDir>/res/<lang> only if it is a regular file. It is called with zipName, so
     * "fr.zip" gives res/fr.zip, the same file DownloadRunnable writes.
     */
    private void deleteResFile(String lang) {
        File res = new File(Logger.getAppDir(), "res/" + lang);
        final String filePath = res.getAbsolutePath();
        final File f = new File(filePath);
        if (f.exists() && f.isFile()) {
            try {
                // The delete result and any exception are ignored.
                f.delete();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A Handler built with no Looper binds to the thread that creates the activity, so
     * handleMessage runs on the UI thread even though the worker thread posts to it.
     */
    Handler handler = new ProgressHandler();

    class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The begin message carries the total size in its "size" int, shown as 0% of that
                // many KB.
                case ZipDownloader.ACTION_BEGIN: {
                    ((TextView) progressText)
                            .setText("0%(0/" + msg.getData().getInt("size")
                                    + "KB)");
                    progressView.setProgress(0);
                }
                break;
                case ZipDownloader.ACTION_LOADING: {
                    Bundle bundle = msg.getData();
                    // Example: percent 40, loaded 400.0 and size 1000 give the text
                    // "40%(400.0B/1000B)" and a bar at 40.
                    int size = bundle.getInt("size");
                    float loaded = bundle.getFloat("loaded");
                    String unit = "B";
                    ((TextView) progressText).setText(bundle
                            .getInt("percent") + "%(" + loaded + "" + unit
                            + "/" + size + "" + unit + ")");
                    progressView.setProgress(bundle.getInt("percent"));
                }
                break;

                case ACTION_DONE:
                    resultOk = true;
                    showMessageAndFinish(
                            getLocalizedString("language_pkg_down_ok"), true);
                    break;
                // Copy failed: show the error and remove the partly written file.
                case STATE_IDLE:
                    showMessageAndFinish(
                            getLocalizedString("language_pkg_copy_failed"),
                            false);
                    deleteResFile(zipName);
                    break;
                // Decompression failed: show the error and remove the file in the same way.
                case ACTION_FINISH:
                    showMessageAndFinish(
                            getLocalizedString("language_pkg_decom_failed"),
                            false);
                    deleteResFile(zipName);
                    break;
                case ACTION_CLOSE:
                    showMessageAndFinish(getLocalizedString("no_net_connection"), false);
                    break;
                default:
                    break;
            }

        }
    }

    class DownloadRunnable implements Runnable {
        public void run() {
            // The downloader is created on the worker thread with the main-thread handler, then
            // downloads zipName to res/zipName under the app directory.
            downloader = new ZipDownloader(
                    LanguagePkgUpgradeActivity.this, handler);
            downloader.download(zipName, new File(
                    Logger.getAppDir(), "res/" + zipName));
        }
    }
}
