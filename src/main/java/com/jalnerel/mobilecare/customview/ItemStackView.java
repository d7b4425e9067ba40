/*
 * Draws a list of views one under another without adding them as children. Each item is clipped to
 * its measured height and followed by the divider when one is set.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a vertical stack of item views, each followed by an optional divider.
 */
class ItemStackView extends View {
    public ItemStackView(Context context) {
        super(context);
        items = new ArrayList<View>();
    }

    /**
     * A null divider leaves any earlier divider in place.
     */
    public void setDivider(Drawable divider, int width, int height) {
        if (divider != null) {
            this.divider = divider;
            this.dividerWidth = width;
            this.dividerHeight = height;
            divider.setBounds(0, 0, width, height);
        }
    }

    public void addItem(View view) {
        // The item takes this view's current width, so an item added before this view is laid out
        // gets a width of zero; its measured height must already be set.
        view.layout(0, 0, getWidth(), view.getMeasuredHeight());
        items.add(view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int cnt = items.size();
        for (int i = 0; i < cnt; i++) {
            View item = items.get(i);
            item.layout(left, top, left + item.getMeasuredWidth(), top + item.getMeasuredHeight());
        }
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        if (this.divider != null) {
            this.divider.setBounds(0, 0, this.dividerWidth, this.dividerHeight);
        }
        int cnt = items.size();
        for (int i = 0; i < cnt; i++) {
            View item = items.get(i);
            canvas.save();
            // The clip keeps an item from drawing past its measured height into the next slot.
            canvas.clipRect(0, 0, getWidth(), item.getMeasuredHeight());
            item.draw(canvas);
            canvas.restore();
            // Each step moves down by the item height plus the divider height; for example, items
            // of 80 and 60 pixels with a 2-pixel divider start at 0 and 82.
            canvas.translate(0, item.getMeasuredHeight());
            if (this.divider != null) {
                this.divider.draw(canvas);
                canvas.translate(0, this.dividerHeight);
            }
        }
        // Restoring the outer save stops the accumulated translations from affecting later
        // drawing.
        canvas.restore();
    }

    /** List of all visible views. */
    private List<View> items;

    /** The divider Drawable. */
    private Drawable divider;

    /** The divider width. */
    private int dividerWidth;

    /** The divider height. */
    private int dividerHeight;
}
