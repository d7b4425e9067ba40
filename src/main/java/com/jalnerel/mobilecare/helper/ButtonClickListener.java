/*
 * Click handler that ProductPromotionHelper sets on the alternate icon in showAltIcon. A click
 * asks the PremiumChecker singleton to check the purchase configuration.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

class ButtonClickListener implements
        View.OnClickListener {
    final ProductPromotionHelper owner;

    ButtonClickListener(ProductPromotionHelper productPromotionHelper) {
        super();
        this.owner = productPromotionHelper;
    }



    @Override
    public void onClick(View v) {
        PremiumChecker.getInstance().checkPurchaseConfig();
    }
}
