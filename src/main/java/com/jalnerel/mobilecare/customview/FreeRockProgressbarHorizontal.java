/*
 * Horizontal bar that fills its whole area with a background colour and, from the left, a progress
 * colour covering progress/maxProgress of the width. The rectangles are recomputed on each draw.
 * incrementProgress adds one step and posts a redraw, so it can be called from any thread.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FreeRockProgressbarHorizontal extends View {

    Paint progressPaint, backgroundPaint;
    RectF progressRect, backgroundRect;
    int maxProgress;
    int viewWidth, viewHeight, progress;

    /**
     * Both colours are read from these resource ids once, in the constructor; changing the fields
     * later has no effect.
     */
    int progressColorRes = 2131492917;
    int backgroundColorRes = 2131492891;

    public FreeRockProgressbarHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(context.getResources().getColor(backgroundColorRes));

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(context.getResources().getColor(progressColorRes));
        backgroundRect = new RectF();
        progressRect = new RectF();

        maxProgress = 100;
    }

    private void updateRects() {
        // E.g. progress 25 of 100 on a 400 px view gives 100 px of fill. Progress is not capped
        // here.
        float percent = (float) progress / maxProgress;
        backgroundRect.left = 0;
        backgroundRect.right = viewWidth;
        backgroundRect.top = 0;
        backgroundRect.bottom = viewHeight;

        progressRect.left = 0;
        progressRect.right = viewWidth * percent;
        progressRect.top = 0;
        progressRect.bottom = viewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode, so wrap_content gets all the room the parent
        // offers.
        float width = MeasureSpec.getSize(widthMeasureSpec);
        float height = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = (int) width;
        viewHeight = (int) height;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout editor preview shows nothing.
        if (isInEditMode()) {
            return;
        }
        canvas.save();
        updateRects();
        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.drawRect(progressRect, progressPaint);
        canvas.restore();
    }

    public void incrementProgress() {
        progress++;
        postInvalidate();
    }


}
