/*
 * Sizes the security zone header after its items are built. It measures three localized strings,
 * takes the widest plus the switcher's padding capped at the screen width, and applies that width
 * to the detail container, the progress view and the detail switcher. It then either starts
 * auto-fix or removes the progress view.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.Point;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.storage.SecurityZonePrefs;
import com.jalnerel.mobilecare.util.DeviceUtils;

class LayoutSizeUpdater implements Runnable {
    final SecurityZoneActivity activity;

    LayoutSizeUpdater(SecurityZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Items are built first because the auto-fix decision at the end checks securityItems.
        activity.buildItems();

        TextView textView = (TextView)activity.detailSwitcher.getCurrentView();
        // All three strings are measured with the paint of the switcher's current child, so the
        // widths match its text size.
        TextPaint paint = textView.getPaint();

        // This is the container's laid-out height, so it is 0 if this runs before layout.
        final int height = activity.detailContainer.getHeight();
        final int detailWidth = (int)Layout.getDesiredWidth(activity.getLocalizedString("security_show_detail"), paint);
        final int tipWidth = (int)Layout.getDesiredWidth(activity.getLocalizedString("security_tip_1"), paint);
        final int zoneWidth = (int)Layout.getDesiredWidth(activity.getLocalizedString("security_zone_tip_str"), paint);

        // widest text plus the switcher's padding, limited to the screen width

        int width = Math.max(Math.max(detailWidth, tipWidth), zoneWidth);
        // Example: widths 180, 240 and 200 give 240; with 16 px padding on each side this becomes
        // 272, and on a 260 px wide screen the cap below cuts it to 260.
        width += activity.detailSwitcher.getPaddingLeft() + activity.detailSwitcher.getPaddingRight();

        Point point = DeviceUtils.getScreenSize();

        if(width > point.x) {
            width = point.x;
        }

        // resize width and height

        FrameLayout.LayoutParams detailParams = (FrameLayout.LayoutParams)activity.detailContainer.getLayoutParams();
        // The existing LayoutParams objects are changed in place.
        detailParams.width = width;

        FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams)activity.progressView.getLayoutParams();
        // Children fill the container minus their own margins: with width 272 and margins of 8 on
        // each side, the progress width is 256.
        progressParams.width = width - progressParams.leftMargin - progressParams.rightMargin;
        progressParams.height = height - progressParams.topMargin - progressParams.bottomMargin;

        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams)activity.detailSwitcher.getLayoutParams();
        textParams.width = width - textParams.leftMargin - textParams.rightMargin;
        textParams.height = height - textParams.topMargin - textParams.bottomMargin;

        // Auto-fix runs only on the first entry and only when at least one item was built;
        // otherwise the progress view is taken out of the layout.
        if(activity.securityItems.size() > 0 && SecurityZonePrefs.getInstance().isFirstEntry()) {
            activity.startAutoFix();
        } else {
            activity.progressView.setVisibility(View.GONE);
        }
    }
}
