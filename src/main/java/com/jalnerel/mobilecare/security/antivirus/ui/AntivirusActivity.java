/*
 * Main antivirus screen: it starts fast or deep scans in AntivirusScanActivity, opens the virus
 * database upgrade screen, and opens AntivirusPreferenceActivity from the menu. Each onResume
 * shows the database version and its last update time. A database update can be requested by the
 * completion event or by the TYPE_DB_UPDATE intent extra. While the activity is stopped, such a
 * request is held in updatePending and carried out on the next resume. On first run, onCreate asks
 * for a database check.
 */
package com.jalnerel.mobilecare.security.antivirus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.AVLEngine;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.event.EventSender;
import com.jalnerel.mobilecare.customview.lollipop.RippleLinearLayout;
import com.jalnerel.mobilecare.framework.ui.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DateFormatter;
import com.jalnerel.mobilecare.security.antivirus.AntivirusSettings;
import com.jalnerel.mobilecare.update.AVLDbUpgradeActivity;

public class AntivirusActivity extends BaseActivity {

    /**
     * Launch or new-intent extra key and value that make this screen open the database update at
     * once.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_DB_UPDATE = "type_db_update";

    private TextView updateInfoView;
    /**
     * Set to -2 in initData, so the first onResume can tell that no stored time has been seen yet.
     */
    private long lastUpdateTime;
    /**
     * True from onStop until the next onResume; update requests in that window are deferred
     * instead of opening a screen.
     */
    private boolean isPaused;
    private boolean updatePending;

    /**
     * scan_type 0 is the fast scan and 1 the deep scan; CLEAR_TOP reuses an AntivirusScanActivity
     * already in the task and drops anything above it.
     */
    private void startScan(int scanType) {
        Intent intent = new Intent(this, AntivirusScanActivity.class);
        intent.putExtra("scan_type", scanType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The action_update extra sets this path apart from the manual check button, which opens the
     * same screen without it.
     */
    private void openDbUpdate() {
        Intent intent = new Intent(this, AVLDbUpgradeActivity.class);
        intent.putExtra("action", "action_update");
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onMenuClick() {
        Intent intent = new Intent(this, AntivirusPreferenceActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();

        lastUpdateTime = -2;
    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("anti_virus");
    }

    @Override
    protected void onEventReceived(Intent intent) {
        // Handled like the TYPE_DB_UPDATE intent: open now, or defer while stopped.
        if ("com.jalnerel.mobilecare.event.avl_db_update_completed_action".equals(intent.getAction())) {
            if (isPaused) {
                updatePending = true;
            } else {
                openDbUpdate();
            }
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        setContentLayout(R.layout.anti_virus_layout);

        ((ImageView) findViewById(R.id.icon)).setImageBitmap(getBitmap(R.mipmap.av_main));

        topRightIcon.setVisibility(View.VISIBLE);
        topRightIcon.setImageResource(R.mipmap.menu);

        ((RippleLinearLayout) findClickableView(R.id.fastScan)).setRippleColor(getColorValue(R.color.antivirus_scan_btn_touch_color));
        ((TextView) findViewById(R.id.fastscantitle)).setText(getLocalizedString("virus_fast_scan"));
        ((TextView) findViewById(R.id.fastscandesc)).setText(getLocalizedString("antivirus_fastscan_tips"));

        ((RippleLinearLayout) findClickableView(R.id.deepScan)).setRippleColor(getColorValue(R.color.antivirus_scan_btn_touch_color));
        ((TextView) findViewById(R.id.deepscantitle)).setText(getLocalizedString("virus_deep_scan"));
        ((TextView) findViewById(R.id.deepscandesc)).setText(getLocalizedString("antivirus_deepscan_tips"));

        ((RippleLinearLayout) findClickableView(R.id.checkupdate)).setRippleColor(getColorValue(R.color.antivirus_scan_btn_touch_color));
        ((TextView) findViewById(R.id.tv_update)).setText(getLocalizedString("virus_update_db"));

        updateInfoView = (TextView) findViewById(R.id.update_time_version);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerEvent("com.jalnerel.mobilecare.event.avl_db_update_completed_action");

        AntivirusSettings settings = AntivirusSettings.getInstance();
        // Only on the first run is the last check time reset to 0 and the check event sent; the
        // flag is stored so later launches skip this.
        if (!settings.isDbChecked()) {
            // 首次运行主界面，检查病毒库
            settings.setDbChecked(true);
            settings.setLastCheckTime(0L);
            EventSender.getInstance().send("com.jalnerel.mobilecare.event.avl_db_update_check_action");
        }

        // The launch intent goes through the same handling as later intents; isPaused is still
        // false here, so an update request opens at once.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Matches the registerEvent call in onCreate.
        unregisterEvent("com.jalnerel.mobilecare.event.avl_db_update_completed_action");

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && TYPE_DB_UPDATE.equals(intent.getStringExtra(EXTRA_TYPE))) {
            if (isPaused) {
                updatePending = true;
            } else {
                openDbUpdate();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AntivirusSettings settings = AntivirusSettings.getInstance();
        long millis = settings.getDbUpdateTime();
        // The first resume only adopts the stored time; later resumes call onDbUpdateTimeChanged
        // when it differs. Example: first resume sees 1000 and stores it, with no call; a later
        // resume seeing 2000 makes the call and stores 2000.
        if (lastUpdateTime == -2) {
            lastUpdateTime = millis;
        }

        if (lastUpdateTime != millis) {
            settings.onDbUpdateTimeChanged();
            lastUpdateTime = millis;
        }

        String str = null;
        if (millis > 0) {
            long now = System.currentTimeMillis();
            // A stored time ahead of now is pulled back: 5 h ahead gives time1 = 7 h ago, which is
            // used; 20 h ahead gives time1 still 8 h ahead, so one day is subtracted instead,
            // giving 4 h ago.
            if (millis > now) {
                // 更新时间晚于当前时间时，往前调整半天或一天
                long time1 = millis - 43200000L;
                if (time1 > now) {
                    millis -= 86400000L;
                } else {
                    millis = time1;
                }
            }

            str = DateFormatter.format(millis, "yyyy-MM-dd HH:mm:ss");
        }

        String version = "";
        try {
            version = AVLEngine.GetVirusDatabaseVersion();
        } catch (UnsatisfiedLinkError e) {
        }

        // With both parts the text is the version, two spaces, then the date; with no date (millis
        // <= 0) the version alone is shown, even if empty.
        if (str != null) {
            if (!TextUtils.isEmpty(version)) {
                str = version + "  " + str;
            }
        } else {
            str = version;
        }
        updateInfoView.setText(str);

        // Cleared before the pending check, so later requests open directly again.
        isPaused = false;

        // 病毒库升级
        if (updatePending) {
            updatePending = false;
            openDbUpdate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Set in onStop, not onPause, so a screen that is only partly covered still opens updates
        // directly.
        isPaused = true;
    }

    @Override
    protected void viewOnClick(View view) {
        if(isClickBlocked()){
            return;
        }
        int id = view.getId();
        // The manual check opens the upgrade screen without the action extra and with transition
        // animations turned off.
        if (id == R.id.checkupdate) {
            Intent intent = new Intent(this, AVLDbUpgradeActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (id == R.id.fastScan) {
            startScan(0);
        } else if (id == R.id.deepScan) {
            startScan(1);
        }
    }
}
