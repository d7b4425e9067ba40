/*
 * Intercepts every touch on the scan list while the list is disabled, so rows cannot be scrolled
 * or tapped during the scan.
 */
package com.jalnerel.mobilecare.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

class TouchBlocker implements RecyclerView.OnItemTouchListener {

    final PaymentGuardScanFragment owner;

    TouchBlocker(PaymentGuardScanFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return !owner.recyclerView.isEnabled();
    }

    /**
     * Intercepted events arrive here and are dropped.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // ignore
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
