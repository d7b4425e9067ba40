/*
 * Hosts the scan flow: it starts a ScanService, puts either a summary or a standard-scan fragment
 * into one container, and exposes showQuickScan, showDeepScan and showStandardScan to move between
 * scan screens. Each switch is either a plain remove-and-add transaction or a 3D flip of the
 * container set up by animateSwitch, whose listener does the fragment swap. Back presses and the
 * header action go to whichever scan fragment is showing. The started service is returned by
 * getScanService.
 */
package com.jalnerel.mobilecare.clean.scan.activity;

import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ads.loader.AdLoader;
import com.jalnerel.mobilecare.clean.scan.config.ScanSettings;
import com.jalnerel.mobilecare.clean.scan.fragment.DeepScanFragment;
import com.jalnerel.mobilecare.clean.scan.fragment.HomeFragment;
import com.jalnerel.mobilecare.clean.scan.fragment.QuickScanFragment;
import com.jalnerel.mobilecare.clean.scan.fragment.SummaryFragment;
import com.jalnerel.mobilecare.clean.scan.service.ScanService;
import com.jalnerel.mobilecare.framework.customview.Flip3dAnimation;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.DensityUtil;
import com.jalnerel.mobilecare.statistic.StatisticLogger;

public class MainScanActivity extends BaseActivity {

    private ScanService scanService;
    private HomeFragment homeFragment;
    private SummaryFragment summaryFragment;
    private QuickScanFragment quickScanFragment;
    private DeepScanFragment deepScanFragment;
    public static final int REQUEST_CODE_SCAN = 175;
    public static final int MODE_QUICK = 0;
    public static final int MODE_STANDARD = 1;
    public static final int MODE_DEEP = 2;
    FrameLayout container;

    @Override
    protected Object getPageTitle() {
        return getLocalString("scan");
    }

