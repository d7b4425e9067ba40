/*
 * Handles the end of the item-list collapse animation: it clears listExpanded, removes the list
 * container from layout, and opens the chosen item's target activity.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class StartActivityAnimationListener extends SimpleAnimationListener {
    final SecurityZoneActivity activity;
    final ZoneItemInfo item;

    StartActivityAnimationListener(SecurityZoneActivity activity, ZoneItemInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is cleared only when the animation ends, mirroring EnableFlagAnimationListener,
        // which sets it when the expand animation ends.
        activity.listExpanded = false;
        activity.itemListContainer.setVisibility(View.GONE);

        // A null item means the list closes without opening anything.
        if(item != null) {
            activity.startActivity(new Intent(activity, item.targetActivity));
        }
    }
}
