/*
 * A dialog activity that offers to download an app package, shows the download's progress and then
 * hands the file to the installer. The positive button first checks the network. With no network
 * it shows an error and a retry button; when installs from outside the store are allowed it
 * switches to a progress view and starts a download thread; otherwise it opens the intent's update
 * URL in a browser. The download thread calls downloadToFile, and a failure is reported back
 * through the handler. The cancelled flag, set by Cancel or Back, stops a finished download from
 * being installed.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.helper.SystemSettingsHelper;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.util.BrowserUtil;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.NetworkUtils;

import java.io.File;
import java.io.IOException;

public class APKUpgradeDialog extends BaseDialogActivity {
    private final int MSG_FAILED = 2;
    private final int MSG_RETRY = 3;
    private boolean cancelled;
    FreeRockSpringProgressView progressView;
    TextView progressText;

    /**
     * Receives MSG_RETRY from downloadToFile when an uncancelled download fails.
     */
    Handler handler = new ApkUpgradeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelled = false;
        showDownloadPrompt();
    }

    private void showDownloadPrompt() {
        // The prompt can be shown after the content was swapped for another view, so messageText
        // is put back only when it is not already the first child.
        if (messageText != contentContainer.getChildAt(0)) {
            setCustomContentWithMargins(messageText);
        }
        messageText.setText(getLocalizedString("api_2_x_download_plug_tips"));
        buttonBar.setVisibility(View.VISIBLE);
        setNegativeButton(getLocalizedString("cancel"));
        setPositiveButton(getLocalizedString("download_str"));
    }

    @Override
    protected void onNegativeClick() {
        if (isDoubleClick()) {
            return;
        }
        cancelled = true;
        finish();
    }

    @Override
    protected void onPositiveClick() {
        if (isDoubleClick()) {
            return;
        }
        checkNetworkAndDownload();
    }

    private void checkNetworkAndDownload() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showErrorMessage(getLocalizedString("network_unavailable_desc"));
        } else if (new SystemSettingsHelper().isInstallNonMarketAllowed()) {
            startDownload();
        } else {
            BrowserUtil.openUrl(getIntent().getStringExtra(UpgradeActivity.EXTRA_IS_UPDATE_URL));
        }
    }

    private void startDownload() {
        setupProgressView();
        new ApkDownloadThread(this).start();
    }

    void downloadToFile(final File file, String addr) {
        final File cache = new File(file.getAbsolutePath() + ".tmp");

        if (cache.exists()) {
            cache.delete();
        }

        boolean success = false;
        try {
            success = HttpClientFactory.getInstance().downloadWithRetry(addr, cache, new ApkDownloadListener(this));
            // On success the temp file is renamed and made readable to all with chmod 644, so the
            // installer process can read it. The dialog is then closed before the install starts.
            if (!cancelled && success) {
                cache.renameTo(file);
                try {
                    Runtime.getRuntime().exec(new String[]{"chmod", "644", file.getAbsolutePath()});
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
                IntentUtils.installApk(file.getAbsolutePath());
            }
        } finally {
            // Runs even when the download throws. A failed, uncancelled download asks the handler
            // for a retry, and the exception still propagates to the thread.
            if (!cancelled && !success) {
                handler.sendEmptyMessage(MSG_RETRY);
            }
        }
    }

    /**
     * Replaces the prompt with the progress layout, with progress running from 0 to 100. The
     * positive button is hidden so only Cancel remains.
     */
    private void setupProgressView() {
        ViewGroup group = setCustomContentWithMargins(Integer.valueOf(R.layout.api_2_x_plug_download));
        setTitle(getLocalizedString("api_2_x_plug_download_title"));
        progressView = group.findViewById(R.id.progress);
        progressView.setBackgroundColor(getColor2(R.color.progress_bg));
        progressView.setProgressColor(getColor2(R.color.progress_foreground));
        progressView.setMax(100.0F);
        progressView.setProgress(0.0F);
        ((TextView)group.findViewById(R.id.api_2_x_plug_download_text)).setText(getLocalizedString("completed"));
        progressText = group.findViewById(R.id.api_2_x_plug_download_progress);
        positiveButton.setVisibility(View.GONE);
        setNegativeButton(getLocalizedString("cancel"));
    }

    void showErrorMessage(String msg) {
        setCustomContentWithMargins(messageText);
        messageText.setText(msg);
        setNegativeButton(getLocalizedString("cancel"));
        setPositiveButton(getLocalizedString("retry"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves exactly like Cancel, so it also sets cancelled and is subject to the
        // double-click guard.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onNegativeClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
