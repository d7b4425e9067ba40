package com.jalnerel.mobilecare.customview;

/**
 * Slides a FreeRockToggleButton's thumb to the other end, velocity pixels every animationStep
 * milliseconds, then flips its state on the UI thread. A tap (fromClick) also has the button's
 * click listener told. Nothing happens while another slide runs.
 */
class ToggleAnimator extends Thread {
    final FreeRockToggleButton button;
    final boolean fromClick;

    ToggleAnimator(FreeRockToggleButton button, boolean fromClick) {
        this.button = button;
        this.fromClick = fromClick;
    }

    @Override
    public void run() {
        if (!button.animating.compareAndSet(false, true)) {
            return;
        }
        button.clickPending = fromClick;
        float target = button.checked ? button.offPosition : button.onPosition;
        float step = target > button.currentX ? button.velocity : -button.velocity;
        while (Math.abs(target - button.currentX) > Math.abs(step)) {
            button.currentX += step;
            button.postInvalidate();
            try {
                sleep(button.animationStep);
            } catch (InterruptedException e) {
                break;
            }
        }
        button.currentX = target;
        button.post(new Runnable() {
            @Override
            public void run() {
                button.completeToggle();
                button.finishAnimation();
            }
        });
    }
}
