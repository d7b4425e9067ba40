/*
 * Transparent surface view drawn above the window that keeps a list of layers, each wrapped in a
 * RotatingItemHolder whose angle starts at 0. setLayer and setItems replace the whole list, and
 * getItems copies it out, each while holding the list's lock. startAnimation creates a
 * RotateThread over this view and its holder, stopping any earlier one first, and stores whether
 * startRotating succeeded in running. surfaceCreated clears the surface to fully transparent when
 * it appears.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FreeRockRotateSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * A drawable layer turned by unitRotateDegrees each frame around the view's centre.
     */
    public static class LayerInfo {
        Drawable layer;
        float unitRotateDegrees;

        public void setLayer(Drawable layer) {
            this.layer = layer;
        }

        public void setUnitRotateDegrees(float unitRotateDegrees) {
            this.unitRotateDegrees = unitRotateDegrees;
        }
    }

    /**
     * Starts at 1 in every constructor; here it is only stored and read back.
     */
    private long frequency;

    private SurfaceHolder holder;

    private RotateThread rotateThread;


    public boolean running = false;
    /**
     * The list object is never replaced, only cleared and refilled, so it can serve as its own
     * lock.
     */
    ArrayList<RotatingItemHolder> items;

    public FreeRockRotateSurfaceView(Context context) {
        super(context);
        // On top with a translucent format, cleared pixels let the content below show through. The
        // callback lets surfaceCreated clear the surface.
        setZOrderOnTop(true);
        holder = this.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        frequency = 1;
        items = new ArrayList<RotatingItemHolder>();
    }

    public FreeRockRotateSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        holder = this.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        frequency = 1;
        items = new ArrayList<RotatingItemHolder>();
    }

    public FreeRockRotateSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setZOrderOnTop(true);
        holder = this.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        frequency = 1;
        items = new ArrayList<RotatingItemHolder>();
    }


    public void setLayoutSize(int width, int height) {
        // Needs layout params already set, as after inflation or adding to a parent. They are
        // changed and set back so a new layout pass runs.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = width;
        lp.height = height;
        this.setLayoutParams(lp);
    }

    public void setLayer(LayerInfo item) {
        // Replaces every layer with this single one, starting at angle 0.
        RotatingItemHolder holder = new RotatingItemHolder();
        holder.item = item;
        holder.angle = 0f;
        synchronized (items) {
            items.clear();
            items.add(holder);
        }
    }

    public void setItems(ArrayList<LayerInfo> drawingIcons) {
        ArrayList<RotatingItemHolder> result = new ArrayList<RotatingItemHolder>();
        // A null or empty list clears all layers, and null entries are skipped. The new list is
        // built outside the lock, so only the swap is locked.
        if (drawingIcons != null && !drawingIcons.isEmpty()) {
            for (LayerInfo visibleIcon : drawingIcons) {
                if (visibleIcon != null) {
                    RotatingItemHolder holder = new RotatingItemHolder();
                    holder.item = visibleIcon;
                    holder.angle = 0f;
                    result.add(holder);
                }
            }
        }
        synchronized (items) {
            items.clear();
            items.addAll(result);
        }
    }

    /**
     * Returns a new list in layer order. Changing it does not change the view's layers, though the
     * LayerInfo objects are shared.
     */
    public ArrayList<LayerInfo> getItems() {
        ArrayList<LayerInfo> visibleIcons = new ArrayList<LayerInfo>();
        synchronized (items) {
            for (RotatingItemHolder holder : items) {
                visibleIcons.add(holder.item);
            }
        }
        return visibleIcons;
    }

    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }

    public long getFrequency() {
        return frequency;
    }

    public void startAnimation() {
        if (holder != null) {
            // Only one rotate thread is kept: a running one is stopped before the new one is made.
            // Nothing happens when holder is null.
            if (rotateThread != null) {
                stopAnimation();
            }
            rotateThread = new RotateThread(this, holder);
            this.running = this.rotateThread.startRotating();
        }
    }

    public void stopAnimation() {
        // Can be called when nothing runs; it then only clears running.
        if (rotateThread != null) {
            rotateThread.stopRotating();
            rotateThread = null;
        }
        this.running = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder from the constructor is kept when there is one.
        if (this.holder == null) {
            this.holder = holder;
        }
        synchronized (this.holder) {
            Canvas canvas = this.holder.lockCanvas();
            // lockCanvas can return null when the surface is not ready, and then nothing is drawn.
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                this.holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * No action on size change or destruction; stopping the rotation is left to stopAnimation.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.onDraw(canvas);
    }
}
