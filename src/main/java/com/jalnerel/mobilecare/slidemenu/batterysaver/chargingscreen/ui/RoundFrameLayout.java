package com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalnerel.mobilecare.framework.util.DisplayUtils;

/** A frame whose children are clipped to a rectangle with 4dp round corners. */
public class RoundFrameLayout extends FrameLayout {
    private final float radius = DisplayUtils.dpToPx(4.0F);
    private final Path path = new Path();

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
