/*
 * Resizes the image viewer's drag views to the switcher's current size and then rebinds the page
 * that is showing.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.customview.FreeRockDragImageView;

class ImageRefreshRunnable implements Runnable {
    final SeeImageActivity activity;

    ImageRefreshRunnable(SeeImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A height of 0 means the switcher has not been laid out yet, so there is no real size to
        // apply and the refresh is skipped.
        if (activity.switcher.getHeight() == 0) {
            return;
        }
        for (FreeRockDragImageView dragImageView : activity.dragViews){
            dragImageView.setParentSize(activity.switcher.getWidth(), activity.switcher.getHeight());
        }
        activity.dragViews.clear();
        activity.bindFileView(activity.switcher.getCurrentView());
    }
}
