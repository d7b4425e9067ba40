package com.jalnerel.mobilecare.customview;

/**
 * The side progress of a FreeRockCircleProgress: a value that is set at once or stepped towards a
 * target one point a step, at the pace of the view's ring drawer.
 */
class SideProgressDrawer implements Runnable {
    final FreeRockCircleProgress view;
    int progress;
    private int target;
    private boolean running;

    SideProgressDrawer(FreeRockCircleProgress view) {
        this.view = view;
    }

    void setProgress(int progress) {
        stop();
        this.progress = progress;
        this.target = progress;
        view.invalidate();
    }

    void setProgressSmooth(int target) {
        this.target = target;
        if (!running) {
            running = true;
            view.post(this);
        }
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        if (progress < target) {
            progress++;
        } else if (progress > target) {
            progress--;
        }
        view.invalidate();
        if (progress == target) {
            running = false;
        } else {
            view.postDelayed(this, view.ringDrawer.getStepDelay());
        }
    }

    void reset() {
        setProgress(0);
    }

    void stop() {
        running = false;
        view.removeCallbacks(this);
    }
}
