/*
 * A MediaView clipped to a rectangle with 4dp rounded corners, whose height is always half its
 * measured width. Each constructor calls initCorners to set the corner radii and a software layer.
 * onDraw clips to the rounded path before the media content is drawn.
 */
package com.jalnerel.mobilecare.clean.notification.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import com.facebook.ads.MediaView;
import com.jalnerel.mobilecare.framework.util.DisplayUtils;

public class RoundMediaView extends MediaView {

    /**
     * 设置的圆角半径
     */
    private float cornerRadiusX;
    private float cornerRadiusY;

    public RoundMediaView(Context context) {
        super(context);
        initCorners();
    }

    public RoundMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCorners();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = resolveDefaultSize(100, widthMeasureSpec);
        // The height from super is always overridden here. Example: AT_MOST 640px gives 640 by
        // 320, and an unspecified width gives 100 by 50.
        setMeasuredDimension(width, width / 2);
    }

    private void initCorners() {
        cornerRadiusX = DisplayUtils.dpToPx(4.0F);
        cornerRadiusY = DisplayUtils.dpToPx(4.0F);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        // The path is rebuilt on every draw from the current size, so a resize needs no extra
        // handling.
        path.addRoundRect(new RectF(rect), cornerRadiusX, cornerRadiusY, Path.Direction.CCW);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    /**
     * 获取父窗口给自控件MeasureSpec的指标值
     * @param defaultSize 自控件时默认的值
     */
    private int resolveDefaultSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY and AT_MOST both return the spec size; UNSPECIFIED keeps defaultSize.
        switch (specMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
        }
        return result;
    }

}
