package com.jalnerel.mobilecare.activity;

import android.view.animation.Animation;

import com.jalnerel.mobilecare.helper.PapScanItem;
import com.jalnerel.mobilecare.helper.PaymentAppInfo;
import com.jalnerel.mobilecare.model.SimpleAnimationListener;

import java.util.List;

/**
 * When the panel has slid in, the checks for the picked app start, unless the panel was dismissed
 * meanwhile.
 */
class SlideInAnimationListener extends SimpleAnimationListener {

    final PaymentProtectionActivity activity;
    final List<PapScanItem> list;
    final PaymentAppInfo item;

    SlideInAnimationListener(PaymentProtectionActivity activity, List<PapScanItem> list, PaymentAppInfo item) {
        this.activity = activity;
        this.list = list;
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.panelShown) {
            activity.startLoading(list, item.packageName);
        }
    }
}
