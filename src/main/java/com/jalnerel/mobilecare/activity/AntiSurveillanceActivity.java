/*
 * Runs a surveillance scan through MonitorScanner and shows three result counts (protected apps,
 * suspicious apps, security audit) as list rows. A scan starts from the middle button or
 * automatically after the first layout when the last scan is older than seven days. MonitorScanner
 * reports start, progress and completion through mHandler. On completion the three result lists
 * and the scan time are stored in AntiSurveillanceConfig, and the row counts are re-read from
 * there, which also happens on every resume. mScanStatus switches the button between start and
 * cancel, and it blocks row clicks while a scan runs.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.AntiSurveillanceConfig;
import com.jalnerel.mobilecare.helper.MonitorScanner;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AntiSurveillanceActivity extends BaseFunctionActivity {

    private final int SCAN_STATUS_END = 0;
    private final int SCAN_STATUS_SCANNING = 1;
    /**
     * Holds SCAN_STATUS_END or SCAN_STATUS_SCANNING; startScan and scanCancel check it before
     * changing it, so a second start or a stray cancel does nothing.
     */
    private final AtomicInteger mScanStatus = new AtomicInteger(SCAN_STATUS_END);
    protected LayoutInflater mLayoutInflater;
    private Button mScanBtn;
    private ArrayList<ContenItem> mContenItems = new ArrayList<ContenItem>();
    /**
     * Row kinds stored in ContenItem.type; itemClick maps each one to the config key of the list
     * it opens.
     */
    private final int ITEM_TYPE_PROTECTE_APP = 1;
    private final int ITEM_TYPE_SUSPICIOUS_APP = 2;
    private final int ITEM_TYPE_SECURITY_AUDIT = 3;
    private AntiSurveillanceConfig config;
    private MonitorScanner helper;

    /**
     * Evaluated in int arithmetic: 604,800,000 ms, which is below Integer.MAX_VALUE, so it does
     * not overflow before widening to long.
     */
    private static final long AUTO_SCAN = 7 * 24 * 60 * 60 * 1000;// 7 day

    /**
     * Receives MonitorScanner's messages and drives the top progress bar, the button label and the
     * per-row loading spinners.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MonitorScanner.HANDLER_WHAT_START: { // scan started
                    Logger.i("mHandler: HANDLER_WHAT_START");
                    topProgressBar.setVisibility(View.VISIBLE);
                    topProgressBar.setProgress(0);
                    topDesTextView.setVisibility(View.GONE);
                    mScanBtn.setText(R.string.cancel);
                    scanState();
                    break;
                }
                case MonitorScanner.HANDLER_WHAT_UPDATE_PROGRESS: { // progress update
                    // Progress messages arriving after scanCancel has set the state back to END
                    // are dropped, so the bar stays hidden at 0.
                    if (mScanStatus.get() == SCAN_STATUS_SCANNING) {
                        topProgressBar.setProgress(msg.arg1);
                    }
                    break;
                }
                case MonitorScanner.HANDLER_WHAT_COMPLETED: { // scan completed
                    Logger.i("mHandler: HANDLER_WHAT_COMPLETED");
                    // The state is reset before refreshScanData so the rows and the button end up
                    // in the idle state together.
                    mScanStatus.set(SCAN_STATUS_END);
                    refreshScanData();
                    topProgressBar.setProgress(100);
                    topProgressBar.setVisibility(View.INVISIBLE);
                    topDesTextView.setVisibility(View.VISIBLE);
                    mScanBtn.setEnabled(true);
                    mScanBtn.setText(R.string.scan);
                    stopState();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);
        initViews();
        config = new AntiSurveillanceConfig();
        // The listener removes itself on its first call, so checkAutoScan runs once, after the
        // list has laid out its rows for scanState to walk.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        checkAutoScan();
                    }
                });
    }

    /**
     * A stored time of 0 means no scan has been recorded, so a scan starts. Example: a last scan
     * three days ago gives a difference of 259,200,000, which is under AUTO_SCAN, so the method
     * returns without scanning.
     */
    public void checkAutoScan() {
        long lastTime = config.getLong("last_scan_time");
        if (lastTime != 0) {
            long currentTime = DateUtil.getTime();
            if ((currentTime - lastTime) < AUTO_SCAN) {
                return;
            }
        }

        startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initViews() {
        topProgressBar.setVisibility(View.VISIBLE);
        // The returned view is kept so its label can switch between scan and cancel as the state
        // changes.
        mScanBtn = (Button) setOnClickListener(R.id.base_middle_btn);
        mScanBtn.setText(getString(R.string.scan));
        buttonsView.setOnClickListener(clickListener);
        topProgressBar.setProgress(0);
        topProgressBar.setVisibility(View.INVISIBLE);
        iconImageView.setImageResource(R.drawable.banner_icon_anti_surveillance);
        topDesTextView.setText(R.string.anti_surv_main_desc_str);
    }

    @Override
    protected void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.base_middle_btn:
                // One button does both jobs: it starts a scan when idle and cancels the running
                // scan otherwise.
                if (mScanStatus.get() == SCAN_STATUS_END) {
                    startScan();
                } else if (mScanStatus.get() == SCAN_STATUS_SCANNING) {
                    scanCancel();
                }
                break;
        }
    }

    @Override
    protected List<?> initContentItems() {

        // Rows are added in the order protected, suspicious, audit; refreshLocalData writes counts
        // by index 0, 1 and 2, so this order must stay in step with it.
        ContenItem item;
        // add app protect
        item = new ContenItem();
        item.name = R.string.anti_surv_protected_apps_str;
        item.type = ITEM_TYPE_PROTECTE_APP;
        item.count = 0;
        mContenItems.add(item);
        // add suspicious app
        item = new ContenItem();
        item.name = R.string.anti_surv_suspicious_apps_str;
        item.type = ITEM_TYPE_SUSPICIOUS_APP;
        item.count = 0;
        mContenItems.add(item);
        // add security audit
        item = new ContenItem();
        item.name = R.string.anti_surv_security_audit_str;
        item.type = ITEM_TYPE_SECURITY_AUDIT;
        item.count = 0;
        mContenItems.add(item);
        return mContenItems;
    }

    /**
     * Each scan gets a new MonitorScanner bound to mHandler; refreshScanData and the back handlers
     * then read or clear this latest instance.
     */
    private void startScan() {
        Logger.i("scanStart: " + mScanStatus.get());
        if (mScanStatus.get() == SCAN_STATUS_END) {
            mScanStatus.set(SCAN_STATUS_SCANNING);
            Logger.i("scanStart: " + mScanStatus.get());
            helper = new MonitorScanner(mHandler);
            helper.scan();

        }
    }

    private void scanCancel() {
        if (mScanStatus.get() == SCAN_STATUS_SCANNING) {
            mScanStatus.set(SCAN_STATUS_END);
            Logger.i("scanCancel() " + mScanStatus.get());
            // The helper is not null here because the SCANNING state is only set in startScan,
            // right before the helper is created.
            helper.cancel();
            topProgressBar.setVisibility(View.INVISIBLE);
            topProgressBar.setProgress(0);
            topDesTextView.setVisibility(View.VISIBLE);
            mScanBtn.setEnabled(true);
            mScanBtn.setText(R.string.scan);
        }
    }

    /**
     * 扫描时状态
     */
    public void scanState() {
        Logger.d("------scan:" + mContenItems.size());
        // Only the row views currently attached to the list are changed: each one swaps its status
        // icon for a loading bar.
        int count = mListView.getChildCount();
        for (int i = 0; i < count; i++) {
            View cview = mListView.getChildAt(i);
            cview.findViewById(R.id.imageview_icon).setVisibility(View.GONE);
            cview.findViewById(R.id.progress_loading_bar).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 完成时状态
     */
    public void stopState() {
        Logger.d("------stop:" + mContenItems.size());
        // Reverses scanState on the attached rows: the loading bar is hidden and the status icon
        // is shown again.
        int count = mListView.getChildCount();
        for (int i = 0; i < count; i++) {
            View cview = mListView.getChildAt(i);
            cview.findViewById(R.id.progress_loading_bar).setVisibility(View.GONE);
            cview.findViewById(R.id.imageview_icon).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化数据
     */
    private void refreshLocalData() {
        // Counts come from the lists stored by refreshScanData, so they survive restarts. This
        // assumes mContenItems already holds the three rows built by initContentItems.
        int protectedAppsSize = config.read("protected_apps", true).size();
        int suspiciousAppsSize = config.read("suspicious_apps", true).size();
        int securityAuditSize = config.read("security_audit", true).size();

        mContenItems.get(0).count = protectedAppsSize;
        mContenItems.get(1).count = suspiciousAppsSize;
        mContenItems.get(2).count = securityAuditSize;
        mContentAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the helper's three lists under the keys that refreshLocalData and itemClick use, and
     * stores the time that checkAutoScan compares against.
     */
    private void refreshScanData() {
        config.write("protected_apps", helper.getProtecteApps());
        config.write("suspicious_apps", helper.getSuspiciousApps());
        config.write("security_audit", helper.getSecurityAudits());
        config.setLong("last_scan_time", DateUtil.getTime());
        refreshLocalData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are re-read on every resume, so the rows reflect the stored results even after a
        // restart.
        refreshLocalData();
    }

    @Override
    protected Object getTopTitle() {
        return R.string.anti_surveillance;
    }

    @Override
    protected int getCenterLayout() {
        return R.layout.base_middle_layout;
    }

    @Override
    protected void getItemView(int position, View convertView, ViewGroup parent, Holder mHolder) {
        ContenItem item = mContenItems.get(position);
        mHolder.nameView.setText(item.name);
        // Whatever icon is set here is replaced just below by the status dot chosen from count.
        if (item.icon > 0) {
            mHolder.iconView.setImageResource(item.icon);
        }
        item.iconView = mHolder.iconView;
        item.progressBar = convertView.findViewById(R.id.progress_loading_bar);
        Logger.d("-----" + item.count);
        // Any count above zero shows the warning dot; zero shows the green dot. The number itself
        // is hidden just after.
        if (item.count > 0) {
            mHolder.iconView.setImageResource(R.drawable.ellipse_bg_warning_small);
        } else {
            mHolder.iconView.setImageResource(R.drawable.ellipse_bg_green_small);
        }
        mHolder.countView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onTopBackClick() {
        // helper stays null until the first scan starts, so there is nothing to clear before then.
        if (helper != null) {
            helper.clearAllResult();
        }
        super.onTopBackClick();
    }

    @Override
    public void onBackPressed() {
        if (helper != null) {
            helper.clearAllResult();
        }
        super.onBackPressed();
    }

    @Override
    protected void itemClick(AdapterView<?> parentView, View convertView, int position, long id) {
        // Rows cannot be opened while a scan is running; otherwise the row type picks the config
        // key that is passed as "param1".
        if (mScanStatus.get() != SCAN_STATUS_SCANNING) {
            ContenItem item = mContenItems.get(position);
            Intent intent = new Intent(this, MonitorListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            switch (item.type) {
                case ITEM_TYPE_PROTECTE_APP:
                    intent.putExtra("param1", "protected_apps");
                    startActivity(intent);
                    break;
                case ITEM_TYPE_SUSPICIOUS_APP:
                    intent.putExtra("param1", "suspicious_apps");
                    startActivity(intent);
                    break;
                case ITEM_TYPE_SECURITY_AUDIT:
                    intent.putExtra("param1", "security_audit");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A row model. name holds a string resource id, type is one of the ITEM_TYPE constants, and
     * count is the size of the stored list. getItemView fills in the view references.
     */
    class ContenItem {

        public int name;
        public int type;
        public int count;
        public int icon;
        public ProgressBar progressBar;
        public ImageView iconView;

    }
}
