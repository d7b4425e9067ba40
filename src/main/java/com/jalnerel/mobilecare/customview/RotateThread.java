package com.jalnerel.mobilecare.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;

/**
 * Draws a FreeRockRotateSurfaceView's layers every frequency milliseconds, each centred and turned
 * on by its unit angle, until stopped.
 */
class RotateThread extends Thread {
    final FreeRockRotateSurfaceView view;
    final SurfaceHolder holder;
    private volatile boolean rotating;

    RotateThread(FreeRockRotateSurfaceView view, SurfaceHolder holder) {
        this.view = view;
        this.holder = holder;
    }

    /**
     * Returns whether the thread started.
     */
    boolean startRotating() {
        rotating = true;
        start();
        return true;
    }

    void stopRotating() {
        rotating = false;
        interrupt();
    }

    @Override
    public void run() {
        while (rotating) {
            synchronized (holder) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    synchronized (view.items) {
                        for (RotatingItemHolder item : view.items) {
                            draw(canvas, item);
                        }
                    }
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                sleep(Math.max(1L, view.getFrequency()));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void draw(Canvas canvas, RotatingItemHolder item) {
        Drawable layer = item.item.layer;
        if (layer == null) {
            return;
        }
        item.angle = (item.angle + item.item.unitRotateDegrees) % 360f;
        int width = view.getWidth();
        int height = view.getHeight();
        layer.setBounds(0, 0, width, height);
        canvas.save();
        canvas.rotate(item.angle, width / 2f, height / 2f);
        layer.draw(canvas);
        canvas.restore();
    }
}
