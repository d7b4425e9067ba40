package com.jalnerel.mobilecare.activity;

import android.view.ViewTreeObserver;

import com.jalnerel.mobilecare.helper.PapScanItem;
import com.jalnerel.mobilecare.helper.PaymentAppInfo;

import java.util.List;

/**
 * Runs once, on the first layout after the panel is shown: the container's height is known then,
 * and the slide-in starts from it.
 */
class ShowPanelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PaymentProtectionActivity activity;
    final List<PapScanItem> list;
    final PaymentAppInfo item;

    ShowPanelLayoutListener(PaymentProtectionActivity activity, List<PapScanItem> list, PaymentAppInfo item) {
        this.activity = activity;
        this.list = list;
        this.item = item;
    }

    @Override
    public void onGlobalLayout() {
        activity.listContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.animatePanelIn(list, item);
    }
}
