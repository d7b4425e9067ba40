/*
 * An ImageView whose content is clipped to a rectangle with 4dp rounded corners, and which can
 * force its height to half its width. The flags are read from the RoundImageView styleable only in
 * the two-argument constructor, the one used when inflating from XML; the other constructors leave
 * them false. Every constructor ends in initCorners, which onDraw depends on.
 */
package com.jalnerel.mobilecare.clean.notification.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.util.DisplayUtils;

public class RoundImageView extends ImageView {

    /**
     * 当为true, 强制设置ImageView的高度为宽度的一半
     */
    private boolean halfHeightMode = false;

    private boolean clipEnabled = false;

    private int attrValue = 0;

    /**
     * 设置的圆角半径
     */
    private float cornerRadiusX;
    private float cornerRadiusY;


    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCorners();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Attributes are read by index 0, 1 and 2 of the styleable, so their order there must
        // match.
        halfHeightMode = a.getBoolean(0, false);
        clipEnabled = a.getBoolean(1, false);
        attrValue = a.getInt(2, 0);
        a.recycle();
        initCorners();
    }

    public RoundImageView(Context context) {
        super(context);
        initCorners();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is replaced only in halfHeightMode; otherwise super's measured size is kept.
        // Example: an exact width spec of 300px gives 300 by 150.
        int width = resolveDefaultSize(100, widthMeasureSpec);
        if (halfHeightMode) {
            setMeasuredDimension(width, width / 2);
        }
    }

    private void initCorners() {
        cornerRadiusX = DisplayUtils.dpToPx(4.0F);
        cornerRadiusY = DisplayUtils.dpToPx(4.0F);
        // A software layer makes onDraw draw on a software canvas, where the path clip is applied.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        path.addRoundRect(new RectF(rect), cornerRadiusX, cornerRadiusY, Path.Direction.CCW);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The clip must be set before super.onDraw so that the image itself is cut to the rounded
        // shape.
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

        // UNSPECIFIED falls through to defaultSize. Under AT_MOST the full allowed size is taken,
        // not the content size.
        switch (specMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
        }
        return result;
    }


}
