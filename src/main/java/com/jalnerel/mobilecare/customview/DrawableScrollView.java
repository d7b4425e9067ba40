package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Scrolling View for Image Displaying.
 */
class DrawableScrollView extends View {
    /**
     * Scroll step starts at 15 pixels per frame. running starts false, so scheduleRedraw reposts
     * nothing until it is set.
     */
    public DrawableScrollView(FreeRockTransporter transporter, Context context) {
        super(context);
        this.transporter = transporter;
        initialStep = 15;
        this.drawables = new LinkedList<Drawable>();
        this.running = new AtomicBoolean(false);
        this.scrollStep = initialStep;
    }

    /**
     * A null or empty list is ignored and the previous drawables stay. The swap holds the
     * drawables lock that drawItems also holds, and the scroll offset restarts at itemTop.
     */
    public void setDrawables(List<Drawable> list) {
        if (list != null && list.size() > 0) {
            synchronized (drawables) {
                drawables.clear();
                drawables.addAll(list);
            }
            scrollOffset = getItemTop();
            invalidate();
        }
    }

    /**
     * @return the top of all items, measuring the view first if needed
     */
    public int getItemTop() {
        ensureMeasured();
        return itemTop;
    }

    /**
     * @return the width of a drawable, measuring the view first if needed
     */
    public int getItemWidth() {
        ensureMeasured();
        return itemWidth;
    }

    /**
     * Sizes are computed only while viewWidth is still 0 or less, so a call before layout (width
     * 0) is retried later. Example: a view 400 tall gives items 200 by 200, with itemTop 100.
     */
    private void ensureMeasured() {
        if (viewWidth <= 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            itemHeight = viewHeight / 2;
            itemWidth = itemHeight;
            itemTop = viewHeight / 4;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Records the first thread onDraw runs on, so invalidate can tell whether it may redraw
        // directly.
        if (drawingThread == null) {
            drawingThread = Thread.currentThread();
        }
        ensureMeasured();
        drawItems(canvas);
        scheduleRedraw();
    }

    private void drawItems(Canvas canvas) {
        synchronized (drawables) {
            if (drawables.size() > 0) {
                // Keeps the first item's left edge from passing itemTop.
                if (scrollOffset > itemTop) {
                    scrollOffset = itemTop;
                }
                currentDrawable = drawables.get(0);
                int itemLeft = scrollOffset;
                int index = 0;
                for (int i = 0, size = drawables.size(); i < size; i++) {
                    Drawable item = drawables.get(i);
                    if (item != null) {
                        item.setBounds(itemLeft, itemTop, itemLeft + itemWidth, itemTop + itemHeight);
                        item.draw(canvas);
                        // itemTop also serves as the gap between items. With itemWidth 200 and
                        // itemTop 100, each item starts 300 pixels after the previous one.
                        itemLeft += (itemWidth + itemTop);
                        // Drawing stops once the next left edge passes the view width; index holds
                        // the last item drawn.
                        if (itemLeft > viewWidth) {
                            index = i;
                            break;
                        }
                    }
                }
                scrollOffset += scrollStep;
                // Items after index are removed from the list, so only items up to the first one
                // that reached past the view width remain.
                if (index > 0) {
                    for (int i = drawables.size() - 1; i > index; i--) {
                        drawables.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Posts the next frame 50 ms later, only while running is set and the offset is still below
     * itemTop.
     */
    private void scheduleRedraw() {
        if (running.get() && scrollOffset < itemTop) {
            postInvalidateDelayed(50);
        }
    }    

    @Override
    public void invalidate() {
        // Calls from any other thread, or from any thread before the first onDraw, go through
        // postInvalidate. This lets setDrawables run off the UI thread.
        if (Thread.currentThread() == drawingThread) {
            super.invalidate();
        } else {
            super.postInvalidate();
        }
    }

    /** The host. */
    final FreeRockTransporter transporter;
    
    /**
     * The width of the control.
     */
    private int viewWidth;
    
    /**
     * The height of the control.
     */
    private int viewHeight;
    
    /**
     * The top of all item
     */
    private int itemTop;
    
    /**
     * The height of the drawable.
     */
    private int itemHeight;
    
    /**
     * The width of the drawable.
     */
    private int itemWidth;
    
    /**
     * The current Drawable.
     */
    private Drawable currentDrawable;
    
    /**
     * The item scroll offset.pixel of x.
     */
    private int scrollOffset;
    
    /**
     * A list of the Drawable to show.
     */
    private LinkedList<Drawable> drawables;
    
    /** The running flag. */
    private AtomicBoolean running;
    
    /**
     * The scroll step per drawn frame.
     */
    private int scrollStep;
    
    /**
     * The initial scroll step constant.
     */
    private final int initialStep;
    
    /**
     * The drawing thread.
     */
    private Thread drawingThread;
}
