/*
 * Hosts a sequence of scan fragments in one content frame. initComponents binds the scan service,
 * clears a notification and creates a SystemScanFragment when the param1 extra is true, or a
 * CacheScanPageFragment otherwise; initView then shows whichever one exists, so it depends on
 * initComponents running first. Fragments move the flow on by calling showQuickScan, showDeepScan
 * or showStandardScan, which either swap fragments in one transaction or run a FlipAnimation whose
 * ScanAnimationEndListener gets both fragments. Back flips from the deep page to the quick page
 * when that pair is on screen, and otherwise tells the first-page fragments and leaves.
 */
package com.jalnerel.mobilecare.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ads.loader.AdLoader;
import com.jalnerel.mobilecare.customview.FlipAnimation;
import com.jalnerel.mobilecare.fragment.BaseScanFragment;
import com.jalnerel.mobilecare.helper.ScanServiceConnection;
import com.jalnerel.mobilecare.privacy.CacheScanPageFragment;
import com.jalnerel.mobilecare.privacy.JunkScanFragment;
import com.jalnerel.mobilecare.privacy.PrivacyScanListFragment;
import com.jalnerel.mobilecare.privacy.SystemScanFragment;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.Logger;

public class MainScanActivity extends BaseActivity {

    FrameLayout contentFrame;

    private ScanServiceConnection scanHelper;
    public static final int MAX_PROGRESS = 175;
    public static final int TAB_STANDARD = 0;
    public static final int TAB_CLEAN = 1;
    public static final int TAB_QUICK = 2;
    private SystemScanFragment cleanFragment;
    private CacheScanPageFragment standardFragment;
    private PrivacyScanListFragment quickFragment;
    private JunkScanFragment deepFragment;
    /** The scan clean/scan/ui's DeepScanFragment shows (0 the quick one); the result pages set it. */
    public int scanType;
    /** True while that DeepScanFragment is stopped and its scan has not ended. */
    public boolean deepScanInBackground;

    @Override
    protected Object getPageKey() {
        return getLocalizedString("scan");
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        scanHelper = new ScanServiceConnection();
        // The connection is kept so that fragments can reach it through getScanHelper.
        scanHelper.bindScanService();
        NotificationManager notificationManager = (NotificationManager) DisplayUtil
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(1023);
        }

        Intent intent = getIntent();
        // A null intent or a missing extra falls through to the standard first page.
        if (intent != null && intent.getBooleanExtra("param1", false)) {
            this.cleanFragment = new SystemScanFragment();
        } else {
            this.standardFragment = new CacheScanPageFragment();
        }
        AdLoader.getInstance().refresh();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initLayout(R.layout.act_scan2);
        setStatusBarColor(getColor2(R.color.scanStatusBar));
        // The bottom action bar starts hidden; setBottomVisibility can show it later.
        this.actionBar.setVisibility(View.GONE);
        this.contentFrame = ((FrameLayout) findViewById(R.id.contentFrame));

