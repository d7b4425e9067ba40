/*
 * Click handler that showButton sets on whichever slot button shows "more". A click asks the
 * PremiumChecker singleton to check the purchase configuration, as ButtonClickListener does.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
    final ProductPromotionHelper owner;

    MoreClickListener(ProductPromotionHelper productPromotionHelper) {
        super();
        this.owner = productPromotionHelper;
    }

    @Override
    public void onClick(View v) {
        PremiumChecker.getInstance().checkPurchaseConfig();
    }
}
