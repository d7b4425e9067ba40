package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * This view acts as a progress bar view
 */
public class FreeRockSpringProgressView extends View {

    /**
     * The default color of this view is transparent
     */
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * The default color of the left progress is Green
     */
    private int progressColor = Color.GREEN;
    /**
     * The default left maximum value of the progress
     */
    private float maxValue = 100;
    /**
     * The default left progress value
     */
    private float progressValue = 0;
    /**
     * A rounded bar: the progress part is drawn over the background track with the same corner
     * radius.
     */
    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    public FreeRockSpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FreeRockSpringProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public FreeRockSpringProgressView(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint();
        paint.setAntiAlias(true);

        // Rounded rectangle radius is set to half of the height to make the corners to be round
        int radius = viewHeight / 2;

        // The track always spans the whole view, using backgroundColor and not the view's
        // background.
        paint.setColor(this.backgroundColor);
        RectF backRect = new RectF(0, 0, (float) this.viewWidth, (float) viewHeight);
        canvas.drawRoundRect(backRect, radius, radius, paint);

        // For example, 25 of a max of 100 on a 200 px view gives a 50 px fill.
        float widthFloat = (progressValue / maxValue) * (viewWidth + 0);

        RectF frontRect = new RectF(0, 0, (float) widthFloat, (float) viewHeight + 0);

        paint.setColor(progressColor);

        canvas.drawRoundRect(frontRect, radius, radius, paint);
    }

    /**
     * This method is used to transform dp to pixel
     *
     * @param dp value in dp
     * @return value in pixels
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

        // Rounds half away from zero. For example, 15 dp at density 1.5 is 22.5 px plus 0.5, so 23
        // px.
        return (int) (dp * displayMetrics.density + (dp >= 0 ? 0.5f : -0.5f));
    }


    /**
     * Set current view's background color
     *
     * @param color background color
     */
    @Override
    public void setBackgroundColor(int color) {
        // Does not call super; the colour only tints the rounded track drawn in onDraw.
        this.backgroundColor = color;
        this.invalidate();
    }

    /**
     * Set left progress's color
     *
     * @param color progress color
     */
    public void setProgressColor(int color) {
        this.progressColor = color;
        this.invalidate();
    }

    /**
     * Set left maximum progress
     *
     * @param max The maximum value
     */
    public void setMax(float max) {
        // Takes effect on the next redraw. The current progress is not re-clamped against the new
        // max.
        this.maxValue = max;
    }

    /**
     * Set progress value. Will be shown on UI when invalidate.
     *
     * @param progress The progress value
     */
    public void setProgress(float progress) {
        // Clamps progress to the range 0 to maxValue. An unchanged value skips the redraw.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxValue) {
            progress = maxValue;
        }
        if (this.progressValue == progress) {
            return;
        }
        this.progressValue = progress;
        this.invalidate();
    }

    public float getMax() {
        return maxValue;
    }

    public float getProgress() {
        return progressValue;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Overwrites the sizes from onMeasure with the size actually assigned, which onDraw uses.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An UNSPECIFIED width gives a zero-width view.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            // If a size is given, use it
            this.viewWidth = widthSize;
        } else {
            this.viewWidth = 0;
        }

        // For example, at density 2 the default height is 30 px.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            // Unless an exact height is given, use the default height
            this.viewHeight = dpToPx(15);
        } else {
            this.viewHeight = heightSize;
        }

        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }
}
