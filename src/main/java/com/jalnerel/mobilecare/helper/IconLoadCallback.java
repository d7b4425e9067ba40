/*
 * Stores a loaded icon drawable on its promotion item and posts it to the icon view.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalnerel.mobilecare.model.PromotionItem;
import com.jalnerel.mobilecare.util.Logger;

class IconLoadCallback implements DrawableCallback {
    final PromotionAdController owner;
    private int iconIndex = 0;
    private PromotionItem item;
    ImageView iconView;

    public IconLoadCallback(PromotionAdController owner, PromotionItem item, ImageView iconView) {
        this.owner = owner;
        this.item = item;
        this.iconView = iconView;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String path) {
        // A null drawable or a finishing activity is ignored, leaving the item's icons unchanged.
        if (drawable != null && !owner.activity.isFinishing()) {
            Logger.logInfo("icon path:" + path);

            // iconIndex keeps its initial 0 here, so the drawable is stored as smallIcon.
            if (iconIndex == 0) {
                item.smallIcon = drawable;
            } else {
                item.bigIcon = drawable;
            }
            if (iconView != null) {
                // The post moves the view update onto the UI thread, and SetIconRunnable checks
                // the activity again before setting the icon.
                iconView.post(new SetIconRunnable(this, drawable));
            }
        }
    }
}
