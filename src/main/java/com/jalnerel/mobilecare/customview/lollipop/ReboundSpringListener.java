package com.jalnerel.mobilecare.customview.lollipop;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * Scales the image with its press spring: 1 at rest, down to 0.85 fully pressed.
 */
class ReboundSpringListener extends SimpleSpringListener {
    final ReboundImageView imageView;

    ReboundSpringListener(ReboundImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        float scale = 1f - 0.15f * (float) spring.getCurrentValue();
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }
}
