/*
 * Home screen of the antivirus feature: it initializes the engine, offers fast scan, deep scan and
 * database update, and shows the database version with the last update time. A database-update
 * request can arrive as the EXTRA_TYPE extra or as an ACTION_AV_DB_UPDATE message. The paused
 * flag, set in onStop and cleared in onResume, decides whether the update screen opens at once or
 * the request waits in pendingUpdate until the next onResume. lastDbTime carries the stored update
 * time across resumes to notice when an update has finished.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.AVLEngine;
import com.jalnerel.avl.AvlInit;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleLinearLayout;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.preference.SecurityPreferenceActivity;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.storage.AvlPrefs;
import com.jalnerel.mobilecare.util.DateTimeUtil;

public class AntivirusActivity extends BaseActivity {

    /**
     * AV版本升级
     */
    public static final String TYPE_DB_UPDATE = "type_db_update";
    /**
     * Intent extra key read in onNewIntent; the value TYPE_DB_UPDATE asks for the update screen.
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * -2 marks "not read yet"; initComponents sets it and the first onResume replaces it with the
     * stored time.
     */
    private long lastDbTime;

    private TextView updateDbView;
    private TextView dbVersionView;

    /**
     * True between onStop and onResume.
     */
    private boolean paused;

    /**
     * Set when an update request arrives while paused, and consumed by the next onResume.
     */
    private boolean pendingUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine of this process gives the database version shown below.
        AvlInit.init(this, null);
        registerMessage(MessageCenter.ACTION_AV_DB_UPDATE);
        AntiVirusConfig settings = AntiVirusConfig.getInstance();
        // Runs once per install state: it marks the antivirus entered with last scan time 0 and
        // broadcasts ACTION_AV_INIT.
        if (!settings.isEnterAntiVirus()) {
            settings.enterAntiVirus();
            settings.setLastScanTime(0L);
            MessageCenter.getInstance().sendMessage(MessageCenter.ACTION_AV_INIT);
        }
        // Passes the launching intent through the same handling as later intents; paused is still
        // false here, so a TYPE_DB_UPDATE start opens the update screen at once.
        onNewIntent(getIntent());
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        lastDbTime = -2L;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initLayout(R.layout.antivirus_home);

        ImageView titleShieldView = findViewById(R.id.action_bar_icon);
        titleShieldView.setImageBitmap(decodeBitmap(R.drawable.antivirus_home_header));

        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.actionbar_settings);

        ((RippleLinearLayout) findClickable(R.id.action_fast_scan))
                .setRippleColor(getColor2(R.color.ripple_black));

        ((TextView) findViewById(R.id.action_fast_scan_title))
                .setText(getLocalizedString("virus_fast_scan"));

        ((TextView) findViewById(R.id.action_fast_scan_summary))
                .setText(getLocalizedString("antivirus_fastscan_tips"));

        ((RippleLinearLayout) findClickable(R.id.action_deep_scan))
                .setRippleColor(getColor2(R.color.ripple_black));

        ((TextView) findViewById(R.id.action_deep_scan_title))
                .setText(getLocalizedString("virus_deep_scan"));

        ((TextView) findViewById(R.id.action_deep_scan_summary))
                .setText(getLocalizedString("antivirus_deepscan_tips"));

        ((RippleLinearLayout) findClickable(R.id.action_update_db))
                .setRippleColor(getColor2(R.color.ripple_black));

        updateDbView = findViewById(R.id.action_update_db_title);
        updateDbView.setText(getLocalizedString("virus_update_db"));

        dbVersionView = findViewById(R.id.action_update_db_summary);
    }

    @Override
    protected void onNewIntentAction(Intent intent) {
        String action = intent.getAction();
        // Messages registered in onCreate arrive here and get the same paused check as the intent
        // extra.
        if (MessageCenter.ACTION_AV_DB_UPDATE.equals(action)) {
            if (paused) {
                pendingUpdate = true;
            } else {
                openDbUpdate();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String type = intent.getStringExtra(EXTRA_TYPE);
            if (TYPE_DB_UPDATE.equals(type)) {
                if (paused) {
                    this.pendingUpdate = true;
                } else {
                    openDbUpdate();
                }
            }
        }
    }
    private void openDbUpdate() {
        Intent intent = new Intent(AntivirusActivity.this,AVLDbUpgradeActivity.class);
        // Unlike the update button in viewOnClick, this path adds the "action_update" extra.
        intent.putExtra("action","action_update");
        startActivity(intent);
        // Zero resources turn off the transition animation.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("anti_virus");
    }

    @Override
    protected void onDataReady() {
        startActivity(new Intent(this, SecurityPreferenceActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        AvlPrefs settings = AvlPrefs.getInstance();
        long t = settings.getAvlDbUpdateTime();
        // The first resume only records the time, so the updated flag is left alone.
        if (lastDbTime == -2L) {
            lastDbTime = t;
        }

        // A stored time that changed since the last resume means an update was installed, so no
        // update is pending any more.
        if (lastDbTime != t) {
            settings.setAvlDbUpdated(false);
            lastDbTime = t;
        }

        String date = null;
        // A time of zero or less shows only the version, with no date appended.
        if (t > 0) {
            date = DateTimeUtil.format(t, "yyyy-MM-dd HH:mm:ss");
        }

        String version = AVLEngine.GetVirusDatabaseVersion();
        if (date != null) {
            // The result is the version, two spaces, then the "yyyy-MM-dd HH:mm:ss" date.
            version += "  " + date;
        }
        dbVersionView.setText(version);
        paused = false;

        // Replays a request that arrived while the screen was stopped.
        if (pendingUpdate) {
            pendingUpdate = false;
            openDbUpdate();
        }
    }

    @Override
    protected void viewOnClick(View view) {
        // A double click is ignored entirely, including clicks meant for super.viewOnClick.
        if (this.isDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.action_update_db) {
            Intent intent = new Intent(AntivirusActivity.this,AVLDbUpgradeActivity.class);
            startActivity(intent);
            this.overridePendingTransition(0, 0);
        } else if (id == R.id.action_fast_scan) {
            // Scan type 0 is fast and 1 is deep, passed in EXTRA_SCAN_TYPE.
            openScan(0);
        } else if (id == R.id.action_deep_scan) {
            openScan(1);
        } else {
            super.viewOnClick(view);
        }
    }

    private void openScan(int scanType) {
        Intent intent = new Intent(this, AntivirusScanActivity.class);
        intent.putExtra(AntivirusScanActivity.EXTRA_SCAN_TYPE, scanType);
        // If a scan screen is already in the task, the activities above it are cleared instead of
        // a second one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        unregisterMessage(MessageCenter.ACTION_AV_DB_UPDATE);
        super.onDestroy();
    }
}