    @Override
    protected void initData() {
        super.initData();
        scanService = new ScanService();
        scanService.start();
        NotificationManager notificationManager = (NotificationManager) DensityUtil.getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(1023);
        }
        Intent intent = getIntent();
        // A true "param1" extra opens on the standard HomeFragment. A missing intent or extra
        // falls back to SummaryFragment, so exactly one of the two is created here.
        if (intent != null && intent.getBooleanExtra("param1", false)) {
            homeFragment = new HomeFragment();
        } else {
            summaryFragment = new SummaryFragment();
        }
        AdLoader.getInstance().preload();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentLayout(R.layout.scan_main_layout_clean);
        setHeaderColor(getColorById(2131558497));
        actionButton.setVisibility(View.GONE);
        container = (FrameLayout) findViewById(R.id.container);
        // Adds whichever start fragment initData created, checking summary first; if neither
        // exists the container stays empty.
        if (summaryFragment != null) {
            addFragment(R.id.container, summaryFragment, false);
        } else if (homeFragment != null) {
            addFragment(R.id.container, homeFragment, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Launches flagged with "isNotify" log statistic 55 and reset the stored notified count
        // and size to zero on every resume while that intent is current.
        if (intent != null && intent.getBooleanExtra("isNotify", false)) {
            StatisticLogger.log(55);
            ScanSettings.getInstance().setNotifiedCount(0);
            ScanSettings.getInstance().setNotifiedSize("0");
        }
    }

    @Override
    public void onBackPressed() {
        // When deep scan sits over a hidden quick scan, back flips to quick scan (0 to -90
        // degrees, backward, no replace) instead of leaving the activity.
        if (isDeepScanVisible()) {
            animateSwitch(false, false, deepScanFragment, quickScanFragment, 0.0f, -90.0f);
        } else {
            // A running scan in either start fragment is stopped before the default back handling
            // closes the screen.
            if (summaryFragment != null) {
                summaryFragment.stopScan();
            }
            if (homeFragment != null) {
                homeFragment.stopScan();
            }
            // Exceptions from the default back handling are printed and swallowed rather than
            // propagated.
            try {
                super.onBackPressed();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }



    /**
     * True only when both scan fragments exist, quick scan is hidden and deep scan is visible.
     */
    private boolean isDeepScanVisible() {
        return quickScanFragment != null && quickScanFragment.isHidden() && deepScanFragment != null && deepScanFragment.isVisible();
    }

    @Override
    protected void onActionClick() {
        // Repeated clicks are dropped. Otherwise the action goes to the visible scan fragment, and
        // quick scan wins if both report visible.
        if (!isRepeatedClick()) {
            if (quickScanFragment != null && quickScanFragment.isVisible()) {
                quickScanFragment.onActionClick();
            } else if (deepScanFragment != null && deepScanFragment.isVisible()) {
                deepScanFragment.onActionClick();
            }
        }
    }

    /**
     * The fragment is created once, with MODE_QUICK and the first totalSize and itemCount; later
     * calls reuse it and ignore the new figures. A hidden instance comes back through a backward
     * flip; otherwise fragment is swapped out for it in one transaction and the title changes.
     */
    public void showQuickScan(BaseFragment fragment, long totalSize, int itemCount) {
        if (quickScanFragment == null) {
            quickScanFragment = new QuickScanFragment(0, totalSize, itemCount);
        }
        if (quickScanFragment.isHidden()) {
            DebugLog.debug("quick is hidden");
            animateSwitch(false, false, fragment, quickScanFragment, 0.0f, -90.0f);
        } else {
            DebugLog.debug("quick is't hidden");
            // commitAllowingStateLoss lets the swap commit even after the activity state has been
            // saved, at the cost of losing the change if that state is restored.
            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).remove(fragment).add(R.id.container, quickScanFragment).commitAllowingStateLoss();
            centerTitle.setText(getLocalString("deep_eraser"));
        }
    }

    /**
     * As in showQuickScan, the fragment keeps the mode, size and count from its first creation. A
     * hidden instance gets a forward flip. Coming from homeFragment, it is a plain swap with the
     * standard-scan title. Any other source gets a forward flip with replace set.
     */
    public void showDeepScan(BaseFragment fragment, int mode, long totalSize, int itemCount) {
        if (deepScanFragment == null) {
            deepScanFragment = new DeepScanFragment(mode, totalSize, itemCount);
        }
        if (deepScanFragment.isHidden()) {
            DebugLog.debug("deep is hidden");
            animateSwitch(true, false, fragment, deepScanFragment, 0.0f, 90.0f);
        } else {
            if (fragment.equals(homeFragment)) {
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).remove(fragment).add(R.id.container, deepScanFragment).commitAllowingStateLoss();
                centerTitle.setText(getLocalString("standard_scan"));
            } else {
                animateSwitch(true, true, fragment, deepScanFragment, 0.0f, 90.0f);
            }
            DebugLog.debug("deep isn`t hidden");
        }
    }

    /**
     * Always ensures a HomeFragment exists. Only when attach is true is it added, and fragment is
     * then hidden rather than removed, so it stays in the container.
     */
    public void showStandardScan(BaseFragment fragment, boolean attach) {
        actionButton.setVisibility(View.GONE);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (attach) {
            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).add(R.id.container, homeFragment).hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Finishes this screen before opening ScanResultActivity, so this activity is no longer on the
     * back stack under the result.
     */
    public void openScanResult() {
        finish();
        startActivity(new Intent(this, ScanResultActivity.class));
    }

    /**
     * The pivot is the container's centre, so the container must already be laid out; a 720x1280
     * container turns about (360, 640). The 200 ms accelerating flip holds its end angle through
     * fillAfter. forward, replace and both fragments are passed unchanged to the listener.
     */
    public void animateSwitch(boolean forward, boolean replace, BaseFragment fromFragment, BaseFragment toFragment, float fromDegrees, float toDegrees) {
        float width = container.getWidth() / 2.0f;
        float height = container.getHeight() / 2.0f;

        // rotates the container around its centre; the listener swaps the fragments
        Flip3dAnimation animation = new Flip3dAnimation(fromDegrees, toDegrees, width, height, 1.0f, true);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new FlipAnimationListener(this, forward, replace, fromFragment, toFragment));

        container.startAnimation(animation);
    }

    public void setButtonsEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
        actionButton.setEnabled(enabled);
    }

    public void setBottomBarVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }

    public ScanService getScanService() {
        return scanService;
    }
}
