/*
 * Shows the payment guard scan as a list of scan items that slides into view, runs the scan, and
 * slides away when stopped or acknowledged. After the first layout, SlideOutRunnable calls
 * slideOut. When that animation ends, ScanStartAnimationListener calls startScan, which runs
 * ScanTask to update the adapter's items as results arrive. The button calls finishScan, which
 * cancels the task and runs slideIn; its HideAnimationListener hides the fragment and notifies the
 * ScanStopListener. The pendingScan and scanFinished flags, shared with ScanTask, record whether
 * the scan was still running when it was stopped.
 */
package com.jalnerel.mobilecare.privacy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.WrapContentLinearLayoutManager;
import com.jalnerel.mobilecare.helper.PapScanItem;
import com.jalnerel.mobilecare.helper.PapScanner;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.UiCompat;

public class PaymentGuardScanFragment extends BaseFragment {


    /**
     * Read by ScanTask to update items and by ScanAdapter when it creates holders.
     */
    ScanAdapter adapter;

    /**
     * Set when the user stops the scan while it is still pending; ScanTask then skips enabling
     * payment guard.
     */
    boolean scanFinished;
    /**
     * True from the start of slideOut until ScanTask completes or the user stops the scan.
     */
    boolean pendingScan;

    private BackgroundTask<Void, PapScanItem, Void> scanTask;

    ScanStopListener callback;

    public void setCallback(ScanStopListener callback) {
        this.callback = callback;
    }

    RelativeLayout container;
    FreeRockRecyclerView recyclerView;
    RippleButton stopButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_payment_guard_scan, container, false);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onViewCreated(View view, Bundle savedInstanceState) {

        container = (RelativeLayout) findView(view, R.id.container_scan);
        recyclerView = (FreeRockRecyclerView) findView(view, R.id.list_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        ViewCompat.setOverScrollMode(recyclerView, View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter = new ScanAdapter(this, getActivity(), PapScanner.loadScanItems()));
        // The list is disabled, so TouchBlocker intercepts every touch and rows cannot be scrolled
        // or tapped.
        recyclerView.setEnabled(false);
        recyclerView.addOnItemTouchListener(new TouchBlocker(this));

        stopButton = (RippleButton) findViewAndBindClick(view, R.id.btn_stop_scan);
        stopButton.setRippleColor(getColorValue(R.color.positive));
        stopButton.setText(getLocalString("stop"));

        TextView tipsText = (TextView) findView(view, R.id.tipsText);
        tipsText.setText(getLocalString("payment_guard_scan_tips"));

        scanFinished = false;
        pendingScan = false;
        // Waits for the container's first layout before starting the entrance animation.
        UiCompat.addOneShotLayoutListener(container, new SlideOutRunnable(this));
    }

    @Override
    public void onDestroy() {
        if(scanTask != null) {
            scanTask.onCancelled(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onViewClicked(View view) {

        // The stop button is the only click-bound view; disabling it keeps a second press from
        // starting another slide-away.
        stopButton.setEnabled(false);
        finishScan();
    }


    public void finishScan() {

        // A stop while the scan is still pending counts as interrupted; once ScanTask has
        // finished, pendingScan is already false and scanFinished stays false.
        if(pendingScan) {
            scanFinished = true;
            pendingScan = false;
        }

        if(scanTask != null) {
            scanTask.onCancelled(true);
        }

        slideIn();
    }

    private void slideIn() {
        // Moves the container down by its own full height over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new HideAnimationListener(this));
        container.startAnimation(animation);
    }




    final void slideOut() {
        // Moves the container from one full height below its place up into position.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new ScanStartAnimationListener(this));
        container.startAnimation(animation);
        // mark the scan as running
        pendingScan = true;
    }


    /**
     * Called when the entrance animation ends; the task reference is kept so stop and destroy can
     * cancel it.
     */
    final void startScan() {
        scanTask = new ScanTask(this);
        scanTask.execute();
    }

}
