/*
 * When the feedback type popup closes, puts the expand_b drawable back at the right end of the
 * type view.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

import com.jalnerel.mobilecare.R;

class FeedbackPopupDismissListener implements PopupWindow.OnDismissListener {
    final FeedbackActivity activity;

    FeedbackPopupDismissListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.expand_b);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        activity.typeView.setCompoundDrawables(null, null, drawable, null);
    }
}