        // If neither fragment was created, the frame stays empty.
        if (standardFragment != null) {
            showFragment(R.id.contentFrame, standardFragment, false);
        } else if (cleanFragment != null) {
            showFragment(R.id.contentFrame, cleanFragment, false);
        }
    }

    @Override
    public void onBackPressed() {
        // The deep page counts as reached from the quick page only when quick is hidden and deep
        // is visible; Back then flips from 0 to -90 degrees to bring quick back.
        if (isDeepShowing()) {
            animateFragmentSwitch(false, false, deepFragment, quickFragment,
                    0.0F, -90.0F);
        } else {
            if (this.standardFragment != null) {
                this.standardFragment.onBack();
            }
            if (this.cleanFragment != null) {
                this.cleanFragment.onBack();
            }
            // Exceptions from the default back handling are printed and not rethrown.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isDeepShowing() {
        return (quickFragment != null && quickFragment.isHidden()) && (deepFragment != null && deepFragment.isVisible());
    }

    @Override
    protected void onPrepareUi() {
        // Action clicks are dropped when isDoubleClick reports true; otherwise they go to
        // whichever of quick or deep is visible.
        if (!isDoubleClick()) {
            if ((quickFragment != null) && (quickFragment.isVisible())) {
                quickFragment.onActionClick();
            } else if ((deepFragment != null) && (deepFragment.isVisible())) {
                deepFragment.onActionClick();
            }
        }
    }

    public void showQuickScan(BaseScanFragment cleanFragment, long totalSize,
                              int tab) {
        // The fragment is created once, so the totalSize and tab from the first call are kept on
        // later calls.
        if (this.quickFragment == null) {
            this.quickFragment = new PrivacyScanListFragment(0, totalSize, tab);
        }
        // A hidden quick page is flipped in; otherwise the caller's fragment is removed and quick
        // is added in the same transaction without animation.
        if (this.quickFragment.isHidden()) {
            Logger.log("quick is hidden");
            animateFragmentSwitch(false, false, cleanFragment, quickFragment,
                    0.0F, -90.0F);
        } else {
            Logger.log("quick is't hidden");
            // commitAllowingStateLoss lets the swap commit even after the activity's state has
            // been saved.
            this.fragmentManager.beginTransaction().setTransition(0)
                    .remove(cleanFragment)
                    .add(R.id.contentFrame, quickFragment)
                    .commitAllowingStateLoss();
            this.subtitleText.setText(getLocalizedString("deep_eraser"));
        }
    }

    public void showDeepScan(BaseScanFragment cleanFragment, int param,
                             long totalSize, int tab) {
        // Created once, like the quick fragment, so later param, totalSize and tab values are not
        // applied.
        if (this.deepFragment == null) {
            this.deepFragment = new JunkScanFragment(param, totalSize, tab);
        }
        if (this.deepFragment.isHidden()) {
            Logger.log("deep is hidden");
            animateFragmentSwitch(true, false, cleanFragment, deepFragment,
                    0.0F, 90.0F);
        } else {
            // Coming from the stored clean fragment swaps without animation; any other caller gets
            // a flip that is also told to release the current fragment.
            if (cleanFragment.equals(this.cleanFragment)) {
                this.fragmentManager
                        .beginTransaction()
                        .setTransition(0)
                        .remove(cleanFragment)
                        .add(R.id.contentFrame, this.deepFragment)
                        .commitAllowingStateLoss();
                this.subtitleText
                        .setText(getLocalizedString("standard_scan"));
            } else {
                animateFragmentSwitch(true, true, cleanFragment, deepFragment,
                        0.0F, 90.0F);
            }
            Logger.log("deep isn`t hidden");
        }
    }

    public void showStandardScan(BaseScanFragment previousFragment,
                                 boolean attach) {
        this.actionBar.setVisibility(View.GONE);
        if (this.cleanFragment == null) {
            this.cleanFragment = new SystemScanFragment();
        }
        // With attach false, the clean fragment is only created and nothing is shown or hidden.
        if (attach) {
            this.fragmentManager.beginTransaction().setTransition(0)
                    .add(R.id.contentFrame, cleanFragment)
                    .hide(previousFragment).commitAllowingStateLoss();
        }
    }

    public void openScanResult() {
        // The result screen replaces this activity instead of being stacked on top of it.
        finish();
        startActivity(new Intent(MainScanActivity.this,
                ScanResultActivity.class));
    }

    public void animateFragmentSwitch(boolean fromBack,
                                      boolean releaseCurrentFragment, BaseScanFragment currentFragment,
                                      BaseScanFragment newFragment, float fromDegree, float toDegree) {
        // The flip pivots on the frame's centre; a 720x1280 frame gives (360, 640).
        float centerX = contentFrame.getWidth() / 2.0F;
        float centerY = contentFrame.getHeight() / 2.0F;

        FlipAnimation flipAnimation = new FlipAnimation(fromDegree,
                toDegree, centerX, centerY, 1.0F, true);
        // It runs for 200 ms, and fillAfter keeps the final rotation once it ends.
        flipAnimation.setDuration(200L);
        flipAnimation.setFillAfter(true);
        flipAnimation.setInterpolator(new AccelerateInterpolator());
        flipAnimation.setAnimationListener(new ScanAnimationEndListener(this,
                fromBack, releaseCurrentFragment, currentFragment,
                newFragment));

        this.contentFrame.startAnimation(flipAnimation);
    }

    public void setButtonsEnabled(boolean enabled) {
        // Disables or enables the title bar and action bar together.
        this.titleBar.setEnabled(enabled);
        this.actionBar.setEnabled(enabled);
    }

    public void setBottomVisibility(int visibility) {
        this.actionBar.setVisibility(visibility);
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public ScanServiceConnection getScanHelper() {
        return scanHelper;
    }

}
