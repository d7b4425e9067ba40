package com.jalnerel.mobilecare.customview.lollipop;

import android.view.MotionEvent;
import android.view.View;

/**
 * Presses the image in on touch and lets it spring back on release, showing the pressed and
 * released images when they are set. The touch is not consumed, so clicks still happen.
 */
class ReboundTouchListener implements View.OnTouchListener {
    final ReboundImageView imageView;

    ReboundTouchListener(ReboundImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (imageView.actionDownImageRes != 0) {
                    imageView.setImageResource(imageView.actionDownImageRes);
                }
                imageView.spring.setEndValue(1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (imageView.actionCancelImageRes != 0) {
                    imageView.setImageResource(imageView.actionCancelImageRes);
                }
                imageView.spring.setEndValue(0);
                break;
            default:
                break;
        }
        return false;
    }
}
