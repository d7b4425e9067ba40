/*
 * Draws a vertical stack of child views, with an optional divider drawable after each one, without
 * adding the children to the view hierarchy. The children live only in a private list. They are
 * laid out by hand and painted in dispatchDraw at a running y offset. Layout and drawing both use
 * each child's measured size, so a child should be measured before it is added.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class DividedContainerView extends View {
    private List<View> children = new ArrayList<>();
    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;

    public DividedContainerView(Context context) {
        super(context);
    }

    /**
     * A null drawable is ignored, which leaves any earlier divider and its sizes in place.
     */
    public void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
        if (divider != null) {
            this.divider = divider;
            this.dividerWidth = dividerWidth;
            this.dividerHeight = dividerHeight;
            divider.setBounds(0, 0, dividerWidth, dividerHeight);
        }
    }

    /**
     * Lays the child out at this view's current width and its measured height; the width is 0 if
     * this view has not been laid out yet.
     */
    public void addChildView(View child) {
        child.layout(0, 0, getWidth(), child.getMeasuredHeight());
        this.children.add(child);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int count = this.children.size();
        // Puts every child at the same origin, this view's left and top. Vertical stacking happens
        // only in dispatchDraw, by translating the canvas.
        for (int i = 0; ; i++) {
            if (i >= count) {
                return;
            }
            View child = this.children.get(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public void clearChildren() {
        this.children.clear();
    }

    // draws the children stacked vertically, with the divider below each one
    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        if (this.divider != null) {
            this.divider.setBounds(0, 0, this.dividerWidth, this.dividerHeight);
        }
        // Example: children 100 and 50 high with a 2-pixel divider draw child 0 at y 0 to 100, a
        // divider at 100 to 102, child 1 at 102 to 152 and a divider at 152 to 154.
        int count = this.children.size();
        for (int i = 0; ; i++) {
            if (i >= count) {
                canvas.restore();
                return;
            }
            View child = this.children.get(i);
            // This save and restore undo only the clip, so the translations below add up from
            // child to child; the outer save undoes them all at the end.
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), child.getMeasuredHeight());
            child.draw(canvas);
            canvas.restore();
            canvas.translate(0.0F, child.getMeasuredHeight());
            if (this.divider != null) {
                this.divider.draw(canvas);
                canvas.translate(0.0F, this.dividerHeight);
            }
        }
    }
}
