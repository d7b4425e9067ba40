/*
 * Runs a virus scan and shows its progress. startScan spins a radar, wipes the previous results,
 * posts a one-second elapsed timer and binds AvlScanServiceConnection with an
 * AntivirusScanListener. ElapsedTimeRunnable and that listener are built with this activity, and
 * the counter fields are the state they share with it. onScanComplete saves the figures and the
 * threat list, opens the result screen and finishes. Back and cancel first ask through a dialog,
 * and onDestroy detaches the listener, unbinds the service and removes the timer.
 */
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
import com.cyroza.engine.security.AppDataStore;
import com.cyroza.engine.security.content.AppInfo;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.helper.AvlScanServiceConnection;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.storage.AvlPrefs;
import com.jalnerel.mobilecare.util.DateTimeUtil;
import com.jalnerel.mobilecare.util.Logger;

public class AntivirusScanActivity extends BaseActivity {
    /**
     * Scan type extra: 0 for fast and 1 for deep, as sent by AntivirusActivity; 0 is used when it
     * is missing.
     */
    public static final String EXTRA_SCAN_TYPE = "scan_type";

    private ImageView radarView;

    TextView scanStatusText;
    TextView elapsedTimeText;
    TextView scannedItemsText;

    private View progressBar;
    /**
     * Taken from progressBar's background in startScan, so that background must be a ClipDrawable
     * or the cast fails.
     */
    ClipDrawable progressDrawable;

    private int scanType;

    /**
     * Package-visible counters; startScan zeroes elapsedSeconds, scannedCount and threatCount, and
     * saveScanResult and onScanComplete read them.
     */
    int elapsedSeconds;
    int scanIndex;
    int threatCount;
    int scannedCount;
    int totalCount;

    AvlScanServiceConnection scanTask;

    @Override
    protected void initComponents() {
        super.initComponents();
        Intent intent = getIntent();
        if (intent != null) {
            scanType = intent.getIntExtra(EXTRA_SCAN_TYPE, 0);
        } else {
            scanType = 0;
        }
        AntiVirusConfig settings = AntiVirusConfig.getInstance();
        // Scan state is reset each time this screen is created. The entered flag is set as on
        // the home screen, but no init message is sent.
        AvlPrefs.getInstance().resetScanState();
        if (!settings.isEnterAntiVirus()) {
            settings.enterAntiVirus();
            settings.setLastScanTime(0L);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initLayout(R.layout.antivirus_scan);

        ImageView iconView = findViewById(R.id.actionbar_setting_icon);
        iconView.setImageBitmap(decodeBitmap(R.drawable.antiprivacy_btn_setting));

        radarView = findViewById(R.id.action_bar_icon);
        radarView.setImageBitmap(decodeBitmap(R.drawable.antivirus_scan_radar));

        scanStatusText = findViewById(R.id.action_bar_title);
        elapsedTimeText = findViewById(R.id.elapsed_time);
        scannedItemsText = findViewById(R.id.scanned_items);
        progressBar = findViewById(R.id.progress_bar);

        ((Button)findClickable(R.id.btn_cancel)).setText(getLocalizedString("cancel"));
        scanStatusText.setText(getLocalizedString("init_scan"));
        elapsedTimeText.setText(formatString("elapsed_time", "00:00:00"));
        scannedItemsText.setText(formatString("scanned_items", "0"));

        AVLUI.setAvlActionbarAlpha(false);
        AVLUI.setAvlExtTitleLayoutShow(false);
        // Tapping the radar icon is handled by BackClickListener.
        radarView.setOnClickListener(new BackClickListener(this));
        // The scan starts as soon as the views exist, with no user action.
        startScan();
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("anti_virus");
    }

    final void startScan() {
        Logger.debug("--扫描开始");
        // Turns about the view's center, 2 seconds per turn at constant speed, repeating until
        // stopScanning or destroy.
        RotateAnimation rotate = new RotateAnimation(0f, 358.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        radarView.startAnimation(rotate);

        // Earlier results are wiped before scanning, and the last scan time stays 0 until
        // saveScanResult writes the current time.
        AvlPrefs settings = AvlPrefs.getInstance();
        settings.resetScanResults();
        settings.clearLastScanMalware();
        AntiVirusConfig.getInstance().setLastScanTime(0);

        elapsedSeconds = 0;
        scannedCount = 0;
        threatCount = 0;

        progressDrawable = (ClipDrawable) progressBar.getBackground();

        scanStatusText.setText(getLocalizedString("init_scan"));
        // The timer is posted on elapsedTimeText because onDestroy removes it from the same view.
        elapsedTimeText.postDelayed(timerTask, 1000L);

        scanTask = new AvlScanServiceConnection(scanType, new AntivirusScanListener(this));
        // Progress and completion come back through the listener given to the connection.
        scanTask.bindScanService();
    }

    /**
     * Created with the activity; onDestroy removes its callbacks before nulling it.
     */
    private Runnable timerTask = new ElapsedTimeRunnable(this);

    public void finishScan() {
        // Skips a second finish when the screen is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Stores the formatted duration, scanned count and scan date, saves them, then hands the
     * threat count to WeeklyReportLogger.
     */
    final void saveScanResult() {
        AntiVirusConfig settings = AntiVirusConfig.getInstance();
        settings.setLastScanElapse(DateTimeUtil.formatDuration(elapsedSeconds));
        settings.setLastScannedCount(scannedCount);
        settings.setLastScanTime(System.currentTimeMillis());
        settings.setTotalScanCount();
        // Only the threat count is passed on, not the scanned count or the duration.
        WeeklyReportLogger.getInstance().logAntivirusUsage(threatCount);
    }

    /**
     * Stops the radar and the elapsed-time ticks.
     */
    final void stopScanning() {
        radarView.clearAnimation();
        elapsedTimeText.removeCallbacks(timerTask);
    }

    /**
     * Saves the scan's figures and its threats (the engine keeps each threat with its virus name;
     * an app by its package name, a file by its path) for the result screen, then shows it in
     * place of this one.
     */
    final void onScanComplete() {
        saveScanResult();
        AntiVirusConfig config = AntiVirusConfig.getInstance();
        for (Object o : new AppDataStore(this).getAllAppInfos()) {
            AppInfo info = (AppInfo) o;
            // Example: an app with package p and virus v is stored as "p#v"; a file with no
            // package name uses its path in place of p.
            String key = info.getPackageName() != null ? info.getPackageName() : info.getPath();
            config.addLastScanMalware(key + "#" + info.getVirusName());
        }
        // The stored count is threatCount, not the number of entries added above.
        config.setLastScanedMalwareCount(threatCount);
        startActivity(new Intent(this, AntivirusScanResultActivity.class));
        finishScan();
    }

    @Override
    protected void viewOnClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            // The cancel button goes through the same confirmation as the back key.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        LollipopDialog ld = new ExitDialog(this, this);
        ld.setMessage(getLocalizedString("antivirus_scan_exit_tips"));
        ld.setPositiveButton(getLocalizedString("yes"), new ExitConfirmListener(this));
        // A null listener means "no" only closes the dialog.
        ld.setNegativeButton(getLocalizedString("no"), null);
        ld.showDialog();
    }


    @Override
    protected void onDestroy() {
        if (scanTask != null) {
            // The listener is detached before unbinding and the connection dropped, so the service
            // no longer reaches this activity.
            scanTask.setListener(null);
            scanTask.unbindScanService();
            scanTask = null;
        }
        elapsedTimeText.removeCallbacks(timerTask);
        timerTask = null;
        super.onDestroy();
    }

}
