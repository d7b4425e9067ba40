/*
 * Draws a horizontal progress bar as a reached rectangle, an unreached rectangle and an optional
 * percentage label between them. The constructor reads colours, sizes, text visibility, progress
 * and max from styled attributes, falls back to built-in defaults, and then creates the three
 * paints. Geometry is recomputed on every onDraw from the current size, padding, progress and max.
 * updateTextAndBarRects does this when the label is shown and updateBarRects otherwise, and the
 * drawReached and drawUnreached flags decide which rectangles are painted. Setters store the
 * value, update the matching paint where there is one, and invalidate. Colours, sizes, progress
 * and max are saved to and restored from a Bundle.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.cyroza.resources.AttrIds;
import com.cyroza.resources.Styleable;

public class NumberProgressBar extends View{

    /**
     * setMax accepts only positive values, so the divisions by getMax during layout never divide
     * by zero; setProgress accepts only 0 up to the current max.
     */
    private int max = 100;
    private int progress = 0;
    /**
     * 默认文字颜色
     */
    private final  int defaultTextColor = Color.rgb(66, 145, 241);
    /**
     * 已经到达的颜色
     */
    private final int defaultReachedColor = Color.rgb(66, 145, 241);
    /**
     * 未到达的颜色
     */
    private final int defaultUnreachedColor = Color.rgb(204, 204, 204);

    private Paint textPaint;
    private int textColor;
    private float textSize;

    private String progressText;
    private Paint reachedPaint;
    private int reachedBarColor;
    private float reachedBarHeight;

    private Paint unreachedPaint;
    private int unreachedBarColor;
   
    private float unreachedBarHeight;
    private RectF unreachedRect = new RectF(0,0,0,0);
    private RectF reachedRect = new RectF(0,0,0,0);


    // whether the unreached bar and the reached bar are drawn, computed while laying out the bars
    private boolean drawUnreached = true;
    private boolean drawReached = true;

    /**
     * whether the progress text is shown
     */
    private boolean drawText = true;

    /**
     * Field initialisers run after the View constructor, so getResources works here; at density 2
     * the reached bar defaults to 1.5*2+0.5 = 3.5 px.
     */
    private final float defaultReachedBarHeight = dpToPx(1.5f);
    private final float defaultUnreachedBarHeight = dpToPx(1.0f);
    private final float defaultTextSize = spToPx(10);
    private final float defaultTextOffset = dpToPx(3);


    private float textWidth;
    private float textX;
    private float textY;
    private float textOffset;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.numberProgressBarStyle);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr supplies the theme's default style and XML attributes override it; each
        // getter falls back to the default fields when neither gives a value.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, Styleable.NumberProgressBar, defStyleAttr, 0);
        reachedBarColor = array.getColor(Styleable.NumberProgressBar_progress_reached_color, defaultReachedColor);
        unreachedBarColor = array.getColor(Styleable.NumberProgressBar_progress_unreached_color, defaultUnreachedColor);
        textColor = array.getColor(Styleable.NumberProgressBar_progress_text_color, defaultTextColor);
        textSize = array.getDimension(Styleable.NumberProgressBar_progress_text_size, defaultTextSize);
        reachedBarHeight = array.getDimension(Styleable.NumberProgressBar_progress_reached_bar_height, defaultReachedBarHeight);
        unreachedBarHeight = array.getDimension(Styleable.NumberProgressBar_progress_unreached_bar_height, defaultUnreachedBarHeight);
        textOffset = array.getDimension(Styleable.NumberProgressBar_progress_text_offset, defaultTextOffset);
        // any value other than 0 hides the text
        if (array.getInt(Styleable.NumberProgressBar_progress_text_visibility, 0) != 0) {
            drawText = false;
        }
        setProgress(array.getInt(Styleable.NumberProgressBar_progress, 0));
        setMax(array.getInt(Styleable.NumberProgressBar_max, 100));
        // The array is recycled only after every attribute is read, and initPaints comes last so
        // the paints pick up the final colours and text size.
        array.recycle();
        initPaints();
    }
	
	
	
	
	/**
	 * EXACTLY uses the parent's size. Otherwise the suggested minimum plus padding is used, and
	 * under AT_MOST the width grows to the available size while the height is capped by it. For
	 * example, with AT_MOST 1000 wide and 500 high, text size 30 and no padding, the result is
	 * 1000 by 30.
	 */
	private int measureSize(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

	
    private void initPaints() {
        reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedPaint.setColor(reachedBarColor);

        unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedPaint.setColor(unreachedBarColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

 
    
	
	
	
	/**
	 * Layout used when the label is hidden. Both bars are centred vertically, the reached bar
	 * covers progress/max of the width inside the padding, and the unreached bar takes the rest.
	 * With width 220, padding 10 on each side and progress 25 of 100, the reached bar ends at
	 * 200/100*25+10 = 60.
	 */
	private void updateBarRects() {
        reachedRect.left = getPaddingLeft();
        reachedRect.top = getHeight() / 2.0f - reachedBarHeight / 2;
        reachedRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress()
                + getPaddingLeft();
        reachedRect.bottom = getHeight() / 2.0f + reachedBarHeight / 2;

        unreachedRect.left = reachedRect.right;
        unreachedRect.right = getWidth() - getPaddingRight();
        unreachedRect.top = getHeight() / 2.0f + -unreachedBarHeight / 2;
        unreachedRect.bottom = getHeight() / 2.0f + unreachedBarHeight / 2;
    }

    /**
     * Lays out the label and both bars. The label is progress*100/max with integer division, so 1
     * of 3 shows 33%. Its baseline is half the height minus half of descent plus ascent, and
     * ascent is negative. With height 40, ascent -28 and descent 7, the baseline is 20+10.5, cut
     * to 30, which centres the glyphs vertically.
     */
    private void updateTextAndBarRects() {

        //paint the text
        progressText = String.format("%d%%", getProgress() * 100 / getMax());
        textWidth = textPaint.measureText(progressText);
        // At zero progress the reached bar is skipped and the label starts at the left padding.
        if (getProgress() == 0) {//before start
            drawReached = false;
            textX = getPaddingLeft();
        } else {//start-end
            drawReached = true;
            reachedRect.left = getPaddingLeft();
            reachedRect.top = getHeight() / 2.0f - reachedBarHeight / 2;
            // The reached bar stops textOffset short of the progress point, so the label, which
            // starts at that point, has a gap before it. With content width 200, progress 25 of
            // 100, offset 3 and padding 10, the bar ends at 57 and the label starts at 60.
            reachedRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress()
                    - textOffset + getPaddingLeft();
            reachedRect.bottom = getHeight() / 2.0f + reachedBarHeight / 2;
            textX = reachedRect.right + textOffset;
        }

        //get text start y
        textY = (int) (getHeight() / 2.0f - (textPaint.descent() + textPaint.ascent()) / 2);

        // Near the end the label would pass the right padding, so it is pinned to the right edge
        // and the reached bar is shortened to keep the gap.
        if (textX + textWidth >= getWidth() - getPaddingRight()) {
            //keep the text inside the right padding and shorten the reached bar
            textX = getWidth() - getPaddingRight() - textWidth;
            reachedRect.right = textX - textOffset;
        }



        //the unreached bar starts after the text
        float unreachedBarStart = textX + textWidth + textOffset;
        //如果unreachedBar的起始位置已经大于getWidth() - getPaddingRight()，说明已经不需要画了
        if (unreachedBarStart >= getWidth() - getPaddingRight()) {
            // When the label plus its gap reaches the right padding, as at 100%, there is no room
            // left and the unreached bar is skipped.
            drawUnreached = false;
        } else {
            //paint the Unreached Bar
            drawUnreached = true;
            unreachedRect.left = unreachedBarStart;
            unreachedRect.right = getWidth() - getPaddingRight();
            unreachedRect.top = getHeight() / 2.0f + -unreachedBarHeight / 2;
            unreachedRect.bottom = getHeight() / 2.0f + unreachedBarHeight / 2;
        }
    }

    /**
     * Number of transformed dp into px
     * @param dp
     * @return converted px
     */
    public float dpToPx(float dp) {
        // Adds 0.5 without truncating, so 1 dp at density 3 gives 3.5.
        return dp * getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Transformed SP number into px
     * @param sp
     * @return converted px
     */
    public float spToPx(float sp) {
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public float getProgressTextSize() {
        return textSize;
    }

    public int getReachedBarColor() {
        return reachedBarColor;
    }


    public float getReachedBarHeight() {
        return reachedBarHeight;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // The view must be tall enough for the label and for the thicker of the two bars; each
        // float is truncated to int.
        return Math.max((int) textSize, Math.max((int) reachedBarHeight, (int) unreachedBarHeight));
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return (int) textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getUnreachedBarColor() {
        return unreachedBarColor;
    }

    public float getUnreachedBarHeight() {
        return unreachedBarHeight;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		// Rectangles are rebuilt here rather than on a size change because they depend on getWidth
		// and getHeight, which are only known after layout.
		if (drawText) {
            updateTextAndBarRects();
        } else {
            updateBarRects();
        }

        //draw Reached Bar
        if (drawReached) {
            canvas.drawRect(reachedRect, reachedPaint);
        }

        //draw Unreached Bar
        if (drawUnreached) {
            canvas.drawRect(unreachedRect, unreachedPaint);
        }

        //draw progress text
        if (drawText) {
            canvas.drawText(progressText, textX, textY, textPaint);
        }
	}
	
	 
	
	
	

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(measureSize(widthMeasureSpec, true), measureSize(heightMeasureSpec, false));
    }

	@Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unpacked; any other state goes to the
        // superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            textColor = bundle.getInt("text_color");
            textSize = bundle.getFloat("text_size");
            reachedBarHeight = bundle.getFloat("reached_bar_height");
            unreachedBarHeight = bundle.getFloat("unreached_bar_height");
            reachedBarColor = bundle.getInt("reached_bar_color");
            unreachedBarColor = bundle.getInt("unreached_bar_color");
            // Paints are rebuilt before setMax and setProgress so the restored colours apply. Max
            // is restored before progress because setProgress checks against the current max: in
            // the other order, a saved max of 500 with progress 300 would be rejected against the
            // default 100.
            initPaints();
            setMax(bundle.getInt("max"));
            setProgress(bundle.getInt("progress"));
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The keys written here must match the ones read in onRestoreInstanceState.
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("text_color", getTextColor());
        bundle.putFloat("text_size", getProgressTextSize());
        bundle.putFloat("reached_bar_height", getReachedBarHeight());
        bundle.putFloat("unreached_bar_height", getUnreachedBarHeight());
        bundle.putInt("reached_bar_color", getReachedBarColor());
        bundle.putInt("unreached_bar_color", getUnreachedBarColor());
        bundle.putInt("max", getMax());
        bundle.putInt("progress", getProgress());
        return bundle;
    }
	
    public void setMax(int max) {
        // Zero or negative values are ignored.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }
	
    public void setProgress(int progress) {
        // Out-of-range values are ignored rather than clamped, so 101 with max 100 leaves the old
        // progress in place.
        if (progress <= getMax() && progress >= 0) {
            this.progress = progress;
            invalidate();
        }
    }
	
    public void setProgressTextColor(int textColor) {
        // The paint is updated along with the field because onDraw draws through the paints, not
        // the fields.
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        invalidate();
    }
	
    public void setProgressTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(this.textSize);
        invalidate();
    }

    public void setProgressTextVisibility(TextVisibility visibility) {
        // Any value other than Visible, null included, hides the label.
        if (visibility == TextVisibility.Visible) {
            drawText = true;
        } else {
            drawText = false;
        }
        invalidate();
    }
	
    public void setReachedBarColor(int reachedBarColor) {
        this.reachedBarColor = reachedBarColor;
        reachedPaint.setColor(this.reachedBarColor);
        invalidate();
    }

    public void setUnreachedBarColor(int barColor) {
        this.unreachedBarColor = barColor;
        unreachedPaint.setColor(this.unreachedBarColor);
        invalidate();
    }

}
