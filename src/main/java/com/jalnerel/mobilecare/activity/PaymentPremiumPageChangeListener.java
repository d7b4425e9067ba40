/*
 * Swaps the premium pager's two footers as pages change. The last-page footer shows only at
 * position 4, and the normal footer shows on every other page.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.customview.PageSelectedListener;
import com.jalnerel.mobilecare.util.Logger;

class PaymentPremiumPageChangeListener implements PageSelectedListener {

    final PaymentPremiumActivity activity;

    PaymentPremiumPageChangeListener(PaymentPremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {//被选中
        Logger.logInfo("position: " + position);
        // Positions count from zero, so 4 is the fifth page. This is a fixed number and does not
        // follow the pager's page count.
        if (position == 4) {
            activity.pagerFooter.setVisibility(View.INVISIBLE);
            activity.lastPageFooter.setVisibility(View.VISIBLE);
        } else {
            activity.pagerFooter.setVisibility(View.VISIBLE);
            activity.lastPageFooter.setVisibility(View.INVISIBLE);

        }

    }
}
