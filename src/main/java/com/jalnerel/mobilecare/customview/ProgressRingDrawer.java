package com.jalnerel.mobilecare.customview;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The ring of a FreeRockCircleProgress: the oval its arc is drawn in, the start angle, the ring
 * width and the two paints (the normal one and the one used while the view is inverted), and the
 * pace of the side progress.
 */
public class ProgressRingDrawer {
    final FreeRockCircleProgress view;

    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint invertedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();
    public boolean useCenter = false;
    /** Extra inset of the arc inside the ring bounds, in pixels. */
    public int progressOffset = 0;
    public float startAngle = -90;

    private float left;
    private float top;
    private float ringInset;
    private float sideGap;
    private float sideInset;
    private int sidePaintInterval;

    private boolean smoothAnimation = true;
    private int animationSpeed = 10;

    private int width;
    private int height;

    public ProgressRingDrawer(FreeRockCircleProgress view) {
        this.view = view;
        progressPaint.setStyle(Paint.Style.STROKE);
        invertedPaint.setStyle(Paint.Style.STROKE);
        setRingWidth(10);
    }

    public void setSmoothAnimation(boolean smooth) {
        this.smoothAnimation = smooth;
    }

    public void setAnimationSpeed(int millis) {
        this.animationSpeed = millis;
    }

    /**
     * Milliseconds between two steps of the side progress: one frame when smooth, else the speed.
     */
    int getStepDelay() {
        return smoothAnimation ? 16 : animationSpeed;
    }

    /**
     * Runs the side progress up to the full ring.
     */
    public void startAnimation() {
        view.setSideProgressSmooth(100);
    }

    /**
     * The inverted paint takes the first colour, the normal paint the second.
     */
    public void setColors(int invertedColor, int progressColor) {
        invertedPaint.setColor(invertedColor);
        progressPaint.setColor(progressColor);
        view.invalidate();
    }

    public void setRingWidth(int width) {
        progressPaint.setStrokeWidth(width);
        invertedPaint.setStrokeWidth(width);
        updateOval();
    }

    public void setStartAngle(int angle) {
        this.startAngle = angle;
    }

    /**
     * With the inner background the arc is drawn as a filled sector, without it as a ring.
     */
    public void setInnerBackgroundEnabled(boolean enabled) {
        useCenter = enabled;
        Paint.Style style = enabled ? Paint.Style.FILL : Paint.Style.STROKE;
        progressPaint.setStyle(style);
        invertedPaint.setStyle(style);
    }

    /**
     * left and top move the ring, ringInset keeps the arc off the view's edge; sideGap and
     * sideInset place the side progress.
     */
    public void setRingBounds(float left, float top, float ringInset, float sideGap, float sideInset) {
        this.left = left;
        this.top = top;
        this.ringInset = ringInset;
        this.sideGap = sideGap;
        this.sideInset = sideInset;
        updateOval();
    }

    public void setSidePaintInterval(int interval) {
        this.sidePaintInterval = interval;
    }

    public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
        updateOval();
    }

    /**
     * The arc's oval: the view's square less the insets and half the stroke, so the whole stroke
     * shows.
     */
    private void updateOval() {
        float inset = ringInset + progressOffset + progressPaint.getStrokeWidth() / 2;
        int size = Math.min(width, height);
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }
}
