package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a list of views that are never added as real children. This view lays them out and draws
 * them itself, stacked top to bottom.
 */
class DividedContainerView extends View {
    private List<View> children = new ArrayList<>();
    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;

    public DividedContainerView(Context paramContext) {
        super(paramContext);
    }

    /**
     * A null divider is ignored and the previous one stays.
     */
    public void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
        if (divider != null) {
            this.divider = divider;
            this.dividerWidth = dividerWidth;
            this.dividerHeight = dividerHeight;
            divider.setBounds(0, 0, dividerWidth, dividerHeight);
        }
    }

    public void addChildView(View paramView) {
        // The child is laid out at this view's current width, so it should be added after this
        // view has its size.
        paramView.layout(0, 0, getWidth(), paramView.getMeasuredHeight());
        this.children.add(paramView);
    }

    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        int j = this.children.size();
        for (int i = 0; ; i++) {
            if (i >= j) {
                return;
            }
            View localView = this.children.get(i);
            // Every child is placed at the same top-left corner with its measured size, so
            // children must be measured first.
            localView.layout(paramInt1, paramInt2, paramInt1 + localView.getMeasuredWidth(), paramInt2 + localView.getMeasuredHeight());
        }
    }

    public void clearChildren() {
        this.children.clear();
    }

    // draws the children stacked vertically, with the divider below each one
    @Override
    public void dispatchDraw(Canvas paramCanvas) {
        paramCanvas.save();
        if (this.divider != null) {
            this.divider.setBounds(0, 0, this.dividerWidth, this.dividerHeight);
        }
        int j = this.children.size();
        for (int i = 0; ; i++) {
            if (i >= j) {
                paramCanvas.restore();
                return;
            }
            View localView = this.children.get(i);
            paramCanvas.save();
            // Clipping keeps a child's drawing inside its own row.
            paramCanvas.clipRect(0, 0, getWidth(), localView.getMeasuredHeight());
            localView.draw(paramCanvas);
            paramCanvas.restore();
            if (this.divider != null) {
                this.divider.draw(paramCanvas);
                paramCanvas.translate(0.0F, this.dividerHeight);
            }
            // Each row advances by the child height plus dividerHeight. With children of 100 and
            // 60 px and a 2 px divider, the second child starts at 102.
            paramCanvas.translate(0.0F, localView.getMeasuredHeight());
        }
    }
}
