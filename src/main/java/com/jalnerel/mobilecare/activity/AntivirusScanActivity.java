package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.AVLUI;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.helper.AppSyncManager;
import com.jalnerel.mobilecare.helper.ScanTask;
import com.jalnerel.mobilecare.store.AppSettings;
import com.jalnerel.mobilecare.util.DateTimeUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.ViewUtils;

/**
 * Runs one virus scan, showing a spinning radar, elapsed time and scanned item count.
 */
public class AntivirusScanActivity extends BaseActivity {
    public static final String EXTRA_SCAN_TYPE = "scan_type";

    private ImageView radarView;

    TextView statusView;
    TextView elapsedView;
    TextView itemsView;

    private View progressBar;
    ClipDrawable progressDrawable;

    private int scanType;

    int elapsedTime;
    int scanIndex;
    int threatCount;
    int scannedCount;

    ScanTask scanTask;

    @Override
    protected void initComponents() {
        super.initComponents();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra gives scan type 0.
            scanType = intent.getIntExtra(EXTRA_SCAN_TYPE, 0);
        } else {
            scanType = 0;
        }
        AppSettings settings = AppSettings.getInstance();
        // Scan state is reset each time this screen is created. The initialized flag is set as on
        // the home screen, but no init message is sent.
        settings.resetScanState();
        if (!settings.isInitialized()) {
            settings.setInitialized(true);
            settings.setInitTime(0L);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initLayout(R.layout.antivirus_scan);

        ImageView iconView = (ImageView) findViewById(R.id.actionbar_setting_icon);
        iconView.setImageBitmap(decodeBitmap(R.drawable.antiprivacy_btn_setting));

        radarView = (ImageView) findViewById(R.id.action_bar_icon);
        radarView.setImageBitmap(decodeBitmap(R.drawable.antivirus_scan_radar));

        statusView = (TextView) findViewById(R.id.action_bar_title);
        elapsedView = (TextView) findViewById(R.id.elapsed_time);
        itemsView = (TextView) findViewById(R.id.scanned_items);
        progressBar = findViewById(R.id.progress_bar);

        ((Button)findClickable(R.id.btn_cancel)).setText(getLocalizedString("cancel"));
        statusView.setText(getLocalizedString("init_scan"));
        elapsedView.setText(formatString("elapsed_time", "00:00:00"));
        itemsView.setText(formatString("scanned_items", "0"));

        AVLUI.setAvlActionbarAlpha(false);
        AVLUI.setAvlExtTitleLayoutShow(false);
        ViewUtils.attachCallback(radarView, new BackClickListener(this));
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("anti_virus");
    }

    /**
     * Starts the scan: radar animation, cleared stored stats and counters, a 1-second timer, then
     * the ScanTask.
     */
    final void registerMediaReceiver() {
        Logger.debug("--扫描开始");
        // Turns 358.2 degrees about the image centre every 2000 ms, at linear speed, forever.
        RotateAnimation rotate = new RotateAnimation(0f, 358.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        radarView.startAnimation(rotate);

        AppSettings settings = AppSettings.getInstance();
        settings.resetScanStats();
        settings.clearScanResult();
        settings.setScanTime(0);

        elapsedTime = 0;
        scannedCount = 0;
        threatCount = 0;

        // The progress bar background must be a ClipDrawable, or this cast throws.
        progressDrawable = (ClipDrawable) progressBar.getBackground();

        statusView.setText(getLocalizedString("init_scan"));
        // The timer is posted on elapsedView because onDestroy removes it from the same view.
        elapsedView.postDelayed(timerTask, 1000L);

        scanTask = new ScanTask(scanType, new ScanCallback(this));
        scanTask.start();
    }

    private Runnable timerTask = new ScanTimerTask(this);

    public void finishScan() {
        // Avoids calling finish() again while already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Stores the formatted duration, scanned count and scan date, saves them, then hands the
     * threat count to AppSyncManager.
     */
    final void saveScanResult() {
        AppSettings settings = AppSettings.getInstance();
        settings.setScanDuration(DateTimeUtil.formatDuration(elapsedTime));
        settings.setScannedCount(scannedCount);
        settings.updateScanDate();
        settings.save();
        AppSyncManager.getInstance().setThreatCount(threatCount);
    }

    @Override
    protected void viewOnClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. It asks first, and only "yes" has a listener.
        LollipopDialog ld = new ExitDialog(this, this);
        ld.setMessage(getLocalizedString("antivirus_scan_exit_tips"));
        ld.setPositiveButton(getLocalizedString("yes"), new ExitConfirmListener(this));
        ld.setNegativeButton(getLocalizedString("no"), null);
        ld.showDialog();
    }


    @Override
    protected void onDestroy() {
        // The callback is detached so the task no longer reports to this destroyed activity.
        if (scanTask != null) {
            scanTask.setCallback(null);
            scanTask = null;
        }
        // Drops any pending tick before clearing the reference.
        elapsedView.removeCallbacks(timerTask);
        timerTask = null;
        super.onDestroy();
    }

}
