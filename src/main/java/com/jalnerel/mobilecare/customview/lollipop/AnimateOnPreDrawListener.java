package com.jalnerel.mobilecare.customview.lollipop;

import android.view.ViewTreeObserver;

/**
 * Moves the image once it has been laid out, then removes itself.
 */
class AnimateOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ReboundImageView imageView;
    final boolean show;
    final boolean animate;

    AnimateOnPreDrawListener(ReboundImageView imageView, boolean show, boolean animate) {
        this.imageView = imageView;
        this.show = show;
        this.animate = animate;
    }

    @Override
    public boolean onPreDraw() {
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        imageView.animateTo(show, animate, true);
        return true;
    }
}
