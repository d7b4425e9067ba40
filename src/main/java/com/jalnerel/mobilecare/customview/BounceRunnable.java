package com.jalnerel.mobilecare.customview;

/**
 * Moves a FreeRockStickyLayout's header from one height to another in frameCount steps of
 * partation pixels, about 30 a second; the last step sets the target exactly. Each step is posted
 * to the layout's thread, so the steps always run off the caller's thread, whatever newThread
 * says.
 */
class BounceRunnable extends Thread {
    final FreeRockStickyLayout layout;
    final int frameCount;
    final int targetHeight;
    final int fromHeight;
    final float partation;

    BounceRunnable(FreeRockStickyLayout layout, String name, int frameCount, int targetHeight,
            int fromHeight, float partation, boolean newThread) {
        super(name);
        this.layout = layout;
        this.frameCount = frameCount;
        this.targetHeight = targetHeight;
        this.fromHeight = fromHeight;
        this.partation = partation;
    }

    @Override
    public void run() {
        for (int i = 1; i <= frameCount; i++) {
            final int height = i == frameCount ? targetHeight : (int) (fromHeight + partation * i);
            layout.post(new Runnable() {
                @Override
                public void run() {
                    layout.setHeaderHeight(height);
                }
            });
            try {
                sleep(1000 / 30);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
