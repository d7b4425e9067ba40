/*
 * Click handler set on the gift ad container. It forwards the click by performing a click on the
 * child found under R.id.imageview inside the clicked view, which is the image in the wall's
 * custom layout.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

import com.jalnerel.mobilecare.R;

class GiftButtonClickListener implements
        View.OnClickListener {
    final ProductPromotionHelper owner;

    GiftButtonClickListener(ProductPromotionHelper productPromotionHelper) {
        super();
        this.owner = productPromotionHelper;

    }


    @Override
    public void onClick(View v) {
        v.findViewById(R.id.imageview).performClick();
    }

}
